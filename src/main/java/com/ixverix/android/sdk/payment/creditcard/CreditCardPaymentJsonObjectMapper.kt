/*
 * Converts CreditCardPayment to and from JSON for LoganSquare, using Jackson's streaming parser
 * and generator. parse walks the fields of one object and hands each to parseField, which maps
 * JSON keys to properties; serialize writes them back under the same keys. Several keys differ
 * from the property names: id travels as creditCardId, token as cardNonce, address as
 * billingAddress and usersDefaultCard as isUsersDefaultCard. Dates go through the shared
 * converters, and the address goes through LoganSquare's Address mapper held in the companion
 * object.
 */
package com.ixverix.android.sdk.payment.creditcard

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.ixverix.android.sdk.converters.ExpirationTypeConverter
import com.ixverix.android.sdk.payment.Address
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * LoganSquare finds this mapper by the class name followed by $$JsonObjectMapper, so the
 * backticked name has to stay as it is.
 */
class `CreditCardPayment$$JsonObjectMapper` : JsonMapper<CreditCardPayment>() {
    /**
     * Accepts a parser positioned before or on the start of the object; if the first token is not
     * START_OBJECT, the value is skipped and null is returned. For each field it moves to the
     * value and lets parseField read it. skipChildren then passes over any nested object or array
     * that went unread, so an unknown key with an object value does not throw off the loop.
     */
    override fun parse(parser: JsonParser): CreditCardPayment? {
        val payment = CreditCardPayment()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(payment, fieldName, parser)
            parser.skipChildren()
        }
        return payment
    }

    /**
     * payment must not be null, since it is dereferenced with !!. Nullable strings are written
     * only when set, while requireCvv and isUsersDefaultCard are always written. Dates are handed
     * to the converters even when null. With includeStartAndEnd false, bare fields go into an
     * object the caller has already opened.
     */
    override fun serialize(payment: CreditCardPayment?, generator: JsonGenerator, includeStartAndEnd: Boolean) {
        if (includeStartAndEnd) {
            generator.writeStartObject()
        }
        if (payment!!.address != null) {
            generator.writeFieldName("billingAddress")
            addressMapper.serialize(payment.address, generator, true)
        }
        if (payment.cardNumber != null) {
            generator.writeStringField("cardNumber", payment.cardNumber)
        }
        if (payment.cardNumberFirstSix != null) {
            generator.writeStringField("cardNumberFirstSix", payment.cardNumberFirstSix)
        }
        if (payment.cardType != null) {
            generator.writeStringField("cardType", payment.cardType)
        }
        dateTimeTypeConverter.serialize(payment.createdDate, "createdDate", true, generator)
        if (payment.cvv != null) {
            generator.writeStringField("cvv", payment.cvv)
        }
        if (payment.displayText != null) {
            generator.writeStringField("displayText", payment.displayText)
        }
        if (payment.email != null) {
            generator.writeStringField("email", payment.email)
        }
        expirationTypeConverter.serialize(payment.expiration, "expiration", true, generator)
        if (payment.id != null) {
            generator.writeStringField("creditCardId", payment.id)
        }
        dateTimeTypeConverter.serialize(payment.lastModified, "lastModified", true, generator)
        if (payment.nameOnCard != null) {
            generator.writeStringField("nameOnCard", payment.nameOnCard)
        }
        if (payment.password != null) {
            generator.writeStringField("password", payment.password)
        }
        if (payment.postalCode != null) {
            generator.writeStringField("postalCode", payment.postalCode)
        }
        generator.writeBooleanField("requireCvv", payment.requireCvv)
        if (payment.storeId != null) {
            generator.writeStringField("storeId", payment.storeId)
        }
        if (payment.token != null) {
            generator.writeStringField("cardNonce", payment.token)
        }
        // CreditCardPayment.toPayloadJson renames this key to isDefault in its text, so changing
        // the key here changes that payload.
        generator.writeBooleanField("isUsersDefaultCard", payment.usersDefaultCard)
        if (includeStartAndEnd) {
            generator.writeEndObject()
        }
    }

    /**
     * Unknown names match no branch and are ignored, leaving the property at its default.
     * getValueAsString(null) gives null for a JSON null or a nested value, and the text form for
     * numbers and booleans. valueAsBoolean gives false for values it cannot convert.
     */
    override fun parseField(`object`: CreditCardPayment, fieldName: String?, parser: JsonParser) {
        if ("billingAddress".equals(fieldName)) {
            `object`.address = addressMapper.parse(parser)
        } else if ("cardNumber".equals(fieldName)) {
            `object`.cardNumber = parser.getValueAsString(null)
        } else if ("cardNumberFirstSix".equals(fieldName)) {
            `object`.cardNumberFirstSix = parser.getValueAsString(null)
        } else if ("cardType".equals(fieldName)) {
            `object`.cardType = parser.getValueAsString(null)
        } else if ("createdDate".equals(fieldName)) {
            `object`.createdDate = dateTimeTypeConverter.parse(parser)
        } else if ("cvv".equals(fieldName)) {
            `object`.cvv = parser.getValueAsString(null)
        } else if ("displayText".equals(fieldName)) {
            `object`.displayText = parser.getValueAsString(null)
        } else if ("email".equals(fieldName)) {
            `object`.email = parser.getValueAsString(null)
        } else if ("expiration".equals(fieldName)) {
            `object`.expiration = expirationTypeConverter.parse(parser)
        } else if ("creditCardId".equals(fieldName)) {
            `object`.id = parser.getValueAsString(null)
        } else if ("lastModified".equals(fieldName)) {
            `object`.lastModified = dateTimeTypeConverter.parse(parser)
        } else if ("nameOnCard".equals(fieldName)) {
            `object`.nameOnCard = parser.getValueAsString(null)
        } else if ("password".equals(fieldName)) {
            `object`.password = parser.getValueAsString(null)
        } else if ("postalCode".equals(fieldName)) {
            `object`.postalCode = parser.getValueAsString(null)
        } else if ("requireCvv".equals(fieldName)) {
            `object`.requireCvv = parser.valueAsBoolean
        } else if ("storeId".equals(fieldName)) {
            `object`.storeId = parser.getValueAsString(null)
        } else if ("cardNonce".equals(fieldName)) {
            `object`.token = parser.getValueAsString(null)
        } else if ("isUsersDefaultCard".equals(fieldName)) {
            `object`.usersDefaultCard = parser.valueAsBoolean
        }
    }

    /**
     * Shared by all mapper instances; the Address mapper is looked up once, when the companion is
     * initialised.
     */
    companion object {
        protected val expirationTypeConverter = ExpirationTypeConverter()
        protected val dateTimeTypeConverter = DateTimeTypeConverter()
        private val addressMapper = LoganSquare.mapperFor(
                Address::class.java
        )
    }
}
