/*
 * One error of a room charge inquiry, with its reason code and message.
 */
package com.ixverix.android.sdk.payment.roomcharge

class PmsInquireError {
    var reasonCode: String? = null
    var message: String? = null
    var shouldReverse: Boolean = false
}
