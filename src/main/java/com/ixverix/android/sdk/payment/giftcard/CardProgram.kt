package com.ixverix.android.sdk.payment.giftcard

/**
 * The gift card program a card belongs to.
 */
class CardProgram {
    var id: String? = null
    var name: String? = null
    var type: String? = null
    var country: String? = null
    var baseCurrency: String? = null
    var upgradeable: Boolean = false
}
