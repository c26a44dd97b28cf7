/*
 * Gathers a store id, a drop-off address and an optional order value, time, customer details and
 * tip, and turns them into a delivery request JSON object. The constructors fill progressively
 * more fields, leaving the rest null or zero. estimateAsDelivery must be called before toJSON to
 * change which key holds the time.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.order.interfaces.DeliveryDataInterface
import com.ixverix.android.sdk.user.Address

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class DeliveryData : DeliveryDataInterface<Address> {

    override var storeId: String
    override var time: String? = null
    override var orderValue: Double = 0.toDouble()
    override var address: Address

    /**
     * True by default, so the time goes under the pickup key until estimateAsDelivery is called.
     */
    private var estimateAsPickup: Boolean = true
    private var firstName: String? = null
    private var lastName: String? = null
    private var customerPhoneNumber: String? = null
    private var dropOffInstructions: String? = null
    private var tip: Double = 0.toDouble()

    constructor(storeId: String, address: Address) {
        this.storeId = storeId
        this.address = address
    }

    constructor(storeId: String, address: Address, orderValue: Double, time: String?) {
        this.storeId = storeId
        this.address = address
        this.time = time
        this.orderValue = orderValue
    }

    constructor(storeId: String, address: Address, orderValue: Double, time: String?,
                firstName: String?, lastName: String?, customerPhoneNumber: String?, dropOffInstructions: String?, tip: Double) {
        this.storeId = storeId
        this.address = address
        this.time = time
        this.orderValue = orderValue
        this.firstName = firstName
        this.lastName = lastName
        this.customerPhoneNumber = customerPhoneNumber
        this.dropOffInstructions = dropOffInstructions
        this.tip = tip
    }

    override fun toJSON(): JSONObject {
        val deliveryRequestJSONObject = JSONObject()
        try {
            deliveryRequestJSONObject.put(Constants.STORE_ID, this.storeId)
            // Only one of the two time keys is set; org.json drops a key whose value is null, so a
            // null time writes neither.
            deliveryRequestJSONObject.put(if (this.estimateAsPickup)
                Constants.PICKUP_TIME
            else
                Constants.DELIVERY_TIME, this.time)
            deliveryRequestJSONObject.put(Constants.ORDER_VALUE, this.orderValue)
            deliveryRequestJSONObject.put(Constants.TIP, this.tip)
            deliveryRequestJSONObject.put(Constants.DELIVERY_SERVICE, "doordash")
            // Null customer fields are left out of the object for the same reason.
            deliveryRequestJSONObject.put(Constants.FIRST_NAME, this.firstName)
            deliveryRequestJSONObject.put(Constants.LAST_NAME, this.lastName)
            deliveryRequestJSONObject.put(Constants.CUSTOMER_PHONE_NUMBER, this.customerPhoneNumber)
            deliveryRequestJSONObject.put(Constants.DROP_OFF_INSTRUCTIONS, this.dropOffInstructions)
            // The address is serialized to a string by its LoganSquare mapper and parsed again, so
            // it nests as an object rather than as a quoted string.
            val addressJson = LoganSquare.serialize<Address>(this.address)

            val dropOffAderss = JSONObject(addressJson)

            deliveryRequestJSONObject.put(Constants.DROP_OFF_ADDRESS, dropOffAderss)


        } catch (e: JSONException) {
        } catch (e: IOException) {
        }

        return deliveryRequestJSONObject
    }

    fun estimateAsDelivery() {
        estimateAsPickup = false
    }
}
