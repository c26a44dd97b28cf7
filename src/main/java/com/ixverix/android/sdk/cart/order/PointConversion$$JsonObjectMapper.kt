/*
 * Maps PointConversion to and from JSON for LoganSquare and hands the nested currency and offer
 * objects to the Currency and Offer mappers held in the companion. parse walks the outer object,
 * and parseField sets the four known fields. serialize always writes cost and writes the other
 * three only when they are not null.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.offer.Offer
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `PointConversion$$JsonObjectMapper` : JsonMapper<PointConversion>() {
    companion object {
        private val currencyMapper = LoganSquare.mapperFor(Currency::class.java)
        private val offerMapper = LoganSquare.mapperFor(Offer::class.java)
    }

    override fun parse(jsonParser: JsonParser): PointConversion? {
        val instance = PointConversion()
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

    override fun parseField(instance: PointConversion, fieldName: String?, jsonParser: JsonParser) {
        // The nested mapper is called with the parser on the value's first token and stops on its
        // END_OBJECT; its result, null included, replaces the field, while cost falls back to 0.0
        // for null or non-numeric values.
        when (fieldName) {
            "cost" -> instance.cost = jsonParser.valueAsDouble
            "currency" -> instance.currency = currencyMapper.parse(jsonParser)
            "offer" -> instance.offer = offerMapper.parse(jsonParser)
            "rewardReceiptPublicId" -> instance.rewardReceiptPublicId = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: PointConversion, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // cost has no null state, so an absent cost is written as 0.0.
        jsonGenerator.writeNumberField("cost", `object`.cost)
        // The field name is written here, and the nested mapper, told to write start and end,
        // supplies the braces, giving "currency":{...}.
        `object`.currency?.let {
            jsonGenerator.writeFieldName("currency")
            currencyMapper.serialize(it, jsonGenerator, true)
        }
        `object`.offer?.let {
            jsonGenerator.writeFieldName("offer")
            offerMapper.serialize(it, jsonGenerator, true)
        }
        `object`.rewardReceiptPublicId?.let { jsonGenerator.writeStringField("rewardReceiptPublicId", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
