/*
 * Converts Names to and from a JSON object holding categories and nicknames arrays, following the
 * LoganSquare JsonMapper contract. The element types are interfaces, so each element is read and
 * written through a TypeConverter that LoganSquare supplies for that interface. The converters are
 * looked up on first use and kept in the companion object, so all mapper instances share them.
 * parse and parseField walk the fields the same way the other mappers here do, and serialize omits
 * any null array.
 */
package com.ixverix.android.sdk.settings.favoriteorders

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.ixverix.android.sdk.settings.favoriteorders.interfaces.CategoryInterface
import com.ixverix.android.sdk.settings.favoriteorders.interfaces.NicknameInterface
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Names$$JsonObjectMapper` : JsonMapper<Names>() {

    companion object {
        /**
         * Convert {@link com.ixverix.android.sdk.settings.favoriteorders.interfaces.CategoryInterface} objects.
         */
        private var categoryInterfaceConverter: TypeConverter<CategoryInterface>? = null

        /**
         * Convert {@link com.ixverix.android.sdk.settings.favoriteorders.interfaces.NicknameInterface} objects.
         */
        private var nicknameInterfaceConverter: TypeConverter<NicknameInterface>? = null


        /**
         * Fetches the converter from LoganSquare on the first call and returns the cached one
         * afterwards.
         */
        private val getCategoryInterfaceConverter: TypeConverter<CategoryInterface>
            get() {
                if (categoryInterfaceConverter == null) {
                    categoryInterfaceConverter =
                        LoganSquare.typeConverterFor(CategoryInterface::class.java)
                }

                return categoryInterfaceConverter!!
            }

        /**
         * Same caching as the category converter, applied to nicknames.
         */
        private val getNicknameInterfaceConverter: TypeConverter<NicknameInterface>
            get() {
                if (nicknameInterfaceConverter == null) {
                    nicknameInterfaceConverter =
                        LoganSquare.typeConverterFor(NicknameInterface::class.java)
                }

                return nicknameInterfaceConverter!!
            }
    }


    override fun parse(jp: JsonParser): Names? {
        val instance = Names()

        if (jp.currentToken == null) {
            jp.nextToken()
        }

        // A non-object value, such as JSON null, is skipped and gives null instead of an empty
        // Names.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // The name is read before nextToken moves onto the value; skipChildren then passes
            // over the value of any key other than the two arrays.
            parseField(instance, jp.currentName, jp.nextToken().let { jp })
            jp.skipChildren()
        }

        return instance
    }


    override fun parseField(instance: Names, fieldName: String?, jp: JsonParser) {
        when (fieldName) {
            "categories" -> when (jp.currentToken) {
                // Each element is handed to the converter with the parser on its first token. The
                // converter has to consume the whole element so the loop's nextToken reaches the
                // next element or END_ARRAY. A non-array value, including null, sets categories to
                // null, and [] gives an empty array.
                JsonToken.START_ARRAY -> mutableListOf<CategoryInterface>().let { categories ->
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        categories.add(getCategoryInterfaceConverter.parse(jp))
                    }

                    instance.categories = categories.toTypedArray()
                }

                else -> instance.categories = null
            }

            "nicknames" -> when (jp.currentToken) {
                // Nicknames are read the same way as categories, through the nickname converter.
                JsonToken.START_ARRAY -> mutableListOf<NicknameInterface>().let { nicknames ->
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        nicknames.add(getNicknameInterfaceConverter.parse(jp))
                    }

                    instance.nicknames = nicknames.toTypedArray()
                }

                else -> instance.nicknames = null
            }
        }
    }


    override fun serialize(`object`: Names, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        `object`.also { names ->
            names.categories?.also { categories ->
                jgen.writeFieldName("categories")
                jgen.writeStartArray()
                // Null entries are skipped, so [a, null, b] is written as two elements. A null
                // field name with false makes the converter write each element as a bare array
                // value without a key.
                categories.forEach { if (it != null) getCategoryInterfaceConverter.serialize(it, null, false, jgen) }
                jgen.writeEndArray()
            }
            names.nicknames?.also { nicknames ->
                jgen.writeFieldName("nicknames")
                jgen.writeStartArray()
                // Nicknames follow the same rules: null entries are dropped and the rest are
                // written as bare array values.
                nicknames.forEach { if (it != null) getNicknameInterfaceConverter.serialize(it, null, false, jgen) }
                jgen.writeEndArray()
            }
        }

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
