package com.ixverix.android.sdk.payment.giftcard.interfaces

import com.ixverix.android.sdk.payment.Address
import java.util.Date
import org.json.JSONObject

/**
 * The auto-reload settings of a gift card: reload reloadAmount when the balance falls below
 * thresholdTriggerAmount, paid with a saved card, a new card or a Google Pay wallet token.
 */
interface CardAutoReloadInterface {
    val enabled: Boolean
    val thresholdTriggerAmount: Double
    val reloadAmount: Double
    val paymentMethod: String
    val paymentCreditCardId: String?
    val name: String?
    val email: String?
    val CVV: String?
    val number: String?
    val expiration: Date?
    val address: Address?
    val walletToken: String?

    /**
     * The request body, or null when there is none.
     */
    fun toJsonObject(): JSONObject?
}
