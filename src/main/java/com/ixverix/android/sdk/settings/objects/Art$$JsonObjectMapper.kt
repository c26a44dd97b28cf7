/*
 * Converts Art gift card artwork to and from JSON as a LoganSquare JsonMapper. parse requires an
 * opening object and feeds each field's value to parseField, which sets the matching property and
 * ignores unknown names. serialize writes the same names back. The images list and the single
 * qrCode object are handed to nested Image and QrCode mappers, which are kept in the companion so
 * every call reuses them.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.data.Image
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException
import java.util.ArrayList

class `Art$$JsonObjectMapper` : JsonMapper<Art>() {

    companion object {
        private val qrCodeMapper = LoganSquare.mapperFor(QrCode::class.java)
        private val imageMapper = LoganSquare.mapperFor(Image::class.java)
    }

    @Throws(IOException::class)
    override fun parse(parser: com.fasterxml.jackson.core.JsonParser): Art? {
        val instance = Art()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // A non-object value, JSON null included, is skipped and gives null instead of an empty
        // Art.
        if (parser.currentToken !== JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(obj: Art?, fieldName: String?, parser: com.fasterxml.jackson.core.JsonParser) {
        if ("displayName" == fieldName) {
            obj!!.displayName = parser.getValueAsString(null)
        } else if ("giftCardArtId" == fieldName) {
            // A missing id keeps its default of 0. An unreadable one also becomes 0, because
            // getValueAsInt returns 0 when it can't convert the value.
            obj!!.giftCardArtId = parser.valueAsInt
        } else if ("imageUrl" == fieldName) {
            obj!!.imageUrl = parser.getValueAsString(null)
        } else if ("imageUrl3x" == fieldName) {
            obj!!.imageUrl3x = parser.getValueAsString(null)
        } else if ("images" == fieldName) {
            // A non-array value such as null sets images to null, while an empty array gives an
            // empty list.
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection = ArrayList<com.ixverix.android.sdk.data.Image>()
                while (parser.nextToken() !== JsonToken.END_ARRAY) {
                    collection.add(imageMapper.parse(parser))
                }
                obj!!.images = collection
            } else {
                obj!!.images = null
            }
        } else if ("name" == fieldName) {
            obj!!.name = parser.getValueAsString(null)
        } else if ("qrCode" == fieldName) {
            obj!!.qrCode = qrCodeMapper.parse(parser)
        } else if ("thumbUrl" == fieldName) {
            obj!!.thumbUrl = parser.getValueAsString(null)
        }
    }

    override fun serialize(obj: Art?, generator: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        if (obj!!.displayName != null) {
            generator.writeStringField("displayName", obj.displayName)
        }
        // giftCardArtId is always written, 0 included. Every other property is written only when
        // it is non-null.
        generator.writeNumberField("giftCardArtId", obj.giftCardArtId)
        if (obj.imageUrl != null) {
            generator.writeStringField("imageUrl", obj.imageUrl)
        }
        if (obj.imageUrl3x != null) {
            generator.writeStringField("imageUrl3x", obj.imageUrl3x)
        }
        if (obj.images != null) {
            generator.writeFieldName("images")
            generator.writeStartArray()

            for (lObject in obj.images!!) {
                // Null entries are skipped, so they are lost in a round trip.
                if (lObject != null) {
                    imageMapper.serialize(lObject, generator, true)
                }
            }

            generator.writeEndArray()
        }
        if (obj.name != null) {
            generator.writeStringField("name", obj.name)
        }
        if (obj.qrCode != null) {
            generator.writeFieldName("qrCode")
            // true is passed because the field name was written here by hand, so the nested mapper
            // must write the object's own braces.
            qrCodeMapper.serialize(obj.qrCode, generator, true)
        }
        if (obj.thumbUrl != null) {
            generator.writeStringField("thumbUrl", obj.thumbUrl)
        }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
