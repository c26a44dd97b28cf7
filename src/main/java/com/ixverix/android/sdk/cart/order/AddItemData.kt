/*
 * Collects menu items, an optional store and an optional fulfillment type, and builds from them
 * the JSON object sent to create an order. The single-item constructor and setMenuItem both reduce
 * to a one-item list, and menuItem reads its first entry.
 */
package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.menu.MenuItem
import com.ixverix.android.sdk.cart.order.interfaces.AddItemDataInterface
import com.ixverix.android.sdk.store.Store

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AddItemData @JvmOverloads constructor(menuItems: MutableList<MenuItem>,
                  store: Store?,
                  fulfillmentType: String? = null)
    : AddItemDataInterface<MenuItem, Store> {

    override var menuItems: MutableList<MenuItem> = menuItems

    /**
     * Null when the list is empty; any items after the first are not seen here.
     */
    override val menuItem: MenuItem?
        get() = if (menuItems.size > 0) menuItems[0] else null

    override var store: Store? = store

    override var fulfillmentType: String? = fulfillmentType

    @JvmOverloads
    constructor(menuItem: MenuItem, store: Store?, fulfillmentType: String? = null)
            : this(mutableListOf<MenuItem>(menuItem), store, fulfillmentType)

    fun setMenuItem(menuItem: MenuItem?) {
        // A new list is assigned, so a list passed in earlier is left unchanged; a null argument
        // leaves the list empty.
        this.menuItems = mutableListOf<MenuItem>()
        if (menuItem != null) {
            this.menuItems.add(menuItem)
        }
    }

    override fun toCreateOrderJSONObject(): JSONObject {
        val ret = JSONObject()
        // With no store, an empty object is returned and no items are written.
        val store = this.store ?: return ret
        try {
            // Sent as an integer, e.g. "42" becomes 42.
            ret.put(Constants.STORE_ID, (store.storeId).toInt())
            val jsonArray = JSONArray()
            for (item in this.menuItems) {
                jsonArray.put(item.toOrderAddUpdateJSONObject())
            }
            ret.put(Constants.ORDER_ITEMS, jsonArray)
            if (this.fulfillmentType != null) {
                ret.put(Constants.FULFILLMENT_TYPE, fulfillmentType)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return ret
    }

}
