package com.ixverix.android.sdk.cart.offer

import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.cart.offer.interfaces.OfferInterface
import com.ixverix.android.sdk.cart.offer.interfaces.OfferManagerInterface
import com.ixverix.android.sdk.cart.offer.interfaces.ShareRewardInterface
import com.ixverix.android.sdk.cart.order.interfaces.OrderInterface
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import java.util.Calendar
import java.util.Locale

/**
 * Shared web calls for offers. Each builds a WebCaller with the manager's isSynchronous flag, the
 * available token and headers. Subclasses supply offer parsing, the staleness check and
 * logout handling.
 */
abstract class AbstractOfferManager<T : OfferInterface<*>, Y: OrderInterface<*, *, *, *, *, *, *, *, *, *, *, *, *>, R: ShareRewardInterface, Z: StoreInterface<*, *, *>> : ManagerCore(), OfferManagerInterface<T, Y, R, Z> {

    /**
     * Given the raw offer array before the caller's callback runs, so subclass state is already
     * updated when the caller hears of completion.
     */
    protected abstract fun retrieveOffersCompleted(response: JsonArray)

    //region Offers
    /**
     * Requests an updated list of available offers.
     *
     * @param store          The store whose timezone is used, or null for the device timezone.
     * @param includePending Whether offers with a pending redemption code are included.
     * @param response       Web call response callback.
     */
    override fun retrieveOffers(store: Z?, includePending: Boolean?, response: Response?) {
        // Without a store, the device's default time zone ID is sent instead.
        val offersUrl = getOffersUrl(if(store != null) store.timezone else Calendar.getInstance().timeZone.id, includePending)

        val responseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                val offerJSONArray = obj as JsonArray

                // Must run before response.complete, so callers that read offers in their callback
                // see the new list.
                retrieveOffersCompleted(offerJSONArray)

                response?.complete(obj)
            }

