/*
 * Reads and writes QrCode as a flat JSON object of six string fields, using Jackson's streaming
 * parser and generator. parse walks the object one field at a time and hands each value to
 * parseField, which sets the matching property. serialize writes the same keys back and leaves out
 * null properties, so an unset value is absent from the output rather than written as JSON null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `QrCode$$JsonObjectMapper` : JsonMapper<QrCode>() {

    override fun parse(jsonParser: JsonParser): QrCode? {
        val instance = QrCode()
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
            // If the value was an object or array, its whole subtree is skipped here so the loop
            // resumes at the next field name; after a scalar this does nothing.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: QrCode, fieldName: String?, jsonParser: JsonParser) {
        // Unknown keys match no branch and are ignored. getValueAsString turns a number or boolean
        // into its text, so "width": 120 is stored as "120", while JSON null stores null.
        when (fieldName) {
            "color" -> instance.color = jsonParser.getValueAsString(null)
            "height" -> instance.height = jsonParser.getValueAsString(null)
            "imageUrl" -> instance.imageUrl = jsonParser.getValueAsString(null)
            "width" -> instance.width = jsonParser.getValueAsString(null)
            "xOffset" -> instance.xOffset = jsonParser.getValueAsString(null)
            "yOffset" -> instance.yOffset = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: QrCode, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.color?.let { jsonGenerator.writeStringField("color", it) }
        `object`.height?.let { jsonGenerator.writeStringField("height", it) }
        `object`.imageUrl?.let { jsonGenerator.writeStringField("imageUrl", it) }
        `object`.width?.let { jsonGenerator.writeStringField("width", it) }
        `object`.xOffset?.let { jsonGenerator.writeStringField("xOffset", it) }
        `object`.yOffset?.let { jsonGenerator.writeStringField("yOffset", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
