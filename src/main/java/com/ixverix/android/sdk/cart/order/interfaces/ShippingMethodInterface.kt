/*
 * A shipping option: its name, description, fee and whether it is the default.
 */
package com.ixverix.android.sdk.cart.order.interfaces

interface ShippingMethodInterface {
    val methodName: String?
    val methodDescription: String?
    val fee: Double
    val default: Boolean
}
