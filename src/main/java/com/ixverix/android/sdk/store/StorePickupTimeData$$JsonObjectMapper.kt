/*
 * Converts StorePickupTimeData to and from JSON for LoganSquare using Jackson's streaming parser
 * and generator. parse walks the object's fields and hands each one to parseField, which reads the
 * two timestamps through one shared DateTimeTypeConverter and the pickupTimes array through the
 * PickupTime mapper. serialize writes the same three keys back.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `StorePickupTimeData$$JsonObjectMapper` : JsonMapper<StorePickupTimeData>() {
    override fun parse(jp: JsonParser): StorePickupTimeData? {
        val `instance`: StorePickupTimeData = StorePickupTimeData()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // A non-object value, such as a JSON null, is skipped whole and gives null instead of an
        // empty instance.
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Each pass reads a field name, steps to its value and dispatches it. skipChildren then
        // passes over any object or array value that parseField ignored, so the next nextToken
        // lands on a field name or the closing brace.
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName: String? = jp.getCurrentName()
            jp.nextToken()
            parseField(`instance`, fieldName, jp)
            jp.skipChildren()
        }
        return `instance`
    }

    override fun parseField(instance: StorePickupTimeData, fieldName: String?, jp: JsonParser?) {
        if ("earliestDeliveryTime".equals(fieldName)) {
            instance.earliestDeliveryTime = dateTimeConverter.parse(jp)
        } else if ("earliestPickupTime".equals(fieldName)) {
            instance.earliestPickupTime = dateTimeConverter.parse(jp)
        } else if ("pickupTimes".equals(fieldName)) {
            // A value that is not an array, such as null, clears the list. Inside an array, each
            // element is handed to the PickupTime mapper in turn.
            if (jp!!.getCurrentToken() === JsonToken.START_ARRAY) {
                val list: MutableList<PickupTime?> = ArrayList<PickupTime?>()
                while (jp.nextToken() !== JsonToken.END_ARRAY) {
                    list.add(pickupTimeMapper.parse(jp))
                }
                instance.pickupTimes = list
            } else {
                instance.pickupTimes = null
            }
        }
    }

    override fun serialize(`object`: StorePickupTimeData, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        dateTimeConverter.serialize(`object`.earliestDeliveryTime, "earliestDeliveryTime", true, jgen)

        dateTimeConverter.serialize(`object`.earliestPickupTime, "earliestPickupTime", true, jgen)

        val lstobj: List<PickupTime?>? = `object`.pickupTimes
        // A null list leaves the key out, and null entries are dropped, so a list [a, null] is
        // written as [a].
        if (lstobj != null) {
            jgen.writeFieldName("pickupTimes")
            jgen.writeStartArray()

            for (pickupTimesObject: PickupTime? in lstobj) {
                if (pickupTimesObject != null) {
                    pickupTimeMapper.serialize(pickupTimesObject, jgen, true)
                }
            }

            jgen.writeEndArray()
        }

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    companion object {
        protected val dateTimeConverter: DateTimeTypeConverter = DateTimeTypeConverter()
        private val pickupTimeMapper: JsonMapper<PickupTime> =
            LoganSquare.mapperFor<PickupTime>(PickupTime::class.java)
    }
}
