package com.ixverix.android.sdk.cart.order.interfaces

import org.json.JSONObject

/**
 * A shipment from a store to an address (A), to estimate or validate.
 */
interface ShippingDataInterface<A> {
    val storeId: String?
    val address: A?
    val orderValue: Double

    fun toJSON(): JSONObject
}
