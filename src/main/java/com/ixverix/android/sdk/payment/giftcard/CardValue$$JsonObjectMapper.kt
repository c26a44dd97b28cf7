/*
 * Converts a CardValue to and from JSON with Jackson. parse steps through the object's fields and
 * hands each to parseField, which keeps amount and currencyCode; serialize writes both back.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `CardValue$$JsonObjectMapper` : JsonMapper<CardValue>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): CardValue? {
        val instance = CardValue()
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
            // Passes over a nested object or array that parseField left unread, so the loop stays
            // at this level.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: CardValue, fieldName: String?, jp: JsonParser) {
        // Other names are ignored. A numeric string amount such as "5" gives 5.0, and a null
        // amount gives 0.0.
        when (fieldName) {
            "amount" -> instance.amount = jp.valueAsDouble
            "currencyCode" -> instance.currencyCode = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: CardValue, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // amount is always written, as 0.0 when unset, while a null currencyCode is left out.
        jsonGenerator.writeNumberField("amount", obj.amount)
        obj.currencyCode?.let { jsonGenerator.writeStringField("currencyCode", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
