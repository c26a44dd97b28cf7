/*
 * Holds an automatic reload setting for a gift card and builds the JSON request body for it. Each
 * constructor with arguments stores the amounts and payment details. It then calls one of three
 * builders, for Google Pay, a saved card or a new card, and caches the result, which toJsonObject
 * returns. The builders read the properties when they run, so later property changes do not reach
 * the cached JSON. The no-argument constructor leaves the cache null. A JSONException inside a
 * builder is printed, and the partly filled object is returned.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.ixverix.android.sdk.payment.Address
import com.ixverix.android.sdk.payment.giftcard.interfaces.CardAutoReloadInterface
import com.ixverix.android.sdk.util.Utility
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * **  CardAutoReload  **
 * This class is constructed with three constructors that can be used depending on the type of payment: a new
 * credit card, a saved credit card or GooglePay
 */
class CardAutoReload : CardAutoReloadInterface {

    /**
     * No constructor sets this; each builder writes its own payment method string into the request
     * instead.
     */
    override var paymentMethod: String = ""

    /**
     * Assigned only in the constructors, after the properties it is built from have been set.
     */
    private var json: JSONObject? = null

    override var enabled: Boolean = false
    override var thresholdTriggerAmount: Double = 0.0
    override var reloadAmount: Double = 0.0

    /*** Credit card constructors ***/
    override var name: String? = null
    override var email: String? = null

    override var CVV: String? = null
    /*** Saved credit card constructor ***/
    override var paymentCreditCardId: String? = null

    /*** New credit card constructor ***/
    override var expiration: Date? = null
    override var number: String? = null
    override var address: Address? = null

    /*** GooglePay constructor ***/
    override var walletToken: String? = null

    constructor()

    /**
     * Google Pay setup: the request holds only the amounts, the method and the wallet token.
     */
    constructor(enabled: Boolean, thresholdTriggerAmount: Double, reloadAmount: Double, walletToken: String) : this() {
        this.enabled = enabled
        this.thresholdTriggerAmount = thresholdTriggerAmount
        this.reloadAmount = reloadAmount
        this.walletToken = walletToken
        json = autoReloadCheckoutForGooglePay()
    }

    /**
     * Saved-card setup. CVV is not a parameter, so it is still null when the builder runs, and put
     * with a null value leaves "cvv" out of the request.
     */
    constructor(enabled: Boolean,
                thresholdTriggerAmount: Double,
                reloadAmount: Double,
                paymentCreditCardId: String?,
                name: String?,
                email: String?) : this() {
        this.enabled = enabled
        this.thresholdTriggerAmount = thresholdTriggerAmount
        this.reloadAmount = reloadAmount
        this.paymentCreditCardId = paymentCreditCardId
        this.name = name
        this.email = email
        json = autoReloadCheckoutForExistingCC()
    }

    /**
     * New-card setup: every card detail is assigned before the builder runs, because the builder
     * reads them from the properties.
     */
    constructor(enabled: Boolean,
                thresholdTriggerAmount: Double,
                reloadAmount: Double,
                name: String?,
                cvv: String?,
                number: String?,
                expiration: Date?,
                address: Address?,
                email: String?) : this() {

        this.enabled = enabled
        this.thresholdTriggerAmount = thresholdTriggerAmount
        this.reloadAmount = reloadAmount
        this.name = name
        this.email = email
        this.CVV = cvv
        this.number = number
        this.expiration = expiration
        this.address = address
        json = autoReloadCheckoutForNewCC()
    }

