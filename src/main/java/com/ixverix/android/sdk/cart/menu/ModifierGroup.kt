/*
 * Holds one modifier group's limits, ids and modifiers. clone() copies it by writing it to JSON
 * with LoganSquare and reading it back, so the copy holds only the fields that the JSON mapper
 * writes and reads. Equality and hashing depend on displayName alone.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.menu.interfaces.ModifierGroupInterface
import java.io.IOException

/**
 * A group of modifiers the user can choose between
 */
class ModifierGroup : ModifierGroupInterface<Modifier> {
    override var displayName: String? = null
    override var maxAllowed: Int = 0
    var maxModifierQtyAllowed: Int = 0
    var minModifierQtyRequired: Int = 0
    override var minRequired: Int = 0
    var modifierGroupId: String = ""
    override var modifierGroupTemplate: String? = null
    override var modifierIds: List<String>? = null
    override var modifiers: List<Modifier>? = null
    override var priceOverrideIndex: Int = 0
    var type: String? = null

    fun clone(): ModifierGroup {
        try {
            return LoganSquare.parse(LoganSquare.serialize(this), ModifierGroup::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // If serializing or parsing throws IOException, the same instance is returned, so the
        // caller gets the shared object rather than a copy.
        return this
    }

    override fun equals(obj: Any?): Boolean {
        // Groups with the same displayName are equal even when their ids or modifiers differ, and
        // two groups with null names are equal too.
        return obj != null && obj is ModifierGroup && obj.displayName == displayName
    }

    // Only the fields compared in equals() take part, so equal groups share a hash code
    override fun hashCode(): Int {
        return displayName?.hashCode() ?: 0
    }
}
