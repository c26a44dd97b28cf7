/*
 * Reads and writes a LinkList object with a links array, a title and a linkType string, which is
 * stored in the type property. Each links element is parsed through the shared Link mapper. parse
 * walks the object's fields and passes each value to parseField. serialize mirrors that, writing
 * one complete Link object per list element.
 */
package com.ixverix.android.sdk.settings.links

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `LinkList$$JsonObjectMapper` : JsonMapper<LinkList>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): LinkList? {

        val instance = LinkList()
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
    override fun parseField(instance: LinkList, fieldName: String, jp: JsonParser) {
        when {
            "links" == fieldName -> {
                // Any value that is not an array, including JSON null, leaves links null rather
                // than empty. Each loop turn hands the reader, on an element's first token, to the
                // Link mapper, and the next nextToken moves on to the following element or
                // END_ARRAY.
                if (jp.currentToken == JsonToken.START_ARRAY) {
                    val collection = ArrayList<Link>()
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(LINK_OBJECT_MAPPER.parse(jp))
                    }
                    instance.links = collection
                } else {
                    instance.links = null
                }
            }
            "title" == fieldName -> instance.title = jp.getValueAsString(null)
            "linkType" == fieldName -> instance.type = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(linkList: LinkList, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        val links = linkList.links
        if (links != null) {
            jgen.writeFieldName("links")
            jgen.writeStartArray()

            // Null elements are skipped, so the written array can be shorter than the list.
            for (linksElement in links) {
                if (linksElement != null) {
                    LINK_OBJECT_MAPPER.serialize(linksElement, jgen, true)
                }
            }
            jgen.writeEndArray()
        }

        if (linkList.title != null) {
            jgen.writeStringField("title", linkList.title)
        }
        if (linkList.type != null) {
            jgen.writeStringField("linkType", linkList.type)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once when the class is initialized, then shared by every parse and serialize
         * call.
         */
        private val LINK_OBJECT_MAPPER = LoganSquare.mapperFor(Link::class.java)
    }
}
