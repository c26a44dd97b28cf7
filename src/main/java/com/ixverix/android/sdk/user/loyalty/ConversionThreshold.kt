/*
 * Plain holder for one conversion threshold, filled and written by
 * ConversionThreshold$$JsonObjectMapper; the id fields default to empty strings, so they stay
 * non-null when the JSON omits them.
 */
package com.ixverix.android.sdk.user.loyalty

import com.ixverix.android.sdk.cart.offer.Offer
import com.ixverix.android.sdk.user.loyalty.interfaces.ConversionThresholdInterface

/**
 * A [ConversionThresholdInterface] that holds information related to a specific conversion threshold
 */
class ConversionThreshold : ConversionThresholdInterface {
    override var autoConvert = false
    override var cost = 0.0
    override var manuallyRunnable = false
    override var rewardOffer: Offer? = null
    override var id: String = ""
    override var rewardId: String = ""
    override var currencyId: String = ""
}
