package com.ixverix.android.sdk.cart.menu

/**
 * The price of an item when all of modifier_ids are among its chosen top-level modifiers.
 */
class PriceOverride {
    var modifier_ids: List<String> = ArrayList()
    var price: Double = 0.0
}
