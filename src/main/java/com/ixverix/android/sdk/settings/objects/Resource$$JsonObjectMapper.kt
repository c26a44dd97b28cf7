/*
 * Maps a Resource to and from a JSON object with the string fields key and value, using a Jackson
 * streaming parser and generator. parse loops over the field names and passes each value to
 * parseField. serialize leaves out any field that is null.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Resource$$JsonObjectMapper` : JsonMapper<Resource>() {

    override fun parse(jsonParser: JsonParser): Resource? {
        val instance = Resource()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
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

    override fun parseField(instance: Resource, fieldName: String?, jsonParser: JsonParser) {
        // Any other key is ignored; a non-string scalar such as true is kept as the text "true".
        when (fieldName) {
            "key" -> instance.key = jsonParser.getValueAsString(null)
            "value" -> instance.value = jsonParser.getValueAsString(null)
        }
    }

    /**
     * With writeStartAndEnd false only the fields are written, for a caller that has already
     * opened the object.
     */
    override fun serialize(`object`: Resource, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.key?.let { jsonGenerator.writeStringField("key", it) }
        `object`.value?.let { jsonGenerator.writeStringField("value", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
