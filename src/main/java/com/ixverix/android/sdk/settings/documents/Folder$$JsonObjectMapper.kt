/*
 * Reads and writes a Folder as a JSON object whose only recognised key is termsOfService,
 * following the LoganSquare JsonMapper contract. parse walks the object's fields and hands each
 * one to parseField, which fills the instance, while serialize writes the key only when its value
 * is non-null.
 */
package com.ixverix.android.sdk.settings.documents

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Folder$$JsonObjectMapper` : JsonMapper<Folder>() {
    override fun parse(jp: JsonParser): Folder? {
        val instance = Folder()
        // A fresh parser has no current token yet, so it is moved onto the first token before the
        // type check.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Any non-object value, such as JSON null or an array, is skipped whole and yields null
        // rather than an empty Folder.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val currentName = jp.currentName
            jp.nextToken()
            parseField(instance, currentName, jp)
            // Passes over the value of an unrecognised key that is an object or array; after a
            // plain string it has no effect.
            jp.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Folder, fieldName: String?, jp: JsonParser) {
        if ("termsOfService" == fieldName) {
            instance.termsOfService = jp.getValueAsString(null)
        }
    }

    override fun serialize(
        `object`: Folder,
        jgen: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (`object`.termsOfService != null) {
            jgen.writeStringField("termsOfService", `object`.termsOfService)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
