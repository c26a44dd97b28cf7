/*
 * Converts Steps to and from JSON for LoganSquare. It reads the title and subtitle strings from an
 * object and writes back whichever of them are non-null.
 */
package com.ixverix.android.sdk.settings.content

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `Steps$$JsonObjectMapper` : JsonMapper<Steps>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): Steps? {
        val instance = Steps()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Any non-object input, including a bare string or number, produces null. skipChildren
        // leaves a scalar where it is and passes over an array in full.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(obj: Steps, fieldName: String?, jsonParser: JsonParser) {
        // The order of these checks does not matter, since each key matches at most one branch. A
        // key absent from the input leaves its property at whatever value Steps() gave it.
        if ("subtitle" == fieldName) {
            obj.subtitle = jsonParser.getValueAsString(null)
        } else if ("title" == fieldName) {
            obj.title = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: Steps, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (obj.subtitle != null) {
            jsonGenerator.writeStringField("subtitle", obj.subtitle)
        }
        if (obj.title != null) {
            jsonGenerator.writeStringField("title", obj.title)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
