package com.ixverix.android.sdk.cart.offer

/**
 * A channel through which an offer can be redeemed, read through [Coupon$$JsonObjectMapper].
 */
class Coupon {
    var channelDisplayName: String? = null
    var channelName: String? = null
    var imageUrl: String? = null
}
