package com.ixverix.android.sdk.converters

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * Base of the list converters: parses a JSON array of elements (or an object that wraps the array
 * under LIST_TYPE_DATA) through the element class's mapper, and writes the list back as an array.
 */
abstract class ListTypeConverter<E>(private val elementClass: Class<E>) : TypeConverter<List<E>> {

    private val mapper: JsonMapper<E> by lazy { LoganSquare.mapperFor(elementClass) }

    override fun parse(jsonParser: JsonParser?): MutableList<E>? {
        jsonParser ?: return null
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        return when (jsonParser.currentToken) {
            JsonToken.START_ARRAY -> parseArray(jsonParser)
            JsonToken.START_OBJECT -> {
                var list: MutableList<E>? = null
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    val fieldName = jsonParser.currentName
                    jsonParser.nextToken()
                    if (Constants.LIST_TYPE_DATA == fieldName && jsonParser.currentToken == JsonToken.START_ARRAY) {
                        list = parseArray(jsonParser)
                    } else {
                        jsonParser.skipChildren()
                    }
                }
                list
            }
            else -> {
                jsonParser.skipChildren()
                null
            }
        }
    }

    private fun parseArray(jsonParser: JsonParser): MutableList<E> {
        val list = ArrayList<E>()
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            mapper.parse(jsonParser)?.let { list.add(it) }
        }
        return list
    }

    override fun serialize(list: List<E>?, fieldName: String?, writeFieldNameForObject: Boolean, jsonGenerator: JsonGenerator?) {
        jsonGenerator ?: return
        if (list == null) {
            // Nothing is written for a missing list in an object; inside an array a null keeps the slot.
            if (!writeFieldNameForObject || fieldName == null) {
                jsonGenerator.writeNull()
            }
            return
        }
        if (writeFieldNameForObject && fieldName != null) {
            jsonGenerator.writeFieldName(fieldName)
        }
        jsonGenerator.writeStartArray()
        for (element in list) {
            if (element != null) {
                mapper.serialize(element, jsonGenerator, true)
            }
        }
        jsonGenerator.writeEndArray()
    }
}
