/*
 * Reads and writes TransactionValidation as JSON. It has two booleans, a list of fulfillment type
 * strings and three plain strings, and the JSON key isRequired maps to required. parse walks the
 * object's keys and lets parseField fill the matching property. serialize always writes both
 * booleans but writes the list and the strings only when they are not null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * LoganSquare mapper for [TransactionValidation]; LoganSquare finds it by its class name.
 */
class `TransactionValidation$$JsonObjectMapper` : JsonMapper<TransactionValidation>() {

    override fun parse(jp: JsonParser): TransactionValidation? {
        val transactionValidation = TransactionValidation()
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
            parseField(transactionValidation, fieldName, jp)
            jp.skipChildren()
        }
        return transactionValidation
    }

    override fun parseField(transactionValidation: TransactionValidation, fieldName: String?, jp: JsonParser) {
        if ("display" == fieldName) {
            // Follows Jackson's getValueAsBoolean rules, so 1 or "true" gives true, while JSON
            // null or a missing-looking value such as "yes" gives false.
            transactionValidation.display = jp.getValueAsBoolean()
        } else if ("fulfillmentTypes" == fieldName) {
            if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<String?>()
                // Each element is read with getValueAsString(null). ["PICKUP", 3, null] becomes
                // "PICKUP", "3" and a null entry, and a nested object element also becomes null.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(jp.getValueAsString(null))
                }
                transactionValidation.fulfillmentTypes = collection
            } else {
                // JSON null or a scalar in place of the array clears the list.
                transactionValidation.fulfillmentTypes = null
            }
        } else if ("keyboard" == fieldName) {
            transactionValidation.keyboard = jp.getValueAsString(null)
        } else if ("property" == fieldName) {
            transactionValidation.property = jp.getValueAsString(null)
        } else if ("isRequired" == fieldName) {
            transactionValidation.required = jp.getValueAsBoolean()
        } else if ("transactionStep" == fieldName) {
            transactionValidation.transactionStep = jp.getValueAsString(null)
        }
    }

    override fun serialize(transactionValidation: TransactionValidation, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // Written unconditionally, so a false display is always present in the output.
        jgen.writeBooleanField("display", transactionValidation.display)
        val list = transactionValidation.fulfillmentTypes
        if (list != null) {
            jgen.writeFieldName("fulfillmentTypes")
            jgen.writeStartArray()
            for (fulfillmentTypesItem in list) {
                // Null entries are skipped, so the three-entry example above is written back as
                // ["PICKUP","3"].
                if (fulfillmentTypesItem != null) {
                    jgen.writeString(fulfillmentTypesItem)
                }
            }
            jgen.writeEndArray()
        }
        if (transactionValidation.keyboard != null) {
            jgen.writeStringField("keyboard", transactionValidation.keyboard)
        }
        if (transactionValidation.property != null) {
            jgen.writeStringField("property", transactionValidation.property)
        }
        jgen.writeBooleanField("isRequired", transactionValidation.required)
        if (transactionValidation.transactionStep != null) {
            jgen.writeStringField("transactionStep", transactionValidation.transactionStep)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
