/*
 * Converts InStoreLoyaltyOptions to and from JSON for LoganSquare, using Jackson's streaming
 * parser and generator. parse confirms the stream is at an object and walks its keys, passing each
 * value to parseField, which sets one of four boolean properties. serialize writes the same four
 * keys back, so output parses to the same values.
 */
package com.ixverix.android.sdk.settings.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `InStoreLoyaltyOptions$$JsonObjectMapper` : JsonMapper<InStoreLoyaltyOptions>() {

    override fun parse(jsonParser: JsonParser): InStoreLoyaltyOptions? {
        val instance = InStoreLoyaltyOptions()
        // A fresh parser has no current token yet. When an outer mapper calls this, the parser is
        // already on the value's first token, so there is no advance.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // A JSON null or any non-object value returns null. skipChildren steps over an array so
        // the caller's position stays aligned.
        if (jsonParser.currentToken !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: InStoreLoyaltyOptions?, fieldName: String?, jsonParser: JsonParser) {
        if ("disableInStoreRedemption" == fieldName) {
            // valueAsBoolean reads a nonzero number as true and falls back to false for tokens it
            // can't convert, so 1 gives true and null gives false.
            instance!!.disableInStoreRedemption = jsonParser.valueAsBoolean
        } else if ("displayMemberCheckinTokenQrCode" == fieldName) {
            instance!!.displayMemberCheckinTokenQrCode = jsonParser.valueAsBoolean
        } else if ("displayMemberCheckinTokenText" == fieldName) {
            instance!!.displayMemberCheckinTokenText = jsonParser.valueAsBoolean
        } else if ("startOrderFromOffer" == fieldName) {
            instance!!.startOrderFromOffer = jsonParser.valueAsBoolean
        }
    }

    /**
     * Every property is written, because none is nullable. A null object fails at the first !!.
     */
    override fun serialize(`object`: InStoreLoyaltyOptions?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeBooleanField("disableInStoreRedemption", `object`!!.disableInStoreRedemption)
        jsonGenerator.writeBooleanField("displayMemberCheckinTokenQrCode", `object`.displayMemberCheckinTokenQrCode)
        jsonGenerator.writeBooleanField("displayMemberCheckinTokenText", `object`.displayMemberCheckinTokenText)
        jsonGenerator.writeBooleanField("startOrderFromOffer", `object`.startOrderFromOffer)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
