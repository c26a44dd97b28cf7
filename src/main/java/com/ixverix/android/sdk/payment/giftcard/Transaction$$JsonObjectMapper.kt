/*
 * Reads and writes a Transaction with LoganSquare's streaming JSON mapper. parse checks that it is
 * at an object, then hands each field's value to parseField and skips whatever that left unread.
 * serialize writes the fields back under the same JSON names and leaves out null strings and a
 * null date. Dates are converted in both directions by the one DateTimeTypeConverter in the
 * companion object.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * id is read from transactionId, type from transactionType and date from transactionDateTime.
 */
class `Transaction$$JsonObjectMapper` : JsonMapper<Transaction>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): Transaction? {
        val instance = Transaction()
        // A fresh parser has no current token yet, so it is advanced to the first one.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        if (jp.currentToken != JsonToken.START_OBJECT) {
            // Input that is not an object, such as an array or a JSON null, is skipped whole and
            // gives null instead of a Transaction.
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // When a field holds an object or array that parseField did not read, skipChildren
            // moves past it so the loop resumes at the next field name. On a scalar value it does
            // nothing.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: Transaction, fieldName: String?, jp: JsonParser) {
        // Unknown field names are ignored. getValueAsString(null) yields null for a JSON null, and
        // valueAsDouble yields 0.0 for a value it cannot read as a number.
        when (fieldName) {
            "transactionId" -> instance.id = jp.getValueAsString(null)
            "transactionType" -> instance.type = jp.getValueAsString(null)
            "description" -> instance.description = jp.getValueAsString(null)
            "amount" -> instance.amount = jp.valueAsDouble
            "balance" -> instance.balance = jp.valueAsDouble
            "transactionDateTime" -> instance.date = dateTimeTypeConverter.parse(jp)
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: Transaction, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        instance.id?.let { jsonGenerator.writeStringField("transactionId", it) }
        instance.type?.let { jsonGenerator.writeStringField("transactionType", it) }
        instance.description?.let { jsonGenerator.writeStringField("description", it) }
        // amount and balance are not nullable, so they are always written, even as 0.0.
        jsonGenerator.writeNumberField("amount", instance.amount)
        jsonGenerator.writeNumberField("balance", instance.balance)
        instance.date?.let { dateTimeTypeConverter.serialize(it, "transactionDateTime", true, jsonGenerator) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * One converter instance is shared by every use of this mapper.
         */
        private val dateTimeTypeConverter = DateTimeTypeConverter()
    }
}
