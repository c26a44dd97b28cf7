package com.ixverix.android.sdk.cart.order.interfaces

/**
 * A loyalty currency, such as points, with its display names.
 */
interface CurrencyInterface {
    val publicId: String?
    val programPublicId: String?
    val category: String?
    val name: String?
    val pluralName: String?
    val shortName: String?
    val pluralShortName: String?
    val primaryCategory: Boolean
}
