/*
 * Converts LoyaltyContentData to and from JSON as a LoganSquare mapper over the Jackson streaming
 * API. The nested "metadata" object is handed to a shared LoyaltyMetaData mapper in both
 * directions. parse routes each field of one object through parseField and skips any nested values
 * left unread. serialize writes the non-null properties and lets the caller decide whether the
 * enclosing braces are emitted.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `LoyaltyContentData$$JsonObjectMapper` : JsonMapper<LoyaltyContentData>() {

    @Throws(IOException::class)
    override fun parse(parser: JsonParser): LoyaltyContentData? {
        val instance = LoyaltyContentData()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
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

    @Throws(IOException::class)
    override fun parseField(instance: LoyaltyContentData, fieldName: String, parser: JsonParser) {
        if ("description" == fieldName) {
            instance.description = parser.getValueAsString(null)
        } else if ("metadata" == fieldName) {
            // The nested mapper starts on this value's START_OBJECT and returns on its END_OBJECT;
            // a non-object value, JSON null included, sets metaData to null.
            instance.metaData = loyaltyMetaDataMapper.parse(parser)
        } else if ("title" == fieldName) {
            instance.title = parser.getValueAsString(null)
        } else if ("contentType" == fieldName) {
            // The JSON key "contentType" fills the property type, and serialize writes it back
            // under the same key.
            instance.type = parser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: LoyaltyContentData, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        if (instance.description != null) {
            generator.writeStringField("description", instance.description)
        }
        if (instance.metaData != null) {
            generator.writeFieldName("metadata")
            // true is passed because writeFieldName leaves the generator expecting a value, so the
            // nested mapper must open and close its own object.
            loyaltyMetaDataMapper.serialize(instance.metaData, generator, true)
        }
        if (instance.title != null) {
            generator.writeStringField("title", instance.title)
        }
        if (instance.type != null) {
            generator.writeStringField("contentType", instance.type)
        }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }

    companion object {

        /**
         * Looked up once and shared by every instance of this mapper.
         */
        private val loyaltyMetaDataMapper = LoganSquare.mapperFor<LoyaltyMetaData>(LoyaltyMetaData::class.java)
    }
}
