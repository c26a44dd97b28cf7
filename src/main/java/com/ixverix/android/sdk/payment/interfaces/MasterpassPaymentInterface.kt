/*
 * Declares the tokens, payment data URL and optional CVV of a Masterpass payment.
 */
package com.ixverix.android.sdk.payment.interfaces

interface MasterpassPaymentInterface : PaymentInterface {
    val token: String
    val verificationToken: String
    val paymentDataUrl: String
    val cvv: String?
}
