/*
 * Holds delivery details in mutable fields; fee, serviceCharge and tip start at 0.0, so an unset
 * amount cannot be told apart from a real zero, and every other field starts null.
 */
package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.user.Address
import java.util.Date

/**
 * The delivery of a placed order, read through [DeliveryOrder$$JsonObjectMapper].
 */
class DeliveryOrder {
    var id: String? = null
    var orderId: String? = null
    var status: String? = null
    var deliveryService: String? = null
    var fee: Double = 0.0
    var serviceCharge: Double = 0.0
    var tip: Double = 0.0
    var estimatedPickupTime: Date? = null
    var estimatedDeliveryTime: Date? = null
    var pickupAddress: Address? = null
    var dropOffAddress: Address? = null
}
