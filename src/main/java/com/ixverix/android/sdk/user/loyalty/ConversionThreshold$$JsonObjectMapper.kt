/*
 * Converts ConversionThreshold objects to and from JSON through Jackson's streaming parser and
 * generator, in the form LoganSquare expects. parse checks that the input is an object and then
 * hands each field to parseField, which maps JSON names such as publicId and isManuallyRunnable
 * onto the properties and passes the nested rewardOffer to a shared Offer mapper. serialize writes
 * the same names back.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.offer.Offer
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * A [JsonMapper] for parsing, serializing [ConversionThreshold]'s
 */
class `ConversionThreshold$$JsonObjectMapper` : JsonMapper<ConversionThreshold>() {
    override fun parse(jsonParser: JsonParser): ConversionThreshold? {
        val instance = ConversionThreshold()
        // A fresh parser has no current token yet, so it is moved once to reach the opening brace.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            // Anything other than an object, such as null or an array, is skipped whole and gives
            // null.
            jsonParser.skipChildren()
            return null
        }

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            // Moves from the field name onto its value before parseField reads it.
            jsonParser.nextToken()

            parseField(instance, fieldName, jsonParser)
            // Skips the rest of any array or object value that parseField did not read, so unknown
            // nested fields are ignored.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: ConversionThreshold, fieldName: String?, jsonParser: JsonParser) {
        when (fieldName) {
            "autoConvert" -> {
                instance.autoConvert = jsonParser.valueAsBoolean
            }
            "cost" -> {
                instance.cost = jsonParser.valueAsDouble
            }
            "currencyPublicId" -> {
                // getValueAsString(null) gives null for a JSON null, which leaves the empty-string
                // default in place.
                val value = jsonParser.getValueAsString(null)
                if (value != null) instance.currencyId = value
            }
            "publicId" -> {
                val value = jsonParser.getValueAsString(null)
                if (value != null) instance.id = value
            }
            "isManuallyRunnable" -> {
                instance.manuallyRunnable = jsonParser.valueAsBoolean
            }
            "rewardPublicId" -> {
                val value = jsonParser.getValueAsString(null)
                if (value != null) instance.rewardId = value
            }
            "rewardOffer" -> {
                instance.rewardOffer = offerMapper.parse(jsonParser)
            }
        }
    }

    /**
     * With writeStartAndEnd false only the fields are written, for a caller that has already
     * opened the enclosing object.
     */
    override fun serialize(`object`: ConversionThreshold, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // The booleans and cost are always written; the string fields and the offer are written
        // only when present.
        jsonGenerator.writeBooleanField("autoConvert", `object`.autoConvert)
        jsonGenerator.writeNumberField("cost", `object`.cost)
        `object`.currencyId?.let { jsonGenerator.writeStringField("currencyPublicId", it) }
        `object`.id?.let { jsonGenerator.writeStringField("publicId", it) }
        jsonGenerator.writeBooleanField("isManuallyRunnable", `object`.manuallyRunnable)
        `object`.rewardId?.let { jsonGenerator.writeStringField("rewardPublicId", it) }
        `object`.rewardOffer?.let {
            jsonGenerator.writeFieldName("rewardOffer")
            // Passes true because the offer is its own nested object under the rewardOffer key.
            offerMapper.serialize(it, jsonGenerator, true)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once and shared by parse and serialize.
         */
        private val offerMapper = LoganSquare.mapperFor(Offer::class.java)
    }
}
