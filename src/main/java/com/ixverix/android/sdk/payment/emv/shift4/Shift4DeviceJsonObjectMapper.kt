/*
 * Moves a Shift4Device between JSON and its four string properties: the three prompt settings and
 * terminalId. parse positions the parser on an object, then pairs each field name with its value
 * and passes both to parseField, skipping over anything nested it does not read. serialize writes
 * only the properties that are not null, so a device with just terminalId set becomes
 * {"terminalId":"..."} when writeStartAndEnd is true.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Shift4Device$$JsonObjectMapper` : JsonMapper<Shift4Device>() {
    override fun parse(jsonParser: JsonParser): Shift4Device? {
        var instance: Shift4Device? = Shift4Device()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }

        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            // Returns null for JSON null or any other non-object value.
            return null
        }

        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val key = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance as Shift4Device, key, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Shift4Device, key: String, jsonParser: JsonParser) {
        if ("promptCardSecurityCode" == key) {
            // getValueAsString(null) stores null for JSON null, objects or arrays, and the text of
            // numbers or booleans as a string.
            instance.promptCardSecurityCode = jsonParser.getValueAsString(null)
        } else if ("promptPostalCode" == key) {
            instance.promptPostalCode = jsonParser.getValueAsString(null)
        } else if ("promptStreetNumber" == key) {
            instance.promptStreetNumber = jsonParser.getValueAsString(null)
        } else if ("terminalId" == key) {
            instance.terminalId = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: Shift4Device, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        // With writeStartAndEnd false the fields are written into an object the caller has already
        // opened.
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        if (`object`.promptCardSecurityCode != null) {
            generator.writeStringField("promptCardSecurityCode", `object`.promptCardSecurityCode)
        }
        if (`object`.promptPostalCode != null) {
            generator.writeStringField("promptPostalCode", `object`.promptPostalCode)
        }
        if (`object`.promptStreetNumber != null) {
            generator.writeStringField("promptStreetNumber", `object`.promptStreetNumber)
        }
        if (`object`.terminalId != null) {
            generator.writeStringField("terminalId", `object`.terminalId)
        }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
