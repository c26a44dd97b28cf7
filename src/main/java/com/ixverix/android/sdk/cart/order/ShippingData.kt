package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.order.interfaces.ShippingDataInterface
import com.ixverix.android.sdk.user.Address
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * A shipment from a store to an address, to estimate or validate.
 */
class ShippingData(override var storeId: String?, override var address: Address?, override var orderValue: Double) : ShippingDataInterface<Address> {

    /**
     * {"storeId", "orderValue", "address"}; a null store or address is left out.
     */
    override fun toJSON(): JSONObject {
        val json = JSONObject()
        try {
            json.put(Constants.STORE_ID, storeId)
            json.put(Constants.ORDER_VALUE, orderValue)
            address?.let { json.put(ADDRESS, JSONObject(LoganSquare.serialize(it))) }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return json
    }

    companion object {
        const val ADDRESS = "address"
    }
}
