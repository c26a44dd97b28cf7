/*
 * Maps MenuItemDaySchedule to and from JSON for LoganSquare: parse steps through one object,
 * passing each key and its value token to parseField, and serialize writes day, startTime and
 * endTime, leaving out any that are null.
 */
package com.ixverix.android.sdk.cart.menu

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `MenuItemDaySchedule$$JsonObjectMapper` : JsonMapper<MenuItemDaySchedule>() {
    override fun parse(jsonParser: JsonParser): MenuItemDaySchedule? {
        val instance = MenuItemDaySchedule()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Any value that is not an object, such as an array or a JSON null, is skipped whole and
        // yields null instead of a schedule.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: MenuItemDaySchedule, fieldName: String?, jsonParser: JsonParser) {
        // getValueAsString turns a number into text, so 900 becomes "900", while null, objects and
        // arrays give null.
        when (fieldName) {
            "day" -> instance.day = jsonParser.getValueAsString(null)
            "startTime" -> instance.startTime = jsonParser.getValueAsString(null)
            "endTime" -> instance.endTime = jsonParser.getValueAsString(null)
        }
    }

    /**
     * Pass writeStartAndEnd false to write these fields into an object the caller has already
     * opened.
     */
    override fun serialize(`object`: MenuItemDaySchedule, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.day?.let { jsonGenerator.writeStringField("day", it) }
        `object`.startTime?.let { jsonGenerator.writeStringField("startTime", it) }
        `object`.endTime?.let { jsonGenerator.writeStringField("endTime", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
