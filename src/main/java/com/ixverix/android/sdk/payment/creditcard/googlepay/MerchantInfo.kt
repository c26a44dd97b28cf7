/*
 * Holds a merchant's id and name for Google Pay; either may be null.
 */
package com.ixverix.android.sdk.payment.creditcard.googlepay

import java.io.Serializable

/**
 * The Google Pay "merchantInfo".
 */
class MerchantInfo : Serializable {
    var merchantId: String? = null
    var merchantName: String? = null
}
