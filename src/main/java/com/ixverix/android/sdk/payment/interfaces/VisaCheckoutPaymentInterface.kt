/*
 * Declares a Visa Checkout payment: its call id, encoded payment data and key, card number and
 * type, and an optional CVV.
 */
package com.ixverix.android.sdk.payment.interfaces

interface VisaCheckoutPaymentInterface : PaymentInterface {
    val paymentCallId: String
    val paymentData: String
    val paymentEncodedKey: String
    val cardNumber: String
    val cardType: String
    val cvv: String?
}
