/*
 * Converts an OrderAttributes to and from JSON through the Jackson streaming parser and generator
 * that LoganSquare passes in. parse walks the object field by field and hands each value to
 * parseField, which sets the matching flag and ignores other keys; serialize writes all six flags
 * back under the same keys.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare resolves mappers by the "<Model>$$JsonObjectMapper" class name
class `OrderAttributes$$JsonObjectMapper` : JsonMapper<OrderAttributes>() {
    override fun parse(jp: JsonParser): OrderAttributes? {
        val instance = OrderAttributes()
        // A fresh parser has no current token, so it is advanced once; a parser already positioned
        // by an enclosing mapper is left as is.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A non-object value such as JSON null yields null instead of an instance.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Steps over a nested object or array that parseField did not read, so the next
            // nextToken lands on the following field name.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * A JSON null or an unconvertible value reads as false.
     */
    override fun parseField(instance: OrderAttributes, fieldName: String?, jp: JsonParser) {
        when {
            "allowsAccountOffers".equals(fieldName) -> instance.allowsAccountOffers = jp.valueAsBoolean
            "allowsPromoCodes".equals(fieldName) -> instance.allowsPromoCodes = jp.valueAsBoolean
            "canAddAccountOffer".equals(fieldName) -> instance.canAddAccountOffer = jp.valueAsBoolean
            "canAddPromoCode".equals(fieldName) -> instance.canAddPromoCode = jp.valueAsBoolean
            "canAssignAccount".equals(fieldName) -> instance.canAssignAccount = jp.valueAsBoolean
            "canRemoveOffers".equals(fieldName) -> instance.canRemoveOffers = jp.valueAsBoolean
        }
    }

    override fun serialize(
        instance: OrderAttributes,
        jgen: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        jgen.writeBooleanField("allowsAccountOffers", instance.allowsAccountOffers)
        jgen.writeBooleanField("allowsPromoCodes", instance.allowsPromoCodes)
        jgen.writeBooleanField("canAddAccountOffer", instance.canAddAccountOffer)
        jgen.writeBooleanField("canAddPromoCode", instance.canAddPromoCode)
        jgen.writeBooleanField("canAssignAccount", instance.canAssignAccount)
        jgen.writeBooleanField("canRemoveOffers", instance.canRemoveOffers)
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
