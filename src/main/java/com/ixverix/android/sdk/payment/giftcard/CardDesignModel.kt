package com.ixverix.android.sdk.payment.giftcard

/**
 * A gift card design; art is the URL of its picture (JSON "url").
 */
class CardDesignModel {
    var id: Int = 0
    var name: String? = null
    var art: String? = null
    var default: Boolean = false
}
