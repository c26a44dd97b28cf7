/*
 * Converts MerchantSettings to and from JSON by streaming Jackson tokens, as a LoganSquare
 * JsonMapper. parse checks for an opening object, then walks each key and hands its value to
 * parseField, which matches the key to one property; nested objects and list items go to the other
 * models' mappers held in the companion. serialize writes keys in alphabetical order, always
 * includes the two booleans and leaves out every other property that is null, so an omitted key
 * reads back as null or false.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the "$$JsonObjectMapper" suffix on the model's class name.
class `MerchantSettings$$JsonObjectMapper` : JsonMapper<MerchantSettings>() {
    override fun parse(jp: JsonParser): MerchantSettings? {
        val instance = MerchantSettings()

        // A fresh parser has no current token yet; advancing once lets this mapper run either at
        // the start of a stream or already positioned on a nested object by a parent mapper.
        if (jp.currentToken == null) {
            jp.nextToken()
        }

        // Anything other than an object, such as JSON null or an array, is skipped and yields null
        // rather than an empty MerchantSettings.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips the whole value of an unknown key when it is an object or array; after a
            // nested mapper or a list loop the parser already sits on the closing token, so this
            // consumes nothing more.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * A key that matches no branch has no effect, so extra fields from the server are ignored, and
     * a repeated key overwrites the earlier value.
     */
    override fun parseField(instance: MerchantSettings, fieldName: String?, jp: JsonParser?) {
        if ("allowLoginByPhoneNumber" == fieldName) {
            // Uses Jackson's coercion: true, or the string "true", sets it, while JSON null or an
            // unconvertible value gives false.
            instance.allowLoginByPhoneNumber = jp!!.valueAsBoolean
        } else if ("appSettings" == fieldName) {
            instance.appSettings = appSettingsMapper.parse(jp)
        } else if ("baseUrl" == fieldName) {
            // getValueAsString(null) returns null for a JSON null, so an explicit null clears the
            // property; numbers and booleans come back as their text.
            instance.baseUrl = jp!!.getValueAsString(null)
        } else if ("defaultStoreId" == fieldName) {
            instance.defaultStoreId = jp!!.getValueAsString(null)
        } else if ("externalDeviceMerchantToken" == fieldName) {
            instance.externalDeviceMerchantToken = jp!!.getValueAsString(null)
        } else if ("friendlyUriName" == fieldName) {
            instance.friendlyUriName = jp!!.getValueAsString(null)
        } else if ("giftCardConfiguration" == fieldName) {
            instance.giftCardConfiguration = giftCardSettingsMapper.parse(jp)
        } else if ("hmacKey" == fieldName) {
            instance.hmacKey = jp!!.getValueAsString(null)
        } else if ("ignoreMenuDayPartSchedule" == fieldName) {
            instance.ignoreMenuDayPartSchedule = jp!!.valueAsBoolean
        } else if ("inAppMessages" == fieldName) {
            // Each element goes through the InAppMessage mapper and whatever it returns, null
            // included, is added; a non-array value such as null leaves the whole property null.
            if (jp!!.currentToken == JsonToken.START_ARRAY) {
                val list =
                    ArrayList<InAppMessage>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    val arrayItem = inAppMessageMapper.parse(jp)
                    list.add(arrayItem)
                }
                instance.inAppMessages = list
            } else {
                instance.inAppMessages = null
            }
        } else if ("menuImageBaseUrl" == fieldName) {
            instance.menuImageBaseUrl = jp!!.getValueAsString(null)
        } else if ("merchantId" == fieldName) {
            instance.merchantId = jp!!.getValueAsString(null)
        } else if ("merchantType" == fieldName) {
            instance.merchantType = jp!!.getValueAsString(null)
        } else if ("name" == fieldName) {
            instance.name = jp!!.getValueAsString(null)
        } else if ("options" == fieldName) {
            instance.options = merchantOptionsMapper.parse(jp)
        } else if ("patMerchantToken" == fieldName) {
            instance.patMerchantToken = jp!!.getValueAsString(null)
        } else if ("primarySignUpType" == fieldName) {
            instance.primarySignupType = jp!!.getValueAsString(null)
        } else if ("realtimeMessagingDatabaseConfiguration" == fieldName) {
            instance.realtimeMessagingDatabaseConfigurations =
                realtimeMessagingDatabaseConfigMapper.parse(jp)
        } else if ("supportedThirdPartyLoginTypes" == fieldName) {
            if (jp!!.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<String>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    // Example: ["a", null] parses to a two-entry list whose second entry is null,
                    // because a JSON null gives the default passed here.
                    val arrayItem = jp.getValueAsString(null)
                    list.add(arrayItem)
                }
                instance.supportedThirdPartyLoginTypes = list
            } else {
                instance.supportedThirdPartyLoginTypes = null
            }
        }
    }

    override fun serialize(
        obj: MerchantSettings,
        jgen: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        // Parent mappers pass true so each nested object gets its own braces; false lets a caller
        // write these properties into an object it has already opened.
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        // Booleans are written unconditionally, so a default false still shows up in the output.
        jgen.writeBooleanField("allowLoginByPhoneNumber", obj.allowLoginByPhoneNumber)
        if (obj.appSettings != null) {
            // The field name has to be written first, because the nested mapper writes only the
            // object's braces and body.
            jgen.writeFieldName("appSettings")
            appSettingsMapper.serialize(obj.appSettings, jgen, true)
        }
        if (obj.baseUrl != null) {
            jgen.writeStringField("baseUrl", obj.baseUrl)
        }
        if (obj.defaultStoreId != null) {
            jgen.writeStringField("defaultStoreId", obj.defaultStoreId)
        }
        if (obj.externalDeviceMerchantToken != null) {
            jgen.writeStringField(
                "externalDeviceMerchantToken",
                obj.externalDeviceMerchantToken
            )
        }
        if (obj.friendlyUriName != null) {
            jgen.writeStringField("friendlyUriName", obj.friendlyUriName)
        }
        if (obj.giftCardConfiguration != null) {
            jgen.writeFieldName("giftCardConfiguration")
            giftCardSettingsMapper.serialize(obj.giftCardConfiguration, jgen, true)
        }
        if (obj.hmacKey != null) {
            jgen.writeStringField("hmacKey", obj.hmacKey)
        }
        jgen.writeBooleanField("ignoreMenuDayPartSchedule", obj.ignoreMenuDayPartSchedule)
        if (obj.inAppMessages != null) {
            jgen.writeFieldName("inAppMessages")
            jgen.writeStartArray()
            // Null entries are dropped rather than written as JSON null, so a list can shrink on a
            // round trip.
            for (element: InAppMessage? in obj.inAppMessages!!) {
                if (element != null) {
                    inAppMessageMapper.serialize(element, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (obj.menuImageBaseUrl != null) {
            jgen.writeStringField("menuImageBaseUrl", obj.menuImageBaseUrl)
        }
        if (obj.merchantId != null) {
            jgen.writeStringField("merchantId", obj.merchantId)
        }
        if (obj.merchantType != null) {
            jgen.writeStringField("merchantType", obj.merchantType)
        }
        if (obj.name != null) {
            jgen.writeStringField("name", obj.name)
        }
        if (obj.options != null) {
            jgen.writeFieldName("options")
            merchantOptionsMapper.serialize(obj.options, jgen, true)
        }
        if (obj.patMerchantToken != null) {
            jgen.writeStringField("patMerchantToken", obj.patMerchantToken)
        }
        if (obj.primarySignupType != null) {
            jgen.writeStringField("primarySignUpType", obj.primarySignupType)
        }
        if (obj.realtimeMessagingDatabaseConfigurations != null) {
            jgen.writeFieldName("realtimeMessagingDatabaseConfiguration")
            realtimeMessagingDatabaseConfigMapper.serialize(
                obj.realtimeMessagingDatabaseConfigurations,
                jgen,
                true
            )
        }
        if (obj.supportedThirdPartyLoginTypes != null) {
            jgen.writeFieldName("supportedThirdPartyLoginTypes")
            jgen.writeStartArray()
            for (element: String? in obj.supportedThirdPartyLoginTypes!!) {
                if (element != null) {
                    jgen.writeString(element)
                }
            }
            jgen.writeEndArray()
        }

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    /**
     * The nested models' mappers are looked up from LoganSquare once, when the companion is first
     * used, and shared by every call.
     */
    companion object {
        @JvmStatic
        private val merchantOptionsMapper =
            LoganSquare.mapperFor(MerchantOptions::class.java)

        @JvmStatic
        private val realtimeMessagingDatabaseConfigMapper =
            LoganSquare.mapperFor(RealtimeMessagingDatabaseConfig::class.java)

        @JvmStatic
        private val inAppMessageMapper =
            LoganSquare.mapperFor(InAppMessage::class.java)

        @JvmStatic
        private val appSettingsMapper =
            LoganSquare.mapperFor(AppSettings::class.java)

        @JvmStatic
        private val giftCardSettingsMapper =
            LoganSquare.mapperFor(GiftCardSettings::class.java)
    }
}
