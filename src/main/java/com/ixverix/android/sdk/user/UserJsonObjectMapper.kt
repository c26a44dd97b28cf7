/*
 * Converts between User and JSON on LoganSquare's streaming Jackson API. parse walks one JSON
 * object token by token and hands each field to parseField, which assigns the value through User's
 * setters. serialize writes the properties back under the same wire names, several of which differ
 * from the property names. Nested lists, dates and objects go through converters and mappers
 * shared in the companion object. Because parsing goes through the tracking setters, a freshly
 * parsed User has editBitMap bits set for the tracked fields that received accepted values.
 * editBitMap itself is never read or written.
 */
package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.AccountListConverter
import com.ixverix.android.sdk.converters.AddressListConverter
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

// LoganSquare finds this mapper by its class name
class `User$$JsonObjectMapper` : JsonMapper<User>() {

    @Throws(IOException::class)
    override fun parse(parser: JsonParser): User? {
        // The User is created before the token checks and is discarded if the input turns out not
        // to be an object.
        val user = User()
        // A parser that has not started has no current token, so it is advanced once; a parser
        // already positioned on a value, as for a nested user, is used as is.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Any other value, such as null or an array, is skipped whole and yields null instead of a
        // User.
        if (parser.currentToken !== JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each pass reads a field name, moves onto its value and lets parseField consume it; the
        // loop stops at the object's closing brace.
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            parseField(user, fieldName, parser)

            // For an unrecognised name whose value is an object or array, this moves past the
            // whole value so the next nextToken lands on the following field name. After a scalar,
            // or after a nested value already parsed to its end token, it does nothing.
            parser.skipChildren()
        }
        return user
    }

    @Throws(IOException::class)
    override fun parseField(user: User, fieldName: String?, parser: JsonParser) {
        if ("accountCreationType" == fieldName) {
            user.accountCreationType = parser.getValueAsString(null)
        } else if ("accountId" == fieldName) {
            user.accountId = parser.getValueAsString(null)
        } else if ("accountStatus" == fieldName) {
            user.accountStatus = parser.getValueAsString(null)
        } else if ("addresses" == fieldName) {
            // Any addresses key, even one with a null value, sets bit 0x80, because the setter
            // flags whenever the current list is null.
            user.addresses = addressListConverter.parse(parser)
        } else if ("allowInStoreOfferRedemption" == fieldName) {
            // Booleans are read with valueAsBoolean, which Jackson resolves to false for values it
            // cannot read as a boolean.
            user.allowInStoreOfferRedemption = parser.valueAsBoolean
        } else if ("allowOfferRedemption" == fieldName) {
            user.allowOfferRedemption = parser.valueAsBoolean
        } else if ("birthdayInfo" == fieldName) {
            // birthdayInfo on the wire maps to birthday, and the setter discards a result that
            // Utility.isBirthdayValid rejects.
            user.birthday = birthdayMapper.parse(parser)
        } else if ("connectedAccounts" == fieldName) {
            user.connectedAccounts = accountListConverter.parse(parser)
        } else if ("defaultPaymentTypeCode" == fieldName) {
            user.defaultPaymentTypeCode = parser.getValueAsString(null)
        } else if ("email" == fieldName) {
            user.email = parser.getValueAsString(null)
        } else if ("emailVerificationRequired" == fieldName) {
            user.emailVerificationRequired = parser.valueAsBoolean
        } else if ("emailVerified" == fieldName) {
            user.emailVerified = parser.valueAsBoolean
        } else if ("isEnrolledInLoyalty" == fieldName) {
            // The wire name carries an is prefix that the property lacks; serialize writes it back
            // the same way.
            user.enrolledInLoyalty = parser.valueAsBoolean
        } else if ("firstName" == fieldName) {
            user.firstName = parser.getValueAsString(null)
        } else if ("gender" == fieldName) {
            user.gender = parser.getValueAsString(null)
        } else if ("lastModified" == fieldName) {
            user.lastModified = dateTimeTypeConverter.parse(parser)
        } else if ("lastName" == fieldName) {
            user.lastName = parser.getValueAsString(null)
        } else if ("masterAccountId" == fieldName) {
            user.masterAccountId = parser.getValueAsString(null)
        } else if ("merchantId" == fieldName) {
            user.merchantId = parser.getValueAsString(null)
        } else if ("notificationPreferences" == fieldName) {
            user.notificationPreferences = notificationPreferencesMapper.parse(parser)
        } else if ("pendingPhoneNumber" == fieldName) {
            user.pendingPhoneNumber = parser.getValueAsString(null)
        } else if ("phoneNumber" == fieldName) {
            user.phoneNumber = parser.getValueAsString(null)
        } else if ("phoneNumberVerificationRequired" == fieldName) {
            // The wire name phoneNumberVerificationRequired maps to phoneVerificationRequired, and
            // primarySmsNumberVerified below maps to primarySmsVerified.
            user.phoneVerificationRequired = parser.valueAsBoolean
        } else if ("primarySmsNumber" == fieldName) {
            user.primarySmsNumber = parser.getValueAsString(null)
        } else if ("primarySmsNumberVerified" == fieldName) {
            user.primarySmsVerified = parser.valueAsBoolean
        } else if ("registrationDate" == fieldName) {
            user.registrationDate = dateTimeTypeConverter.parse(parser)
        } else if ("shadowAccountId" == fieldName) {
            user.shadowAccountId = parser.getValueAsString(null)
        } else if ("smsVerificationRequired" == fieldName) {
            user.smsVerificationRequired = parser.valueAsBoolean
        } else if ("userName" == fieldName) {
            user.userName = parser.getValueAsString(null)
        } else if ("preferences" == fieldName) {
            // preferences on the wire maps to userPreferences.
            user.userPreferences = userPreferencesMapper.parse(parser)
        } else if ("usesThirdPartyAuthentication" == fieldName) {
            user.usesThirdPartyAuthentication = parser.valueAsBoolean
        } else if ("versionOfTermsLastAccepted" == fieldName) {
            user.versionOfTermsLastAccepted = parser.getValueAsString(null)
        } else if ("zip" == fieldName) {
            user.zip = parser.getValueAsString(null)
        }
    }

