package com.ixverix.android.sdk.settings.loyalty.interfaces

/**
 * Loyalty switches that the merchant's settings turn on or off.
 */
interface LoyaltyOptionsInterface {
    val loyaltyCardCheckInEnabled: Boolean
    val loyaltyCheckInEnabled: Boolean
    val loyaltyMobileHomeScreenCardEnabled: Boolean
    val loyaltyPopupOnSignInEnabled: Boolean
    val supportsNonEnrolleeLoyaltyFeatures: Boolean
}
