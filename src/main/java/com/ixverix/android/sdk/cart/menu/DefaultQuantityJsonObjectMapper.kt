/*
 * Reads and writes DefaultQuantity as a JSON object with two int fields, "quantity" and
 * "defaultQuantityKey". parse moves the parser onto the object start and walks each name/value
 * pair. For each pair, it hands the value to parseField and then skips any nested content.
 * serialize writes both fields, with or without the surrounding braces.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

/**
 * Specific mapping class for getting the quantity objects
 */
class `DefaultQuantity$$JsonObjectMapper` : JsonMapper<DefaultQuantity>() {
    @Throws(IOException::class)
    override fun parse(parser: JsonParser): DefaultQuantity? {
        val quantity = DefaultQuantity()
        // A fresh parser has no current token, so it is advanced once to reach the first value.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // A value that is not an object, such as an array, is skipped whole and yields null.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(quantity, fieldName, parser)
            // This skips the rest of an object or array value, so unknown structured fields do not
            // derail the field loop.
            parser.skipChildren()
        }
        return quantity
    }

    @Throws(IOException::class)
    override fun parseField(instance: DefaultQuantity?, fieldName: String?, parser: JsonParser) {
        // Unknown names are ignored. Jackson's valueAsInt gives 0 for values that are not numbers.
        when (fieldName) {
            "quantity" -> instance!!.defaultQuantity = parser.valueAsInt
            "defaultQuantityKey" -> instance!!.defaultQuantityKey = parser.valueAsInt
        }
    }

    @Throws(IOException::class)
    override fun serialize(defaultQuantity: DefaultQuantity?, generator: JsonGenerator, writeStartAndEndObject: Boolean) {
        // False when these two fields are being written into an object that the caller has already
        // opened.
        if (writeStartAndEndObject) {
            generator.writeStartObject()
        }

        generator.writeNumberField("quantity", defaultQuantity!!.defaultQuantity)
        generator.writeNumberField("defaultQuantityKey", defaultQuantity.defaultQuantityKey)

        if (writeStartAndEndObject) {
            generator.writeEndObject()
        }
    }
}
