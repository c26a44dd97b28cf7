/*
 * Maps MerchantData, three string fields for a merchant's name, token and type, to and from JSON
 * for LoganSquare. parse checks for an object, then loops over its fields and lets parseField
 * store the recognised ones; serialize mirrors that and writes each field only when it is set.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `MerchantData$$JsonObjectMapper` : JsonMapper<MerchantData>() {
    override fun parse(parser: JsonParser): MerchantData? {

        val instance = MerchantData()
        if (parser.currentToken == null) {
            parser.nextToken()
        }

        // A non-object value, such as a JSON null, returns null instead of an instance with all
        // fields null.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            // Advances from the key to its value before dispatch.
            parser.nextToken()

            parseField(instance, fieldName, parser)
            // Skips an object or array value that parseField left unread, so the next nextToken is
            // a field name or END_OBJECT.
            parser.skipChildren()
        }

        return instance
    }

    override fun parseField(instance: MerchantData, fieldName: String?, parser: JsonParser) {
        // Unrecognised keys fall through the when and are passed over by skipChildren in parse, so
        // extra fields are tolerated.
        when {
            "merchantName" == fieldName -> instance.merchantName = parser.getValueAsString(null)
            "merchantToken" == fieldName -> instance.merchantToken = parser.getValueAsString(null)
            "merchantType" == fieldName -> instance.merchantType = parser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: MerchantData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Keys come out in the fixed order merchantName, merchantToken, merchantType, whatever
        // order they were read in.
        if (`object`.merchantName != null) {
            jsonGenerator.writeStringField("merchantName", `object`.merchantName)
        }
        if (`object`.merchantToken != null) {
            jsonGenerator.writeStringField("merchantToken", `object`.merchantToken)
        }
        if (`object`.merchantType != null) {
            jsonGenerator.writeStringField("merchantType", `object`.merchantType)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

}
