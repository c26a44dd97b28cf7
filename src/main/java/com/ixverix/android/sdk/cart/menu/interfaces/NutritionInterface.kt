package com.ixverix.android.sdk.cart.menu.interfaces

/**
 * Nutrition facts shown beside an item or a modifier.
 */
interface NutritionInterface {
    val calories: String?
}
