package com.ixverix.android.sdk.cart.menu

import com.ixverix.android.sdk.data.Image

/**
 * A menu category. Read through [MenuCategory$$JsonObjectMapper]; Menu.parseMenu fills itemIds and
 * the guest and logged-in item lists.
 */
class MenuCategory {
    var categoryId: String = ""
    var displayName: String? = null
    var items: MutableList<MenuItem>? = null
    var itemIds: MutableList<String>? = null
    var filteredItemsForGuest: MutableList<MenuItem>? = null
    var filteredItemsForLoggedInUsers: MutableList<MenuItem>? = null
    var imageUrls: List<Image>? = null
    var schedule: List<MenuItemDaySchedule>? = null
    var statementTemplate: String? = null
    var template: String? = null
}
