package com.ixverix.android.sdk.payment.interfaces

/**
 * A Google Pay payment: the wallet token and the card it stands for.
 */
interface AndroidPayPaymentInterface : PaymentInterface {
    val token: String
    val cardNumberLastFour: String
    val cardType: String
}
