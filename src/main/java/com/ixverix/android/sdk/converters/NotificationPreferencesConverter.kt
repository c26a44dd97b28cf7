/*
 * Bridges a NotificationPreferences field to its LoganSquare mapper, adding null handling around
 * parse and serialize.
 */
package com.ixverix.android.sdk.converters

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.ixverix.android.sdk.user.NotificationPreferences

/**
 * Reads and writes the nested notificationPreferences object through its mapper.
 */
class NotificationPreferencesConverter : TypeConverter<NotificationPreferences> {

    /**
     * Looked up on first use and kept for this converter's lifetime.
     */
    private val mapper: JsonMapper<NotificationPreferences> by lazy { LoganSquare.mapperFor(NotificationPreferences::class.java) }

    /**
     * A null parser gives null; otherwise the mapper reads from the parser's current position.
     */
    override fun parse(jsonParser: JsonParser?): NotificationPreferences? = jsonParser?.let { mapper.parse(it) }

    override fun serialize(preferences: NotificationPreferences?, fieldName: String?, writeFieldNameForObject: Boolean, jsonGenerator: JsonGenerator?) {
        jsonGenerator ?: return
        val hasName = writeFieldNameForObject && fieldName != null
        if (preferences == null) {
            // A null value is dropped where a field name would be written, and written as null
            // where none is, such as inside an array.
            if (!hasName) {
                jsonGenerator.writeNull()
            }
            return
        }
        if (hasName) {
            jsonGenerator.writeFieldName(fieldName)
        }
        // true makes the mapper write its own braces around the fields.
        mapper.serialize(preferences, jsonGenerator, true)
    }
}
