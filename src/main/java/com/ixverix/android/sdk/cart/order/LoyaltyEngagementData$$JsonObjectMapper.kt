/*
 * Maps LoyaltyEngagementData to and from JSON for LoganSquare, passing each element of the awards,
 * pointConversions and unlockedRewards arrays to the mapper for its own class. parse walks the
 * object, and parseField fills the display format and the three lists. serialize writes each
 * non-null field and writes every list element as a full nested object.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.user.loyalty.UnlockedReward
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `LoyaltyEngagementData$$JsonObjectMapper` : JsonMapper<LoyaltyEngagementData>() {
    /**
     * The nested mappers sit in the companion, so LoganSquare.mapperFor runs once and not once per
     * element or per call.
     */
    companion object {
        private val awardMapper = LoganSquare.mapperFor(Award::class.java)
        private val pointConversionMapper = LoganSquare.mapperFor(PointConversion::class.java)
        private val unlockedRewardMapper = LoganSquare.mapperFor(UnlockedReward::class.java)
    }

    override fun parse(jsonParser: JsonParser): LoyaltyEngagementData? {
        val instance = LoyaltyEngagementData()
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
            // After an array field the parser already sits on END_ARRAY, so this skip only matters
            // for unknown keys that hold objects or arrays.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: LoyaltyEngagementData, fieldName: String?, jsonParser: JsonParser) {
        // For each list key, anything but an array, JSON null included, leaves the list null,
        // while [] gives an empty list; the two differ on output, where null omits the key and an
        // empty list writes [].
        when (fieldName) {
            "loyaltyAwardDisplayFormat" -> instance.loyaltyAwardDisplayFormat = jsonParser.getValueAsString(null)
            "awards" -> instance.awards = if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<Award>()
                // Each nextToken lands on an element's first token; an object element goes to the
                // nested mapper, which stops on its END_OBJECT, so the next step moves on to the
                // following element. If the nested mapper returns null, the element is left out.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    awardMapper.parse(jsonParser)?.let { list.add(it) }
                }
                list
            } else null
            "pointConversions" -> instance.pointConversions = if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<PointConversion>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    pointConversionMapper.parse(jsonParser)?.let { list.add(it) }
                }
                list
            } else null
            "unlockedRewards" -> instance.unlockedRewards = if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<UnlockedReward>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    unlockedRewardMapper.parse(jsonParser)?.let { list.add(it) }
                }
                list
            } else null
        }
    }

    override fun serialize(`object`: LoyaltyEngagementData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.loyaltyAwardDisplayFormat?.let { jsonGenerator.writeStringField("loyaltyAwardDisplayFormat", it) }
        // writeFieldName comes before writeStartArray, and the elements are serialized with
        // writeStartAndEnd true so each one gets its own braces.
        `object`.awards?.let { list ->
            jsonGenerator.writeFieldName("awards")
            jsonGenerator.writeStartArray()
            list.forEach { awardMapper.serialize(it, jsonGenerator, true) }
            jsonGenerator.writeEndArray()
        }
        `object`.pointConversions?.let { list ->
            jsonGenerator.writeFieldName("pointConversions")
            jsonGenerator.writeStartArray()
            list.forEach { pointConversionMapper.serialize(it, jsonGenerator, true) }
            jsonGenerator.writeEndArray()
        }
        `object`.unlockedRewards?.let { list ->
            jsonGenerator.writeFieldName("unlockedRewards")
            jsonGenerator.writeStartArray()
            list.forEach { unlockedRewardMapper.serialize(it, jsonGenerator, true) }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
