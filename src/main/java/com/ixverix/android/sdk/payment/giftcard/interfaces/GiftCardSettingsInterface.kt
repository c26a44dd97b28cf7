/*
 * Declares the read-only gift card settings of a merchant. They cover preset reload and threshold
 * amounts, card designs, limits on amounts, saved cards and scheduled send days, and flags that
 * turn gifting, balance merging, auto-reload and kiosk top-off on or off.
 */
package com.ixverix.android.sdk.payment.giftcard.interfaces

import com.ixverix.android.sdk.payment.giftcard.Amount
import com.ixverix.android.sdk.payment.giftcard.CardDesignModel

/**
 * The merchant's gift card configuration: amounts and limits, designs and feature flags.
 */
interface GiftCardSettingsInterface {
    val allowBalanceMerge: Boolean
    val allowZeroBalanceReloads: Boolean
    /**
     * amounts and thresholdAmounts are nullable, so callers must handle a missing list.
     */
    val amounts: List<Amount>?
    val autoReloadEnabled: Boolean
    val autoReloadMaximumAmount: Int
    val autoReloadMinimumAmount: Int
    val designs: List<CardDesignModel>?
    val giftCardManagementEnabled: Boolean
    val giftingEnabled: Boolean
    val kioskGiftCardTopOffEnabled: Boolean
    val maxAllowedSavedCards: Int
    val maximumCardAmount: Int
    val maximumReloadAmount: Int
    val maximumThresholdAmount: Int
    val minimumReloadAmount: Int
    val minimumThresholdAmount: Int
    val removeCardAfterMerge: Boolean
    val requireCredentialsOnMergeGiftCards: Boolean
    val scheduledSendDaysMax: Int
    val thresholdAmounts: List<Amount>?
}
