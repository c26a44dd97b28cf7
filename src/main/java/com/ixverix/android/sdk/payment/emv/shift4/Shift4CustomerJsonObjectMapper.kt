/*
 * Maps Shift4Customer to and from a JSON object holding firstName and lastName strings. parse
 * checks for an opening brace and feeds each key to parseField, which copies only those two names.
 * serialize writes back the ones that are non-null. I/O errors from the parser or generator
 * propagate to the caller as IOException.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `Shift4Customer$$JsonObjectMapper` : JsonMapper<Shift4Customer>() {
    /**
     * Returns null, not an empty customer, when the current value is not an object.
     */
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): Shift4Customer? {
        val instance = Shift4Customer()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Each iteration moves from a field name onto its value, dispatches it, and then skips any
        // nested structure left unread.
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    /**
     * A number or boolean value is kept as its text, and JSON null, an object or an array stores
     * null.
     */
    @Throws(IOException::class)
    override fun parseField(instance: Shift4Customer, fieldName: String?, jp: JsonParser) {
        if ("firstName".equals(fieldName)) {
            instance.firstName = jp.getValueAsString(null)
        } else if ("lastName".equals(fieldName)) {
            instance.lastName = jp.getValueAsString(null)
        }
    }

    /**
     * Null names are left out, so a customer with only a lastName serializes to a single-key
     * object.
     */
    @Throws(IOException::class)
    override fun serialize(obj: Shift4Customer, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (obj.firstName != null) {
            jsonGenerator.writeStringField("firstName", obj.firstName)
        }
        if (obj.lastName != null) {
            jsonGenerator.writeStringField("lastName", obj.lastName)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
