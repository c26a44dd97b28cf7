/*
 * Holds whether gift cards are enabled and their available designs, and the list of designs may be
 * null.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class GiftCardData : Serializable {
    var enabled: Boolean = false
    var availableDesigns: List<AvailableDesigns>? = null
}
