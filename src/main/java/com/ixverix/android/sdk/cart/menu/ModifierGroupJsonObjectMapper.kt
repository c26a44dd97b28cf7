/*
 * Reads and writes ModifierGroup as JSON for LoganSquare. parse walks one JSON object and hands
 * each field to parseField, which sets the property of the same name. Each element of "modifiers"
 * goes to the Modifier mapper held in the companion. serialize writes the properties back under
 * the same keys, so a serialize then parse round trip, as clone() does, restores every field
 * handled here.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper"
class `ModifierGroup$$JsonObjectMapper` : JsonMapper<ModifierGroup>() {

    override fun parse(jp: JsonParser): ModifierGroup? {
        val instance = ModifierGroup()
        // A fresh parser has no current token yet, so it is moved forward once; a nested call
        // arrives already positioned on the object's START_OBJECT.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Any non-object value, such as a JSON null or an array, is skipped whole and gives null
        // rather than an empty group.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Each pass starts on a FIELD_NAME; the nextToken below moves onto its value before
        // parseField reads it.
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // This skips past any object or array value that parseField left unread, such as an
            // unknown nested field, so the loop resumes at the next name. On a scalar, or on the
            // END_ARRAY a list branch leaves behind, it does nothing.
            jp.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: ModifierGroup, fieldName: String, jp: JsonParser) {
        // Field names not matched below are ignored.
        if ("displayName" == fieldName) {
            instance.displayName = jp.getValueAsString(null)
        } else if ("maxAllowed" == fieldName) {
            // valueAsInt gives 0 for a value it cannot convert, for example a JSON null.
            instance.maxAllowed = jp.valueAsInt
        } else if ("maxModifierQtyAllowed" == fieldName) {
            instance.maxModifierQtyAllowed = jp.valueAsInt
        } else if ("minModifierQtyRequired" == fieldName) {
            instance.minModifierQtyRequired = jp.valueAsInt
        } else if ("minRequired" == fieldName) {
            instance.minRequired = jp.valueAsInt
        } else if ("modifierGroupId" == fieldName) {
            // modifierGroupId is non-nullable, so a JSON null keeps the current value instead of
            // assigning null.
            instance.modifierGroupId = jp.getValueAsString(null) ?: instance.modifierGroupId
        } else if ("modifierGroupTemplate" == fieldName) {
            instance.modifierGroupTemplate = jp.getValueAsString(null)
        } else if ("modifierIds" == fieldName) {
            // A null or any non-array value clears the list rather than failing.
            if (jp.currentToken != JsonToken.START_ARRAY) {
                instance.modifierIds = null
            } else {
                val list = ArrayList<String>()
                while (jp.nextToken() !== JsonToken.END_ARRAY) {
                    val tracked = jp.getValueAsString(null)
                    list.add(tracked)

                }
                instance.modifierIds = list
            }
        } else if ("modifiers" == fieldName) {
            if (jp.currentToken != JsonToken.START_ARRAY) {
                instance.modifiers = null
            } else {
                val list = ArrayList<Modifier>()
                while (jp.nextToken() !== JsonToken.END_ARRAY) {
                    // The Modifier mapper is entered with the element's first token current, the
                    // same position this class's own parse expects.
                    val tracked = modifierMapper.parse(jp)
                    list.add(tracked)

                }
                instance.modifiers = list
            }
        } else if ("priceOverrideIndex" == fieldName) {
            instance.priceOverrideIndex = jp.valueAsInt
        } else if ("type" == fieldName) {
            instance.type = jp.getValueAsString(null)
        }
    }

    /**
     * Passing false lets a caller write these fields into an object it has already opened.
     */
    override fun serialize(obj: ModifierGroup, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // Null strings are left out, while the int fields below are always written.
        if (obj.displayName != null) {
            jgen.writeStringField("displayName", obj.displayName)
        }
        jgen.writeNumberField("maxAllowed", obj.maxAllowed)
        jgen.writeNumberField("maxModifierQtyAllowed", obj.maxModifierQtyAllowed)
        jgen.writeNumberField("minModifierQtyRequired", obj.minModifierQtyRequired)
        jgen.writeNumberField("minRequired", obj.minRequired)
        if (obj.modifierGroupId != null) {
            jgen.writeStringField("modifierGroupId", obj.modifierGroupId)
        }
        if (obj.modifierGroupTemplate != null) {
            jgen.writeStringField("modifierGroupTemplate", obj.modifierGroupTemplate)
        }
        val lista = obj.modifierIds
        if (lista != null) {
            jgen.writeFieldName("modifierIds")
            jgen.writeStartArray()
            for (localError in lista) {
                // Null entries are skipped, so the written array can be shorter than the list.
                if (localError != null) {
                    jgen.writeString(localError)
                }
            }
            jgen.writeEndArray()
        }
        val listb = obj.modifiers
        if (listb != null) {
            jgen.writeFieldName("modifiers")
            jgen.writeStartArray()
            for (mylist in listb) {
                if (mylist != null) {
                    // Each modifier is written as a complete object of its own.
                    modifierMapper.serialize(mylist, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        jgen.writeNumberField("priceOverrideIndex", obj.priceOverrideIndex)
        if (obj.type != null) {
            jgen.writeStringField("type", obj.type)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once and shared by every parse and serialize call.
         */
        private val modifierMapper = LoganSquare.mapperFor(Modifier::class.java)
    }
}
