/*
 * Maps PickupTime objects to and from JSON for LoganSquare, with one shared DateTimeTypeConverter
 * handling both time fields. parse requires an object, sends each value to parseField and skips
 * any unread nested content. serialize writes isAvailable and then the two times through the
 * converter, adding braces only when writeStartAndEnd is true.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `PickupTime$$JsonObjectMapper` : JsonMapper<PickupTime>() {
    /**
     * One converter instance per mapper, used for reading and writing both deliveryTime and
     * pickupTime.
     */
    protected val dateTimeTypeConverter: DateTimeTypeConverter = DateTimeTypeConverter()

    public override fun parse(jp: JsonParser): PickupTime? {
        val instance = PickupTime()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    public override fun parseField(instance: PickupTime, fieldName: String?, jp: JsonParser) {
        if ("isAvailable".equals(fieldName)) {
            // The JSON key is isAvailable; a JSON null or non-boolean value reads as false.
            instance.available = jp.getValueAsBoolean()
        }
        else if ("deliveryTime".equals(fieldName)) {
            instance.deliveryTime = dateTimeTypeConverter.parse(jp)
        }
        else if ("pickupTime".equals(fieldName)) {
            instance.pickupTime = dateTimeTypeConverter.parse(jp)
        }
    }

    public override fun serialize(instance: PickupTime, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        jgen.writeBooleanField("isAvailable", instance.available)
        // The true argument tells the converter to write the field name itself before the value.
        dateTimeTypeConverter.serialize(instance.deliveryTime, "deliveryTime", true, jgen)
        dateTimeTypeConverter.serialize(instance.pickupTime, "pickupTime", true, jgen)
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
