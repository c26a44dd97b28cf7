/*
 * Converts StoreCoordinates to and from a JSON object of three numbers with Jackson's streaming
 * parser and generator. parse walks the object's fields, passes each value to parseField and skips
 * any nested structure afterwards. serialize writes distance, latitude and longitude in that
 * order.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `StoreCoordinates$$JsonObjectMapper` : JsonMapper<StoreCoordinates>() {

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): StoreCoordinates? {
        val instance = StoreCoordinates()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A non-object value, JSON null included, is skipped and yields null.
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

    @Throws(IOException::class)
    override fun parseField(instance: StoreCoordinates, fieldName: String?, jp: JsonParser) {
        // valueAsDouble yields 0.0 for JSON null or a non-numeric value and parses numeric
        // strings, so "12.5" becomes 12.5.
        when (fieldName) {
            "distance" -> instance.distance = jp.valueAsDouble
            "latitude" -> instance.latitude = jp.valueAsDouble
            "longitude" -> instance.longitude = jp.valueAsDouble
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: StoreCoordinates, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // All three numbers are always written, so coordinates that were never set come out as
        // 0.0.
        jgen.writeNumberField("distance", `object`.distance)
        jgen.writeNumberField("latitude", `object`.latitude)
        jgen.writeNumberField("longitude", `object`.longitude)
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
