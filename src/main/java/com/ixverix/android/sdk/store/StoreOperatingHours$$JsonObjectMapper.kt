/*
 * Reads and writes StoreOperatingHours JSON for LoganSquare. parse steps onto the first token when
 * the parser has not started and hands each key to parseField, so keys other than "open" and
 * "close" leave the instance unchanged. serialize writes only the non-null times, and adds the
 * enclosing braces only when writeStartAndEnd is true.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `StoreOperatingHours$$JsonObjectMapper` : JsonMapper<StoreOperatingHours>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): StoreOperatingHours? {
        val instance = StoreOperatingHours()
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
            // After a scalar value this does nothing; after an object or array it jumps to that
            // value's closing token, so the loop stays on field names.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: StoreOperatingHours, fieldName: String?, jp: JsonParser) {
        // getValueAsString(null) stores null for JSON null and the text of a number, so "open":
        // 900 gives "900".
        when (fieldName) {
            "close" -> instance.close = jp.getValueAsString(null)
            "open" -> instance.open = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: StoreOperatingHours, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        `object`.close?.let { jgen.writeStringField("close", it) }
        `object`.open?.let { jgen.writeStringField("open", it) }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
