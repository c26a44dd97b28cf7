package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * A field asked for when checking in on arrival (curbside, inside or drive-through).
 */
class CheckInOption : Serializable {
    var displayName: String? = null
    var placeholderText: String? = null
    var property: String? = null
    /**
     * Read and written under the JSON key "isRequired".
     */
    var required: Boolean = false
}
