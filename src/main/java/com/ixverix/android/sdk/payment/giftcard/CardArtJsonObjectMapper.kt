/*
 * Converts CardArt to and from JSON with LoganSquare on Jackson's streaming parser and generator.
 * parse checks that it is at an object, then hands each key/value pair to parseField, which maps
 * keys to properties; the key "giftCardArtId" fills id. Nested qrCode and images values go to the
 * mappers held in the companion. serialize writes the same keys back and leaves out null optional
 * fields, so a parse of its output restores the same values.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.data.Image
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `CardArt$$JsonObjectMapper` : JsonMapper<CardArt>() {

    companion object {

        /**
         * Both mappers are looked up once and shared by every instance of this mapper.
         */
        private val cardQrCodeMapper = LoganSquare.mapperFor(CardQrCode::class.java)
        private val imageMapper = LoganSquare.mapperFor(Image::class.java)
    }

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): CardArt? {
        val instance = CardArt()
        // At the start of a fresh stream no token is current yet, so the parser advances once
        // before checking for the opening brace.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Input that is not an object, such as a JSON null or an array, is skipped as a whole and
        // yields null instead of an empty CardArt.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            // The current token is a field name here; the next call moves onto its value, which
            // parseField reads.
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // If parseField left an object or array unread, for example under an unknown key, this
            // skips the rest of it. The loop's next token is then the following field name. Scalar
            // values are not affected.
            jsonParser.skipChildren()
        }
        return instance
    }

    /**
     * Keys are matched exactly and case-sensitively, and unknown keys are ignored.
     */
    override fun parseField(instance: CardArt, fieldName: String?, jsonParser: JsonParser) {
        when {
            "displayName" == fieldName -> instance.displayName = jsonParser.getValueAsString(null)
            "giftCardArtId" == fieldName -> instance.id = jsonParser.valueAsInt
            "imageUrl" == fieldName -> instance.imageUrl = jsonParser.getValueAsString(null)
            "images" == fieldName -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // Each element is handed to imageMapper.parse until the closing bracket. Any value
                // that is not an array, including JSON null, sets images to null.
                val collection = ArrayList<Image>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(imageMapper.parse(jsonParser))
                }
                instance.images = collection
            } else {
                instance.images = null
            }
            "name" == fieldName -> instance.name = jsonParser.getValueAsString(null)
            "qrCode" == fieldName -> instance.qrCode = cardQrCodeMapper.parse(jsonParser)
            "thumbUrl" == fieldName -> instance.thumbUrl = jsonParser.getValueAsString(null)
            "thumbUrl3x" == fieldName -> instance.thumbUrl3x = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(cardArt: CardArt, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (cardArt.displayName != null) {
            jsonGenerator.writeStringField("displayName", cardArt.displayName)
        }
        // id is always written, even when it is 0, because it is a non-null Int.
        jsonGenerator.writeNumberField("giftCardArtId", cardArt.id)
        if (cardArt.imageUrl != null) {
            jsonGenerator.writeStringField("imageUrl", cardArt.imageUrl)
        }
        val images = cardArt.images
        if (images != null) {
            jsonGenerator.writeFieldName("images")
            jsonGenerator.writeStartArray()
            for (image in images) {
                // Null entries are skipped, so the written array can be shorter than the list.
                if (image != null) {
                    imageMapper.serialize(image, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (cardArt.name != null) {
            jsonGenerator.writeStringField("name", cardArt.name)
        }
        if (cardArt.qrCode != null) {
            jsonGenerator.writeFieldName("qrCode")
            // The QR code is written as a nested object that carries its own braces.
            cardQrCodeMapper.serialize(cardArt.qrCode!!, jsonGenerator, true)
        }
        if (cardArt.thumbUrl != null) {
            jsonGenerator.writeStringField("thumbUrl", cardArt.thumbUrl)
        }
        val thumbUrl3x = cardArt.thumbUrl3x
        if (null != thumbUrl3x) {
            jsonGenerator.writeStringField("thumbUrl3x", thumbUrl3x)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
