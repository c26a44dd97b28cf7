/*
 * Wraps the store and favorite-store web endpoints so callers get results through a Response. Each
 * public call first checks its input. A failed check reports an error to the Response and returns
 * without sending a request. Otherwise the call builds a URL from Globals.baseUrl and a path
 * constant, wraps the Response in a WebCallerResponseInterface, and runs a WebCaller with the
 * manager's token and headers. On success most calls pass the Gson payload to an abstract
 * *Complete hook before forwarding it, so subclasses parse and own the cached store lists. Errors
 * and revocation go back to the Response, while token expiry goes to userTokenExpired.
 */
package com.ixverix.android.sdk.store

import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.settings.interfaces.AppSettingsManagerInterface
import com.ixverix.android.sdk.store.interfaces.FavoriteStoreInterface
import com.ixverix.android.sdk.store.interfaces.FavoriteStoreListInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import com.ixverix.android.sdk.store.interfaces.StoreManagerInterface
import com.ixverix.android.sdk.util.ManagerCore
import com.ixverix.android.sdk.util.Utility
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import org.json.JSONArray

/**
 * Base for store managers. T is the store type, Z the favorite-store type and Q a list of Z. X is
 * only passed on to StoreManagerInterface. Subclasses supply the abstract completion hooks and the
 * logout handling, and inherit isSynchronous, availableToken, headers and userTokenExpired from
 * ManagerCore.
 */
