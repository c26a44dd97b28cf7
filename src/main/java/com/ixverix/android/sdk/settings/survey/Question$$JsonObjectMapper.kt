/*
 * Converts a survey Question to and from JSON with Jackson's streaming parser and generator;
 * Survey's mapper uses it for each element of its questions array. parse walks the fields and
 * gives each value to parseField, and serialize writes them in a fixed order. The answer property
 * is neither read nor written here, so a parsed question starts with no answer.
 */
package com.ixverix.android.sdk.settings.survey

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Question$$JsonObjectMapper` : JsonMapper<Question>() {

    override fun parse(jsonParser: JsonParser): Question? {
        val instance = Question()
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

    override fun parseField(instance: Question, fieldName: String?, jsonParser: JsonParser) {
        // questionId fills id. Ints use valueAsInt, so a missing key leaves 0 and a numeric string
        // such as "3" becomes 3.
        when (fieldName) {
            "questionId" -> instance.id = jsonParser.valueAsInt
            "label" -> instance.label = jsonParser.getValueAsString(null)
            "questionType" -> instance.questionType = jsonParser.getValueAsString(null)
            "isActive" -> instance.active = jsonParser.valueAsBoolean
            "isRequired" -> instance.required = jsonParser.valueAsBoolean
            "sortOrder" -> instance.sortOrder = jsonParser.valueAsInt
            "options" -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<String>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Null elements are skipped, so ["Yes", null, "No"] yields two options.
                    jsonParser.getValueAsString(null)?.let { list.add(it) }
                }
                instance.options = list
            } else {
                // Any non-array value, JSON null included, clears options.
                instance.options = null
            }
        }
    }

    override fun serialize(`object`: Question, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // id, active, required and sortOrder are always written, so a question with default values
        // still emits questionId 0 and isActive false.
        jsonGenerator.writeNumberField("questionId", `object`.id)
        `object`.label?.let { jsonGenerator.writeStringField("label", it) }
        `object`.questionType?.let { jsonGenerator.writeStringField("questionType", it) }
        jsonGenerator.writeBooleanField("isActive", `object`.active)
        jsonGenerator.writeBooleanField("isRequired", `object`.required)
        jsonGenerator.writeNumberField("sortOrder", `object`.sortOrder)
        `object`.options?.let { options ->
            jsonGenerator.writeFieldName("options")
            jsonGenerator.writeStartArray()
            for (option in options) {
                jsonGenerator.writeString(option)
            }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
