/*
 * Translates Attribute to and from JSON for LoganSquare. parse accepts a single object and fills
 * attributeText and iconUrl through parseField. serialize writes whichever of those two values are
 * non-null.
 */
package com.ixverix.android.sdk.settings.content

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `Attribute$$JsonObjectMapper` : JsonMapper<Attribute>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): Attribute? {
        val instance = Attribute()
        // Advancing only when no token is current lets the method work both on a fresh parser and
        // on one already positioned at this object's opening brace, as when an enclosing mapper
        // delegates a nested value.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance, fieldName, jsonParser)
            // Without this skip, the inner tokens of an unread nested object or array would be
            // misread as this object's keys.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(obj: Attribute, fieldName: String?, jsonParser: JsonParser) {
        if ("attributeText" == fieldName) {
            obj.attributeText = jsonParser.getValueAsString(null)
        } else if ("iconUrl" == fieldName) {
            obj.iconUrl = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: Attribute, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (obj.attributeText != null) {
            jsonGenerator.writeStringField("attributeText", obj.attributeText)
        }
        if (obj.iconUrl != null) {
            jsonGenerator.writeStringField("iconUrl", obj.iconUrl)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
