package com.ixverix.android.sdk.store

import java.io.Serializable

/**
 * distance is the distance from the searched point, as the search reply gives it.
 */
class StoreCoordinates : Serializable {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var distance: Double = 0.0
}
