package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.user.Address

/**
 * The shipment of a placed order, read through [ShipmentData$$JsonObjectMapper].
 */
class ShipmentData {
    var address: Address? = null
    var instructions: String? = null
    var methodName: String? = null
}
