/*
 * Plain holder for an award's currency, earn rule id and points earned, with points defaulting to
 * zero.
 */
package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.order.interfaces.AwardInterface

class Award : AwardInterface<Currency> {
    override var currency: Currency? = null

    override var earnRulePublicId: String? = null

    override var pointsEarned: Double = 0.toDouble()

}
