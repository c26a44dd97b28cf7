package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.order.interfaces.LoyaltyEngagementDataInterface
import com.ixverix.android.sdk.user.loyalty.UnlockedReward

/**
 * The loyalty summary of an order, read through [LoyaltyEngagementData$$JsonObjectMapper].
 * loyaltyAwardDisplayFormat is "AwardDetails" or "Message".
 */
class LoyaltyEngagementData : LoyaltyEngagementDataInterface<Award, PointConversion, UnlockedReward> {
    override var loyaltyAwardDisplayFormat: String? = null
    override var awards: List<Award>? = null
    override var pointConversions: List<PointConversion>? = null
    override var unlockedRewards: List<UnlockedReward>? = null
}
