/*
 * Maps Shift4SecurityCode to and from JSON, with result and valid both held as strings. parse
 * checks for an object, walks its keys and copies the two recognized ones through parseField.
 * serialize writes back only the non-null values.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `Shift4SecurityCode$$JsonObjectMapper` : JsonMapper<Shift4SecurityCode>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): Shift4SecurityCode? {
        val instance = Shift4SecurityCode()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // A non-object value yields null; skipChildren consumes an array so the caller's parser
        // stays balanced.
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips the contents of any unrecognized nested value.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * valid is read as text, so a JSON boolean true is stored as "true" and is written back later
     * as the string "true", not as a boolean.
     */
    @Throws(IOException::class)
    override fun parseField(instance: Shift4SecurityCode, fieldName: String?, jp: JsonParser) {
        if ("result".equals(fieldName)) {
            instance.result = jp.getValueAsString(null)
        } else if ("valid".equals(fieldName)) {
            instance.valid = jp.getValueAsString(null)
        }
    }

    /**
     * writeStartAndEnd controls only the braces; the field logic is the same either way.
     */
    @Throws(IOException::class)
    override fun serialize(obj: Shift4SecurityCode, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (obj.result != null) {
            jsonGenerator.writeStringField("result", obj.result)
        }
        if (obj.valid != null) {
            jsonGenerator.writeStringField("valid", obj.valid)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
