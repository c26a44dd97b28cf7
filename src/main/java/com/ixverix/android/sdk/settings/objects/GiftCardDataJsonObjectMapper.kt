/*
 * Converts GiftCardData to and from JSON: an availableDesigns array, whose items go through the
 * shared AvailableDesigns mapper, and an enabled flag. parse checks for an object and sends each
 * field to parseField, which builds the list or reads the flag. serialize writes the list only
 * when it is not null, and always writes enabled.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `GiftCardData$$JsonObjectMapper` : JsonMapper<GiftCardData>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): GiftCardData? {
        val instance = GiftCardData()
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
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: GiftCardData, fieldName: String, jp: JsonParser) {
        when {
            "availableDesigns" == fieldName -> {
                // Each turn hands the reader, sitting on an element's first token, to the design
                // mapper and appends its result. A value that is not an array sets the list to
                // null.
                if (jp.currentToken == JsonToken.START_ARRAY) {
                    val collection = ArrayList<AvailableDesigns>()
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(AVAILABLE_DESIGNS_MAPPER.parse(jp))
                    }
                    instance.availableDesigns = collection
                } else {
                    instance.availableDesigns = null
                }
            }
            "enabled" == fieldName -> instance.enabled = jp.valueAsBoolean
        }
    }

    @Throws(IOException::class)
    override fun serialize(giftCardData: GiftCardData, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        val availableDesigns = giftCardData.availableDesigns
        if (availableDesigns != null) {
            jgen.writeFieldName("availableDesigns")
            jgen.writeStartArray()

            // Null entries are skipped, and each remaining design is written with its own braces
            // because writeStartAndEnd is true.
            for (designs in availableDesigns) {
                if (designs != null) {
                    AVAILABLE_DESIGNS_MAPPER.serialize(designs, jgen, true)
                }
            }
            jgen.writeEndArray()
        }

        // enabled is written even when false. On parse, valueAsBoolean reads any value it cannot
        // treat as true as false.
        jgen.writeBooleanField("enabled", giftCardData.enabled)
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    companion object {
        private val AVAILABLE_DESIGNS_MAPPER = LoganSquare.mapperFor(AvailableDesigns::class.java)
    }
}
