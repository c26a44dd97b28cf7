/*
 * Maps PmsInquireResponseItem to and from JSON, with every one of its eleven fields carried as a
 * string. parse checks that the input starts an object, then for each key reads the value and
 * passes it to parseField, which assigns the matching property. serialize writes the non-null
 * properties in alphabetical key order, optionally wrapped in object braces. A JSON number or
 * boolean under any of these keys is turned into its text form by getValueAsString, so for example
 * 500 arrives as "500".
 */
package com.ixverix.android.sdk.payment.roomcharge

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `PmsInquireResponseItem$$JsonObjectMapper` : JsonMapper<PmsInquireResponseItem>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): PmsInquireResponseItem? {
        val instance = PmsInquireResponseItem()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        // Each pass reads the key while the parser is on a FIELD_NAME token and then steps onto
        // its value, so parseField always sees the value token. The loop ends at the END_OBJECT
        // that closes this object, because nested values are skipped before the next pass.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    /**
     * An object or array under one of these keys is not a scalar, so getValueAsString returns the
     * null default and the property is set to null.
     */
    @Throws(IOException::class)
    override fun parseField(obj: PmsInquireResponseItem, fieldName: String?, jsonParser: JsonParser) {
        if ("creditLimit" == fieldName) {
            obj.creditLimit = jsonParser.getValueAsString(null)
        } else if ("firstName" == fieldName) {
            obj.firstName = jsonParser.getValueAsString(null)
        } else if ("hotelId" == fieldName) {
            obj.hotelId = jsonParser.getValueAsString(null)
        } else if ("lastName" == fieldName) {
            obj.lastName = jsonParser.getValueAsString(null)
        } else if ("noPost" == fieldName) {
            obj.noPost = jsonParser.getValueAsString(null)
        } else if ("profileId" == fieldName) {
            obj.profileId = jsonParser.getValueAsString(null)
        } else if ("reference1" == fieldName) {
            obj.reference1 = jsonParser.getValueAsString(null)
        } else if ("reservationId" == fieldName) {
            obj.reservationId = jsonParser.getValueAsString(null)
        } else if ("roomNumber" == fieldName) {
            obj.roomNumber = jsonParser.getValueAsString(null)
        } else if ("title" == fieldName) {
            obj.title = jsonParser.getValueAsString(null)
        } else if ("vip" == fieldName) {
            obj.vip = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: PmsInquireResponseItem, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // Passing false lets a caller that has already opened an object append these fields into
        // it. A JSON null is never written for an absent property.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (obj.creditLimit != null) {
            jsonGenerator.writeStringField("creditLimit", obj.creditLimit)
        }
        if (obj.firstName != null) {
            jsonGenerator.writeStringField("firstName", obj.firstName)
        }
        if (obj.hotelId != null) {
            jsonGenerator.writeStringField("hotelId", obj.hotelId)
        }
        if (obj.lastName != null) {
            jsonGenerator.writeStringField("lastName", obj.lastName)
        }
        if (obj.noPost != null) {
            jsonGenerator.writeStringField("noPost", obj.noPost)
        }
        if (obj.profileId != null) {
            jsonGenerator.writeStringField("profileId", obj.profileId)
        }
        if (obj.reference1 != null) {
            jsonGenerator.writeStringField("reference1", obj.reference1)
        }
        if (obj.reservationId != null) {
            jsonGenerator.writeStringField("reservationId", obj.reservationId)
        }
        if (obj.roomNumber != null) {
            jsonGenerator.writeStringField("roomNumber", obj.roomNumber)
        }
        if (obj.title != null) {
            jsonGenerator.writeStringField("title", obj.title)
        }
        if (obj.vip != null) {
            jsonGenerator.writeStringField("vip", obj.vip)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
