/*
 * Holds in-store redemption display flags, where refresh on expiration defaults to true and the
 * rest to false or null.
 */
package com.ixverix.android.sdk.settings.offers

import java.io.Serializable

class InStoreRedemptionOptions : Serializable {
    var displayRedemptionCodeText: Boolean = false
    var displayRedemptionQrCode: Boolean = false
    var refreshRedemptionCodeOnExpirationEnabled: Boolean = true
    var redemptionCodeDisplayTime: String? = null
}
