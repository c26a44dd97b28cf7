package com.ixverix.android.sdk.notifications

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * The name follows LoganSquare's mapper naming for Notification; keep it in step with that class.
 */
class `Notification$$JsonObjectMapper` : JsonMapper<Notification>() {
    /**
     * Will parse an input stream into a model object.
     *
     * @param parser the parser to parse the input stream with
     * @return the model object, or null if the current token does not start an object
     * @throws IOException if there was a problem parsing the request.
     */
    override fun parse(parser: JsonParser): Notification? {
        val instance = Notification()

        // A fresh parser has no current token yet, so advance once before checking for an object.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Each pass reads a field name, moves to its value and lets parseField read it.
        // skipChildren then skips any nested object or array, so the next token is a field name or
        // END_OBJECT.
        if (parser.currentToken == JsonToken.START_OBJECT) {
            var field: String?

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                field = parser.currentName
                parser.nextToken()
                parseField(instance, field, parser)
                parser.skipChildren()
            }
            return instance
        } else {
            // Anything other than an object is skipped whole and yields null.
            parser.skipChildren()
            return null
        }


    }

    /**
     * Parses a field on the object, if the field is recognized by this parser.
     *
     * @param instance  The object being parsed
     * @param fieldName The json key for the field
     * @param jp        The parser for the json input
     * @throws IOException
     */
    override fun parseField(instance: Notification, fieldName: String?, jp: JsonParser) {
        // The server key "code" fills type; unknown keys are ignored.
        when (fieldName) {
            "email" -> instance.email = jp.valueAsBoolean
            "push" -> instance.push = jp.valueAsBoolean
            "sms" -> instance.sms = jp.valueAsBoolean
            "code" -> instance.type = jp.getValueAsString(null)
            else -> { }
        }
    }

    /**
     * Writes the model object as a JSON string to the output stream.
     *
     * @param notification           The model object to serialize
     * @param jgen                   The generator to use to write the JSON string
     * @param writeStartAndEndObject Whether or not to call writeStartObject and writeEndObject on the generator.
     * @throws IOException
     */
    override fun serialize(notification: Notification, jgen: JsonGenerator, writeStartAndEndObject: Boolean) {
        // When false, the fields are written into an object the caller has already opened.
        if (writeStartAndEndObject) {
            jgen.writeStartObject()
        }
        jgen.writeBooleanField("email", notification.email)
        jgen.writeBooleanField("push", notification.push)
        jgen.writeBooleanField("sms", notification.sms)
        // A null type is omitted rather than written as a JSON null.
        if (notification.type != null) {
            jgen.writeStringField("code", notification.type)
        }
        if (writeStartAndEndObject) {
            jgen.writeEndObject()
        }
    }

}
