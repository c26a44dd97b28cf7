package com.ixverix.android.sdk.settings.loyalty

import java.io.Serializable

/**
 * How loyalty works in the store: redemption, the member check-in token and offers.
 */
class InStoreLoyaltyOptions : Serializable {
    var disableInStoreRedemption: Boolean = false
    var displayMemberCheckinTokenQrCode: Boolean = false
    var displayMemberCheckinTokenText: Boolean = false
    var startOrderFromOffer: Boolean = false
}
