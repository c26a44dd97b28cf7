/*
 * Reads and writes Image JSON with its label and url: parse walks one object and passes each key
 * to parseField, and serialize writes the non-null fields back.
 */
package com.ixverix.android.sdk.data

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Image$$JsonObjectMapper` : JsonMapper<Image>() {

    override fun parse(jsonParser: JsonParser): Image? {
        val instance = Image()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // A non-object value, JSON null included, is skipped and returns null.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Moves past a nested object or array under a key parseField ignores.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Image, fieldName: String?, jsonParser: JsonParser) {
        // Other keys are ignored; a null or non-scalar value leaves the field null.
        if ("label" == fieldName) {
            instance.label = jsonParser.getValueAsString(null)
        } else if ("url" == fieldName) {
            instance.url = jsonParser.getValueAsString(null)
        }
    }

    /**
     * With writeStartAndEnd false only the fields are written, into an object the caller already
     * opened.
     */
    override fun serialize(`object`: Image, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.label?.let { jsonGenerator.writeStringField("label", it) }
        `object`.url?.let { jsonGenerator.writeStringField("url", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
