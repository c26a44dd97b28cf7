/*
 * Maps Amount to and from JSON, with a numeric amount and a currencyCode string. parse verifies an
 * opening brace and then hands each key to parseField for conversion. serialize always writes
 * amount but writes currencyCode only when it is set.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `Amount$$JsonObjectMapper` : JsonMapper<Amount>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): Amount? {
        val instance = Amount()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // Yields null for a scalar, JSON null or an array.
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Ensures an unknown nested value is consumed in full before the next key is read.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * getValueAsDouble accepts numbers and numeric strings, so "12.50" gives 12.5, while null or
     * non-numeric text gives 0.0.
     */
    @Throws(IOException::class)
    override fun parseField(instance: Amount, fieldName: String?, jp: JsonParser) {
        if ("amount".equals(fieldName)) {
            instance.amount = jp.getValueAsDouble()
        } else if ("currencyCode".equals(fieldName)) {
            instance.currencyCode = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: Amount, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // amount has no null check, so it is written even if the JSON that was parsed never
        // contained it.
        jsonGenerator.writeNumberField("amount", obj.amount)
        if (obj.currencyCode != null) {
            jsonGenerator.writeStringField("currencyCode", obj.currencyCode)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
