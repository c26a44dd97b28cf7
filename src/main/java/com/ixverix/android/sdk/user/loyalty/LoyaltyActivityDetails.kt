package com.ixverix.android.sdk.user.loyalty

/**
 * One text of an activity row; appearance names how the content is shown.
 */
class LoyaltyActivityDetails {
    var appearance: String? = null
    var content: String? = null
}
