/*
 * Converts LoyaltyTransaction objects to and from JSON for LoganSquare with Jackson's streaming
 * API. parse reads one object key by key through parseField. Threshold and currency objects go to
 * mappers held in the companion, and the balance date goes to a DateTimeTypeConverter. Two keys
 * differ from the property names: balanceAsOfDate fills asOfDate and ledgerPublicId fills id.
 * serialize writes the same keys back.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.order.Currency
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `LoyaltyTransaction$$JsonObjectMapper` : JsonMapper<LoyaltyTransaction>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): LoyaltyTransaction? {
        val instance = LoyaltyTransaction()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Anything other than an object, such as a JSON null element in a ledgers array, makes
        // this return null.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips the subtree of any unhandled key whose value is an object or array.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: LoyaltyTransaction, fieldName: String, jsonParser: JsonParser) {
        when {
            "balanceAsOfDate".equals(fieldName) -> instance.asOfDate = dateTimeTypeConverter.parse(jsonParser)
            "conversionThresholds".equals(fieldName) -> {
                // A non-array value such as null leaves conversionThresholds null rather than an
                // empty list.
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {

                    val collection = ArrayList<ConversionThreshold>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(conversionThresholdMapper.parse(jsonParser))
                    }
                    instance.conversionThresholds = collection
                } else {
                    instance.conversionThresholds = null
                }
            }
            "currency".equals(fieldName) -> instance.currency = currencyMapper.parse(jsonParser)
            "currentBalance".equals(fieldName) -> instance.currentBalance = jsonParser.getValueAsInt()
            "ledgerPublicId".equals(fieldName) -> instance.id = jsonParser.getValueAsInt()
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: LoyaltyTransaction, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        // The converter writes both the key balanceAsOfDate and its value.
        dateTimeTypeConverter.serialize(`object`.asOfDate, "balanceAsOfDate", true, jsonGenerator)
        val conversionThresholds = `object`.conversionThresholds
        if (conversionThresholds != null) {
            jsonGenerator.writeFieldName("conversionThresholds")
            jsonGenerator.writeStartArray()
            // Null thresholds are left out of the written array.
            for (conversionThreshold in conversionThresholds) {
                if (conversionThreshold != null) {
                    conversionThresholdMapper.serialize(conversionThreshold, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }

        if (`object`.currency != null) {
            jsonGenerator.writeFieldName("currency")
            currencyMapper.serialize(`object`.currency, jsonGenerator, true)
        }

        // Both ints are always written, so a zero balance or zero id still shows up in the output.
        jsonGenerator.writeNumberField("currentBalance", `object`.currentBalance)

        jsonGenerator.writeNumberField("ledgerPublicId", `object`.id)

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * Shared by all instances; the nested mappers are looked up once, when the companion is first
     * used.
     */
    companion object {
        protected val dateTimeTypeConverter = DateTimeTypeConverter()
        private val conversionThresholdMapper = LoganSquare.mapperFor(ConversionThreshold::class.java)
        private val currencyMapper = LoganSquare.mapperFor(Currency::class.java)
    }
}
