/*
 * Reads and writes a Shift4Amount as a flat JSON object of five numbers: cashback, surcharge, tax,
 * tip and total. parse advances to the object, loops over its fields and lets parseField fill the
 * matching property, then serialize writes every property back.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Shift4Amount$$JsonObjectMapper` : JsonMapper<Shift4Amount>() {
    override fun parse(jsonParser: JsonParser): Shift4Amount? {
        var instance: Shift4Amount? = Shift4Amount()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }

        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            // A non-object value such as JSON null gives null instead of an amount with default
            // fields.
            return null
        }

        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val key = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance as Shift4Amount, key, jsonParser)
            // This only matters when a value is an object or array, for example under an unknown
            // key; it moves past it so the loop resumes at the next field name.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Shift4Amount, key: String, jsonParser: JsonParser) {
        // Keys not listed here are ignored. Jackson's valueAsDouble turns numeric strings into
        // numbers and yields 0.0 for null or values it cannot convert.
        if ("cashback" == key) {
            instance.cashback = jsonParser.valueAsDouble
        } else if ("surcharge" == key) {
            instance.surcharge = jsonParser.valueAsDouble
        } else if ("tax" == key) {
            instance.tax = jsonParser.valueAsDouble
        } else if ("tip" == key) {
            instance.tip = jsonParser.valueAsDouble
        } else if ("total" == key) {
            instance.total = jsonParser.valueAsDouble
        }
    }

    override fun serialize(`object`: Shift4Amount, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        generator.writeNumberField("cashback", `object`.cashback)
        generator.writeNumberField("surcharge", `object`.surcharge)
        generator.writeNumberField("tax", `object`.tax)
        generator.writeNumberField("tip", `object`.tip)
        generator.writeNumberField("total", `object`.total)
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
