/*
 * Converts a Link to and from a JSON object with the keys displayName, sortOrder and link, where
 * the link key fills the url property. parse checks that the reader sits on an object, then passes
 * each field value to parseField, which sets the matching property. serialize writes the same keys
 * back, and sortOrder is written every time.
 */
package com.ixverix.android.sdk.settings.links

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `Link$$JsonObjectMapper` : JsonMapper<Link>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): Link? {

        val instance = Link()
        if (jp.currentToken == null) {
            jp.nextToken()
        }

        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        // After parseField runs, skipChildren jumps past any object or array value it did not
        // consume. Without it, an unknown field such as "extra":{"a":1} would have "a" read as a
        // field of the link.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()

            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: Link, fieldName: String, jp: JsonParser) {
        when {
            "displayName" == fieldName -> instance.displayName = jp.getValueAsString(null)
            "sortOrder" == fieldName -> instance.sortOrder = jp.valueAsInt
            "link" == fieldName -> instance.url = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(link: Link, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        if (link.displayName != null) {
            jgen.writeStringField("displayName", link.displayName)
        }

        jgen.writeNumberField("sortOrder", link.sortOrder)
        if (link.url != null) {
            jgen.writeStringField("link", link.url)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
