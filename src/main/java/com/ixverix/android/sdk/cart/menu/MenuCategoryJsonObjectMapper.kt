/*
 * Converts MenuCategory objects to and from JSON using Jackson's streaming parser and generator,
 * under the LoganSquare JsonMapper contract. parse walks one JSON object token by token and passes
 * each value to parseField. parseField matches the key and then reads a string, hands a list to
 * MenuItemListConverter, or loops over an array calling the Image or MenuItemDaySchedule mapper
 * for each element. serialize writes the same keys back and leaves out null fields. The converter
 * and both nested mappers live in the companion object and are shared by every instance.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.MenuItemListConverter
import com.ixverix.android.sdk.data.Image
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.util.ArrayList

class `MenuCategory$$JsonObjectMapper` : JsonMapper<MenuCategory>() {

    companion object {
        protected val menuItemListConverter = MenuItemListConverter()
        /**
         * These are looked up once from LoganSquare, and both parse and serialize use them for
         * nested images and schedule entries.
         */
        private val menuItemDayScheduleMapper = LoganSquare.mapperFor(MenuItemDaySchedule::class.java)
        private val imageMapper = LoganSquare.mapperFor(Image::class.java)
    }

    override fun parse(parser: JsonParser): MenuCategory? {
        val instance = MenuCategory()
        // A fresh parser has no current token yet, so it is advanced once. A parser already
        // sitting on the object's START_OBJECT is used as it is.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Any value that is not an object, such as JSON null or an array, yields null.
        // skipChildren steps past an array's contents so the caller's parser stays in step.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            // Moves from the field name onto its value, which is the token parseField expects to
            // be current.
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // For unknown keys with object or array values, this skips the whole value. After a
            // known key, the current token is a scalar or END_ARRAY, so this call does nothing.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: MenuCategory, fieldName: String, parser: JsonParser) {
        // Keys not matched below are ignored. The JSON key and the property differ in two places:
        // "images" fills imageUrls and "categoryTemplate" fills template.
        if ("categoryId".equals(fieldName)) {
            // getValueAsString(null) gives null for JSON null and the text form for numbers and
            // booleans, so 42 becomes "42".
            instance.categoryId = parser.getValueAsString(null)
        } else if ("displayName".equals(fieldName)) {
            instance.displayName = parser.getValueAsString(null)
        } else if ("filteredItemsForGuest".equals(fieldName)) {
            instance.filteredItemsForGuest = menuItemListConverter.parse(parser)
        } else if ("filteredItemsForLoggedInUsers".equals(fieldName)) {
            instance.filteredItemsForLoggedInUsers = menuItemListConverter.parse(parser)
        } else if ("images".equals(fieldName)) {
            // A value other than an array, including JSON null, sets the list to null.
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val imageUrls = ArrayList<Image>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    // Each element is parsed with the parser on that element's first token. The
                    // nested mapper reads up to the element's end, so the next nextToken lands on
                    // the following element or on END_ARRAY.
                    imageUrls.add(imageMapper.parse(parser))
                }
                instance.imageUrls = imageUrls
            } else {
                instance.imageUrls = null
            }
        } else if ("menuItemIds".equals(fieldName)) {
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val itemIds = ArrayList<String>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    // A JSON null element adds a null entry, so ["a", null] gives a two-item list.
                    itemIds.add(parser.getValueAsString(null))
                }
                instance.itemIds = itemIds
            } else {
                instance.itemIds = null
            }
        } else if ("menuItems".equals(fieldName)) {
            instance.items = menuItemListConverter.parse(parser)
        } else if ("schedule".equals(fieldName)) {
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val schedules = ArrayList<MenuItemDaySchedule>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    schedules.add(menuItemDayScheduleMapper.parse(parser))
                }
                instance.schedule = schedules
            } else {
                instance.schedule = null
            }
        } else if ("statementTemplate".equals(fieldName)) {
            instance.statementTemplate = parser.getValueAsString(null)
        } else if ("categoryTemplate".equals(fieldName)) {
            instance.template = parser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: MenuCategory, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // When this is false, the caller has already opened an enclosing object and these fields
        // are written into it.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Null string fields are left out rather than written as JSON null, so parsing the output
        // leaves them at whatever a new MenuCategory holds.
        if (`object`.categoryId != null) {
            jsonGenerator.writeStringField("categoryId", `object`.categoryId)
        }
        if (`object`.displayName != null) {
            jsonGenerator.writeStringField("displayName", `object`.displayName)
        }
        // How these three lists handle null is up to MenuItemListConverter, which is given the key
        // to write.
        menuItemListConverter.serialize(`object`.filteredItemsForGuest, "filteredItemsForGuest", true, jsonGenerator)
        menuItemListConverter.serialize(`object`.filteredItemsForLoggedInUsers, "filteredItemsForLoggedInUsers", true, jsonGenerator)
        val imageUrls = `object`.imageUrls
        if (imageUrls != null) {
            jsonGenerator.writeFieldName("images")
            jsonGenerator.writeStartArray()
            for (imageUrlsItem in imageUrls) {
                // Null elements are dropped, so a list [img, null] is written as a one-element
                // array and parses back with one item.
                if (imageUrlsItem != null) {
                    // Passing true makes each image a complete object with its own braces inside
                    // the array.
                    imageMapper.serialize(imageUrlsItem, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        val itemIds = `object`.itemIds
        if (itemIds != null) {
            // Written under the key menuItemIds, which is the key parseField reads into itemIds.
            jsonGenerator.writeFieldName("menuItemIds")
            jsonGenerator.writeStartArray()
            for (itemIdsItem in itemIds) {
                if (itemIdsItem != null) {
                    jsonGenerator.writeString(itemIdsItem)
                }
            }
            jsonGenerator.writeEndArray()
        }
        menuItemListConverter.serialize(`object`.items, "menuItems", true, jsonGenerator)
        val schedule = `object`.schedule
        if (schedule != null) {
            jsonGenerator.writeFieldName("schedule")
            jsonGenerator.writeStartArray()
            for (scheduleItem in schedule) {
                if (scheduleItem != null) {
                    menuItemDayScheduleMapper.serialize(scheduleItem, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (`object`.statementTemplate != null) {
            jsonGenerator.writeStringField("statementTemplate", `object`.statementTemplate)
        }
        if (`object`.template != null) {
            jsonGenerator.writeStringField("categoryTemplate", `object`.template)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
