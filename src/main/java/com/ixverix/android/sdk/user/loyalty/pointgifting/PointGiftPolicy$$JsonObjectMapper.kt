/*
 * Converts PointGiftPolicy to and from JSON for LoganSquare with Jackson's streaming parser and
 * generator. parse walks one JSON object and hands each field's value to parseField, which copies
 * only the three known keys into the policy and ignores the rest; serialize writes the same three
 * keys back.
 */
package com.ixverix.android.sdk.user.loyalty.pointgifting

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name
class `PointGiftPolicy$$JsonObjectMapper` : JsonMapper<PointGiftPolicy>() {
    override fun parse(parser: JsonParser): PointGiftPolicy? {
        val instance = PointGiftPolicy()
        // A parser that has not been advanced has no current token, so step onto the first one
        // before checking for an object.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Anything other than an object, such as a JSON null or an array, is skipped whole and
        // yields null rather than an empty policy.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // After a scalar this does nothing; for an unknown field holding an object or array it
            // jumps past the nested value so the loop resumes at the next field name.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(policy: PointGiftPolicy, fieldName: String?, parser: JsonParser) {
        if ("isActive" == fieldName) {
            policy.active = parser.getValueAsBoolean()
        }
        else if ("maxPointsPerGift" == fieldName) {
            policy.maxPointsPerGift = parser.getValueAsInt()
        }
        else if ("minPointsPerGift" == fieldName) {
            policy.minPointsPerGift = parser.getValueAsInt()
        }
    }

    /**
     * Passing false for writeStartAndEnd lets a caller write these fields into an object it has
     * already opened.
     */
    override fun serialize(`object`: PointGiftPolicy, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        generator.writeBooleanField("isActive", `object`.active)
        generator.writeNumberField("maxPointsPerGift", `object`.maxPointsPerGift)
        generator.writeNumberField("minPointsPerGift", `object`.minPointsPerGift)
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
