/*
 * Describes one loyalty ledger: an integer id, its balance as of a date, and an optional currency
 * and conversion thresholds typed by the generics.
 */
package com.ixverix.android.sdk.user.loyalty.interfaces

import com.ixverix.android.sdk.cart.order.interfaces.CurrencyInterface
import java.util.Date

interface LoyaltyTransactionInterface<T : ConversionThresholdInterface, U : CurrencyInterface> {
    val id: Int
    val currentBalance: Int
    val asOfDate: Date?
    val currency: U?
    val conversionThresholds: List<T>?
}
