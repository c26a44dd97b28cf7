/*
 * Maps PaymentDevice to and from a flat JSON object with the string keys id and serialNumber.
 * parse checks for an opening brace and then loops over the keys, letting parseField copy the
 * recognized ones. serialize writes them back and drops null values. The Kiosk mapper nests this
 * shape under its paymentDevice key.
 */
package com.ixverix.android.sdk.payment.creditcard.kiosk

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `PaymentDevice$$JsonObjectMapper` : JsonMapper<PaymentDevice>() {
    
    override fun parse(jp: JsonParser): PaymentDevice? {
        val instance = PaymentDevice()
        // A fresh parser has no current token until it is advanced.
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips the whole value of an unrecognized object or array key so the loop stays at
            // this object's level.
            jp.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: PaymentDevice, fieldName: String?, jp: JsonParser) {
        if ("id" == fieldName) {
            // A numeric id such as 7 is stored as "7", while null, an object or an array gives
            // null.
            instance.id = jp.getValueAsString(null)
        } else if ("serialNumber" == fieldName) {
            instance.serialNumber = jp.getValueAsString(null)
        }
    }

    /**
     * writeStartAndEnd false emits only the two fields, so the caller can merge them into an
     * object it has opened.
     */
    override fun serialize(obj: PaymentDevice, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (obj.id != null) {
            jsonGenerator.writeStringField("id", obj.id)
        }
        if (obj.serialNumber != null) {
            jsonGenerator.writeStringField("serialNumber", obj.serialNumber)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
