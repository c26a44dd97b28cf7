/*
 * Fetches menus and favorite items over HTTP and adds or removes favorites, while subclasses do
 * the parsing and staleness checks. Each public call builds a URL from Globals.baseUrl and the
 * Constants segments, wraps the caller's Response in a WebCallerResponseInterface, and runs a
 * WebCaller built with this manager's isSynchronous, availableToken and headers. A menu body goes
 * to retrieveMenuComplete on a new thread, and response.complete is posted afterwards. A favorites
 * body goes to retrieveFavoriteItemsComplete on the callback thread. In every call, errors are
 * passed to Response.error, expired tokens go to userTokenExpired, and revoked tokens become a
 * TokenRevokedException.
 */
package com.ixverix.android.sdk.cart.menu

import android.os.Handler
import android.os.Looper

import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.cart.menu.interfaces.FavoriteItemInterface
import com.ixverix.android.sdk.cart.menu.interfaces.MenuInterface
import com.ixverix.android.sdk.cart.menu.interfaces.MenuItemInterface
import com.ixverix.android.sdk.cart.menu.interfaces.MenuManagerInterface
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.settings.AppSettingsManager
import com.ixverix.android.sdk.settings.objects.AppSettings
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

abstract class AbstractMenuManager<T : MenuInterface<*, *, *, *>, Y : StoreInterface<*, *, *>, X : MenuItemInterface<*, *, *, *, *, *>,
        Z : FavoriteItemInterface<*>>// Default constructor
    : ManagerCore(), MenuManagerInterface<T, Y, X, Z> {

    override var menu: T? = null
    /**
     * Null until setFavoriteItems is called; nothing in this class fills it from a response.
     */
    private var favoriteItems: List<Z>? = null

    override fun retrieveMenu(store: Y?, type: String?, menuDate: Date?, response: Response?) {
        val settings: AppSettings? = AppSettingsManager.appSettings
        // An empty setting or the literal text "null" means no verbosity. Otherwise it is split on
        // commas without trimming, so "a,b" becomes two "&verbosity=" params, while "a, b" keeps
        // the leading space in " b".
        val verbosity = settings?.getResourceFromKey("menu-verbosity")
                ?.takeIf { it.isNotEmpty() && it != "null" }?.split(",")

        retrieveMenu(store, type, menuDate, verbosity, response)
    }

    override fun retrieveMenu(store: Y?, type: String?, menuDate: Date?, verbosity: List<String>?, response: Response?) {
        // Without a store, "0" is used as the store segment of the menu path.
        val url = store?.let { getMenuUrl(it.storeId, type, menuDate, verbosity) } ?: getMenuUrl("0", type, menuDate, verbosity)

        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // The Handler binds to the looper of the thread running complete. Parsing runs on
                // a background thread, and response.complete is posted back only after
                // retrieveMenuComplete returns, so callers see the parsed menu. A thread without a
                // looper falls back to the main looper.
                val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
                Thread {
                    // A body that is not a JsonObject reaches the subclass as null, but the
                    // response still gets the raw obj.
                    retrieveMenuComplete(store?.storeId, type, menuDate, obj as? JsonObject)
                    handler.post { response?.complete(obj) }
                }.start()
            }

            // All messages are merged into one WebErrorSet and the numeric code is dropped.
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            // The caller's response is not notified here; the WebCaller is handed to
            // userTokenExpired instead.
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        // The same builder shape is used in each request method; only the second argument, URL,
        // body, response type and retry count differ between them.
        val builder = WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
        builder.build().execute()
    }

    override fun retrieveFavoriteItems(store: Y?, response: Response?) {
        // A null or empty store id leaves out the storeId query param.
        val url = getFavoriteItemsUrl(store?.storeId, null)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // Unlike the menu path, this runs on the callback thread, so the subclass hook
                // finishes before response.complete is called.
                retrieveFavoriteItemsComplete(obj as JsonArray?)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val builder = WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setResponseType(2)
                .setToken(availableToken)
                .addHeaders(headers)
        builder.build().execute()
    }

    override fun addFavoriteItem(item: X, type: String?, response: Response?) {
        // With no store and no item id, this posts to the bare favorite-items collection URL.
        val url = getFavoriteItemsUrl(null, null)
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
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // The body is the item's own add-favorite JSON for the given type, serialized to a string.
        val body = item.toAddFavoriteItemJSONObject(type).toString()
        // Only this call sets a retry count, and it sets it to zero.
        val builder = WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setToken(availableToken)
                .setBody(body)
                .addHeaders(headers)
                .setRetryCount(0)
        builder.build().execute()
    }

    override fun removeFavoriteItem(item: Z, response: Response?) {
        // The favorite's id becomes the last path segment; an empty id leaves the bare collection
        // URL.
        val url = getFavoriteItemsUrl(null, item.id)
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
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val builder = WebCaller.Builder(isSynchronous, 8, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
        builder.build().execute()
    }

    /**
     * storeNumber is the store's id, or null when retrieveMenu had no store.
     */
    protected abstract fun retrieveMenuComplete(storeNumber: String?, type: String?, date: Date?, json: JsonObject?)

    protected abstract fun retrieveFavoriteItemsComplete(json: JsonArray?)

    /**
     * Checks to see if the menu is stale
     * @param type menu type
     * @param store store
     * @param date date of the menu
     * @return whether or not the menu is stale
     */
    abstract fun isMenuStale(type: String?, store: Y?, date: Date?): Boolean

    /**
     * Checks to see if the favorite items is stale
     * @return whether or not the favorite items are stale
     */
    abstract fun isFavoriteItemsStale(): Boolean

    /**
     * Called when the user logs out
     */
    @Subscribe
    abstract fun onLoggedOutEvent(event: LoggedOutEvent)

    fun getFavoriteItems(): List<Z>? {
        return favoriteItems
    }

    fun setFavoriteItems(favoriteItems: List<Z>?) {
        this.favoriteItems = favoriteItems
    }

    /**
     * Globals.baseUrl is concatenated directly with "v1/menu", so it must end in "/". For example,
     * store "42" and type "lunch" give "v1/menu/42?menu-type=lunch", followed by the optional date
     * and verbosity params. A null type is written as "menu-type=null".
     */
    private fun getMenuUrl(storeId: String?, type: String?, menuDate: Date?, verbosityArray: List<String>?): String {
        val url = StringBuilder(Globals.baseUrl + "v1/menu" + Constants.DIVIDER + storeId)
        url.append(Constants.MENU_TYPE + type)

        menuDate?.let {
            url.append("&menu-date=")
            // A new formatter is made for each call, and with the UTC zone the literal 'Z' matches
            // the zone that was actually used.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            url.append(dateFormat.format(menuDate))
        }

        verbosityArray?.let {
            for (verbosity in verbosityArray) {
                url.append(Constants.VERBOSITY + verbosity)
            }
        }

        return url.toString()
    }

    private fun getFavoriteItemsUrl(storeId: String?, itemId: String?): String {
        // Builds "v1/account/me/favorite-items". Item id "7" adds "/7", and store id "12" adds
        // "?storeId=12". No caller in this class passes both.
        val url = StringBuilder(Globals.baseUrl + "v1" + Constants.ACCOUNT + Constants.ME + Constants.FAVORITE_ITEMS)

        if (itemId != null && itemId.isNotEmpty()) {
            url.append(Constants.DIVIDER + itemId)
        }

        if (storeId != null && storeId.isNotEmpty()) {
            url.append(Constants.STORE_ID + storeId)
        }

        return url.toString()
    }
}
