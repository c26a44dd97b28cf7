/*
 * Maps InAppMessage to and from JSON for LoganSquare, covering two booleans and eleven strings
 * holding message text, a call-to-action, an image URL, an id, a type and start and end dates and
 * times. parse feeds each field of one object to parseField, and serialize writes the fields back
 * in alphabetical key order. The JSON key isMandatory corresponds to the property mandatory in
 * both directions, so both methods must change together if either name changes.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `InAppMessage$$JsonObjectMapper` : JsonMapper<InAppMessage>() {
    override fun parse(parser: JsonParser): InAppMessage? {

        val instance = InAppMessage()
        if (parser.currentToken == null) {
            parser.nextToken()
        }

        // A value that is not an object gives null rather than a message with default fields.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            // Moves onto the value so parseField reads the token that belongs to fieldName.
            parser.nextToken()

            parseField(instance, fieldName, parser)
            // Keeps the loop on field boundaries when an unknown key carries an object or array.
            parser.skipChildren()
        }

        return instance
    }

    override fun parseField(instance: InAppMessage, fieldName: String?, parser: JsonParser) {
        // valueAsBoolean is true for JSON true, a nonzero integer or the string "true", and false
        // for everything else, including null.
        when {
            "alwaysShow" == fieldName -> instance.alwaysShow = parser.valueAsBoolean
            "bodyContent" == fieldName -> instance.bodyContent = parser.getValueAsString(null)
            "ctaContent" == fieldName -> instance.ctaContent = parser.getValueAsString(null)
            "ctaLink" == fieldName -> instance.ctaLink = parser.getValueAsString(null)
            "endDate" == fieldName -> instance.endDate = parser.getValueAsString(null)
            "endTime" == fieldName -> instance.endTime = parser.getValueAsString(null)
            "inAppMessageType" == fieldName -> instance.inAppMessageType = parser.getValueAsString(null)
            "isMandatory" == fieldName -> instance.mandatory = parser.valueAsBoolean
            "primaryImageUrl" == fieldName -> instance.primaryImageUrl = parser.getValueAsString(null)
            "publicId" == fieldName -> instance.publicId = parser.getValueAsString(null)
            "startDate" == fieldName -> instance.startDate = parser.getValueAsString(null)
            "startTime" == fieldName -> instance.startTime = parser.getValueAsString(null)
            "title" == fieldName -> instance.title = parser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: InAppMessage, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        // Booleans are always written, so a message parsed without alwaysShow is written back with
        // alwaysShow false.
        jsonGenerator.writeBooleanField("alwaysShow", `object`.alwaysShow)
        if (`object`.bodyContent != null) {

            jsonGenerator.writeStringField("bodyContent", `object`.bodyContent)
        }
        if (`object`.ctaContent != null) {

            jsonGenerator.writeStringField("ctaContent", `object`.ctaContent)
        }
        if (`object`.ctaLink != null) {

            jsonGenerator.writeStringField("ctaLink", `object`.ctaLink)
        }
        // Dates and times are copied as raw strings; no format is checked or converted here.
        if (`object`.endDate != null) {

            jsonGenerator.writeStringField("endDate", `object`.endDate)
        }
        if (`object`.endTime != null) {

            jsonGenerator.writeStringField("endTime", `object`.endTime)
        }
        if (`object`.inAppMessageType != null) {

            jsonGenerator.writeStringField("inAppMessageType", `object`.inAppMessageType)
        }

        // Like alwaysShow this is unconditional, so after a round trip a missing isMandatory and
        // an explicit false look the same.
        jsonGenerator.writeBooleanField("isMandatory", `object`.mandatory)
        if (`object`.primaryImageUrl != null) {

            jsonGenerator.writeStringField("primaryImageUrl", `object`.primaryImageUrl)
        }
        if (`object`.publicId != null) {

            jsonGenerator.writeStringField("publicId", `object`.publicId)
        }
        if (`object`.startDate != null) {

            jsonGenerator.writeStringField("startDate", `object`.startDate)
        }
        if (`object`.startTime != null) {

            jsonGenerator.writeStringField("startTime", `object`.startTime)
        }
        if (`object`.title != null) {

            jsonGenerator.writeStringField("title", `object`.title)
        }
        // Closes the object only if this call opened it.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

}
