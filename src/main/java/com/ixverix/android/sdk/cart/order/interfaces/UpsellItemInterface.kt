/*
 * Upsell entry with a required menu item id and JSON form.
 */
package com.ixverix.android.sdk.cart.order.interfaces

import org.json.JSONObject

interface UpsellItemInterface {
    fun toJsonObject(): JSONObject

    val menuItemId: String
}
