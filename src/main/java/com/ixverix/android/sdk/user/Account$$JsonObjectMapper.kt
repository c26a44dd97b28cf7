/*
 * Converts Account objects to and from JSON through LoganSquare's JsonMapper with streaming
 * Jackson calls. parse walks one JSON object and hands each field to parseField. serialize writes
 * the five string fields back under the same keys that the CONNECTED_ACCOUNTS_* values in
 * Constants hold.
 */
package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Account$$JsonObjectMapper` : JsonMapper<Account>() {

    override fun parse(jsonParser: JsonParser): Account? {
        val instance = Account()
        // A fresh parser has no current token yet, so advancing once lets parse start either
        // before reading or while positioned on the opening brace.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Any value other than an object, such as JSON null or an array, is skipped whole and
        // yields null rather than an empty Account.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // After a scalar this does nothing; for an unknown field holding an object or array it
            // jumps to the matching end, so the next nextToken lands on a field name again.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Account, fieldName: String?, jsonParser: JsonParser) {
        if ("connectedAccountType" == fieldName) {
            // getValueAsString(null) gives null for JSON null or a non-scalar value; unknown names
            // match no branch and are ignored, and a repeated name keeps its last value.
            instance.connectedAccountType = jsonParser.getValueAsString(null)
        } else if ("connectedAccountUserId" == fieldName) {
            instance.connectedAccountUserId = jsonParser.getValueAsString(null)
        } else if ("connectedAccountUserName" == fieldName) {
            instance.connectedAccountUserName = jsonParser.getValueAsString(null)
        } else if ("token" == fieldName) {
            instance.token = jsonParser.getValueAsString(null)
        } else if ("tokenExpires" == fieldName) {
            instance.tokenExpires = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: Account, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // With writeStartAndEnd false only the fields are written, so a caller can put them into
        // an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Null fields are left out entirely rather than written as JSON null.
        if (`object`.connectedAccountType != null) {
            jsonGenerator.writeStringField("connectedAccountType", `object`.connectedAccountType)
        }
        if (`object`.connectedAccountUserId != null) {
            jsonGenerator.writeStringField("connectedAccountUserId", `object`.connectedAccountUserId)
        }
        if (`object`.connectedAccountUserName != null) {
            jsonGenerator.writeStringField("connectedAccountUserName", `object`.connectedAccountUserName)
        }
        if (`object`.token != null) {
            jsonGenerator.writeStringField("token", `object`.token)
        }
        if (`object`.tokenExpires != null) {
            jsonGenerator.writeStringField("tokenExpires", `object`.tokenExpires)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
