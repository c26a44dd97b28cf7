/*
 * Reads and writes a Filter as a JSON object with the same streaming pattern as FavoriteItem's
 * mapper. parse walks one object and passes each key to parseField, which sets name and type.
 * serialize writes back whichever of the two is set.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `Filter$$JsonObjectMapper` : JsonMapper<Filter>() {
    override fun parse(jsonParser: JsonParser): Filter? {
        val instance = Filter()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // A value that isn't an object is skipped and yields null rather than an empty Filter.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // This skips any object or array value, even one under name or type, so the loop stays
            // on field names.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Filter, fieldName: String?, jsonParser: JsonParser) {
        // Other keys are ignored, and a non-scalar name or type reads as null.
        when (fieldName) {
            "name" -> instance.name = jsonParser.getValueAsString(null)
            "type" -> instance.type = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: Filter, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // A null name or type is left out rather than written as a JSON null.
        `object`.name?.let { jsonGenerator.writeStringField("name", it) }
        `object`.type?.let { jsonGenerator.writeStringField("type", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
