package com.ixverix.android.sdk.cart.menu

/**
 * Path constants begin with DIVIDER, so concatenating them gives single slashes. STORE_ID and
 * MENU_TYPE begin with "?" and must be the first query parameter. VERBOSITY begins with "&" and is
 * only valid after one of them, and it may repeat, once per verbosity value.
 */
object Constants {

    /**
     * Slash to separate url segments
     */
    const val DIVIDER: String = "/"

    /**
     * Url query param for passing in store id
     */
    const val STORE_ID: String = "?storeId="

    /**
     * Url segment for menu type
     */
    const val MENU_TYPE: String = "?menu-type="

    /**
     * The account endpoint
     */
    const val ACCOUNT: String = DIVIDER + "account"

    /**
     * The "me" endpoint
     */
    const val ME: String = DIVIDER + "me"

    /**
     * The menu endpoint
     */
    const val MENU: String = DIVIDER + "menu"

    /**
     * The favorite items endpoint
     */
    const val FAVORITE_ITEMS: String = DIVIDER + "favorite-items"

    /**
     * The JSON key for the menu item
     */
    const val MENU_ITEM_ID: String = "menuItemId"

    /**
     * The JSON key for the category
     */
    const val CATEGORY_ID: String = "categoryId"

    /**
     * The JSON key for the quantity
     */
    const val QUANTITY: String = "quantity"

    /**
     * The JSON key for the special instructions
     */
    const val SPECIAL_INSTRUCTIONS: String = "specialInstructions"

    /**
     * The JSON key for the menu type
     */
    const val MENU_TYPE_JSON: String = "menuType"

    /**
     * The JSON key for the modifiers
     */
    const val MODIFIERS: String = "modifiers"

    /**
     * The JSON key for the is upsell
     */
    const val IS_UPSELL: String = "isUpsell"

    /**
     * The JSON key for the specific favorite item
     */
    const val FAV_ITEM_ID: String = "favoriteItemId"

    /**
     * The url parameter for the menu verbosity
     */
    const val VERBOSITY: String = "&verbosity="

    /**
     * The categories key
     */
    const val CATEGORIES: String = "categories"

    /**
     * The raw url segment
     */
    const val RAW: String = DIVIDER + "raw"
}
