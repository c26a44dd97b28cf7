/*
 * Maps OrderPickupData's two beacon id lists to and from JSON, where their keys carry a default
 * prefix (defaultDriveThruBeaconIds, defaultInStoreBeaconIds). parse requires an object and routes
 * each key to parseField, and serialize writes each list as an array only when it is non-null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the "$$JsonObjectMapper" suffix on the model's class name.
class `OrderPickupData$$JsonObjectMapper` : JsonMapper<OrderPickupData>() {

    override fun parse(jp: JsonParser): OrderPickupData? {
        val instance = OrderPickupData()

        if (jp.currentToken == null) {
            jp.nextToken()
        }

        // A non-object input, including JSON null, returns null instead of an object with both
        // lists unset.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips the value of any unrecognised key that is an object or array; for the two
            // lists the parser is already on END_ARRAY, so nothing more is consumed.
            jp.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: OrderPickupData, fieldName: String?, jp: JsonParser?) {
        if ("defaultDriveThruBeaconIds" == fieldName) {
            // Only an array sets the list; any other value, such as null or a single string,
            // leaves it null, and elements that are JSON null become null entries.
            if (jp!!.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<String>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    val string = jp.getValueAsString(null)
                    list.add(string)
                }
                instance.driveThruBeaconIds = list
            } else {
                instance.driveThruBeaconIds = null
            }
        } else if ("defaultInStoreBeaconIds" == fieldName) {
            if (jp!!.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<String>()
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    val string = jp.getValueAsString(null)
                    list.add(string)
                }
                instance.inStoreBeaconIds = list
            } else {
                instance.inStoreBeaconIds = null
            }
        }
    }

    override fun serialize(obj: OrderPickupData, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        if (obj.driveThruBeaconIds != null) {
            jgen.writeFieldName("defaultDriveThruBeaconIds")
            jgen.writeStartArray()
            // Null ids are skipped, so ["a", null] parsed and written again comes out as ["a"].
            for (element: String? in obj.driveThruBeaconIds!!) {
                if (element != null) {
                    jgen.writeString(element)
                }
            }
            jgen.writeEndArray()
        }
        if (obj.inStoreBeaconIds != null) {
            jgen.writeFieldName("defaultInStoreBeaconIds")
            jgen.writeStartArray()
            for (element: String? in obj.inStoreBeaconIds!!) {
                if (element != null) {
                    jgen.writeString(element)
                }
            }
            jgen.writeEndArray()
        }

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
