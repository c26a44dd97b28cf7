package com.ixverix.android.sdk.store

import java.io.Serializable

/**
 * A store feature such as an order mode or amenity; value is "true" when enabled and filter is the
 * JSON "isFilter" flag.
 */
class StoreAttributes : Serializable {
    var code: String? = null
    var name: String? = null
    var value: String? = null
    var filter: Boolean = false
}
