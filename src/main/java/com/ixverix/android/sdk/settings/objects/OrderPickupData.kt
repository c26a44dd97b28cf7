/*
 * Lists beacon ids as strings, with one list for drive-through pickup and one for in-store pickup.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class OrderPickupData : Serializable {
    var driveThruBeaconIds: List<String>? = null
    var inStoreBeaconIds: List<String>? = null
}
