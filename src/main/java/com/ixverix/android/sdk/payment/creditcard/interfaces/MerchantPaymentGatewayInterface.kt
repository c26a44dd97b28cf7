package com.ixverix.android.sdk.payment.creditcard.interfaces

import com.ixverix.android.sdk.payment.creditcard.PaymentMethods
import com.ixverix.android.sdk.payment.creditcard.googlepay.GooglePayConfig
import com.ixverix.android.sdk.payment.creditcard.surcharge.Surcharge

/**
 * Per-gateway settings for a merchant. Every value except allowDeferredPayment is nullable, so
 * callers must handle a gateway that leaves any of them unset.
 */
interface MerchantPaymentGatewayInterface {
    /**
     * Whether this merchant allows deferred payment.
     */
    val allowDeferredPayment: Boolean

    /**
     * The merchant's Client Side Encryption (CSE) key.
     */
    val cseKey: String?

    /**
     * The Google Pay API configuration.
     */
    val googlePayConfig: GooglePayConfig?

    /**
     * The merchant ID associated with this gateway.
     */
    val merchantId: String?

    /**
     * Encapsulates the various payment methods enabled for the merchant + payment gateway combo.
     */
    val paymentMethods: PaymentMethods?

    /**
     * The provider associated with this gateway.
     */
    val provider: String?

    /**
     * The public key associated with this gateway.
     */
    val publicKey: String?

    /**
     * The surcharge associated with this gateway.
     */
    val surcharge: Surcharge?

    /**
     * The tokenization URL associated with this gateway.
     */
    val tokenizationUrl: String?
}
