/*
 * Maps OrderFee objects, an amount with a description and a name, to and from JSON. parse returns
 * null for a non-object value and otherwise assigns known keys through parseField, ignoring the
 * rest. serialize always writes the amount, and writes description and name only when they are
 * non-null.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `OrderFee$$JsonObjectMapper` : JsonMapper<OrderFee>() {
    override fun parse(parser: JsonParser): OrderFee? {
        val instance = OrderFee()

        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(
        instance: OrderFee?,
        fieldName: String,
        parser: JsonParser,
    ) {

        if ("amount" == fieldName) {
            // valueAsDouble turns a JSON null or non-numeric amount into 0.0, and converts a
            // numeric string such as "2.50" to 2.5.
            instance!!.amount = parser.valueAsDouble
        } else if ("description" == fieldName) {
            instance!!.description = parser.getValueAsString(null)
        } else if ("name" == fieldName) {
            instance!!.name = parser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        `object`: OrderFee,
        jsonGenerator: JsonGenerator,
        writeStartAndEnd: Boolean,
    ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        // The amount has no null check, so it is written even for an instance built without one.
        jsonGenerator.writeNumberField("amount", `object`!!.amount)
        if (`object`!!.description != null) {
            jsonGenerator.writeStringField("description", `object`!!.description)
        }
        if (`object`!!.name != null) {
            jsonGenerator.writeStringField("name", `object`!!.name)
        }


        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }


}
