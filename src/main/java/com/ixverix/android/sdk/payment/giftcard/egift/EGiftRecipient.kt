package com.ixverix.android.sdk.payment.giftcard.egift

/**
 * Someone the user has sent e-gifts to, with the contact the gift went to.
 */
class EGiftRecipient {
    var fullName: String? = null
    var email: String? = null
    var primarySmsNumber: String? = null
}
