package com.ixverix.android.sdk.payment.giftcard.egift

/**
 * The number and pin of the gift card behind an e-gift.
 */
class EGiftInfo {
    var cardNumber: String? = null
    var pin: String? = null
}
