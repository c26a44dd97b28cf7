/*
 * Mutable holder for one favorite: ids, description, price, instructions and chosen modifiers, all
 * nullable except price, which defaults to 0.0.
 */
package com.ixverix.android.sdk.cart.menu

import com.ixverix.android.sdk.cart.menu.interfaces.FavoriteItemInterface

/**
 * A saved favorite item, read through [FavoriteItem$$JsonObjectMapper].
 */
class FavoriteItem : FavoriteItemInterface<Modifier> {
    override var id: String? = null
    override var menuItemId: String? = null
    override var itemDescription: String? = null
    override var price: Double = 0.0
    override var specialInstructions: String? = null
    override var modifiers: List<Modifier>? = null
}
