package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.user.Address
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * The shipment request of a purchase: the chosen method, the customer's instructions and the
 * address. The order's "shipment" comes back with the same keys.
 */
class ShippingOrder(var shippingMethod: ShippingMethod?, instructions: CharSequence?, var address: Address?) {

    var instructions: String? = instructions?.toString()

    /**
     * {"methodName", "instructions", "address"}; a null part is left out.
     */
    fun toJSON(): JSONObject {
        val json = JSONObject()
        try {
            json.put(METHOD_NAME, shippingMethod?.methodName)
            json.put(INSTRUCTIONS, instructions)
            address?.let { json.put(ShippingData.ADDRESS, JSONObject(LoganSquare.serialize(it))) }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return json
    }

    companion object {
        const val METHOD_NAME = "methodName"
        const val INSTRUCTIONS = "instructions"
    }
}
