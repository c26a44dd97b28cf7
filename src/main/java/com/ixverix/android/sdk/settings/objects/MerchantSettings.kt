/*
 * Mutable holder for a merchant's configuration, filled field by field by its JSON mapper and
 * exposed through MerchantSettingsInterface with concrete types for app settings, options, in-app
 * messages and gift cards.
 */
package com.ixverix.android.sdk.settings.objects

import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings
import com.ixverix.android.sdk.settings.objects.interfaces.MerchantSettingsInterface
import java.io.Serializable

class MerchantSettings : Serializable,
    MerchantSettingsInterface<AppSettings, MerchantOptions, InAppMessage, GiftCardSettings> {
    override var merchantId: String? = null
    override var defaultStoreId: String? = null
    override var name: String? = null
    override var friendlyUriName: String? = null
    override var baseUrl: String? = null
    override var menuImageBaseUrl: String? = null
    override var patMerchantToken: String? = null
    override var externalDeviceMerchantToken: String? = null
    /**
     * Declared without override, so it sits outside the interface; the JSON mapper still reads and
     * writes it under the key hmacKey.
     */
    var hmacKey: String? = null
    override var ignoreMenuDayPartSchedule: Boolean = false
    override var allowLoginByPhoneNumber: Boolean = false
    override var primarySignupType: String? = null
    override var merchantType: String? = null
    override var supportedThirdPartyLoginTypes: List<String>? = null

    override var options: MerchantOptions? = null
    override var appSettings: AppSettings? = null
    override var inAppMessages: List<InAppMessage>? = null
    override var giftCardConfiguration: GiftCardSettings? = null

    /**
     * Also outside the interface; in JSON it is keyed by the singular
     * realtimeMessagingDatabaseConfiguration.
     */
    var realtimeMessagingDatabaseConfigurations: RealtimeMessagingDatabaseConfig? = null
}
