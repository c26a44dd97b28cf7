/*
 * Holds a customer's first and last name; either may be null.
 */
package com.ixverix.android.sdk.payment.emv.shift4

class Shift4Customer {
    var firstName: String? = null
    var lastName: String? = null
}
