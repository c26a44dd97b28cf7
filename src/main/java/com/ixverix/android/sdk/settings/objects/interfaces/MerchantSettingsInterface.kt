package com.ixverix.android.sdk.settings.objects.interfaces

/**
 * A is the app settings, O the merchant options, I the in-app message and G the gift card
 * configuration type.
 */
interface MerchantSettingsInterface<
        A : AppSettingsInterface<*, *>,
        O : MerchantOptionsInterface<*, *, *, *>,
        I : InAppMessageInterface,
        G> {
    val merchantId: String?
    val defaultStoreId: String?
    val name: String?
    val friendlyUriName: String?
    val baseUrl: String?
    val menuImageBaseUrl: String?
    val patMerchantToken: String?
    val externalDeviceMerchantToken: String?
    val ignoreMenuDayPartSchedule: Boolean
    val allowLoginByPhoneNumber: Boolean
    val primarySignupType: String?
    val merchantType: String?
    val supportedThirdPartyLoginTypes: List<String>?
    val options: O?
    val appSettings: A?
    val inAppMessages: List<I>?
    val giftCardConfiguration: G?
}
