/*
 * Holds a success flag, an operation status and a payment transaction with its id.
 */
package com.ixverix.android.sdk.cart.order

class Transaction {
    var success: Boolean = false
    var operationStatus: String? = null
    var paymentTransactionId: String? = null
    var paymentTransaction: PaymentTransaction? = null
}
