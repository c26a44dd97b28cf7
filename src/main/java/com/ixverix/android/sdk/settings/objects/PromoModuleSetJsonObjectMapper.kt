/*
 * Maps PromoModuleSet to and from JSON: a data array of PromoModule objects, each handled by the
 * PromoModule mapper, plus a paging value kept as a string. parse accepts only an object and
 * routes each key to parseField, and serialize leaves out either property when it is null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the "$$JsonObjectMapper" suffix on the model's class name.
class `PromoModuleSet$$JsonObjectMapper` : JsonMapper<PromoModuleSet>() {
    override fun parse(jp: JsonParser): PromoModuleSet? {
        val instance = PromoModuleSet()

        if (jp.currentToken == null) {
            jp.nextToken()
        }

        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: PromoModuleSet, fieldName: String?, jp: JsonParser?) {
        if ("data" == fieldName) {
            // A non-array data value leaves data null; for an array, whatever the PromoModule
            // mapper returns for each element, null included, is added to the list.
            if (jp!!.currentToken == JsonToken.START_ARRAY) {
                val list =
                    ArrayList<PromoModule>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    val arrayItem =
                        promoModuleMapper.parse(jp)
                    list.add(arrayItem)
                }
                instance.data = list
            } else {
                instance.data = null
            }
        } else if ("paging" == fieldName) {
            // paging is read as text; if the value is an object, getValueAsString yields null and
            // parse then skips the object's contents.
            instance.paging = jp!!.getValueAsString(null)
        }
    }

    override fun serialize(obj: PromoModuleSet, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        if (obj.data != null) {
            jgen.writeFieldName("data")
            jgen.writeStartArray()
            // Null modules are skipped, so the written array can be shorter than the list.
            for (element: PromoModule? in obj.data!!) {
                if (element != null) {
                    promoModuleMapper.serialize(element, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (obj.paging != null) {
            jgen.writeStringField("paging", obj.paging)
        }

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once from LoganSquare when the companion initialises and reused by both parse
         * and serialize.
         */
        private val promoModuleMapper =
            LoganSquare.mapperFor(PromoModule::class.java)
    }
}
