package com.ixverix.android.sdk.store

import java.io.Serializable
import java.util.Date

/**
 * One selectable slot; the JSON key of available is "isAvailable".
 */
class PickupTime : Serializable {
    var pickupTime: Date? = null
    var deliveryTime: Date? = null
    var available: Boolean = false
}
