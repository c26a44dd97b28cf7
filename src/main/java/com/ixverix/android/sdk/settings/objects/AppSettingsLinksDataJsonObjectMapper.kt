/*
 * Maps an AppSettingsLinksData object to and from JSON with four string keys, code, description,
 * link and version, each named like its property. parse confirms the reader is on an object and
 * routes each field through parseField. serialize writes back only the keys whose value is not
 * null, so a null property is left out of the output rather than written as JSON null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `AppSettingsLinksData$$JsonObjectMapper` : JsonMapper<AppSettingsLinksData>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): AppSettingsLinksData? {

        val instance = AppSettingsLinksData()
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
    override fun parseField(instance: AppSettingsLinksData, fieldName: String, jp: JsonParser) {
        // getValueAsString(null) gives the text of any scalar value, and null for JSON null, an
        // object or an array. Keys not listed here fall through untouched.
        when {
            "code" == fieldName -> instance.code = jp.getValueAsString(null)
            "description" == fieldName -> instance.description = jp.getValueAsString(null)
            "link" == fieldName -> instance.link = jp.getValueAsString(null)
            "version" == fieldName -> instance.version = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(data: AppSettingsLinksData, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        // With writeStartAndEnd false, only the fields are written, so a caller can place them
        // inside an object it has already opened.
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        if (data.code != null) {
            jgen.writeStringField("code", data.code)
        }

        if (data.description != null) {
            jgen.writeStringField("description", data.description)
        }

        if (data.link != null) {
            jgen.writeStringField("link", data.link)
        }

        if (data.version != null) {
            jgen.writeStringField("version", data.version)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
