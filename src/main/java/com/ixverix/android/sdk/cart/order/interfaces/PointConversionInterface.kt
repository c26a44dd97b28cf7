/*
 * Pairs a point cost and currency with an optional offer and reward receipt id.
 */
package com.ixverix.android.sdk.cart.order.interfaces

import com.ixverix.android.sdk.cart.offer.interfaces.OfferInterface

interface PointConversionInterface<T : CurrencyInterface, Y:OfferInterface<*>> {
    val cost: Double
    val currency: T?
    val offer: Y?
    val rewardReceiptPublicId: String?
}
