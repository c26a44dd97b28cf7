/*
 * Holds a status code and its display text; either may be null.
 */
package com.ixverix.android.sdk.payment.giftcard

class CardStatus {
    var code: String? = null
    var displayValue: String? = null
}
