package com.ixverix.android.sdk.payment.giftcard.egift.interfaces

import com.ixverix.android.sdk.payment.interfaces.PaymentInterface
import java.util.Date

/**
 * An e-gift to send: P is its gift card payment, S its sender and D its card design.
 */
interface EGiftPaymentInterface<P, S, D> : PaymentInterface {
    val recipientName: String
    val recipientEmail: String
    val recipientPhone: String
    val message: String
    val sender: S
    val purchaseGiftCard: P
    val scheduledDate: Date?
}
