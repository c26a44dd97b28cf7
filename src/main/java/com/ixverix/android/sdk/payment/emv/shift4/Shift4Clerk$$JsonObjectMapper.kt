/*
 * Converts a Shift4Clerk to and from JSON with Jackson. parse steps through the object's fields,
 * parseField keeps only numericId, and serialize writes it back.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Shift4Clerk$$JsonObjectMapper` : JsonMapper<Shift4Clerk>() {
    override fun parse(jp: JsonParser): Shift4Clerk? {
        val instance = Shift4Clerk()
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

    override fun parseField(instance: Shift4Clerk, fieldName: String?, jp: JsonParser) {
        if ("numericId" == fieldName) {
            // A numeric string such as "42" gives 42; null or an object gives 0.
            instance.numericId = jp.valueAsInt
        }
    }

    override fun serialize(instance: Shift4Clerk, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        // Always written, as 0 when never set.
        generator.writeNumberField("numericId", instance.numericId)
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
