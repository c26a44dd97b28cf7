package com.ixverix.android.sdk.cart.menu

/**
 * A modifier's default quantity under one key.
 */
class DefaultQuantity {
    var defaultQuantity: Int = 0
    var defaultQuantityKey: Int = 0
}
