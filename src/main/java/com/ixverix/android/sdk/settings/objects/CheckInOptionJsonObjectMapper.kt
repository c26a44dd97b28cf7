/*
 * Converts a CheckInOption to and from a JSON object holding displayName, placeholderText,
 * property and the flag isRequired, which is stored in the required property. parse steps through
 * the object's fields and lets parseField assign each one. serialize writes the three strings only
 * when they are set, and writes the flag every time.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `CheckInOption$$JsonObjectMapper` : JsonMapper<CheckInOption>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): CheckInOption? {

        val instance = CheckInOption()
        if (jp.currentToken == null) {
            jp.nextToken()
        }

        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()

            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: CheckInOption, fieldName: String, jp: JsonParser) {
        // valueAsBoolean turns JSON true, a non-zero number or the text "true" into true, and any
        // other value into false. A key missing from the object never reaches this branch, so
        // required keeps whatever value the new instance started with.
        when {
            "displayName" == fieldName -> instance.displayName = jp.getValueAsString(null)
            "placeholderText" == fieldName -> instance.placeholderText = jp.getValueAsString(null)
            "property" == fieldName -> instance.property = jp.getValueAsString(null)
            "isRequired" == fieldName -> instance.required = jp.valueAsBoolean
        }
    }

    @Throws(IOException::class)
    override fun serialize(checkInOption: CheckInOption, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        if (checkInOption.displayName != null) {
            jgen.writeStringField("displayName", checkInOption.displayName)
        }

        if (checkInOption.placeholderText != null) {
            jgen.writeStringField("placeholderText", checkInOption.placeholderText)
        }

        if (checkInOption.property != null) {
            jgen.writeStringField("property", checkInOption.property)
        }

        jgen.writeBooleanField("isRequired", checkInOption.required)
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
