/*
 * Converts a Survey, including its nested questions, to and from JSON. For the questions array,
 * parse hands each element to the Question mapper held in the companion object. serialize mirrors
 * this: it writes the scalar fields first and then each question as a complete object through the
 * same mapper. The key formId maps to id.
 */
package com.ixverix.android.sdk.settings.survey

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Survey$$JsonObjectMapper` : JsonMapper<Survey>() {

    override fun parse(jsonParser: JsonParser): Survey? {
        val instance = Survey()
        // A parser that has not yet read a token is moved onto the first one. When this is called
        // for an array element, the START_OBJECT is already current and nothing moves.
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

    override fun parseField(instance: Survey, fieldName: String?, jsonParser: JsonParser) {
        when (fieldName) {
            "formId" -> instance.id = jsonParser.valueAsInt
            "formType" -> instance.formType = jsonParser.getValueAsString(null)
            "merchantFormPlatformType" -> instance.merchantFormPlatformType = jsonParser.getValueAsString(null)
            "isActive" -> instance.active = jsonParser.valueAsBoolean
            "title" -> instance.title = jsonParser.getValueAsString(null)
            "description" -> instance.description = jsonParser.getValueAsString(null)
            "orderId" -> instance.orderId = jsonParser.getValueAsString(null)
            "questions" -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<Question>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Each element is already current when the Question mapper is called; it reads
                    // up to that element's END_OBJECT, and this loop's nextToken then moves to the
                    // next element. A null element makes parse return null and is dropped, so
                    // [null, {...}] gives one question.
                    questionMapper.parse(jsonParser)?.let { list.add(it) }
                }
                instance.questions = list
            } else {
                instance.questions = null
            }
        }
    }

    override fun serialize(`object`: Survey, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeNumberField("formId", `object`.id)
        `object`.formType?.let { jsonGenerator.writeStringField("formType", it) }
        `object`.merchantFormPlatformType?.let { jsonGenerator.writeStringField("merchantFormPlatformType", it) }
        jsonGenerator.writeBooleanField("isActive", `object`.active)
        `object`.title?.let { jsonGenerator.writeStringField("title", it) }
        `object`.description?.let { jsonGenerator.writeStringField("description", it) }
        `object`.orderId?.let { jsonGenerator.writeStringField("orderId", it) }
        `object`.questions?.let { questions ->
            jsonGenerator.writeFieldName("questions")
            jsonGenerator.writeStartArray()
            for (question in questions) {
                // Passing true makes the Question mapper open and close each element's object
                // itself.
                questionMapper.serialize(question, jsonGenerator, true)
            }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once when the companion is initialized, then shared by every parse and
         * serialize call.
         */
        private val questionMapper = LoganSquare.mapperFor(Question::class.java)
    }
}
