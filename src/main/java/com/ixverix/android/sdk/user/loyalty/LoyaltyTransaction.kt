package com.ixverix.android.sdk.user.loyalty

import com.ixverix.android.sdk.cart.order.Currency
import com.ixverix.android.sdk.user.loyalty.interfaces.LoyaltyTransactionInterface
import java.util.Date

/**
 * JSON keys differ from these property names: asOfDate is "balanceAsOfDate" and id is
 * "ledgerPublicId".
 */
class LoyaltyTransaction : LoyaltyTransactionInterface<ConversionThreshold, Currency> {
    override var asOfDate: Date? = null
    override var conversionThresholds: List<ConversionThreshold>? = null
    /**
     * Retrieves the currency.
     *
     * @return currency
     */
    override var currency: Currency? = null
    /**
     * Retrieves the balance.
     *
     * @return balance
     */
    override var currentBalance: Int = 0
    /**
     * Retrieves the id.
     *
     * @return id
     */
    override var id: Int = 0
}