            // Only the messages are forwarded. The numeric code is not passed on to the callback.
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            // A revoked token reaches the caller through the exception path, as a
            // TokenRevokedException.
            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }

            // Expiry goes to userTokenExpired with the WebCaller, and the caller's callback is not
            // invoked here.
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
        }

        WebCaller.Builder(isSynchronous, 1, offersUrl, responseInterface)
            .setToken(availableToken)
            .setResponseType(2)
            .addHeaders(headers)
            .build()
            .execute()
    }

    /**
     * Sends no body. The user is taken from the token and the fixed "users/me" path.
     */
    override fun clearAllPendingOffers(response: Response?) {
        val url = getOrderOffersUrl()

        val responseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
        }

        WebCaller.Builder(isSynchronous, 8, url, responseInterface)
            .setToken(availableToken)
            .addHeaders(headers)
            .build()
            .execute()
    }

    /**
     * @param order The order that includes the offers.
     */
    override fun clearOffersFromOrder(order: Y?, response: Response?) {
        // The order is identified only by its orderId in the query string.
        val url = getOrderClaimedOffersUrl(order)

        val responseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
        }

        WebCaller.Builder(isSynchronous, 8, url, responseInterface)
            .setToken(availableToken)
            .addHeaders(headers)
            .build()
            .execute()
    }

    override fun convertPointsToOffer(thresholdId: String, response: Response?) {
        val url = getConvertPointsUrl()

        val responseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
        }

        // The body holds only the threshold id, e.g. {"conversionThresholdPublicId":"abc"}.
        val body = JsonObject()
        body.addProperty("conversionThresholdPublicId", thresholdId)

        WebCaller.Builder(isSynchronous, 4, url, responseInterface)
            .setToken(availableToken)
            .setBody(body.toString())
            .addHeaders(headers)
            .build()
            .execute()
    }

    /**
     * Sends the same body as convertPointsToOffer, but to the pending-redemptions address.
     */
    fun retrievePendingRedemptions(thresholdId: String, response: Response?){
        val url = getPendingRedemptionsUrl()

        val responseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
        }

        val body = JsonObject()
        body.addProperty("conversionThresholdPublicId", thresholdId)

        WebCaller.Builder(isSynchronous, 4, url, responseInterface)
            .setToken(availableToken)
            .setBody(body.toString())
            .addHeaders(headers)
            .build()
            .execute()
    }

    /**
     * The location and store go in the query string, and the request has no body.
     */
    fun enterGeofence(latitude: Double, longitude: Double, storeId: String?, response: Response?) {
        val url = getGeofenceEntryUrl(latitude, longitude, storeId)

        val responseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
        }

        WebCaller.Builder(isSynchronous, 4, url, responseInterface)
            .setToken(availableToken)
            .addHeaders(headers)
            .setResponseType(4)
            .build()
            .execute()
    }

    /**
     * Claims a promo code as gift card.
     *
     *
     * Sets up a web call through `WebCaller`.
     *
     * @param code          The code used to claim a gift card to the current user.
     * @param type          The type of the code.
     * @param response      Web call response callback.
     */
    fun claimPromoCode(code: String, type: String, response: Response?) {
        val responseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
        }

        val body = JsonObject()
        body.addProperty("claimType", type)
        body.addProperty("claimCode", code)

        // claimCodeUrl is rebuilt on each access, so it follows the current Globals.baseUrl.
        WebCaller.Builder(isSynchronous, 4, claimCodeUrl, responseInterface)
            .setToken(availableToken)
            .addHeaders(headers)
            .setBody(body.toString())
            .build()
            .execute()
    }

    /**
     * Generates the needed url, including a timezoneID
     *
     * @param timezoneID     The Timezone ID
     * @param includePending Whether offers with a pending redemption code are included
     * @return         The fully formed web adddress
     */
    private fun getOffersUrl(timezoneID: String?, includePending: Boolean?): String {
        // includePending is printed as true, false or null. The rc parameter is repeated with the
        // same four values on every call, e.g.
        // "...includeRedemptionCodePending=true&ianaTimeZoneId=America/Chicago&rc=WLApp&rc=WebUrl...".
        val builder = StringBuilder(Globals.baseUrl + "v1/offer/me?includeRedemptionCodePending=$includePending")
            .append("&ianaTimeZoneId=$timezoneID")
            .append("&rc=WLApp&rc=WebUrl&rc=WLAppInStoreNonIntegratedPos&rc=PosIntegratedAppRedemptionCode");

        return builder.toString()
    }

    /**
     * Generates the needed url for geofence entry web calls.
     *
     * @return  The fully formed web address.
     */
    private fun getGeofenceEntryUrl(latitude: Double, longitude: Double, storeId: String?): String {
        // %f prints six decimals, so a latitude of 37.5 is sent as 37.500000.
        return StringBuilder(Globals.baseUrl + "v1/account/me/device-geofence-entry").append(
            String.format(Locale.US, "?latitude=%f&longitude=%f&storeId=%s", latitude, longitude, storeId)
        ).toString()
    }

    /**
     * Generates the needed url for order offers web calls.
     *
     * @return  The fully formed web address.
     */
    private fun getOrderOffersUrl(): String {
        return StringBuilder(Globals.baseUrl + "/account-management/v1/users/me/order-offers").toString()
    }

    /**
     * Generates the needed url for clearing the offers of an order.
     *
     * @return  The fully formed web address.
     */
    private fun getOrderClaimedOffersUrl(order: Y?): String {
        return StringBuilder(Globals.baseUrl + "/account-management/v1/users/me/offer")
            .append("?orderId=" + order?.orderId).toString()
    }

    /**
     * Generates the needed url for point conversion calls.
     *
     * @return  The fully formed web address.
     */
    private fun getConvertPointsUrl(): String {
        return StringBuilder(Globals.baseUrl + "v1/account/me/convert-points-by-threshold").toString()
    }

    /**
     * Generates the needed url for pending redemption calls.
     *
     * @return  The fully formed web address.
     */
    private fun getPendingRedemptionsUrl(): String {
        return StringBuilder(Globals.baseUrl + "v1/account/me/pending-redemptions").toString()
    }

    /**
     * Generates the needed url for gift card claiming calls.
     *
     * @return  The fully formed web address.
     */
    private val claimCodeUrl: String
        get() = StringBuilder(Globals.baseUrl + "v1/account/me/gift-claims").toString()

    /**
     * Subclasses decide when the held offers need refreshing.
     */
    abstract val isOffersStale: Boolean

    /**
     * Marked as an Otto subscriber. Each subclass must supply its reaction to LoggedOutEvent.
     */
    @Subscribe
    abstract fun onLoggedOutEvent(event: LoggedOutEvent)

    //endregion
}
