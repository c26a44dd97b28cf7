/*
 * Holds the amount and payment method of a gift card purchase and builds the checkout JSON for the
 * request. The constructor that filled the object decides which branch toJSONObject takes. A set
 * androidPayPayment starts from its payload. Otherwise a set paymentCreditCardId sends the saved
 * card id, and failing both the new card data is sent. Amount and currency code are always added,
 * with email and name when they are present.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.ixverix.android.sdk.payment.Address
import com.ixverix.android.sdk.payment.AndroidPayPayment
import com.ixverix.android.sdk.payment.giftcard.interfaces.GiftCardPaymentDataInterface
import com.ixverix.android.sdk.util.Utility
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * The payment of a gift card purchase, reload or e-gift: the amount and how it is paid. One
 * constructor each for a new credit card, a saved credit card and Google Pay.
 */
class GiftCardPaymentData : GiftCardPaymentDataInterface {
    override var amount: Double = 0.0
    override var currencyCode: String? = null
    override var name: String? = null
    var email: String? = null
    override var CVV: String? = null

    /*** New credit card ***/
    override var number: String? = null
    override var expiration: Date? = null
    override var address: Address? = null

    /*** Saved credit card ***/
    var paymentCreditCardId: String? = null

    /*** Google Pay ***/
    var androidPayPayment: AndroidPayPayment? = null

    /**
     * No constructor sets autoReload and toJSONObject does not write it, so it stays null unless
     * it is assigned after construction.
     */
    override var autoReload: CardAutoReload? = null

    /**
     * The new-card constructor leaves paymentCreditCardId and androidPayPayment null, so
     * toJSONObject takes the CreditCard branch.
     */
    constructor(amount: Double,
                currencyCode: String?,
                name: String?,
                cvv: String?,
                number: String?,
                expiration: Date?,
                address: Address?,
                email: String?) {
        this.amount = amount
        this.currencyCode = currencyCode
        this.name = name
        this.CVV = cvv
        this.number = number
        this.expiration = expiration
        this.address = address
        this.email = email
    }

    /**
     * The saved-card constructor takes the SavedCreditCard branch only when paymentCreditCardId is
     * not null. A null id falls through to the CreditCard branch, where number and expiration are
     * null and cardNumber is left out.
     */
    constructor(amount: Double,
                currencyCode: String?,
                paymentCreditCardId: String?,
                cvv: String?,
                name: String?,
                email: String?) {
        this.amount = amount
        this.currencyCode = currencyCode
        this.paymentCreditCardId = paymentCreditCardId
        this.CVV = cvv
        this.name = name
        this.email = email
    }

    /**
     * The Google Pay constructor leaves name and CVV null, so the JSON gets no nameOnCard,
     * firstName or cvv from this object.
     */
    constructor(amount: Double, currencyCode: String?, androidPayPayment: AndroidPayPayment, email: String?) {
        this.amount = amount
        this.currencyCode = currencyCode
        this.androidPayPayment = androidPayPayment
        this.email = email
    }

    /**
     * The checkout details: paymentType GooglePay, SavedCreditCard (creditCardId) or CreditCard
     * (the card data), with the amount, currencyCode, email and the name split at its first space.
     * Null values are left out, as org.json drops a key put with null.
     */
    override fun toJSONObject(): JSONObject {
        // With Google Pay, the keys put below are added to the payload, and any key the payload
        // already has is overwritten.
        val json = androidPayPayment?.toPayloadJson() ?: JSONObject()
        try {
            // Google Pay is tested first, so it wins when both androidPayPayment and
            // paymentCreditCardId are set.
            if (androidPayPayment == null && paymentCreditCardId != null) {
                json.put("paymentType", "SavedCreditCard")
                json.put("creditCardId", paymentCreditCardId)
                json.put("cvv", CVV)
            } else if (androidPayPayment == null) {
                json.put("paymentType", "CreditCard")
                json.put("cardNumber", number)
                json.put("cvv", CVV)
                json.put("cardType", Utility.getCardType(number))
                // takeLast returns the whole string when it is shorter than 4, so "123" gives
                // "123". A null number leaves the key out.
                json.put("cardNumberLastFour", number?.takeLast(4))
                expiration?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = it
                    val expirationJson = JSONObject()
                    // Calendar.MONTH counts from zero, so a March expiration gives 2 + 1 = 3.
                    // Calendar.getInstance uses the device's default time zone.
                    expirationJson.put("month", calendar.get(Calendar.MONTH) + 1)
                    expirationJson.put("year", calendar.get(Calendar.YEAR))
                    json.put("expiration", expirationJson)
                }
                address?.let {
                    val addressJson = JSONObject()
                    addressJson.put("name", it.name)
                    addressJson.put("line1", it.line1)
                    addressJson.put("city", it.city)
                    addressJson.put("state", it.state)
                    addressJson.put("postalCode", it.postalCode)
                    addressJson.put("countryCode", it.countryCode)
                    json.put("billingAddress", addressJson)
                }
            }
            // amount is always written, even when it is 0.0.
            json.put("amount", amount)
            json.put("currencyCode", currencyCode)
            if (!email.isNullOrEmpty()) {
                json.put("email", email)
            }
            // The name is trimmed and split at its first space. "  Ann Lee Smith " gives firstName
            // "Ann" and lastName "Lee Smith". "Cher" gives firstName "Cher" and no lastName. A
            // blank name writes none of these keys.
            name?.trim()?.takeIf { it.isNotEmpty() }?.let {
                json.put("nameOnCard", it)
                val space = it.indexOf(' ')
                json.put("firstName", if (space < 0) it else it.substring(0, space))
                if (space >= 0) {
                    json.put("lastName", it.substring(space + 1))
                }
            }
        } catch (e: JSONException) {
            // put throws for a NaN or infinite amount. The JSON built up to that point is still
            // returned.
            e.printStackTrace()
        }
        return json
    }
}
