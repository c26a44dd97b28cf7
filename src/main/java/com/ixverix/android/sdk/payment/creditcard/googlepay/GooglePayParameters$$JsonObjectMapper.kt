/*
 * Maps GooglePayParameters to and from JSON for LoganSquare with Jackson's streaming API. parse
 * steps through one object, passes each field's value to parseField and skips whatever is left of
 * it. The two string lists are read by parseStrings and written by writeStrings. serialize can
 * leave out the braces so its fields join an object the caller opened.
 */
package com.ixverix.android.sdk.payment.creditcard.googlepay

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `GooglePayParameters$$JsonObjectMapper` : JsonMapper<GooglePayParameters>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): GooglePayParameters? {
        val instance = GooglePayParameters()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: GooglePayParameters, fieldName: String?, jp: JsonParser) {
        when (fieldName) {
            "allowedAuthMethods" -> instance.allowedAuthMethods = parseStrings(jp)
            "allowedCardNetworks" -> instance.allowedCardNetworks = parseStrings(jp)
        }
    }

    private fun parseStrings(jp: JsonParser): List<String>? {
        // A value that is not an array, JSON null included, sets the list to null, and the
        // caller's skipChildren then skips an unread object.
        if (jp.currentToken != JsonToken.START_ARRAY) {
            return null
        }
        val list = ArrayList<String>()
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            // Null elements are dropped and numbers are kept as text, so ["VISA", null, 5] becomes
            // ["VISA", "5"].
            jp.getValueAsString(null)?.let { list.add(it) }
        }
        return list
    }

    @Throws(IOException::class)
    override fun serialize(instance: GooglePayParameters, jsonGenerator: JsonGenerator, includeStartAndEndObject: Boolean) {
        if (includeStartAndEndObject) {
            jsonGenerator.writeStartObject()
        }
        writeStrings(jsonGenerator, "allowedAuthMethods", instance.allowedAuthMethods)
        writeStrings(jsonGenerator, "allowedCardNetworks", instance.allowedCardNetworks)
        if (includeStartAndEndObject) {
            jsonGenerator.writeEndObject()
        }
    }

    private fun writeStrings(jsonGenerator: JsonGenerator, name: String, values: List<String>?) {
        // A null list leaves the field out entirely, while an empty list is written as [].
        values ?: return
        jsonGenerator.writeFieldName(name)
        jsonGenerator.writeStartArray()
        for (value in values) {
            jsonGenerator.writeString(value)
        }
        jsonGenerator.writeEndArray()
    }
}
