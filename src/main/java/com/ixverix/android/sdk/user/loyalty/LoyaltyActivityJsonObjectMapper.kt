/*
 * Converts LoyaltyActivity objects to and from JSON for LoganSquare, using Jackson's streaming
 * parser and generator. parse walks one JSON object key by key and passes each value to
 * parseField, which sets the matching property. Nested detail objects, and arrays of them, go to
 * one shared LoyaltyActivityDetails mapper. serialize writes the properties back under the same
 * keys and leaves out null ones, so a parse of that output fills the same properties.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `LoyaltyActivity$$JsonObjectMapper` : JsonMapper<LoyaltyActivity>() {

    /**
     * Reads one object starting at the parser's current token, or at the next token if none has
     * been read yet, so it works both on a fresh parser and inside an enclosing array or object.
     */
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): LoyaltyActivity? {
        val instance = LoyaltyActivity()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Any non-object value, such as a JSON null or a string, yields null; skipChildren moves
        // past it if it is an array.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            // Moves from the key to its value, so parseField always sees the value token, never
            // the key.
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // After a known nested value is parsed, the parser sits on its end token and this does
            // nothing; for an unknown key holding an object or array, it skips the whole subtree
            // so the loop resumes at the next key.
            jsonParser.skipChildren()
        }
        return instance
    }

    /**
     * Keys not matched below are ignored, and string values use getValueAsString(null), so a JSON
     * null or non-scalar value becomes null.
     */
    @Throws(IOException::class)
    override fun parseField(instance: LoyaltyActivity, fieldName: String, jsonParser: JsonParser) {
        when {
            "layoutType".equals(fieldName) -> instance.layoutType = jsonParser.getValueAsString(null)
            "leftDetails".equals(fieldName) -> {
                // Each element is handed to the details mapper until the closing bracket; a value
                // that is not an array, such as null, clears the list.
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {

                    val collection = ArrayList<LoyaltyActivityDetails>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(loyaltyActivityDetailsMapper.parse(jsonParser))
                    }
                    instance.leftDetails = collection
                } else {
                    instance.leftDetails = null
                }
            }
            "primaryAchievement".equals(fieldName) -> instance.primaryAchievement = loyaltyActivityDetailsMapper.parse(jsonParser)
            "rightDetails".equals(fieldName) -> {
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {

                    val collection = ArrayList<LoyaltyActivityDetails>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(loyaltyActivityDetailsMapper.parse(jsonParser))
                    }
                    instance.rightDetails = collection
                } else {
                    instance.rightDetails = null
                }
            }
            "title".equals(fieldName) -> instance.title = jsonParser.getValueAsString(null)
        }
    }

    /**
     * With writeStartAndEnd false the fields are written into an object the caller has already
     * opened, so the caller must also close it.
     */
    @Throws(IOException::class)
    override fun serialize(`object`: LoyaltyActivity, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (`object`.layoutType != null) {
            jsonGenerator.writeStringField("layoutType", `object`.layoutType)
        }

        val leftDetails = `object`.leftDetails
        if (leftDetails != null) {
            jsonGenerator.writeFieldName("leftDetails")
            jsonGenerator.writeStartArray()
            // Null entries in the list are dropped, so the written array can be shorter than the
            // list.
            for (loyaltyActivityDetails in leftDetails) {
                if (loyaltyActivityDetails != null) {
                    loyaltyActivityDetailsMapper.serialize(loyaltyActivityDetails, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }

        if (`object`.primaryAchievement != null) {
            jsonGenerator.writeFieldName("primaryAchievement")
            loyaltyActivityDetailsMapper.serialize(`object`.primaryAchievement, jsonGenerator, true)
        }

        val rightDetails = `object`.rightDetails
        if (rightDetails != null) {
            jsonGenerator.writeFieldName("rightDetails")
            jsonGenerator.writeStartArray()
            for (loyaltyActivityDetails in rightDetails) {
                if (loyaltyActivityDetails != null) {
                    loyaltyActivityDetailsMapper.serialize(loyaltyActivityDetails, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }

        if (`object`.title != null) {
            jsonGenerator.writeStringField("title", `object`.title)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * Looked up once and shared by every instance of this mapper for all nested details objects.
     */
    companion object {
        private val loyaltyActivityDetailsMapper = LoganSquare.mapperFor(LoyaltyActivityDetails::class.java)
    }
}
