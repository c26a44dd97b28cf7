/*
 * Reads and writes the Google Pay configuration: a list of allowed payment methods, a nested
 * merchant info object and a production flag. List items and merchantInfo are handed to the
 * AllowedPaymentMethods and MerchantInfo mappers held in the companion object. Those mappers
 * handle their own nested fields in turn, so a single parse call on this mapper reads the whole
 * tree.
 */
package com.ixverix.android.sdk.payment.creditcard.googlepay

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * This class is responsible for mapping between [GooglePayConfig] objects and JSON strings.
 */
class `GooglePayConfig$$JsonObjectMapper` : JsonMapper<GooglePayConfig>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): GooglePayConfig? {
        val instance = GooglePayConfig()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Any value that is not an object gives null instead of an empty GooglePayConfig.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: GooglePayConfig, fieldName: String?, jp: JsonParser) {
        if ("allowedPaymentMethods" == fieldName) {
            // Only a JSON array builds a list: [] gives an empty list, while null or any scalar
            // sets allowedPaymentMethods to null.
            if (jp.currentToken === JsonToken.START_ARRAY) {
                val collection1 = ArrayList<AllowedPaymentMethods>()
                // Each nextToken moves onto the first token of the next element, and the item
                // mapper reads that element up to its END_OBJECT. An element that is not an object
                // makes parse return null, and that null is still added, so [{...}, null] gives a
                // list of two entries whose second entry is null.
                while (jp.nextToken() !== JsonToken.END_ARRAY) {
                    val collection1Item =
                        allowedPaymentMethodsMapper.parse(jp)
                    collection1.add(collection1Item)
                }
                instance.allowedPaymentMethods = collection1
            } else {
                instance.allowedPaymentMethods = null
            }
        } else if ("merchantInfo" == fieldName) {
            instance.merchantInfo = merchantInfoMapper.parse(jp)
        } else if ("production" == fieldName) {
            // Follows Jackson's boolean coercion: a JSON true, a nonzero integer or the string
            // "true" count as true, and anything else counts as false.
            instance.production = jp.valueAsBoolean
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        instance: GooglePayConfig,
        jsonGenerator: JsonGenerator,
        includeStartAndEndObject: Boolean
    ) {
        if (includeStartAndEndObject) {
            jsonGenerator.writeStartObject()
        }
        if (instance.allowedPaymentMethods != null) {
            jsonGenerator.writeFieldName("allowedPaymentMethods")
            jsonGenerator.writeStartArray()
            // Null entries are skipped, so the list from [{...}, null] is written back as a
            // one-element array.
            for (objectToSerialize in instance.allowedPaymentMethods!!) {
                if (objectToSerialize != null) {
                    allowedPaymentMethodsMapper.serialize(objectToSerialize, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (instance.merchantInfo != null) {
            jsonGenerator.writeFieldName("merchantInfo")
            merchantInfoMapper.serialize(instance.merchantInfo!!, jsonGenerator, true)
        }
        // Unlike the fields above, production is written on every call, so it has to be non-null:
        // the !! throws a NullPointerException for an instance whose production is unset.
        jsonGenerator.writeBooleanField("production", instance.production!!)
        if (includeStartAndEndObject) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * Item and merchant mappers are resolved once and shared by every parse and serialize call.
     */
    companion object {
        private val allowedPaymentMethodsMapper =
            LoganSquare.mapperFor(AllowedPaymentMethods::class.java)
        private val merchantInfoMapper = LoganSquare.mapperFor(
            MerchantInfo::class.java
        )
    }
}
