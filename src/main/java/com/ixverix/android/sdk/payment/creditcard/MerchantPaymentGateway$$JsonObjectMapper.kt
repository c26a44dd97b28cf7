/*
 * Converts MerchantPaymentGateway to and from JSON with Jackson streaming calls, for LoganSquare.
 * parse checks for an opening object, then walks each key, hands the value to parseField and skips
 * whatever that left unread. parseField matches the key to one property and reads the value,
 * passing nested objects to the mappers held in the companion object. serialize writes the same
 * keys back; it always writes the booleans but leaves out null strings, lists and nested objects.
 * Keys missing from the input leave a property at its default, so omitted fields round-trip to the
 * same value.
 */
package com.ixverix.android.sdk.payment.creditcard

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.payment.creditcard.googlepay.GooglePayConfig
import com.ixverix.android.sdk.payment.creditcard.kiosk.Kiosk
import com.ixverix.android.sdk.payment.creditcard.surcharge.Surcharge
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare looks this mapper up by the "$$JsonObjectMapper" suffix
class `MerchantPaymentGateway$$JsonObjectMapper` : JsonMapper<MerchantPaymentGateway>() {
    override fun parse(jp: JsonParser): MerchantPaymentGateway? {
        var instance = MerchantPaymentGateway()
        // A fresh parser has no current token yet, so advancing once puts it on the first token; a
        // parser already positioned by a caller, such as a parent mapper reading a nested value,
        // is left where it is.
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // Any non-object value, such as JSON null or an array, is skipped whole so the caller's
        // parser stays aligned, and it yields null instead of an instance.
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Each pass starts on a field name: the loop's nextToken moves to the name, and the one
        // inside moves to its value.
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName: String? = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // skipChildren acts only when the parser sits on an opening brace or bracket, so it
            // jumps over object or array values of unknown keys; after a scalar, or after a known
            // array or nested object has been read to its end token, it does nothing.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * Unknown keys fall through every branch and set nothing. A repeated key is assigned again, so
     * its last occurrence wins.
     */
    override fun parseField(instance: MerchantPaymentGateway, fieldName: String?, jp: JsonParser) {
        if ("active".equals(fieldName)) {
            // getValueAsBoolean gives false when the value cannot be read as a boolean, including
            // JSON null, so a null flag and a false one look the same afterwards.
            instance.active = jp.getValueAsBoolean()
        } else if ("allowDeferredPayment".equals(fieldName)) {
            instance.allowDeferredPayment = jp.getValueAsBoolean()
        } else if ("allowRefundOnDevice".equals(fieldName)) {
            instance.allowRefundOnDevice = jp.getValueAsBoolean()
        } else if ("allowRefundOnPortal".equals(fieldName)) {
            instance.allowRefundOnPortal = jp.getValueAsBoolean()
        } else if ("applicationId".equals(fieldName)) {
            // getValueAsString(null) returns null for JSON null, objects and arrays, and the text
            // of other scalars, so a number 12 is stored as "12".
            instance.applicationId = jp.getValueAsString(null)
        } else if ("clerkId".equals(fieldName)) {
            instance.clerkId = jp.getValueAsString(null)
        } else if ("connectApiUrl".equals(fieldName)) {
            instance.connectApiUrl = jp.getValueAsString(null)
        } else if ("cseKey".equals(fieldName)) {
            instance.cseKey = jp.getValueAsString(null)
        } else if ("emvAccessToken".equals(fieldName)) {
            instance.emvAccessToken = jp.getValueAsString(null)
        } else if ("emvApiKey".equals(fieldName)) {
            instance.emvApiKey = jp.getValueAsString(null)
        } else if ("emvApiUrl".equals(fieldName)) {
            instance.emvApiUrl = jp.getValueAsString(null)
        } else if ("emvCompanyName".equals(fieldName)) {
            instance.emvCompanyName = jp.getValueAsString(null)
        } else if ("emvInterfaceName".equals(fieldName)) {
            instance.emvInterfaceName = jp.getValueAsString(null)
        } else if ("emvInterfaceVersion".equals(fieldName)) {
            instance.emvInterfaceVersion = jp.getValueAsString(null)
        } else if ("emvAAuthClientId".equals(fieldName)) {
            instance.emvOAuthClientId = jp.getValueAsString(null)
        } else if ("emvOAuthSecret".equals(fieldName)) {
            instance.emvOAuthSecret = jp.getValueAsString(null)
        } else if ("emvSecret".equals(fieldName)) {
            instance.emvSecret = jp.getValueAsString(null)
        } else if ("emvSslMerchantId".equals(fieldName)) {
            instance.emvSslMerchantId = jp.getValueAsString(null)
        } else if ("emvSslPin".equals(fieldName)) {
            instance.emvSslPin = jp.getValueAsString(null)
        } else if ("emvSslUserId".equals(fieldName)) {
            instance.emvSslUserId = jp.getValueAsString(null)
        } else if ("emvSslVendorId".equals(fieldName)) {
            instance.emvSslVendorId = jp.getValueAsString(null)
        } else if ("emvVersion".equals(fieldName)) {
            instance.emvVersion = jp.getValueAsString(null)
        } else if ("externalDeviceCompatible".equals(fieldName)) {
            instance.externalDeviceCompatible = jp.getValueAsBoolean()
        } else if ("giftCardNumberFormat".equals(fieldName)) {
            // Only an actual array is read; any other value, including JSON null, sets the list to
            // null.
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                var collection: MutableList<Int?>? = ArrayList<Int?>()
                while (jp.nextToken() !== JsonToken.END_ARRAY) {
                    // Null items are kept as null entries; other items go through getValueAsInt,
                    // which yields 0 for values it cannot convert, so [4, null, "x"] becomes [4,
                    // null, 0].
                    val item: Int? = if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
                        null
                    else
                        jp.getValueAsInt()
                    collection!!.add(item)
                }
                instance.giftCardNumberFormat = collection
            } else {
                instance.giftCardNumberFormat = null
            }
        } else if ("giftCardPinRequired".equals(fieldName)) {
            instance.giftCardPinRequired = jp.getValueAsBoolean()
        } else if ("googlePayConfig".equals(fieldName)) {
            // The nested mapper starts on the value token and consumes the whole object up to its
            // closing brace before control returns here.
            instance.googlePayConfig = COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_GOOGLEPAY_GOOGLEPAYCONFIG__JSONOBJECTMAPPER.parse(jp)
        } else if ("kiosks".equals(fieldName)) {
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                // The property is declared as ArrayList, so the list is built as one here.
                var collection: ArrayList<Kiosk?>? = ArrayList<Kiosk?>()
                while (jp.nextToken() !== JsonToken.END_ARRAY) {
                    // Each element, with the parser on its first token, goes to the Kiosk mapper,
                    // and whatever that returns, null included, is added in array order.
                    val item: Kiosk? =
                        COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_KIOSK_KIOSK__JSONOBJECTMAPPER.parse(jp)
                    collection!!.add(item)
                }
                instance.kiosks = collection
            } else {
                instance.kiosks = null
            }
        } else if ("blueSnapMerchantId".equals(fieldName)) {
            // parse and serialize must use the same key for each property; for merchantId,
            // production and emvOAuthClientId the key differs from the property name, so renaming
            // only one side breaks round trips.
            instance.merchantId = jp.getValueAsString(null)
        } else if ("paymentMethods".equals(fieldName)) {
            instance.paymentMethods = COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_PAYMENTMETHODS__JSONOBJECTMAPPER.parse(jp)
        } else if ("isProduction".equals(fieldName)) {
            instance.production = jp.getValueAsBoolean()
        } else if ("provider".equals(fieldName)) {
            instance.provider = jp.getValueAsString(null)
        } else if ("publicKey".equals(fieldName)) {
            instance.publicKey = jp.getValueAsString(null)
        } else if ("requireFullBillingAddress".equals(fieldName)) {
            instance.requireFullBillingAddress = jp.getValueAsBoolean()
        } else if ("surcharge".equals(fieldName)) {
            instance.surcharge = COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_SURCHARGE_SURCHARGE__JSONOBJECTMAPPER.parse(jp)
        } else if ("terminalId".equals(fieldName)) {
            instance.terminalId = jp.getValueAsString(null)
        } else if ("tokenizationUrl".equals(fieldName)) {
            instance.tokenizationUrl = jp.getValueAsString(null)
        }
    }

    /**
     * The instance must be non-null, because the !! on its first use throws otherwise. With
     * writeStartAndEnd false only the fields are written, for a caller that has already opened the
     * enclosing object.
     */
    override fun serialize(
        `object`: MerchantPaymentGateway?,
        jgen: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // Booleans cannot be null and are written unconditionally, so the output always carries
        // these keys even when they were missing from the parsed input.
        jgen.writeBooleanField("active", `object`!!.active)
        jgen.writeBooleanField("allowDeferredPayment", `object`.allowDeferredPayment)
        jgen.writeBooleanField("allowRefundOnDevice", `object`.allowRefundOnDevice)
        jgen.writeBooleanField("allowRefundOnPortal", `object`.allowRefundOnPortal)
        // Null strings are left out rather than written as JSON null; parsing then leaves them at
        // their null default, which restores the same value.
        if (`object`.applicationId != null) {
            jgen.writeStringField("applicationId", `object`.applicationId)
        }
        if (`object`.clerkId != null) {
            jgen.writeStringField("clerkId", `object`.clerkId)
        }
        if (`object`.connectApiUrl != null) {
            jgen.writeStringField("connectApiUrl", `object`.connectApiUrl)
        }
        if (`object`.cseKey != null) {
            jgen.writeStringField("cseKey", `object`.cseKey)
        }
        if (`object`.emvAccessToken != null) {
            jgen.writeStringField("emvAccessToken", `object`.emvAccessToken)
        }
        if (`object`.emvApiKey != null) {
            jgen.writeStringField("emvApiKey", `object`.emvApiKey)
        }
        if (`object`.emvApiUrl != null) {
            jgen.writeStringField("emvApiUrl", `object`.emvApiUrl)
        }
        if (`object`.emvCompanyName != null) {
            jgen.writeStringField("emvCompanyName", `object`.emvCompanyName)
        }
        if (`object`.emvInterfaceName != null) {
            jgen.writeStringField("emvInterfaceName", `object`.emvInterfaceName)
        }
        if (`object`.emvInterfaceVersion != null) {
            jgen.writeStringField("emvInterfaceVersion", `object`.emvInterfaceVersion)
        }
        if (`object`.emvOAuthClientId != null) {
            jgen.writeStringField("emvAAuthClientId", `object`.emvOAuthClientId)
        }
        if (`object`.emvOAuthSecret != null) {
            jgen.writeStringField("emvOAuthSecret", `object`.emvOAuthSecret)
        }
        if (`object`.emvSecret != null) {
            jgen.writeStringField("emvSecret", `object`.emvSecret)
        }
        if (`object`.emvSslMerchantId != null) {
            jgen.writeStringField("emvSslMerchantId", `object`.emvSslMerchantId)
        }
        if (`object`.emvSslPin != null) {
            jgen.writeStringField("emvSslPin", `object`.emvSslPin)
        }
        if (`object`.emvSslUserId != null) {
            jgen.writeStringField("emvSslUserId", `object`.emvSslUserId)
        }
        if (`object`.emvSslVendorId != null) {
            jgen.writeStringField("emvSslVendorId", `object`.emvSslVendorId)
        }
        if (`object`.emvVersion != null) {
            jgen.writeStringField("emvVersion", `object`.emvVersion)
        }
        jgen.writeBooleanField("externalDeviceCompatible", `object`.externalDeviceCompatible)
        // Copying the property into a local lets the compiler smart-cast it to non-null for the
        // loop.
        val lista: List<Int?>? = `object`.giftCardNumberFormat
        if (lista != null) {
            jgen.writeFieldName("giftCardNumberFormat")
            jgen.writeStartArray()
            for (item: Int? in lista) {
                // Null items are dropped, so [4, null, 4] is written as [4, 4] and reads back one
                // item shorter, which shifts the positions after the null.
                if (item != null) {
                    jgen.writeNumber(item.toInt())
                }
            }
            jgen.writeEndArray()
        }
        jgen.writeBooleanField("giftCardPinRequired", `object`.giftCardPinRequired)
        if (`object`.googlePayConfig != null) {
            jgen.writeFieldName("googlePayConfig")
            // Passing true makes the nested mapper write its own braces after the field name
            // written above.
            COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_GOOGLEPAY_GOOGLEPAYCONFIG__JSONOBJECTMAPPER.serialize(
                `object`.googlePayConfig,
                jgen,
                true
            )
        }
        val lisKiosk: MutableList<Kiosk?>? = `object`.kiosks
        if (lisKiosk != null) {
            jgen.writeFieldName("kiosks")
            jgen.writeStartArray()
            for (aListKiosk: Kiosk? in lisKiosk) {
                // Null kiosks are left out the same way, so the array can come back shorter than
                // the list was.
                if (aListKiosk != null) {
                    COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_KIOSK_KIOSK__JSONOBJECTMAPPER.serialize(
                        aListKiosk,
                        jgen,
                        true
                    )
                }
            }
            jgen.writeEndArray()
        }
        if (`object`.merchantId != null) {
            jgen.writeStringField("blueSnapMerchantId", `object`.merchantId)
        }
        if (`object`.paymentMethods != null) {
            jgen.writeFieldName("paymentMethods")
            COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_PAYMENTMETHODS__JSONOBJECTMAPPER.serialize(
                `object`.paymentMethods,
                jgen,
                true
            )
        }
        jgen.writeBooleanField("isProduction", `object`.production)
        if (`object`.provider != null) {
            jgen.writeStringField("provider", `object`.provider)
        }
        if (`object`.publicKey != null) {
            jgen.writeStringField("publicKey", `object`.publicKey)
        }
        jgen.writeBooleanField("requireFullBillingAddress", `object`.requireFullBillingAddress)
        if (`object`.surcharge != null) {
            jgen.writeFieldName("surcharge")
            COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_SURCHARGE_SURCHARGE__JSONOBJECTMAPPER.serialize(
                `object`.surcharge,
                jgen,
                true
            )
        }
        if (`object`.terminalId != null) {
            jgen.writeStringField("terminalId", `object`.terminalId)
        }
        if (`object`.tokenizationUrl != null) {
            jgen.writeStringField("tokenizationUrl", `object`.tokenizationUrl)
        }
        // Closes the object only if this call opened it, which keeps the braces balanced for
        // either value of the flag.
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    /**
     * mapperFor runs once, when the companion object is initialised, and the same mappers serve
     * every parse and serialize call.
     */
    companion object {
        private val COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_GOOGLEPAY_GOOGLEPAYCONFIG__JSONOBJECTMAPPER: JsonMapper<GooglePayConfig> =
            LoganSquare.mapperFor<GooglePayConfig>(GooglePayConfig::class.java)
        private val COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_KIOSK_KIOSK__JSONOBJECTMAPPER: JsonMapper<Kiosk> =
            LoganSquare.mapperFor<Kiosk>(Kiosk::class.java)
        private val COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_SURCHARGE_SURCHARGE__JSONOBJECTMAPPER: JsonMapper<Surcharge> =
            LoganSquare.mapperFor<Surcharge>(Surcharge::class.java)
        private val COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_PAYMENTMETHODS__JSONOBJECTMAPPER: JsonMapper<PaymentMethods> =
            LoganSquare.mapperFor<PaymentMethods>(PaymentMethods::class.java)
    }
}
