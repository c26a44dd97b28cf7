/*
 * A fee exposed as a name, a description and an amount.
 */
package com.ixverix.android.sdk.cart.order.interfaces

interface OrderFeeInterface {
    val name: String?
    val description: String?
    val amount: Double
}
