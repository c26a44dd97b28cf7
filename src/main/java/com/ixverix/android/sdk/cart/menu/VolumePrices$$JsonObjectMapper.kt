/*
 * Maps VolumePrices to and from JSON for LoganSquare: parse walks one object and parseField reads
 * min and max as ints and price as a double, and serialize writes all three every time.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `VolumePrices$$JsonObjectMapper` : JsonMapper<VolumePrices>() {
    override fun parse(jsonParser: JsonParser): VolumePrices? {
        val instance = VolumePrices()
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

    override fun parseField(instance: VolumePrices, fieldName: String?, jsonParser: JsonParser) {
        // Null or non-numeric values read as 0; a fractional min such as 2.7 is cut to 2, and a
        // quoted "5" reads as 5.
        when (fieldName) {
            "min" -> instance.min = jsonParser.valueAsInt
            "max" -> instance.max = jsonParser.valueAsInt
            "price" -> instance.price = jsonParser.valueAsDouble
        }
    }

    /**
     * Because no field is nullable, an absent key comes back out as 0, so {"price":3.5} is written
     * as {"min":0,"max":0,"price":3.5}.
     */
    override fun serialize(`object`: VolumePrices, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeNumberField("min", `object`.min)
        jsonGenerator.writeNumberField("max", `object`.max)
        jsonGenerator.writeNumberField("price", `object`.price)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