    /**
     * Builds the request for a card entered by hand, adding raw card data, expiry, split names and
     * billing address to the common fields.
     */
    fun autoReloadCheckoutForNewCC(): JSONObject {
        val autoReloadRequest = JSONObject()

        try {
            autoReloadRequest.put("enabled", enabled)
            autoReloadRequest.put("thresholdTriggerAmount", thresholdTriggerAmount)
            autoReloadRequest.put("reloadAmount", reloadAmount)

            autoReloadRequest.put("paymentMethod", "SavedCreditCard")

            val cardType = Utility.getCardType(number)

            // The card type is added only when Utility.getCardType returns a value.
            if (cardType != null) {
                autoReloadRequest.put("cardType", cardType)
            }

            autoReloadRequest.put("nameOnCard", name)
            autoReloadRequest.put("cvv", CVV)
            autoReloadRequest.put("creditCardNumber", number)
            // takeLast keeps the final four characters, so "4111111111111111" gives "1111". A
            // number shorter than four characters is kept whole, and a null number leaves the key
            // out.
            autoReloadRequest.put("cardNumberLastFour", number?.takeLast(4))

            // An empty or null email is left out rather than sent as "".
            if (email != null && email!!.isNotEmpty()) {
                autoReloadRequest.put("email", email)
            }

            val expirationJSON = JSONObject()
            val c = Calendar.getInstance()
            c.time = expiration


            // Calendar.MONTH counts from 0, so a March expiry is stored as month 3.
            val month = c.get(Calendar.MONTH) + 1
            val year = c.get(Calendar.YEAR)

            expirationJSON.put("month", month)
            expirationJSON.put("year", year)

            autoReloadRequest.put("expiration", expirationJSON)

            // The name splits at its first space. "Pat Kim Lee" gives index 3, so firstName is
            // "Pat" and lastName is "Kim Lee". With no space the index is -1, giving the whole
            // name and an empty last name. With a null name the index stays 0 and both parts are
            // null, so neither key is written.
            var firstNameEndIndex = 0
            if (name?.indexOf(' ') != null) {
                firstNameEndIndex = name?.indexOf(' ') as Int
            }
            autoReloadRequest.put("firstName", if (firstNameEndIndex < 0) name else name?.substring(0, firstNameEndIndex))
            autoReloadRequest.put("lastName", if (firstNameEndIndex < 0) "" else name?.substring(firstNameEndIndex + 1))

            val addressJSON = JSONObject()
            // address must be non-null here. A null address throws NullPointerException, which the
            // JSONException catch below does not handle.
            addressJSON.put("name", address!!.name)
            addressJSON.put("line1", address!!.line1)
            addressJSON.put("city", address!!.city)
            addressJSON.put("state", address!!.state)
            addressJSON.put("postalCode", address!!.postalCode)
            autoReloadRequest.put("billingAddress", addressJSON)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return autoReloadRequest
    }

    /**
     * Builds the request for a card already stored on the account, which is picked by
     * paymentCreditCardId.
     */
    fun autoReloadCheckoutForExistingCC(): JSONObject {
        val autoReloadRequest = JSONObject()

        try {
            autoReloadRequest.put("enabled", enabled)
            autoReloadRequest.put("thresholdTriggerAmount", thresholdTriggerAmount)
            autoReloadRequest.put("reloadAmount", reloadAmount)
            autoReloadRequest.put("paymentMethod", "SavedCreditCard")

            if (null != email) {
                if (email!!.isNotEmpty()) {
                    autoReloadRequest.put("email", email)
                }
            }

            autoReloadRequest.put("cvv", CVV)
            autoReloadRequest.put("paymentCreditCardId", paymentCreditCardId)

            // When name is non-empty, it splits at the first space as in the new-card builder.
            // guestName always gets the full name whenever name is non-null, even if it is empty.
            if (null != name) {
                if (name!!.isNotEmpty()) {
                    val indexOfFirstSpace = name!!.indexOf(' ')
                    val firstName = if (indexOfFirstSpace < 0) name!! else name!!.substring(0, indexOfFirstSpace)
                    autoReloadRequest.put("firstName", firstName)

                    val lastName = if (indexOfFirstSpace < 0) "" else name!!.substring(indexOfFirstSpace + 1)
                    autoReloadRequest.put("lastName", lastName)

                }
                autoReloadRequest.put("guestName", name)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return autoReloadRequest
    }

    /**
     * Sends only the amounts, the method and the wallet token; walletToken is always set by its
     * constructor.
     */
    fun autoReloadCheckoutForGooglePay(): JSONObject {
        val autoReloadRequest = JSONObject()
        try {
            autoReloadRequest.put("enabled", enabled)
            autoReloadRequest.put("thresholdTriggerAmount", thresholdTriggerAmount)
            autoReloadRequest.put("reloadAmount", reloadAmount)
            autoReloadRequest.put("paymentMethod", "GooglePay")
            autoReloadRequest.put("walletToken", walletToken)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return autoReloadRequest
    }

    /**
     * Returns the request cached at construction; it is null for objects made with the no-argument
     * constructor, including those made by the JSON mapper.
     */
    override fun toJsonObject(): JSONObject? {
        return json
    }
}
