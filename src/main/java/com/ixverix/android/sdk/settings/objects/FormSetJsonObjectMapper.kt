/*
 * Reads and writes a FormSet whose data array holds Form objects, handled by the shared Form
 * mapper, plus a paging value kept as a string. parse walks the outer object's fields, and
 * parseField builds the form list one element at a time. serialize writes the list as a data array
 * of complete Form objects, followed by paging.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `FormSet$$JsonObjectMapper` : JsonMapper<FormSet>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): FormSet? {

        val instance = FormSet()
        if (jp.currentToken == null) {
            jp.nextToken()
        }

        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            var fieldName = jp.currentName
            jp.nextToken()

            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: FormSet, fieldName: String, jp: JsonParser) {
        when {
            "data" == fieldName -> {
                // A data value that is not an array, such as JSON null, sets forms to null instead
                // of an empty list. An empty array [] gives an empty list.
                if (jp.currentToken == JsonToken.START_ARRAY) {
                    var collection = ArrayList<Form>()
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(FORM_OBJECT_MAPPER.parse(jp))
                    }
                    instance.forms = collection
                } else {
                    instance.forms = null
                }
            }
            "paging" == fieldName -> instance.paging = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(formSet: FormSet, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        var data = formSet.forms
        if (data != null) {
            jgen.writeFieldName("data")
            jgen.writeStartArray()

            for (dataElement in data) {
                if (dataElement != null) {
                    FORM_OBJECT_MAPPER.serialize(dataElement, jgen, true)
                }
            }
            jgen.writeEndArray()
        }

        // paging is read with getValueAsString(null), so an object or array under that key is
        // stored as null and is then left out here.
        if (formSet.paging != null) {
            jgen.writeStringField("paging", formSet.paging)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    companion object {
        private val FORM_OBJECT_MAPPER = LoganSquare.mapperFor(Form::class.java)
    }
}
