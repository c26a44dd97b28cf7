/*
 * Converts UnlockedReward to and from JSON for LoganSquare with a Jackson streaming parser and
 * generator. parse walks the fields of one JSON object and hands each name to parseField.
 * parseField fills the matching property and passes nested currency and reward objects to the
 * cached Currency and Offer mappers. serialize writes the same names back in a fixed order and
 * leaves out null properties.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.offer.Offer
import com.ixverix.android.sdk.cart.order.Currency
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare looks this mapper up by the "$$JsonObjectMapper" class name suffix
class `UnlockedReward$$JsonObjectMapper` : JsonMapper<UnlockedReward>() {
    /**
     * These mappers are looked up once and then shared by every parse and serialize call.
     */
    companion object {
        private val offerMapper = LoganSquare.mapperFor(Offer::class.java)
        private val currencyMapper = LoganSquare.mapperFor(Currency::class.java)
    }

    override fun parse(parser: JsonParser): UnlockedReward? {
        val reward = UnlockedReward()
        // A fresh parser has no current token yet, so this moves it onto the first token. A parser
        // that a caller has already positioned inside a larger document is left where it is.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken == JsonToken.START_OBJECT) {
            // Each pass starts on a FIELD_NAME, and the extra nextToken moves onto its value, so
            // parseField always sees the value token.
            while (parser.nextToken() !== JsonToken.END_OBJECT) {
                val fieldName = parser.currentName
                parser.nextToken()
                parseField(reward, fieldName, parser)
                // Skips the whole value when it is an object or array that no branch read, such as
                // an unknown field. After a nested mapper has read its object, the current token
                // is END_OBJECT and this does nothing.
                parser.skipChildren()
            }
        } else {
            // Any value that is not an object, including JSON null, gives null rather than an
            // empty reward.
            parser.skipChildren()
            return null
        }
        return reward
    }

    override fun parseField(reward: UnlockedReward, fieldName: String?, parser: JsonParser) {
        if ("conversionThresholdPublicId" == fieldName) {
            // A missing or null string becomes an empty id, which keeps the property non-null.
            reward.conversionThresholdPublicId = parser.getValueAsString(null) ?: ""
        } else if ("cost" == fieldName) {
            // Jackson returns 0.0 when the value cannot be read as a number.
            reward.cost = parser.valueAsDouble
        } else if ("currency" == fieldName) {
            reward.currency = currencyMapper.parse(parser)
        } else if ("nextRewardName" == fieldName) {
            reward.nextRewardName = parser.getValueAsString(null)
        } else if ("reward" == fieldName) {
            reward.reward = offerMapper.parse(parser)
        }
    }

    /**
     * With writeStartAndEnd false, only the fields are written, so a caller can embed them in an
     * object it has already opened. Nested currency and reward are always written as complete
     * objects, in the order conversionThresholdPublicId, cost, currency, nextRewardName, reward.
     */
    override fun serialize(`object`: UnlockedReward, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`.conversionThresholdPublicId != null) {
            jsonGenerator.writeStringField("conversionThresholdPublicId", `object`.conversionThresholdPublicId)
        }
        // cost is always written, even when it is 0.0, unlike the nullable fields.
        jsonGenerator.writeNumberField("cost", `object`.cost)
        if (`object`.currency != null) {
            jsonGenerator.writeFieldName("currency")
            currencyMapper.serialize(`object`.currency!!, jsonGenerator, true)
        }
        if (`object`.nextRewardName != null) {
            jsonGenerator.writeStringField("nextRewardName", `object`.nextRewardName)
        }
        if (`object`.reward != null) {
            jsonGenerator.writeFieldName("reward")
            offerMapper.serialize(`object`.reward!!, jsonGenerator, true)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
