/*
 * Reads and writes StoreValidation as JSON. parse loops over the object's fields and parseField
 * assigns the four known keys, while serialize writes them back under the same names.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `StoreValidation$$JsonObjectMapper` : JsonMapper<StoreValidation>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): StoreValidation? {
        val `instance`: StoreValidation = StoreValidation()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A non-object value is skipped and gives null rather than a default instance.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName: String? = jp.currentName
            jp.nextToken()
            parseField(`instance`, fieldName, jp)
            jp.skipChildren()
        }
        return `instance`
    }

    /**
     * The amount keys carry the suffix Amount in JSON but map to orderMaximum and orderMinimum.
     * Under Jackson's getValueAs defaults, a string field falls back to null and an amount to 0.0
     * when the value can't be converted.
     */
    override fun parseField(instance: StoreValidation, fieldName: String?, jp: JsonParser?) {
        if ("fulfillmentType".equals(fieldName)) {
            instance.fulfillmentType = jp!!.getValueAsString(null)
        } else if ("menuTypeId".equals(fieldName)) {
            instance.menuTypeId = jp!!.getValueAsString(null)
        } else if ("orderMaximumAmount".equals(fieldName)) {
            instance.orderMaximum = jp!!.valueAsDouble
        } else if ("orderMinimumAmount".equals(fieldName)) {
            instance.orderMinimum = jp!!.valueAsDouble
        }
    }

    override fun serialize(`object`: StoreValidation, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        if (`object`.fulfillmentType != null) {
            jgen.writeStringField("fulfillmentType", `object`.fulfillmentType)
        }
        if (`object`.menuTypeId != null) {
            jgen.writeStringField("menuTypeId", `object`.menuTypeId)
        }
        // Amounts are always written, so an instance that was never given them emits 0.0 for both,
        // while null strings are left out.
        jgen.writeNumberField("orderMaximumAmount", `object`.orderMaximum)

        jgen.writeNumberField("orderMinimumAmount", `object`.orderMinimum)

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
