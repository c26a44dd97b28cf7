/*
 * Holds a credit card and turns it into request JSON for the server. toPayloadJson() serializes
 * the object through LoganSquare, whose mapper for this class is the one below, then renames the
 * default-card key and adds savePaymentInformation. The gateway overload starts from that result
 * and adjusts card fields for each provider. retrieveLoyaltyPaymentToken sends a WebCaller request
 * to loyaltyPaymentTokenUrl, authorised by availableToken, which uses a token from overrideToken
 * once and otherwise falls back through the OauthManager tokens. equals and hashCode identify a
 * card by the first non-empty value of id, cardNumber and token.
 */
package com.ixverix.android.sdk.payment.creditcard

import com.bluelinelabs.logansquare.LoganSquare
import com.bluesnap.encrypter.BlueSnapEncrypter
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.oauth.OauthManager
import com.ixverix.android.sdk.payment.Address
import com.ixverix.android.sdk.payment.creditcard.interfaces.CreditCardPaymentInterface
import java.io.IOException
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class CreditCardPayment : CreditCardPaymentInterface<MerchantPaymentGateway> {
    override var address: Address ?= null
    override var cardNumber: String ?= null
    var cardNumberFirstSix: String ?= null
    override var cardType: String ?= null
    override var createdDate: Date ?= null
    override var cvv: String ?= null
    override var displayText: String ?= null
    var email: String ?= null
    override var expiration: Date ?= null
    override var id: String ?= null
    var isSynchronous = false
    override var lastModified: Date ?= null
    override var nameOnCard: String ?= null
    var password: String ?= null
    override var postalCode: String ?= null
    var requireCvv = false
    override var storeId: String ?= null
    override var token: String ?= null

    /**
     * Set to true if this represents a Visa Checkout payment.
     */
    var isVisaCheckout = false
    override var usersDefaultCard = false
    override var default = false

    /**
     * Payment type of a credit card.
     */
    override val type = 1
    /**
     * One-shot token set by overrideToken. availableToken returns it once and clears it, so only
     * the next request built uses it.
     */
    private var singleUseToken: String ?= null

    /**
     * Serializes with LoganSquare, then edits the text before parsing it: every occurrence of
     * isUsersDefaultCard becomes isDefault, so {"isUsersDefaultCard":true} turns into
     * {"isDefault":true}. On IOException or JSONException it prints the trace and returns an empty
     * JSONObject, never null.
     */
    override fun toPayloadJson(): JSONObject {
        return try {
            val json = LoganSquare.serialize(this)
            val jsonObject = JSONObject(json.replace("isUsersDefaultCard", "isDefault"))
            jsonObject.put("savePaymentInformation", 1)
            jsonObject
        } catch (e: IOException) {
            e.printStackTrace()
            JSONObject()
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
    }

    /**
     * Starts from toPayloadJson() and changes keys according to the provider, matched ignoring
     * case. A null gateway or an unmatched provider skips the when entirely. isDefault is then set
     * from default, replacing the value that the rename copied from usersDefaultCard.
     */
    override fun toPayloadJson(gateway: MerchantPaymentGateway?): JSONObject {
        val jsonObject = toPayloadJson()
        try {
            when {
                "Bluesnap".equals(gateway?.provider, ignoreCase = true) -> {
                    // Encrypts only when the gateway has a cseKey. The results overwrite the
                    // cardNumber and cvv keys that the serializer wrote.
                    gateway?.cseKey?.let { key ->
                        jsonObject.put("cardNumber", encrypt(cardNumber, key))
                        jsonObject.put("cvv", encrypt(cvv, key))
                    }
                }
                "Heartland".equals(gateway?.provider, ignoreCase = true) -> {
                    // For this provider and the next one, displayText is sent under
                    // cardNumberLastFour.
                    jsonObject.put("cardNumberLastFour", displayText)
                }
                "Square".equals(gateway?.provider, ignoreCase = true) -> {
                    jsonObject.put("cardNumberLastFour", displayText)
                }
            }
            jsonObject.put("savePaymentInformation", 1)
            jsonObject.put("isDefault", default)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Builds a new BlueSnapEncrypter from the key on every call.
     */
    private fun encrypt(inString: String?, cseKey: String): String {
        val key = cseKey
        val enc = BlueSnapEncrypter(key)
        return enc.encrypt(inString)
    }

    /**
     * The URL is built from id, so id should be set first; a null id puts the text "null" into the
     * path. isSynchronous is passed to the builder, and reading availableToken here uses up any
     * overrideToken value.
     */
    fun retrieveLoyaltyPaymentToken(response: Response) {
        val loyaltyPaymentTokenUrl = loyaltyPaymentTokenUrl
        // Passes the call's result on to the response; an expired user token goes to OauthManager.
        val webResponse = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable) {
                response.error(exception)
            }

            // An expired user token is not reported to response; the WebCaller is handed to
            // OauthManager instead.
            override fun tokenExpired(webCaller: WebCaller) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response.error(TokenRevokedException())
            }
        }
        val builder = WebCaller.Builder(
                isSynchronous,
                4,
                loyaltyPaymentTokenUrl,
                webResponse)
        builder
                .setToken(availableToken)
                .build()
                .execute()
    }

    /**
     * Uses the first non-empty value of id, cardNumber and token. For example, a null id and
     * cardNumber "1234" give "1234".hashCode(); when all three are empty the result is 0.
     */
    override fun hashCode(): Int {
        if (!id.isNullOrEmpty()) {
            return id!!.hashCode()
        }
        return if (!cardNumber.isNullOrEmpty()) {
            cardNumber!!.hashCode()
        } else if (!token.isNullOrEmpty()) {
            token!!.hashCode()
        } else {
            0
        }
        // No unique data.
    }

    /**
     * Only the first key (id, cardNumber, token) that either object has non-empty is compared. Any
     * CreditCardPaymentInterface can be equal to this one.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is CreditCardPaymentInterface<*>) {
            return false
        }
        // Each check passes if either side has the key, so a card with id "a" never equals one
        // whose id is empty, even when their card numbers match.
        if (!id.isNullOrEmpty() || !other.id.isNullOrEmpty()) {
            return id == other.id
        } else if (!cardNumber.isNullOrEmpty() || !other.cardNumber.isNullOrEmpty()) {
            return if (cardNumber == other.cardNumber) {
                true
            } else false // different card number
        } else if (!token.isNullOrEmpty() || !other.token.isNullOrEmpty()) {
            return if (token == other.token) {
                true
            } else false // different token
        }

        // We don't have enough unique data. Don't equate two blank objects.
        return false
    }

    protected fun userTokenExpired(webCaller: WebCaller) {
        OauthManager.userTokenExpired(webCaller)
    }

    /**
     * Each read chooses in this order: a pending overrideToken value as given with no prefix, then
     * "bearer " plus a non-empty user token, then "client " plus a non-empty merchant token, else
     * "client " plus accessToken. After overrideToken("x") the first read gives "x" and the next
     * falls back to OauthManager.
     */
    val availableToken: String
        get() = when {
            singleUseToken != null -> {
                val token = singleUseToken!!
                singleUseToken = null
                token
            }
            OauthManager.userToken?.isNotEmpty() == true -> {
                "bearer " + OauthManager.userToken
            }
            OauthManager.merchantToken?.isNotEmpty() == true -> {
                "client " + OauthManager.merchantToken
            }
            else -> {
                "client " + OauthManager.accessToken
            }
        }

    /**
     * Rebuilt on each read; an id of "42" gives Globals.baseUrl +
     * "v1/account/me/credit-card/42/loyalty-payment-token-request".
     */
    val loyaltyPaymentTokenUrl: String
        get() = Globals.baseUrl + "v1/account/me/credit-card/" + id + "/loyalty-payment-token-request"

    /**
     * Returns this so the override can be chained into a call such as retrieveLoyaltyPaymentToken;
     * passing null clears a pending override.
     */
    fun overrideToken(token: String?): CreditCardPayment {
        singleUseToken = token
        return this
    }
}
