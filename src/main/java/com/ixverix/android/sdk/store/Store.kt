/*
 * Models one store location and fetches its pickup-time data from the web API. Each
 * retrievePickupTimes overload builds its URL with the matching getPickupTimesUrl, attaches the
 * token chosen by availableToken plus any extra headers, and runs a WebCaller. On success,
 * retrievePickupTimesComplete parses the reply into pickupTimeData before the caller's Response is
 * told. A token set through overrideToken is consumed by the next availableToken read, so it
 * serves one request only. Equality and hashing depend on storeId alone, and the JSON mapper in
 * this package fills the remaining fields.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.cart.menu.MenuItem
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.oauth.OauthManager
import com.ixverix.android.sdk.settings.objects.TipOption
import com.ixverix.android.sdk.store.interfaces.CheckinOptionsInterface
import com.ixverix.android.sdk.store.interfaces.OnlineStatusInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import com.google.gson.JsonObject

import java.io.IOException
import java.io.Serializable
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("UNUSED")
class Store : Serializable, StoreInterface<StoreAttributes, WeeklyOperatingSchedule, StoreValidation>, OnlineStatusInterface, CheckinOptionsInterface {
    /**
     * Used in the pickup-time URL path and as the only input to equals and hashCode; the empty
     * default counts as unset, and equals never matches a store whose storeId is empty.
     */
    override var storeId: String = ""
    override var address: StoreAddress? = null
    override var allowAfterHoursOrdering: Boolean = false
    override var attributes: List<StoreAttributes>? = null
    override var brandCode: String? = null
    override var brandName: String? = null
    var businessLocationId: String? = null
    override var checkinOptions: Int = 0
    override var closePickupTimeOffset: String? = null
    override var coordinates: StoreCoordinates? = null
    override var currentUtcOffset: String? = null
    var displayName: String? = null
    override var entityId: String? = null
    var geofenceOfferRadiusInFeet: Int = 0
    override var leadPickupTime: String? = null
    override var maxOrderAheadDays: Int = 0
    override var menuId: String? = null
    override var merchantId: String = ""
    var merchantLocationId: String? = null
    override var name: String? = null
    override var onSiteCurbsideNotificationEnabled: Boolean = false
    override var onSiteDriveThroughNotificationEnabled: Boolean = false
    override var onSiteNotificationEnabled: Boolean = false
    override var openPickupTimeOffset: String? = null
    override var ownershipType: String? = null
    var paymentLocationId: String? = null
    override var phoneNumber: String? = null
    var pos: POS? = null
    override var schedule: WeeklyOperatingSchedule? = null
    override var status: Int = 0
    override var storeNumber: String? = null
    override var system: Boolean = false
    override var timezone: String? = null
    /**
     * Filled by the mapper from the "tippingOptions" array; stays null when that value is not an
     * array.
     */
    var tippingOptions: List<TipOption>? = null
    override var validations: List<StoreValidation>? = null
    /**
     * Defaults to true, so a store parsed from JSON that lacks this field still allows same-day
     * ordering outside business hours.
     */
    override var allowSameDayOutsideBusinessHoursOrdering: Boolean = true
    /**
     * Replaced after each successful pickup-time request; a null reply or a parse failure leaves
     * the previous value in place.
     */
    var pickupTimeData: StorePickupTimeData? = null
    /**
     * Added to every pickup-time request built by this class.
     */
    var headers: HashMap<String, String>? = null
    var isSynchronous: Boolean = false

    /**
     * Set by overrideToken and cleared by the first read of availableToken, so one override covers
     * exactly one request.
     */
    private var singleUseToken: String? = null

    /**
     * A JSONException is only printed, and the object is still returned, possibly without
     * "newStoreId".
     */
    override fun toNewStoreJSONObject(): JSONObject {
        val object_ = JSONObject()
        try {
            object_.put("newStoreId", storeId)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }

        return object_
    }

    /**
     * This overload sends no body; daysAhead and deliveryOffset travel in the query string built
     * by the four-argument getPickupTimesUrl.
     */
    override fun retrievePickupTimes(leadTime: String?, deliveryOffset: String?, daysAhead: Int, response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun complete(obj: Any?) {
                // The reply must be a Gson JsonObject or null; any other type throws
                // ClassCastException here, before the caller hears anything.
                val responseObject = obj as JsonObject?
                retrievePickupTimesComplete(responseObject)
                // pickupTimeData is already updated at this point, so the caller can read it
                // inside its own complete callback.
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                // Only OauthManager is told about the expired token; the caller's Response gets no
                // callback from this path.
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                // Revocation reaches the caller as an ordinary error carrying a
                // TokenRevokedException.
                response?.error(TokenRevokedException())
            }
        }

        // Example: daysAhead 0 and deliveryOffset null give the bare path with no query string.
        val url = getPickupTimesUrl(storeId, leadTime, deliveryOffset, daysAhead)

        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Unlike the other overload, the URL carries only menu-type, and daysAhead, deliveryOffset and
     * the item list go into a JSON body.
     */
    override fun retrievePickupTimes(leadTime: String?, deliveryOffset: String?, daysAhead: Int, menuType: String, orderItems: List<MenuItem>?, response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun complete(obj: Any?) {
                val responseObject = obj as JsonObject?
                retrievePickupTimesComplete(responseObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        val url = getPickupTimesUrl(storeId, leadTime, menuType)

        val paramsObject = JSONObject()
        // A JSONException while building the body is swallowed, and whatever was put before it is
        // still sent.
        try {
            paramsObject.put("daysAhead", daysAhead)
            if (deliveryOffset != null) {
                paramsObject.put("deliveryTimeOffset", deliveryOffset)
            }

            val mappedItems = JSONArray()
            // A null orderItems sends an empty orderItems array.
            orderItems?.map { menuItem ->
                mappedItems.put(menuItem.toPickupTimesJSONObject())
            }
            paramsObject.put("orderItems", mappedItems)
        } catch (exception: JSONException) {
        }

        // The body is the JSON object as text, for example {"daysAhead":2,"orderItems":[]}.
        WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setToken(availableToken)
                .setBody(paramsObject.toString())
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * A null reply leaves pickupTimeData unchanged, and an IOException from parsing is printed
     * without clearing it.
     */
    protected fun retrievePickupTimesComplete(obj: JsonObject?) {
        if (obj != null) {
            try {
                this.pickupTimeData = LoganSquare.parse(obj.toString(), StorePickupTimeData::class.java)
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Example: storeId "42", leadTime "15", daysAhead 3 and deliveryOffset "10" give baseUrl +
     * "v1/location/store/42/pickup-time/15?daysAhead=3&deliveryTimeOffset=10". A null storeId or
     * leadTime becomes the text "null" through string concatenation.
     */
    fun getPickupTimesUrl(storeId: String?, leadTime: String?, deliveryOffset: String?, daysAhead: Int): String {
        val builder = StringBuilder(Globals.baseUrl + "v1/location/store/" + storeId + "/pickup-time/" + leadTime)

        if (daysAhead > 0) {
            builder.append("?daysAhead=")
            builder.append(daysAhead)
        }

        if (deliveryOffset != null) {
            // The separator depends on whether daysAhead already opened the query: with daysAhead
            // 0 and offset "10", the result ends "?deliveryTimeOffset=10".
            if (daysAhead > 0) {
                builder.append("&")
            } else {
                builder.append("?")
            }
            builder.append("deliveryTimeOffset=")
            builder.append(deliveryOffset)
        }

        return builder.toString()
    }

    /**
     * menuType is always appended, so this URL always has a query string, for example
     * ".../pickup-time/15?menu-type=X".
     */
    fun getPickupTimesUrl(storeId: String?, leadTime: String?, menuType: String): String {
        val builder = StringBuilder(Globals.baseUrl + "v1/location/store/" + storeId + "/pickup-time/" + leadTime)

        builder.append("?menu-type=")
        builder.append(menuType)

        return builder.toString()
    }

    // Prefers a one-time override token, then the user token, then the merchant or app client token.
    val availableToken: String
        get() {
            var token = ""

            // The override is used as given, with no "bearer " or "client " prefix. Because it is
            // cleared here, every read of this property can change the state it returns next.
            if (singleUseToken != null && (singleUseToken as String).isNotEmpty()) {
                token = singleUseToken!!
                singleUseToken = null
            } else {
                // A non-empty user token wins over both client tokens and is sent with the "bearer
                // " prefix.
                if (OauthManager.userToken != null && (OauthManager.userToken!!.isNotEmpty())) {
                    token = "bearer " + OauthManager.userToken!!
                } else if (OauthManager.merchantToken != null && (OauthManager.merchantToken?.isNotEmpty() == true)) {
                    token = "client " + OauthManager.merchantToken
                } else {
                    // This is the fallback when both the user and merchant tokens are null or
                    // empty.
                    token = "client " + OauthManager.accessToken
                }
            }

            return token
        }

    fun userTokenExpired(webCaller: WebCaller?) {
        OauthManager.userTokenExpired(webCaller)
    }

    fun setTimeZone(timeZone: String?) {
        timezone = timeZone
    }

    /**
     * Only another Store can be equal; its storeId must be non-empty and the same string. Two
     * stores with empty ids are therefore never equal, not even an instance compared with itself.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Store) {
            val otherStore = other as Store?

            if (otherStore!!.storeId.isEmpty()) {
                false
            } else {
                otherStore.storeId == storeId
            }
        } else {
            false
        }
    }

    /**
     * Returns this so the call can be chained, as in
     * store.overrideToken(t).retrievePickupTimes(...); null or empty leaves the normal token order
     * in effect.
     */
    fun overrideToken(oneTimeToken: String?): Store {
        this.singleUseToken = oneTimeToken
        return this
    }

    /**
     * Matches equals by hashing storeId only, so stores with the same id land in the same hash
     * bucket.
     */
    override fun hashCode(): Int {
        return storeId.hashCode()
    }
}
