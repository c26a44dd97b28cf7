package com.ixverix.android.sdk.store

import java.io.Serializable
import java.util.Date

/**
 * The pickup-time reply of a store, kept on the store as pickupTimeData.
 */
class StorePickupTimeData : Serializable {
    var earliestPickupTime: Date? = null
    var earliestDeliveryTime: Date? = null
    var pickupTimes: List<PickupTime?>? = null
}
