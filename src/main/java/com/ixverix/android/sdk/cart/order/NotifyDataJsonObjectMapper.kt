/*
 * Maps NotifyData, which holds four optional strings, to and from JSON. parse returns null unless
 * the stream is at an object, then reads each field through parseField and skips nested values it
 * does not handle. serialize writes only the non-null strings. An all-null instance therefore
 * becomes an empty object, or no output at all when writeStartAndEnd is false.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `NotifyData$$JsonObjectMapper` : JsonMapper<NotifyData>() {
    override fun parse(parser: JsonParser): NotifyData? {
        val instance = NotifyData()

        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(
        instance: NotifyData?,
        fieldName: String,
        parser: JsonParser,
    ) {

        // Each value goes through getValueAsString(null). Numbers and booleans come back as their
        // text, so a spotNumber of 12 becomes "12", while a JSON null, object or array gives null.
        if ("color" == fieldName) {
            instance!!.color = parser.getValueAsString(null)
        } else if ("make" == fieldName) {
            instance!!.make = parser.getValueAsString(null)
        } else if ("model" == fieldName) {
            instance!!.model = parser.getValueAsString(null)
        } else if ("spotNumber" == fieldName) {
            instance!!.spotNumber = parser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        `object`: NotifyData,
        jsonGenerator: JsonGenerator,
        writeStartAndEnd: Boolean,
    ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (`object`!!.color != null) {
            jsonGenerator.writeStringField("color", `object`!!.color)
        }
        if (`object`!!.make != null) {
            jsonGenerator.writeStringField("make", `object`!!.make)
        }
        if (`object`!!.model != null) {
            jsonGenerator.writeStringField("model", `object`!!.model)
        }
        if (`object`!!.spotNumber != null) {
            jsonGenerator.writeStringField("spotNumber", `object`!!.spotNumber)
        }


        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }


}
