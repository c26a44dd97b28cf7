/*
 * Maps NotificationPreferences to and from JSON. The four boolean flags are read and written
 * directly, while marketingOptOutDate goes through a DateTimeNoTimezoneTypeConverter held in the
 * companion. parse walks the object and hands each field to parseField. LoganSquare.serialize,
 * which NotificationPreferences.toJson calls, reaches serialize here.
 */
package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.JsonMapper
import com.ixverix.android.sdk.converters.DateTimeNoTimezoneTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `NotificationPreferences$$JsonObjectMapper` : JsonMapper<NotificationPreferences>() {

    override fun parse(jsonParser: JsonParser): NotificationPreferences? {
        val instance = NotificationPreferences()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: NotificationPreferences, fieldName: String?, jsonParser: JsonParser) {
        if ("email" == fieldName) {
            // valueAsBoolean reads true and false, and treats any non-zero number as true. JSON
            // null or an unreadable value gives false, the field's starting value.
            instance.email = jsonParser.valueAsBoolean
        } else if ("marketingOptIn" == fieldName) {
            instance.marketingOptIn = jsonParser.valueAsBoolean
        } else if ("marketingOptOutDate" == fieldName) {
            // The converter reads the date from the parser's current token, and its format rules
            // live in that converter.
            instance.marketingOptOutDate = COM_CARDFREE_ANDROID_SDK_CONVERTERS_DATETIMENOTIMEZONETYPECONVERTER.parse(jsonParser)
        } else if ("push" == fieldName) {
            instance.push = jsonParser.valueAsBoolean
        } else if ("sms" == fieldName) {
            instance.sms = jsonParser.valueAsBoolean
        }
    }

    override fun serialize(`object`: NotificationPreferences, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeBooleanField("email", `object`.email)
        jsonGenerator.writeBooleanField("marketingOptIn", `object`.marketingOptIn)
        // Passing true has the converter write the field name itself, which keeps the key order
        // email, marketingOptIn, marketingOptOutDate, push, sms.
        COM_CARDFREE_ANDROID_SDK_CONVERTERS_DATETIMENOTIMEZONETYPECONVERTER.serialize(`object`.marketingOptOutDate, "marketingOptOutDate", true, jsonGenerator)
        jsonGenerator.writeBooleanField("push", `object`.push)
        jsonGenerator.writeBooleanField("sms", `object`.sms)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {

        @JvmField
        protected val COM_CARDFREE_ANDROID_SDK_CONVERTERS_DATETIMENOTIMEZONETYPECONVERTER = DateTimeNoTimezoneTypeConverter()
    }
}
