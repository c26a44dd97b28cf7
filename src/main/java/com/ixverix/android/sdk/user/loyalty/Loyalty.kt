/*
 * Holds a user's loyalty account: point balance with its as-of date, ledgers, tier, tier summary
 * content, referral link and display settings.
 */
package com.ixverix.android.sdk.user.loyalty

import com.ixverix.android.sdk.user.loyalty.interfaces.LoyaltyInterface
import java.util.Date

class Loyalty : LoyaltyInterface<LoyaltyTransaction> {
    var checkinToken: String? = null
    override var pointBalance: Int = 0
    override var pointBalanceAsOfDate: Date? = null
    var primaryLedger: LoyaltyTransaction? = null
    var profileShowProgressIndicatorEnabled: Boolean = false
    var profileSummaryDisplayFormat: String? = null
    var referralLink: String? = null
    var tier: UserTiers? = null
    var tierSummaryContent: LoyaltyContentData? = null
    override var ledgers: ArrayList<LoyaltyTransaction>? = null
    /**
     * The JSON mappers read and write this under the key loyaltyNumber, not id.
     */
    override var id: String = ""
    var publicId: String = ""
}
