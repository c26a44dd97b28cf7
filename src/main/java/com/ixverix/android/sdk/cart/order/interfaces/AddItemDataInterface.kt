package com.ixverix.android.sdk.cart.order.interfaces

import com.ixverix.android.sdk.cart.menu.interfaces.MenuItemInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import org.json.JSONObject

/**
 * Menu items (Y) to add to an order at a store (Z).
 */
interface AddItemDataInterface<Y : MenuItemInterface<*, *, *, *, *, *>, Z : StoreInterface<*, *, *>> {
    val menuItems: List<Y>
    val menuItem: Y?
    val store: Z?
    val fulfillmentType: String?

    /**
     * The body that creates an order holding these items.
     */
    fun toCreateOrderJSONObject(): JSONObject
}
