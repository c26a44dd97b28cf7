/*
 * Converts StoreDailySchedule objects to and from JSON for LoganSquare, passing each entry of the
 * openCloseItems array to the StoreOperatingHours mapper. parse requires an object, passes each
 * field's value to parseField and then skips anything left unread; parseField walks the array
 * itself, element by element. serialize mirrors parseField key for key and omits null strings and
 * a null list. It always writes the three booleans and adds braces only when writeStartAndEnd is
 * true.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `StoreDailySchedule$$JsonObjectMapper` : JsonMapper<StoreDailySchedule>() {
    /**
     * Looked up once when this mapper is built and reused for every element in both directions.
     */
    private val storeOperatingHoursMapper: JsonMapper<StoreOperatingHours> = LoganSquare.mapperFor(StoreOperatingHours::class.java)

    public override fun parse(jp: JsonParser): StoreDailySchedule? {
        val instance = StoreDailySchedule()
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
            // After openCloseItems the parser already sits on END_ARRAY, which skipChildren leaves
            // alone; for a nested value that parseField ignores, it skips to the matching close.
            jp.skipChildren()
        }
        return instance
    }

    public override fun parseField(instance: StoreDailySchedule, fieldName: String?, jp: JsonParser) {
        // JSON names and property names differ here: close maps to closeTime, open to openTime and
        // isOpen to the boolean open, so renaming a key means changing serialize too.
        if ("close".equals(fieldName)) {
            instance.closeTime = jp.getValueAsString(null)
        }
        else if ("closeTimeHH".equals(fieldName)) {
            instance.closeTimeHH = jp.getValueAsString(null)
        }
        else if ("closesAfterMidnight".equals(fieldName)) {
            instance.closesAfterMidnight = jp.getValueAsBoolean()
        }
        else if ("isCurrentDay".equals(fieldName)) {
            instance.currentDay = jp.getValueAsBoolean()
        }
        else if ("displayHours".equals(fieldName)) {
            instance.displayHours = jp.getValueAsString(null)
        }
        else if ("isOpen".equals(fieldName)) {
            instance.open = jp.getValueAsBoolean()
        }
        else if ("open".equals(fieldName)) {
            instance.openTime = jp.getValueAsString(null)
        }
        else if ("openTimeHH".equals(fieldName)) {
            instance.openTimeHH = jp.getValueAsString(null)
        }
        else if ("openCloseItems".equals(fieldName)) {

            val list: ArrayList<StoreOperatingHours>?
            if (jp.getCurrentToken() === JsonToken.START_ARRAY) {
                list = ArrayList<StoreOperatingHours>()
                while (jp.nextToken() !== JsonToken.END_ARRAY) {
                    // Each element is parsed from its own start token. An element that is not an
                    // object, such as null, comes back as null and is still added, so [{...},
                    // null] yields a list of two.
                    val item = storeOperatingHoursMapper.parse(jp)
                    list.add(item)
                }
            }
            else {
                list = null
            }
            instance.operatingHours = list
        }
        else if ("status".equals(fieldName)) {
            instance.status = jp.getValueAsString(null)
        }
    }

    public override fun serialize(instance: StoreDailySchedule, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (instance.closeTime != null) {
            jgen.writeStringField("close", instance.closeTime)
        }
        if (instance.closeTimeHH != null) {
            jgen.writeStringField("closeTimeHH", instance.closeTimeHH)
        }
        jgen.writeBooleanField("closesAfterMidnight", instance.closesAfterMidnight)
        jgen.writeBooleanField("isCurrentDay", instance.currentDay)
        if (instance.displayHours != null) {
            jgen.writeStringField("displayHours", instance.displayHours)
        }
        jgen.writeBooleanField("isOpen", instance.open)
        if (instance.openTime != null) {
            jgen.writeStringField("open", instance.openTime)
        }
        if (instance.openTimeHH != null) {
            jgen.writeStringField("openTimeHH", instance.openTimeHH)
        }
        val lstOperatingHours = instance.operatingHours
        if (lstOperatingHours != null) {
            jgen.writeFieldName("openCloseItems")
            jgen.writeStartArray()
            for (operatingHours in lstOperatingHours) {
                // Null entries are dropped on output, so that two-entry list is written back as a
                // one-element array.
                if (operatingHours != null) {
                    storeOperatingHoursMapper.serialize(operatingHours, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (instance.status != null) {
            jgen.writeStringField("status", instance.status)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
