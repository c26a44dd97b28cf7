/*
 * Reads and writes Coupon as JSON for LoganSquare. Only three string fields are handled, and the
 * JSON key defaultImagePath maps to the imageUrl property in both directions.
 */
package com.ixverix.android.sdk.cart.offer

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper"
class `Coupon$$JsonObjectMapper` : JsonMapper<Coupon>() {
    override fun parse(jp: JsonParser): Coupon? {
        val instance = Coupon()
        // A fresh parser is moved onto its first token; a nested call already stands on
        // START_OBJECT.
        if (jp.currentToken == null){
            jp.nextToken()
        }
        // A non-object value is skipped and gives null.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips any unknown object or array value so the loop resumes at the next field name.
            jp.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Coupon, fieldName: String, jp: JsonParser) {
        if ("channelDisplayName" == fieldName) {
            instance.channelDisplayName = jp.getValueAsString(null)
        } else if ("channelName" == fieldName) {
            instance.channelName = jp.getValueAsString(null)
        } else if ("defaultImagePath" == fieldName) {
            // The key and the property differ, so serialize below must use the same key for a
            // round trip to keep imageUrl.
            instance.imageUrl = jp.getValueAsString(null)
        }
    }

    override fun serialize(obj: Coupon, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // Null fields are left out, and a missing key parses back to null, so nulls survive a
        // round trip.
        if (obj.channelDisplayName != null) {
            jgen.writeStringField("channelDisplayName", obj.channelDisplayName)
        }
        if (obj.channelName != null) {
            jgen.writeStringField("channelName", obj.channelName)
        }
        if (obj.imageUrl != null) {
            jgen.writeStringField("defaultImagePath", obj.imageUrl)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
