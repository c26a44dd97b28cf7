/*
 * Holds loyalty settings as mutable properties, five of which implement LoyaltyOptionsInterface,
 * plus three nullable nested option objects. Its mapper fills it by key, and any key missing from
 * the JSON keeps the default set here.
 */
package com.ixverix.android.sdk.settings.loyalty

import com.ixverix.android.sdk.settings.loyalty.interfaces.LoyaltyOptionsInterface

import java.io.Serializable

class LoyaltyOptions  : Serializable, LoyaltyOptionsInterface {
    var birthdayAwardNotificationDaysAhead: Int = 0
    var cfLoyaltyEnabled: Boolean = false
    var hasSignUpOffer: Boolean = false
    var inStoreLoyaltyOptions: InStoreLoyaltyOptions? = null
    override var loyaltyCardCheckInEnabled: Boolean = false
    override var loyaltyCheckInEnabled: Boolean = false
    var loyaltyEnabled: Boolean = false
    override var loyaltyMobileHomeScreenCardEnabled: Boolean = false
    override var loyaltyPopupOnSignInEnabled: Boolean = false
    var loyaltyReceiptScanningEnabled: Boolean = false
    /**
     * This is the only property that defaults to true, so a payload without this key still leaves
     * it enabled.
     */
    var loyaltyShowLockedRewardsEnabled: Boolean = true
    var memberActivityUIEnabled: Boolean = false
    var orderAheadEnabled: Boolean = false
    var payAtTableAuthenticationType: String? = null
    var payAtTableEnabled: Boolean = false
    var pointConversionOptions: PointConversionOptions? = null
    var publicEnrollmentEnabled: Boolean = false
    var referralOptions: ReferralOptions? = null
    /**
     * Read and written under the JSON key isStoreSpecificLoyalty.
     */
    var storeSpecificLoyalty: Boolean = false
    override var supportsNonEnrolleeLoyaltyFeatures: Boolean = false
}
