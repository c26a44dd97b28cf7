/*
 * Converts card expirations between a month and year object and a Date. parse collects the two
 * numbers from one object and builds a Calendar from them; serialize takes month and year from the
 * Date in the same default zone, so a value parse made writes back the same pair.
 */
package com.ixverix.android.sdk.converters

import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.util.Calendar
import java.util.Date

/**
 * Card expirations, sent as {"month": 1..12, "year": yyyy}. The Date is the last moment of that
 * month in the device's zone, so a card stays valid through its expiry month.
 */
class ExpirationTypeConverter : TypeConverter<Date> {

    override fun parse(jsonParser: JsonParser?): Date? {
        jsonParser ?: return null
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        var month = 0
        var year = 0
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            when (fieldName) {
                // getValueAsInt(0) turns null or text that isn't a number into 0, which the range
                // check then rejects.
                Constants.MONTH -> month = jsonParser.getValueAsInt(0)
                Constants.YEAR -> year = jsonParser.getValueAsInt(0)
                else -> jsonParser.skipChildren()
            }
        }
        // A missing key stays 0, so an object without month or year gives null, as does month 13.
        if (month !in 1..12 || year <= 0) {
            return null
        }
        val calendar = Calendar.getInstance()
        // clear zeroes every field, milliseconds included, which getInstance would otherwise keep
        // from the current time.
        calendar.clear()
        calendar.set(year, month - 1, 1)
        // The month is set before its length is asked: month 4 gives day 30, and month 2 gives 29
        // in a leap year and 28 otherwise.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        return calendar.time
    }

    override fun serialize(date: Date?, fieldName: String?, writeFieldNameForObject: Boolean, jsonGenerator: JsonGenerator?) {
        jsonGenerator ?: return
        val hasName = writeFieldNameForObject && fieldName != null
        if (date == null) {
            if (!hasName) {
                jsonGenerator.writeNull()
            }
            return
        }
        val calendar = Calendar.getInstance()
        calendar.time = date
        if (hasName) {
            jsonGenerator.writeFieldName(fieldName)
        }
        jsonGenerator.writeStartObject()
        // Calendar.MONTH counts from 0, so 1 is added, the reverse of month - 1 in parse.
        jsonGenerator.writeNumberField(Constants.MONTH, calendar.get(Calendar.MONTH) + 1)
        jsonGenerator.writeNumberField(Constants.YEAR, calendar.get(Calendar.YEAR))
        jsonGenerator.writeEndObject()
    }
}
