/*
 * Reads and writes DMAData as JSON with Jackson's streaming API: parse checks for an opening
 * object, loops over its fields, lets parseField fill the three properties and skips any value
 * parseField leaves unread.
 */
package com.ixverix.android.sdk.services

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DMAData$$JsonObjectMapper` : JsonMapper<DMAData>() {
    override fun parse(jsonParser: JsonParser): DMAData? {
        val instance = DMAData()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(data: DMAData?, fieldName: String?, jsonParser: JsonParser) {
        if ("dmaCode" == fieldName) {
            data!!.dmaCode = jsonParser.getValueAsString(null)
        } else if ("mobileMonitoringEnabled" == fieldName) {
            // valueAsBoolean is true for JSON true, a nonzero integer or the string "true", and
            // false for anything else, including null.
            data!!.mobileMonitoringEnabled = jsonParser.valueAsBoolean
        } else if ("mobileMonitoringPercentage" == fieldName) {
            // JSON null keeps the percentage null. Other values go through valueAsInt, which
            // truncates 12.7 to 12, parses "25" to 25 and gives 0 for text that is not a number.
            data!!.mobileMonitoringPercentage = if (jsonParser.currentToken != JsonToken.VALUE_NULL) Integer.valueOf(jsonParser.valueAsInt) else null
        }
    }

    override fun serialize(data: DMAData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (data.dmaCode != null) {
            jsonGenerator.writeStringField("dmaCode", data.dmaCode)
        }
        // Written on every call, even when false, unlike the nullable fields around it.
        jsonGenerator.writeBooleanField("mobileMonitoringEnabled", data.mobileMonitoringEnabled)
        if (data.mobileMonitoringPercentage != null) {
            jsonGenerator.writeNumberField("mobileMonitoringPercentage", data.mobileMonitoringPercentage!!)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
