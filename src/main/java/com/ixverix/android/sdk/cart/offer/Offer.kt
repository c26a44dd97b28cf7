/*
 * Holds one offer allocated to the user, with properties that Offer$$JsonObjectMapper reads and
 * writes. toJSONObject goes through LoganSquare to a string and then into an org.json object.
 * retrieveRedemptionCode posts the offer's id and the device time zone to one of two endpoints. It
 * stores the code it gets back in redemptionCode before passing the raw response to the caller's
 * Response. isSynchronous and headers must be set before that call, because they configure the
 * request, and the bearer token comes from OauthManager.
 */
package com.ixverix.android.sdk.cart.offer

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.cart.offer.interfaces.OfferInterface
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.oauth.OauthManager
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.Date
import java.util.TimeZone

/**
 * An offer allocated to the user. Serialized through [Offer$$JsonObjectMapper].
 */
open class Offer : OfferInterface<Coupon> {

    override var applicationStatus: String? = null

    var applied: Boolean = false

    override var coupons: List<Coupon>? = null

    override var description: String? = null

    override var endDate: Date? = null

    override var finePrint: String? = null

    var finePrintUrl: String? = null

    override var id: String? = null

    override var name: String? = null

    /**
     * A nested offer of the same type, filled from the JSON "offer" key.
     */
    var offer: Offer? = null

    var orderId: String? = null

    override var publicId: String? = null

    var redemptionChannels: List<String>? = null

    /**
     * Redemption code filled in by [retrieveRedemptionCode].
     */
    var redemptionCode: String? = null

    override var startDate: Date? = null

    override var status: String? = null

    var subtitle: String? = null

    override var title: String? = null

    var type: String? = null

    var webRedemptionUrl: String? = null

    /**
     * Passed to WebCaller.Builder and read when retrieveRedemptionCode builds its request.
     */
    var isSynchronous: Boolean = false

    var headers: HashMap<String, String>? = null

    /**
     * If serializing or parsing throws, the trace is printed and json stays null, so the !! then
     * throws a NullPointerException.
     */
    override fun toJSONObject(): JSONObject {
        var json: JSONObject? = null

        try {
            val jsonString: String? = LoganSquare.serialize(this)
            json = JSONObject(jsonString)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json!!
    }

    // Retrieves this offer's redemption code and stores it in redemptionCode
    fun retrieveRedemptionCode(isIntegrated: Boolean, response: Response?) {

        // Receives the web call's outcome; only complete touches redemptionCode.
        val wcri = object : WebCallerResponseInterface {
            override fun complete(rawEntity: Any?) {
                // Non-integrated mode prefers posRedemptionCode and integrated mode prefers
                // checkinToken, each falling back to redemptionCode, which ends up null when
                // neither key has a non-null value. If rawEntity is not a Gson JsonObject,
                // redemptionCode keeps its old value, but response is still completed.
                if (!isIntegrated) {
                    if (rawEntity is JsonObject) {
                        when {
                            rawEntity.get("posRedemptionCode")?.isJsonNull == false -> redemptionCode = rawEntity.get("posRedemptionCode").asString
                            else -> redemptionCode = rawEntity.get("redemptionCode")?.takeIf { !it.isJsonNull }?.asString
                        }
                    }

                } else {
                    if (rawEntity is JsonObject) {
                        when {
                            rawEntity.get("checkinToken")?.isJsonNull == false -> redemptionCode = rawEntity.get("checkinToken").asString
                            else -> redemptionCode = rawEntity.get("redemptionCode")?.takeIf { !it.isJsonNull }?.asString
                        }
                    }
                }
                response?.complete(rawEntity)
            }

            // The HTTP status is dropped; only the errors reach the caller.
            override fun error(status: Int, vararg errors: WebError) {
                response?.error(WebErrorSet(*errors))
            }

            override fun error(exception: Throwable) {
                response?.error(exception)
            }

            // Expiry goes to OauthManager with the caller that failed; response is not notified
            // here.
            override fun tokenExpired(webCaller: WebCaller) {
                this@Offer.userTokenExpired(webCaller)
            }

            // Revocation reaches the caller as an empty WebErrorSet.
            override fun tokenRevoked() {
                response?.error(WebErrorSet())
            }
        }

        val body = JSONObject()
        var getUrl: String
        // Not integrated uses the in-store redemptions endpoint; integrated uses the redemption
        // codes endpoint.
        if (!isIntegrated) {
            getUrl = inStoreredemptionUrl
        } else {
            getUrl = redemptionCodeUrl
        }
        try {
            // The body sends the id property under the same key the mapper uses for it, plus the
            // device's default IANA zone id.
            body.put("offerAllocationPublicId", id)
            body.put("ianaTimezoneId", TimeZone.getDefault().id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val bodyText = body.toString()
        WebCaller.Builder(isSynchronous, 4, getUrl, wcri).setToken(availableToken).setBody(bodyText).addHeaders(headers).build().execute()
    }

    /**
     * Re-read from OauthManager each time it is accessed, so a refreshed token is picked up.
     */
    private val availableToken: String
        get() = OauthManager.availableToken

    protected fun userTokenExpired(referrer: WebCaller) {
        OauthManager.userTokenExpired(referrer)
    }

    private val inStoreredemptionUrl: String
        get() {
            return StringBuilder(Globals.baseUrl + "v1/offer/me/in-store-redemptions").toString()
        }

    private val redemptionCodeUrl: String
        get() {
            return StringBuilder(Globals.baseUrl + "v1/offer/me/redemption-codes").toString()
        }
}
