/*
 * Read-only view of a modifier group, covariant in T so a group of a specific modifier type can
 * stand in for a general one.
 */
package com.ixverix.android.sdk.cart.menu.interfaces

interface ModifierGroupInterface<out T: ModifierInterface<out NutritionInterface>> {
    val displayName: String?
    val minRequired: Int
    val maxAllowed: Int
    val modifiers: List<T>?
    val modifierGroupTemplate: String?
    val modifierIds: List<String>?
    val priceOverrideIndex: Int
}
