/*
 * Holds one merchant's payment gateway settings as plain mutable properties, several of which
 * implement MerchantPaymentGatewayInterface. Strings, lists and nested objects start as null and
 * booleans as false. The JSON mapper assigns only the keys present in its input, so any setting
 * missing from the input keeps its default.
 */
package com.ixverix.android.sdk.payment.creditcard

import com.ixverix.android.sdk.payment.creditcard.googlepay.GooglePayConfig
import com.ixverix.android.sdk.payment.creditcard.interfaces.MerchantPaymentGatewayInterface
import com.ixverix.android.sdk.payment.creditcard.kiosk.Kiosk
import com.ixverix.android.sdk.payment.creditcard.surcharge.Surcharge

import java.io.Serializable

// JSON (de)serialization is done by MerchantPaymentGateway$$JsonObjectMapper
class MerchantPaymentGateway : Serializable,
    MerchantPaymentGatewayInterface {
    var connectApiUrl: String? = null

    var terminalId: String? = null

    var clerkId: String? = null

    var externalDeviceCompatible: Boolean = false

    var allowRefundOnPortal: Boolean = false

    var allowRefundOnDevice: Boolean = false

    override var tokenizationUrl: String? = null

    var requireFullBillingAddress: Boolean = false

    override var allowDeferredPayment: Boolean = false

    var active: Boolean = false

    /**
     * Declared as ArrayList because the JSON mapper builds one; entries may be null when the
     * mapper returned no kiosk for an element.
     */
    var kiosks: ArrayList<Kiosk?>? = null

    override var provider: String? = null

    // Serialized as "blueSnapMerchantId"
    override var merchantId: String? = null

    override var cseKey: String? = null

    override var publicKey: String? = null

    var applicationId: String? = null

    // Serialized as "isProduction"
    var production: Boolean = false

    /**
     * For Java serialization to succeed, any non-null value held here, in paymentMethods, in
     * googlePayConfig or in kiosks must itself be serializable.
     */
    override var surcharge: Surcharge? = null

    override var paymentMethods: PaymentMethods? = null

    var emvApiKey: String? = null

    var emvApiUrl: String? = null

    var emvVersion: String? = null

    var emvCompanyName: String? = null

    var emvAccessToken: String? = null

    var emvInterfaceName: String? = null

    var emvInterfaceVersion: String? = null

    var emvSecret: String? = null

    var emvSslPin: String? = null

    var emvSslMerchantId: String? = null

    var emvSslUserId: String? = null

    var emvSslVendorId: String? = null

    // Serialized as "emvAAuthClientId"
    var emvOAuthClientId: String? = null

    var emvOAuthSecret: String? = null

    /**
     * May hold null entries read from JSON; serialization drops them, so positions after a null
     * shift on a round trip.
     */
    var giftCardNumberFormat: List<Int?>? = null

    var giftCardPinRequired: Boolean = false

    override var googlePayConfig: GooglePayConfig? = null
}
