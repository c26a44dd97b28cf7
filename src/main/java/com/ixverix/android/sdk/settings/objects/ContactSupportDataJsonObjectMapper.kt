/*
 * Parses and serializes a ContactSupportData object holding five optional strings: description,
 * email, externalUrl, phoneNumber and title, each under its property's name. parse moves to the
 * opening brace if the reader has not started, returns null for anything but an object, and feeds
 * each field to parseField. serialize writes every non-null string and leaves the rest out.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `ContactSupportData$$JsonObjectMapper` : JsonMapper<ContactSupportData>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): ContactSupportData? {

        val instance = ContactSupportData()
        // A freshly created parser has no current token, so one nextToken is needed before the
        // START_OBJECT check. A parser already placed on a value, as inside a list, is used as it
        // stands.
        if (jp.currentToken == null) {
            jp.nextToken()
        }

        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        // Each turn reads a field name, moves to its value and assigns it. The loop ends on this
        // object's END_OBJECT and leaves the reader there for the caller.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()

            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: ContactSupportData, fieldName: String, jp: JsonParser) {
        when {
            "description" == fieldName -> instance.description = jp.getValueAsString(null)
            "email" == fieldName -> instance.email = jp.getValueAsString(null)
            "externalUrl" == fieldName -> instance.externalUrl = jp.getValueAsString(null)
            "phoneNumber" == fieldName -> instance.phoneNumber = jp.getValueAsString(null)
            "title" == fieldName -> instance.title = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(contactSupportData: ContactSupportData, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        if (contactSupportData.description != null) {
            jgen.writeStringField("description", contactSupportData.description)
        }

        if (contactSupportData.email != null) {
            jgen.writeStringField("email", contactSupportData.email)
        }

        if (contactSupportData.externalUrl != null) {
            jgen.writeStringField("externalUrl", contactSupportData.externalUrl)
        }

        if (contactSupportData.phoneNumber != null) {
            jgen.writeStringField("phoneNumber", contactSupportData.phoneNumber)
        }

        if (contactSupportData.title != null) {
            jgen.writeStringField("title", contactSupportData.title)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
