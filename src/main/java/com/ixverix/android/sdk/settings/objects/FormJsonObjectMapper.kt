/*
 * Maps a Form to and from JSON, where formId holds the id and formName holds the name. parseField
 * assigns whichever of these keys arrives and ignores the rest. serialize always writes formId but
 * writes formName only when the name is set.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `Form$$JsonObjectMapper` : JsonMapper<Form>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): Form? {

        val instance = Form()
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
    override fun parseField(instance: Form, fieldName: String, jp: JsonParser) {
        // valueAsInt converts a numeric string such as "12" to 12. It falls back to 0 for text,
        // null, objects or arrays it cannot convert.
        when {
            "formId" == fieldName -> instance.id = jp.valueAsInt
            "formName" == fieldName -> instance.name = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(form: Form, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        jgen.writeNumberField("formId", form.id)
        if (form.name != null) {
            jgen.writeStringField("formName", form.name)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
