/*
 * Maps PointConversionOptions to and from JSON for LoganSquare using Jackson tokens. parse walks
 * one object and passes each key and its value to parseField, which fills one string and two
 * booleans. serialize writes them back under the same keys and leaves out the string when it is
 * null.
 */
package com.ixverix.android.sdk.settings.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `PointConversionOptions$$JsonObjectMapper` : JsonMapper<PointConversionOptions>() {

    override fun parse(jsonParser: JsonParser): PointConversionOptions? {
        val instance = PointConversionOptions()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        // skipChildren steps over unknown keys whose values are objects or arrays, so the next
        // pass again lands on a key or the closing brace.
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: PointConversionOptions?, fieldName: String?, jsonParser: JsonParser) {
        if ("unlockedRewardInStoreRedemptionFlow" == fieldName) {
            // JSON null gives null and leaves the property unset. The booleans below fall back to
            // false when the token can't be read as one.
            instance!!.unlockedRewardInStoreRedemptionFlow = jsonParser.getValueAsString(null)
        } else if ("unlockedRewardRedemptionInOrderEnabled" == fieldName) {
            instance!!.unlockedRewardRedemptionInOrderEnabled = jsonParser.valueAsBoolean
        } else if ("unlockedRewardRedemptionOutsideOrderEnabled" == fieldName) {
            instance!!.unlockedRewardRedemptionOutsideOrderEnabled = jsonParser.valueAsBoolean
        }
    }

    override fun serialize(`object`: PointConversionOptions?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Leaving out a null string means that parsing the output leaves it null again, matching
        // the object that was written.
        if (`object`!!.unlockedRewardInStoreRedemptionFlow != null) {
            jsonGenerator.writeStringField("unlockedRewardInStoreRedemptionFlow", `object`!!.unlockedRewardInStoreRedemptionFlow)
        }
        jsonGenerator.writeBooleanField("unlockedRewardRedemptionInOrderEnabled", `object`!!.unlockedRewardRedemptionInOrderEnabled)
        jsonGenerator.writeBooleanField("unlockedRewardRedemptionOutsideOrderEnabled", `object`!!.unlockedRewardRedemptionOutsideOrderEnabled)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
