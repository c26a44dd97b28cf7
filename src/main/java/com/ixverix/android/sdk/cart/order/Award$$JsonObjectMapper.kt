/*
 * Reads and writes Award objects as JSON through Jackson's streaming API, serving as LoganSquare's
 * mapper for the class. parse confirms the stream sits on an object, then advances to each field's
 * value and hands it to parseField; currency is delegated to LoganSquare's Currency mapper.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare resolves mappers by the "<Class>$$JsonObjectMapper" name.
class `Award$$JsonObjectMapper` : JsonMapper<Award>() {

    companion object {
        private val currencyMapper = LoganSquare.mapperFor(Currency::class.java)
    }

    override fun parse(parser: JsonParser): Award? {
        var instance: Award? = Award()
        // A fresh parser has no current token, so it is advanced once first.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            // Any non-object value is skipped whole and yields null.
            parser.skipChildren()
            instance = null
        } else {
            while (parser.nextToken() !== JsonToken.END_OBJECT) {
                val fieldName = parser.currentName
                parser.nextToken()

                parseField(instance!!, fieldName, parser)
                // Skips a nested value the field left unread, so unknown object or array fields do
                // not derail the loop.
                parser.skipChildren()
            }
        }
        return instance
    }

    override fun parseField(instance: Award, fieldName: String, parser: JsonParser) {
        if ("currency" == fieldName) {
            instance.currency = currencyMapper.parse(parser)
        } else if ("earnRulePublicId" == fieldName) {
            instance.earnRulePublicId = parser.getValueAsString(null)
        } else if ("pointsEarned" == fieldName) {
            instance.pointsEarned = parser.valueAsDouble
        }
    }

    override fun serialize(award: Award, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        if (award.currency != null) {
            generator.writeFieldName("currency")
            currencyMapper.serialize(award.currency, generator, true)
        }
        if (award.earnRulePublicId != null) {
            generator.writeStringField("earnRulePublicId", award.earnRulePublicId)
        }
        // Always written, even when zero, unlike the nullable fields.
        generator.writeNumberField("pointsEarned", award.pointsEarned)
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
