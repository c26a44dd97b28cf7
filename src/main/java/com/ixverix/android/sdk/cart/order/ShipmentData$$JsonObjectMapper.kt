/*
 * Reads and writes ShipmentData JSON through the LoganSquare streaming API: parse walks one object
 * and hands each key to parseField, which fills the model, while serialize writes the non-null
 * fields back. The nested address goes both ways through the Address mapper kept in the companion
 * object.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.user.Address
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `ShipmentData$$JsonObjectMapper` : JsonMapper<ShipmentData>() {
    companion object {
        /**
         * Looked up once for the class and shared by every parse and serialize call.
         */
        private val addressMapper = LoganSquare.mapperFor(Address::class.java)
    }

    override fun parse(jsonParser: JsonParser): ShipmentData? {
        val instance = ShipmentData()
        // A fresh parser starts before its first token, so it is advanced once; a parser already
        // on the value, as inside a parent object, is read from there.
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
            // Steps over an object or array still at its start, such as one under an unknown key,
            // so the loop resumes at the next field name; scalars are left as they are.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: ShipmentData, fieldName: String?, jsonParser: JsonParser) {
        when (fieldName) {
            "address" -> instance.address = addressMapper.parse(jsonParser)
            "instructions" -> instance.instructions = jsonParser.getValueAsString(null)
            "methodName" -> instance.methodName = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: ShipmentData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Null fields are left out rather than written as null.
        `object`.address?.let {
            jsonGenerator.writeFieldName("address")
            addressMapper.serialize(it, jsonGenerator, true)
        }
        `object`.instructions?.let { jsonGenerator.writeStringField("instructions", it) }
        `object`.methodName?.let { jsonGenerator.writeStringField("methodName", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
