/*
 * A mutable NutritionInterface whose calories stays null until set.
 */
package com.ixverix.android.sdk.cart.menu

import com.ixverix.android.sdk.cart.menu.interfaces.NutritionInterface

class Nutrition : NutritionInterface {
    override var calories: String? = null
}
