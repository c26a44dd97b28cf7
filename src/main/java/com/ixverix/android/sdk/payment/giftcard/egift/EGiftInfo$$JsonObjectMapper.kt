/*
 * Converts between JSON objects and EGiftInfo instances for LoganSquare. parse reads an object
 * token by token and hands each key to parseField, while serialize writes the non-null fields back
 * under the same keys. Keys other than cardNumber and pin are skipped on input. A null field is
 * left out of the output, so it comes back as null after a round trip.
 */
package com.ixverix.android.sdk.payment.giftcard.egift

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `EGiftInfo$$JsonObjectMapper` : JsonMapper<EGiftInfo>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): EGiftInfo? {
        val instance = EGiftInfo()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // If the stream begins with anything other than an object, such as a null or an array,
        // that value is skipped whole and the result is null rather than an empty instance.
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
    override fun parseField(obj: EGiftInfo, fieldName: String?, jsonParser: JsonParser) {
        if ("cardNumber" == fieldName) {
            obj.cardNumber = jsonParser.getValueAsString(null)
        } else if ("pin" == fieldName) {
            obj.pin = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: EGiftInfo, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (obj.cardNumber != null) {
            jsonGenerator.writeStringField("cardNumber", obj.cardNumber)
        }
        if (obj.pin != null) {
            jsonGenerator.writeStringField("pin", obj.pin)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
