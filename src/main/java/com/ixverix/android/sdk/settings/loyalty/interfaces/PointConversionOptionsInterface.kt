package com.ixverix.android.sdk.settings.loyalty.interfaces

/**
 * Read-only settings; implementations expose two redemption flags and the in-store redemption flow
 * as a string.
 */
interface PointConversionOptionsInterface {

    /**
     * Whether unlocked rewards can be redeemed outside of an order.
     */
    val unlockedRewardRedemptionOutsideOrderEnabled: Boolean

    /**
     * Whether unlocked rewards can be redeemed within an order.
     */
    val unlockedRewardRedemptionInOrderEnabled: Boolean

    /**
     * Defines how and where unlocked rewards are redeemed in store.
     */
    val unlockedRewardInStoreRedemptionFlow: String?
}
