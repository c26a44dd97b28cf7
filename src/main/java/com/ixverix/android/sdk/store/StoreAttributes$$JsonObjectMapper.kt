/*
 * Reads and writes StoreAttributes as a JSON object with Jackson's streaming parser and generator.
 * parse loops through the fields, passes each value to parseField and then skips any nested object
 * or array. serialize writes code, the flag, name and value in that order.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * The JSON key of filter is "isFilter".
 */
class `StoreAttributes$$JsonObjectMapper` : JsonMapper<StoreAttributes>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): StoreAttributes? {
        val instance = StoreAttributes()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A non-object value, JSON null included, is skipped and yields null.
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
    override fun parseField(instance: StoreAttributes, fieldName: String?, jp: JsonParser) {
        // filter uses valueAsBoolean, so a missing key keeps false, and 1 or the string "true"
        // gives true. value is kept as text, so a JSON true becomes "true".
        when (fieldName) {
            "code" -> instance.code = jp.getValueAsString(null)
            "isFilter" -> instance.filter = jp.valueAsBoolean
            "name" -> instance.name = jp.getValueAsString(null)
            "value" -> instance.value = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: StoreAttributes, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        `object`.code?.let { jgen.writeStringField("code", it) }
        // The flag is always written, even when false; null strings are left out.
        jgen.writeBooleanField("isFilter", `object`.filter)
        `object`.name?.let { jgen.writeStringField("name", it) }
        `object`.value?.let { jgen.writeStringField("value", it) }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
