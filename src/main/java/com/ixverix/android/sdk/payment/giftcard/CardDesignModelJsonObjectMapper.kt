/*
 * Maps CardDesignModel to and from JSON, where the JSON key "url" corresponds to the art property.
 * parse checks for an object and loops over its keys through parseField. serialize writes the keys
 * back using the same url/id/name names, leaving out null strings.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `CardDesignModel$$JsonObjectMapper` : JsonMapper<CardDesignModel>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): CardDesignModel? {
        val instance = CardDesignModel()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // A non-object value returns null rather than an empty model.
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips the contents of unrecognized objects or arrays.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: CardDesignModel, fieldName: String?, jp: JsonParser) {
        // The JSON key is "url", but the value lands in art; renaming either side breaks the round
        // trip.
        if ("url".equals(fieldName)) {
            instance.art = jp.getValueAsString(null)
        } else if ("id".equals(fieldName)) {
            // A numeric string id is parsed, and null or unparseable text becomes 0.
            instance.id = jp.getValueAsInt()
        } else if ("name".equals(fieldName)) {
            instance.name = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(obj: CardDesignModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (obj.art != null) {
            // Writes art back under the JSON name "url" so serialized output matches what parse
            // expects.
            jsonGenerator.writeStringField("url", obj.art)
        }
        // id is written unconditionally, even when it was absent from the source JSON.
        jsonGenerator.writeNumberField("id", obj.id)
        if (obj.name != null) {
            jsonGenerator.writeStringField("name", obj.name)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
