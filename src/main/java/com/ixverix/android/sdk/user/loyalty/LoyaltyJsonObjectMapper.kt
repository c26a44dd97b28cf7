/*
 * Converts Loyalty objects to and from JSON for LoganSquare with Jackson's streaming API. parse
 * reads one object key by key into a new Loyalty via parseField. Nested ledger, tier and content
 * objects go to mappers looked up once in the companion, and dates go to a shared
 * DateTimeTypeConverter. serialize writes the same keys back: nullable references only when set,
 * primitive and non-null properties every time. Each JSON key matches the property name except
 * loyaltyNumber, which is stored in id.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `Loyalty$$JsonObjectMapper` : JsonMapper<Loyalty>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): Loyalty? {
        val instance = Loyalty()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // A non-object value, such as null, returns null instead of an empty Loyalty.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips the contents of any object or array under a key that parseField does not
            // handle.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: Loyalty, fieldName: String, jsonParser: JsonParser) {
        when {
            "checkinToken".equals(fieldName) -> instance.checkinToken = jsonParser.getValueAsString(null)
            "loyaltyNumber".equals(fieldName) -> instance.id = jsonParser.getValueAsString(null)
            "ledgers".equals(fieldName) -> {
                // Each array element is parsed as a LoyaltyTransaction; a non-array value such as
                // null leaves ledgers null rather than empty.
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {

                    val collection = ArrayList<LoyaltyTransaction>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(loyaltyTransactionMapper.parse(jsonParser))
                    }
                    instance.ledgers = collection
                } else {
                    instance.ledgers = null
                }
            }
            "pointBalance".equals(fieldName) -> instance.pointBalance = jsonParser.getValueAsInt()
            "pointBalanceAsOfDate".equals(fieldName) -> instance.pointBalanceAsOfDate = dateTimeTypeConverter.parse(jsonParser)
            "primaryLedger".equals(fieldName) -> instance.primaryLedger = loyaltyTransactionMapper.parse(jsonParser)
            "profileShowProgressIndicatorEnabled".equals(fieldName) -> instance.profileShowProgressIndicatorEnabled = jsonParser.getValueAsBoolean()
            "profileSummaryDisplayFormat".equals(fieldName) -> instance.profileSummaryDisplayFormat = jsonParser.getValueAsString(null)
            "publicId".equals(fieldName) -> instance.publicId = jsonParser.getValueAsString(null)
            "referralLink".equals(fieldName) -> instance.referralLink = jsonParser.getValueAsString(null)
            "tier".equals(fieldName) -> instance.tier = userTiersMapper.parse(jsonParser)
            "tierSummaryContent".equals(fieldName) -> instance.tierSummaryContent = loyaltyContentDataMapper.parse(jsonParser)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: Loyalty, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (`object`.checkinToken != null) {
            jsonGenerator.writeStringField("checkinToken", `object`.checkinToken)
        }

        // id is a non-null String, so loyaltyNumber is written every time, even as an empty
        // string.
        if (`object`.id != null) {
            jsonGenerator.writeStringField("loyaltyNumber", `object`.id)
        }

        val ledgers = `object`.ledgers
        if (ledgers != null) {
            jsonGenerator.writeFieldName("ledgers")
            jsonGenerator.writeStartArray()
            for (loyaltyTransaction in ledgers) {
                if (loyaltyTransaction != null) {
                    loyaltyTransactionMapper.serialize(loyaltyTransaction, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }

        // pointBalance is a primitive, so it is always written, 0 included.
        jsonGenerator.writeNumberField("pointBalance", `object`.pointBalance)

        // The converter writes the field name as well as the value, so no writeFieldName call
        // comes first here.
        dateTimeTypeConverter.serialize(`object`.pointBalanceAsOfDate, "pointBalanceAsOfDate", true, jsonGenerator)
        if (`object`.primaryLedger != null) {
            jsonGenerator.writeFieldName("primaryLedger")
            loyaltyTransactionMapper.serialize(`object`.primaryLedger, jsonGenerator, true)
        }

        // Written every time, so a parse of this output restores the same flag.
        jsonGenerator.writeBooleanField("profileShowProgressIndicatorEnabled", `object`.profileShowProgressIndicatorEnabled)

        if (`object`.profileSummaryDisplayFormat != null) {
            jsonGenerator.writeStringField("profileSummaryDisplayFormat", `object`.profileSummaryDisplayFormat)
        }

        // publicId is non-null, so it is written every time, as is id above.
        if (`object`.publicId != null) {
            jsonGenerator.writeStringField("publicId", `object`.publicId)
        }

        if (`object`.referralLink != null) {
            jsonGenerator.writeStringField("referralLink", `object`.referralLink)
        }

        if (`object`.tier != null) {
            jsonGenerator.writeFieldName("tier")
            userTiersMapper.serialize(`object`.tier, jsonGenerator, true)
        }

        if (`object`.tierSummaryContent != null) {
            jsonGenerator.writeFieldName("tierSummaryContent")
            loyaltyContentDataMapper.serialize(`object`.tierSummaryContent, jsonGenerator, true)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * Shared by every mapper instance; each nested mapper is looked up once, when the companion is
     * first used.
     */
    companion object {
        protected val dateTimeTypeConverter = DateTimeTypeConverter()
        private val loyaltyContentDataMapper = LoganSquare.mapperFor(LoyaltyContentData::class.java)
        private val userTiersMapper = LoganSquare.mapperFor(UserTiers::class.java)
        private val loyaltyTransactionMapper = LoganSquare.mapperFor(LoyaltyTransaction::class.java)
    }
}
