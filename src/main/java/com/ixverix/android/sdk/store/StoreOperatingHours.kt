package com.ixverix.android.sdk.store

import java.io.Serializable

/**
 * One open window of a day, both times as "HH:mm" in the store's time zone.
 */
class StoreOperatingHours : Serializable {
    var open: String? = null
    var close: String? = null
}
