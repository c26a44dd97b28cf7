package com.ixverix.android.sdk.user.loyalty

/**
 * The user's current tier and the next one, if any.
 */
class UserTiers {
    var current: LoyaltyTier? = null
    var next: LoyaltyTier? = null
}
