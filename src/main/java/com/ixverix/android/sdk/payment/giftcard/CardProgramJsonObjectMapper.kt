/*
 * Maps CardProgram to and from JSON in which the wire keys carry longer names than the properties,
 * for example programId for id and baseCurrencyCode for baseCurrency. parse checks for an opening
 * brace and passes each key to parseField, which converts and stores the six recognized values.
 * serialize writes the same wire names back, omitting null strings but always including
 * upgradeable.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `CardProgram$$JsonObjectMapper` : JsonMapper<CardProgram>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): CardProgram? {
        val instance = CardProgram()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // Non-object input gives null; an array is skipped to its end first.
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Stops nested values under unknown keys from being read as program fields.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * Each wire key maps to a differently named property, so the keys here and in serialize must
     * stay in step for a value to survive a round trip.
     */
    @Throws(IOException::class)
    override fun parseField(instance: CardProgram, fieldName: String?, jp: JsonParser) {
        if ("baseCurrencyCode".equals(fieldName)) {
            instance.baseCurrency = jp.getValueAsString(null)
        } else if ("programCountryCode".equals(fieldName)) {
            instance.country = jp.getValueAsString(null)
        } else if ("programId".equals(fieldName)) {
            instance.id = jp.getValueAsString(null)
        } else if ("programName".equals(fieldName)) {
            instance.name = jp.getValueAsString(null)
        } else if ("programType".equals(fieldName)) {
            instance.type = jp.getValueAsString(null)
        } else if ("upgradeable".equals(fieldName)) {
            // getValueAsBoolean coerces: a numeric 1 or the string "true" gives true, while JSON
            // null, 0 or other text gives false.
            instance.upgradeable = jp.getValueAsBoolean()
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: CardProgram, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (obj.baseCurrency != null) {
            jsonGenerator.writeStringField("baseCurrencyCode", obj.baseCurrency)
        }
        if (obj.country != null) {
            jsonGenerator.writeStringField("programCountryCode", obj.country)
        }
        if (obj.id != null) {
            jsonGenerator.writeStringField("programId", obj.id)
        }
        if (obj.name != null) {
            jsonGenerator.writeStringField("programName", obj.name)
        }
        if (obj.type != null) {
            jsonGenerator.writeStringField("programType", obj.type)
        }
        // upgradeable is written on every call, so its absence in the input still produces
        // "upgradeable": false or the instance's current value.
        jsonGenerator.writeBooleanField("upgradeable", obj.upgradeable)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
