package com.ixverix.android.sdk.cart.menu.interfaces

/**
 * A menu item the user saved with its chosen modifiers (M) and instructions.
 */
interface FavoriteItemInterface<M : ModifierInterface<*>> {
    val id: String?
    val menuItemId: String?
    val itemDescription: String?
    val price: Double
    val specialInstructions: String?
    val modifiers: List<M>?
}
