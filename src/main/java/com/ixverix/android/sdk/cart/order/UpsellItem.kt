/*
 * Holds one menu item id, empty until set, and converts itself to an org.json object.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.order.interfaces.UpsellItemInterface
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * A menu item suggested with the order, read through [UpsellItem$$JsonObjectMapper].
 */
class UpsellItem : UpsellItemInterface {
    override var menuItemId: String = ""

    /**
     * Serializes to a JSON string through LoganSquare and parses it again; on an IO or JSON
     * failure the trace is printed and an empty object returned.
     */
    override fun toJsonObject(): JSONObject = try {
        JSONObject(LoganSquare.serialize(this))
    } catch (e: IOException) {
        e.printStackTrace()
        JSONObject()
    } catch (e: JSONException) {
        e.printStackTrace()
        JSONObject()
    }
}
