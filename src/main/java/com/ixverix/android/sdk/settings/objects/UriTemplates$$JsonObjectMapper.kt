/*
 * Reads and writes UriTemplates, five string properties, as JSON. Several JSON keys differ from
 * the property names: groupOrder_Join, loyalty_Enroll and payAtTable_directLookup map to
 * properties ending in Template. parse walks one object and passes each key to parseField.
 * serialize writes the same keys back for the properties that are not null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * LoganSquare mapper for [UriTemplates]; LoganSquare finds it by its class name.
 */
class `UriTemplates$$JsonObjectMapper` : JsonMapper<UriTemplates>() {

    override fun parse(jp: JsonParser): UriTemplates? {
        val uriTemplates = UriTemplates()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A value that is not an object gives null; for an array, skipChildren first moves to its
        // end.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(uriTemplates, fieldName, jp)
            // Nested objects or arrays under any key, known or not, are skipped here, so the next
            // loop step reads the following key.
            jp.skipChildren()
        }
        return uriTemplates
    }

    override fun parseField(uriTemplates: UriTemplates, fieldName: String?, jp: JsonParser) {
        // Keys are matched case-sensitively, so "groupOrder_join" is ignored and the property
        // keeps its default.
        if ("groupOrder_Join" == fieldName) {
            uriTemplates.groupOrderJoinTemplate = jp.getValueAsString(null)
        } else if ("loyalty_Enroll" == fieldName) {
            uriTemplates.loyaltyEnrollTemplate = jp.getValueAsString(null)
        } else if ("orderAheadAtTable" == fieldName) {
            uriTemplates.orderAheadAtTable = jp.getValueAsString(null)
        } else if ("orderAtTable" == fieldName) {
            uriTemplates.orderAtTable = jp.getValueAsString(null)
        } else if ("payAtTable_directLookup" == fieldName) {
            uriTemplates.payAtTableDirectLookupTemplate = jp.getValueAsString(null)
        }
    }

    override fun serialize(uriTemplates: UriTemplates, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // The underscored key names are written exactly as parseField expects them, so a parsed
        // object is written back under the same keys.
        if (uriTemplates.groupOrderJoinTemplate != null) {
            jgen.writeStringField("groupOrder_Join", uriTemplates.groupOrderJoinTemplate)
        }
        if (uriTemplates.loyaltyEnrollTemplate != null) {
            jgen.writeStringField("loyalty_Enroll", uriTemplates.loyaltyEnrollTemplate)
        }
        if (uriTemplates.orderAheadAtTable != null) {
            jgen.writeStringField("orderAheadAtTable", uriTemplates.orderAheadAtTable)
        }
        if (uriTemplates.orderAtTable != null) {
            jgen.writeStringField("orderAtTable", uriTemplates.orderAtTable)
        }
        if (uriTemplates.payAtTableDirectLookupTemplate != null) {
            jgen.writeStringField("payAtTable_directLookup", uriTemplates.payAtTableDirectLookupTemplate)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
