/*
 * Converts LoyaltyActivityDetails to and from JSON as a LoganSquare mapper over the Jackson
 * streaming API. parse walks the fields of one object and hands each value to parseField, which
 * fills the two string properties, then skips whatever was left unread. serialize writes only the
 * non-null properties, with the braces optional.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `LoyaltyActivityDetails$$JsonObjectMapper` : JsonMapper<LoyaltyActivityDetails>() {

    @Throws(IOException::class)
    override fun parse(parser: JsonParser): LoyaltyActivityDetails? {
        val instance = LoyaltyActivityDetails()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Non-object input, such as a bare string or array, is skipped whole and yields null
        // rather than an empty instance.
        if (parser.currentToken !== JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // For {"appearance":"a","x":{"y":1}}, the unknown "x" leaves START_OBJECT current, and
            // this jumps to its END_OBJECT so the next nextToken reads the following field; after
            // a scalar it does nothing.
            parser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: LoyaltyActivityDetails, fieldName: String, parser: JsonParser) {
        if ("appearance" == fieldName) {
            instance.appearance = parser.getValueAsString(null)
        } else if ("content" == fieldName) {
            instance.content = parser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: LoyaltyActivityDetails, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        if (instance.appearance != null) {
            generator.writeStringField("appearance", instance.appearance)
        }
        if (instance.content != null) {
            generator.writeStringField("content", instance.content)
        }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
