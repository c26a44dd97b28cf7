/*
 * Reads and writes an EGiftRecipient with LoganSquare's streaming JSON mapper, using JSON names
 * that match the property names. parse walks one JSON object and hands each value to parseField.
 * serialize writes back only the non-null fields.
 */
package com.ixverix.android.sdk.payment.giftcard.egift

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `EGiftRecipient$$JsonObjectMapper` : JsonMapper<EGiftRecipient>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): EGiftRecipient? {
        val instance = EGiftRecipient()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        if (jp.currentToken != JsonToken.START_OBJECT) {
            // Input that is not an object is skipped whole and yields null.
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips an object or array value of an unknown field, so the next nextToken lands on a
            // field name.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: EGiftRecipient, fieldName: String?, jp: JsonParser) {
        // Unknown names are ignored. getValueAsString(null) gives null for a JSON null or for a
        // value that has no string form.
        when (fieldName) {
            "fullName" -> instance.fullName = jp.getValueAsString(null)
            "email" -> instance.email = jp.getValueAsString(null)
            "primarySmsNumber" -> instance.primarySmsNumber = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: EGiftRecipient, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // With writeStartAndEnd false the fields go into an object the caller has already opened
        // and will close.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        instance.fullName?.let { jsonGenerator.writeStringField("fullName", it) }
        instance.email?.let { jsonGenerator.writeStringField("email", it) }
        instance.primarySmsNumber?.let { jsonGenerator.writeStringField("primarySmsNumber", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
