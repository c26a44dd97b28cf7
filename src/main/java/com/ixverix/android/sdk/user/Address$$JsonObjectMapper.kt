/*
 * Converts Address to and from JSON for LoganSquare, as when addAddress or updateAddress serialize
 * an Address. parse reads one object key by key through parseField and passes over nested values
 * and unknown keys. serialize writes the fields in alphabetical key order. With writeStartAndEnd
 * false, only the fields are written, for a caller that has opened the object itself.
 */
package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * The JSON key of active is "isActive"; null strings are left out when writing.
 */
class `Address$$JsonObjectMapper` : JsonMapper<Address>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): Address? {
        val instance = Address()
        // A parser that has not started has no current token; one step moves it onto the value.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A non-object value, JSON null included, is skipped and yields null.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // After a scalar this does nothing; after an object or array it jumps to its closing
            // token, so the next pass starts on a field name.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * getValueAsString(null) keeps null for JSON null and the text of a number, so "postalCode":
     * 12345 becomes "12345".
     */
    @Throws(IOException::class)
    override fun parseField(instance: Address, fieldName: String?, jp: JsonParser) {
        // valueAsBoolean gives true for true, a non-zero integer or the text "true", and false
        // otherwise, JSON null included.
        when (fieldName) {
            "city" -> instance.city = jp.getValueAsString(null)
            "countryCode" -> instance.countryCode = jp.getValueAsString(null)
            "id" -> instance.id = jp.getValueAsString(null)
            "isActive" -> instance.active = jp.valueAsBoolean
            "line1" -> instance.line1 = jp.getValueAsString(null)
            "line2" -> instance.line2 = jp.getValueAsString(null)
            "postalCode" -> instance.postalCode = jp.getValueAsString(null)
            "state" -> instance.state = jp.getValueAsString(null)
            "type" -> instance.type = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: Address, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        `object`.city?.let { jgen.writeStringField("city", it) }
        `object`.countryCode?.let { jgen.writeStringField("countryCode", it) }
        `object`.id?.let { jgen.writeStringField("id", it) }
        // isActive is written even when false, so every output has this key.
        jgen.writeBooleanField("isActive", `object`.active)
        `object`.line1?.let { jgen.writeStringField("line1", it) }
        `object`.line2?.let { jgen.writeStringField("line2", it) }
        `object`.postalCode?.let { jgen.writeStringField("postalCode", it) }
        `object`.state?.let { jgen.writeStringField("state", it) }
        `object`.type?.let { jgen.writeStringField("type", it) }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
