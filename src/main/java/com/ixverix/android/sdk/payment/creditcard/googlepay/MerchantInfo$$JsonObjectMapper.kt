/*
 * Maps MerchantInfo to and from JSON for LoganSquare. parse reads one object into merchantId and
 * merchantName through parseField and ignores other keys. serialize writes whichever of the two is
 * non-null, with or without enclosing braces.
 */
package com.ixverix.android.sdk.payment.creditcard.googlepay

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `MerchantInfo$$JsonObjectMapper` : JsonMapper<MerchantInfo>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): MerchantInfo? {
        val instance = MerchantInfo()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A non-object input returns null rather than an empty MerchantInfo.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Each pass moves to a field name, then to its value. skipChildren after parseField jumps
        // over an object or array value, so the next pass starts at the following key.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: MerchantInfo, fieldName: String?, jp: JsonParser) {
        when (fieldName) {
            "merchantId" -> instance.merchantId = jp.getValueAsString(null)
            "merchantName" -> instance.merchantName = jp.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: MerchantInfo, jsonGenerator: JsonGenerator, includeStartAndEndObject: Boolean) {
        if (includeStartAndEndObject) {
            jsonGenerator.writeStartObject()
        }
        instance.merchantId?.let { jsonGenerator.writeStringField("merchantId", it) }
        instance.merchantName?.let { jsonGenerator.writeStringField("merchantName", it) }
        if (includeStartAndEndObject) {
            jsonGenerator.writeEndObject()
        }
    }
}
