/*
 * Reads and writes TipOption as JSON. Some JSON keys differ from the property names: isDefault
 * maps to defaultTip, and percentAmount maps to tipValue. parse walks the object's keys and passes
 * each to parseField. serialize always writes the boolean and the two numbers, but writes the two
 * type strings only when they are not null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * LoganSquare mapper for [TipOption]; LoganSquare finds it by its class name.
 */
class `TipOption$$JsonObjectMapper` : JsonMapper<TipOption>() {

    override fun parse(jp: JsonParser): TipOption? {
        val tipOption = TipOption()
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
            parseField(tipOption, fieldName, jp)
            jp.skipChildren()
        }
        return tipOption
    }

    override fun parseField(tipOption: TipOption, fieldName: String?, jp: JsonParser) {
        if ("isDefault" == fieldName) {
            // getValueAsBoolean() is true for JSON true, for a non-zero integer and for the string
            // "true". It is false for JSON null and anything else.
            tipOption.defaultTip = jp.getValueAsBoolean()
        } else if ("dollarAmount" == fieldName) {
            // getValueAsDouble() reads numbers directly and parses numeric strings, so "2.5" gives
            // 2.5. JSON null gives 0.0.
            tipOption.dollarAmount = jp.getValueAsDouble()
        } else if ("percentAmount" == fieldName) {
            tipOption.tipValue = jp.getValueAsDouble()
        } else if ("tippingMethodType" == fieldName) {
            tipOption.tippingMethodType = jp.getValueAsString(null)
        } else if ("tippingOptionType" == fieldName) {
            tipOption.tippingOptionType = jp.getValueAsString(null)
        }
    }

    override fun serialize(tipOption: TipOption, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // These three are written even when the input never set them. An empty input object is
        // written back with "isDefault":false and both amounts at their defaults.
        jgen.writeBooleanField("isDefault", tipOption.defaultTip)
        jgen.writeNumberField("dollarAmount", tipOption.dollarAmount)
        jgen.writeNumberField("percentAmount", tipOption.tipValue)
        if (tipOption.tippingMethodType != null) {
            jgen.writeStringField("tippingMethodType", tipOption.tippingMethodType)
        }
        if (tipOption.tippingOptionType != null) {
            jgen.writeStringField("tippingOptionType", tipOption.tippingOptionType)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
