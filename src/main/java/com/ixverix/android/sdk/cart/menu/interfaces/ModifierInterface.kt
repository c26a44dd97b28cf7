/*
 * Read-only view of one modifier: its prices, quantity bounds, selection and default state and
 * template, with nutrition data of type Y, plus toJsonObject for its JSON form.
 */
package com.ixverix.android.sdk.cart.menu.interfaces

import org.json.JSONObject

interface ModifierInterface<out Y : NutritionInterface> {
    val displayName: String?
    val description: String?
    val plu: String?
    val total: Double
    val price: Double
    val quantity: Int
    val minRequired: Int
    val maxAllowed: Int
    val selected: Boolean
    val defaultMod: Boolean
    val itemId: String?
    val modifierId: String?
    val nutritionInfo: Y?
    val modifierTemplate: String?


    fun toJsonObject(): JSONObject
}
