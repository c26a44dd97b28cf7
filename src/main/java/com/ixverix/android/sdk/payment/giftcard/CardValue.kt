package com.ixverix.android.sdk.payment.giftcard

/**
 * The value of an e-gift, read from its "amount" object.
 */
class CardValue {
    var amount: Double = 0.0
    var currencyCode: String? = null
}
