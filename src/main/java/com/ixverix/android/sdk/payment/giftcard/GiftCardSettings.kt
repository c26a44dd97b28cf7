/*
 * Holds gift card configuration as plain mutable properties that the JSON mapper in this package
 * fills and writes back. Anything missing from parsed input keeps its default: false for flags, 0
 * for numbers and null for lists.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.ixverix.android.sdk.payment.giftcard.interfaces.GiftCardSettingsInterface

class GiftCardSettings : GiftCardSettingsInterface {
    override var allowBalanceMerge: Boolean = false
    override var allowZeroBalanceReloads: Boolean = false
    /**
     * Null and empty differ here: the mapper omits a null list on output, but writes an empty one
     * as [].
     */
    override var amounts: List<Amount>? = null
    override var autoReloadEnabled: Boolean = false
    override var autoReloadMaximumAmount: Int = 0
    override var autoReloadMinimumAmount: Int = 0
    override var designs: List<CardDesignModel>? = null
    override var giftCardManagementEnabled: Boolean = false
    override var giftingEnabled: Boolean = false
    override var kioskGiftCardTopOffEnabled: Boolean = false
    override var maxAllowedSavedCards: Int = 0
    override var maximumCardAmount: Int = 0
    override var maximumReloadAmount: Int = 0
    override var maximumThresholdAmount: Int = 0
    override var minimumReloadAmount: Int = 0
    override var minimumThresholdAmount: Int = 0
    override var removeCardAfterMerge: Boolean = false
    override var requireCredentialsOnMergeGiftCards: Boolean = false
    override var scheduledSendDaysMax: Int = 0
    override var thresholdAmounts: List<Amount>? = null
}
