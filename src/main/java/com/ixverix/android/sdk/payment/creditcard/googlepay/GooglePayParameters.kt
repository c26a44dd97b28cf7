package com.ixverix.android.sdk.payment.creditcard.googlepay

import java.io.Serializable

/**
 * The "parameters" of a Google Pay card payment method.
 */
class GooglePayParameters : Serializable {
    var allowedAuthMethods: List<String>? = null
    var allowedCardNetworks: List<String>? = null
}
