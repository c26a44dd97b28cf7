/*
 * Converts LoyaltyTier to and from JSON as a LoganSquare mapper over the Jackson streaming API.
 * parse reads the fields of one object through parseField and skips nested values left unread.
 * serialize writes the non-null properties, optionally wrapped in braces.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `LoyaltyTier$$JsonObjectMapper` : JsonMapper<LoyaltyTier>() {

  @Throws(IOException::class)
  override fun parse(parser: JsonParser): LoyaltyTier? {
        val instance = LoyaltyTier()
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
    override fun parseField(instance: LoyaltyTier, fieldName: String, parser: JsonParser) {
        if ("badgeDefaultUrl" == fieldName) {
            // The JSON key "badgeDefaultUrl" fills badgeUrl; a JSON null leaves it null, while a
            // number is kept as its text.
            instance.badgeUrl = parser.getValueAsString(null)
        } else if ("name" == fieldName) {
            instance.name = parser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: LoyaltyTier, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        if (instance.badgeUrl != null) {
            generator.writeStringField("badgeDefaultUrl", instance.badgeUrl)
        }
        if (instance.name != null) {
            generator.writeStringField("name", instance.name)
        }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
