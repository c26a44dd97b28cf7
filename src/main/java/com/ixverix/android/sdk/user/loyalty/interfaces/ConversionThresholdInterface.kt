package com.ixverix.android.sdk.user.loyalty.interfaces

import com.ixverix.android.sdk.cart.offer.Offer

/**
 * A reward that costs points: cost points of currencyId convert into rewardOffer.
 */
interface ConversionThresholdInterface {
    val id: String
    val cost: Double
    val currencyId: String
    val rewardId: String
    val rewardOffer: Offer?
    val autoConvert: Boolean
    val manuallyRunnable: Boolean
}
