/*
 * Converts a Transaction to and from JSON through four fields: an operation status, a nested
 * payment transaction, its id and a success flag. The nested payment transaction is read and
 * written through the LoganSquare mapper for PaymentTransaction, which the companion resolves
 * once.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare resolves mappers by the "<Model>$$JsonObjectMapper" class name
class `Transaction$$JsonObjectMapper` : JsonMapper<Transaction>() {
    companion object {
        private val paymentTransactionMapper = LoganSquare.mapperFor(PaymentTransaction::class.java)
    }

    /**
     * A non-object value returns null; this is how a null element in a transactions array becomes
     * a null entry in OrderPayment's list.
     */
    override fun parse(jp: JsonParser): Transaction? {
        val instance = Transaction()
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
     * The key "isSuccess" fills success, and a JSON null value there reads as false.
     */
    override fun parseField(instance: Transaction, fieldName: String?, jp: JsonParser) {
        when {
            "operationStatus" == fieldName -> instance.operationStatus = jp.getValueAsString(null)
            "paymentTransaction" == fieldName -> instance.paymentTransaction = paymentTransactionMapper.parse(jp)
            "paymentTransactionId" == fieldName -> instance.paymentTransactionId = jp.getValueAsString(null)
            "isSuccess" == fieldName -> instance.success = jp.valueAsBoolean
        }
    }

    override fun serialize(instance: Transaction, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (instance.operationStatus != null) {
            jgen.writeStringField("operationStatus", instance.operationStatus)
        }
        // writeFieldName sets the key, and the nested mapper, called with writeStartAndEnd as
        // true, writes its own braces as the value.
        if (instance.paymentTransaction != null) {
            jgen.writeFieldName("paymentTransaction")
            paymentTransactionMapper.serialize(instance.paymentTransaction, jgen, true)
        }
        if (instance.paymentTransactionId != null) {
            jgen.writeStringField("paymentTransactionId", instance.paymentTransactionId)
        }
        jgen.writeBooleanField("isSuccess", instance.success)
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
