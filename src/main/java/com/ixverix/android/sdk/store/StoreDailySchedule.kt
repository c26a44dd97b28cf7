package com.ixverix.android.sdk.store

import java.io.Serializable

/**
 * The hours of one day. open is the "isOpen" flag; openTime and closeTime hold the "open" and
 * "close" strings, and operatingHours the day's windows ("openCloseItems").
 */
class StoreDailySchedule : Serializable {
    var open: Boolean = false
    var openTime: String? = null
    var openTimeHH: String? = null
    var closeTime: String? = null
    var closeTimeHH: String? = null
    var closesAfterMidnight: Boolean = false
    var currentDay: Boolean = false
    var displayHours: String? = null
    var status: String? = null
    var operatingHours: List<StoreOperatingHours?>? = null
}
