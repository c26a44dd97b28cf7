/*
 * Converts FavoriteOrderData to and from a JSON object with the keys bgImages, iconIamges and
 * names, following the LoganSquare JsonMapper contract. parse places the parser on each field's
 * value and delegates to parseField, which turns the two integer arrays into IntArrays and hands
 * the names object to the Names mapper. serialize writes each non-null field in turn. A null field
 * is left out entirely and reads back as null.
 */
package com.ixverix.android.sdk.settings.favoriteorders

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `FavoriteOrderData$$JsonObjectMapper` : JsonMapper<FavoriteOrderData>() {

    companion object {
        /**
         * Looked up once when the class is first used, then shared by every parse and serialize
         * call.
         */
        private val namesMapper = LoganSquare.mapperFor(Names::class.java)
    }


    override fun parse(jp: JsonParser): FavoriteOrderData? {
        val instance = FavoriteOrderData()

        if (jp.currentToken == null) {
            jp.nextToken()
        }

        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // Arguments are evaluated left to right, so the field name is read before nextToken
            // moves the parser onto the value.
            parseField(instance, jp.currentName, jp.nextToken().let { jp })
            jp.skipChildren()
        }

        return instance
    }


    override fun parseField(instance: FavoriteOrderData, fieldName: String?, jp: JsonParser) {
        // Unknown keys fall through without effect, and parse then skips their value.
        when (fieldName) {
            "bgImages" -> when (jp.currentToken) {
                // Ints are gathered into a list first because the length is only known at
                // END_ARRAY. For example [3, 7] becomes an IntArray of size 2, [] gives an empty
                // array rather than null, and any non-array value, including JSON null, sets the
                // field to null.
                JsonToken.START_ARRAY -> mutableListOf<Int>().let { ids ->
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        ids.add(jp.valueAsInt)
                    }

                    instance.backgroundIds = IntArray(ids.size).apply {
                        ids.forEachIndexed { index, value ->
                            this[index] = value
                        }
                    }
                }

                else -> instance.backgroundIds = null
            }

            "iconIamges" -> when (jp.currentToken) {
                // Same conversion as for bgImages, stored in iconIds.
                JsonToken.START_ARRAY -> mutableListOf<Int>().let { ids ->
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        ids.add(jp.valueAsInt)
                    }

                    instance.iconIds = IntArray(ids.size).apply {
                        ids.forEachIndexed { index, value ->
                            this[index] = value
                        }
                    }
                }

                else -> instance.iconIds = null
            }

            "names" -> instance.names = namesMapper.parse(jp)
        }
    }


    override fun serialize(
        `object`: FavoriteOrderData,
        jgen: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        `object`.also { data ->
            data.backgroundIds?.also { backgroundIds ->
                jgen.writeFieldName("bgImages")
                jgen.writeStartArray()
                backgroundIds.forEach { jgen.writeNumber(it) }
                jgen.writeEndArray()
            }
            data.iconIds?.also { iconIds ->
                jgen.writeFieldName("iconIamges")
                jgen.writeStartArray()
                iconIds.forEach { jgen.writeNumber(it) }
                jgen.writeEndArray()
            }
            data.names?.also { names ->
                jgen.writeFieldName("names")
                // The Names mapper is asked to write its own braces, so the nested value is a
                // complete object after the field name.
                namesMapper.serialize(names, jgen, true)
            }
        }

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
