/*
 * Maps PaymentTransaction objects to and from JSON: an amount, several string identifiers and
 * statuses, and a transaction date. parse checks for an opening object and passes each field to
 * parseField, which writes straight into the non-null instance. The date is read and written
 * through the converter LoganSquare has registered for Date, fetched into the companion on first
 * use. serialize always writes the amount, writes the other fields only when non-null, and writes
 * no key for a missing date.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.util.Date

class `PaymentTransaction$$JsonObjectMapper` : JsonMapper<PaymentTransaction>() {

    /**
     * On a fresh parser the first nextToken reaches the opening brace. A JSON null, array or
     * scalar in place of a transaction is skipped and yields null.
     */
    override fun parse(jp: JsonParser): PaymentTransaction? {
        val instance = PaymentTransaction()

        if (jp.currentToken == null) {
            jp.nextToken()
        }
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // After parseField reads each value, skipChildren skips any object or array it left
        // unread, such as one under an unknown key, so the loop resumes at the next field name.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()

            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    /**
     * The instance parameter is non-null here, so fields are assigned without a null assertion;
     * unmatched keys leave it unchanged.
     */
    override fun parseField(`object`: PaymentTransaction, fieldName: String, jp: JsonParser) {
        if ("amount" == fieldName) {
            // A JSON null or non-numeric amount reads as 0.0.
            `object`.amount = jp.valueAsDouble
        } else if ("authorizationCode" == fieldName) {
            `object`.authorizationCode = jp.getValueAsString(null)
        } else if ("currencyCode" == fieldName) {
            `object`.currencyCode = jp.getValueAsString(null)
        } else if ("paymentMethod" == fieldName) {
            `object`.paymentMethod = jp.getValueAsString(null)
        } else if ("paymentProcessorReference1" == fieldName) {
            `object`.paymentProcessorReference1 = jp.getValueAsString(null)
        } else if ("paymentProcessorTransactionId" == fieldName) {
            `object`.paymentProcessorTransactionId = jp.getValueAsString(null)
        } else if ("paymentTransactionStatus" == fieldName) {
            `object`.paymentTransactionStatus = jp.getValueAsString(null)
        } else if ("paymentTransactionType" == fieldName) {
            `object`.paymentTransactionType = jp.getValueAsString(null)
        } else if ("token" == fieldName) {
            `object`.token = jp.getValueAsString(null)
        } else if ("transactionDateTime" == fieldName) {
            // The converter starts on the value token. Which date formats it accepts is set by the
            // Date converter LoganSquare has registered.
            `object`.transactionDateTime = dateTypeConverter().parse(jp)
        }
    }

    override fun serialize(`object`: PaymentTransaction, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        // amount is written every time; the string fields below are written only when non-null.
        jsonGenerator.writeNumberField("amount", `object`.amount)
        if (`object`.authorizationCode != null) {
            jsonGenerator.writeStringField("authorizationCode", `object`.authorizationCode)
        }
        if (`object`.currencyCode != null) {
            jsonGenerator.writeStringField("currencyCode", `object`.currencyCode)
        }
        if (`object`.paymentMethod != null) {
            jsonGenerator.writeStringField("paymentMethod", `object`.paymentMethod)
        }
        if (`object`.paymentProcessorReference1 != null) {
            jsonGenerator.writeStringField("paymentProcessorReference1", `object`.paymentProcessorReference1)
        }
        if (`object`.paymentProcessorTransactionId != null) {
            jsonGenerator.writeStringField("paymentProcessorTransactionId", `object`.paymentProcessorTransactionId)
        }
        if (`object`.paymentTransactionStatus != null) {
            jsonGenerator.writeStringField("paymentTransactionStatus", `object`.paymentTransactionStatus)
        }
        if (`object`.paymentTransactionType != null) {
            jsonGenerator.writeStringField("paymentTransactionType", `object`.paymentTransactionType)
        }
        if (`object`.token != null) {
            jsonGenerator.writeStringField("token", `object`.token)
        }
        // The date is skipped when null, so the converter is never asked to write a missing value.
        // The true flag makes it write the transactionDateTime name before the value.
        if (`object`.transactionDateTime != null) {
            dateTypeConverter().serialize(`object`.transactionDateTime, "transactionDateTime", true, jsonGenerator)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {

        /**
         * Starts as null and is filled on the first dateTypeConverter call; every later parse and
         * serialize reuses the same converter.
         */
        private var dateTypeConverterInstance: TypeConverter<Date>? = null
        /**
         * LoganSquare is consulted the first time a date is handled, rather than when the
         * companion is initialised, and the result is cached for later calls.
         */
        private fun dateTypeConverter(): TypeConverter<Date> {
            if (dateTypeConverterInstance == null) {
                dateTypeConverterInstance =
                    LoganSquare.typeConverterFor(Date::class.java)
            }
            return dateTypeConverterInstance!!
        }
    }
}
