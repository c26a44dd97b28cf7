/*
 * A mutable OrderFeeInterface whose amount starts at 0.0 and whose texts start at null.
 */
package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.order.interfaces.OrderFeeInterface

class OrderFee : OrderFeeInterface {
    override var name: String? = null
    override var description: String? = null
    override var amount: Double = 0.0
}
