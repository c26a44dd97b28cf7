package com.ixverix.android.sdk.cart.menu.interfaces

import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import java.util.Date

/**
 * Menu (T) of a store (Y), and the user's favorite items (Z) made from menu items (X).
 */
interface MenuManagerInterface<T : MenuInterface<*, *, *, *>, Y : StoreInterface<*, *, *>, X : MenuItemInterface<*, *, *, *, *, *>, Z : FavoriteItemInterface<*>> {
    var menu: T?

    fun retrieveMenu(store: Y?, type: String?, menuDate: Date?, response: Response?)

    fun retrieveMenu(store: Y?, type: String?, menuDate: Date?, verbosity: List<String>?, response: Response?)

    fun retrieveFavoriteItems(store: Y?, response: Response?)

    fun addFavoriteItem(item: X, type: String?, response: Response?)

    fun removeFavoriteItem(item: Z, response: Response?)
}
