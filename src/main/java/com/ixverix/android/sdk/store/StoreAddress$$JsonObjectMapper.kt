/*
 * Converts a StoreAddress to and from a JSON object of nine string fields, using Jackson's
 * streaming parser and generator. parse moves onto the object, then for each field name steps to
 * its value and lets parseField store it. serialize writes the fields in alphabetical key order.
 * All three methods declare IOException and pass Jackson's failures on to the caller.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * Null strings are left out when writing.
 */
class `StoreAddress$$JsonObjectMapper` : JsonMapper<StoreAddress>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): StoreAddress? {
        val instance = StoreAddress()
        // An untouched parser has no current token, so one is read first; a parser already on the
        // object is left in place.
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
            // Skips an object or array value whole, so an unexpected nested value under any key
            // cannot derail the loop; after a scalar it does nothing.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: StoreAddress, fieldName: String?, jp: JsonParser) {
        // Unknown keys are ignored. A numeric postalCode such as 12345 is stored as the text
        // "12345", and JSON null stores null.
        when (fieldName) {
            "city" -> instance.city = jp.getValueAsString(null)
            "countryCode" -> instance.countryCode = jp.getValueAsString(null)
            "countrySubdivisionCode" -> instance.countrySubdivisionCode = jp.getValueAsString(null)
            "county" -> instance.county = jp.getValueAsString(null)
            "line1" -> instance.line1 = jp.getValueAsString(null)
            "line2" -> instance.line2 = jp.getValueAsString(null)
            "line3" -> instance.line3 = jp.getValueAsString(null)
            "postalCode" -> instance.postalCode = jp.getValueAsString(null)
            "state" -> instance.state = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: StoreAddress, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        `object`.city?.let { jgen.writeStringField("city", it) }
        `object`.countryCode?.let { jgen.writeStringField("countryCode", it) }
        `object`.countrySubdivisionCode?.let { jgen.writeStringField("countrySubdivisionCode", it) }
        `object`.county?.let { jgen.writeStringField("county", it) }
        `object`.line1?.let { jgen.writeStringField("line1", it) }
        `object`.line2?.let { jgen.writeStringField("line2", it) }
        `object`.line3?.let { jgen.writeStringField("line3", it) }
        `object`.postalCode?.let { jgen.writeStringField("postalCode", it) }
        `object`.state?.let { jgen.writeStringField("state", it) }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
