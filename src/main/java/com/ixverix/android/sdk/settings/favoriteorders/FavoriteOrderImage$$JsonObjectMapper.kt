/*
 * Maps FavoriteOrderImage to and from a JSON object with an integer id and the strings label and
 * url. It follows the same parse, parseField and serialize steps as the other mappers here.
 */
package com.ixverix.android.sdk.settings.favoriteorders

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `FavoriteOrderImage$$JsonObjectMapper` : JsonMapper<FavoriteOrderImage>() {

    override fun parse(jsonParser: JsonParser): FavoriteOrderImage? {
        val instance = FavoriteOrderImage()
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

    override fun parseField(instance: FavoriteOrderImage, fieldName: String?, jsonParser: JsonParser) {
        when (fieldName) {
            "id" -> instance.id = jsonParser.valueAsInt
            "label" -> instance.label = jsonParser.getValueAsString(null)
            "url" -> instance.url = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: FavoriteOrderImage, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // id is always written, so an image whose id was never set goes out as 0, while label and
        // url are left out when null.
        jsonGenerator.writeNumberField("id", `object`.id)
        `object`.label?.let { jsonGenerator.writeStringField("label", it) }
        `object`.url?.let { jsonGenerator.writeStringField("url", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
