/*
 * Holds one unlocked loyalty reward as mutable properties (threshold id, offer, cost, currency and
 * next reward name), which the JSON mapper fills and writes.
 */
package com.ixverix.android.sdk.user.loyalty

import com.ixverix.android.sdk.cart.offer.Offer
import com.ixverix.android.sdk.cart.order.Currency
import com.ixverix.android.sdk.user.loyalty.interfaces.UnlockedRewardInterface

class UnlockedReward : UnlockedRewardInterface<Offer, Currency> {
    override var conversionThresholdPublicId: String = ""
    override var reward: Offer? = null
    override var cost: Double = 0.0
    override var currency: Currency? = null
    override var nextRewardName: String? = null
}
