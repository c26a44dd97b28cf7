package com.ixverix.android.sdk.cart.menu

/**
 * A tag of a menu item or of the menu, such as a search tag, a product tag or an allergen.
 * Equal when type and name match, so an item's attribute matches the menu's filter of the same kind.
 */
class ItemAttribute {
    var name: String? = null
    var type: String? = null
    var imageUrl: String? = null
    var searchSuggestion: Boolean? = null

    override fun equals(other: Any?): Boolean =
        other is ItemAttribute && other.type == type && other.name == name

    override fun hashCode(): Int = (type?.hashCode() ?: 0) * 31 + (name?.hashCode() ?: 0)
}
