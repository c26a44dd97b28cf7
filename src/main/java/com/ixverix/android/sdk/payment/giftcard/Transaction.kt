package com.ixverix.android.sdk.payment.giftcard

import java.util.Date

/**
 * One entry of a gift card's transaction history.
 */
class Transaction {
    var id: String? = null
    var type: String? = null
    var description: String? = null
    var amount: Double = 0.0
    var balance: Double = 0.0
    var date: Date? = null
}