    companion object {
        /**
         * All mapper instances share these, and the LoganSquare mappers are looked up once, when
         * the companion is initialised.
         */
        protected val addressListConverter = AddressListConverter()
        protected val accountListConverter = AccountListConverter()
        protected val dateTimeTypeConverter = DateTimeTypeConverter()
        private val notificationPreferencesMapper = LoganSquare.mapperFor(NotificationPreferences::class.java)
        private val birthdayMapper = LoganSquare.mapperFor(Birthday::class.java)
        private val userPreferencesMapper = LoganSquare.mapperFor(UserPreferences::class.java)
    }

    @Throws(IOException::class)
    override fun serialize(user: User, jsonGenerator: JsonGenerator, writeStartAndEndObject: Boolean) {
        if (writeStartAndEndObject) {
            jsonGenerator.writeStartObject()
        }
        // Null string fields are left out entirely, while every boolean field is written even when
        // it holds its default.
        if (user.accountCreationType != null) {
            jsonGenerator.writeStringField("accountCreationType", user.accountCreationType)
        }
        if (user.accountId != null) {
            jsonGenerator.writeStringField("accountId", user.accountId)
        }
        if (user.accountStatus != null) {
            jsonGenerator.writeStringField("accountStatus", user.accountStatus)
        }
        // List and date fields are passed to their converters together with the key name, and the
        // converter decides how the key and a null value are written.
        addressListConverter.serialize(user.addresses, "addresses", true, jsonGenerator)
        jsonGenerator.writeBooleanField("allowInStoreOfferRedemption", user.allowInStoreOfferRedemption)
        jsonGenerator.writeBooleanField("allowOfferRedemption", user.allowOfferRedemption)
        if (user.birthday != null) {
            // The key is written here, and the nested mapper then writes a complete object after
            // it; notificationPreferences and preferences follow the same pattern.
            jsonGenerator.writeFieldName("birthdayInfo")
            birthdayMapper.serialize(user.birthday, jsonGenerator, true)
        }
        accountListConverter.serialize(user.connectedAccounts, "connectedAccounts", true, jsonGenerator)
        if (user.defaultPaymentTypeCode != null) {
            jsonGenerator.writeStringField("defaultPaymentTypeCode", user.defaultPaymentTypeCode)
        }
        if (user.email != null) {
            jsonGenerator.writeStringField("email", user.email)
        }
        jsonGenerator.writeBooleanField("emailVerificationRequired", user.emailVerificationRequired)
        jsonGenerator.writeBooleanField("emailVerified", user.emailVerified)
        jsonGenerator.writeBooleanField("isEnrolledInLoyalty", user.enrolledInLoyalty)
        if (user.firstName != null) {
            jsonGenerator.writeStringField("firstName", user.firstName)
        }
        if (user.gender != null) {
            jsonGenerator.writeStringField("gender", user.gender)
        }
        dateTimeTypeConverter.serialize(user.lastModified, "lastModified", true, jsonGenerator)
        if (user.lastName != null) {
            jsonGenerator.writeStringField("lastName", user.lastName)
        }
        if (user.masterAccountId != null) {
            jsonGenerator.writeStringField("masterAccountId", user.masterAccountId)
        }
        if (user.merchantId != null) {
            jsonGenerator.writeStringField("merchantId", user.merchantId)
        }
        if (user.notificationPreferences != null) {
            jsonGenerator.writeFieldName("notificationPreferences")
            notificationPreferencesMapper.serialize(user.notificationPreferences, jsonGenerator, true)
        }
        if (user.pendingPhoneNumber != null) {
            jsonGenerator.writeStringField("pendingPhoneNumber", user.pendingPhoneNumber)
        }
        if (user.phoneNumber != null) {
            jsonGenerator.writeStringField("phoneNumber", user.phoneNumber)
        }
        jsonGenerator.writeBooleanField("phoneNumberVerificationRequired", user.phoneVerificationRequired)
        if (user.primarySmsNumber != null) {
            jsonGenerator.writeStringField("primarySmsNumber", user.primarySmsNumber)
        }
        jsonGenerator.writeBooleanField("primarySmsNumberVerified", user.primarySmsVerified)
        dateTimeTypeConverter.serialize(user.registrationDate, "registrationDate", true, jsonGenerator)
        if (user.shadowAccountId != null) {
            jsonGenerator.writeStringField("shadowAccountId", user.shadowAccountId)
        }
        jsonGenerator.writeBooleanField("smsVerificationRequired", user.smsVerificationRequired)
        if (user.userName != null) {
            jsonGenerator.writeStringField("userName", user.userName)
        }
        if (user.userPreferences != null) {
            jsonGenerator.writeFieldName("preferences")
            userPreferencesMapper.serialize(user.userPreferences, jsonGenerator, true)
        }
        jsonGenerator.writeBooleanField("usesThirdPartyAuthentication", user.usesThirdPartyAuthentication)
        if (user.versionOfTermsLastAccepted != null) {
            jsonGenerator.writeStringField("versionOfTermsLastAccepted", user.versionOfTermsLastAccepted)
        }
        if (user.zip != null) {
            jsonGenerator.writeStringField("zip", user.zip)
        }
        if (writeStartAndEndObject) {
            jsonGenerator.writeEndObject()
        }
    }
}
