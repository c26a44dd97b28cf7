/*
 * Maps GroupOrder objects to and from JSON, including a members array whose elements are handed
 * one by one to the GroupMember mapper held in the companion. parse validates the opening object
 * and passes each field to parseField. serialize writes the limits, id, lock flag, members, name,
 * order id and token. It omits null references but always writes the numeric limits and the flag.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `GroupOrder$$JsonObjectMapper` : JsonMapper<GroupOrder>() {
    override fun parse(parser: JsonParser): GroupOrder? {
        val instance = GroupOrder()

        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each pass steps onto a value for parseField. skipChildren then skips any object or array
        // that was left unread, so the loop always resumes at a field name or the closing brace.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(
        instance: GroupOrder?,
        fieldName: String,
        parser: JsonParser,
    ) {

        // The limits come from valueAsInt and valueAsDouble, which give 0 and 0.0 for a null or
        // non-numeric value.
        if ("groupMemberCountLimit" == fieldName) {
            instance!!.groupMemberCountLimit = parser.valueAsInt
        } else if ("groupMemberSubtotalLimit" == fieldName) {
            instance!!.groupMemberSubtotalLimit = parser.valueAsDouble
        } else if ("id" == fieldName) {
            instance!!.id = parser.getValueAsString(null)
        } else if ("isLocked" == fieldName) {
            // The JSON key isLocked maps to the locked property.
            instance!!.locked = parser.valueAsBoolean
        } else if ("members" == fieldName) {
            // A non-array value, such as a JSON null, sets members to null. For an array, each
            // nextToken lands on an element's first token, and the GroupMember mapper reads that
            // element through its closing brace. The next nextToken then reaches either the
            // following element or the array end. A non-object element comes back from that mapper
            // as null and is added as a null entry.
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection = arrayListOf<GroupMember>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(groupMemberMapper.parse(parser))
                }
                instance!!.members = collection
            } else {
                instance!!.members = null
            }
        } else if ("name" == fieldName) {
            instance!!.name = parser.getValueAsString(null)
        } else if ("orderId" == fieldName) {
            instance!!.orderId = parser.getValueAsString(null)
        } else if ("subtotalLimit" == fieldName) {
            instance!!.subtotalLimit = parser.valueAsDouble
        } else if ("token" == fieldName) {
            instance!!.token = parser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        `object`: GroupOrder,
        jsonGenerator: JsonGenerator,
        writeStartAndEnd: Boolean,
    ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        jsonGenerator.writeNumberField("groupMemberCountLimit", `object`!!.groupMemberCountLimit)
        jsonGenerator.writeNumberField("groupMemberSubtotalLimit", `object`!!.groupMemberSubtotalLimit)
        if (`object`!!.id != null) {
            jsonGenerator.writeStringField("id", `object`!!.id)
        }
        jsonGenerator.writeBooleanField("isLocked", `object`!!.locked)
        if (`object`!!.members != null) {
            jsonGenerator.writeFieldName("members")
            jsonGenerator.writeStartArray()

            // Null members are skipped, and each remaining member is written as a complete object
            // with its own braces.
            for (item in `object`!!.members!!) {
                if (item != null) {
                    groupMemberMapper.serialize(item, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }


        if (`object`!!.name != null) {
            jsonGenerator.writeStringField("name", `object`!!.name)
        }
        if (`object`!!.orderId != null) {
            jsonGenerator.writeStringField("orderId", `object`!!.orderId)
        }
        // subtotalLimit, like the two group member limits, is written even when the input lacked
        // it.
        jsonGenerator.writeNumberField("subtotalLimit", `object`!!.subtotalLimit)
        if (`object`!!.token != null) {
            jsonGenerator.writeStringField("token", `object`!!.token)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * Resolved once through LoganSquare when the companion is initialised, then shared by parse
     * and serialize.
     */
    companion object {
        private val groupMemberMapper = LoganSquare.mapperFor(GroupMember::class.java)
    }
}
