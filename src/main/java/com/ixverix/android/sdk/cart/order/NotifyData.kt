package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.order.interfaces.NotifyDataInterface
import org.json.JSONException
import org.json.JSONObject

/**
 * The vehicle of a customer who has arrived. A null field is left out of the JSON.
 */
class NotifyData : NotifyDataInterface {
    override var color: String? = null
    override var make: String? = null
    override var model: String? = null
    override var spotNumber: String? = null

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        try {
            json.put(Constants.COLOR, color)
            json.put(Constants.MAKE, make)
            json.put(Constants.MODEL, model)
            json.put(Constants.SPOT_NUMBER, spotNumber)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }
}
