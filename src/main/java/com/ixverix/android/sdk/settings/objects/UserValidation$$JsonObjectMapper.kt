/*
 * Converts UserValidation to and from JSON with Jackson's streaming API. parse steps through the
 * object's fields and passes each value to parseField. The platformTypes array is read there
 * element by element up to its END_ARRAY, so the skipChildren call that follows in parse has
 * nothing left to skip. serialize writes the same four keys.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `UserValidation$$JsonObjectMapper` : JsonMapper<UserValidation>() {

    override fun parse(jsonParser: JsonParser): UserValidation? {
        val instance = UserValidation()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: UserValidation, fieldName: String?, jsonParser: JsonParser) {
        // isRequired uses valueAsBoolean, so a missing key leaves false, and a value such as 1 or
        // the string "true" reads as true.
        when (fieldName) {
            "property" -> instance.property = jsonParser.getValueAsString(null)
            "displayName" -> instance.displayName = jsonParser.getValueAsString(null)
            "isRequired" -> instance.required = jsonParser.valueAsBoolean
            "platformTypes" -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<String>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Null elements are dropped and numbers are kept as text, so ["ios", null, 7]
                    // becomes ["ios", "7"].
                    jsonParser.getValueAsString(null)?.let { list.add(it) }
                }
                instance.platformTypes = list
            } else {
                // A JSON null or any other non-array value clears the list; an absent key leaves
                // it at its default of null.
                instance.platformTypes = null
            }
        }
    }

    override fun serialize(`object`: UserValidation, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.property?.let { jsonGenerator.writeStringField("property", it) }
        `object`.displayName?.let { jsonGenerator.writeStringField("displayName", it) }
        // isRequired is always written, even when false, while null strings and a null list are
        // left out.
        jsonGenerator.writeBooleanField("isRequired", `object`.required)
        `object`.platformTypes?.let { platformTypes ->
            jsonGenerator.writeFieldName("platformTypes")
            jsonGenerator.writeStartArray()
            for (platformType in platformTypes) {
                jsonGenerator.writeString(platformType)
            }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
