/*
 * Holds a parsed menu: the raw category list from JSON, plus lookup maps of categories, items,
 * modifier groups and modifiers keyed by id. After the JSON mapper fills the fields,
 * onParseComplete calls parseMenu. parseMenu walks categories, items, groups and nested modifiers
 * to fill those maps, sets id lists at each level and splits each category's items into guest and
 * logged-in lists. toJsonObject turns the menu back into an org.json object through LoganSquare,
 * and getSchedule filters the schedule by weekday.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.menu.interfaces.MenuInterface
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class Menu : MenuInterface<MenuCategory, MenuItem, ModifierGroup, Modifier> {

    override var menuId: Int = 0
    override var items: LinkedHashMap<String, MenuItem>? = null
        set(value) {
            field = value
        }

    var attributes: List<ItemAttribute>? = null
    var categoryList: MutableList<MenuCategory>? = null
    var filters: List<Filter>? = null
    override var categories: LinkedHashMap<String, MenuCategory>? = null
        set(value) {
            field = value
        }
    override var modifierGroups: LinkedHashMap<String, ModifierGroup>? = null
        set(value) {
            field = value
        }
    override var modifiers: LinkedHashMap<String, Modifier>? = null
        set(value) {
            field = value
        }
    var schedule: List<MenuItemDaySchedule>? = null
    var unavailablePerSchedule: Boolean = false

    override fun toJsonObject(): JSONObject {
        try {
            // Serializes through the LoganSquare mapper and reparses the string. On a JSON or IO
            // error it prints the trace and returns an empty JSONObject instead of throwing.
            return JSONObject(LoganSquare.serialize(this))
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return JSONObject()
    }

    /**
     * @suppress
     */
    fun onParseComplete() {
        // The maps are rebuilt only when a categories array arrived. Otherwise items,
        // modifierGroups and modifiers keep what the mapper parsed from their own keys.
        if (categoryList != null) {
            parseMenu()
        }
    }

    /**
     * Rebuilds all four maps from scratch, discarding what they held, and changes categoryList and
     * each category's item list in place. For a duplicate id, the last object put wins.
     */
    fun parseMenu() {
        categories = LinkedHashMap()
        items = LinkedHashMap()
        modifierGroups = LinkedHashMap()
        modifiers = LinkedHashMap()
        // Collects every category in order, including ones emptied below, for the fallback at the
        // end.
        val newCategories = ArrayList<MenuCategory>()

        if (categoryList != null) {
            val categoryIterator = categoryList!!.iterator()
            while (categoryIterator.hasNext()) {
                val cat = categoryIterator.next()
                val itemIds = ArrayList<String>()
                val allItems = ArrayList<MenuItem>()
                val guestItems = ArrayList<MenuItem>()

                // cat.items must be non-null here. Items removed through this iterator are gone
                // from the category's own list, not just skipped.
                val itemIterator = cat.items!!.iterator()
                while (itemIterator.hasNext()) {
                    val item = itemIterator.next()
                    if (!item.canDisplayForPlatform()) {
                        itemIterator.remove()
                        continue
                    }

                    try {
                        // A category id that is not an integer leaves item.categoryId unchanged;
                        // for example, "12" sets 12 while "abc" is ignored.
                        item.categoryId = Integer.parseInt(cat.categoryId)
                    } catch (e: NumberFormatException) {
                    }

                    items!!.put(item.itemId, item)
                    itemIds.add(item.itemId)
                    //create a list of the special exclusive items for users
                    if (item.getExclusiveItemType() === MenuItem.EXCLUSIVE_ITEM_TYPE.ALL) {
                        // ALL items go into both lists and LOGGED_IN items only into the logged-in
                        // list. Any other type reaches neither list but still appears in items and
                        // itemIds.
                        guestItems.add(item)
                        allItems.add(item)
                    } else if (item.getExclusiveItemType() === MenuItem.EXCLUSIVE_ITEM_TYPE.LOGGED_IN) {
                        allItems.add(item)
                    }

                    //modifier groups
                    val groupIds = ArrayList<String>()
                    // Items without modifier groups keep their modifierGroupIds unchanged. Every
                    // listed group must have a non-null modifiers list.
                    if (item.modifierGroups != null) {
                        for (group in item.modifierGroups!!) {
                            modifierGroups!!.put(group.modifierGroupId, group)
                            groupIds.add(group.modifierGroupId)
                            val modifierIds = ArrayList<String>()
                            for (modifier in group.modifiers!!) {
                                modifiers!!.put(modifier.modifierId, modifier)
                                modifierIds.add(modifier.modifierId)
                                if (modifier.modifierGroups == null)
                                    continue

                                // Only one more level is flattened. Groups inside a modifier and
                                // their modifiers enter the maps, and each child modifier gets
                                // parentModifierId. Groups nested deeper are not walked, and these
                                // inner group ids are not added to groupIds.
                                for (mg in modifier.modifierGroups!!) {
                                    modifierGroups!!.put(mg.modifierGroupId, mg)
                                    val mIds = ArrayList<String>()
                                    for (mod in mg.modifiers!!) {
                                        mod.parentModifierId = modifier.modifierId
                                        modifiers!!.put(mod.modifierId, mod)
                                        mIds.add(mod.modifierId)
                                    }
                                    mg.modifierIds = mIds
                                }
                            }

                            group.modifierIds = modifierIds
                        }
                        item.modifierGroupIds = groupIds
                    }
                }
                cat.itemIds = itemIds
                cat.filteredItemsForGuest = guestItems
                cat.filteredItemsForLoggedInUsers = allItems
                // Every category is recorded before the empty check, so the fallback below can
                // restore categories that were removed.
                newCategories.add(cat)

                if (itemIds.isEmpty()) {
                    // A category with no displayable items is removed from categoryList and not
                    // keyed; for example, one whose only two items both fail canDisplayForPlatform
                    // disappears.
                    categoryIterator.remove()
                } else {
                    categories!!.put(cat.categoryId, cat)
                }
            }
        }

        //if there are no items then keep all categories, including empty ones
        if (items!!.isEmpty()) {
            // For example, if all three categories ended up empty, the loop removed all three and
            // this restores them in their original order, each keyed by its categoryId.
            this.categoryList = newCategories
            for (category in this.categoryList!!) {
                categories!!.put(category.categoryId, category)
            }
        }
    }

    /** @suppress */
    @JvmName("getSchedule")
    fun getSchedule(weekday: String): List<MenuItemDaySchedule> {
        val result = ArrayList<MenuItemDaySchedule>()
        if (schedule != null) {
            for (sch in schedule!!) {
                // The day is matched case-insensitively, so "monday" finds "Monday". Entries with
                // a null day never match, and a null schedule gives an empty list.
                if (sch.day != null && sch.day.equals(weekday, ignoreCase = true)) {
                    result.add(sch)
                }
            }
        }
        return result
    }
}
