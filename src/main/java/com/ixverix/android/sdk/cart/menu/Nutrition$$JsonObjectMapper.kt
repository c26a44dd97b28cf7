/*
 * Maps Nutrition to and from JSON for LoganSquare, reading and writing only calories; parse walks
 * the object and passes each key to parseField, which ignores keys other than calories.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `Nutrition$$JsonObjectMapper` : JsonMapper<Nutrition>() {
    override fun parse(jsonParser: JsonParser): Nutrition? {
        val instance = Nutrition()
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
            // Unknown keys with object or array values are skipped here, so the next nextToken
            // lands on the following key.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Nutrition, fieldName: String?, jsonParser: JsonParser) {
        // A numeric calories such as 250 is stored as the string "250".
        when (fieldName) {
            "calories" -> instance.calories = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: Nutrition, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // A null calories is left out, giving {} when writeStartAndEnd is true.
        `object`.calories?.let { jsonGenerator.writeStringField("calories", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
