package com.ixverix.android.sdk.payment.giftcard.interfaces

import com.ixverix.android.sdk.payment.Address
import java.util.Date
import org.json.JSONObject

/**
 * How a gift card purchase or reload is paid, and for what amount.
 */
interface GiftCardPaymentDataInterface {
    val amount: Double
    val currencyCode: String?
    val name: String?
    val number: String?
    val CVV: String?
    val expiration: Date?
    val address: Address?
    val autoReload: CardAutoReloadInterface?

    /**
     * The checkout details of the request.
     */
    fun toJSONObject(): JSONObject
}
