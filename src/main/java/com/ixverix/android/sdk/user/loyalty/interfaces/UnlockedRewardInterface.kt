/*
 * Describes a reward unlocked at a conversion threshold, keyed by that threshold's public id, with
 * an optional offer and currency, the next reward's name and a cost.
 */
package com.ixverix.android.sdk.user.loyalty.interfaces

import com.ixverix.android.sdk.cart.offer.interfaces.OfferInterface
import com.ixverix.android.sdk.cart.order.interfaces.CurrencyInterface

interface UnlockedRewardInterface<O : OfferInterface<*>, C : CurrencyInterface> {
    val conversionThresholdPublicId: String
    val reward: O?
    val nextRewardName: String?
    val currency: C?
    val cost: Double
}
