/*
 * Maps ReceiptData to and from JSON for LoganSquare: parse walks one object, and parseField reads
 * orderId as a string and the four amounts as doubles. serialize writes orderId only when it is
 * not null but writes every amount each time.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `ReceiptData$$JsonObjectMapper` : JsonMapper<ReceiptData>() {
    override fun parse(jsonParser: JsonParser): ReceiptData? {
        val instance = ReceiptData()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: ReceiptData, fieldName: String?, jsonParser: JsonParser) {
        // Amounts given as quoted numbers such as "12.50" are parsed to 12.5, and null or
        // non-numeric text reads as 0.0; an orderId given as a number, such as 42, is stored as
        // "42".
        when (fieldName) {
            "orderId" -> instance.orderId = jsonParser.getValueAsString(null)
            "subtotal" -> instance.subtotal = jsonParser.valueAsDouble
            "tax" -> instance.tax = jsonParser.valueAsDouble
            "tip" -> instance.tip = jsonParser.valueAsDouble
            "total" -> instance.total = jsonParser.valueAsDouble
        }
    }

    override fun serialize(`object`: ReceiptData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.orderId?.let { jsonGenerator.writeStringField("orderId", it) }
        // Missing amounts therefore come back out as 0.0, so {"orderId":"a"} is written with
        // subtotal, tax, tip and total all set to 0.0.
        jsonGenerator.writeNumberField("subtotal", `object`.subtotal)
        jsonGenerator.writeNumberField("tax", `object`.tax)
        jsonGenerator.writeNumberField("tip", `object`.tip)
        jsonGenerator.writeNumberField("total", `object`.total)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
