/*
 * Holds a merchant's settings as mutable properties that the JSON mapper fills in key by key.
 * Every property starts at a default, so a key missing from the JSON leaves that default in place.
 * The four type arguments tie the interface's generic lists to the concrete tip, user-validation,
 * check-in and transaction-validation types used below. It is Serializable, so Java object
 * serialization can write it, but that only succeeds when every non-null nested value is
 * serializable too.
 */
package com.ixverix.android.sdk.settings.objects

import com.ixverix.android.sdk.settings.links.LinkList
import com.ixverix.android.sdk.settings.loyalty.LoyaltyOptions
import com.ixverix.android.sdk.settings.objects.interfaces.MerchantOptionsInterface
import com.ixverix.android.sdk.settings.offers.OffersOptions

import java.io.Serializable

class MerchantOptions : Serializable, MerchantOptionsInterface<TipOption, UserValidation, CheckInOption, TransactionValidation> {
    override var supportEmailAddress: String? = null
    override var providerName: String? = null
    override var patTipping: Boolean = false
    override var orderInstructionsEnabled: Boolean = false
    var itemLevelInstructionsEnabled: Boolean = false
    override var discountsEnabled: Boolean = false
    override var cardFreeDiscountsEnabled: Boolean = false
    override var cardFreeLoyaltyEnabled: Boolean = false
    /**
     * Defaults to true, unlike most flags here, so a payload without this key still allows
     * enrollment.
     */
    var allowLoyaltyEnrollment: Boolean = true
    override var hasSignUpOffer: Boolean = false
    override var roomNumberEnabled: Boolean = false
    override var disableReset: Boolean = false
    override var calculateTipAfterTax: Boolean = false
    override var phoneRequiredOnCheckout: Boolean = false
    override var hideAsapPickupTimeLabel: Boolean = false
    override var disableContactUsLink: Boolean = false
    override var notificationsEnabled: Boolean = false
    var showAllStores: Boolean = false

    var signUpEnabled: Boolean = false

    var registerMobileHomeScreenCardEnabled: Boolean = false

    var locationNameEnabled: Boolean = false

    /**
     * Stays 0 when the key is absent, and nothing here checks the range.
     */
    var searchRadiusInMiles: Int = 0

    var useLastSelectedLocation: Boolean = false

    override var contact: ContactSupportData? = null

    /**
     * The mapper reads this from the JSON key tippingOptions, not from a key named after the
     * property.
     */
    override var tipOptionsList: List<TipOption>? = null

    override var userValidationList: List<UserValidation>? = null
    override var transactionValidationList: List<TransactionValidation>? = null

    /**
     * Null means the key was absent or its value was not an array, while an empty JSON array gives
     * an empty list.
     */
    override var curbsideCheckInOptions: List<CheckInOption>? = null
    override var insideCheckInOptions: List<CheckInOption>? = null
    override var driveThroughCheckInOptions: List<CheckInOption>? = null

    /**
     * Non-null and defaults to "Checkout", which is kept when the JSON has no such key.
     */
    override var upsellDisplayMode: String = "Checkout"

    var baseUrl: String? = null

    var friendlyUriName: String? = null

    var loyaltyImageUrl: String? = null

    var autoLoadStoreId: String? = null

    var uriTemplates: UriTemplates? = null

    var loyaltyOptions: LoyaltyOptions? = null

    var links: List<LinkList>? = null

    var skinOptions: SkinOptions? = null

    var logoUrl: String? = null

    var alternateLogoUrl: String? = null

    var scanToPayEnabled: Boolean = false

    var offersOptions: OffersOptions? = null

    var showDynamicQrCodeOnEmvReceiptEnabled: Boolean = false

    var maximumCountFavoriteStore: Int = 0

    /**
     * The JSON key is sendSmsOrderReceiptEnabled, whose casing differs from this property name.
     */
    var sendSMSOrderReceiptEnabled: Boolean = false

    var showSmsReceiptOption: Boolean = false

    override var kioskValidateLastNameEnabled: Boolean = false

    var showRewardGiftIcon: Boolean = false

    var locationQueryFrequencyInMinutes: Int = 0
    var locationQueryLimit: Int = 0

    var showOrderQrCode: Boolean = false

    var inMarketCountryCodes: String? = null

    var clearOrderOnChangeLocation: Boolean = false

    var showSmsDisclaimer: Boolean = false

    /**
     * Defaults to true like allowLoyaltyEnrollment, so an absent key leaves the toggle enabled.
     */
    var smsPreferenceToggleEnabled: Boolean = true

}
