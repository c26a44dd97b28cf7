/*
 * Converts MerchantOptions to and from JSON with Jackson's streaming parser and generator, in the
 * JsonMapper form that LoganSquare uses. parse checks for an opening object and walks it one field
 * at a time. For each field it hands the value to parseField, which matches the key and either
 * reads a scalar or passes nested objects and arrays to the shared per-type mappers in the
 * companion. serialize writes the same keys in the same alphabetical order and leaves out null
 * strings, objects and lists, but it always writes booleans and numbers, so parse can read this
 * mapper's own fields back from that output. Unknown keys are skipped, and properties without a
 * key keep the defaults set in MerchantOptions.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.settings.links.LinkList
import com.ixverix.android.sdk.settings.loyalty.LoyaltyOptions
import com.ixverix.android.sdk.settings.offers.OffersOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

// LoganSquare finds this mapper by its class name
class `MerchantOptions$$JsonObjectMapper` : JsonMapper<MerchantOptions>() {

    /**
     * The nested-type mappers are looked up once, when the class is first used, and are then
     * shared by every instance of this mapper and every call. parse uses them for nested objects
     * and list elements, and serialize uses them for the same values.
     */
    companion object {
        private val offersOptionsMapper = LoganSquare.mapperFor(OffersOptions::class.java)
        private val transactionValidationMapper = LoganSquare.mapperFor(TransactionValidation::class.java)
        private val contactSupportDataMapper = LoganSquare.mapperFor(ContactSupportData::class.java)
        private val loyaltyOptionsMapper = LoganSquare.mapperFor(LoyaltyOptions::class.java)
        private val skinOptionsMapper = LoganSquare.mapperFor(SkinOptions::class.java)
        private val uriTemplatesMapper = LoganSquare.mapperFor(UriTemplates::class.java)
        private val checkInOptionMapper = LoganSquare.mapperFor(CheckInOption::class.java)
        private val tipOptionMapper = LoganSquare.mapperFor(TipOption::class.java)
        private val linkListMapper = LoganSquare.mapperFor(LinkList::class.java)
        private val userValidationMapper = LoganSquare.mapperFor(UserValidation::class.java)
    }


    /**
     * Accepts a parser that is either fresh or already on the value to read. It returns a new
     * instance, or null when the value is not a JSON object.
     */
    @Throws(IOException::class)
    override fun parse(parser: JsonParser): MerchantOptions? {
        val instance = MerchantOptions()
        // A parser that has not started yet has no current token, so it is moved once to its first
        // token. When this mapper is called for a nested field, the parser is already on the value
        // and is left where it is.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Any value other than an object, such as JSON null or an array, yields null. skipChildren
        // consumes a whole array so that the caller's parser ends on its closing bracket, and on a
        // scalar it does nothing.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // On each pass the parser first lands on a field name and then moves to that field's
        // value. The loop ends on this object's closing brace and leaves the parser there for the
        // caller.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            // parseField leaves the parser on the last token it consumed. That is the scalar
            // itself, or the closing token of a nested object or array it read.
            parseField(instance, fieldName, parser)
            // When parseField does not know the key and the value is an object or array, it reads
            // nothing, so this call skips to the value's closing token. For a scalar, or for a
            // container already read to its end, the parser is not on an opening token and this
            // call does nothing.
            parser.skipChildren()
        }
        return instance
    }

    /**
     * Sets at most one property per call, chosen by an exact, case-sensitive key match. An unknown
     * or null key matches no branch and is ignored, and a repeated key overwrites the earlier
     * value. The scalar reads use Jackson's getValueAs getters, which convert the value instead of
     * throwing. For example, a JSON null gives false for a Boolean, 0 for an Int and null for a
     * String.
     */
    @Throws(IOException::class)
    override fun parseField(instance: MerchantOptions, fieldName: String?, jsonParser: JsonParser) {
        when {
            "allowLoyaltyEnrollment".equals(fieldName) -> instance.allowLoyaltyEnrollment = jsonParser.valueAsBoolean
            "alternateLogoUrl".equals(fieldName) -> instance.alternateLogoUrl = jsonParser.getValueAsString(null)
            "autoLoadStoreId".equals(fieldName) -> instance.autoLoadStoreId = jsonParser.getValueAsString(null)
            "baseUrl".equals(fieldName) -> instance.baseUrl = jsonParser.getValueAsString(null)
            "calculateTipAfterTax".equals(fieldName) -> instance.calculateTipAfterTax = jsonParser.valueAsBoolean
            "cardFreeDiscountsEnabled".equals(fieldName) -> instance.cardFreeDiscountsEnabled = jsonParser.valueAsBoolean
            "cardFreeLoyaltyEnabled".equals(fieldName) -> instance.cardFreeLoyaltyEnabled = jsonParser.valueAsBoolean
            "clearOrderOnChangeLocation".equals(fieldName) -> instance.clearOrderOnChangeLocation = jsonParser.valueAsBoolean
            "contact".equals(fieldName) -> instance.contact = contactSupportDataMapper.parse(jsonParser)
            "curbsideCheckInOptions".equals(fieldName) -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // An array value builds a new list with one parsed element per entry. For example,
                // an array of two objects gives a list of size 2, and an empty array gives an
                // empty list rather than null.
                val array = ArrayList<CheckInOption>()
                // Each nextToken moves onto the next element's opening brace, and the element
                // mapper consumes that element up to its closing brace. The closing bracket ends
                // the loop and stays as the current token, which is why the skipChildren call in
                // parse does nothing here.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    array.add(checkInOptionMapper.parse(jsonParser))
                }
                instance.curbsideCheckInOptions = array
            } else {
                // Any non-array value, such as JSON null, sets the list to null and replaces
                // whatever an earlier duplicate key had set.
                instance.curbsideCheckInOptions = null
            }
            "disableContactUsLink".equals(fieldName) -> instance.disableContactUsLink = jsonParser.valueAsBoolean
            "disableReset".equals(fieldName) -> instance.disableReset = jsonParser.valueAsBoolean
            "discountsEnabled".equals(fieldName) -> instance.discountsEnabled = jsonParser.valueAsBoolean
            "driveThroughCheckInOptions".equals(fieldName) -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // Uses the same array handling as the curbside list, storing the result in
                // driveThroughCheckInOptions.
                val array = ArrayList<CheckInOption>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    array.add(checkInOptionMapper.parse(jsonParser))
                }
                instance.driveThroughCheckInOptions = array
            } else {
                instance.driveThroughCheckInOptions = null
            }
            "friendlyUriName".equals(fieldName) -> instance.friendlyUriName = jsonParser.getValueAsString(null)
            "hasSignUpOffer".equals(fieldName) -> instance.hasSignUpOffer = jsonParser.valueAsBoolean
            "hideAsapPickupTimeLabel".equals(fieldName) -> instance.hideAsapPickupTimeLabel = jsonParser.valueAsBoolean
            "inMarketCountryCodes".equals(fieldName) -> instance.inMarketCountryCodes = jsonParser.getValueAsString(null)
            "insideCheckInOptions".equals(fieldName) -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // Uses the same array handling, storing the result in insideCheckInOptions.
                val array = ArrayList<CheckInOption>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    array.add(checkInOptionMapper.parse(jsonParser))
                }
                instance.insideCheckInOptions = array
            } else {
                instance.insideCheckInOptions = null
            }
            "itemLevelInstructionsEnabled".equals(fieldName) -> instance.itemLevelInstructionsEnabled = jsonParser.valueAsBoolean
            "kioskValidateLastNameEnabled".equals(fieldName) -> instance.kioskValidateLastNameEnabled = jsonParser.valueAsBoolean
            "links".equals(fieldName) -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // Uses the same pattern with LinkList elements under the key links.
                val array = ArrayList<LinkList>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    array.add(linkListMapper.parse(jsonParser))
                }
                instance.links = array
            } else {
                instance.links = null
            }
            "locationNameEnabled".equals(fieldName) -> instance.locationNameEnabled = jsonParser.valueAsBoolean
            "locationQueryFrequencyInMinutes".equals(fieldName) -> instance.locationQueryFrequencyInMinutes = jsonParser.valueAsInt
            "locationQueryLimit".equals(fieldName) -> instance.locationQueryLimit = jsonParser.valueAsInt
            "logoUrl".equals(fieldName) -> instance.logoUrl = jsonParser.getValueAsString(null)
            "loyaltyImageUrl".equals(fieldName) -> instance.loyaltyImageUrl = jsonParser.getValueAsString(null)
            "loyaltyOptions".equals(fieldName) -> instance.loyaltyOptions = loyaltyOptionsMapper.parse(jsonParser)
            "maximumCountFavoriteStore".equals(fieldName) -> instance.maximumCountFavoriteStore = jsonParser.valueAsInt
            "notificationsEnabled".equals(fieldName) -> instance.notificationsEnabled = jsonParser.valueAsBoolean
            "offersOptions".equals(fieldName) -> instance.offersOptions = offersOptionsMapper.parse(jsonParser)
            "orderInstructionsEnabled".equals(fieldName) -> instance.orderInstructionsEnabled = jsonParser.valueAsBoolean
            "patTipping".equals(fieldName) -> instance.patTipping = jsonParser.valueAsBoolean
            "phoneRequiredOnCheckout".equals(fieldName) -> instance.phoneRequiredOnCheckout = jsonParser.valueAsBoolean
            "providerName".equals(fieldName) -> instance.providerName = jsonParser.getValueAsString(null)
            "registerMobileHomeScreenCardEnabled".equals(fieldName) -> instance.registerMobileHomeScreenCardEnabled = jsonParser.valueAsBoolean
            "roomNumberEnabled".equals(fieldName) -> instance.roomNumberEnabled = jsonParser.valueAsBoolean
            "scanToPayEnabled".equals(fieldName) -> instance.scanToPayEnabled = jsonParser.valueAsBoolean
            "searchRadiusInMiles".equals(fieldName) -> instance.searchRadiusInMiles = jsonParser.valueAsInt
            "sendSmsOrderReceiptEnabled".equals(fieldName) -> instance.sendSMSOrderReceiptEnabled = jsonParser.valueAsBoolean
            "showAllStores".equals(fieldName) -> instance.showAllStores = jsonParser.valueAsBoolean
            "showDynamicQrCodeOnEmvReceiptEnabled".equals(fieldName) -> instance.showDynamicQrCodeOnEmvReceiptEnabled = jsonParser.valueAsBoolean
            "showOrderQrCode".equals(fieldName) -> instance.showOrderQrCode = jsonParser.valueAsBoolean
            "showRewardGiftIcon".equals(fieldName) -> instance.showRewardGiftIcon = jsonParser.valueAsBoolean
            "showSmsDisclaimer".equals(fieldName) -> instance.showSmsDisclaimer = jsonParser.valueAsBoolean
            "showSmsReceiptOption".equals(fieldName) -> instance.showSmsReceiptOption = jsonParser.valueAsBoolean
            "signUpEnabled".equals(fieldName) -> instance.signUpEnabled = jsonParser.valueAsBoolean
            "skinOptions".equals(fieldName) -> instance.skinOptions = skinOptionsMapper.parse(jsonParser)
            "smsPreferenceToggleEnabled".equals(fieldName) -> instance.smsPreferenceToggleEnabled = jsonParser.valueAsBoolean
            "supportEmailAddress".equals(fieldName) -> instance.supportEmailAddress = jsonParser.getValueAsString(null)
            "tippingOptions".equals(fieldName) -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // The key tippingOptions fills tipOptionsList. Because the two names differ,
                // renaming either one means changing the matching key in serialize as well.
                val array = ArrayList<TipOption>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    array.add(tipOptionMapper.parse(jsonParser))
                }
                instance.tipOptionsList = array
            } else {
                instance.tipOptionsList = null
            }
            "transactionValidations".equals(fieldName) -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // The key transactionValidations fills transactionValidationList, using the same
                // array handling as the other lists.
                val array = ArrayList<TransactionValidation>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    array.add(transactionValidationMapper.parse(jsonParser))
                }
                instance.transactionValidationList = array
            } else {
                instance.transactionValidationList = null
            }
            "upsellDisplayMode".equals(fieldName) -> instance.upsellDisplayMode = jsonParser.getValueAsString(null)
            "uriTemplates".equals(fieldName) -> instance.uriTemplates = uriTemplatesMapper.parse(jsonParser)
            "useLastSelectedLocation".equals(fieldName) -> instance.useLastSelectedLocation = jsonParser.valueAsBoolean
            "usersValidations".equals(fieldName) -> if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // The key usersValidations, with the extra s, fills userValidationList. serialize
                // writes it back under that same key.
                val array = ArrayList<UserValidation>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    array.add(userValidationMapper.parse(jsonParser))
                }
                instance.userValidationList = array
            } else {
                instance.userValidationList = null
            }
        }
    }

    /**
     * When writeStartAndEnd is false, only the fields are written, so the caller must already have
     * opened an object and must close it afterwards. The nested mappers below are called with true
     * so that each nested value gets its own braces. Strings, nested objects and lists are written
     * only when they are non-null, while every Boolean and Int is always written, even at a
     * default such as false or 0.
     */
    @Throws(IOException::class)
    override fun serialize(instance: MerchantOptions, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Fields are written in the same alphabetical key order that parseField checks them in.
        jsonGenerator.writeBooleanField("allowLoyaltyEnrollment", instance.allowLoyaltyEnrollment)
        if (instance.alternateLogoUrl != null) {
            jsonGenerator.writeStringField("alternateLogoUrl", instance.alternateLogoUrl)
        }
        if (instance.autoLoadStoreId != null) {
            jsonGenerator.writeStringField("autoLoadStoreId", instance.autoLoadStoreId)
        }
        if (instance.baseUrl != null) {
            jsonGenerator.writeStringField("baseUrl", instance.baseUrl)
        }
        jsonGenerator.writeBooleanField("calculateTipAfterTax", instance.calculateTipAfterTax)
        jsonGenerator.writeBooleanField("cardFreeDiscountsEnabled", instance.cardFreeDiscountsEnabled)
        jsonGenerator.writeBooleanField("cardFreeLoyaltyEnabled", instance.cardFreeLoyaltyEnabled)
        jsonGenerator.writeBooleanField("clearOrderOnChangeLocation", instance.clearOrderOnChangeLocation)
        // A null contact writes no key at all rather than a JSON null, and parse then leaves the
        // property at its null default.
        if (instance.contact != null) {
            jsonGenerator.writeFieldName("contact")
            contactSupportDataMapper.serialize(instance.contact, jsonGenerator, true)
        }
        // Kotlin cannot smart-cast a mutable property, so the list is read once into a local that
        // both the null check and the loop use. An empty list is written as an empty array, which
        // parses back as an empty list rather than null.
        val curbsideCheckInOptionsList = instance.curbsideCheckInOptions
        if (curbsideCheckInOptionsList != null) {
            jsonGenerator.writeFieldName("curbsideCheckInOptions")
            jsonGenerator.writeStartArray()
            for (checkinoption in curbsideCheckInOptionsList) {
                if (checkinoption != null) {
                    checkInOptionMapper.serialize(checkinoption, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        jsonGenerator.writeBooleanField("disableContactUsLink", instance.disableContactUsLink)
        jsonGenerator.writeBooleanField("disableReset", instance.disableReset)
        jsonGenerator.writeBooleanField("discountsEnabled", instance.discountsEnabled)
        val driveThroughCheckInOptionsList = instance.driveThroughCheckInOptions
        if (driveThroughCheckInOptionsList != null) {
            jsonGenerator.writeFieldName("driveThroughCheckInOptions")
            jsonGenerator.writeStartArray()
            for (checkinoption in driveThroughCheckInOptionsList) {
                if (checkinoption != null) {
                    checkInOptionMapper.serialize(checkinoption, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (instance.friendlyUriName != null) {
            jsonGenerator.writeStringField("friendlyUriName", instance.friendlyUriName)
        }
        jsonGenerator.writeBooleanField("hasSignUpOffer", instance.hasSignUpOffer)
        jsonGenerator.writeBooleanField("hideAsapPickupTimeLabel", instance.hideAsapPickupTimeLabel)
        if (instance.inMarketCountryCodes != null) {
            jsonGenerator.writeStringField("inMarketCountryCodes", instance.inMarketCountryCodes)
        }
        val insideCheckInOptionsList = instance.insideCheckInOptions
        if (insideCheckInOptionsList != null) {
            jsonGenerator.writeFieldName("insideCheckInOptions")
            jsonGenerator.writeStartArray()
            for (checkinoption in insideCheckInOptionsList) {
                if (checkinoption != null) {
                    checkInOptionMapper.serialize(checkinoption, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        jsonGenerator.writeBooleanField("itemLevelInstructionsEnabled", instance.itemLevelInstructionsEnabled)
        jsonGenerator.writeBooleanField("kioskValidateLastNameEnabled", instance.kioskValidateLastNameEnabled)
        val linksList = instance.links
        if (linksList != null) {
            jsonGenerator.writeFieldName("links")
            jsonGenerator.writeStartArray()
            for (linklist in linksList) {
                if (linklist != null) {
                    linkListMapper.serialize(linklist, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        jsonGenerator.writeBooleanField("locationNameEnabled", instance.locationNameEnabled)
        // Number fields are always written, so a 0 here is read back as 0, the same value as the
        // default.
        jsonGenerator.writeNumberField("locationQueryFrequencyInMinutes", instance.locationQueryFrequencyInMinutes)
        jsonGenerator.writeNumberField("locationQueryLimit", instance.locationQueryLimit)
        if (instance.logoUrl != null) {
            jsonGenerator.writeStringField("logoUrl", instance.logoUrl)
        }
        if (instance.loyaltyImageUrl != null) {
            jsonGenerator.writeStringField("loyaltyImageUrl", instance.loyaltyImageUrl)
        }
        if (instance.loyaltyOptions != null) {
            jsonGenerator.writeFieldName("loyaltyOptions")
            loyaltyOptionsMapper.serialize(instance.loyaltyOptions, jsonGenerator, true)
        }
        jsonGenerator.writeNumberField("maximumCountFavoriteStore", instance.maximumCountFavoriteStore)
        jsonGenerator.writeBooleanField("notificationsEnabled", instance.notificationsEnabled)
        if (instance.offersOptions != null) {
            jsonGenerator.writeFieldName("offersOptions")
            offersOptionsMapper.serialize(instance.offersOptions, jsonGenerator, true)
        }
        jsonGenerator.writeBooleanField("orderInstructionsEnabled", instance.orderInstructionsEnabled)
        jsonGenerator.writeBooleanField("patTipping", instance.patTipping)
        jsonGenerator.writeBooleanField("phoneRequiredOnCheckout", instance.phoneRequiredOnCheckout)
        if (instance.providerName != null) {
            jsonGenerator.writeStringField("providerName", instance.providerName)
        }
        jsonGenerator.writeBooleanField("registerMobileHomeScreenCardEnabled", instance.registerMobileHomeScreenCardEnabled)
        jsonGenerator.writeBooleanField("roomNumberEnabled", instance.roomNumberEnabled)
        jsonGenerator.writeBooleanField("scanToPayEnabled", instance.scanToPayEnabled)
        jsonGenerator.writeNumberField("searchRadiusInMiles", instance.searchRadiusInMiles)
        // The key is spelled sendSmsOrderReceiptEnabled to match the key parseField reads, not the
        // property's SMS casing.
        jsonGenerator.writeBooleanField("sendSmsOrderReceiptEnabled", instance.sendSMSOrderReceiptEnabled)
        jsonGenerator.writeBooleanField("showAllStores", instance.showAllStores)
        jsonGenerator.writeBooleanField("showDynamicQrCodeOnEmvReceiptEnabled", instance.showDynamicQrCodeOnEmvReceiptEnabled)
        jsonGenerator.writeBooleanField("showOrderQrCode", instance.showOrderQrCode)
        jsonGenerator.writeBooleanField("showRewardGiftIcon", instance.showRewardGiftIcon)
        jsonGenerator.writeBooleanField("showSmsDisclaimer", instance.showSmsDisclaimer)
        jsonGenerator.writeBooleanField("showSmsReceiptOption", instance.showSmsReceiptOption)
        jsonGenerator.writeBooleanField("signUpEnabled", instance.signUpEnabled)
        if (instance.skinOptions != null) {
            jsonGenerator.writeFieldName("skinOptions")
            skinOptionsMapper.serialize(instance.skinOptions, jsonGenerator, true)
        }
        jsonGenerator.writeBooleanField("smsPreferenceToggleEnabled", instance.smsPreferenceToggleEnabled)
        if (instance.supportEmailAddress != null) {
            jsonGenerator.writeStringField("supportEmailAddress", instance.supportEmailAddress)
        }
        val tippingOptionsList = instance.tipOptionsList
        if (tippingOptionsList != null) {
            // Written under tippingOptions, the key that parseField reads into tipOptionsList.
            jsonGenerator.writeFieldName("tippingOptions")
            jsonGenerator.writeStartArray()
            for (tipoption in tippingOptionsList) {
                if (tipoption != null) {
                    tipOptionMapper.serialize(tipoption, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        val transactionValidationsList = instance.transactionValidationList
        if (transactionValidationsList != null) {
            // Written under transactionValidations, the key that parseField reads back into
            // transactionValidationList.
            jsonGenerator.writeFieldName("transactionValidations")
            jsonGenerator.writeStartArray()
            for (transaction in transactionValidationsList) {
                if (transaction != null) {
                    transactionValidationMapper.serialize(transaction, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (instance.upsellDisplayMode != null) {
            jsonGenerator.writeStringField("upsellDisplayMode", instance.upsellDisplayMode)
        }
        if (instance.uriTemplates != null) {
            jsonGenerator.writeFieldName("uriTemplates")
            uriTemplatesMapper.serialize(instance.uriTemplates, jsonGenerator, true)
        }
        jsonGenerator.writeBooleanField("useLastSelectedLocation", instance.useLastSelectedLocation)
        val usersValidationsList = instance.userValidationList
        if (usersValidationsList != null) {
            // Written under usersValidations, the key that parseField reads back into
            // userValidationList.
            jsonGenerator.writeFieldName("usersValidations")
            jsonGenerator.writeStartArray()
            for (uservalidation in usersValidationsList) {
                if (uservalidation != null) {
                    userValidationMapper.serialize(uservalidation, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        // Closes only the object that was opened at the start of this method. When the caller owns
        // the braces, the caller closes them itself.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }



}
