/*
 * Describes an e-gift purchase and turns it into the JSON request body used to buy it. The
 * constructor fixes the sender, recipient contact, design, payment data and optional delivery
 * date. toPayloadJson nests these into sender, recipient, amount and payment objects. The
 * remaining members return constants.
 */
package com.ixverix.android.sdk.payment.giftcard.egift

import com.ixverix.android.sdk.payment.giftcard.CardDesignModel
import com.ixverix.android.sdk.payment.giftcard.GiftCardPaymentData
import com.ixverix.android.sdk.payment.giftcard.egift.interfaces.EGiftPaymentInterface

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

class EGiftPayment(override val recipientName: String, private val eGiftSender: EGiftSender, message: String?, override val recipientEmail: String, override val recipientPhone: String, var design: CardDesignModel?, override val purchaseGiftCard: GiftCardPaymentData, override val scheduledDate: Date?) : EGiftPaymentInterface<GiftCardPaymentData, EGiftSender, CardDesignModel> {

    override var message: String = ""

    /**
     * A null message becomes an empty string, so the payload always carries a message key.
     */
    init {
        if (message != null) {
            this.message = message
        }
    }

    override val sender: EGiftSender
        get() = eGiftSender

    override fun toPayloadJson(): JSONObject {
        val jsonPayload = JSONObject()
        val senderJson = JSONObject()
        val recipientJson = JSONObject()
        val amountJson = JSONObject()

        try {
            if (sender != null) {
                senderJson.put("email", sender.email)
                senderJson.put("primarySmsNumber", sender.phone)
                senderJson.put("firstName", sender.firstName)
                senderJson.put("lastName", sender.lastName)

                jsonPayload.put("sender", senderJson)
            }
            if (scheduledDate != null) {
                // Formatted in UTC with a literal Z suffix, so the time written is UTC rather than
                // device time. The key is omitted when no date is scheduled.
                jsonPayload.put("deliveryDate", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(scheduledDate))
            }

            recipientJson.put("fullName", recipientName)

            // Email and phone are each added only when non-empty, so a recipient may carry either
            // contact, both, or neither, while fullName is always present.
            if (recipientEmail != null && recipientEmail.length > 0) {
                recipientJson.put("email", recipientEmail)
            }
            if (recipientPhone.length > 0) {
                recipientJson.put("primarySmsNumber", recipientPhone)
            }

            jsonPayload.put("recipient", recipientJson)
            jsonPayload.put("message", message)

            // The amount is wrapped in its own object, which gives "amount": {"amount": value} in
            // the payload.
            amountJson.put("amount", purchaseGiftCard.amount)

            jsonPayload.put("amount", amountJson)
            jsonPayload.put("payment", purchaseGiftCard.toJSONObject())
            if (design != null) {
                jsonPayload.put("carddesignid", design!!.id)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonPayload
    }

    override val createdDate: Date?
        get() = null

    override val default: Boolean
        get() = false

    override val expiration: Date?
        get() = null

    override val id: String?
        get() = null

    override val type: Int
        get() = 4

    override val usersDefaultCard: Boolean
        get() = false
}
