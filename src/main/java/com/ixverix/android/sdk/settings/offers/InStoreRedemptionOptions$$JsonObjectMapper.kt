/*
 * Maps InStoreRedemptionOptions to and from JSON with Jackson streaming calls under LoganSquare's
 * JsonMapper contract. parse walks the object's fields and hands each value to parseField, which
 * sets the matching property, and serialize writes the same four fields back out.
 */
package com.ixverix.android.sdk.settings.offers

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `InStoreRedemptionOptions$$JsonObjectMapper` : JsonMapper<InStoreRedemptionOptions>() {
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): InStoreRedemptionOptions? {
        val instance = InStoreRedemptionOptions()
        // A parser that has not started has no current token yet, so it is advanced once to reach
        // the first one.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Anything but an object, such as JSON null or an array, is skipped whole and yields null
        // rather than a default instance.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // If the value was an object or array that parseField did not read, this skips to its
            // end so the loop resumes at the next field name, and unknown keys are ignored this
            // way.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: InStoreRedemptionOptions?, fieldName: String, jsonParser: JsonParser) {
        if ("displayRedemptionCodeText" == fieldName) {
            instance!!.displayRedemptionCodeText = jsonParser.valueAsBoolean
        } else if ("displayRedemptionQrCode" == fieldName) {
            instance!!.displayRedemptionQrCode = jsonParser.valueAsBoolean
        } else if ("redemptionCodeDisplayTime" == fieldName) {
            // A JSON null leaves the property null, and the time is kept as raw text.
            instance!!.redemptionCodeDisplayTime = jsonParser.getValueAsString(null)
        } else if ("refreshRedemptionCodeOnExpirationEnabled" == fieldName) {
            instance!!.refreshRedemptionCodeOnExpirationEnabled = jsonParser.valueAsBoolean
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: InStoreRedemptionOptions?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeBooleanField("displayRedemptionCodeText", instance!!.displayRedemptionCodeText)
        jsonGenerator.writeBooleanField("displayRedemptionQrCode", instance.displayRedemptionQrCode)
        // A null display time is left out rather than written as null, so parsing the output
        // restores null from the class default.
        if (instance.redemptionCodeDisplayTime != null) {
            jsonGenerator.writeStringField("redemptionCodeDisplayTime", instance.redemptionCodeDisplayTime)
        }
        jsonGenerator.writeBooleanField("refreshRedemptionCodeOnExpirationEnabled", instance.refreshRedemptionCodeOnExpirationEnabled)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

}
