package com.ixverix.android.sdk.payment.giftcard

/**
 * An amount of money, e.g. one of the preset reload amounts of the gift card settings.
 */
class Amount {
    var amount: Double = 0.0
    var currencyCode: String? = null
}
