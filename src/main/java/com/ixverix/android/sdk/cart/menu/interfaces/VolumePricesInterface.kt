package com.ixverix.android.sdk.cart.menu.interfaces

/**
 * A quantity tier from min to max (inclusive) and the total price for that quantity.
 */
interface VolumePricesInterface {
    val min: Int
    val max: Int
    val price: Double
}
