/*
 * Maps DeliveryServicesData to and from a JSON object whose only kept field is the string type.
 * parse visits every field but parseField stores only that one, and serialize writes it back when
 * it is set.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DeliveryServicesData$$JsonObjectMapper` : JsonMapper<DeliveryServicesData>() {

    override fun parse(jsonParser: JsonParser): DeliveryServicesData? {
        val instance = DeliveryServicesData()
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
            // Skips the value under any other key here, including a nested object or array, so the
            // loop stays on the object's own fields.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: DeliveryServicesData, fieldName: String?, jsonParser: JsonParser) {
        when (fieldName) {
            "type" -> instance.type = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: DeliveryServicesData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // A null type is left out, so writing an empty instance gives {}, or nothing at all
        // without start and end.
        `object`.type?.let { jsonGenerator.writeStringField("type", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
