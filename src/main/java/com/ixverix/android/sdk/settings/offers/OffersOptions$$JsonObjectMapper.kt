/*
 * Maps OffersOptions to and from JSON with Jackson streaming calls under LoganSquare's JsonMapper
 * contract, and hands the nested inStoreRedemptionOptions object to that type's own mapper. parse
 * checks for a starting object, then for each field advances to the value and lets parseField
 * assign it. serialize writes the eight booleans, plus the nested object when it is set.
 */
package com.ixverix.android.sdk.settings.offers

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `OffersOptions$$JsonObjectMapper` : JsonMapper<OffersOptions>() {

    companion object {
        /**
         * Fetched once, when the companion is initialised, and shared by parse and serialize for
         * the nested object.
         */
        private val inStoreRedemptionOptionsMapper = LoganSquare.mapperFor(InStoreRedemptionOptions::class.java)
    }
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): OffersOptions? {
        val instance = OffersOptions()
        // A parser that has not started has no current token, so it is advanced once.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // A non-object value, such as JSON null, is skipped and gives null.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips any object or array that parseField left unread, so unknown keys with nested
            // values do not break the loop. After the nested mapper returns, the parser sits on
            // its END_OBJECT, so this step does nothing.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: OffersOptions?, fieldName: String, jsonParser: JsonParser) {
        if ("accountOffersEnabled" == fieldName) {
            instance!!.accountOffersEnabled = jsonParser.valueAsBoolean
        } else if ("cfOffersEnabled" == fieldName) {
            instance!!.cfOffersEnabled = jsonParser.valueAsBoolean
        } else if ("inStoreRedemptionOptions" == fieldName) {
            // The nested mapper starts from the current token, so a JSON null here gives a null
            // property rather than a default object.
            instance!!.inStoreRedemptionOptions = inStoreRedemptionOptionsMapper.parse(jsonParser)
        } else if ("offersEnabled" == fieldName) {
            instance!!.offersEnabled = jsonParser.valueAsBoolean
        } else if ("offersProviderOffersEnabled" == fieldName) {
            instance!!.offersProviderOffersEnabled = jsonParser.valueAsBoolean
        } else if ("orderAheadEnabled" == fieldName) {
            instance!!.orderAheadEnabled = jsonParser.valueAsBoolean
        } else if ("payAtTableEnabled" == fieldName) {
            instance!!.payAtTableEnabled = jsonParser.valueAsBoolean
        } else if ("posPromoCodesEnabled" == fieldName) {
            instance!!.posPromoCodesEnabled = jsonParser.valueAsBoolean
        } else if ("promoCodesEnabled" == fieldName) {
            instance!!.promoCodesEnabled = jsonParser.valueAsBoolean
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: OffersOptions?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeBooleanField("accountOffersEnabled", instance!!.accountOffersEnabled)
        jsonGenerator.writeBooleanField("cfOffersEnabled", instance.cfOffersEnabled)
        // The nested object is written only when set, so absent options stay absent in the output.
        if (instance.inStoreRedemptionOptions != null) {
            jsonGenerator.writeFieldName("inStoreRedemptionOptions")
            // Passing true makes the nested mapper open and close its own object after the field
            // name.
            inStoreRedemptionOptionsMapper.serialize(instance.inStoreRedemptionOptions, jsonGenerator, true)
        }
        jsonGenerator.writeBooleanField("offersEnabled", instance.offersEnabled)
        jsonGenerator.writeBooleanField("offersProviderOffersEnabled", instance.offersProviderOffersEnabled)
        jsonGenerator.writeBooleanField("orderAheadEnabled", instance.orderAheadEnabled)
        jsonGenerator.writeBooleanField("payAtTableEnabled", instance.payAtTableEnabled)
        jsonGenerator.writeBooleanField("posPromoCodesEnabled", instance.posPromoCodesEnabled)
        jsonGenerator.writeBooleanField("promoCodesEnabled", instance.promoCodesEnabled)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

}
