/*
 * Gives Shift4Amex a JsonMapper that keeps nothing from the JSON, so parseField has no work to do.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * Shift4Amex has no fields, so its content is skipped when read and written as an empty object.
 */
class `Shift4Amex$$JsonObjectMapper` : JsonMapper<Shift4Amex>() {
    override fun parse(jp: JsonParser): Shift4Amex? {
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Anything but an object, such as null, is skipped and gives null.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Skips to the object's closing brace, passing over any nested content.
        jp.skipChildren()
        return Shift4Amex()
    }

    override fun parseField(instance: Shift4Amex, fieldName: String?, jp: JsonParser) {
    }

    override fun serialize(instance: Shift4Amex, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        // With writeStartAndEnd false, nothing at all is written.
        if (writeStartAndEnd) {
            generator.writeStartObject()
            generator.writeEndObject()
        }
    }
}
