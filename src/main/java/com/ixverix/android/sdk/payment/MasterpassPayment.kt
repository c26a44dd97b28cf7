/*
 * Wraps Masterpass checkout results: a token, a verification token, a payment data URL and an
 * optional CVV. toPayloadJson sends these under paymentType "Masterpass". The remaining interface
 * members are fixed: no dates or id, not a default card, and type 32.
 */
package com.ixverix.android.sdk.payment

import com.ixverix.android.sdk.payment.interfaces.MasterpassPaymentInterface
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class MasterpassPayment : MasterpassPaymentInterface {
    override val createdDate: Date? = null

    override var token: String
    override var verificationToken: String
    override var paymentDataUrl: String
    /**
     * Stays null unless the four-argument constructor is used; a null value leaves CVV out of the
     * payload.
     */
    override var cvv: String? = null
    override val expiration: Date? = null
    override val usersDefaultCard: Boolean = false
    override val id: String? = null
    override val default: Boolean = false
    /**
     * Fixed at 32 for every instance; AndroidPayPayment reports 16 for the same property.
     */
    override val type = 32

    constructor(token: String, verificationToken: String, paymentDataUrl: String) {
        this.token = token
        this.verificationToken = verificationToken
        this.paymentDataUrl = paymentDataUrl
    }

    constructor(token: String, verificationToken: String, paymentDataUrl: String, cvv: String?) {
        this.token = token
        this.verificationToken = verificationToken
        this.paymentDataUrl = paymentDataUrl
        this.cvv = cvv
    }

    /**
     * Example: token "t", verification token "v" and URL "u" give
     * {"paymentType":"Masterpass","token":"t","verificationToken":"v","paymentDataUrl":"u"}. A
     * JSONException is printed, and the payload built so far is returned.
     */
    override fun toPayloadJson(): JSONObject {
        val payload = JSONObject()
        try {
            payload.put(Constants.CHECKOUT_DETAILS_PAYMENT_TYPE, Constants.MASTERPASS)
            payload.put(Constants.TOKEN, token)
            payload.put(Constants.VERIFICATION_TOKEN, verificationToken)
            payload.put(Constants.PAYMENT_DATA_URL, paymentDataUrl)
            if (cvv != null) {
                payload.put(Constants.CVV, cvv)
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return payload
    }

}
