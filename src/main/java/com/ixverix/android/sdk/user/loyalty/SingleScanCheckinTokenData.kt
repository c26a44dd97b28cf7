package com.ixverix.android.sdk.user.loyalty

/**
 * Defaults describe a check-in with no saved payment method, no offer and a zero tip.
 */
class SingleScanCheckinTokenData {
    /**
     * Payment token
     */
    var paymentToken: String? = null
    /**
     * Payment method source index (see [SingleScanCheckinTokenData] constants)
     */
    var savedPaymentMethodSource: Int? = NO_PAYMENT
    /**
     * Tip amount (in cents)
     */
    var tipInCents: Int? = 0
    var offerRedemptionCode: String? = null
    var offerConversionThresholdPublicId: String? = null

    /**
     * Source values are plain Ints, so savedPaymentMethodSource accepts any number without a
     * compile error.
     */
    companion object {
        /**
         * Represents no payment
         */
        val NO_PAYMENT = 0
        /**
         * Represents a saved credit card payment
         */
        val CREDIT_CARD = 1
        /**
         * Represents a saved gift card payment
         */
        val GIFT_CARD = 2
    }
}
