package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.order.interfaces.ShippingMethodInterface

/**
 * A shipping option and its fee, read through [ShippingMethod$$JsonObjectMapper].
 */
class ShippingMethod : ShippingMethodInterface {
    override var methodName: String? = null
    override var methodDescription: String? = null
    override var fee: Double = 0.0
    override var default: Boolean = false
}
