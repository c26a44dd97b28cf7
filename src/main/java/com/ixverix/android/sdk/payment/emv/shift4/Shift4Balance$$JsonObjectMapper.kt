/*
 * Converts a Shift4Balance to and from JSON with Jackson. parse steps through the object's fields,
 * parseField keeps only amount, and serialize writes amount back.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Shift4Balance$$JsonObjectMapper` : JsonMapper<Shift4Balance>() {
    override fun parse(jp: JsonParser): Shift4Balance? {
        val instance = Shift4Balance()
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

    override fun parseField(instance: Shift4Balance, fieldName: String?, jp: JsonParser) {
        if ("amount" == fieldName) {
            // A numeric string such as "12.50" gives 12.5; null or an object gives 0.0.
            instance.amount = jp.valueAsDouble
        }
    }

    override fun serialize(instance: Shift4Balance, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        // Always written, as 0.0 when never set.
        generator.writeNumberField("amount", instance.amount)
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
