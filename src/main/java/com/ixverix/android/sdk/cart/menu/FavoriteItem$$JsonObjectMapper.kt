/*
 * Reads and writes FavoriteItem JSON with Jackson's streaming parser and generator, in the form of
 * a LoganSquare mapper. parse walks one object and hands each field to parseField, which fills the
 * item and passes each entry of the modifiers array to the Modifier mapper. serialize writes the
 * same six keys back, writing the nested modifiers through that same mapper.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `FavoriteItem$$JsonObjectMapper` : JsonMapper<FavoriteItem>() {
    companion object {
        /**
         * The Modifier mapper is looked up once and shared by parse and serialize.
         */
        private val modifierMapper = LoganSquare.mapperFor(Modifier::class.java)
    }

    override fun parse(jsonParser: JsonParser): FavoriteItem? {
        val instance = FavoriteItem()
        // A fresh parser has no current token yet, so the first one is read; a caller that has
        // already advanced is left where it is.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            // Any value that isn't an object, such as null or an array, is skipped whole and
            // yields null.
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            // This step moves from the field name onto its value before parseField reads it.
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // This skips any object or array value that parseField left unread, such as one under
            // an unknown key or a modifiers value that isn't an array, so the loop resumes at the
            // next field name; on a scalar it does nothing.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: FavoriteItem, fieldName: String?, jsonParser: JsonParser) {
        // Unknown keys are ignored. getValueAsString(null) gives null for JSON null or non-scalar
        // values, and valueAsDouble gives 0.0 where price can't be read as a number.
        when (fieldName) {
            "id" -> instance.id = jsonParser.getValueAsString(null)
            "menuItemId" -> instance.menuItemId = jsonParser.getValueAsString(null)
            "itemDescription" -> instance.itemDescription = jsonParser.getValueAsString(null)
            "price" -> instance.price = jsonParser.valueAsDouble
            "specialInstructions" -> instance.specialInstructions = jsonParser.getValueAsString(null)
            "modifiers" -> instance.modifiers = if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<Modifier>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Entries that parse to null, such as JSON null or non-objects, are dropped,
                    // so the list can be shorter than the array.
                    modifierMapper.parse(jsonParser)?.let { list.add(it) }
                }
                list
            } else null
        }
    }

    override fun serialize(`object`: FavoriteItem, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // When writeStartAndEnd is false, a caller can put these fields into an object it has
        // already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Null fields are left out rather than written as null; price is always written, as 0.0
        // when it was never set.
        `object`.id?.let { jsonGenerator.writeStringField("id", it) }
        `object`.menuItemId?.let { jsonGenerator.writeStringField("menuItemId", it) }
        `object`.itemDescription?.let { jsonGenerator.writeStringField("itemDescription", it) }
        jsonGenerator.writeNumberField("price", `object`.price)
        `object`.specialInstructions?.let { jsonGenerator.writeStringField("specialInstructions", it) }
        `object`.modifiers?.let { list ->
            jsonGenerator.writeFieldName("modifiers")
            jsonGenerator.writeStartArray()
            // Each modifier is written as a complete object of its own.
            list.forEach { modifierMapper.serialize(it, jsonGenerator, true) }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
