package com.ixverix.android.sdk.settings.loyalty

import java.io.Serializable

class ReferralOptions : Serializable {
    /**
     * Whether the referral entry is shown to the user.
     */
    var profileReferralUIEnabled: Boolean = false
}
