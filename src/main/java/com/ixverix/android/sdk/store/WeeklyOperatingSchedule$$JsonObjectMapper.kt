/*
 * Converts WeeklyOperatingSchedule to and from JSON as one nested object per weekday plus a
 * boolean breakfast-closed flag for each day. parse walks the object's fields, and parseField
 * routes each day key to a single shared StoreDailySchedule mapper and each flag to a boolean
 * read. serialize emits the same fourteen keys in alphabetical order of day name.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `WeeklyOperatingSchedule$$JsonObjectMapper` : JsonMapper<WeeklyOperatingSchedule>() {
    
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): WeeklyOperatingSchedule? {
        val `instance`: WeeklyOperatingSchedule = WeeklyOperatingSchedule()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Non-object input, including a JSON null, is skipped whole and produces null rather than
        // an empty schedule.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Every field is handled as name, then value, then skipChildren. Object or array values
        // that parseField does not consume, such as those under unknown keys, are skipped in full
        // before the next name is read.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName: String? = jp.currentName
            jp.nextToken()
            parseField(`instance`, fieldName, jp)
            jp.skipChildren()
        }
        return `instance`
    }

    /**
     * Unknown keys match no branch and are ignored. A flag value that Jackson cannot read as a
     * boolean is stored as false.
     */
    override fun parseField(instance: WeeklyOperatingSchedule, fieldName: String?, jp: JsonParser?) {
        if ("friday".equals(fieldName)) {
            instance.friday = storeDailyScheduleMapper.parse(jp)
        } else if ("fridayBreakfastClosed".equals(fieldName)) {
            instance.fridayBreakfastClosed = jp!!.valueAsBoolean
        } else if ("monday".equals(fieldName)) {
            instance.monday = storeDailyScheduleMapper.parse(jp)
        } else if ("mondayBreakfastClosed".equals(fieldName)) {
            instance.mondayBreakfastClosed = jp!!.valueAsBoolean
        } else if ("saturday".equals(fieldName)) {
            instance.saturday = storeDailyScheduleMapper.parse(jp)
        } else if ("saturdayBreakfastClosed".equals(fieldName)) {
            instance.saturdayBreakfastClosed = jp!!.valueAsBoolean
        } else if ("sunday".equals(fieldName)) {
            instance.sunday = storeDailyScheduleMapper.parse(jp)
        } else if ("sundayBreakfastClosed".equals(fieldName)) {
            instance.sundayBreakfastClosed = jp!!.valueAsBoolean
        } else if ("thursday".equals(fieldName)) {
            instance.thursday = storeDailyScheduleMapper.parse(jp)
        } else if ("thursdayBreakfastClosed".equals(fieldName)) {
            instance.thursdayBreakfastClosed = jp!!.valueAsBoolean
        } else if ("tuesday".equals(fieldName)) {
            instance.tuesday = storeDailyScheduleMapper.parse(jp)
        } else if ("tuesdayBreakfastClosed".equals(fieldName)) {
            instance.tuesdayBreakfastClosed = jp!!.valueAsBoolean
        } else if ("wednesday".equals(fieldName)) {
            instance.wednesday = storeDailyScheduleMapper.parse(jp)
        } else if ("wednesdayBreakfastClosed".equals(fieldName)) {
            instance.wednesdayBreakfastClosed = jp!!.valueAsBoolean
        }
    }

    override fun serialize(`object`: WeeklyOperatingSchedule, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        // A null day is left out of the output, but its flag on the following line is still
        // written, so a day with no schedule keeps its breakfast-closed value on a round trip.
        if (`object`.friday != null) {
            jgen.writeFieldName("friday")
            // The nested mapper writes its own braces, because only the field name has been
            // written here.
            storeDailyScheduleMapper.serialize(`object`.friday, jgen, true)
        }

        // Flags are primitive booleans and are always written, as false when never set.
        jgen.writeBooleanField("fridayBreakfastClosed", `object`.fridayBreakfastClosed)

        if (`object`.monday != null) {
            jgen.writeFieldName("monday")
            storeDailyScheduleMapper.serialize(`object`.monday, jgen, true)
        }

        jgen.writeBooleanField("mondayBreakfastClosed", `object`.mondayBreakfastClosed)

        if (`object`.saturday != null) {
            jgen.writeFieldName("saturday")
            storeDailyScheduleMapper.serialize(`object`.saturday, jgen, true)
        }

        jgen.writeBooleanField("saturdayBreakfastClosed", `object`.saturdayBreakfastClosed)

        if (`object`.sunday != null) {
            jgen.writeFieldName("sunday")
            storeDailyScheduleMapper.serialize(`object`.sunday, jgen, true)
        }

        jgen.writeBooleanField("sundayBreakfastClosed", `object`.sundayBreakfastClosed)

        if (`object`.thursday != null) {
            jgen.writeFieldName("thursday")
            storeDailyScheduleMapper.serialize(`object`.thursday, jgen, true)
        }

        jgen.writeBooleanField("thursdayBreakfastClosed", `object`.thursdayBreakfastClosed)

        if (`object`.tuesday != null) {
            jgen.writeFieldName("tuesday")
            storeDailyScheduleMapper.serialize(`object`.tuesday, jgen, true)
        }

        jgen.writeBooleanField("tuesdayBreakfastClosed", `object`.tuesdayBreakfastClosed)

        if (`object`.wednesday != null) {
            jgen.writeFieldName("wednesday")
            storeDailyScheduleMapper.serialize(`object`.wednesday, jgen, true)
        }

        jgen.writeBooleanField("wednesdayBreakfastClosed", `object`.wednesdayBreakfastClosed)

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    /**
     * One StoreDailySchedule mapper, looked up once when the class is initialised, serves all
     * seven days and every instance.
     */
    companion object {
        private val storeDailyScheduleMapper: JsonMapper<StoreDailySchedule> = LoganSquare.mapperFor(
            StoreDailySchedule::class.java)
    }
}
