/*
 * Maps FAQ to and from a JSON object with the string fields topic, question and answer. parse
 * moves onto the object, then for each field advances to its value and lets parseField store it,
 * while serialize writes the set fields back, optionally inside its own braces.
 */
package com.ixverix.android.sdk.settings.faq

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `FAQ$$JsonObjectMapper` : JsonMapper<FAQ>() {

    override fun parse(jsonParser: JsonParser): FAQ? {
        val instance = FAQ()
        // A parser that has not started yet has no current token, so one step reaches the first
        // token of the input.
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
            // Skips the rest of a nested object or array under an unknown key, so the next
            // nextToken lands on a field name.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: FAQ, fieldName: String?, jsonParser: JsonParser) {
        when (fieldName) {
            "topic" -> instance.topic = jsonParser.getValueAsString(null)
            "question" -> instance.question = jsonParser.getValueAsString(null)
            "answer" -> instance.answer = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: FAQ, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.topic?.let { jsonGenerator.writeStringField("topic", it) }
        `object`.question?.let { jsonGenerator.writeStringField("question", it) }
        `object`.answer?.let { jsonGenerator.writeStringField("answer", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
