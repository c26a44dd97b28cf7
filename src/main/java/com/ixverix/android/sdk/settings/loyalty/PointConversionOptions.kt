/*
 * Holds three point-conversion reward settings as mutable properties implementing
 * PointConversionOptionsInterface. Any key missing from the parsed JSON keeps these defaults.
 */
package com.ixverix.android.sdk.settings.loyalty

import com.ixverix.android.sdk.settings.loyalty.interfaces.PointConversionOptionsInterface

import java.io.Serializable

class PointConversionOptions  : Serializable, PointConversionOptionsInterface {
    override var unlockedRewardInStoreRedemptionFlow: String? = null
    override var unlockedRewardRedemptionInOrderEnabled: Boolean = false
    override var unlockedRewardRedemptionOutsideOrderEnabled: Boolean = false
}
