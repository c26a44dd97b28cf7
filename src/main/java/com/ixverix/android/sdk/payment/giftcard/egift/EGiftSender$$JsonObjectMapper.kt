/*
 * Maps EGiftSender to and from JSON. parse walks the object's fields and routes each one through
 * parseField, while serialize writes only the fields that are non-null. The phone property travels
 * under the JSON key primarySmsNumber in both directions, so renaming either side breaks the
 * pairing. The other three keys match their property names.
 */
package com.ixverix.android.sdk.payment.giftcard.egift

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `EGiftSender$$JsonObjectMapper` : JsonMapper<EGiftSender>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): EGiftSender? {
        val instance = EGiftSender()
        // When the parser has not yet been advanced, as on a fresh stream, its current token is
        // null, so one step is taken to reach the first token.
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
            // If a value was an object or array that parseField did not consume, this skips past
            // its closing token so the next loop pass lands on a field name.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(obj: EGiftSender, fieldName: String?, jsonParser: JsonParser) {
        if ("email" == fieldName) {
            obj.email = jsonParser.getValueAsString(null)
        } else if ("firstName" == fieldName) {
            obj.firstName = jsonParser.getValueAsString(null)
        } else if ("lastName" == fieldName) {
            obj.lastName = jsonParser.getValueAsString(null)
        } else if ("primarySmsNumber" == fieldName) {
            obj.phone = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: EGiftSender, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (obj.email != null) {
            jsonGenerator.writeStringField("email", obj.email)
        }
        if (obj.firstName != null) {
            jsonGenerator.writeStringField("firstName", obj.firstName)
        }
        if (obj.lastName != null) {
            jsonGenerator.writeStringField("lastName", obj.lastName)
        }
        if (obj.phone != null) {
            jsonGenerator.writeStringField("primarySmsNumber", obj.phone)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
