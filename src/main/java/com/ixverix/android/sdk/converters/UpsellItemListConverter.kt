package com.ixverix.android.sdk.converters

import com.ixverix.android.sdk.cart.order.UpsellItem

/**
 * Converts a JSON array of UpsellItem objects.
 */
class UpsellItemListConverter : ListTypeConverter<UpsellItem>(UpsellItem::class.java)
