/*
 * Converts a Surcharge between JSON and its three numeric fields through the LoganSquare
 * JsonMapper contract, reading with a Jackson JsonParser and writing with a JsonGenerator. parse
 * walks one object's fields and hands each to parseField, while serialize always writes all three
 * fields back.
 */
package com.ixverix.android.sdk.payment.creditcard.surcharge

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Surcharge$$JsonObjectMapper` : JsonMapper<Surcharge>() {
    override fun parse(jsonParser: JsonParser): Surcharge? {
        var instance: Surcharge? = Surcharge()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }

        // Any value that is not an object, such as JSON null or a number, is skipped and yields
        // null rather than an empty Surcharge.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }

        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val key = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance as Surcharge, key, jsonParser)
            // Skips a nested object or array under a key parseField did not consume, so the next
            // nextToken lands on the following field name; for scalar values it does nothing.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Surcharge, key: String, jsonParser: JsonParser) {
        if ("flatAmount" == key) {
            instance.flatAmount = jsonParser.getValueAsDouble()
        } else if ("maximumAmount" == key) {
            instance.maximumAmount = jsonParser.getValueAsDouble()
        } else if ("percentAmount" == key) {
            instance.percentAmount = jsonParser.getValueAsDouble()
        }
    }

    override fun serialize(`object`: Surcharge, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        generator.writeNumberField("flatAmount", `object`.flatAmount)
        generator.writeNumberField("maximumAmount", `object`.maximumAmount)
        generator.writeNumberField("percentAmount", `object`.percentAmount)
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
