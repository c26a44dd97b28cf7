/*
 * Reads and writes ReferralOptions as a JSON object with the single flag profileReferralUIEnabled.
 * It uses LoganSquare's JsonMapper hooks: parse walks the object's fields and hands each one to
 * parseField, and serialize writes the flag back.
 */
package com.ixverix.android.sdk.settings.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `ReferralOptions$$JsonObjectMapper` : JsonMapper<ReferralOptions>() {

    override fun parse(jsonParser: JsonParser): ReferralOptions? {
        val instance = ReferralOptions()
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

    override fun parseField(instance: ReferralOptions, fieldName: String?, jsonParser: JsonParser) {
        if ("profileReferralUIEnabled" == fieldName) {
            // valueAsBoolean turns a JSON null into false, so an explicit null and a missing key
            // give the same result.
            instance.profileReferralUIEnabled = jsonParser.valueAsBoolean
        }
    }

    override fun serialize(`object`: ReferralOptions, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Written even when false, so the output always carries this key.
        jsonGenerator.writeBooleanField("profileReferralUIEnabled", `object`.profileReferralUIEnabled)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
