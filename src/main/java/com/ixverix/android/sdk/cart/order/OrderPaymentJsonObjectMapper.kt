/*
 * Converts an OrderPayment to and from JSON, covering amounts, card details, a transaction
 * timestamp and a nested list of transactions. parse walks the object field by field and hands
 * each value to parseField, and serialize writes it back under the same keys. Nested transactions
 * go through the LoganSquare mapper for Transaction, the date through LoganSquare's registered
 * Date converter, and the card expiration through ExpirationTypeConverter. Number and boolean
 * fields are always written, while string and date fields are written only when non-null, so they
 * are left out rather than written as JSON null.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.ixverix.android.sdk.converters.ExpirationTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.util.Date

// LoganSquare resolves mappers by the "<Model>$$JsonObjectMapper" class name
class `OrderPayment$$JsonObjectMapper` : JsonMapper<OrderPayment>() {
    companion object {
        /**
         * Filled on the first dateConverter call and reused after that; transactionMapper, by
         * contrast, is looked up once when the companion is initialized.
         */
        private var cachedDateConverter: TypeConverter<Date>? = null
        private val transactionMapper = LoganSquare.mapperFor(Transaction::class.java)
        protected val expirationTypeConverter = ExpirationTypeConverter()
        private fun dateConverter(): TypeConverter<Date>? {
            if (cachedDateConverter == null) {
                cachedDateConverter = LoganSquare.typeConverterFor(Date::class.java)
            }
            return cachedDateConverter
        }
    }

    /**
     * Returns null without reading any fields when the value is not an object; after each field,
     * skipChildren steps over any nested value that parseField left unread.
     */
    override fun parse(jp: JsonParser): OrderPayment? {
        val instance = OrderPayment()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    /**
     * Keys map to properties by exact string, and two of them differ in name: "isCaptured" fills
     * captured and "expiration" fills cardExpiration. Unknown keys fall through the when and parse
     * skips them.
     */
    override fun parseField(instance: OrderPayment, fieldName: String?, jp: JsonParser) {
        when {
            "amount" == fieldName -> instance.amount = jp.valueAsDouble
            "isCaptured" == fieldName -> instance.captured = jp.valueAsBoolean
            "expiration" == fieldName -> instance.cardExpiration = expirationTypeConverter.parse(jp)
            "cardHolderName" == fieldName -> instance.cardHolderName = jp.getValueAsString(null)
            "cardNumberLastFour" == fieldName -> instance.cardNumberLastFour = jp.getValueAsString(null)
            "cardType" == fieldName -> instance.cardType = jp.getValueAsString(null)
            "clientReferenceKey" == fieldName -> instance.clientReferenceKey = jp.getValueAsString(null)
            "giftCardRemainingBalance" == fieldName -> instance.giftCardRemainingBalance = jp.valueAsDouble
            "hasActiveCharges" == fieldName -> instance.hasActiveCharges = jp.valueAsBoolean
            "id" == fieldName -> instance.id = jp.getValueAsString(null)
            "paymentType" == fieldName -> instance.paymentType = jp.getValueAsString(null)
            "receiptToken" == fieldName -> instance.receiptToken = jp.getValueAsString(null)
            "serviceCharges" == fieldName -> instance.serviceCharges = jp.valueAsDouble
            "tax" == fieldName -> instance.tax = jp.valueAsDouble
            "tip" == fieldName -> instance.tip = jp.valueAsDouble
            "transactionDateTime" == fieldName -> instance.transactionDateTime = dateConverter()!!.parse(jp)
            "transactions" == fieldName -> if (jp.currentToken == JsonToken.START_ARRAY) {
                // Each array element is parsed by transactionMapper, which returns null for a
                // non-object element, so [{...}, null] gives a two-element list whose second entry
                // is null. Any non-array value sets transactions to null.
                val lst = ArrayList<Transaction?>()
                // The loop stops on the array's closing token, and skipChildren in parse then does
                // nothing on it.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    lst.add(transactionMapper.parse(jp))
                }
                instance.transactions = lst
            } else {
                instance.transactions = null
            }
        }
    }

    /**
     * Passing writeStartAndEnd as false lets a caller add these fields to an object it has already
     * opened.
     */
    override fun serialize(instance: OrderPayment, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        jgen.writeNumberField("amount", instance.amount)
        jgen.writeBooleanField("isCaptured", instance.captured)
        expirationTypeConverter.serialize(instance.cardExpiration, "expiration", true, jgen)
        if (instance.cardHolderName != null) {
            jgen.writeStringField("cardHolderName", instance.cardHolderName)
        }
        if (instance.cardNumberLastFour != null) {
            jgen.writeStringField("cardNumberLastFour", instance.cardNumberLastFour)
        }
        if (instance.cardType != null) {
            jgen.writeStringField("cardType", instance.cardType)
        }
        if (instance.clientReferenceKey != null) {
            jgen.writeStringField("clientReferenceKey", instance.clientReferenceKey)
        }
        jgen.writeNumberField("giftCardRemainingBalance", instance.giftCardRemainingBalance)
        jgen.writeBooleanField("hasActiveCharges", instance.hasActiveCharges)
        if (instance.id != null) {
            jgen.writeStringField("id", instance.id)
        }
        if (instance.paymentType != null) {
            jgen.writeStringField("paymentType", instance.paymentType)
        }
        if (instance.receiptToken != null) {
            jgen.writeStringField("receiptToken", instance.receiptToken)
        }
        jgen.writeNumberField("serviceCharges", instance.serviceCharges)
        jgen.writeNumberField("tax", instance.tax)
        jgen.writeNumberField("tip", instance.tip)
        if (instance.transactionDateTime != null) {
            dateConverter()!!.serialize(instance.transactionDateTime, "transactionDateTime", true, jgen)
        }
        if (instance.transactions != null) {
            jgen.writeFieldName("transactions")
            jgen.writeStartArray()
            // Null entries are skipped, so a list parsed from [{...}, null] is written back with
            // one element.
            for (transaction in instance.transactions!!) {
                if (transaction != null) {
                    transactionMapper.serialize(transaction, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
