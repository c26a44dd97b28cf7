/*
 * Reads and writes PmsInquireError as JSON through LoganSquare. parse drives parseField once per
 * key, and serialize emits the fields in a fixed order. message and reasonCode are optional on
 * output, whereas shouldReverse is always written.
 */
package com.ixverix.android.sdk.payment.roomcharge

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `PmsInquireError$$JsonObjectMapper` : JsonMapper<PmsInquireError>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): PmsInquireError? {
        val instance = PmsInquireError()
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

    /**
     * A key that matches none of the branches is ignored, and a repeated key overwrites the
     * earlier value.
     */
    @Throws(IOException::class)
    override fun parseField(obj: PmsInquireError, fieldName: String?, jsonParser: JsonParser) {
        if ("message" == fieldName) {
            obj.message = jsonParser.getValueAsString(null)
        } else if ("reasonCode" == fieldName) {
            obj.reasonCode = jsonParser.getValueAsString(null)
        } else if ("shouldReverse" == fieldName) {
            // getValueAsBoolean yields true for a JSON true, a nonzero integer or the string
            // "true". It yields false for a null or unconvertible value, so a malformed flag reads
            // as false rather than failing.
            obj.shouldReverse = jsonParser.valueAsBoolean
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: PmsInquireError, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (obj.message != null) {
            jsonGenerator.writeStringField("message", obj.message)
        }
        if (obj.reasonCode != null) {
            jsonGenerator.writeStringField("reasonCode", obj.reasonCode)
        }
        // This is written even when false, so the output always carries this key.
        jsonGenerator.writeBooleanField("shouldReverse", obj.shouldReverse)

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
