/*
 * A mutable CurrencyInterface with one extra field outside the interface; primaryCategory starts
 * false and every other field starts null.
 */
package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.order.interfaces.CurrencyInterface
import com.ixverix.android.sdk.user.loyalty.pointgifting.PointGiftPolicy

/**
 * A loyalty currency, read through [Currency$$JsonObjectMapper].
 */
class Currency : CurrencyInterface {
    override var publicId: String? = null
    override var programPublicId: String? = null
    override var category: String? = null
    override var name: String? = null
    override var pluralName: String? = null
    override var shortName: String? = null
    override var pluralShortName: String? = null
    override var primaryCategory: Boolean = false
    /**
     * Not part of CurrencyInterface, so code holding only the interface cannot reach it.
     */
    var pointGiftPolicy: PointGiftPolicy? = null
}
