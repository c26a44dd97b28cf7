package com.ixverix.android.sdk.converters

import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Server date-times in DATE_FORMAT, read and written as UTC. Trailing text after the seconds
 * (fractions, a zone letter) is ignored; text that doesn't parse gives null.
 */
open class DateTimeTypeConverter : TypeConverter<Date> {

    // A new formatter per call, as SimpleDateFormat is not thread-safe.
    protected open fun dateFormat(): DateFormat {
        val format = SimpleDateFormat(Constants.DATE_FORMAT, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format
    }

    override fun parse(jsonParser: JsonParser?): Date? {
        jsonParser ?: return null
        if (jsonParser.currentToken == JsonToken.VALUE_NULL) {
            return null
        }
        val text = jsonParser.getValueAsString(null)
        if (text.isNullOrEmpty()) {
            return null
        }
        return try {
            dateFormat().parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    override fun serialize(date: Date?, fieldName: String?, writeFieldNameForObject: Boolean, jsonGenerator: JsonGenerator?) {
        jsonGenerator ?: return
        val hasName = writeFieldNameForObject && fieldName != null
        if (date == null) {
            // A missing date is left out of an object, and written as null inside an array.
            if (!hasName) {
                jsonGenerator.writeNull()
            }
            return
        }
        val text = dateFormat().format(date)
        if (hasName) {
            jsonGenerator.writeStringField(fieldName, text)
        } else {
            jsonGenerator.writeString(text)
        }
    }
}
