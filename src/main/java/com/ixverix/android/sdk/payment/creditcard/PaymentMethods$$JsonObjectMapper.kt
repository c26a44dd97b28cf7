/*
 * Converts a PaymentMethods object to and from a JSON object of twelve boolean flags through a
 * LoganSquare JsonMapper that drives Jackson's streaming parser and generator. parse walks the
 * object's fields and hands each value to parseField, which sets the matching flag. serialize
 * writes every flag back under the same keys, in a fixed order.
 */
package com.ixverix.android.sdk.payment.creditcard

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * This class is responsible for mapping between [PaymentMethods] objects and JSON strings.
 */
class `PaymentMethods$$JsonObjectMapper` : JsonMapper<PaymentMethods>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): PaymentMethods? {
        val instance = PaymentMethods()
        // A parser that has not read anything yet is advanced to its first token, so the
        // START_OBJECT check below sees real input.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Any value that is not an object, such as an array, a scalar or a JSON null, yields null
        // rather than an empty instance; skipChildren steps past a whole array and leaves a scalar
        // where it is.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Each pass starts on a FIELD_NAME; the name is read first, then the parser moves onto its
        // value for parseField.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Steps over a nested object or array under a key that parseField ignores, so the next
            // nextToken lands on the following field name or on END_OBJECT.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * Keys are matched exactly and case-sensitively; an unknown key matches no branch and changes
     * nothing, so its flag keeps the PaymentMethods default. valueAsBoolean follows Jackson's
     * coercion: true, a nonzero integer or the string "true" give true, so 1 gives true while
     * "yes" or null give false.
     */
    @Throws(IOException::class)
    override fun parseField(instance: PaymentMethods, fieldName: String?, jp: JsonParser) {
        if ("applePayEnabled" == fieldName) {
            instance.applePayEnabled = jp.valueAsBoolean
        } else if ("applePayRecurringEnabled" == fieldName) {
            instance.applePayRecurringEnabled = jp.valueAsBoolean
        } else if ("creditCardsEnabled" == fieldName) {
            instance.creditCardsEnabled = jp.valueAsBoolean
        } else if ("creditCardsRecurringEnabled" == fieldName) {
            instance.creditCardsRecurringEnabled = jp.valueAsBoolean
        } else if ("externalDeviceEnabled" == fieldName) {
            instance.externalDeviceEnabled = jp.valueAsBoolean
        } else if ("giftCardsEnabled" == fieldName) {
            instance.giftCardsEnabled = jp.valueAsBoolean
        } else if ("googlePayEnabled" == fieldName) {
            instance.googlePayEnabled = jp.valueAsBoolean
        } else if ("googlePayRecurringEnabled" == fieldName) {
            instance.googlePayRecurringEnabled = jp.valueAsBoolean
        } else if ("massPayAchEnabled" == fieldName) {
            instance.massPayAchEnabled = jp.valueAsBoolean
        } else if ("roomChargeEnabled" == fieldName) {
            instance.roomChargeEnabled = jp.valueAsBoolean
        } else if ("savedCreditCardsEnabled" == fieldName) {
            instance.savedCreditCardsEnabled = jp.valueAsBoolean
        } else if ("savedCreditCardsRecurringEnabled" == fieldName) {
            instance.savedCreditCardsRecurringEnabled = jp.valueAsBoolean
        }
    }

    /**
     * When includeStartAndEndObject is false, only the field entries are written, which lets a
     * caller add them to an object it has already opened.
     */
    @Throws(IOException::class)
    override fun serialize(
        instance: PaymentMethods,
        jsonGenerator: JsonGenerator,
        includeStartAndEndObject: Boolean
    ) {
        if (includeStartAndEndObject) {
            jsonGenerator.writeStartObject()
        }
        // Every flag is written on each call, so the output always has all twelve keys, including
        // those whose value is false.
        jsonGenerator.writeBooleanField("applePayEnabled", instance.applePayEnabled)
        jsonGenerator.writeBooleanField("applePayRecurringEnabled", instance.applePayRecurringEnabled)
        jsonGenerator.writeBooleanField("creditCardsEnabled", instance.creditCardsEnabled)
        jsonGenerator.writeBooleanField("creditCardsRecurringEnabled", instance.creditCardsRecurringEnabled)
        jsonGenerator.writeBooleanField("externalDeviceEnabled", instance.externalDeviceEnabled)
        jsonGenerator.writeBooleanField("giftCardsEnabled", instance.giftCardsEnabled)
        jsonGenerator.writeBooleanField("googlePayEnabled", instance.googlePayEnabled)
        jsonGenerator.writeBooleanField("googlePayRecurringEnabled", instance.googlePayRecurringEnabled)
        jsonGenerator.writeBooleanField("massPayAchEnabled", instance.massPayAchEnabled)
        jsonGenerator.writeBooleanField("roomChargeEnabled", instance.roomChargeEnabled)
        jsonGenerator.writeBooleanField("savedCreditCardsEnabled", instance.savedCreditCardsEnabled)
        jsonGenerator.writeBooleanField(
            "savedCreditCardsRecurringEnabled",
            instance.savedCreditCardsRecurringEnabled
        )
        if (includeStartAndEndObject) {
            jsonGenerator.writeEndObject()
        }
    }
}
