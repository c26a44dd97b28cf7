/*
 * Converts a Shift4Token to and from JSON with Jackson. parse steps through the object's fields,
 * parseField keeps only value, and serialize writes it back when set.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Shift4Token$$JsonObjectMapper` : JsonMapper<Shift4Token>() {
    override fun parse(jp: JsonParser): Shift4Token? {
        val instance = Shift4Token()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A non-object value such as null is skipped and gives null.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Passes over a nested object or array under any other field, so the loop stays at
            // this level.
            jp.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Shift4Token, fieldName: String?, jp: JsonParser) {
        if ("value" == fieldName) {
            // A string, number or boolean gives its text; null, an object or an array gives null.
            instance.value = jp.getValueAsString(null)
        }
    }

    override fun serialize(instance: Shift4Token, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        instance.value?.let { generator.writeStringField("value", it) }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
