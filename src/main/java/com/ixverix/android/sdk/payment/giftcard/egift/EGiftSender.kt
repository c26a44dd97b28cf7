package com.ixverix.android.sdk.payment.giftcard.egift

/**
 * The sender of an e-gift; phone is the JSON "primarySmsNumber".
 */
class EGiftSender() {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null

    constructor(firstName: String?, lastName: String?, email: String?, phone: String?) : this() {
        this.firstName = firstName
        this.lastName = lastName
        this.email = email
        this.phone = phone
    }
}
