/*
 * Reads and writes DmaResponse as JSON with Jackson's streaming API, where parse loops over an
 * object's fields and parseField fills distance, dma and storeId. The nested dma object is handed
 * to the DMAData mapper held in the companion object, both when reading and when writing, so its
 * fields follow that mapper's rules.
 */
package com.ixverix.android.sdk.services

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DmaResponse$$JsonObjectMapper` : JsonMapper<DmaResponse>() {
    override fun parse(jsonParser: JsonParser): DmaResponse? {
        val instance = DmaResponse()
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

    override fun parseField(dmaResponse: DmaResponse?, fieldName: String?, jsonParser: JsonParser) {
        if ("distance" == fieldName) {
            // JSON null keeps distance null. Other values go through valueAsDouble, so "3.5" gives
            // 3.5 and unparseable text gives 0.0.
            dmaResponse!!.distance = if (jsonParser.currentToken != JsonToken.VALUE_NULL) java.lang.Double.valueOf(jsonParser.valueAsDouble) else null
        } else if ("dma" == fieldName) {
            // The nested parse starts on the value's first token, and a JSON null there makes it
            // return null. It stops on the closing brace, so the skipChildren in parse has nothing
            // left to skip.
            dmaResponse!!.dma = COM_CARDFREE_ANDROID_SDK_SERVICES_DMADATA__JSONOBJECTMAPPER.parse(jsonParser)
        } else if ("storeId" == fieldName) {
            dmaResponse!!.storeId = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(dmaResponse: DmaResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (dmaResponse.distance != null) {
            jsonGenerator.writeNumberField("distance", dmaResponse.distance!!.toDouble())
        }
        if (dmaResponse.dma != null) {
            jsonGenerator.writeFieldName("dma")
            // Passing true makes the nested mapper write the braces of the dma object itself.
            COM_CARDFREE_ANDROID_SDK_SERVICES_DMADATA__JSONOBJECTMAPPER.serialize(dmaResponse.dma, jsonGenerator, true)
        }
        if (dmaResponse.storeId != null) {
            jsonGenerator.writeStringField("storeId", dmaResponse.storeId)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val COM_CARDFREE_ANDROID_SDK_SERVICES_DMADATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(DMAData::class.java)
    }
}
