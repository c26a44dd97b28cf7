/*
 * Converts LoyaltyMetaData to and from JSON for LoganSquare with Jackson's streaming API. parse
 * reads one object key by key through parseField, which sets one of four properties. serialize
 * writes the strings only when non-null and the boolean every time.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `LoyaltyMetaData$$JsonObjectMapper` : JsonMapper<LoyaltyMetaData>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): LoyaltyMetaData? {
        val instance = LoyaltyMetaData()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // A non-object value returns null; an unknown nested value under a key is skipped by the
        // skipChildren call in the loop.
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

    @Throws(IOException::class)
    override fun parseField(instance: LoyaltyMetaData, fieldName: String, jsonParser: JsonParser) {
        when {
            "checkInButtonCta".equals(fieldName) -> instance.checkInButtonCta = jsonParser.getValueAsString(null)
            "hasNextTier".equals(fieldName) -> instance.hasNextTier = jsonParser.getValueAsBoolean()
            "message".equals(fieldName) -> instance.message = jsonParser.getValueAsString(null)
            "messageNoNextTier".equals(fieldName) -> instance.messageNoNextTier = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: LoyaltyMetaData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (`object`.checkInButtonCta != null) {
            jsonGenerator.writeStringField("checkInButtonCta", `object`.checkInButtonCta)
        }

        // Written even when false, since a primitive has no unset state.
        jsonGenerator.writeBooleanField("hasNextTier", `object`.hasNextTier)

        if (`object`.message != null) {
            jsonGenerator.writeStringField("message", `object`.message)
        }

        if (`object`.messageNoNextTier != null) {
            jsonGenerator.writeStringField("messageNoNextTier", `object`.messageNoNextTier)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
