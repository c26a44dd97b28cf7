/*
 * Holds one menu modifier's selection, pricing and nested options, and converts it to JSON in two
 * shapes. toJsonObject and clone go through the LoganSquare mapper, so they carry every property
 * under the mapper's keys. toOrderAddUpdateJSONObject writes only the item id, name, quantity and
 * nested modifiers. Equality and hashing depend only on itemId, so two modifiers with the same
 * itemId collapse in sets and map keys.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.menu.interfaces.ModifierInterface
import com.ixverix.android.sdk.data.Image
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Modifier : ModifierInterface<Nutrition> {
    var currentlyUnavailable: Boolean = false

    override var defaultMod: Boolean = false

    var defaultQuantities: List<DefaultQuantity>? = null

    override var description: String? = null

    override var displayName: String? = null

    var images: List<Image>? = null

    override var maxAllowed: Int = 0

    override var minRequired: Int = 0

    var modifierGroupId: String? = null

    var modifierGroups: List<ModifierGroup>? = null

    override var modifierId: String = ""

    override var modifierTemplate: String? = null

    var modifiers: List<Modifier>? = null

    override var nutritionInfo: Nutrition? = null

    var parentModifierId: String? = null

    override var plu: String? = null

    override var price: Double = 0.0

    override var selected: Boolean = false

    override var total: Double = 0.0

    override var itemId: String = ""

    /**
     * Starts at 1, and parsing leaves it at 1 when the JSON has no "quantity" key.
     */
    override var quantity: Int = 1

    constructor()

    @JvmName(name = "clone")
    fun clone(): Modifier {
        return try {
            val serialized = LoganSquare.serialize(this)
            LoganSquare.parse(serialized, Modifier::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
            this
        }
    }

    /**
     * Builds the smaller payload recursively, with one object per nested modifier. For example,
     * itemId "A", quantity 2 and two children give menuItemId, quantity 2 and a two-element
     * modifiers array. A null or empty child list leaves out the "modifiers" key.
     */
    fun toOrderAddUpdateJSONObject(): JSONObject {
        val modifierJSON = JSONObject()
        var modifierArr: JSONArray
        try {
            modifierJSON.put("menuItemId", itemId)
            // With org.json, putting a null value removes the key, so a null displayName is simply
            // absent.
            modifierJSON.put("displayName", displayName)
            modifierJSON.put("quantity", quantity)
            if (!modifiers.isNullOrEmpty()) {
                modifierArr = JSONArray()
                for (modifier in modifiers!!) {
                    modifierArr.put(modifier.toOrderAddUpdateJSONObject())
                }
                modifierJSON.put("modifiers", modifierArr)
            }
        } catch (e: JSONException) {
            // A JSONException here returns whatever keys were already put.
            e.printStackTrace()
        }
        return modifierJSON
    }

    /**
     * Round-trips through the mapper's string output; if either step fails, the caller gets an
     * empty JSONObject rather than an exception.
     */
    override fun toJsonObject(): JSONObject {
        try {
            return JSONObject(LoganSquare.serialize(this))
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    /**
     * Kept consistent with equals, which compares only itemId.
     */
    override fun hashCode(): Int {
        return itemId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is Modifier) {
            false
        } else other.itemId == itemId
    }
}
