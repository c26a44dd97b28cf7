/*
 * Maps GroupMember objects to and from JSON. parse checks for an opening object and feeds each
 * field to parseField, which fills the two strings, the host flag and a list of order item ids
 * read from a JSON array. serialize emits the same keys, dropping null strings and a null list. It
 * always writes the host flag and writes the list as an array of its non-null ids.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `GroupMember$$JsonObjectMapper` : JsonMapper<GroupMember>() {
    /**
     * A value that is not an object is skipped and gives null; otherwise unknown keys are ignored,
     * and nested values they hold are skipped by skipChildren.
     */
    override fun parse(parser: JsonParser): GroupMember? {
        val instance = GroupMember()

        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(
        instance: GroupMember?,
        fieldName: String,
        parser: JsonParser,
    ) {

        if ("displayName" == fieldName) {
            instance!!.displayName = parser.getValueAsString(null)
        } else if ("guestId" == fieldName) {
            instance!!.guestId = parser.getValueAsString(null)
        } else if ("isHost" == fieldName) {
            // The JSON key isHost maps to the host property; a null or non-boolean value reads as
            // false.
            instance!!.host = parser.valueAsBoolean
        } else if ("orderItemIds" == fieldName) {
            // Only a JSON array fills the list; a null or any other value sets it to null. Each
            // element is read as a string, so a null element adds a null entry: ["a", null] gives
            // a two-item list.
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection = arrayListOf<String>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(parser.getValueAsString(null))
                }
                instance!!.orderItemIds = collection
            } else {
                instance!!.orderItemIds = null
            }
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        `object`: GroupMember,
        jsonGenerator: JsonGenerator,
        writeStartAndEnd: Boolean,
    ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (`object`!!.displayName != null) {
            jsonGenerator.writeStringField("displayName", `object`!!.displayName)
        }
        if (`object`!!.guestId != null) {
            jsonGenerator.writeStringField("guestId", `object`!!.guestId)
        }
        jsonGenerator.writeBooleanField("isHost", `object`!!.host)
        if (`object`!!.orderItemIds != null) {
            jsonGenerator.writeFieldName("orderItemIds")
            jsonGenerator.writeStartArray()

            for (item in `object`!!.orderItemIds!!) {
                // Null ids are skipped, so a list parsed from ["a", null] is written back as
                // ["a"], and the array can be shorter than the list.
                if (item != null) {
                    jsonGenerator.writeString(item)
                }
            }
            jsonGenerator.writeEndArray()
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }


}
