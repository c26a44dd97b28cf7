package com.ixverix.android.sdk.cart.menu

/**
 * A menu filter: a kind of item attribute that items can be filtered by.
 */
class Filter {
    var name: String? = null
    var type: String? = null
}
