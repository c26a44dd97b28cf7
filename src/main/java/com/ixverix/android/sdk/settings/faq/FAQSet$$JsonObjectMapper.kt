/*
 * Maps FAQSet to and from JSON of the form {"faq":[...]}, and hands each array entry to the FAQ
 * mapper for both reading and writing. parse loops over the object's fields the same way the FAQ
 * mapper does, and parseField fills the list only under the key faq.
 */
package com.ixverix.android.sdk.settings.faq

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `FAQSet$$JsonObjectMapper` : JsonMapper<FAQSet>() {

    override fun parse(jsonParser: JsonParser): FAQSet? {
        val instance = FAQSet()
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

    override fun parseField(instance: FAQSet, fieldName: String?, jsonParser: JsonParser) {
        if ("faq" == fieldName) {
            // Anything other than an array under faq, including null, sets the list to null, and
            // parse then skips an object found there.
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // The list is new, so an empty array gives an empty list rather than null.
                val list = ArrayList<FAQ>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // A null or non-object entry is dropped.
                    faqMapper.parse(jsonParser)?.let { list.add(it) }
                }
                instance.faq = list
            } else {
                instance.faq = null
            }
        }
    }

    override fun serialize(`object`: FAQSet, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // A null list writes no faq key at all, while an empty list writes faq as [].
        `object`.faq?.let { faq ->
            jsonGenerator.writeFieldName("faq")
            jsonGenerator.writeStartArray()
            for (element in faq) {
                faqMapper.serialize(element, jsonGenerator, true)
            }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once and shared by every instance of this mapper.
         */
        private val faqMapper = LoganSquare.mapperFor(FAQ::class.java)
    }
}
