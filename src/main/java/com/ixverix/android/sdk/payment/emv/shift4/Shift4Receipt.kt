package com.ixverix.android.sdk.payment.emv.shift4

/**
 * One line of a Shift4 receipt.
 */
class Shift4Receipt {
    var key: String? = null
    var printName: String? = null
    var printValue: String? = null
}
