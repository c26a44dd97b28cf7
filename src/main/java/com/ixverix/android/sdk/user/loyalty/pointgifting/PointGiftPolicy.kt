package com.ixverix.android.sdk.user.loyalty.pointgifting

/**
 * Whether points of a currency can be gifted, and the allowed number per gift. The JSON key of
 * active is "isActive".
 */
class PointGiftPolicy {
    var active: Boolean = false
    var minPointsPerGift: Int = 0
    var maxPointsPerGift: Int = 0
}
