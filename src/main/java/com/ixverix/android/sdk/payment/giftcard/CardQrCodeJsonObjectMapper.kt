/*
 * Maps CardQrCode to and from a JSON object whose six keys, including the dimensions and offsets,
 * are all held as strings. parse checks for an opening brace and sends each key through
 * parseField. serialize writes back only the non-null properties, under the same key names, in a
 * fixed order.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `CardQrCode$$JsonObjectMapper` : JsonMapper<CardQrCode>() {
    
    override fun parse(jp: JsonParser): CardQrCode? {
        val instance = CardQrCode()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            // An array or scalar value yields null, after skipChildren has consumed any array.
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Consumes the full value of an unknown nested key so the loop stays at this object's
            // level.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * Every value goes through getValueAsString, so a numeric width of 120 is stored as "120", and
     * JSON null, objects or arrays store null.
     */
    override fun parseField(instance: CardQrCode, fieldName: String?, jp: JsonParser) {
        if ("color" == fieldName) {
            instance.color = jp.getValueAsString(null)
        } else if ("height" == fieldName) {
            instance.height = jp.getValueAsString(null)
        } else if ("imageUrl" == fieldName) {
            instance.imageUrl = jp.getValueAsString(null)
        } else if ("width" == fieldName) {
            // Because width is stored as text, it is written back as a JSON string, so a numeric
            // 120 in the input round-trips as "120".
            instance.width = jp.getValueAsString(null)
        } else if ("xOffset" == fieldName) {
            instance.xOffset = jp.getValueAsString(null)
        } else if ("yOffset" == fieldName) {
            instance.yOffset = jp.getValueAsString(null)
        }
    }

    /**
     * Null properties are skipped one by one, so an empty CardQrCode serializes to just the
     * braces, or to nothing at all when writeStartAndEnd is false.
     */
    override fun serialize(obj: CardQrCode, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (obj.color != null) {
            jsonGenerator.writeStringField("color", obj.color)
        }
        if (obj.height != null) {
            jsonGenerator.writeStringField("height", obj.height)
        }
        if (obj.imageUrl != null) {
            jsonGenerator.writeStringField("imageUrl", obj.imageUrl)
        }
        if (obj.width != null) {
            jsonGenerator.writeStringField("width", obj.width)
        }
        if (obj.xOffset != null) {
            jsonGenerator.writeStringField("xOffset", obj.xOffset)
        }
        if (obj.yOffset != null) {
            jsonGenerator.writeStringField("yOffset", obj.yOffset)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
