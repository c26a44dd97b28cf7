package com.ixverix.android.sdk.cart.order.interfaces

import org.json.JSONObject

/**
 * A delivery request from a store to a drop-off address (A).
 */
interface DeliveryDataInterface<A> {
    val storeId: String
    val time: String?
    val orderValue: Double
    val address: A

    fun toJSON(): JSONObject
}
