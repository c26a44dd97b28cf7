/*
 * Reads and writes SharedResources as JSON: a data array of Resource objects and a paging string.
 * parse steps through the object's keys and passes each value to parseField. parseField builds the
 * list with the shared Resource mapper. serialize writes the list and paging back, omitting
 * whichever is null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * LoganSquare mapper for [SharedResources]; LoganSquare finds it by its class name.
 */
class `SharedResources$$JsonObjectMapper` : JsonMapper<SharedResources>() {

    companion object {
        /**
         * Resolved once per class load and shared by parsing and serializing of every data
         * element.
         */
        private val resourceMapper = LoganSquare.mapperFor(Resource::class.java)
    }

    override fun parse(jp: JsonParser): SharedResources? {
        val sharedResources = SharedResources()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Input that is not an object, such as JSON null, produces null instead of an empty
        // SharedResources.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(sharedResources, fieldName, jp)
            jp.skipChildren()
        }
        return sharedResources
    }

    override fun parseField(sharedResources: SharedResources, fieldName: String?, jp: JsonParser) {
        if ("data" == fieldName) {
            // Any non-array value, JSON null included, sets data to null. An empty array gives an
            // empty list. Non-object elements become null entries.
            if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<Resource?>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(resourceMapper.parse(jp))
                }
                sharedResources.data = collection
            } else {
                sharedResources.data = null
            }
        } else if ("paging" == fieldName) {
            // A paging value that is an object is read as null, and the loop in parse then skips
            // past its contents.
            sharedResources.paging = jp.getValueAsString(null)
        }
    }

    override fun serialize(sharedResources: SharedResources, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        val list = sharedResources.data
        if (list != null) {
            jgen.writeFieldName("data")
            jgen.writeStartArray()
            for (dataItem in list) {
                // Null entries are left out, so a list read back from [{…}, null] is written with
                // a single element.
                if (dataItem != null) {
                    resourceMapper.serialize(dataItem, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (sharedResources.paging != null) {
            jgen.writeStringField("paging", sharedResources.paging)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
