/*
 * Maps PromoModule, which has no fields, to and from JSON. parse accepts any object and reads it
 * through to its closing brace, and serialize writes only the braces.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `PromoModule$$JsonObjectMapper` : JsonMapper<PromoModule>() {

    override fun parse(jsonParser: JsonParser): PromoModule? {
        val instance = PromoModule()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            // A value that is not an object, such as null or an array, gives null instead of an
            // instance, and an array is skipped whole.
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

    override fun parseField(instance: PromoModule, fieldName: String?, jsonParser: JsonParser) {
        // PromoModule keeps no fields, so parse skips every value.
    }

    override fun serialize(`object`: PromoModule, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // With writeStartAndEnd false, nothing is written at all.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