abstract class AbstractStoreManager<T : StoreInterface<*, *, *>, Z : FavoriteStoreInterface, X : AppSettingsManagerInterface<*, *, *, *, *, *, *, *>, Q : FavoriteStoreListInterface<Z>> :
    StoreManagerInterface<T, Z, X, Q>, ManagerCore() {
    /**
     * Declared as a read-only List, so it is replaced rather than changed in place. No code in
     * this class writes it; the retrieveFavStoresComplete hook that receives favorite-store
     * payloads is left to subclasses.
     */
    override var favStores: List<Z> = mutableListOf()
    /**
     * Only storesNearLoc and storesById are read here, by getAllStores. storesByBusinessId is
     * declared but not read by this class.
     */
    override var storesNearLoc: MutableList<T> = mutableListOf()
    override var storesById: MutableList<T> = mutableListOf()
    override var storesByBusinessId: MutableList<T> = mutableListOf()
    /**
     * Keyed by String. No code in this class reads or writes it.
     */
    var childStores: HashMap<String, T> = HashMap()

    /**
     * Fetches the user's favorite stores. The result is handed to retrieveFavStoresComplete before
     * the caller's complete runs, so the caller sees the state after the subclass has processed
     * it.
     */
    override fun retrieveFavStores(response: Response?) {
        // Every request in this class uses this same handler shape. Errors with a code are bundled
        // into a WebErrorSet, thrown errors are forwarded unchanged, expiry is delegated to the
        // manager, and revocation becomes a TokenRevokedException. A null Response means the
        // caller gets no callbacks at all.
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // The nullable cast lets a null payload through as null. Any payload that is not a
                // JsonArray throws ClassCastException before the caller is notified.
                retrieveFavStoresComplete(obj as JsonArray?)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            // The expired token is not reported to the Response here. The WebCaller itself is
            // handed to userTokenExpired instead.
            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        // This request and the other favorite-list requests that return a list set response type
        // 2, and their complete handlers cast to JsonArray. Keep the two in step when changing
        // either.
        WebCaller.Builder(this.isSynchronous, 1, this.getFavStoresUrl(), wcri)
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .setResponseType(2)
            .build().execute()
    }

    protected abstract fun retrieveFavStoresComplete(jsonArray: JsonArray?)

    /**
     * Sends the given stores as one JSON array to the same URL that retrieveFavStores reads. The
     * array the server returns goes through retrieveFavStoresComplete exactly as a fetch would.
     */
    override fun addFavStores(stores: List<Z>, response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveFavStoresComplete(obj as JsonArray?)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // Each entry is rebuilt as a FavoriteStore from only its description and storeId, with
        // true as the third argument. Any other fields on the Z objects are not sent. An empty
        // list sends "[]".
        val jsonBody = JSONArray().apply {
            stores.forEach { i ->
                this.put(
                    FavoriteStore(
                        i.description,
                        i.storeId,
                        true
                    ).toJSONObject()
                )
            }
        }

        WebCaller.Builder(this.isSynchronous, 4, this.getFavStoresUrl(), wcri)
            .setBody(jsonBody.toString())
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .setResponseType(2)
            .build().execute()
    }

    /**
     * Sends one favorite store to its own URL. Unlike the list calls, this one sets no response
     * type and does not call retrieveFavStoresComplete. Any locally cached favorites stay as they
     * were until the next fetch.
     */
    override fun updateFavStore(favStore: Z, response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        // getFavStoresUrl(storeId) appends "/" and the id. For id "7" this gives baseUrl +
        // "v1/account/me/favorite-stores/7".
        WebCaller.Builder(this.isSynchronous, 2, this.getFavStoresUrl(favStore.storeId), wcri)
            .setBody(favStore.toJSONObject().toString())
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * Sends the whole Q list, serialised by toUpdateListJSONObject, to the separate
     * favorite-store-updates path. The returned array replaces local state through
     * retrieveFavStoresComplete.
     */
    override fun updateFavStores(favStores: Q, response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveFavStoresComplete(obj as JsonArray?)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // The type code is 4, the same as addFavStores, but the URL is the updates path rather
        // than the favorites path.
        WebCaller.Builder(this.isSynchronous, 4, this.getFavStoreUpdatesUrl(), wcri)
            .setBody(favStores.toUpdateListJSONObject().toString())
            .setToken(this.availableToken)
            .setResponseType(2)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * Uses type code 8 on the whole favorites URL. On success it only forwards the payload; no
     * hook runs, so this class leaves local favorite data untouched.
     */
    override fun deleteFavStores(response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        WebCaller.Builder(this.isSynchronous, 8, this.getFavStoresUrl(), wcri)
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * Deletes one favorite by id. The store must pass Utility.isValidFavoriteStoreInterface first.
     * If it does not, the caller gets an error and no request is made.
     */
    override fun removeFavStore(store: Z, response: Response?) {
        if (!Utility.isValidFavoriteStoreInterface(store)) {
            response?.error(Throwable("Invalid favorite store interface"))
            return
        }
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        // The path is built inline as favorites URL + "/" + storeId. This gives the same string
        // that getFavStoresUrl(storeId) builds, because SINGLE_FAV_STORE_URL_PATH is "/".
        WebCaller.Builder(
            this.isSynchronous,
            8,
            "${this.getFavStoresUrl()}/${store.storeId}",
            wcri
        )
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * Returns a new list each call: the nearby stores first, then the by-id stores. Duplicates
     * across the two lists are kept. Changing the returned list does not affect either field.
     */
    override fun getAllStores(): MutableList<T> {
        val stores = mutableListOf<T>()
        stores.addAll(this.storesNearLoc)
        stores.addAll(this.storesById)
        return stores
    }

    /**
     * Uses fixed defaults of full results, 10 per page and page 0. Page 0 means the nearby results
     * replace earlier ones rather than extend them.
     */
    override fun retrieveStoresNearLoc(latitude: Double, longitude: Double, distance: Int, response: Response?) {
        this.retrievePaginatedStoresNearLoc(false, latitude, longitude, distance, 10, 0, response)
    }

    override fun retrievePaginatedStoresNearLoc(
        addressOnly: Boolean,
        latitude: Double,
        longitude: Double,
        distance: Int,
        resultsPerPage: Int,
        page: Int,
        response: Response?
    ) {
        // Passes the manager's current availableToken as the merchant token.
        this.retrievePaginatedStoresNearLoc(
            this.availableToken,
            addressOnly,
            latitude,
            longitude,
            distance,
            resultsPerPage,
            page,
            response
        )
    }

    /**
     * Takes the token explicitly, so a caller can search with a token other than availableToken.
     * Paging is chosen by the caller: page 0 starts a fresh result set, and any higher page is
     * appended through the hook's overrideContents flag.
     */
    override fun retrievePaginatedStoresNearLoc(
        merchantToken: String?,
        addressOnly: Boolean,
        latitude: Double,
        longitude: Double,
        distance: Int,
        resultsPerPage: Int,
        page: Int,
        response: Response?
    ) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // The first page replaces the stored results, later pages extend them
                retrieveNearbyStoresComplete(obj as JsonObject?, page == 0)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // Without a location, all stores are listed instead of a nearby search
        WebCaller.Builder(
            this.isSynchronous,
            1,
            if (latitude != 0.0 && longitude != 0.0) {
                // A coordinate counts as missing only when it is exactly 0.0. Latitude 0.0 with
                // longitude 10.0 still falls back to getAllStoresUrl, and in that case distance
                // and addressOnly are ignored. Both nearby URL helpers take longitude before
                // latitude, which matches the order of the arguments passed here.
                if (addressOnly) {
                    this.getNearbyStoresAddressOnlyUrl(longitude, latitude, distance, resultsPerPage, page)
                } else {
                    this.getNearbyStoresUrl(longitude, latitude, distance, resultsPerPage, page)
                }
            } else this.getAllStoresUrl(resultsPerPage, page),
            wcri
        )
            .setToken(merchantToken)
            .addHeaders(this.headers)
            .build().execute()

    }

    /**
     * overrideContents is true only for page 0. Implementations are expected to replace their list
     * when it is true and append when it is false.
     */
    protected abstract fun retrieveNearbyStoresComplete(jsonObject: JsonObject?, overrideContents: Boolean)

    /**
     * Looks up several stores at once by id. The payload is a JsonObject, not an array, and goes
     * to retrieveStoresByIdComplete.
     */
    override fun retrieveStoresById(storeIds: MutableList<String>, response: Response?) {
        // This guard also protects getStoresByIdUrl, which returns an empty string for an empty
        // list.
        if (Utility.isListNullOrEmpty(storeIds)) {
            response?.error(Throwable("Invalid store id list"))
            return
        }
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveStoresByIdComplete(obj as JsonObject?)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // With ids ["a","b"] the URL is baseUrl + "v1/location/store?ids=a&ids=b".
        WebCaller.Builder(
            this.isSynchronous,
            1,
            this.getStoresByIdUrl(storeIds),
            wcri
        )
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * Receives the JsonObject from retrieveStoresById, or null when the payload was null.
     */
    protected abstract fun retrieveStoresByIdComplete(jsonObject: JsonObject?)

    /**
     * Mirrors retrieveStoresById but queries by business id with the "bl" parameter. The payload
     * goes to its own hook.
     */
    override fun retrieveStoresByBusinessId(bIds: MutableList<String>, response: Response?) {
        if (Utility.isListNullOrEmpty(bIds)) {
            response?.error(Throwable("Invalid business id list"))
            return
        }
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveStoresByBusinessIdComplete(obj as JsonObject?)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(
            this.isSynchronous,
            1,
            this.getStoresByBusinessIdUrl(bIds),
            wcri
        )
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * Receives the JsonObject from retrieveStoresByBusinessId, or null when the payload was null.
     */
    protected abstract fun retrieveStoresByBusinessIdComplete(jsonObject: JsonObject?)

    /**
     * Fetches a store by merchant location. No hook runs, so the payload reaches only the caller
     * and no cached list changes.
     */
    override fun retrieveStoreByMerchantLocation(ml: String, response: Response?) {
        // Only the empty string is rejected here. Any non-empty value is placed into the URL path
        // as given.
        if (ml.isEmpty()) {
            response?.error(Throwable("Invalid merchant location"))
            return
        }
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        WebCaller.Builder(
            this.isSynchronous,
            1,
            this.getStoreByMerchantLocationUrl(ml),
            wcri
        )
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * Shortcut for the current store. A null current store or an empty storeId both end in the
     * error below.
     */
    override fun retrieveCurrentStoreStatus(response: Response?) {
        if (com.ixverix.android.sdk.util.Utility.isNullOrEmpty(this.getCurrentStore()?.storeId)) {
            response?.error(Throwable("Invalid current store/id"))
            return
        }
        // The !! relies on getCurrentStore() returning the same non-null store on this second call
        // as it did during the check above.
        this.retrieveStoreStatus(this.getCurrentStore()!!, response)
    }

    /**
     * Fetches the store's online status, turns the text into a code, and hands the code to
     * retrieveStoreStatusComplete before the caller's complete runs.
     */
    override fun retrieveStoreStatus(store: T, response: Response?) {
        if (Utility.isNullOrEmpty(store.storeId)) {
            response?.error(Throwable("Invalid store/id"))
            return
        }
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // The payload is read as a JsonObject. The onlineStatus field is read only when it
                // is present; when it is absent the status is empty and is reported as an error.
                val associatedFieldJson = obj as JsonObject
                val status = if (associatedFieldJson.has("onlineStatus")) {
                    associatedFieldJson["onlineStatus"].asString
                } else {
                    ""
                }
                val onlineStatus: Int
                if (Utility.isNullOrEmpty(status)) {
                    response?.error(Throwable("Invalid online status"))
                    return
                } else {
                    // Known texts map to codes 1 to 4. For example "ClosingSoon" becomes 4. Any
                    // other non-empty text becomes 0, and that still counts as success.
                    onlineStatus = when (status) {
                        "Online" -> {
                            1
                        }
                        "Offline" -> {
                            2
                        }
                        "Closed" -> {
                            3
                        }
                        "ClosingSoon" -> {
                            4
                        }
                        else -> {
                            0
                        }
                    }
                }
                // An empty status returned earlier, so neither the hook nor the caller's complete
                // runs in that case.
                retrieveStoreStatusComplete(store, onlineStatus)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(
            this.isSynchronous,
            1,
            this.getStoreOnlineStatusUrl(store.storeId),
            wcri
        )
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * status is 0 for an unrecognised text, or 1 to 4 for Online, Offline, Closed and ClosingSoon.
     */
    protected abstract fun retrieveStoreStatusComplete(store: T, status: Int)

    /**
     * Same flow as retrieveCurrentStoreStatus, but for check-in options. The current store is read
     * twice, in the same way.
     */
    fun retrieveCurrentStoreCheckinOptions(response: Response?) {
        if (Utility.isNullOrEmpty(this.getCurrentStore()?.storeId)) {
            response?.error(Throwable("Invalid current store/id"))
            return
        }
        this.retrieveStoreCheckinOptions(this.getCurrentStore()!!, response)
    }

    /**
     * Fetches the store's current check-in options from a URL next to the online-status one, and
     * turns the text into a code the same way.
     */
    fun retrieveStoreCheckinOptions(store: T, response: Response?) {
        if (Utility.isNullOrEmpty(store.storeId)) {
            response?.error(Throwable("Invalid store/id"))
            return
        }
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                val associatedFieldJson = obj as JsonObject
                // A missing or null field becomes an empty status, which is reported as an error.
                val status = if (associatedFieldJson.has("checkInOption") && !associatedFieldJson["checkInOption"].isJsonNull) {
                    associatedFieldJson["checkInOption"].asString
                } else {
                    ""
                }
                val onlineStatus: Int
                if (Utility.isNullOrEmpty(status)) {
                    response?.error(Throwable("Invalid checkin option"))
                    return
                } else {
                    // For example "Both" becomes 3. Any non-empty text not listed becomes 0 and
                    // still reaches the hook.
                    onlineStatus = when (status) {
                        "DineInOnly" -> 1
                        "DriveThruOnly" -> 2
                        "Both" -> 3
                        else -> 0
                    }
                }
                // The hook gets the code before the caller receives the raw JsonObject.
                retrieveStoreCheckinOptionsComplete(store, onlineStatus)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(
            this.isSynchronous,
            1,
            this.getStoreCheckinOptionsUrl(store.storeId),
            wcri
        )
            .setToken(this.availableToken)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * options is 0 for unknown, or 1 to 3 for DineInOnly, DriveThruOnly and Both.
     */
    protected abstract fun retrieveStoreCheckinOptionsComplete(store: T, options: Int)

    /**
     * Lists the child stores of a merchant location. It uses response type 2 and a JsonArray
     * payload, passed to retrieveChildStoresComplete.
     */
    fun retrieveChildStores(merchantLocationId: String, response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveChildStoresComplete(obj as JsonArray?)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // For id "m1" the URL is baseUrl + "v1/location/merchant-location/m1/child-stores".
        WebCaller.Builder(
            this.isSynchronous,
            1,
            this.getChildStoresUrl(merchantLocationId),
            wcri
        )
            .setToken(this.availableToken)
            .setResponseType(2)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * Receives JsonArray payloads; both retrieveChildStores and retrieveAllStores pass their
     * results here.
     */
    protected abstract fun retrieveChildStoresComplete(array: JsonArray?)

    /**
     * Requests the store-management stores path. It sets response type 2 and sends the JsonArray
     * payload to retrieveChildStoresComplete.
     */
    fun retrieveAllStores(response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveChildStoresComplete(obj as JsonArray?)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                this@AbstractStoreManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(
            this.isSynchronous,
            1,
            this.getStoresUrl(),
            wcri
        )
            .setToken(this.availableToken)
            .setResponseType(2)
            .addHeaders(this.headers)
            .build().execute()
    }

    /**
     * Path constants have no leading slash and are joined straight onto Globals.baseUrl.
     */
    private fun getFavStoresUrl(): String {
        return Globals.baseUrl + FAV_STORES_URL_PATH
    }

    private fun getFavStoreUpdatesUrl(): String {
        return Globals.baseUrl + FAV_STORE_UPDATES_URL_PATH
    }

    /**
     * Overload used by updateFavStore. It is the favorites URL followed by
     * SINGLE_FAV_STORE_URL_PATH and the id.
     */
    private fun getFavStoresUrl(storeId: String): String {
        return "${this.getFavStoresUrl()}$SINGLE_FAV_STORE_URL_PATH$storeId"
    }

    private fun getNearbyStoresUrl(
        longitude: Double,
        latitude: Double,
        distance: Int,
        resultsPerPage: Int,
        page: Int
    ): String {
        // With latitude 45.5, longitude -122.6, distance 5, 10 per page and page 0, this yields
        // baseUrl +
        // "v1/location/search?latitude=45.5&longitude=-122.6&distance=5&pageSize=10&currentPage=0".
        return "${Globals.baseUrl}$NEARBY_STORES_URL_PATH?latitude=$latitude&longitude=$longitude&distance=$distance&pageSize=$resultsPerPage&currentPage=$page"
    }

    private fun getNearbyStoresAddressOnlyUrl(
        longitude: Double,
        latitude: Double,
        distance: Int,
        resultsPerPage: Int,
        page: Int
    ): String {
        return "${Globals.baseUrl}$NEARBY_ADDRESS_ONLY_STORES_URL_PATH?latitude=$latitude&longitude=$longitude&distance=$distance&pageSize=$resultsPerPage&currentPage=$page"
    }

    /**
     * For 10 per page and page 2 this gives baseUrl +
     * "v1/location/stores?pageSize=10&currentPage=2".
     */
    private fun getAllStoresUrl(resultsPerPage: Int, page: Int): String {
        return "${Globals.baseUrl}${ALL_STORES_URL_PATH}?pageSize=$resultsPerPage&currentPage=$page"
    }

    /**
     * The first id follows "?ids=" in the path constant, and each later id adds "&ids=". An empty
     * list gives an empty string.
     */
    private fun getStoresByIdUrl(storeIds: MutableList<String>): String {
        val storesUrl = StringBuilder()
        val hasStores = storeIds.isNotEmpty()
        if (hasStores) {
            // Ids are inserted as given. Characters such as "&" in an id end up in the query
            // unchanged.
            storesUrl.append("${Globals.baseUrl}$STORES_BY_ID_URL_PATH${storeIds[0]}")
            if (storeIds.size > 1) {
                for (i in 1 until storeIds.size) {
                    storesUrl.append("&ids=${storeIds[i]}")
                }
            }
        }
        return storesUrl.toString()
    }

    /**
     * Same layout as getStoresByIdUrl, but with "bl". For ["1","2"] the URL is baseUrl +
     * "v1/location/stores?bl=1&bl=2".
     */
    private fun getStoresByBusinessIdUrl(bIds: MutableList<String>): String {
        val storeBusinessIds = StringBuilder()
        val hasStores = bIds.isNotEmpty()
        if (hasStores) {
            storeBusinessIds.append("${Globals.baseUrl}$STORES_BY_BUSINESS_ID_URL_PATH${bIds[0]}")
            if (bIds.size > 1) {
                for (i in 1 until bIds.size) {
                    storeBusinessIds.append("&bl=${bIds[i]}")
                }
            }
        }
        return storeBusinessIds.toString()
    }

    /**
     * For ml "m1" this gives baseUrl + "v1/location/merchant-location/m1". getChildStoresUrl
     * extends this same prefix.
     */
    private fun getStoreByMerchantLocationUrl(ml: String): String {
        return "${Globals.baseUrl}$STORE_BY_MERCHANT_LOCATION_URL_PATH$ml"
    }

    private fun getStoreOnlineStatusUrl(storeId: String): String {
        // For storeId "42" this gives baseUrl + "v1/location/store/42/online-status".
        return "${Globals.baseUrl}$STORE_ONLINE_STATUS_URL_PATH$storeId/online-status"
    }

    private fun getStoreCheckinOptionsUrl(storeId: String): String {
        // Shares the online-status prefix. For storeId "42" it ends in
        // "v1/location/store/42/current-checkin-options".
        return "${Globals.baseUrl}$STORE_ONLINE_STATUS_URL_PATH$storeId/current-checkin-options"
    }

    private fun getChildStoresUrl(merchantLocationId: String): String {
        return "${Globals.baseUrl}$STORE_BY_MERCHANT_LOCATION_URL_PATH$merchantLocationId/child-stores"
    }

    private fun getStoresUrl(): String {
        return Globals.baseUrl + STORES_URL_PATH
    }

    /**
     * Left to subclasses. No code in this class calls it.
     */
    abstract fun isFavoriteStoresStale(): Boolean

    /**
     * Marked for Otto's event bus, which delivers posted LoggedOutEvent instances to this method
     * once the instance is registered. Subclasses supply the handling.
     */
    @Subscribe
    abstract fun onLoggedOutEvent(event: LoggedOutEvent)

    /**
     * Only the builder methods above use these path fragments. The ones used as prefixes end in
     * "/" or "=" so that an id can be appended directly.
     */
    companion object {
        private const val FAV_STORES_URL_PATH = "v1/account/me/favorite-stores"
        private const val FAV_STORE_UPDATES_URL_PATH = "v1/account/me/favorite-store-updates"
        private const val NEARBY_STORES_URL_PATH = "v1/location/search"
        private const val NEARBY_ADDRESS_ONLY_STORES_URL_PATH = "v1/location/search/address-only"
        private const val ALL_STORES_URL_PATH = "v1/location/stores"
        // This single separator is what makes getFavStoresUrl(storeId) match the URL that
        // removeFavStore builds inline.
        private const val SINGLE_FAV_STORE_URL_PATH = "/"
        private const val STORES_BY_ID_URL_PATH = "v1/location/store?ids="
        private const val STORES_BY_BUSINESS_ID_URL_PATH = "v1/location/stores?bl="
        private const val STORE_BY_MERCHANT_LOCATION_URL_PATH = "v1/location/merchant-location/"

        private const val STORE_ONLINE_STATUS_URL_PATH = "v1/location/store/"

        private const val STORES_URL_PATH = "v1/store-management/stores"
    }
}
