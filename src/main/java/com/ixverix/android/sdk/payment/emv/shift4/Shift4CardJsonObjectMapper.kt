/*
 * Maps a Shift4Card to and from JSON under LoganSquare, delegating the balance, securityCode and
 * token sub-objects to the mappers LoganSquare holds for their classes. parse checks that the
 * parser sits on an object, then hands each field name and value to parseField until the closing
 * brace. serialize writes the same keys in alphabetical order, recursing into the nested mappers.
 * Unlike Shift4Card.toJson, it writes expirationDate even when zero and writes empty strings
 * rather than dropping them.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Shift4Card$$JsonObjectMapper` : JsonMapper<Shift4Card>() {
    override fun parse(jsonParser: JsonParser): Shift4Card? {
        var instance: Shift4Card? = Shift4Card()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }

        // A JSON null or other non-object value returns null rather than an empty card.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }

        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val key = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance as Shift4Card, key, jsonParser)
            // For nested objects the sub-mapper has already stopped on their closing brace, so
            // this skip does nothing; it only moves past objects or arrays under keys parseField
            // ignores.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Shift4Card, key: String, jsonParser: JsonParser) {
        if ("balance" == key) {
            // The nested mapper parses from the current START_OBJECT token and returns null when
            // the value is JSON null.
            instance.balance = balanceMapper.parse(jsonParser)
        } else if ("entryMode" == key) {
            instance.entryMode = jsonParser.getValueAsString(null)
        } else if ("expirationDate" == key) {
            instance.expirationDate = jsonParser.valueAsInt
        } else if ("levelResult" == key) {
            instance.levelResult = jsonParser.getValueAsString(null)
        } else if ("number" == key) {
            instance.number = jsonParser.getValueAsString(null)
        } else if ("present" == key) {
            // getValueAsString gives null for JSON null, objects and arrays; present and type then
            // keep their current values ("Y" and empty by default) because both are non-null
            // Strings.
            instance.present = jsonParser.getValueAsString(null) ?: instance.present
        } else if ("securityCode" == key) {
            instance.securityCode = securityCodeMapper.parse(jsonParser)
        } else if ("token" == key) {
            instance.token = tokenMapper.parse(jsonParser)
        } else if ("type" == key) {
            instance.type = jsonParser.getValueAsString(null) ?: instance.type
        }
    }

    override fun serialize(`object`: Shift4Card, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        if (`object`.balance != null) {
            generator.writeFieldName("balance")
            // The field name is written first, so the nested mapper must open and close its own
            // object.
            balanceMapper.serialize(`object`.balance, generator, true)
        }
        if (`object`.entryMode != null) {
            generator.writeStringField("entryMode", `object`.entryMode)
        }
        generator.writeNumberField("expirationDate", `object`.expirationDate)
        if (`object`.levelResult != null) {
            generator.writeStringField("levelResult", `object`.levelResult)
        }
        if (`object`.number != null) {
            generator.writeStringField("number", `object`.number)
        }
        if (`object`.present != null) {
            generator.writeStringField("present", `object`.present)
        }
        if (`object`.securityCode != null) {
            generator.writeFieldName("securityCode")
            securityCodeMapper.serialize(`object`.securityCode, generator, true)
        }
        if (`object`.token != null) {
            generator.writeFieldName("token")
            tokenMapper.serialize(`object`.token, generator, true)
        }
        if (`object`.type != null) {
            generator.writeStringField("type", `object`.type)
        }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }

    companion object {
        private val balanceMapper: JsonMapper<Shift4Balance?> =
            LoganSquare.mapperFor(Shift4Balance::class.java)
        private val securityCodeMapper: JsonMapper<Shift4SecurityCode?> =
            LoganSquare.mapperFor(Shift4SecurityCode::class.java)
        private val tokenMapper: JsonMapper<Shift4Token?> =
            LoganSquare.mapperFor(Shift4Token::class.java)
    }
}
