/*
 * A plain mutable holder with no behaviour; amount starts at 0.0, and every other field, dates
 * included, stays null until it is assigned.
 */
package com.ixverix.android.sdk.cart.order

import java.util.Date

/**
 * The processor's side of an order payment transaction.
 */
class PaymentTransaction {
    var amount: Double = 0.0
    var authorizationCode: String? = null
    var currencyCode: String? = null
    var paymentMethod: String? = null
    var paymentProcessorReference1: String? = null
    var paymentProcessorTransactionId: String? = null
    var paymentTransactionStatus: String? = null
    var paymentTransactionType: String? = null
    var token: String? = null
    var transactionDateTime: Date? = null
}
