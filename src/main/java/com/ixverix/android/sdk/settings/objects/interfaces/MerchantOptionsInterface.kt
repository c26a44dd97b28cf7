/*
 * Gives read-only access to a merchant's options. These cover support contact details, a set of
 * boolean feature switches, and typed lists of tip options, user and transaction validations, and
 * three kinds of check-in options.
 */
package com.ixverix.android.sdk.settings.objects.interfaces

import com.ixverix.android.sdk.settings.objects.ContactSupportData

/**
 * T is the tip option, U the user validation, C the check-in option and V the transaction
 * validation type.
 */
interface MerchantOptionsInterface<T, U : UserValidationInterface, C, V> {
    val supportEmailAddress: String?
    val providerName: String?
    val patTipping: Boolean
    /**
     * Each Boolean here is non-null, so an implementation must supply a value even when the source
     * leaves it out.
     */
    val orderInstructionsEnabled: Boolean
    val discountsEnabled: Boolean
    val cardFreeDiscountsEnabled: Boolean
    val cardFreeLoyaltyEnabled: Boolean
    val hasSignUpOffer: Boolean
    val roomNumberEnabled: Boolean
    val disableReset: Boolean
    val calculateTipAfterTax: Boolean
    val phoneRequiredOnCheckout: Boolean
    val hideAsapPickupTimeLabel: Boolean
    val disableContactUsLink: Boolean
    val notificationsEnabled: Boolean
    val kioskValidateLastNameEnabled: Boolean
    val contact: ContactSupportData?
    val tipOptionsList: List<T>?
    val userValidationList: List<U>?
    val transactionValidationList: List<V>?
    val curbsideCheckInOptions: List<C>?
    val insideCheckInOptions: List<C>?
    val driveThroughCheckInOptions: List<C>?
    val upsellDisplayMode: String
}
