/*
 * Converts MenuItem objects to and from JSON as a LoganSquare mapper, using a streaming Jackson
 * parser and generator. parse walks one JSON object key by key and passes each value to
 * parseField. parseField matches the key and stores the value in the matching property, handing
 * nested objects and arrays to the element mappers and the two converters held in the companion.
 * serialize writes the same key names back, so its output can be fed to parse again; MenuItem
 * relies on this round trip for clone and toJSONObject. Several JSON keys differ from the property
 * names, such as menuGroupId for groupId and priceTotal for total.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.ModifierTypeConverter
import com.ixverix.android.sdk.converters.PriceOverrideConverter
import com.ixverix.android.sdk.data.Image
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `MenuItem$$JsonObjectMapper` : JsonMapper<MenuItem>() {
    /**
     * The element mappers and converters are looked up once and shared by every instance of this
     * mapper, so no call to parse or serialize resolves them again.
     */
    companion object {
        private val priceOverrideConverter = PriceOverrideConverter()
        private val modifierTypeConverter = ModifierTypeConverter()
        private val itemAttributeMapper = LoganSquare.mapperFor(ItemAttribute::class.java)
        private val menuItemDayScheduleMapper = LoganSquare.mapperFor(MenuItemDaySchedule::class.java)
        private val imageMapper = LoganSquare.mapperFor(Image::class.java)
        private val modifierGroupMapper = LoganSquare.mapperFor(ModifierGroup::class.java)
        private val nutritionMapper = LoganSquare.mapperFor(Nutrition::class.java)
        private val volumePricesMapper = LoganSquare.mapperFor(VolumePrices::class.java)
    }

    /**
     * Returns null when the value is not an object, for example a JSON null or an array. It first
     * skips past that value so the caller's parser stays in step with the document.
     */
    override fun parse(jp: JsonParser): MenuItem? {
        val instance = MenuItem()
        // A parser that has not been advanced yet has no current token. Moving it once puts it on
        // the first token of the document.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Each pass reads a key, moves onto its value and lets parseField consume it. The loop
        // ends on the object's closing brace.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // When parseField ignored an object or array value under an unknown key, this skips
            // the whole value so the next nextToken lands on the next key. After a handled array
            // the parser sits on its END_ARRAY, where skipChildren does nothing.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * Unknown keys fall through the when and are left untouched. Scalar reads use Jackson's
     * lenient getters, so a JSON null or mismatched value gives null for strings, 0 for ints, 0.0
     * for doubles and false for booleans.
     */
    override fun parseField(instance: MenuItem, fieldName: String?, jp: JsonParser) {
        when (fieldName) {
            "ageVerificationTemplate" -> instance.ageVerificationTemplate = jp.getValueAsString(null)
            "attributes" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<ItemAttribute>()
                // Each element is parsed by the nested mapper starting on its opening token. The
                // loop stops at the array's END_ARRAY and leaves the parser there for parse's
                // skipChildren.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    // Whatever the element mapper returns is added as it is, so the list keeps one
                    // entry per array element, in order.
                    collection.add(itemAttributeMapper.parse(jp))
                }
                instance.attributes = collection
            } else {
                // A non-array value such as JSON null sets the list to null, not to an empty list.
                // The same rule holds for every list key below.
                instance.attributes = null
            }
            "categoryId" -> instance.categoryId = jp.getValueAsInt()
            "currentlyOutOfStock" -> instance.currentlyOutOfStock = jp.valueAsBoolean
            "currentlyUnavailable" -> instance.currentlyUnavailable = jp.valueAsBoolean
            "itemDescription" -> instance.description = jp.getValueAsString(null)
            "descriptionHeader" -> instance.descriptionHeader = jp.getValueAsString(null)
            "descriptionText" -> instance.descriptionText = jp.getValueAsString(null)
            "displayName" -> instance.displayName = jp.getValueAsString(null)
            "favoriteItemId" -> instance.favoriteItemId = jp.getValueAsString(null)
            "menuGroupId" -> instance.groupId = jp.getValueAsString(null)
            "images" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<Image>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(imageMapper.parse(jp))
                }
                instance.images = collection
            } else {
                instance.images = null
            }
            "inventoryCount" -> instance.inventoryCount = jp.getValueAsInt()
            "menuItemId" -> instance.itemId = jp.getValueAsString(null)
            "isLowInventory" -> instance.lowInventory = jp.valueAsBoolean
            "maxAllowed" -> instance.maxAllowed = jp.getValueAsInt()
            "menuItemTemplate" -> instance.menuItemTemplate = jp.getValueAsString(null)
            "minRequired" -> instance.minRequired = jp.getValueAsInt()
            "modifierGroupIds" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<String>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    // A JSON null element is added as null because getValueAsString is given null
                    // as its default. Numeric elements come back as their text.
                    collection.add(jp.getValueAsString(null))
                }
                instance.modifierGroupIds = collection
            } else {
                instance.modifierGroupIds = null
            }
            "modifierGroups" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<ModifierGroup>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(modifierGroupMapper.parse(jp))
                }
                instance.modifierGroups = collection
            } else {
                instance.modifierGroups = null
            }
            "modifiers" -> instance.modifiers = modifierTypeConverter.parse(jp)
            "isNewItem" -> instance.newItem = jp.valueAsBoolean
            "nutritionalInfo" -> instance.nutritionInfo = nutritionMapper.parse(jp)
            "orderItemId" -> instance.orderItemId = jp.getValueAsString(null)
            "platformTypes" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<String>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    // Elements are handled as for modifierGroupIds: strings are kept, numbers come
                    // back as text, and nulls stay null.
                    collection.add(jp.getValueAsString(null))
                }
                instance.platformTypes = collection
            } else {
                instance.platformTypes = null
            }
            "plu" -> instance.plu = jp.getValueAsString(null)
            "price" -> instance.price = jp.valueAsDouble
            "priceOverrides" -> instance.priceOverrides = priceOverrideConverter.parse(jp)
            "pricePerUnitAfterMods" -> instance.pricePerUnit = jp.valueAsDouble
            "pricePerUnitBeforeMods" -> instance.pricePerUnitBeforeMods = jp.valueAsDouble
            "quantity" -> instance.quantity = jp.getValueAsInt()
            "quickAddEnabled" -> instance.quickAddEnabled = jp.valueAsBoolean
            "schedule" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<MenuItemDaySchedule>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(menuItemDayScheduleMapper.parse(jp))
                }
                instance.schedule = collection
            } else {
                instance.schedule = null
            }
            "specialInstructions" -> instance.specialInstructions = jp.getValueAsString(null)
            "isSubscription" -> instance.subscription = jp.valueAsBoolean
            "priceTotal" -> instance.total = jp.valueAsDouble
            "unavailablePerSchedule" -> instance.unavailablePerSchedule = jp.valueAsBoolean
            "units" -> instance.units = jp.getValueAsInt()
            "universalProductCode" -> instance.universalProductCode = jp.getValueAsString(null)
            "isUpsell" -> instance.upsell = jp.valueAsBoolean
            "volumePrices" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<VolumePrices>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(volumePricesMapper.parse(jp))
                }
                instance.volumePrices = collection
            } else {
                instance.volumePrices = null
            }
        }
    }

    /**
     * When writeStartAndEnd is false, only the fields are written, so a caller can place them
     * inside an object it opened itself. The nested mappers below are always called with true, so
     * each element comes out as a complete object.
     */
    override fun serialize(`object`: MenuItem, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // Nullable strings, lists and nutritionInfo are left out entirely when null. Ints, doubles
        // and booleans are always written, so a default MenuItem still produces keys such as
        // categoryId 0 and price 0.0.
        if (`object`.ageVerificationTemplate != null) {
            jgen.writeStringField("ageVerificationTemplate", `object`.ageVerificationTemplate)
        }
        // Copying the list to a local lets the null check smart-cast it for the loop below.
        val lattributes = `object`.attributes
        if (lattributes != null) {
            jgen.writeFieldName("attributes")
            jgen.writeStartArray()
            for (item in lattributes) {
                // Null elements are dropped, so a list [a, null, b] is written as two entries and
                // parses back as two.
                if (item != null) {
                    itemAttributeMapper.serialize(item, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        jgen.writeNumberField("categoryId", `object`.categoryId)
        jgen.writeBooleanField("currentlyOutOfStock", `object`.currentlyOutOfStock)
        jgen.writeBooleanField("currentlyUnavailable", `object`.currentlyUnavailable)
        if (`object`.description != null) {
            // The value goes out under itemDescription, the key that parseField reads into
            // description.
            jgen.writeStringField("itemDescription", `object`.description)
        }
        if (`object`.descriptionHeader != null) {
            jgen.writeStringField("descriptionHeader", `object`.descriptionHeader)
        }
        if (`object`.descriptionText != null) {
            jgen.writeStringField("descriptionText", `object`.descriptionText)
        }
        if (`object`.displayName != null) {
            jgen.writeStringField("displayName", `object`.displayName)
        }
        if (`object`.favoriteItemId != null) {
            jgen.writeStringField("favoriteItemId", `object`.favoriteItemId)
        }
        if (`object`.groupId != null) {
            // The value goes out under menuGroupId, matching the parseField entry that fills
            // groupId.
            jgen.writeStringField("menuGroupId", `object`.groupId)
        }
        val limages = `object`.images
        if (limages != null) {
            jgen.writeFieldName("images")
            jgen.writeStartArray()
            for (item in limages) {
                if (item != null) {
                    imageMapper.serialize(item, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        jgen.writeNumberField("inventoryCount", `object`.inventoryCount)
        if (`object`.itemId != null) {
            // The value goes out under menuItemId, the key parseField reads into itemId.
            jgen.writeStringField("menuItemId", `object`.itemId)
        }
        jgen.writeBooleanField("isLowInventory", `object`.lowInventory)
        jgen.writeNumberField("maxAllowed", `object`.maxAllowed)
        if (`object`.menuItemTemplate != null) {
            jgen.writeStringField("menuItemTemplate", `object`.menuItemTemplate)
        }
        jgen.writeNumberField("minRequired", `object`.minRequired)
        val lmodifierGroupIds = `object`.modifierGroupIds
        if (lmodifierGroupIds != null) {
            jgen.writeFieldName("modifierGroupIds")
            jgen.writeStartArray()
            for (item in lmodifierGroupIds) {
                if (item != null) {
                    jgen.writeString(item)
                }
            }
            jgen.writeEndArray()
        }
        val lmodifierGroups = `object`.modifierGroups
        if (lmodifierGroups != null) {
            jgen.writeFieldName("modifierGroups")
            jgen.writeStartArray()
            for (item in lmodifierGroups) {
                if (item != null) {
                    modifierGroupMapper.serialize(item, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        // The converter receives the key and the property value, which may be null. Whether
        // anything is written in that case depends on the converter.
        modifierTypeConverter.serialize(`object`.modifiers, "modifiers", true, jgen)
        jgen.writeBooleanField("isNewItem", `object`.newItem)
        if (`object`.nutritionInfo != null) {
            // The key is written here, and the nested mapper then opens and closes the object
            // itself because it is passed true.
            jgen.writeFieldName("nutritionalInfo")
            nutritionMapper.serialize(`object`.nutritionInfo!!, jgen, true)
        }
        if (`object`.orderItemId != null) {
            jgen.writeStringField("orderItemId", `object`.orderItemId)
        }
        val lplatformTypes = `object`.platformTypes
        if (lplatformTypes != null) {
            jgen.writeFieldName("platformTypes")
            jgen.writeStartArray()
            for (item in lplatformTypes) {
                if (item != null) {
                    jgen.writeString(item)
                }
            }
            jgen.writeEndArray()
        }
        if (`object`.plu != null) {
            jgen.writeStringField("plu", `object`.plu)
        }
        jgen.writeNumberField("price", `object`.price)
        priceOverrideConverter.serialize(`object`.priceOverrides, "priceOverrides", true, jgen)
        // pricePerUnit goes out under pricePerUnitAfterMods, matching parseField.
        jgen.writeNumberField("pricePerUnitAfterMods", `object`.pricePerUnit)
        jgen.writeNumberField("pricePerUnitBeforeMods", `object`.pricePerUnitBeforeMods)
        jgen.writeNumberField("quantity", `object`.quantity)
        jgen.writeBooleanField("quickAddEnabled", `object`.quickAddEnabled)
        val lschedule = `object`.schedule
        if (lschedule != null) {
            jgen.writeFieldName("schedule")
            jgen.writeStartArray()
            for (item in lschedule) {
                if (item != null) {
                    menuItemDayScheduleMapper.serialize(item, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (`object`.specialInstructions != null) {
            jgen.writeStringField("specialInstructions", `object`.specialInstructions)
        }
        jgen.writeBooleanField("isSubscription", `object`.subscription)
        // total goes out under priceTotal, matching parseField.
        jgen.writeNumberField("priceTotal", `object`.total)
        jgen.writeBooleanField("unavailablePerSchedule", `object`.unavailablePerSchedule)
        jgen.writeNumberField("units", `object`.units)
        if (`object`.universalProductCode != null) {
            jgen.writeStringField("universalProductCode", `object`.universalProductCode)
        }
        jgen.writeBooleanField("isUpsell", `object`.upsell)
        val lvolumePrices = `object`.volumePrices
        if (lvolumePrices != null) {
            jgen.writeFieldName("volumePrices")
            jgen.writeStartArray()
            for (item in lvolumePrices) {
                if (item != null) {
                    volumePricesMapper.serialize(item, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        // Closes only the object this call opened, which keeps the braces balanced when a caller
        // embeds the fields.
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
