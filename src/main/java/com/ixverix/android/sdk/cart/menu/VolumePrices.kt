/*
 * A mutable VolumePricesInterface; min, max and price all start at zero.
 */
package com.ixverix.android.sdk.cart.menu

import com.ixverix.android.sdk.cart.menu.interfaces.VolumePricesInterface

class VolumePrices : VolumePricesInterface {
    override var min: Int = 0
    override var max: Int = 0
    override var price: Double = 0.0
}
