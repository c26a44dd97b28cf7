package com.ixverix.android.sdk.cart.order

/**
 * The totals of a receipt's order, read through [ReceiptData$$JsonObjectMapper].
 */
class ReceiptData {
    var orderId: String? = null
    var subtotal: Double = 0.0
    var tax: Double = 0.0
    var tip: Double = 0.0
    var total: Double = 0.0
}
