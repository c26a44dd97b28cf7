/*
 * Converts a Menu to and from JSON using the Jackson streaming API, through LoganSquare's mapper
 * interface. parse walks the top-level object one token at a time and hands each field to
 * parseField. parseField fills the Menu's lists and keyed maps, passing each nested element to the
 * mapper for its type held in the companion. Once the object ends, parse calls onParseComplete so
 * the Menu can rebuild its lookup maps. serialize writes the same field names back out, leaving
 * out null lists and maps, and always writes menuId and unavailablePerSchedule.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Menu$$JsonObjectMapper` : JsonMapper<Menu>() {
    /**
     * The nested mappers are looked up once, when the class loads, and are shared by every parse
     * and serialize call. Each one handles one element type found inside a menu.
     */
    companion object {
        private val menuItemMapper = LoganSquare.mapperFor(MenuItem::class.java)
        private val modifierMapper = LoganSquare.mapperFor(Modifier::class.java)
        private val itemAttributeMapper = LoganSquare.mapperFor(ItemAttribute::class.java)
        private val menuItemDayScheduleMapper = LoganSquare.mapperFor(MenuItemDaySchedule::class.java)
        private val modifierGroupMapper = LoganSquare.mapperFor(ModifierGroup::class.java)
        private val filterMapper = LoganSquare.mapperFor(Filter::class.java)
        private val menuCategoryMapper = LoganSquare.mapperFor(MenuCategory::class.java)
    }

    override fun parse(parser: JsonParser): Menu? {
        var instance: Menu? = Menu()
        // A fresh parser has no current token yet, so it is advanced once. When an outer mapper
        // calls this mid-stream, the token is already START_OBJECT.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Any value other than an object, such as a JSON null or a number, is skipped along with
        // its children and yields null instead of a Menu.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each pass reads a field name, steps onto that field's value and lets parseField consume
        // it.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            if (instance != null) {
                parseField(instance, fieldName, parser)
            }
            // skipChildren discards any object or array value that parseField did not consume,
            // such as an unknown field, so the loop resumes at the next field name. For scalar
            // values it does nothing.
            parser.skipChildren()
        }
        // onParseComplete must run after every field has been read, because it needs categoryList
        // and replaces the items, modifierGroups and modifiers maps that parseField may already
        // have filled.
        instance?.onParseComplete()
        return instance
    }

    /**
     * Called with the parser already positioned on the field's value. Unknown names match no
     * branch, and the caller's skipChildren discards their values.
     */
    override fun parseField(instance: Menu, fieldName: String?, parser: JsonParser) {
        when {
            "attributes" == fieldName -> if (parser.currentToken == JsonToken.START_ARRAY) {
                // Array elements are parsed in order into a new list, so a repeated "attributes"
                // key replaces the earlier list rather than adding to it.
                val lwasCollection = ArrayList<ItemAttribute>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    lwasCollection.add(itemAttributeMapper.parse(parser))
                }
                instance.attributes = lwasCollection
            } else {
                // A non-array value, JSON null included, sets the field to null rather than to an
                // empty list.
                instance.attributes = null
            }
            "categories" == fieldName -> if (parser.currentToken == JsonToken.START_ARRAY) {
                val lwasCollection = ArrayList<MenuCategory>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    lwasCollection.add(menuCategoryMapper.parse(parser))
                }
                // The JSON key "categories" fills categoryList, the raw list that onParseComplete
                // later turns into the keyed categories map.
                instance.categoryList = lwasCollection
            } else {
                instance.categoryList = null
            }
            "filters" == fieldName -> if (parser.currentToken == JsonToken.START_ARRAY) {
                val lwasCollection = ArrayList<Filter>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    lwasCollection.add(filterMapper.parse(parser))
                }
                instance.filters = lwasCollection
            } else {
                instance.filters = null
            }
            "menuItems" == fieldName -> if (parser.currentToken == JsonToken.START_OBJECT) {
                // Keyed objects are read into insertion-ordered maps, so entries keep their JSON
                // order; for example, {"a":{...},"b":null} gives a mapped to a MenuItem, then b
                // mapped to null.
                val map = LinkedHashMap<String, MenuItem?>()
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    // On each loop pass the current token is a FIELD_NAME, so its text is the
                    // entry key and the next token is that entry's value.
                    val key = parser.text
                    parser.nextToken()
                    if (parser.currentToken == JsonToken.VALUE_NULL) {
                        map[key] = null
                    } else {
                        map[key] = menuItemMapper.parse(parser)
                    }
                }
                // The cast is unchecked at runtime, so keys whose JSON value was null keep a null
                // entry in items.
                instance.items = map as LinkedHashMap<String, MenuItem>
            } else {
                instance.items = null
            }
            "menuId" == fieldName -> instance.menuId = parser.valueAsInt
            "modifierGroups" == fieldName -> if (parser.currentToken == JsonToken.START_OBJECT) {
                val map = LinkedHashMap<String, ModifierGroup?>()
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    val key = parser.text
                    parser.nextToken()
                    if (parser.currentToken == JsonToken.VALUE_NULL) {
                        map[key] = null
                    } else {
                        map[key] = modifierGroupMapper.parse(parser)
                    }
                }
                instance.modifierGroups = map as LinkedHashMap<String, ModifierGroup>
            } else {
                instance.modifierGroups = null
            }
            "modifiers" == fieldName -> if (parser.currentToken == JsonToken.START_OBJECT) {
                val map = LinkedHashMap<String, Modifier?>()
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    val key = parser.text
                    parser.nextToken()
                    if (parser.currentToken == JsonToken.VALUE_NULL) {
                        map[key] = null
                    } else {
                        map[key] = modifierMapper.parse(parser)
                    }
                }
                instance.modifiers = map as LinkedHashMap<String, Modifier>
            } else {
                instance.modifiers = null
            }
            "schedule" == fieldName -> if (parser.currentToken == JsonToken.START_ARRAY) {
                val lwasCollection = ArrayList<MenuItemDaySchedule>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    lwasCollection.add(menuItemDayScheduleMapper.parse(parser))
                }
                instance.schedule = lwasCollection
            } else {
                instance.schedule = null
            }
            "unavailablePerSchedule" == fieldName -> instance.unavailablePerSchedule = parser.valueAsBoolean
        }
    }

    /**
     * writeStartAndEnd is false when an outer writer has already opened the object and wants only
     * the fields written into it.
     */
    override fun serialize(instance: Menu, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        var lcattributes: List<ItemAttribute>? = instance.attributes
        // Null lists and maps are left out entirely rather than written as JSON null, so parsing
        // the output back leaves those fields at their default of null.
        if (lcattributes != null) {
            generator.writeFieldName("attributes")
            generator.writeStartArray()

            for (lItemattributes in lcattributes) {
                // Null elements are dropped, so the written array can be shorter than the list.
                if (lItemattributes != null) {
                    itemAttributeMapper.serialize(lItemattributes, generator, true)
                }
            }

            generator.writeEndArray()
        }
        var lccategoryList: List<MenuCategory>? = instance.categoryList
        if (lccategoryList != null) {
            generator.writeFieldName("categories")
            generator.writeStartArray()

            for (lmenuCategorycategoryList in lccategoryList) {
                if (lmenuCategorycategoryList != null) {
                    menuCategoryMapper.serialize(lmenuCategorycategoryList, generator, true)
                }
            }

            generator.writeEndArray()
        }
        var lcfilters: List<Filter>? = instance.filters
        if (lcfilters != null) {
            generator.writeFieldName("filters")
            generator.writeStartArray()

            for (lFilterfilters in lcfilters) {
                if (lFilterfilters != null) {
                    filterMapper.serialize(lFilterfilters, generator, true)
                }
            }

            generator.writeEndArray()
        }
        // items is written under "menuItems" and categoryList under "categories", matching the
        // keys parseField reads. The keyed categories map is not written.
        var lcmapItems: Map<String, MenuItem>? = instance.items
        if (lcmapItems != null) {
            generator.writeFieldName("menuItems")
            generator.writeStartObject()

            for (entry in lcmapItems.entries) {
                generator.writeFieldName(entry.key)
                if (entry.value != null) {
                    menuItemMapper.serialize(entry.value, generator, true)
                }
            }
            generator.writeEndObject()
        }
        // menuId and unavailablePerSchedule are primitives, so they are written on every call,
        // with values of 0 and false included.
        generator.writeNumberField("menuId", instance.menuId)
        var lcmapModifierGroups: Map<String, ModifierGroup>? = instance.modifierGroups
        if (lcmapModifierGroups != null) {
            generator.writeFieldName("modifierGroups")
            generator.writeStartObject()

            for (entry in lcmapModifierGroups.entries) {
                generator.writeFieldName(entry.key)
                if (entry.value != null) {
                    modifierGroupMapper.serialize(entry.value, generator, true)
                }
            }
            generator.writeEndObject()
        }
        var lcmapModifiers: Map<String, Modifier>? = instance.modifiers
        if (lcmapModifiers != null) {
            generator.writeFieldName("modifiers")
            generator.writeStartObject()

            for (entry in lcmapModifiers.entries) {
                generator.writeFieldName(entry.key)
                if (entry.value != null) {
                    modifierMapper.serialize(entry.value, generator, true)
                }
            }
            generator.writeEndObject()
        }
        var lcschedule: List<MenuItemDaySchedule>? = instance.schedule
        if (lcschedule != null) {
            generator.writeFieldName("schedule")
            generator.writeStartArray()

            for (lMenuItemDayScheduleschedule in lcschedule) {
                if (lMenuItemDayScheduleschedule != null) {
                    menuItemDayScheduleMapper.serialize(lMenuItemDayScheduleschedule, generator, true)
                }
            }

            generator.writeEndArray()
        }
        generator.writeBooleanField("unavailablePerSchedule", instance.unavailablePerSchedule)

        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
