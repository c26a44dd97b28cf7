package com.ixverix.android.sdk.payment.creditcard.googlepay

import java.io.Serializable

/**
 * The Google Pay "tokenizationSpecification": its type (e.g. "PAYMENT_GATEWAY") and its string
 * parameters (e.g. gateway, gatewayMerchantId).
 */
class Tokenization : Serializable {
    var type: String? = null
    var parameters: Map<String, String>? = null
}
