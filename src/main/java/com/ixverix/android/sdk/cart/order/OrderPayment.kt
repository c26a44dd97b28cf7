/*
 * A mutable OrderPaymentInterface plus four fields outside the interface, from captured onward;
 * amounts start at 0.0, flags at false, and texts, dates and lists at null.
 */
package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.order.interfaces.OrderPaymentInterface
import java.util.Date

/**
 * A payment on an order, read through [OrderPayment$$JsonObjectMapper].
 */
class OrderPayment : OrderPaymentInterface {
    override var id: String? = null
    override var amount: Double = 0.0
    override var paymentType: String? = null
    override var receiptToken: String? = null
    override var cardType: String? = null
    override var cardNumberLastFour: String? = null
    override var cardHolderName: String? = null
    override var cardExpiration: Date? = null
    override var tip: Double = 0.0
    override var tax: Double = 0.0
    override var serviceCharges: Double = 0.0
    override var giftCardRemainingBalance: Double = 0.0
    override var transactionDateTime: Date? = null
    var captured: Boolean = false
    var hasActiveCharges: Boolean = false
    var clientReferenceKey: String? = null
    /**
     * Both the list and each of its entries may be null, so readers have to check both levels.
     */
    var transactions: List<Transaction?>? = null
}
