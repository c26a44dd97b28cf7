/*
 * Reads and writes LoyaltyOptions as JSON through Jackson's streaming API and hands the three
 * nested option objects to their own LoganSquare mappers. parse checks that the stream is at an
 * object, then loops over its keys and calls parseField for each value. parseField matches the
 * key, converts the value and stores it, recursing into a nested mapper for object-valued keys.
 * serialize emits the same keys and skips nullable ones that are null, so a round trip keeps unset
 * nested objects null. Parsing is driven by key names, not positions, so key order in the JSON
 * does not matter.
 */
package com.ixverix.android.sdk.settings.loyalty

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `LoyaltyOptions$$JsonObjectMapper` : JsonMapper<LoyaltyOptions>() {
    /**
     * These mappers are looked up once when the class loads and shared by every instance, so
     * parseField and serialize do no lookup per call.
     */
    companion object {
        private val inStoreLoyaltyOptionsMapper = LoganSquare.mapperFor(InStoreLoyaltyOptions::class.java)
        private val pointConversionOptionsMapper = LoganSquare.mapperFor(PointConversionOptions::class.java)
        private val referralOptionsMapper = LoganSquare.mapperFor(ReferralOptions::class.java)
    }

    override fun parse(jsonParser: JsonParser): LoyaltyOptions? {
        val instance = LoyaltyOptions()
        // Top-level calls begin before the first token. Nested calls arrive already positioned on
        // the value.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        // Each pass starts on a FIELD_NAME token and ends on the last token of that key's value.
        // The loop exits on this object's closing brace. Example: for
        // {"loyaltyEnabled":true,"extra":{"a":1}}, it stores loyaltyEnabled, then for extra
        // parseField does nothing and skipChildren jumps to the nested object's closing brace.
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // After a nested mapper's parse, the parser sits on that object's END_OBJECT, so this
            // call does nothing. It only matters for unknown keys whose values are objects or
            // arrays.
            jsonParser.skipChildren()
        }
        return instance
    }

    /**
     * Unmatched keys are ignored, and a repeated key overwrites the earlier value. Properties
     * never named keep their constructor defaults; for example, loyaltyShowLockedRewardsEnabled
     * stays true.
     */
    override fun parseField(instance: LoyaltyOptions?, fieldName: String?, jsonParser: JsonParser) {
        if ("birthdayAwardNotificationDaysAhead" == fieldName) {
            // valueAsInt truncates fractions and gives 0 for JSON null, so 3.9 stores 3.
            instance!!.birthdayAwardNotificationDaysAhead = jsonParser.valueAsInt
        } else if ("cfLoyaltyEnabled" == fieldName) {
            instance!!.cfLoyaltyEnabled = jsonParser.valueAsBoolean
        } else if ("hasSignUpOffer" == fieldName) {
            instance!!.hasSignUpOffer = jsonParser.valueAsBoolean
        } else if ("inStoreLoyaltyOptions" == fieldName) {
            // The nested mapper returns null for a JSON null value, which clears the property.
            instance!!.inStoreLoyaltyOptions = inStoreLoyaltyOptionsMapper.parse(jsonParser)
        } else if ("loyaltyCardCheckInEnabled" == fieldName) {
            instance!!.loyaltyCardCheckInEnabled = jsonParser.valueAsBoolean
        } else if ("loyaltyCheckInEnabled" == fieldName) {
            instance!!.loyaltyCheckInEnabled = jsonParser.valueAsBoolean
        } else if ("loyaltyEnabled" == fieldName) {
            instance!!.loyaltyEnabled = jsonParser.valueAsBoolean
        } else if ("loyaltyMobileHomeScreenCardEnabled" == fieldName) {
            instance!!.loyaltyMobileHomeScreenCardEnabled = jsonParser.valueAsBoolean
        } else if ("loyaltyPopupOnSignInEnabled" == fieldName) {
            instance!!.loyaltyPopupOnSignInEnabled = jsonParser.valueAsBoolean
        } else if ("loyaltyReceiptScanningEnabled" == fieldName) {
            instance!!.loyaltyReceiptScanningEnabled = jsonParser.valueAsBoolean
        } else if ("loyaltyShowLockedRewardsEnabled" == fieldName) {
            instance!!.loyaltyShowLockedRewardsEnabled = jsonParser.valueAsBoolean
        } else if ("memberActivityUIEnabled" == fieldName) {
            instance!!.memberActivityUIEnabled = jsonParser.valueAsBoolean
        } else if ("orderAheadEnabled" == fieldName) {
            instance!!.orderAheadEnabled = jsonParser.valueAsBoolean
        } else if ("payAtTableAuthenticationType" == fieldName) {
            // A JSON null, object or array yields null here, while a number or boolean is kept as
            // its text.
            instance!!.payAtTableAuthenticationType = jsonParser.getValueAsString(null)
        } else if ("payAtTableEnabled" == fieldName) {
            instance!!.payAtTableEnabled = jsonParser.valueAsBoolean
        } else if ("pointConversionOptions" == fieldName) {
            instance!!.pointConversionOptions = pointConversionOptionsMapper.parse(jsonParser)
        } else if ("publicEnrollmentEnabled" == fieldName) {
            instance!!.publicEnrollmentEnabled = jsonParser.valueAsBoolean
        } else if ("referralOptions" == fieldName) {
            instance!!.referralOptions = referralOptionsMapper.parse(jsonParser)
        } else if ("isStoreSpecificLoyalty" == fieldName) {
            instance!!.storeSpecificLoyalty = jsonParser.valueAsBoolean
        } else if ("supportsNonEnrolleeLoyaltyFeatures" == fieldName) {
            instance!!.supportsNonEnrolleeLoyaltyFeatures = jsonParser.valueAsBoolean
        }
    }

    /**
     * A null object fails at the first !!. With writeStartAndEnd false, only the fields are
     * emitted, so a caller can add them to an object it has already opened.
     */
    override fun serialize(`object`: LoyaltyOptions?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeNumberField("birthdayAwardNotificationDaysAhead", `object`!!.birthdayAwardNotificationDaysAhead)
        jsonGenerator.writeBooleanField("cfLoyaltyEnabled", `object`!!.cfLoyaltyEnabled)
        jsonGenerator.writeBooleanField("hasSignUpOffer", `object`!!.hasSignUpOffer)
        // Nullable members are written only when set, so they are left out rather than written as
        // JSON null. The nested mapper writes its own braces because writeFieldName has only
        // opened a value slot.
        if (`object`!!.inStoreLoyaltyOptions != null) {
            jsonGenerator.writeFieldName("inStoreLoyaltyOptions")
            inStoreLoyaltyOptionsMapper.serialize(`object`.inStoreLoyaltyOptions, jsonGenerator, true)
        }
        jsonGenerator.writeBooleanField("loyaltyCardCheckInEnabled", `object`.loyaltyCardCheckInEnabled)
        jsonGenerator.writeBooleanField("loyaltyCheckInEnabled", `object`.loyaltyCheckInEnabled)
        jsonGenerator.writeBooleanField("loyaltyEnabled", `object`.loyaltyEnabled)
        jsonGenerator.writeBooleanField("loyaltyMobileHomeScreenCardEnabled", `object`.loyaltyMobileHomeScreenCardEnabled)
        jsonGenerator.writeBooleanField("loyaltyPopupOnSignInEnabled", `object`.loyaltyPopupOnSignInEnabled)
        jsonGenerator.writeBooleanField("loyaltyReceiptScanningEnabled", `object`.loyaltyReceiptScanningEnabled)
        jsonGenerator.writeBooleanField("loyaltyShowLockedRewardsEnabled", `object`.loyaltyShowLockedRewardsEnabled)
        jsonGenerator.writeBooleanField("memberActivityUIEnabled", `object`.memberActivityUIEnabled)
        jsonGenerator.writeBooleanField("orderAheadEnabled", `object`.orderAheadEnabled)
        if (`object`.payAtTableAuthenticationType != null) {
            jsonGenerator.writeStringField("payAtTableAuthenticationType", `object`.payAtTableAuthenticationType)
        }
        jsonGenerator.writeBooleanField("payAtTableEnabled", `object`.payAtTableEnabled)
        if (`object`.pointConversionOptions != null) {
            jsonGenerator.writeFieldName("pointConversionOptions")
            pointConversionOptionsMapper.serialize(`object`.pointConversionOptions, jsonGenerator, true)
        }
        jsonGenerator.writeBooleanField("publicEnrollmentEnabled", `object`.publicEnrollmentEnabled)
        if (`object`.referralOptions != null) {
            jsonGenerator.writeFieldName("referralOptions")
            referralOptionsMapper.serialize(`object`.referralOptions, jsonGenerator, true)
        }
        jsonGenerator.writeBooleanField("isStoreSpecificLoyalty", `object`.storeSpecificLoyalty)
        jsonGenerator.writeBooleanField("supportsNonEnrolleeLoyaltyFeatures", `object`.supportsNonEnrolleeLoyaltyFeatures)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
