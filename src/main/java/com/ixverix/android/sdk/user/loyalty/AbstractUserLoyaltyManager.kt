/*
 * Issues the authenticated loyalty web calls for the current user: fetching the program and its
 * activity history, enrolling, claiming point-of-sale orders, sending and claiming gifted points,
 * and requesting single-scan check-in tokens. Each request method builds its own
 * WebCallerResponseInterface, gets its URL from a private helper, and runs a WebCaller set up with
 * the inherited isSynchronous flag, availableToken and headers. Error callbacks all go to the
 * caller's Response in the same way, while an expired token goes to userTokenExpired instead. Only
 * the two retrieve paths pass the result to an abstract hook first, so a subclass can store the
 * program or activities before the caller is notified.
 */
package com.ixverix.android.sdk.user.loyalty

import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.user.loyalty.interfaces.LoyaltyInterface
import com.ixverix.android.sdk.user.loyalty.interfaces.UserLoyaltyManagerInterface
import com.ixverix.android.sdk.user.loyalty.pointgifting.SendPointsData
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import java.util.Calendar
import org.json.JSONObject

/**
 *
 * Manager class used for managing a user's loyalty program. This is responsible for
 * download of the loyalty program and its activities, enrollment, point gifting
 * and order claims.
 *
 */
abstract class AbstractUserLoyaltyManager<T : LoyaltyInterface<*>> : UserLoyaltyManagerInterface<T>, ManagerCore() {

    /**
     * Otto subscriber for LoggedOutEvent; each concrete subclass supplies the handling.
     */
    @Subscribe
    abstract fun onLoggedOutEvent(event: LoggedOutEvent)

    /**
     * Staleness rules for the program and for its activity list are defined by each subclass.
     */
    abstract fun isLoyaltyStale(): Boolean

    abstract fun isLoyaltyActivitiesStale(): Boolean

    /**
     * Hook called with the program body on success, before the caller's Response sees it; the body
     * arrives as a Gson JsonObject or null.
     */
    protected abstract fun retrieveLoyaltyComplete(json: JsonObject?)

    /**
     * Same kind of hook for the activity history, run from retrieveLoyaltyActivities before the
     * caller is notified.
     */
    protected abstract fun retrieveLoyaltyActivitiesComplete(json: JsonObject?)

    override fun retrieveLoyalty(response: Response?) {
        // Without a store id the URL carries no storeId query parameter.
        retrieveLoyalty(null, response)
    }

    override fun retrieveLoyalty(storeId: String?, response: Response?) {
            // Turns WebCaller outcomes into calls on the caller's Response; every request method
            // below repeats this same shape.
            val wcri = object : WebCallerResponseInterface {
                override fun complete(obj: Any?) {
                    // The subclass hook runs first, so any stored program is already updated when
                    // response.complete fires; otherwise a callback that reads the manager's state
                    // would see the old program.
                    retrieveLoyaltyComplete(obj as JsonObject?)
                    response?.complete(obj)
                }

                override fun error(code: Int, vararg message: WebError) {
                    // The numeric code is dropped; only the messages reach the caller, bundled
                    // into one WebErrorSet.
                    response?.error(WebErrorSet(*message))
                }

                override fun error(exception: Throwable) {
                    response?.error(exception)
                }

                override fun tokenExpired(webCaller: WebCaller) {
                    // No Response callback happens here; the failed WebCaller itself is passed to
                    // userTokenExpired from ManagerCore.
                    userTokenExpired(webCaller)
                }

                override fun tokenRevoked() {
                    // A revoked token reaches the caller as a TokenRevokedException through the
                    // normal error path.
                    response?.error(TokenRevokedException())
                }
            }

            // Example: storeId "42" gives baseUrl followed by
            // v1/account/me/loyaltyprogram?storeId=42.
            val url = getLoyaltyUrl(storeId)

            // method 1: retrieve
            WebCaller.Builder(isSynchronous, 1, url, wcri)
                    .setToken(availableToken)
                    .addHeaders(headers)
                    .build()
                    .execute()
    }


    /**
     * Loyalty activities (history) will be downloaded. Although this method
     * has no args, loyalty revolve around user logins, so there's a token
     * associated with this call.
     */
    fun retrieveLoyaltyActivities(response: Response?) {
        // A zero limit and a zero offset mean neither parameter is put in the URL.
        retrieveLoyaltyActivities(0, 0, response)
    }

    fun retrieveLoyaltyActivities(limit: Int, response: Response?) {
        retrieveLoyaltyActivities(limit, 0, response)
    }

