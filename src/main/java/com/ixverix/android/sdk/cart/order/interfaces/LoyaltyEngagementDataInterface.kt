package com.ixverix.android.sdk.cart.order.interfaces

import com.ixverix.android.sdk.user.loyalty.interfaces.UnlockedRewardInterface

/**
 * What an order earned: awards (A), point conversions (P) and unlocked rewards (U).
 */
interface LoyaltyEngagementDataInterface<A : AwardInterface<*>, P : PointConversionInterface<*, *>, U : UnlockedRewardInterface<*, *>> {
    val loyaltyAwardDisplayFormat: String?
    val awards: List<A>?
    val pointConversions: List<P>?
    val unlockedRewards: List<U>?
}
