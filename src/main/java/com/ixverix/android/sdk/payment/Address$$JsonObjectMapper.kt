/*
 * Reads and writes an Address as JSON for LoganSquare through Jackson's streaming API. parse walks
 * the tokens of one object, hands each value to parseField and skips whatever that left unread.
 * serialize writes the fields with or without enclosing braces, so a caller can put them inside an
 * object it opened itself. Unknown keys are ignored when reading.
 */
package com.ixverix.android.sdk.payment

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * Keys are the names in Constants (name, line1, city, state, postalCode, countryCode); null strings
 * are left out when writing.
 */
class `Address$$JsonObjectMapper` : JsonMapper<Address>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): Address? {
        val instance = Address()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Input that is not an object yields null. skipChildren steps past a whole array so the
        // parser ends after it, and does nothing for a scalar.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Moves past an object or array value that parseField did not read, so the next
            // nextToken lands on a field name; an unknown "geo": {...} is skipped whole.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: Address, fieldName: String?, jp: JsonParser) {
        when (fieldName) {
            // A number is read as its text, so "postalCode": 12345 gives "12345", while JSON null,
            // objects and arrays give null.
            Constants.NAME -> instance.name = jp.getValueAsString(null)
            Constants.LINE_1 -> instance.line1 = jp.getValueAsString(null)
            Constants.CITY -> instance.city = jp.getValueAsString(null)
            Constants.STATE -> instance.state = jp.getValueAsString(null)
            Constants.POSTAL_CODE -> instance.postalCode = jp.getValueAsString(null)
            Constants.COUNTRY_CODE -> instance.countryCode = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: Address, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        `object`.name?.let { jgen.writeStringField(Constants.NAME, it) }
        `object`.line1?.let { jgen.writeStringField(Constants.LINE_1, it) }
        `object`.city?.let { jgen.writeStringField(Constants.CITY, it) }
        `object`.state?.let { jgen.writeStringField(Constants.STATE, it) }
        `object`.postalCode?.let { jgen.writeStringField(Constants.POSTAL_CODE, it) }
        `object`.countryCode?.let { jgen.writeStringField(Constants.COUNTRY_CODE, it) }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
