package com.ixverix.android.sdk.payment.giftcard.egift

import com.ixverix.android.sdk.payment.giftcard.GiftCard

/**
 * A redeemed e-gift: the amount it carried and the gift card that now holds it.
 */
class EGiftPurse {
    var giftPurseId: String? = null
    var amount: Double = 0.0
    var giftCard: GiftCard? = null
}
