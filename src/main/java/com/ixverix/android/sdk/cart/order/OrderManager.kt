/*
 * Holds the SDK's order state in a single object: the active order, order history, future orders,
 * recent, frequent and favorite items, and shipping methods. Each *Complete callback takes a Gson
 * response, turns it back into a string and parses it with LoganSquare into an order or a model
 * list. IOException is caught and printed, so a bad response leaves either a fallback value or the
 * previous one. Four of the lists carry a retrieval timestamp with a five-minute TTL that the
 * is*Stale checks compare against. Registering on the shared Otto bus lets a logout event clear
 * this cached state and reset the timestamps.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.menu.MenuItem
import com.ixverix.android.sdk.cart.offer.Offer
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway
import com.ixverix.android.sdk.store.Store
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import java.io.IOException

object OrderManager : AbstractOrderManager<Order, MenuItem, Store, Offer, PurchaseOrder, AddItemData, DeliveryData, ShippingData, MerchantPaymentGateway, ShippingMethod>() {

    var futureOrders: List<Order>? = null

    override var orderHistory: List<Order>? = null
    override var recentItems: List<MenuItem>? = null
    override var frequentItems: List<MenuItem>? = null
    override var favoriteOrders: MutableList<Order>? = null
    override var shippingMethods: List<ShippingMethod>? = null

    var topItems: List<MenuItem>? = null

    /**
     * Epoch milliseconds of the last successful parse of the matching list; 0 means it was never
     * fetched or was reset by logout.
     */
    private var orderHistoryRetrievedTimestamp = 0L
    private var recentItemsRetrievedTimestamp = 0L
    private var frequentItemsRetrievedTimestamp = 0L
    private var favoriteOrdersRetrievedTimestamp = 0L

    private const val ORDER_HISTORY_TTL: Long = 300000L // 5 min
    private const val RECENT_ITEMS_TTL: Long = 300000L // 5 min
    private const val FREQUENT_ITEMS_TTL: Long = 300000L // 5 min
    private const val FAVORITE_ORDERS_TTL: Long = 300000L // 5 min

    /**
     * Otto delivers LoggedOutEvent to onLoggedOutEvent only after this registration; as a Kotlin
     * object, this runs on first access to OrderManager.
     */
    init {
        ManagerCore.bus.register(this)
    }

    /**
     * Stores the token in the inherited singleUseToken and returns the same object so calls can be
     * chained.
     */
    fun overrideToken(token: String): OrderManager {
        singleUseToken = token
        return this
    }

    /**
     * Stale when nothing is cached or more than ORDER_HISTORY_TTL ms have passed. If the history
     * was fetched at t=1,000,000, a check at 1,300,000 is still fresh because 300,000 is not
     * greater than 300,000, while a check at 1,300,001 is stale. A timestamp of 0 makes any
     * current time stale.
     */
    override fun isOrderHistoryStale(): Boolean {
        return orderHistory == null || (System.currentTimeMillis() - orderHistoryRetrievedTimestamp) > ORDER_HISTORY_TTL
    }

    override fun isRecentItemsStale(): Boolean {
        return recentItems == null || (System.currentTimeMillis() - recentItemsRetrievedTimestamp) > RECENT_ITEMS_TTL
    }

    override fun isFrequentItemsStale(): Boolean {
        return frequentItems == null || (System.currentTimeMillis() - frequentItemsRetrievedTimestamp) > FREQUENT_ITEMS_TTL
    }

    override fun isFavoriteOrdersStale(): Boolean {
        return favoriteOrders == null || (System.currentTimeMillis() - favoriteOrdersRetrievedTimestamp) > FAVORITE_ORDERS_TTL
    }

    /**
     * Falls back to an empty list when parsing throws IOException, so shippingMethods is non-null
     * after this callback.
     */
    override fun estimateShippingComplete(response: JsonArray?) {
        var list: List<ShippingMethod> = ArrayList()
        try {
            list = LoganSquare.parseList(response.toString(), ShippingMethod::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        shippingMethods = list
    }

    /**
     * On IOException, activeOrder keeps its previous value.
     */
    override fun createActiveOrderComplete(response: JsonObject?) {
        try {
            activeOrder = LoganSquare.parse(response.toString(), Order::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Only the "data" array is parsed. With a null response, no "data" key or an IOException, the
     * history becomes an empty list and the timestamp does not move, so staleness then follows the
     * earlier successful fetch.
     */
    override fun retrieveOrderHistoryComplete(json: JsonObject?) {
        var list: List<Order> = ArrayList()
        try {
            json?.let {
                if (json.has("data")) {
                    list = LoganSquare.parseList(json.get("data")?.asJsonArray.toString(), Order::class.java)
                    orderHistoryRetrievedTimestamp = System.currentTimeMillis()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        orderHistory = list
    }

    /**
     * Unlike the other lists, futureOrders starts from null here and has no timestamp, so a
     * missing "data" key clears it to null.
     */
    override fun retrieveFutureOrdersComplete(json: JsonObject?) {
        var list: List<Order>? = null
        try {
            json?.let {
                if (json.has("data")) {
                    list = LoganSquare.parseList(json.get("data")?.asJsonArray.toString(), Order::class.java)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        futureOrders = list
    }

    override fun retrieveRecentItemsComplete(json: JsonObject?) {
        var list: List<MenuItem> = ArrayList()
        try {
            json?.let {
                if (json.has("data")) {
                    list = LoganSquare.parseList(json.get("data")?.asJsonArray.toString(), MenuItem::class.java) as ArrayList<MenuItem>
                    recentItemsRetrievedTimestamp = System.currentTimeMillis()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        recentItems = list
    }

    /**
     * The same parsed list is stored as both topItems and frequentItems, so both fields point to
     * one instance.
     */
    override fun retrieveFrequentItemsComplete(json: JsonObject?) {
        var list: List<MenuItem> = ArrayList()
        try {
            json?.let {
                if (json.has("data")) {
                    list = LoganSquare.parseList(json.get("data")?.asJsonArray.toString(), MenuItem::class.java) as ArrayList<MenuItem>
                    frequentItemsRetrievedTimestamp = System.currentTimeMillis()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        topItems = list
        frequentItems = list
    }

    override fun retrieveFavoriteOrdersComplete(json: JsonObject?) {
        var list: MutableList<Order> = ArrayList()
        try {
            json?.let {
                if (json.has("data")) {
                    list = LoganSquare.parseList(json.get("data")?.asJsonArray.toString(), Order::class.java) as ArrayList<Order>
                    favoriteOrdersRetrievedTimestamp = System.currentTimeMillis()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        favoriteOrders = list
    }

    override fun createGuestOrderComplete(response: JsonObject?) {
        try {
            activeOrder = LoganSquare.parse(response.toString(), Order::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun retrieveActiveOrderComplete(response: JsonObject?) {
        try{
            activeOrder = LoganSquare.parse(response.toString(), Order::class.java)
        }catch(e: IOException){
            e.printStackTrace()
        }
    }

    override fun retrieveOrderByIdComplete(response: JsonObject?) {
        try{
            orderById = LoganSquare.parse(response.toString(), Order::class.java)
        }catch(e: IOException){
            e.printStackTrace()
        }
    }

    /**
     * Only the first order in the array becomes the active one. A null or empty result leaves
     * activeOrder unchanged, and any Exception is caught here, not only IOException.
     */
    override fun retrieveActiveOrdersComplete(response: JsonArray?) {
        try {
            val orders = LoganSquare.parseList(response.toString(), Order::class.java) as List<Order?>?

            if (!orders.isNullOrEmpty()) {
                activeOrder = orders[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The lists are set to empty rather than null and the timestamps are reset to 0, so every
     * is*Stale check reports stale after logout. futureOrders, topItems, shippingMethods and
     * orderById are not touched.
     */
    @Subscribe
    override fun onLoggedOutEvent(event: LoggedOutEvent) {
        activeOrder = null
        clearLastKnownOrderId()
        orderHistory = ArrayList()
        recentItems = ArrayList()
        frequentItems = ArrayList()
        favoriteOrders = ArrayList()
        resetCacheTimestamps()
    }

    private fun resetCacheTimestamps() {
        orderHistoryRetrievedTimestamp = 0L
        recentItemsRetrievedTimestamp = 0L
        frequentItemsRetrievedTimestamp = 0L
        favoriteOrdersRetrievedTimestamp = 0L
    }
}
