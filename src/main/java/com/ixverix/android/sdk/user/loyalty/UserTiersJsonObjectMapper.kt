/*
 * Converts UserTiers to and from JSON for LoganSquare, reading and writing its current and next
 * tiers as nested objects through one shared LoyaltyTier mapper. parse walks one JSON object field
 * by field and passes each name to parseField. serialize writes the non-null tiers in the order
 * current, then next.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare looks this mapper up by the "$$JsonObjectMapper" class name suffix
class `UserTiers$$JsonObjectMapper` : JsonMapper<UserTiers>() {
    companion object {
        private val loyaltyTierMapper = LoganSquare.mapperFor(LoyaltyTier::class.java)
    }

    override fun parse(parser: JsonParser): UserTiers? {
        val userTiers = UserTiers()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Anything but an object, including JSON null, is skipped and gives null rather than an
        // empty UserTiers.
        if (parser.currentToken == JsonToken.START_OBJECT) {
            while (parser.nextToken() !== JsonToken.END_OBJECT) {
                val fieldName = parser.currentName
                parser.nextToken()
                parseField(userTiers, fieldName, parser)
                // Skips objects or arrays under unknown names. After the tier mapper reads its
                // object, the current token is END_OBJECT, so nothing more is skipped.
                parser.skipChildren()
            }
        } else {
            parser.skipChildren()
            return null
        }
        return userTiers
    }

    override fun parseField(`object`: UserTiers, fieldName: String?, parser: JsonParser) {
        // Both keys use the same tier mapper, and an unknown key is ignored here and then skipped
        // by parse.
        if ("current" == fieldName) {
            `object`.current = loyaltyTierMapper.parse(parser)
        } else if ("next" == fieldName) {
            `object`.next = loyaltyTierMapper.parse(parser)
        }
    }

    /**
     * With writeStartAndEnd false, only the fields are written, for a caller that has opened the
     * enclosing object itself.
     */
    override fun serialize(`object`: UserTiers, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // A null tier is left out entirely rather than written as JSON null.
        if (`object`.current != null) {
            jsonGenerator.writeFieldName("current")
            loyaltyTierMapper.serialize(`object`.current!!, jsonGenerator, true)
        }
        if (`object`.next != null) {
            jsonGenerator.writeFieldName("next")
            loyaltyTierMapper.serialize(`object`.next!!, jsonGenerator, true)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
