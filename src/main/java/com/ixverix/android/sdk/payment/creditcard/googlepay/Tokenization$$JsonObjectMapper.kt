/*
 * Converts a Tokenization to and from JSON with Jackson's streaming parser and generator. parse
 * walks the object's fields and passes each value to parseField, which sets type and builds
 * parameters as a map kept in input order. serialize writes the same two fields back and leaves
 * out any that is null.
 */
package com.ixverix.android.sdk.payment.creditcard.googlepay

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * "parameters" is read as an object of string values; values of other kinds are skipped.
 */
class `Tokenization$$JsonObjectMapper` : JsonMapper<Tokenization>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): Tokenization? {
        val instance = Tokenization()
        // A parser that hasn't been advanced has no current token yet, so it is moved to the first
        // one.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A value other than an object, JSON null for instance, is skipped whole and gives no
        // Tokenization.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Steps over an object or array value that parseField left unread, e.g. under an
            // unknown field, so the loop stays on this object's fields. After parameters the
            // parser is already on its closing brace, so nothing moves.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: Tokenization, fieldName: String?, jp: JsonParser) {
        if ("type" == fieldName) {
            instance.type = jp.getValueAsString(null)
        } else if ("parameters" == fieldName) {
            if (jp.currentToken == JsonToken.START_OBJECT) {
                val map = LinkedHashMap<String, String>()
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    val key = jp.currentName
                    jp.nextToken()
                    // A null, object or array value gives null, so its key is left out; a repeated
                    // key keeps the last value.
                    jp.getValueAsString(null)?.let { map[key] = it }
                    jp.skipChildren()
                }
                instance.parameters = map
            } else {
                instance.parameters = null
            }
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: Tokenization, jsonGenerator: JsonGenerator, includeStartAndEndObject: Boolean) {
        if (includeStartAndEndObject) {
            jsonGenerator.writeStartObject()
        }
        instance.type?.let { jsonGenerator.writeStringField("type", it) }
        instance.parameters?.let { parameters ->
            jsonGenerator.writeFieldName("parameters")
            jsonGenerator.writeStartObject()
            for ((key, value) in parameters) {
                jsonGenerator.writeStringField(key, value)
            }
            jsonGenerator.writeEndObject()
        }
        if (includeStartAndEndObject) {
            jsonGenerator.writeEndObject()
        }
    }
}
