/*
 * Holds the data for one menu or cart item, with defaults of empty, null, zero or false, and
 * builds JSON request bodies from it. The full form comes from LoganSquare serialization through
 * the JSON mapper. The pickup-time, order add/update and favorite bodies are built by hand with
 * only the keys each one needs. Identity rests on itemId alone, which equals, hashCode and
 * therefore set and map lookups all use. Helper queries pick schedule entries by day, check the
 * item's platform list against the running source, and read an exclusivity level from its
 * attributes.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.cart.menu.interfaces.MenuItemInterface
import com.ixverix.android.sdk.data.Image
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MenuItem : MenuItemInterface<Modifier, Image, ModifierGroup, Nutrition, VolumePrices, MenuItemDaySchedule> {

    /**
     * Defaults to an empty string. The order and favorite builders call toInt on it, so it must
     * hold a number by then.
     */
    override var itemId = ""
    override var orderItemId: String? = null
    override var minRequired: Int = 0
    override var maxAllowed: Int = 0
    override var quantity: Int = 0
    override var price: Double = 0.toDouble()
    var priceOverrides: List<PriceOverride>? = null
    override var total: Double = 0.toDouble()
    override var pricePerUnit: Double = 0.toDouble()
    override var pricePerUnitBeforeMods: Double = 0.toDouble()
    override var menuItemTemplate: String? = null
    override var ageVerificationTemplate: String? = null
    override var modifierGroupIds: List<String>? = null
    override var modifierGroups: List<ModifierGroup>? = null
    override var modifiers: List<Modifier>? = null
    override var displayName: String? = null

    override var description: String? = null
    override var descriptionHeader: String? = null
    override var descriptionText: String? = null

    override var images: MutableList<Image>? = null
    override var groupId: String? = null
    override var schedule: List<MenuItemDaySchedule>? = null
    override var plu: String? = null
    var universalProductCode: String? = null
    override var nutritionInfo: Nutrition? = null
    override var categoryId: Int = 0
    var specialInstructions: String? = null
    override var quickAddEnabled: Boolean = false
    override var lowInventory: Boolean = false
    override var currentlyUnavailable: Boolean = false
    override var unavailablePerSchedule: Boolean = false
    var currentlyOutOfStock: Boolean = false
    override var newItem: Boolean = false
    override var inventoryCount: Int = 0
    override var upsell: Boolean = false
    override var platformTypes: MutableList<String>? = null
    override var favoriteItemId: String? = null
    var attributes: List<ItemAttribute>? = null
    override var volumePrices: List<VolumePrices>? = null
    var subscription: Boolean = false
    var units: Int = 0

    /**
     * The result type of getExclusiveItemType. ALL means no restricting attribute was found.
     */
    enum class EXCLUSIVE_ITEM_TYPE {
        LOYALTY,
        LOGGED_IN,
        ALL
    }

    /**
     * Matches the day ignoring case, so "monday" finds an entry whose day is "Monday". Entries
     * with a null day are skipped, a null schedule gives an empty list, and the result is always a
     * new list.
     */
    fun getSchedule(weekday: String): List<MenuItemDaySchedule> {
        val list = mutableListOf<MenuItemDaySchedule>()
        schedule?.run {
            forEach {
                if (it.day?.equals(weekday, true) == true) {
                    list.add(it)
                }
            }
        }
        return list
    }

    /**
     * On a serialization or JSON error it prints the trace and returns an empty object instead of
     * throwing.
     */
    override fun toJSONObject(): JSONObject = try {
        JSONObject(LoganSquare.serialize(this))
    } catch (e: JSONException) {
        e.printStackTrace()
        JSONObject()
    } catch (e: IOException) {
        e.printStackTrace()
        JSONObject()
    }

    fun toPickupTimesJSONObject(): JSONObject {
        val jsonObject = JSONObject()

        try {
            with(jsonObject) {
                put("categoryId", categoryId)
                put("menuItemId", itemId)
                // A zero quantity is sent as 1, so 0 becomes 1 while 3 stays 3.
                put("quantity", if (quantity == 0) 1 else quantity)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * itemId must parse as an Int. Only JSONException is caught here, so a NumberFormatException
     * from a non-numeric id reaches the caller.
     */
    override fun toOrderAddUpdateJSONObject(): JSONObject {
        val jsonObject = JSONObject()

        try {
            with(jsonObject) {
                put("menuItemId", itemId.toInt())
                // categoryId is sent only when positive, so the default 0 leaves the key out.
                if (categoryId > 0) put("categoryId", categoryId)
                // org.json drops a key whose value is null, so a null favoriteItemId or
                // specialInstructions leaves that key out of the body.
                put("favoriteItemId", favoriteItemId)
                put("quantity", if (quantity == 0) 1 else quantity)
                put("specialInstructions", specialInstructions)

                val modifierArr = JSONArray()
                // modifiers is always sent, as an empty array when the list is null. Each element
                // supplies its own order body.
                modifiers?.forEach { modifierArr.put(it.toOrderAddUpdateJSONObject()) }
                put("modifiers", modifierArr)

                // isUpsell appears only when the item is an upsell; otherwise the key is omitted.
                if (upsell) {
                    put("isUpsell", true)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * Unlike the order body, each modifier is written in its full serialized form, and no quantity
     * or categoryId is sent. A null menuType leaves its key out.
     */
    override fun toAddFavoriteItemJSONObject(menuType: String?): JSONObject {
        val jsonObject = JSONObject()

        try {
            with (jsonObject) {
                put("menuItemId", itemId.toInt())
                put("menuType", menuType)
                put("specialInstructions", specialInstructions)

                val modifierArr = JSONArray()
                modifiers?.forEach { modifierArr.put(JSONObject(LoganSquare.serialize(it))) }
                put("modifiers", modifierArr)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    override fun canDisplayForPlatform(): Boolean {
        // A null list means no restriction. An empty list matches nothing, so the item is hidden.
        if (platformTypes == null) return true

        // Android builds are listed under the "Mobile" platform type
        var currentPlatform = Globals.source
        // Other known sources are only brought to one casing, so "web" becomes "Web". An
        // unrecognized source is compared as it stands.
        if (currentPlatform.equals("Android", true)) {
            currentPlatform = "Mobile"
        } else if (currentPlatform.equals("Web", true)) {
            currentPlatform = "Web"
        } else if (currentPlatform.equals("Kiosk", true)) {
            currentPlatform = "Kiosk"
        } else if (currentPlatform.equals("ExternalDevice", true)) {
            currentPlatform = "ExternalDevice"
        } else if (currentPlatform.equals("Pos", true)) {
            currentPlatform = "Pos"
        }

        // contains is case-sensitive, so list entries must use exactly the spelling chosen above.
        return platformTypes!!.contains(currentPlatform)
    }

    /**
     * Makes a deep copy by serializing and parsing back, so nested lists become new objects and
     * null list elements are dropped. On an IOException it returns this same instance rather than
     * a copy.
     */
    fun clone(): MenuItem {
        return try {
            LoganSquare.parse(LoganSquare.serialize(this), MenuItem::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
            this
        }
    }

    /**
     * Only itemId is compared, so two items with the same id but a different quantity or modifiers
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is MenuItem) {
            other.itemId == itemId
        } else {
            false
        }
    }

    /**
     * Hashes the same itemId that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int = itemId.hashCode()

    /**
     * The first attribute in list order that matches either type decides the result, so
     * [LoggedInUserOnly, LoyaltyMemberOnly] gives LOGGED_IN. Matching ignores case, and types that
     * match neither are passed over.
     */
    fun getExclusiveItemType(): EXCLUSIVE_ITEM_TYPE {
        attributes?.forEach {
            if (it.type != null) {
                if (it.type.equals("LoyaltyMemberOnly", true)) {
                    return EXCLUSIVE_ITEM_TYPE.LOYALTY
                } else if (it.type.equals("LoggedInUserOnly", true)) {
                    return EXCLUSIVE_ITEM_TYPE.LOGGED_IN
                }
            }
        }
        return EXCLUSIVE_ITEM_TYPE.ALL
    }
}
