package com.ixverix.android.sdk.user.loyalty

/**
 * A loyalty tier; badgeUrl comes from the JSON key "badgeDefaultUrl".
 */
class LoyaltyTier {
    var name: String? = null
    var badgeUrl: String? = null
}
