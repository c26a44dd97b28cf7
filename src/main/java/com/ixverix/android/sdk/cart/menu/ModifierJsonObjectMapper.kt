/*
 * Reads and writes Modifier objects as streaming JSON for LoganSquare. Parsing walks the tokens of
 * one object and hands each field to parseField, which maps JSON keys onto properties. Several
 * keys differ from the property names: isDefault, itemDescription, menuItemId, nutritionalInfo,
 * isSelected and priceTotal. Nested lists and nutrition data are delegated to the mappers cached
 * in the companion object. The Modifier mapper is among them, so nested modifiers recurse through
 * this same class. Serialization always writes the primitive properties, but writes nullable
 * strings, lists and nutrition only when they are non-null.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.data.Image
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.util.ArrayList

// LoganSquare locates this mapper by the name "<model class>$$JsonObjectMapper".
class `Modifier$$JsonObjectMapper` : JsonMapper<Modifier>() {
    /**
     * Returns null when the current value is not a JSON object; that value is skipped so the
     * parser stays positioned after it.
     */
    override fun parse(parser: JsonParser): Modifier? {
        var instance: Modifier? = null
        // A fresh parser has no current token yet, so one advance puts it on the opening brace.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken == JsonToken.START_OBJECT) {
            instance = Modifier()
            // Each pass reads a field name, moves onto its value and dispatches it, until the
            // closing brace ends the object.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                val fieldName = parser.currentName
                parser.nextToken()
                parseField(instance, fieldName, parser)
                // This skips an object or array value that parseField did not consume, such as one
                // under an unknown key, so the next pass lands on a field name. It does nothing
                // when the value was a scalar or was fully read.
                parser.skipChildren()
            }
        } else {
            parser.skipChildren()
        }
        return instance
    }

    /**
     * Unknown keys fall through without effect, and properties without a matching key keep their
     * constructor defaults, such as an empty itemId and quantity 1.
     */
    override fun parseField(objectInstance: Modifier, fieldName: String?, parser: JsonParser) {
        if ("currentlyUnavailable".equals(fieldName)) {
            objectInstance.currentlyUnavailable = parser.valueAsBoolean
        } else if ("isDefault".equals(fieldName)) {
            objectInstance.defaultMod = parser.valueAsBoolean
        } else if ("defaultQuantities".equals(fieldName)) {
            // Any non-array value, including JSON null, sets the list to null rather than leaving
            // it empty.
            if (parser.currentToken == JsonToken.START_ARRAY) {
                val quantities = ArrayList<DefaultQuantity>()
                // Each element is parsed by the nested mapper, which leaves the parser on that
                // element's end, so the next advance reaches either another element or the array's
                // close.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    quantities.add(COM_CARDFREE_ANDROID_SDK_CART_MENU_DEFAULTQUANTITY__JSONOBJECTMAPPER.parse(parser))
                }
                objectInstance.defaultQuantities = quantities
            } else {
                objectInstance.defaultQuantities = null
            }
        } else if ("itemDescription".equals(fieldName)) {
            objectInstance.description = parser.getValueAsString(null)
        } else if ("displayName".equals(fieldName)) {
            objectInstance.displayName = parser.getValueAsString(null)
        } else if ("images".equals(fieldName)) {
            if (parser.currentToken == JsonToken.START_ARRAY) {
                val images = ArrayList<Image>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    images.add(COM_CARDFREE_ANDROID_SDK_DATA_IMAGE__JSONOBJECTMAPPER.parse(parser))
                }
                objectInstance.images = images
            } else {
                objectInstance.images = null
            }
        } else if ("menuItemId".equals(fieldName)) {
            objectInstance.itemId = parser.getValueAsString(null)
        } else if ("maxAllowed".equals(fieldName)) {
            objectInstance.maxAllowed = parser.valueAsInt
        } else if ("minRequired".equals(fieldName)) {
            objectInstance.minRequired = parser.valueAsInt
        } else if ("modifierGroupId".equals(fieldName)) {
            objectInstance.modifierGroupId = parser.getValueAsString(null)
        } else if ("modifierGroups".equals(fieldName)) {
            if (parser.currentToken == JsonToken.START_ARRAY) {
                val groups = ArrayList<ModifierGroup>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    groups.add(COM_CARDFREE_ANDROID_SDK_CART_MENU_MODIFIERGROUP__JSONOBJECTMAPPER.parse(parser))
                }
                objectInstance.modifierGroups = groups
            } else {
                objectInstance.modifierGroups = null
            }
        } else if ("modifierId".equals(fieldName)) {
            objectInstance.modifierId = parser.getValueAsString(null)
        } else if ("modifierTemplate".equals(fieldName)) {
            objectInstance.modifierTemplate = parser.getValueAsString(null)
        } else if ("modifiers".equals(fieldName)) {
            if (parser.currentToken == JsonToken.START_ARRAY) {
                val modifiers = ArrayList<Modifier>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    modifiers.add(COM_CARDFREE_ANDROID_SDK_CART_MENU_MODIFIER__JSONOBJECTMAPPER.parse(parser))
                }
                objectInstance.modifiers = modifiers
            } else {
                objectInstance.modifiers = null
            }
        } else if ("nutritionalInfo".equals(fieldName)) {
            // The nutrition mapper returns null for a non-object value, which clears
            // nutritionInfo.
            objectInstance.nutritionInfo = COM_CARDFREE_ANDROID_SDK_CART_MENU_NUTRITION__JSONOBJECTMAPPER.parse(parser)
        } else if ("parentModifierId".equals(fieldName)) {
            objectInstance.parentModifierId = parser.getValueAsString(null)
        } else if ("plu".equals(fieldName)) {
            objectInstance.plu = parser.getValueAsString(null)
        } else if ("price".equals(fieldName)) {
            objectInstance.price = parser.valueAsDouble
        } else if ("quantity".equals(fieldName)) {
            objectInstance.quantity = parser.valueAsInt
        } else if ("isSelected".equals(fieldName)) {
            objectInstance.selected = parser.valueAsBoolean
        } else if ("priceTotal".equals(fieldName)) {
            objectInstance.total = parser.valueAsDouble
        }
    }

    /**
     * When writeStartAndEnd is false, only the fields are emitted, so the caller must already have
     * opened an object and must close it afterward.
     */
    override fun serialize(`object`: Modifier, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        generator.writeBooleanField("currentlyUnavailable", `object`.currentlyUnavailable)
        generator.writeBooleanField("isDefault", `object`.defaultMod)
        val defaultQuantities = `object`.defaultQuantities
        // A null list writes no key at all, while an empty list writes an empty array; parseField
        // reads the two back as null and empty respectively.
        if (defaultQuantities != null) {
            generator.writeFieldName("defaultQuantities")
            generator.writeStartArray()
            for (quantity in defaultQuantities) {
                // Null elements are dropped, so the written array can be shorter than the list.
                if (quantity != null) {
                    COM_CARDFREE_ANDROID_SDK_CART_MENU_DEFAULTQUANTITY__JSONOBJECTMAPPER.serialize(quantity, generator, true)
                }
            }
            generator.writeEndArray()
        }
        if (`object`.description != null) {
            generator.writeStringField("itemDescription", `object`.description)
        }
        if (`object`.displayName != null) {
            generator.writeStringField("displayName", `object`.displayName)
        }
        val list = `object`.images
        if (list != null) {
            generator.writeFieldName("images")
            generator.writeStartArray()
            for (image in list) {
                if (image != null) {
                    COM_CARDFREE_ANDROID_SDK_DATA_IMAGE__JSONOBJECTMAPPER.serialize(image, generator, true)
                }
            }
            generator.writeEndArray()
        }
        if (`object`.itemId != null) {
            generator.writeStringField("menuItemId", `object`.itemId)
        }
        generator.writeNumberField("maxAllowed", `object`.maxAllowed)
        generator.writeNumberField("minRequired", `object`.minRequired)
        if (`object`.modifierGroupId != null) {
            generator.writeStringField("modifierGroupId", `object`.modifierGroupId)
        }
        val modifierGroups = `object`.modifierGroups
        if (modifierGroups != null) {
            generator.writeFieldName("modifierGroups")
            generator.writeStartArray()
            for (modifierGroup in modifierGroups) {
                if (modifierGroup != null) {
                    COM_CARDFREE_ANDROID_SDK_CART_MENU_MODIFIERGROUP__JSONOBJECTMAPPER.serialize(modifierGroup, generator, true)
                }
            }
            generator.writeEndArray()
        }
        if (`object`.modifierId != null) {
            generator.writeStringField("modifierId", `object`.modifierId)
        }
        if (`object`.modifierTemplate != null) {
            generator.writeStringField("modifierTemplate", `object`.modifierTemplate)
        }
        val list2 = `object`.modifiers
        if (list2 != null) {
            generator.writeFieldName("modifiers")
            generator.writeStartArray()
            for (modifier in list2) {
                if (modifier != null) {
                    COM_CARDFREE_ANDROID_SDK_CART_MENU_MODIFIER__JSONOBJECTMAPPER.serialize(modifier, generator, true)
                }
            }
            generator.writeEndArray()
        }
        // Nested under the key "nutritionalInfo", which matches the key parseField reads back.
        if (`object`.nutritionInfo != null) {
            generator.writeFieldName("nutritionalInfo")
            COM_CARDFREE_ANDROID_SDK_CART_MENU_NUTRITION__JSONOBJECTMAPPER.serialize(`object`.nutritionInfo, generator, true)
        }
        if (`object`.parentModifierId != null) {
            generator.writeStringField("parentModifierId", `object`.parentModifierId)
        }
        if (`object`.plu != null) {
            generator.writeStringField("plu", `object`.plu)
        }
        // Numeric and boolean properties are written unconditionally, so parsing this output
        // always restores them explicitly instead of falling back to defaults.
        generator.writeNumberField("price", `object`.price)
        generator.writeNumberField("quantity", `object`.quantity)
        generator.writeBooleanField("isSelected", `object`.selected)
        generator.writeNumberField("priceTotal", `object`.total)
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }

    /**
     * The mappers are looked up once, when the companion is first used, and are shared by every
     * parse and serialize call. The Modifier entry lets nested modifier lists reuse this mapper
     * recursively.
     */
    companion object {
        private val COM_CARDFREE_ANDROID_SDK_CART_MENU_MODIFIER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Modifier::class.java)
        private val COM_CARDFREE_ANDROID_SDK_CART_MENU_DEFAULTQUANTITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(DefaultQuantity::class.java)
        private val COM_CARDFREE_ANDROID_SDK_DATA_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image::class.java)
        private val COM_CARDFREE_ANDROID_SDK_CART_MENU_MODIFIERGROUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModifierGroup::class.java)
        private val COM_CARDFREE_ANDROID_SDK_CART_MENU_NUTRITION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Nutrition::class.java)
    }
}
