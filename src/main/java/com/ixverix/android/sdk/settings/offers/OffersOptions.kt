package com.ixverix.android.sdk.settings.offers

import java.io.Serializable

/**
 * Every flag defaults to false, so a flag missing from the payload reads as off.
 */
class OffersOptions : Serializable {

    var accountOffersEnabled: Boolean = false
    var orderAheadEnabled: Boolean = false
    var offersEnabled: Boolean = false
    /**
     * Returns a boolean for whether offers should be shown or not.
     *
     * @return [Boolean] indicating whether CF Offers should be shown or not
     */
    var cfOffersEnabled: Boolean = false
    var offersProviderOffersEnabled: Boolean = false
    var promoCodesEnabled: Boolean = false
    var posPromoCodesEnabled: Boolean = false
    /**
     * Returns the payAtTableEnabled which shows you whether to turn on the pay at table option
     *
     * @return a [Boolean] for whether to turn the pay at table option on/off
     */
    var payAtTableEnabled: Boolean = false
    /**
     * This stays null when the payload has no object under this key, so check it before use.
     */
    var inStoreRedemptionOptions: InStoreRedemptionOptions? = null
}
