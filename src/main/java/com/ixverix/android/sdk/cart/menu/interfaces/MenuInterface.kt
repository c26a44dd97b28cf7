package com.ixverix.android.sdk.cart.menu.interfaces

import org.json.JSONObject

/**
 * A store's menu: categories (C), items (I), modifier groups (G) and modifiers (M), each keyed by
 * its id.
 */
interface MenuInterface<C, I : MenuItemInterface<*, *, *, *, *, *>, G : ModifierGroupInterface<*>, M : ModifierInterface<*>> {
    val menuId: Int
    val categories: LinkedHashMap<String, C>?
    val items: LinkedHashMap<String, I>?
    val modifierGroups: LinkedHashMap<String, G>?
    val modifiers: LinkedHashMap<String, M>?

    fun toJsonObject(): JSONObject
}
