/*
 * Reads and writes UserPreferences as JSON with a Jackson streaming parser and generator,
 * following the LoganSquare JsonMapper contract. parse walks one object field by field and hands
 * each value to parseField, which fills the three known keys and ignores the rest. serialize
 * writes the same keys back. Notification preferences go through a single shared converter in both
 * directions.
 */
package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.JsonMapper
import com.ixverix.android.sdk.converters.NotificationPreferencesConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `UserPreferences$$JsonObjectMapper` : JsonMapper<UserPreferences>() {
    companion object {
        @JvmField
        protected val COM_CARDFREE_ANDROID_SDK_CONVERTERS_NOTIFICATIONPREFERENCESCONVERTER = NotificationPreferencesConverter()
    }

    @Throws(IOException::class)
    override fun parse(parser: JsonParser): UserPreferences? {
        val instance = UserPreferences()
        // When parsing starts before the first token, advance so the object check below sees the
        // opening brace.
        if (parser.getCurrentToken() == null) {
            parser.nextToken()
        }
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // For each field, read its name, move to its value, let parseField take it, then skip any
        // nested value it did not consume.
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.getCurrentName()
            parser.nextToken()
            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(
        instance: UserPreferences,
        fieldName: String?,
        parser: JsonParser
    ) {
        if ("autoCheckin" == fieldName) {
            instance.setAutoCheckin(parser.getValueAsBoolean())
        } else if ("notificationPreferences" == fieldName) {
            instance.setNotificationPreferences(
                COM_CARDFREE_ANDROID_SDK_CONVERTERS_NOTIFICATIONPREFERENCESCONVERTER.parse(
                    parser
                )
            )
        } else if ("securityPin" == fieldName) {
            // A JSON null gives the null default.
            instance.setSecurityPin(parser.getValueAsString(null))
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        `object`: UserPreferences,
        generator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        // writeStartAndEnd is false when the caller has already opened the object and only wants
        // the fields written into it.
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        generator.writeBooleanField("autoCheckin", `object`.getAutoCheckin())
        COM_CARDFREE_ANDROID_SDK_CONVERTERS_NOTIFICATIONPREFERENCESCONVERTER.serialize(
            `object`.getNotificationPreferences(),
            "notificationPreferences",
            true,
            generator
        )
        // securityPin is left out entirely when null, whereas autoCheckin is always written.
        if (`object`.getSecurityPin() != null) {
            generator.writeStringField("securityPin", `object`.getSecurityPin())
        }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
