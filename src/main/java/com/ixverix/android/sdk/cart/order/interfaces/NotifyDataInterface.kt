package com.ixverix.android.sdk.cart.order.interfaces

import org.json.JSONObject

/**
 * The vehicle a customer arrived in, sent to the merchant.
 */
interface NotifyDataInterface {
    val color: String?
    val make: String?
    val model: String?
    val spotNumber: String?

    fun toJSON(): JSONObject
}
