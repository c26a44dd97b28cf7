/*
 * Caches one menu and one favorites list in a process-wide singleton and decides when each must be
 * fetched again. retrieveMenuComplete and retrieveFavoriteItemsComplete parse the JSON results
 * with LoganSquare and record when the data was fetched, and for the menu also the store, type and
 * date. isMenuStale and isFavoriteItemsStale compare those records with a new request and a
 * five-minute age limit. The object registers itself on the shared event bus when first used, so a
 * logout clears the favorites.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.store.Store
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe

import java.io.IOException
import java.util.Date

object MenuManager : AbstractMenuManager<Menu, Store, MenuItem, FavoriteItem>()
{
    init
    {
        // Without this registration, the @Subscribe handler below would never receive
        // LoggedOutEvent.
        ManagerCore.bus.register(this)
    }

    /**
     * These fields describe the cached menu and change only after a successful parse in
     * retrieveMenuComplete.
     */
    private var lastRetrievedMenuType: String? = null
    private var menuRetrievedTimestamp = 0L
    private var lastRetrievedStoreId: String? = null
    private var favoriteItemsRetrievedTimestamp = 0L
    private var lastRetrievedMenuDate: Date? = null

    /**
     * 300000 ms is five minutes, for both the menu and the favorites.
     */
    const private val MENU_TTL = 300000L
    const private val FAV_ITEM_TTL = 300000L

    fun isMenuFromStore(store: Store?): Boolean
    {
        // A null store matches only a menu fetched with no store id. Otherwise the ids must be
        // equal.
        return store == null && lastRetrievedStoreId == null ||
               store != null && lastRetrievedStoreId == store.storeId
    }

    fun isMenuType(type: String?): Boolean
    {
        // The match ignores case. A null stored type never matches, so before the first fetch
        // every type counts as different.
        return lastRetrievedMenuType?.equals(type, ignoreCase = true) == true
    }

    fun isMenuDate(date: Date?): Boolean
    {
        // Dates match when both are null or when they are less than 60000 ms apart. For example,
        // stored 1,000,000 and requested 1,045,000 differ by 45,000 and match, while one null and
        // one set never match.
        return (date == null && lastRetrievedMenuDate == null) || (lastRetrievedMenuDate != null && date != null  && Math.abs(lastRetrievedMenuDate!!.time - date.time) < 60000)

    }

    override fun retrieveMenuComplete(storeNumber: String?, type: String?, date: Date?, result: JsonObject?)
    {
        var menu: Menu? = this.menu
        try
        {
            menu = LoganSquare.parse(result.toString(), Menu::class.java)
            menuRetrievedTimestamp = System.currentTimeMillis()
            // storeNumber is later compared with Store.storeId in isMenuFromStore, so callers must
            // pass that id here.
            lastRetrievedStoreId = storeNumber
            lastRetrievedMenuType = type
            lastRetrievedMenuDate = date
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }

        // If parsing throws, the previous menu is kept. The timestamp, store, type and date keep
        // their old values, so isMenuStale goes on judging by the last good fetch.
        this.menu = menu
    }

    override fun isMenuStale(type: String?, store: Store?, date: Date?): Boolean
    {
        // Any one failing check forces a refetch. The menu is reused only if it exists, is at most
        // five minutes old and matches the requested store, type and date.
        return menu == null ||
               System.currentTimeMillis() - menuRetrievedTimestamp > MENU_TTL ||
               !isMenuFromStore(store) ||
               !isMenuType(type) ||
               !isMenuDate(date)
    }

    override fun retrieveFavoriteItemsComplete(result: JsonArray?)
    {
        try
        {
            val items = LoganSquare.parseList(result.toString(), FavoriteItem::class.java)
            // The timestamp is set only on a successful parse. On failure, the old list and its
            // age stay as they were.
            favoriteItemsRetrievedTimestamp = System.currentTimeMillis()
            setFavoriteItems(items)
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
    }

    override fun isFavoriteItemsStale(): Boolean
    {
        return getFavoriteItems() == null || System.currentTimeMillis() - favoriteItemsRetrievedTimestamp > FAV_ITEM_TTL
    }

    @Subscribe
    override fun onLoggedOutEvent(event: LoggedOutEvent)
    {
        // Clearing the favorites makes isFavoriteItemsStale return true, so the next check fetches
        // them again. The cached menu is left as it is.
        setFavoriteItems(null)
    }

    /**
     * This allows you to supply your own single-use token.
     *
     * @param token The token to override the original auth token
     * @return this
     */
    fun overrideToken(token: String?) : MenuManager
    {
        singleUseToken = token
        return this
    }
}
