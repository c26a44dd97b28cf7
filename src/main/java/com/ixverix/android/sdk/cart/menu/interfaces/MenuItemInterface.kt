package com.ixverix.android.sdk.cart.menu.interfaces

import com.ixverix.android.sdk.data.interfaces.ImageInterface
import org.json.JSONObject

/**
 * Every type parameter is declared out, so an item built from concrete model classes can be passed
 * where wider interface types are expected. None of them can appear as a method parameter type.
 */
interface MenuItemInterface<out T : ModifierInterface<out NutritionInterface>, out Y : ImageInterface, out Z : ModifierGroupInterface<out ModifierInterface<out NutritionInterface>>, out X : NutritionInterface, out Q : VolumePricesInterface, out A : MenuItemDayScheduleInterface> {
    val groupId: String?

    val orderItemId: String?

    val itemId: String?

    // The customer-facing name of a menu item or change
    val displayName: String?

    val plu: String?

    // The price of the item before modifiers were added
    val pricePerUnitBeforeMods: Double

    val price: Double

    val pricePerUnit: Double

    // Know: quantity means number of items, not the volume of the product.
    val quantity: Int

    // The item price * quantity plus the price of all the selected modifiers
    val total: Double

    val modifiers: List<T>?

    val modifierGroupIds: List<String>?

    val modifierGroups: List<Z>?


    val newItem: Boolean

    val maxAllowed: Int

    val minRequired: Int

    val images: List<Y>?

    val platformTypes: List<String>?

    val categoryId: Int

    val currentlyUnavailable: Boolean

    val unavailablePerSchedule: Boolean

    val inventoryCount: Int

    val lowInventory: Boolean

    val schedule: List<A>?

    val description: String?

    val menuItemTemplate: String?

    val ageVerificationTemplate: String?

    val nutritionInfo: X?

    val volumePrices: List<Q>?

    val descriptionHeader: String?

    val descriptionText: String?

    val favoriteItemId: String?

    val upsell: Boolean

    val quickAddEnabled: Boolean

    fun toJSONObject(): JSONObject

    fun toOrderAddUpdateJSONObject(): JSONObject

    fun toAddFavoriteItemJSONObject(menuType: String?): JSONObject

    fun canDisplayForPlatform(): Boolean
}
