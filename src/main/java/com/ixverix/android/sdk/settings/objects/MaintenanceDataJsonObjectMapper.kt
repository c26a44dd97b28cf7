/*
 * Maps MaintenanceData to and from JSON whose keys differ from the property names: maintenanceCode
 * fills code, message fills displayText, title fills displayTitle and url fills url. parse
 * confirms the reader is on an object and routes each field through parseField. serialize writes
 * the same four keys back and skips any property that is null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `MaintenanceData$$JsonObjectMapper` : JsonMapper<MaintenanceData>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): MaintenanceData? {

        val instance = MaintenanceData()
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
    override fun parseField(data: MaintenanceData, fieldName: String, jp: JsonParser) {
        // Keys are matched exactly and case-sensitively, so a key such as "Message" is ignored and
        // displayText keeps its prior value.
        when {
            "maintenanceCode" == fieldName -> data.code = jp.getValueAsString(null)
            "message" == fieldName -> data.displayText = jp.getValueAsString(null)
            "title" == fieldName -> data.displayTitle = jp.getValueAsString(null)
            "url" == fieldName -> data.url = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(data: MaintenanceData, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        // Leaving out a null property is not the same as writing null. On parse, a JSON null sets
        // the property to null, while a missing key leaves it as the new instance set it.
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        if (data.code != null) {
            jgen.writeStringField("maintenanceCode", data.code)
        }

        if (data.displayText != null) {
            jgen.writeStringField("message", data.displayText)
        }

        if (data.displayTitle != null) {
            jgen.writeStringField("title", data.displayTitle)
        }

        if (data.url != null) {
            jgen.writeStringField("url", data.url)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
