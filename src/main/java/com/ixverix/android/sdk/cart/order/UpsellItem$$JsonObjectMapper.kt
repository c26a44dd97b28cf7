/*
 * Reads and writes UpsellItem JSON, whose only field is menuItemId: parse walks one object and
 * passes each key to parseField, and serialize writes the id back.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `UpsellItem$$JsonObjectMapper` : JsonMapper<UpsellItem>() {
    override fun parse(jsonParser: JsonParser): UpsellItem? {
        val instance = UpsellItem()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Anything but an object, JSON null included, is skipped and yields null rather than an
        // empty item.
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

    override fun parseField(instance: UpsellItem, fieldName: String?, jsonParser: JsonParser) {
        // A null or non-scalar menuItemId becomes the empty string, keeping the property non-null;
        // other keys are ignored.
        when (fieldName) {
            "menuItemId" -> instance.menuItemId = jsonParser.getValueAsString(null) ?: ""
        }
    }

    /**
     * With writeStartAndEnd false only the field is written, into an object the caller has opened.
     */
    override fun serialize(`object`: UpsellItem, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.menuItemId?.let { jsonGenerator.writeStringField("menuItemId", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
