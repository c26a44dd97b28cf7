/*
 * Maps Printer to and from JSON, mixing string keys with numeric ones. parse loops over one
 * object's keys and lets parseField convert each recognized value to the property's type.
 * serialize writes the strings only when they are non-null but writes the four numbers every time.
 * The Kiosk mapper nests this shape under its printer key.
 */
package com.ixverix.android.sdk.payment.creditcard.kiosk

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Printer$$JsonObjectMapper` : JsonMapper<Printer>() {
    
    override fun parse(jp: JsonParser): Printer? {
        val instance = Printer()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // Anything other than an object, including JSON null, gives null.
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Keeps unknown nested values from being read as printer fields.
            jp.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Printer, fieldName: String?, jp: JsonParser) {
        if ("charPerLine" == fieldName) {
            // getValueAsInt coerces instead of failing on ordinary values: a numeric string "48"
            // gives 48, 48.9 is truncated to 48, and null or non-numeric text gives 0.
            instance.charPerLine = jp.getValueAsInt()
        } else if ("id" == fieldName) {
            instance.id = jp.getValueAsString(null)
        } else if ("manufacturerName" == fieldName) {
            instance.manufacturerName = jp.getValueAsString(null)
        } else if ("receiptWidth" == fieldName) {
            // The value is read as a double and narrowed to float, so digits past about seven
            // significant places are lost; for example 2.833333333 is stored as about 2.8333333.
            instance.receiptWidth = jp.getValueAsDouble().toFloat()
        } else if ("resolution" == fieldName) {
            instance.resolution = jp.getValueAsInt()
        } else if ("width" == fieldName) {
            instance.width = jp.getValueAsInt()
        }
    }

    override fun serialize(obj: Printer, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // The numeric properties have no null check, so a Printer parsed from JSON that lacked
        // these keys still emits them with whatever values the instance holds.
        jsonGenerator.writeNumberField("charPerLine", obj.charPerLine)
        if (obj.id != null) {
            jsonGenerator.writeStringField("id", obj.id)
        }
        if (obj.manufacturerName != null) {
            jsonGenerator.writeStringField("manufacturerName", obj.manufacturerName)
        }
        // Writes the narrowed float, which can differ from the double that was originally read.
        jsonGenerator.writeNumberField("receiptWidth", obj.receiptWidth)
        jsonGenerator.writeNumberField("resolution", obj.resolution)
        jsonGenerator.writeNumberField("width", obj.width)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
