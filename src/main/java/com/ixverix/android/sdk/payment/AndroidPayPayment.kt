/*
 * Wraps a Google Pay wallet token together with the card's last four digits and card type.
 * toPayloadJson sends these under paymentType "GooglePay". The remaining interface members have
 * fixed values: no dates or id, not a default card, and type 16.
 */
package com.ixverix.android.sdk.payment

import com.ixverix.android.sdk.payment.interfaces.AndroidPayPaymentInterface
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class AndroidPayPayment(token: String, cardNumberLastFour: String, cardType: String) : AndroidPayPaymentInterface {

    override var token: String = token
    override var cardNumberLastFour = cardNumberLastFour
    override var cardType = cardType

    override fun toPayloadJson(): JSONObject {
        val payload = JSONObject()
        try {
            // The payment type value is the ANDROID_PAY constant, which is "GooglePay".
            payload.put(Constants.CHECKOUT_DETAILS_PAYMENT_TYPE, Constants.ANDROID_PAY)
            payload.put(Constants.CARD_NUMBER_LAST_FOUR, cardNumberLastFour)
            payload.put(Constants.CARD_TYPE, cardType)
            payload.put(Constants.WALLET_TOKEN, token)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return payload
    }

    override val createdDate: Date?
        get() = null
    override val expiration: Date?
        get() = null
    override val usersDefaultCard: Boolean
        get() = false
    override val id: String?
        get() = null
    /**
     * Fixed at 16 for every instance; MasterpassPayment reports 32 for the same property.
     */
    override val type: Int
        get() = 16
    override val default: Boolean
        get() = false

}
