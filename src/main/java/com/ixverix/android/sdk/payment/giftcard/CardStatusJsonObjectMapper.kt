/*
 * Maps CardStatus to and from a JSON object with the string keys code and displayValue. parse
 * checks for an opening brace and copies the two recognized keys through parseField, skipping the
 * rest. serialize emits only the non-null values, between braces when asked.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `CardStatus$$JsonObjectMapper` : JsonMapper<CardStatus>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): CardStatus? {
        val instance = CardStatus()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // Returns null for any value that is not an object, including JSON null.
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips the contents of unrecognized nested values so their keys are not treated as
            // status fields.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * Matching is case-sensitive, and a numeric code such as 3 is stored as the string "3".
     */
    @Throws(IOException::class)
    override fun parseField(instance: CardStatus, fieldName: String?, jp: JsonParser) {
        if ("code".equals(fieldName)) {
            instance.code = jp.getValueAsString(null)
        } else if ("displayValue".equals(fieldName)) {
            instance.displayValue = jp.getValueAsString(null)
        }
    }

    /**
     * With writeStartAndEnd false, only the fields are written, which lets a caller embed them in
     * an object it has already opened.
     */
    @Throws(IOException::class)
    override fun serialize(obj: CardStatus, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (obj.code != null) {
            jsonGenerator.writeStringField("code", obj.code)
        }
        if (obj.displayValue != null) {
            jsonGenerator.writeStringField("displayValue", obj.displayValue)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
