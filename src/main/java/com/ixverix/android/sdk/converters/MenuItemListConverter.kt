package com.ixverix.android.sdk.converters

import com.ixverix.android.sdk.cart.menu.MenuItem

/**
 * Converts a JSON array of MenuItem objects.
 */
class MenuItemListConverter : ListTypeConverter<MenuItem>(MenuItem::class.java)
