/*
 * Describes a loyalty account with its ledger transactions of type T and a point balance dated by
 * pointBalanceAsOfDate.
 */
package com.ixverix.android.sdk.user.loyalty.interfaces

import java.util.ArrayList
import java.util.Date

interface LoyaltyInterface<T : LoyaltyTransactionInterface<*, *>> {
    val id: String
    val ledgers: ArrayList<T>?
    val pointBalance: Int
    val pointBalanceAsOfDate: Date?
}
