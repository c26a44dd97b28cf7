/*
 * Reads and writes one Google Pay allowed-payment-method entry: a JSON object with nested
 * "parameters" and "tokenizationSpecification" objects and a string "type". The two nested objects
 * are delegated to the GooglePayParameters and Tokenization mappers held in the companion object.
 * parse loops over the fields through parseField, and serialize writes back only the fields that
 * are non-null.
 */
package com.ixverix.android.sdk.payment.creditcard.googlepay

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * This class is responsible for mapping between [AllowedPaymentMethods] objects and JSON strings.
 */
class `AllowedPaymentMethods$$JsonObjectMapper` : JsonMapper<AllowedPaymentMethods>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): AllowedPaymentMethods? {
        val instance = AllowedPaymentMethods()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Any value that is not an object gives null instead of an empty AllowedPaymentMethods.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // After a nested mapper returns, the parser sits on that object's END_OBJECT and this
            // call does nothing; it matters only for ignored keys that hold containers.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: AllowedPaymentMethods, fieldName: String?, jp: JsonParser) {
        // JSON keys differ from property names here: "parameters" fills googlePayParameters and
        // "tokenizationSpecification" fills tokenization, so both sides of each pair have to
        // change together.
        if ("parameters" == fieldName) {
            instance.googlePayParameters = paymentMethodsParametersMapper.parse(jp)
        } else if ("tokenizationSpecification" == fieldName) {
            instance.tokenization = tokenizationMapper.parse(jp)
        } else if ("type" == fieldName) {
            // getValueAsString(null) gives null for a JSON null, object or array, and the text
            // form for other scalars, so a number 5 is stored as "5".
            instance.setType(jp.getValueAsString(null))
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        instance: AllowedPaymentMethods,
        jsonGenerator: JsonGenerator,
        includeStartAndEndObject: Boolean
    ) {
        if (includeStartAndEndObject) {
            jsonGenerator.writeStartObject()
        }
        // A null nested value is left out entirely rather than written as JSON null, so a missing
        // key stays missing after a round trip.
        if (instance.googlePayParameters != null) {
            jsonGenerator.writeFieldName("parameters")
            paymentMethodsParametersMapper.serialize(instance.googlePayParameters!!, jsonGenerator, true)
        }
        if (instance.getTokenization() != null) {
            jsonGenerator.writeFieldName("tokenizationSpecification")
            tokenizationMapper.serialize(instance.getTokenization()!!, jsonGenerator, true)
        }
        if (instance.getType() != null) {
            jsonGenerator.writeStringField("type", instance.getType())
        }

        if (includeStartAndEndObject) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * The nested mappers are looked up once from LoganSquare's registry and shared by every
     * instance of this mapper.
     */
    companion object {
        private val tokenizationMapper =
            LoganSquare.mapperFor(Tokenization::class.java)
        private val paymentMethodsParametersMapper =
            LoganSquare.mapperFor(GooglePayParameters::class.java)
    }
}
