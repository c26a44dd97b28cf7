package com.ixverix.android.sdk.user.loyalty

/**
 * One entry of the member's activity history.
 */
class LoyaltyActivity {
    var title: String? = null
    var layoutType: String? = null
    var primaryAchievement: LoyaltyActivityDetails? = null
    var leftDetails: List<LoyaltyActivityDetails?>? = null
    var rightDetails: List<LoyaltyActivityDetails?>? = null
}
