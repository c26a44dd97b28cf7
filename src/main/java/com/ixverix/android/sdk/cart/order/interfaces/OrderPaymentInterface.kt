/*
 * Exposes the amount with its tip, tax and service charges, the card details and a remaining gift
 * card balance; text and date values may be null.
 */
package com.ixverix.android.sdk.cart.order.interfaces

import java.util.Date

/**
 * A payment made on an order.
 */
interface OrderPaymentInterface {
    val id: String?
    val amount: Double
    val paymentType: String?
    val receiptToken: String?
    val cardType: String?
    val cardNumberLastFour: String?
    val cardHolderName: String?
    val cardExpiration: Date?
    val tip: Double
    val tax: Double
    val serviceCharges: Double
    val giftCardRemainingBalance: Double
    val transactionDateTime: Date?
}
