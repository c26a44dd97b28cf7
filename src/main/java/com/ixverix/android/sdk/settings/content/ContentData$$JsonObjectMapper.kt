/*
 * Maps ContentData to and from JSON, handling the string fields itself and delegating the nested
 * metadata object to the LoganSquare mapper for MetaData. Two properties use different JSON keys:
 * metaData is stored as metadata and type as contentType. The same pairs appear in both parseField
 * and serialize.
 */
package com.ixverix.android.sdk.settings.content

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `ContentData$$JsonObjectMapper` : JsonMapper<ContentData>() {
    companion object {
        /**
         * This mapper is looked up once, when the companion is initialized, and is shared by every
         * instance of this class.
         */
        private val metaDataMapper = LoganSquare.mapperFor(MetaData::class.java)
    }

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): ContentData? {
        val instance = ContentData()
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

    @Throws(IOException::class)
    override fun parseField(obj: ContentData, fieldName: String?, jsonParser: JsonParser) {
        if ("description" == fieldName) {
            obj.description = jsonParser.getValueAsString(null)
        } else if ("metadata" == fieldName) {
            // The nested mapper is handed the parser positioned on the metadata value. Whatever it
            // leaves unread of an object or array is then skipped by parse.
            obj.metaData = metaDataMapper.parse(jsonParser)
        } else if ("title" == fieldName) {
            obj.title = jsonParser.getValueAsString(null)
        } else if ("contentType" == fieldName) {
            obj.type = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: ContentData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (obj.description != null) {
            jsonGenerator.writeStringField("description", obj.description)
        }
        if (obj.metaData != null) {
            // The key is written here, and the nested mapper then writes the value with its own
            // braces, which is why true is passed.
            jsonGenerator.writeFieldName("metadata")
            metaDataMapper.serialize(obj.metaData, jsonGenerator, true)
        }
        if (obj.title != null) {
            jsonGenerator.writeStringField("title", obj.title)
        }
        if (obj.type != null) {
            jsonGenerator.writeStringField("contentType", obj.type)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
