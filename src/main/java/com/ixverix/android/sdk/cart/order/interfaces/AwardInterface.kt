/*
 * Holds points earned, an optional earn-rule id and typed currency.
 */
package com.ixverix.android.sdk.cart.order.interfaces

interface AwardInterface<T : CurrencyInterface> {
    val pointsEarned: Double
    val earnRulePublicId: String?
    val currency: T?
}
