/*
 * Reads and writes CardAutoReload as JSON for LoganSquare, using the property names as keys; the
 * CVV property appears as "cVV". parse walks the object and hands each key to parseField. address
 * goes through the shared Address mapper, and expiration goes through a Date type converter
 * fetched on first use. Objects built by parse come from the no-argument constructor, so their
 * toJsonObject stays null. This format is separate from the request JSON that CardAutoReload
 * builds.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.ixverix.android.sdk.payment.Address
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException
import java.util.Date

class `CardAutoReload$$JsonObjectMapper` : JsonMapper<CardAutoReload>() {

    companion object {

        /**
         * Null until first needed; getDateTypeConverter fills it and then reuses it.
         */
        private var dateTypeConverter: TypeConverter<Date>? = null

        private val addressMapper = LoganSquare.mapperFor(Address::class.java)


        /**
         * Looks the converter up only on first call and returns the cached one after that.
         */
        private fun getDateTypeConverter(): TypeConverter<Date> {
            if (dateTypeConverter == null) {
                dateTypeConverter = LoganSquare.typeConverterFor(Date::class.java)
            }
            return dateTypeConverter as TypeConverter<Date>
        }
    }

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): CardAutoReload? {
        val instance = CardAutoReload()
        // A fresh stream has no current token, so the parser steps onto the first one before
        // checking it.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Anything other than an object is skipped and gives null, so callers must handle a null
        // result.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips any nested value parseField did not read, such as an object under an unknown
            // key, so the next token is a field name.
            jsonParser.skipChildren()
        }
        return instance
    }

    /**
     * Keys must match exactly, including "cVV", and unknown keys are silently ignored.
     */
    override fun parseField(instance: CardAutoReload, fieldName: String?, jsonParser: JsonParser) {
        when {
            "address" == fieldName -> instance.address = addressMapper.parse(jsonParser)
            "cVV" == fieldName -> instance.CVV = jsonParser.getValueAsString(null)
            "email" == fieldName -> instance.email = jsonParser.getValueAsString(null)
            "enabled" == fieldName -> instance.enabled = jsonParser.valueAsBoolean
            "expiration" == fieldName -> instance.expiration = getDateTypeConverter().parse(jsonParser)
            "name" == fieldName -> instance.name = jsonParser.getValueAsString(null)
            "number" == fieldName -> instance.number = jsonParser.getValueAsString(null)
            "paymentCreditCardId" == fieldName -> instance.paymentCreditCardId = jsonParser.getValueAsString(null)
            "paymentMethod" == fieldName -> instance.paymentMethod = jsonParser.getValueAsString(null)
            "reloadAmount" == fieldName -> instance.reloadAmount = jsonParser.valueAsDouble
            "thresholdTriggerAmount" == fieldName -> instance.thresholdTriggerAmount = jsonParser.valueAsDouble
            "walletToken" == fieldName -> instance.walletToken = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(cardAutoReload: CardAutoReload, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (cardAutoReload.address != null) {
            jsonGenerator.writeFieldName("address")
            addressMapper.serialize(cardAutoReload.address!!, jsonGenerator, true)
        }
        if (cardAutoReload.CVV != null) {
            jsonGenerator.writeStringField("cVV", cardAutoReload.CVV)
        }
        if (cardAutoReload.email != null) {
            jsonGenerator.writeStringField("email", cardAutoReload.email)
        }
        // enabled and both amounts are always written because they are primitives; a missing JSON
        // value for them stays at the constructor default on parse.
        jsonGenerator.writeBooleanField("enabled", cardAutoReload.enabled)
        if (cardAutoReload.expiration != null) {
            // The converter writes the "expiration" field name itself, since the third argument
            // tells it to.
            getDateTypeConverter().serialize(cardAutoReload.expiration!!, "expiration", true, jsonGenerator)
        }
        if (cardAutoReload.name != null) {
            jsonGenerator.writeStringField("name", cardAutoReload.name)
        }
        if (cardAutoReload.number != null) {
            jsonGenerator.writeStringField("number", cardAutoReload.number)
        }
        if (cardAutoReload.paymentCreditCardId != null) {
            jsonGenerator.writeStringField("paymentCreditCardId", cardAutoReload.paymentCreditCardId)
        }
        // paymentMethod is a non-null String defaulting to "", so this key is always written.
        if (cardAutoReload.paymentMethod != null) {
            jsonGenerator.writeStringField("paymentMethod", cardAutoReload.paymentMethod)
        }
        // Amounts are written as JSON numbers and read back with valueAsDouble, so 12.5
        // round-trips unchanged.
        jsonGenerator.writeNumberField("reloadAmount", cardAutoReload.reloadAmount)
        jsonGenerator.writeNumberField("thresholdTriggerAmount", cardAutoReload.thresholdTriggerAmount)
        // walletToken is written only when set, which after parsing is only when the input had it.
        if (cardAutoReload.walletToken != null) {
            jsonGenerator.writeStringField("walletToken", cardAutoReload.walletToken)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
