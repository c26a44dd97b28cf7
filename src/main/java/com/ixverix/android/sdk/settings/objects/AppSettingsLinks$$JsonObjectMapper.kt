/*
 * Converts AppSettingsLinks to and from JSON as a LoganSquare JsonMapper, in the same pattern as
 * the other settings mappers: parse steps through an object's fields and passes each value to
 * parseField, and serialize writes them back. The data array is read and written one element at a
 * time through the shared AppSettingsLinksData mapper, while paging is kept as a plain string.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException
import java.util.ArrayList

class `AppSettingsLinks$$JsonObjectMapper` : JsonMapper<AppSettingsLinks>() {

    companion object {
        private val linksDataMapper = LoganSquare.mapperFor(AppSettingsLinksData::class.java)
    }

    @Throws(IOException::class)
    override fun parse(parser: com.fasterxml.jackson.core.JsonParser): AppSettingsLinks? {
        val instance = AppSettingsLinks()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken !== JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each pass reads a field name, steps to its value and fills it. It then skips any nested
        // object or array that parseField left unread, such as the value of an unknown field.
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(obj: AppSettingsLinks?, fieldName: String?, parser: com.fasterxml.jackson.core.JsonParser) {
        if ("data" == fieldName) {
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection = ArrayList<com.ixverix.android.sdk.settings.objects.AppSettingsLinksData>()
                while (parser.nextToken() !== JsonToken.END_ARRAY) {
                    collection.add(linksDataMapper.parse(parser))
                }
                obj!!.data = collection
            } else {
                obj!!.data = null
            }
        } else if ("paging" == fieldName) {
            // paging is only read as a scalar. An object or array value gives null here, and parse
            // then skips that value.
            obj!!.paging = parser.getValueAsString(null)
        }
    }

    override fun serialize(obj: AppSettingsLinks?, generator: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        // Null data or paging is left out rather than written as JSON null. Null list elements are
        // skipped.
        if (obj!!.data != null) {
            generator.writeFieldName("data")
            generator.writeStartArray()
            for (lObject in obj.data!!) {
                if (lObject != null) {
                    linksDataMapper.serialize(lObject, generator, true)
                }
            }
            generator.writeEndArray()
        }
        if (obj.paging != null) {
            generator.writeStringField("paging", obj.paging)
        }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
