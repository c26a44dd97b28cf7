package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.offer.Offer
import com.ixverix.android.sdk.cart.order.interfaces.PointConversionInterface

/**
 * Points converted into a reward offer by an order.
 */
class PointConversion : PointConversionInterface<Currency, Offer> {
    override var cost: Double = 0.0
    override var currency: Currency? = null
    override var offer: Offer? = null
    override var rewardReceiptPublicId: String? = null
}
