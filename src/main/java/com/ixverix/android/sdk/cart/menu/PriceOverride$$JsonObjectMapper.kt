/*
 * Maps PriceOverride to and from JSON for LoganSquare: parse walks one object and parseField reads
 * modifier_ids as a list of strings and price as a double; serialize always writes both keys.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `PriceOverride$$JsonObjectMapper` : JsonMapper<PriceOverride>() {
    override fun parse(jsonParser: JsonParser): PriceOverride? {
        val instance = PriceOverride()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: PriceOverride, fieldName: String?, jsonParser: JsonParser) {
        // A non-array modifier_ids, JSON null included, becomes an empty list, keeping the field
        // non-null; inside an array, numbers turn to text and nulls are dropped, so [12, "a",
        // null] gives ["12", "a"].
        when (fieldName) {
            "modifier_ids" -> instance.modifier_ids = if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<String>()
                // The loop stops on END_ARRAY, which is why the skipChildren call in parse has
                // nothing left to skip afterwards.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    jsonParser.getValueAsString(null)?.let { list.add(it) }
                }
                list
            } else ArrayList()
            "price" -> instance.price = jsonParser.valueAsDouble
        }
    }

    override fun serialize(`object`: PriceOverride, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // An empty list is still written, as "modifier_ids":[], and a missing price goes out as
        // 0.0.
        `object`.modifier_ids.let { list ->
            jsonGenerator.writeFieldName("modifier_ids")
            jsonGenerator.writeStartArray()
            list.forEach { jsonGenerator.writeString(it) }
            jsonGenerator.writeEndArray()
        }
        jsonGenerator.writeNumberField("price", `object`.price)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
