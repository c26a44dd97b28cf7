/*
 * Reads and writes a MaintenanceInfo object whose only recognized key, data, holds an array of
 * MaintenanceData entries handled by the shared MaintenanceData mapper. parse walks the outer
 * object, parseField builds the list, and serialize writes it back as a data array of complete
 * objects. Any other key is read past and dropped.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `MaintenanceInfo$$JsonObjectMapper` : JsonMapper<MaintenanceInfo>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): MaintenanceInfo? {

        val instance = MaintenanceInfo()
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
            // For an ignored key whose value is an object or array, skipChildren moves past it.
            // After a data array, the reader already sits on END_ARRAY, so this call does nothing.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: MaintenanceInfo, fieldName: String, jp: JsonParser) {
        when {
            "data" == fieldName -> {
                // A data value that is not an array, such as null, sets maintenanceData to null.
                // An empty array gives an empty list.
                if (jp.currentToken == JsonToken.START_ARRAY) {
                    val collection = java.util.ArrayList<MaintenanceData>()
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(MAINTENANCE_DATA_MAPPER.parse(jp))
                    }
                    instance.maintenanceData = collection
                } else {
                    instance.maintenanceData = null
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun serialize(maintenanceInfo: MaintenanceInfo, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        val maintenanceDatas = maintenanceInfo.maintenanceData
        if (maintenanceDatas != null) {
            jgen.writeFieldName("data")
            jgen.writeStartArray()

            // Null entries are skipped, so a list of three with one null is written as a
            // two-element array.
            for (maintenanceData in maintenanceDatas) {
                if (maintenanceData != null) {
                    MAINTENANCE_DATA_MAPPER.serialize(maintenanceData, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    companion object {
        private val MAINTENANCE_DATA_MAPPER = LoganSquare.mapperFor(MaintenanceData::class.java)
    }
}
