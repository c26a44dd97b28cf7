/*
 * Reads and writes ShippingMethod JSON: parse checks for an object, walks its fields and lets
 * parseField set the model, and serialize writes them back. The JSON key "isDefault" maps to the
 * default property in both directions.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `ShippingMethod$$JsonObjectMapper` : JsonMapper<ShippingMethod>() {
    override fun parse(jsonParser: JsonParser): ShippingMethod? {
        val instance = ShippingMethod()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Any value other than an object, JSON null included, is stepped over and gives null.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips a nested object or array under a key parseField ignores; scalars are left as
            // they are.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: ShippingMethod, fieldName: String?, jsonParser: JsonParser) {
        // Unknown keys are ignored; a fee or isDefault value that can't be converted reads as 0.0
        // or false.
        when (fieldName) {
            "methodName" -> instance.methodName = jsonParser.getValueAsString(null)
            "methodDescription" -> instance.methodDescription = jsonParser.getValueAsString(null)
            "fee" -> instance.fee = jsonParser.valueAsDouble
            "isDefault" -> instance.default = jsonParser.valueAsBoolean
        }
    }

    override fun serialize(`object`: ShippingMethod, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.methodName?.let { jsonGenerator.writeStringField("methodName", it) }
        `object`.methodDescription?.let { jsonGenerator.writeStringField("methodDescription", it) }
        // fee and isDefault are always written, while a null name or description is left out.
        jsonGenerator.writeNumberField("fee", `object`.fee)
        jsonGenerator.writeBooleanField("isDefault", `object`.default)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
