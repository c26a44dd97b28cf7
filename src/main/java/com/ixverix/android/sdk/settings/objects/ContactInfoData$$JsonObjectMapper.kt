/*
 * Maps ContactInfoData, a flat record of nine string fields such as phone numbers, email, type and
 * weekday and weekend hours, to and from JSON. parse walks the object's field tokens and
 * dispatches each one to parseField by exact, case-sensitive key. serialize writes each field back
 * under the same key, but only when it is non-null, so absent and null fields both vanish from the
 * output.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `ContactInfoData$$JsonObjectMapper` : JsonMapper<ContactInfoData>() {
    override fun parse(parser: JsonParser): ContactInfoData? {

        val instance = ContactInfoData()
        // The parser is unpositioned when this mapper is called on a whole document; when called
        // from ContactInfo it already sits on START_OBJECT.
        if (parser.currentToken == null) {
            parser.nextToken()
        }

        // A non-object element, such as a null inside the data array, returns null here instead of
        // an instance.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            // Steps past the FIELD_NAME so the value token is current.
            parser.nextToken()

            parseField(instance, fieldName, parser)
            // Skips a nested object or array that no branch of parseField reads, keeping the loop
            // aligned on field names.
            parser.skipChildren()
        }

        return instance
    }

    override fun parseField(instance: ContactInfoData, fieldName: String?, parser: JsonParser) {
        // Keys not listed are ignored. getValueAsString(null) returns the text of any scalar, so a
        // numeric phoneNumber such as 5551234 is stored as "5551234", while JSON null, objects and
        // arrays become null.
        when {
            "altPhoneNumber" == fieldName -> instance.altPhoneNumber = parser.getValueAsString(null)
            "description" == fieldName -> instance.description = parser.getValueAsString(null)
            "email" == fieldName -> instance.email = parser.getValueAsString(null)
            "phoneNumber" == fieldName -> instance.phoneNumber = parser.getValueAsString(null)
            "type" == fieldName -> instance.type = parser.getValueAsString(null)
            "weekdayHours" == fieldName -> instance.weekdayHours = parser.getValueAsString(null)
            "weekdays" == fieldName -> instance.weekdays = parser.getValueAsString(null)
            "weekendHours" == fieldName -> instance.weekendHours = parser.getValueAsString(null)
            "weekends" == fieldName -> instance.weekends = parser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: ContactInfoData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Keys are written in this fixed alphabetical order regardless of the order they were read
        // in.
        if (`object`.altPhoneNumber != null) {
            jsonGenerator.writeStringField("altPhoneNumber", `object`.altPhoneNumber)
        }
        if (`object`.description != null) {
            jsonGenerator.writeStringField("description", `object`.description)
        }
        if (`object`.email != null) {
            jsonGenerator.writeStringField("email", `object`.email)
        }
        if (`object`.phoneNumber != null) {
            jsonGenerator.writeStringField("phoneNumber", `object`.phoneNumber)
        }
        if (`object`.type != null) {
            jsonGenerator.writeStringField("type", `object`.type)
        }
        if (`object`.weekdayHours != null) {
            jsonGenerator.writeStringField("weekdayHours", `object`.weekdayHours)
        }
        if (`object`.weekdays != null) {
            jsonGenerator.writeStringField("weekdays", `object`.weekdays)
        }
        if (`object`.weekendHours != null) {
            jsonGenerator.writeStringField("weekendHours", `object`.weekendHours)
        }
        if (`object`.weekends != null) {
            jsonGenerator.writeStringField("weekends", `object`.weekends)
        }
        // When writeStartAndEnd is false the fields go into whatever object the caller has open,
        // and the caller must close it.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

}
