package com.ixverix.android.sdk.payment.creditcard.googlepay

import java.io.Serializable

/**
 * A gateway's Google Pay API configuration: the allowed payment methods, the merchant and whether
 * the production environment is used.
 */
class GooglePayConfig : Serializable {
    var allowedPaymentMethods: List<AllowedPaymentMethods>? = null
    var merchantInfo: MerchantInfo? = null
    var production: Boolean = false
}
