/*
 * Describes one Visa Checkout payment and builds its org.json payload. The payload combines the
 * card and call fields given to the constructor with a fixed payment type and a flag that turns
 * off saving. The interface's saved-card properties return constants, since this payment has no
 * stored id, dates or default status.
 */
package com.ixverix.android.sdk.payment

import com.ixverix.android.sdk.payment.interfaces.VisaCheckoutPaymentInterface

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class VisaCheckoutPayment(
        override var paymentCallId: String,
        override var paymentData: String,
        override var paymentEncodedKey: String,
        override var cardNumber: String,
        override var cardType: String,
        override var cvv: String?
) : VisaCheckoutPaymentInterface {
    override val type: Int
        get() = 8

    /**
     * Fills the keys one by one; a JSONException is printed and the partly filled object is still
     * returned.
     */
    override fun toPayloadJson(): JSONObject {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("cardNumber", cardNumber)
            jsonObject.put("cardType", cardType)
            jsonObject.put("paymentCallId", paymentCallId)
            jsonObject.put("paymentData", paymentData)
            jsonObject.put("paymentEncodedKey", paymentEncodedKey)
            jsonObject.put("paymentType", "VisaCheckout")

            // The CVV key is added only when a value exists, so the payload omits it rather than
            // sending null.
            if (cvv != null) {
                jsonObject.put("CVV", cvv)
            }

            // Always false, so this payment is never saved as a stored card.
            jsonObject.put("savePaymentInformation", false)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * These fixed values mark the payment as never being the default card.
     */
    override val usersDefaultCard: Boolean
        get() = false

    override val default: Boolean
        get() = false

    override val expiration: Date?
        get() = null

    override val createdDate: Date?
        get() = null

    override val id: String?
        get() = null
}
