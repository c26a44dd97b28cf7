/*
 * Reads and writes ContactInfo JSON for LoganSquare: a data array of ContactInfoData entries plus
 * a paging string. parse steps through the object's fields and passes each one to parseField,
 * which builds the data list by handing every element to the ContactInfoData mapper kept in the
 * companion. serialize emits only the non-null fields and writes each data entry as a complete
 * nested object.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `ContactInfo$$JsonObjectMapper` : JsonMapper<ContactInfo>() {
    override fun parse(parser: JsonParser): ContactInfo? {

        val instance = ContactInfo()
        if (parser.currentToken == null) {
            parser.nextToken()
        }

        // A value that is not an object is passed over and the method returns null without reading
        // past that value.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            // Steps off the FIELD_NAME so parseField sees the value token.
            parser.nextToken()

            parseField(instance, fieldName, parser)
            // Skips any object or array value under a key parseField does not know, so the loop
            // resumes at the next FIELD_NAME or END_OBJECT.
            parser.skipChildren()
        }

        return instance
    }

    override fun parseField(instance: ContactInfo, fieldName: String?, parser: JsonParser) {
        when {
            "data" == fieldName -> if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection1 = ArrayList<ContactInfoData>()
                // Loops until the array closes; an empty data array yields an empty list, not
                // null.
                while (parser.nextToken() !== JsonToken.END_ARRAY) {
                    val item1 = Companion.contactInfoDataMapper.parse(parser)
                    collection1.add(item1)
                }
                instance.data = collection1
            } else {
                // Covers a JSON null or a scalar under data.
                instance.data = null
            }
            "paging" == fieldName -> instance.paging = parser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: ContactInfo, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`.data != null) {
            jsonGenerator.writeFieldName("data")
            jsonGenerator.writeStartArray()

            val arrayList = `object`.data!!
            for (contactInfoData in arrayList) {
                if (contactInfoData != null) {
                    // Passing true makes the nested mapper write its own braces around each entry.
                    Companion.contactInfoDataMapper.serialize(contactInfoData, jsonGenerator, true)
                }
            }

            jsonGenerator.writeEndArray()
        }
        // A null paging leaves the key out entirely instead of writing a JSON null.
        if (`object`.paging != null) {
            jsonGenerator.writeStringField("paging", `object`.paging)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Shared by parseField and serialize for every data element.
         */
        private val contactInfoDataMapper = LoganSquare.mapperFor(ContactInfoData::class.java)
    }
}