    fun retrieveLoyaltyActivities(limit: Int, offset: Int, response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // As in retrieveLoyalty, the hook sees the activities before the caller's Response
                // does.
                retrieveLoyaltyActivitiesComplete(obj as JsonObject?)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        // Example: limit 20 and offset 0 in zone America/Chicago give baseUrl +
        // v1/account/me/member-activities?ianaTimeZoneId=America/Chicago&limit=20.
        val url = getLoyaltyActivitiesUrl(limit, offset)

        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Enrolls the current user in the loyalty program.
     */
    override fun enroll(response: Response?) {
            // No completion hook here: the enrollment reply goes straight to the caller.
            val webResponse = object : WebCallerResponseInterface {
                override fun complete(obj: Any?) {
                    response?.complete(obj)
                }

                override fun error(code: Int, vararg message: WebError) {
                    response?.error(WebErrorSet(*message))
                }

                override fun error(exception: Throwable) {
                    response?.error(exception)
                }

                override fun tokenExpired(webCaller: WebCaller) {
                    userTokenExpired(webCaller)
                }

                override fun tokenRevoked() {
                    response?.error(TokenRevokedException())
                }
            }
            val url = getLoyaltyUrl(null)
            // Same URL as retrieveLoyalty without a store id; only the method code, 2, differs.
            WebCaller.Builder(isSynchronous, 2, url, webResponse)
                    .setToken(availableToken)
                    .addHeaders(headers)
                    .build()
                    .execute()
    }

    /**
     * This method is used for claiming pos orders. The receipt token the
     * user entered is sent so that the order can be linked to the user's
     * loyalty account.
     *
     * @param receiptToken[String]
     * @param response[Response]
     */
    fun claimOrder(receiptToken: String, response: Response?) {
        val webResponse = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val url = getClaimOrderUrl()
        // build json object that will be sent
        var obj = JSONObject()
        // Sends the body {"posReceiptToken": receiptToken}.
        obj.put("posReceiptToken", receiptToken)
        val jsonString = obj.toString()

        // Method code 4 is shared with sendPoints, claimPoints and retrieveSingleScanCheckinToken;
        // unlike claimPoints, this call carries a body.
        WebCaller.Builder(isSynchronous, 4, url, webResponse)
                .setToken(availableToken)
                .setBody(jsonString)
                .addHeaders(headers)
                .build()
                .execute()
    }

    override fun sendPoints(data: SendPointsData, response: Response?) {
        val webResponse = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val url = getSendPointsUrl()

        // JSONObject.put returns the same object, so the chain builds one body holding all three
        // fields.
        val obj = JSONObject()
                .put("currencyPublicId", data.currencyPublicId)
                .put("numberOfPoints", data.numPoints)
                .put("recipientEmailAddress", data.recipientEmail)
        val jsonString = obj.toString()

        // This is the only call here that also sets a response type on the builder.
        WebCaller.Builder(isSynchronous, 4, url, webResponse)
                .setToken(availableToken)
                .setBody(jsonString)
                .addHeaders(headers)
                .setResponseType(4)
                .build()
                .execute()
    }

    override fun claimPoints(code: String, response: Response?) {
        val webResponse = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // Example: code "abc" gives baseUrl + v1/account/me/point-gifts/abc/claim, under the same
        // path that sendPoints posts to.
        val url = getClaimPointsUrl(code)

        // No body is sent; the gift code travels only in the URL path.
        WebCaller.Builder(isSynchronous, 4, url, webResponse)
                .setToken(availableToken)
                .addHeaders(headers)
                .build()
                .execute()
    }

    override fun retrieveSingleScanCheckinToken(data: SingleScanCheckinTokenData, response: Response?) {
        val webResponse = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val url = getSingleScanCheckinTokenURl()

        // Every field is optional, and an unset one is left out of the body rather than written as
        // null.
        val obj = JSONObject()
        data.paymentToken?.let { obj.put("paymentToken", it) }
        // A source equal to SingleScanCheckinTokenData.NO_PAYMENT is not sent.
        if (data.savedPaymentMethodSource != SingleScanCheckinTokenData.NO_PAYMENT) {
            obj.put("savedPaymentMethodSource", data.savedPaymentMethodSource)
        }
        // Only a tip above zero is sent: 150 adds "tipInCents":150, while 0 is left out;
        // compareValues ranks null below 0, so a null tip is left out too.
        if (compareValues(data.tipInCents, 0) > 0) obj.put("tipInCents", data.tipInCents)
        data.offerConversionThresholdPublicId?.let { obj.put("offerConversionThresholdPublicId", it) }
        data.offerRedemptionCode?.let { obj.put("offerRedemptionCode", it) }

        val jsonString = obj.toString()

        WebCaller.Builder(isSynchronous, 4, url, webResponse)
                .setToken(availableToken)
                .setBody(jsonString)
                .addHeaders(headers)
                .build()
                .execute()
    }

    private fun getLoyaltyUrl(storeId: String?): String {
        val buffer = StringBuilder(Globals.baseUrl + "v1/account/me/loyaltyprogram")

        if (null != storeId) {
            buffer.append("?storeId=" + storeId)
        }

        return buffer.toString()
    }

    private fun getClaimOrderUrl(): String {
        return Globals.baseUrl + "v1/account/me/retro-claims"
    }

    private fun getSendPointsUrl(): String {
        return Globals.baseUrl + "v1/account/me/point-gifts"
    }

    private fun getSingleScanCheckinTokenURl(): String {
        return Globals.baseUrl + "v1/account/me/single-scan-check-in-tokens"
    }

    private fun getClaimPointsUrl(code: String): String {
        return StringBuilder(Globals.baseUrl + "v1/account/me/point-gifts")
                .append("/$code")
                .append("/claim")
                .toString()
    }

    private fun getLoyaltyActivitiesUrl(limit: Int, offset: Int): String {
        val buffer = StringBuilder(Globals.baseUrl + "v1/account/me/member-activities")
        // The default time zone id of the device is always sent. Because it is the first parameter
        // it takes the ?, which lets limit and offset start with &.
        val timeZoneId = Calendar.getInstance().timeZone.id

        buffer.append("?ianaTimeZoneId=$timeZoneId")
        // limit and offset are only sent when positive
        if (limit > 0) {
            // Only positive values are appended, so 0 or a negative number leaves the parameter
            // out.
            buffer.append("&limit=$limit")
        }

        if (offset > 0) {
            buffer.append("&offset=$offset")
        }

        return buffer.toString()
    }

    companion object {
        /**
         * Kept on the companion, so one value is shared by every instance of every subclass.
         */
        var loyaltyId: String? = null
    }
}
