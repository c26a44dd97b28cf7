/*
 * Maps Birthday to and from JSON with the same field-by-field parse loop as the other mappers,
 * reading and writing day, month and year as integers.
 */
package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Birthday$$JsonObjectMapper` : JsonMapper<Birthday>() {

    override fun parse(jsonParser: JsonParser): Birthday? {
        val instance = Birthday()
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
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Birthday, fieldName: String?, jsonParser: JsonParser) {
        // valueAsInt gives 0 for JSON null or a non-numeric value, the same value Birthday()
        // already holds for a field that is missing.
        if ("day" == fieldName) {
            instance.day = jsonParser.valueAsInt
        } else if ("month" == fieldName) {
            instance.month = jsonParser.valueAsInt
        } else if ("year" == fieldName) {
            instance.year = jsonParser.valueAsInt
        }
    }

    override fun serialize(`object`: Birthday, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // All three numbers are written even when 0, so a birthday without a year comes out as
        // "year": 0, whereas toJsonObject leaves the year out.
        jsonGenerator.writeNumberField("day", `object`.day)
        jsonGenerator.writeNumberField("month", `object`.month)
        jsonGenerator.writeNumberField("year", `object`.year)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
