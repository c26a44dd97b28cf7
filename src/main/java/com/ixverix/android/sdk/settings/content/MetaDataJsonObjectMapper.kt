/*
 * Converts between JSON objects and MetaData instances for LoganSquare, reading through a Jackson
 * JsonParser and writing through a JsonGenerator. parse walks the object's field names and hands
 * each value to parseField. parseField matches the name against a fixed list of keys and stores
 * the value, passing the attributes, steps and stepsDineIn arrays to the Attribute and Steps
 * mappers held in the companion object. serialize writes the same keys in the same alphabetical
 * order, leaves out every property that is null, and uses those nested mappers for list elements.
 * Apart from the two mapper references the class holds no state between calls, so a value survives
 * a write followed by a read only if its key is spelled the same way in both methods.
 */
package com.ixverix.android.sdk.settings.content

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

// LoganSquare looks this mapper up by its class name.
class `MetaData$$JsonObjectMapper` : JsonMapper<MetaData?>() {
    /**
     * Reads one JSON object into a new MetaData and returns it, or returns null when the parser is
     * not on an object. The parser may arrive in two states. It may be fresh, with no current
     * token, as when parsing starts at the top of a stream. Or it may already sit on the value
     * token, as when this mapper is called for a nested value. In both cases it ends on the
     * object's END_OBJECT, so a caller that is walking an enclosing structure can carry on with
     * its own nextToken.
     */
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): MetaData? {
        // The instance is built before the token check, so it is simply dropped when the input
        // turns out not to be an object. From here to the end of the method, the name MetaData
        // refers to this local instance rather than to the class, so another constructor call
        // written below would not resolve to the class.
        val MetaData = MetaData()
        // A null current token means nothing has been read yet, so one step is needed to reach the
        // first token. When a caller has already positioned the parser on the value, the token is
        // non-null and no extra token is consumed; consuming one there would skip the opening
        // brace.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Only an object can become a MetaData. A JSON null or a string gives null here, and
        // skipChildren does nothing for such scalar tokens. A JSON array is skipped up to its
        // END_ARRAY, so a caller walking the enclosing structure stays in step even though the
        // value was rejected.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        // Each nextToken lands either on a FIELD_NAME or on the closing END_OBJECT. For an empty
        // object {} the body never runs, and the method returns a MetaData whose properties keep
        // whatever defaults its constructor gives them.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            // The name has to be read while the parser is on the FIELD_NAME token, because the
            // next line moves it onto the value.
            val fieldName = jsonParser.currentName
            // This moves onto the value token, which is the position parseField expects for both
            // scalar reads and the START_ARRAY check.
            jsonParser.nextToken()
            parseField(MetaData, fieldName, jsonParser)
            // This step keeps the loop aligned after values that parseField did not consume. For
            // an unknown key, or a known string key whose value is an object, such as "title":
            // {"a": 1}, it skips to the matching END_OBJECT. Without it, the next nextToken would
            // read "a" as if it were a MetaData field. After an array that parseField has read,
            // the parser is already on END_ARRAY, and this call does nothing.
            jsonParser.skipChildren()
        }
        // The returned instance has only the keys that were present set. Keys that were absent
        // keep the constructor's defaults, and keys given an explicit JSON null are set to null.
        return MetaData
    }

    /**
     * Stores one field's value into MetaData. The parser must be on that field's value token, and
     * for arrays it must be left on END_ARRAY. Names are compared in an if-else chain. Each known
     * key assigns exactly one property, and an unknown or null name matches no branch and changes
     * nothing. A key that appears twice is assigned twice, so the later value wins:
     * {"title":"A","title":"B"} leaves title as "B". Passing a null MetaData throws at the first
     * matching branch because of the !! on each assignment.
     */
    @Throws(IOException::class)
    override fun parseField(MetaData: MetaData?, fieldName: String?, jsonParser: JsonParser) {
        // Calling equals on the literal is safe when fieldName is null. Matching is
        // case-sensitive, so "AccountFoundCta" falls through every branch and is ignored.
        if ("accountFoundCta".equals(fieldName)) {
            // getValueAsString(null) returns the text of a JSON string. Other scalars come back as
            // their text, so 5 becomes "5" and true becomes "true". A JSON null, an object or an
            // array gives null. An object value is then skipped by the skipChildren call in parse.
            MetaData!!.accountFoundCta = jsonParser.getValueAsString(null)
        } else if ("accountFoundDescription".equals(fieldName)) {
            MetaData!!.accountFoundDescription = jsonParser.getValueAsString(null)
        } else if ("accountFoundTitle".equals(fieldName)) {
            MetaData!!.accountFoundTitle = jsonParser.getValueAsString(null)
        } else if ("addACreditCard".equals(fieldName)) {
            MetaData!!.addACreditCard = jsonParser.getValueAsString(null)
        } else if ("addAGiftCard".equals(fieldName)) {
            MetaData!!.addAGiftCard = jsonParser.getValueAsString(null)
        } else if ("ageGateSubtitle".equals(fieldName)) {
            MetaData!!.ageGateSubtitle = jsonParser.getValueAsString(null)
        } else if ("ageGateTitle".equals(fieldName)) {
            MetaData!!.ageGateTitle = jsonParser.getValueAsString(null)
        } else if ("alertBellImageUrl".equals(fieldName)) {
            // The value is stored exactly as it appears in the JSON; nothing here checks that it
            // has the form of a URL.
            MetaData!!.alertBellImageUrl = jsonParser.getValueAsString(null)
        } else if ("attributes".equals(fieldName)) {
            // attributes is one of three keys that take an array of objects rather than a string.
            // The check is made on the value token that parse has already moved onto.
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                // A new list is built on every occurrence. If attributes appears twice, the second
                // list replaces the first rather than being appended to it.
                val list = ArrayList<Attribute?>()
                // Each nextToken moves onto the first token of the next element. When the array is
                // empty, [], the first call returns END_ARRAY and the property becomes an empty
                // list, not null.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // The element mapper starts from the current token, which is not null, and it
                    // must leave the parser on the element's last token, or this loop loses its
                    // place. Whatever it returns, including null, is added, which is why the list
                    // holds Attribute?.
                    list.add(COM_CARDFREE_ANDROID_SDK_SETTINGS_CONTENT_ATTRIBUTE__JSONOBJECTMAPPER.parse(jsonParser))
                }
                MetaData!!.attributes = list
            } else {
                // Any value other than an array clears the property. For example, "attributes":
                // "x" and "attributes": null both give null, and "attributes": {} gives null too,
                // with parse skipping the object afterwards.
                MetaData!!.attributes = null
            }
        } else if ("bannerLogoImageUrl".equals(fieldName)) {
            MetaData!!.bannerLogoImageUrl = jsonParser.getValueAsString(null)
        } else if ("buttonCta".equals(fieldName)) {
            MetaData!!.buttonCta = jsonParser.getValueAsString(null)
        } else if ("buttonCtaDineIn".equals(fieldName)) {
            MetaData!!.buttonCtaDineIn = jsonParser.getValueAsString(null)
        } else if ("buttonCtaTakeout".equals(fieldName)) {
            MetaData!!.buttonCtaTakeout = jsonParser.getValueAsString(null)
        } else if ("buttonPaymentCta".equals(fieldName)) {
            MetaData!!.buttonPaymentCta = jsonParser.getValueAsString(null)
        } else if ("cardInfo".equals(fieldName)) {
            // As with every plain key here, a JSON number under cardInfo would be kept as its
            // text, for example 1234 becomes "1234", not as a number.
            MetaData!!.cardInfo = jsonParser.getValueAsString(null)
        } else if ("cateringInfoDescription".equals(fieldName)) {
            MetaData!!.cateringInfoDescription = jsonParser.getValueAsString(null)
        } else if ("checkoutSignInReminder".equals(fieldName)) {
            MetaData!!.checkoutSignInReminder = jsonParser.getValueAsString(null)
        } else if ("codeDismissCta".equals(fieldName)) {
            MetaData!!.codeDismissCta = jsonParser.getValueAsString(null)
        } else if ("codeSubtitle".equals(fieldName)) {
            MetaData!!.codeSubtitle = jsonParser.getValueAsString(null)
        } else if ("codeTextPrefix".equals(fieldName)) {
            MetaData!!.codeTextPrefix = jsonParser.getValueAsString(null)
        } else if ("codeUsageInstructions".equals(fieldName)) {
            MetaData!!.codeUsageInstructions = jsonParser.getValueAsString(null)
        } else if ("completeCta".equals(fieldName)) {
            MetaData!!.completeCta = jsonParser.getValueAsString(null)
        } else if ("completeTitle".equals(fieldName)) {
            MetaData!!.completeTitle = jsonParser.getValueAsString(null)
        } else if ("confirmAccountCta".equals(fieldName)) {
            MetaData!!.confirmAccountCta = jsonParser.getValueAsString(null)
        } else if ("confirmAccountDescription".equals(fieldName)) {
            MetaData!!.confirmAccountDescription = jsonParser.getValueAsString(null)
        } else if ("confirmAccountTitle".equals(fieldName)) {
            MetaData!!.confirmAccountTitle = jsonParser.getValueAsString(null)
        } else if ("confirmationCheckboxLabel".equals(fieldName)) {
            MetaData!!.confirmationCheckboxLabel = jsonParser.getValueAsString(null)
        } else if ("confirmationCta".equals(fieldName)) {
            MetaData!!.confirmationCta = jsonParser.getValueAsString(null)
        } else if ("confirmationDescription".equals(fieldName)) {
            MetaData!!.confirmationDescription = jsonParser.getValueAsString(null)
        } else if ("confirmationTitle".equals(fieldName)) {
            MetaData!!.confirmationTitle = jsonParser.getValueAsString(null)
        } else if ("copy".equals(fieldName)) {
            MetaData!!.copy = jsonParser.getValueAsString(null)
        } else if ("createAccountCta".equals(fieldName)) {
            MetaData!!.createAccountCta = jsonParser.getValueAsString(null)
        } else if ("createAccountDescription".equals(fieldName)) {
            MetaData!!.createAccountDescription = jsonParser.getValueAsString(null)
        } else if ("createAccountTitle".equals(fieldName)) {
            MetaData!!.createAccountTitle = jsonParser.getValueAsString(null)
        } else if ("creditCard".equals(fieldName)) {
            MetaData!!.creditCard = jsonParser.getValueAsString(null)
        } else if ("cta".equals(fieldName)) {
            MetaData!!.cta = jsonParser.getValueAsString(null)
        } else if ("curbsideSelection".equals(fieldName)) {
            MetaData!!.curbsideSelection = jsonParser.getValueAsString(null)
        } else if ("deleteAccountDescription".equals(fieldName)) {
            MetaData!!.deleteAccountDescription = jsonParser.getValueAsString(null)
        } else if ("deleteAccountPrimaryCta".equals(fieldName)) {
            MetaData!!.deleteAccountPrimaryCta = jsonParser.getValueAsString(null)
        } else if ("deleteAccountSecondaryCta".equals(fieldName)) {
            MetaData!!.deleteAccountSecondaryCta = jsonParser.getValueAsString(null)
        } else if ("deleteAccountTitle".equals(fieldName)) {
            MetaData!!.deleteAccountTitle = jsonParser.getValueAsString(null)
        } else if ("deliveryInfoDescription".equals(fieldName)) {
            MetaData!!.deliveryInfoDescription = jsonParser.getValueAsString(null)
        } else if ("description".equals(fieldName)) {
            // The generic key names description, title, subtitle, message, header and copy are
            // each separate properties. A value under one of them never fills any of the others.
            MetaData!!.description = jsonParser.getValueAsString(null)
        } else if ("dineInInfoDescription".equals(fieldName)) {
            MetaData!!.dineInInfoDescription = jsonParser.getValueAsString(null)
        } else if ("dismissalConfirmationCta".equals(fieldName)) {
            MetaData!!.dismissalConfirmationCta = jsonParser.getValueAsString(null)
        } else if ("dismissalConfirmationSubtitle".equals(fieldName)) {
            MetaData!!.dismissalConfirmationSubtitle = jsonParser.getValueAsString(null)
        } else if ("dismissalConfirmationTitle".equals(fieldName)) {
            MetaData!!.dismissalConfirmationTitle = jsonParser.getValueAsString(null)
        } else if ("driveThroughSelection".equals(fieldName)) {
            MetaData!!.driveThroughSelection = jsonParser.getValueAsString(null)
        } else if ("driveThroughTitle".equals(fieldName)) {
            MetaData!!.driveThroughTitle = jsonParser.getValueAsString(null)
        } else if ("driveThruInfoDescription".equals(fieldName)) {
            MetaData!!.driveThruInfoDescription = jsonParser.getValueAsString(null)
        } else if ("emptyStateCta".equals(fieldName)) {
            MetaData!!.emptyStateCta = jsonParser.getValueAsString(null)
        } else if ("emptyStateSubtitle".equals(fieldName)) {
            MetaData!!.emptyStateSubtitle = jsonParser.getValueAsString(null)
        } else if ("emptyStateTitle".equals(fieldName)) {
            MetaData!!.emptyStateTitle = jsonParser.getValueAsString(null)
        } else if ("expiredMessage".equals(fieldName)) {
            MetaData!!.expiredMessage = jsonParser.getValueAsString(null)
        } else if ("giftCardLimit".equals(fieldName)) {
            // giftCardLimit is kept as text. A JSON number 50 is stored as "50", and serialize
            // later writes it back as the string "50", not as a number.
            MetaData!!.giftCardLimit = jsonParser.getValueAsString(null)
        } else if ("giftPointsButtonCta".equals(fieldName)) {
            MetaData!!.giftPointsButtonCta = jsonParser.getValueAsString(null)
        } else if ("header".equals(fieldName)) {
            MetaData!!.header = jsonParser.getValueAsString(null)
        } else if ("imageAndroid1440x2560".equals(fieldName)) {
            // The key is matched exactly as written, including its digits, like every other key in
            // this chain.
            MetaData!!.imageAndroid1440x2560 = jsonParser.getValueAsString(null)
        } else if ("imageUrl".equals(fieldName)) {
            MetaData!!.imageUrl = jsonParser.getValueAsString(null)
        } else if ("imageUrlDineIn".equals(fieldName)) {
            MetaData!!.imageUrlDineIn = jsonParser.getValueAsString(null)
        } else if ("includeUtensils".equals(fieldName)) {
            // includeUtensils is held as text. A JSON true becomes the string "true", so code
            // reading the property has to interpret the text itself.
            MetaData!!.includeUtensils = jsonParser.getValueAsString(null)
        } else if ("inputPlaceholder".equals(fieldName)) {
            MetaData!!.inputPlaceholder = jsonParser.getValueAsString(null)
        } else if ("inputSubtitle".equals(fieldName)) {
            MetaData!!.inputSubtitle = jsonParser.getValueAsString(null)
        } else if ("insideSelection".equals(fieldName)) {
            MetaData!!.insideSelection = jsonParser.getValueAsString(null)
        } else if ("itemAddresses".equals(fieldName)) {
            MetaData!!.itemAddresses = jsonParser.getValueAsString(null)
        } else if ("itemBrowseCateringMenu".equals(fieldName)) {
            MetaData!!.itemBrowseCateringMenu = jsonParser.getValueAsString(null)
        } else if ("itemBrowseMenu".equals(fieldName)) {
            MetaData!!.itemBrowseMenu = jsonParser.getValueAsString(null)
        } else if ("itemContactUs".equals(fieldName)) {
            MetaData!!.itemContactUs = jsonParser.getValueAsString(null)
        } else if ("itemCreateAccount".equals(fieldName)) {
            MetaData!!.itemCreateAccount = jsonParser.getValueAsString(null)
        } else if ("itemDeleteMyAccount".equals(fieldName)) {
            MetaData!!.itemDeleteMyAccount = jsonParser.getValueAsString(null)
        } else if ("itemFaqs".equals(fieldName)) {
            MetaData!!.itemFaqs = jsonParser.getValueAsString(null)
        } else if ("itemFavoriteStore".equals(fieldName)) {
            MetaData!!.itemFavoriteStore = jsonParser.getValueAsString(null)
        } else if ("itemFavorites".equals(fieldName)) {
            MetaData!!.itemFavorites = jsonParser.getValueAsString(null)
        } else if ("itemFingerprintId".equals(fieldName)) {
            MetaData!!.itemFingerprintId = jsonParser.getValueAsString(null)
        } else if ("itemGroupOrder".equals(fieldName)) {
            MetaData!!.itemGroupOrder = jsonParser.getValueAsString(null)
        } else if ("itemHome".equals(fieldName)) {
            MetaData!!.itemHome = jsonParser.getValueAsString(null)
        } else if ("itemLocations".equals(fieldName)) {
            MetaData!!.itemLocations = jsonParser.getValueAsString(null)
        } else if ("itemLoyaltyActivity".equals(fieldName)) {
            MetaData!!.itemLoyaltyActivity = jsonParser.getValueAsString(null)
        } else if ("itemMenu".equals(fieldName)) {
            MetaData!!.itemMenu = jsonParser.getValueAsString(null)
        } else if ("itemMore".equals(fieldName)) {
            MetaData!!.itemMore = jsonParser.getValueAsString(null)
        } else if ("itemMyAccount".equals(fieldName)) {
            MetaData!!.itemMyAccount = jsonParser.getValueAsString(null)
        } else if ("itemNotificationPreferences".equals(fieldName)) {
            MetaData!!.itemNotificationPreferences = jsonParser.getValueAsString(null)
        } else if ("itemOffers".equals(fieldName)) {
            MetaData!!.itemOffers = jsonParser.getValueAsString(null)
        } else if ("itemOrderHistory".equals(fieldName)) {
            MetaData!!.itemOrderHistory = jsonParser.getValueAsString(null)
        } else if ("itemPassword".equals(fieldName)) {
            MetaData!!.itemPassword = jsonParser.getValueAsString(null)
        } else if ("itemPaymentMethods".equals(fieldName)) {
            MetaData!!.itemPaymentMethods = jsonParser.getValueAsString(null)
        } else if ("itemRewards".equals(fieldName)) {
            MetaData!!.itemRewards = jsonParser.getValueAsString(null)
        } else if ("itemScanAndPay".equals(fieldName)) {
            MetaData!!.itemScanAndPay = jsonParser.getValueAsString(null)
        } else if ("itemScanGiftCards".equals(fieldName)) {
            MetaData!!.itemScanGiftCards = jsonParser.getValueAsString(null)
        } else if ("itemSendAGiftCard".equals(fieldName)) {
            MetaData!!.itemSendAGiftCard = jsonParser.getValueAsString(null)
        } else if ("itemSignIn".equals(fieldName)) {
            MetaData!!.itemSignIn = jsonParser.getValueAsString(null)
        } else if ("itemSignOut".equals(fieldName)) {
            MetaData!!.itemSignOut = jsonParser.getValueAsString(null)
        } else if ("itemTermsAndConditions".equals(fieldName)) {
            MetaData!!.itemTermsAndConditions = jsonParser.getValueAsString(null)
        } else if ("learnMore".equals(fieldName)) {
            // learnMore, learnMoreModalDescription and learnMoreModalTitle share a prefix but are
            // matched by full equality, so a key shorter or longer than any of them still falls
            // through.
            MetaData!!.learnMore = jsonParser.getValueAsString(null)
        } else if ("learnMoreModalDescription".equals(fieldName)) {
            MetaData!!.learnMoreModalDescription = jsonParser.getValueAsString(null)
        } else if ("learnMoreModalTitle".equals(fieldName)) {
            MetaData!!.learnMoreModalTitle = jsonParser.getValueAsString(null)
        } else if ("location".equals(fieldName)) {
            MetaData!!.location = jsonParser.getValueAsString(null)
        } else if ("manualBarcodeCta".equals(fieldName)) {
            MetaData!!.manualBarcodeCta = jsonParser.getValueAsString(null)
        } else if ("mediaUrl".equals(fieldName)) {
            MetaData!!.mediaUrl = jsonParser.getValueAsString(null)
        } else if ("membershipCta".equals(fieldName)) {
            MetaData!!.membershipCta = jsonParser.getValueAsString(null)
        } else if ("menuTypeLabelCatering".equals(fieldName)) {
            MetaData!!.menuTypeLabelCatering = jsonParser.getValueAsString(null)
        } else if ("menuTypeLabelDelivery".equals(fieldName)) {
            MetaData!!.menuTypeLabelDelivery = jsonParser.getValueAsString(null)
        } else if ("menuTypeLabelDineIn".equals(fieldName)) {
            MetaData!!.menuTypeLabelDineIn = jsonParser.getValueAsString(null)
        } else if ("menuTypeLabelPickup".equals(fieldName)) {
            MetaData!!.menuTypeLabelPickup = jsonParser.getValueAsString(null)
        } else if ("menuTypeLabelShipping".equals(fieldName)) {
            MetaData!!.menuTypeLabelShipping = jsonParser.getValueAsString(null)
        } else if ("message".equals(fieldName)) {
            MetaData!!.message = jsonParser.getValueAsString(null)
        } else if ("multipleGiftCardsMessage".equals(fieldName)) {
            MetaData!!.multipleGiftCardsMessage = jsonParser.getValueAsString(null)
        } else if ("offerRedemptionCta".equals(fieldName)) {
            MetaData!!.offerRedemptionCta = jsonParser.getValueAsString(null)
        } else if ("offersEmptyStateMessage".equals(fieldName)) {
            MetaData!!.offersEmptyStateMessage = jsonParser.getValueAsString(null)
        } else if ("offersEmptyStateTagline".equals(fieldName)) {
            MetaData!!.offersEmptyStateTagline = jsonParser.getValueAsString(null)
        } else if ("offersHeader".equals(fieldName)) {
            MetaData!!.offersHeader = jsonParser.getValueAsString(null)
        } else if ("orderCompleteSubtitle".equals(fieldName)) {
            MetaData!!.orderCompleteSubtitle = jsonParser.getValueAsString(null)
        } else if ("orderCompleteTitle".equals(fieldName)) {
            MetaData!!.orderCompleteTitle = jsonParser.getValueAsString(null)
        } else if ("orderDetails".equals(fieldName)) {
            MetaData!!.orderDetails = jsonParser.getValueAsString(null)
        } else if ("orderSummary".equals(fieldName)) {
            MetaData!!.orderSummary = jsonParser.getValueAsString(null)
        } else if ("orderSummaryTitle".equals(fieldName)) {
            MetaData!!.orderSummaryTitle = jsonParser.getValueAsString(null)
        } else if ("orderUpdatesSubtitle".equals(fieldName)) {
            MetaData!!.orderUpdatesSubtitle = jsonParser.getValueAsString(null)
        } else if ("orderUpdatesSubtitleDineIn".equals(fieldName)) {
            MetaData!!.orderUpdatesSubtitleDineIn = jsonParser.getValueAsString(null)
        } else if ("orderUpdatesTitle".equals(fieldName)) {
            MetaData!!.orderUpdatesTitle = jsonParser.getValueAsString(null)
        } else if ("orderUpdatesTitleDineIn".equals(fieldName)) {
            MetaData!!.orderUpdatesTitleDineIn = jsonParser.getValueAsString(null)
        } else if ("otherOffersSubtitle".equals(fieldName)) {
            MetaData!!.otherOffersSubtitle = jsonParser.getValueAsString(null)
        } else if ("otherOffersTitle".equals(fieldName)) {
            MetaData!!.otherOffersTitle = jsonParser.getValueAsString(null)
        } else if ("paymentDeviceCta".equals(fieldName)) {
            MetaData!!.paymentDeviceCta = jsonParser.getValueAsString(null)
        } else if ("paymentDeviceSpinnerText".equals(fieldName)) {
            MetaData!!.paymentDeviceSpinnerText = jsonParser.getValueAsString(null)
        } else if ("paymentSubtitle".equals(fieldName)) {
            MetaData!!.paymentSubtitle = jsonParser.getValueAsString(null)
        } else if ("paymentSuccessTitle".equals(fieldName)) {
            MetaData!!.paymentSuccessTitle = jsonParser.getValueAsString(null)
        } else if ("paymentTitle".equals(fieldName)) {
            MetaData!!.paymentTitle = jsonParser.getValueAsString(null)
        } else if ("paymentTotalText".equals(fieldName)) {
            MetaData!!.paymentTotalText = jsonParser.getValueAsString(null)
        } else if ("pickUpInfoDescription".equals(fieldName)) {
            MetaData!!.pickUpInfoDescription = jsonParser.getValueAsString(null)
        } else if ("primaryCta".equals(fieldName)) {
            MetaData!!.primaryCta = jsonParser.getValueAsString(null)
        } else if ("purchaseAGiftCard".equals(fieldName)) {
            MetaData!!.purchaseAGiftCard = jsonParser.getValueAsString(null)
        } else if ("pushTerms".equals(fieldName)) {
            MetaData!!.pushTerms = jsonParser.getValueAsString(null)
        } else if ("qrCodeMessage".equals(fieldName)) {
            MetaData!!.qrCodeMessage = jsonParser.getValueAsString(null)
        } else if ("qrSubtitle".equals(fieldName)) {
            MetaData!!.qrSubtitle = jsonParser.getValueAsString(null)
        } else if ("qrTitle".equals(fieldName)) {
            MetaData!!.qrTitle = jsonParser.getValueAsString(null)
        } else if ("receipt".equals(fieldName)) {
            MetaData!!.receipt = jsonParser.getValueAsString(null)
        } else if ("receiptSubtitle".equals(fieldName)) {
            MetaData!!.receiptSubtitle = jsonParser.getValueAsString(null)
        } else if ("receiptTitle".equals(fieldName)) {
            MetaData!!.receiptTitle = jsonParser.getValueAsString(null)
        } else if ("redeemCta".equals(fieldName)) {
            MetaData!!.redeemCta = jsonParser.getValueAsString(null)
        } else if ("referFriendsSubTitle".equals(fieldName)) {
            // The capital T in referFriendsSubTitle is part of the key. A JSON key
            // "referFriendsSubtitle" would not match and would be ignored.
            MetaData!!.referFriendsSubTitle = jsonParser.getValueAsString(null)
        } else if ("referFriendsTitle".equals(fieldName)) {
            MetaData!!.referFriendsTitle = jsonParser.getValueAsString(null)
        } else if ("refreshCode".equals(fieldName)) {
            MetaData!!.refreshCode = jsonParser.getValueAsString(null)
        } else if ("restartOrder".equals(fieldName)) {
            MetaData!!.restartOrder = jsonParser.getValueAsString(null)
        } else if ("rewardStore".equals(fieldName)) {
            MetaData!!.rewardStore = jsonParser.getValueAsString(null)
        } else if ("rewardStoreEmptyStateMessage".equals(fieldName)) {
            MetaData!!.rewardStoreEmptyStateMessage = jsonParser.getValueAsString(null)
        } else if ("rewardStoreEmptyStateTagline".equals(fieldName)) {
            MetaData!!.rewardStoreEmptyStateTagline = jsonParser.getValueAsString(null)
        } else if ("rewards".equals(fieldName)) {
            MetaData!!.rewards = jsonParser.getValueAsString(null)
        } else if ("rewardsEmptyStateMessage".equals(fieldName)) {
            MetaData!!.rewardsEmptyStateMessage = jsonParser.getValueAsString(null)
        } else if ("rewardsEmptyStateTagline".equals(fieldName)) {
            MetaData!!.rewardsEmptyStateTagline = jsonParser.getValueAsString(null)
        } else if ("rewardsHeader".equals(fieldName)) {
            MetaData!!.rewardsHeader = jsonParser.getValueAsString(null)
        } else if ("rewardsSubtitle".equals(fieldName)) {
            MetaData!!.rewardsSubtitle = jsonParser.getValueAsString(null)
        } else if ("roomChargeTitle".equals(fieldName)) {
            MetaData!!.roomChargeTitle = jsonParser.getValueAsString(null)
        } else if ("savedCards".equals(fieldName)) {
            MetaData!!.savedCards = jsonParser.getValueAsString(null)
        } else if ("scanAndPayHeader".equals(fieldName)) {
            MetaData!!.scanAndPayHeader = jsonParser.getValueAsString(null)
        } else if ("scanBarcodeCta".equals(fieldName)) {
            MetaData!!.scanBarcodeCta = jsonParser.getValueAsString(null)
        } else if ("scanOnlyHeader".equals(fieldName)) {
            MetaData!!.scanOnlyHeader = jsonParser.getValueAsString(null)
        } else if ("scanToCheckInCta".equals(fieldName)) {
            MetaData!!.scanToCheckInCta = jsonParser.getValueAsString(null)
        } else if ("scanToEarnCta".equals(fieldName)) {
            MetaData!!.scanToEarnCta = jsonParser.getValueAsString(null)
        } else if ("searchSuggestion".equals(fieldName)) {
            MetaData!!.searchSuggestion = jsonParser.getValueAsString(null)
        } else if ("secondaryButtonCta".equals(fieldName)) {
            MetaData!!.secondaryButtonCta = jsonParser.getValueAsString(null)
        } else if ("secondaryCta".equals(fieldName)) {
            MetaData!!.secondaryCta = jsonParser.getValueAsString(null)
        } else if ("selectedItemCta".equals(fieldName)) {
            MetaData!!.selectedItemCta = jsonParser.getValueAsString(null)
        } else if ("shippingInfoDescription".equals(fieldName)) {
            MetaData!!.shippingInfoDescription = jsonParser.getValueAsString(null)
        } else if ("signInCta".equals(fieldName)) {
            MetaData!!.signInCta = jsonParser.getValueAsString(null)
        } else if ("signUpButtonCta".equals(fieldName)) {
            MetaData!!.signUpButtonCta = jsonParser.getValueAsString(null)
        } else if ("signUpDescription".equals(fieldName)) {
            MetaData!!.signUpDescription = jsonParser.getValueAsString(null)
        } else if ("signUpImageUrl".equals(fieldName)) {
            MetaData!!.signUpImageUrl = jsonParser.getValueAsString(null)
        } else if ("signUpTitle".equals(fieldName)) {
            MetaData!!.signUpTitle = jsonParser.getValueAsString(null)
        } else if ("singleGiftCardCta".equals(fieldName)) {
            MetaData!!.singleGiftCardCta = jsonParser.getValueAsString(null)
        } else if ("singleGiftCardMessage".equals(fieldName)) {
            MetaData!!.singleGiftCardMessage = jsonParser.getValueAsString(null)
        } else if ("smsTerms".equals(fieldName)) {
            MetaData!!.smsTerms = jsonParser.getValueAsString(null)
        } else if ("startMobileOrderCta".equals(fieldName)) {
            MetaData!!.startMobileOrderCta = jsonParser.getValueAsString(null)
        } else if ("steps".equals(fieldName)) {
            // The branch works the same way as the attributes one: a non-array value gives null,
            // and an empty array gives an empty list.
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<Steps?>()
                // The loop ends on END_ARRAY. That is a token skipChildren leaves alone, so parse
                // goes straight on to the next field.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Each element is parsed from its own first token, which is not null, so the
                    // Steps mapper does not step past it before reading.
                    list.add(COM_CARDFREE_ANDROID_SDK_SETTINGS_CONTENT_STEPS__JSONOBJECTMAPPER.parse(jsonParser))
                }
                MetaData!!.steps = list
            } else {
                MetaData!!.steps = null
            }
        } else if ("stepsDineIn".equals(fieldName)) {
            // A dine-in list is read only when the value is an array. Otherwise the property is
            // set to null even if steps was present.
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<Steps?>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // The element mapper is the same shared instance used for steps, held once in
                    // the companion object.
                    list.add(COM_CARDFREE_ANDROID_SDK_SETTINGS_CONTENT_STEPS__JSONOBJECTMAPPER.parse(jsonParser))
                }
                MetaData!!.stepsDineIn = list
            } else {
                MetaData!!.stepsDineIn = null
            }
        } else if ("subtitle".equals(fieldName)) {
            MetaData!!.subtitle = jsonParser.getValueAsString(null)
        } else if ("subtitleLoyalty".equals(fieldName)) {
            MetaData!!.subtitleLoyalty = jsonParser.getValueAsString(null)
        } else if ("tagline".equals(fieldName)) {
            MetaData!!.tagline = jsonParser.getValueAsString(null)
        } else if ("termsAndConditions".equals(fieldName)) {
            MetaData!!.termsAndConditions = jsonParser.getValueAsString(null)
        } else if ("termsCheck".equals(fieldName)) {
            MetaData!!.termsCheck = jsonParser.getValueAsString(null)
        } else if ("tip".equals(fieldName)) {
            MetaData!!.tip = jsonParser.getValueAsString(null)
        } else if ("title".equals(fieldName)) {
            MetaData!!.title = jsonParser.getValueAsString(null)
        } else if ("titleAccount".equals(fieldName)) {
            MetaData!!.titleAccount = jsonParser.getValueAsString(null)
        } else if ("titleNavigation".equals(fieldName)) {
            MetaData!!.titleNavigation = jsonParser.getValueAsString(null)
        } else if ("titleSupport".equals(fieldName)) {
            MetaData!!.titleSupport = jsonParser.getValueAsString(null)
        } else if ("unenrolledButtonCta".equals(fieldName)) {
            MetaData!!.unenrolledButtonCta = jsonParser.getValueAsString(null)
        } else if ("unenrolledSubtitle".equals(fieldName)) {
            MetaData!!.unenrolledSubtitle = jsonParser.getValueAsString(null)
        } else if ("unenrolledTitle".equals(fieldName)) {
            MetaData!!.unenrolledTitle = jsonParser.getValueAsString(null)
        } else if ("upsell".equals(fieldName)) {
            MetaData!!.upsell = jsonParser.getValueAsString(null)
        } else if ("utensilsIncludedMessage".equals(fieldName)) {
            // This is the last branch. There is no else, so a key that matches nothing leaves
            // MetaData unchanged, with no error and no record of the key.
            MetaData!!.utensilsIncludedMessage = jsonParser.getValueAsString(null)
        }
    }

    /**
     * Writes MetaData's non-null properties as JSON fields, in the same alphabetical order
     * parseField lists them. When writeStartAndEnd is true, the fields are wrapped in their own
     * braces; when false, only the fields are written. A null MetaData throws at the first
     * property read. Because null properties are left out, reading the output back gives null for
     * them again. Strings read from numbers or booleans come back as JSON strings.
     */
    @Throws(IOException::class)
    override fun serialize(MetaData: MetaData?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // A caller that has already opened an object passes false, and the fields are then written
        // straight into that object.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // The !! throws for a null MetaData before anything past an optional opening brace has
        // been written. After it, Kotlin treats the parameter as non-null, which is why the later
        // lines can read properties without !!.
        if (MetaData!!.accountFoundCta != null) {
            // writeStringField writes the name and the value in one call. Any non-null string is
            // written, including a blank one; only null is left out.
            jsonGenerator.writeStringField("accountFoundCta", MetaData.accountFoundCta)
        }
        if (MetaData.accountFoundDescription != null) {
            jsonGenerator.writeStringField("accountFoundDescription", MetaData.accountFoundDescription)
        }
        if (MetaData.accountFoundTitle != null) {
            jsonGenerator.writeStringField("accountFoundTitle", MetaData.accountFoundTitle)
        }
        if (MetaData.addACreditCard != null) {
            jsonGenerator.writeStringField("addACreditCard", MetaData.addACreditCard)
        }
        if (MetaData.addAGiftCard != null) {
            jsonGenerator.writeStringField("addAGiftCard", MetaData.addAGiftCard)
        }
        if (MetaData.ageGateSubtitle != null) {
            jsonGenerator.writeStringField("ageGateSubtitle", MetaData.ageGateSubtitle)
        }
        if (MetaData.ageGateTitle != null) {
            jsonGenerator.writeStringField("ageGateTitle", MetaData.ageGateTitle)
        }
        if (MetaData.alertBellImageUrl != null) {
            jsonGenerator.writeStringField("alertBellImageUrl", MetaData.alertBellImageUrl)
        }
        // The list is copied into a local so that Kotlin can treat it as non-null after the check,
        // which it will not do for a mutable property. The check and the loop then also see the
        // same list.
        val lstattributes = MetaData.attributes
        if (lstattributes != null) {
            // The field name has to be written on its own before writeStartArray, because the
            // array is not a single-call string field.
            jsonGenerator.writeFieldName("attributes")
            jsonGenerator.writeStartArray()
            // An empty list still writes "attributes": [], which parse reads back as an empty
            // list. Only a null list leaves the key out.
            for (attributesElement in lstattributes) {
                // Null elements are dropped, so a list of three holding [a, null, b] is written as
                // two elements. Parsing that output gives a list of length two.
                if (attributesElement != null) {
                    // true is passed so that each element is written as a complete object with its
                    // own braces inside the array.
                    COM_CARDFREE_ANDROID_SDK_SETTINGS_CONTENT_ATTRIBUTE__JSONOBJECTMAPPER.serialize(attributesElement, jsonGenerator, true)
                }
            }
            // This closes the array opened above. It must always be paired with writeStartArray,
            // or the generator is left inside the array.
            jsonGenerator.writeEndArray()
        }
        if (MetaData.bannerLogoImageUrl != null) {
            jsonGenerator.writeStringField("bannerLogoImageUrl", MetaData.bannerLogoImageUrl)
        }
        if (MetaData.buttonCta != null) {
            jsonGenerator.writeStringField("buttonCta", MetaData.buttonCta)
        }
        if (MetaData.buttonCtaDineIn != null) {
            jsonGenerator.writeStringField("buttonCtaDineIn", MetaData.buttonCtaDineIn)
        }
        if (MetaData.buttonCtaTakeout != null) {
            jsonGenerator.writeStringField("buttonCtaTakeout", MetaData.buttonCtaTakeout)
        }
        if (MetaData.buttonPaymentCta != null) {
            jsonGenerator.writeStringField("buttonPaymentCta", MetaData.buttonPaymentCta)
        }
        if (MetaData.cardInfo != null) {
            jsonGenerator.writeStringField("cardInfo", MetaData.cardInfo)
        }
        if (MetaData.cateringInfoDescription != null) {
            jsonGenerator.writeStringField("cateringInfoDescription", MetaData.cateringInfoDescription)
        }
        if (MetaData.checkoutSignInReminder != null) {
            jsonGenerator.writeStringField("checkoutSignInReminder", MetaData.checkoutSignInReminder)
        }
        if (MetaData.codeDismissCta != null) {
            jsonGenerator.writeStringField("codeDismissCta", MetaData.codeDismissCta)
        }
        if (MetaData.codeSubtitle != null) {
            jsonGenerator.writeStringField("codeSubtitle", MetaData.codeSubtitle)
        }
        if (MetaData.codeTextPrefix != null) {
            jsonGenerator.writeStringField("codeTextPrefix", MetaData.codeTextPrefix)
        }
        if (MetaData.codeUsageInstructions != null) {
            jsonGenerator.writeStringField("codeUsageInstructions", MetaData.codeUsageInstructions)
        }
        if (MetaData.completeCta != null) {
            jsonGenerator.writeStringField("completeCta", MetaData.completeCta)
        }
        if (MetaData.completeTitle != null) {
            jsonGenerator.writeStringField("completeTitle", MetaData.completeTitle)
        }
        if (MetaData.confirmAccountCta != null) {
            jsonGenerator.writeStringField("confirmAccountCta", MetaData.confirmAccountCta)
        }
        if (MetaData.confirmAccountDescription != null) {
            jsonGenerator.writeStringField("confirmAccountDescription", MetaData.confirmAccountDescription)
        }
        if (MetaData.confirmAccountTitle != null) {
            jsonGenerator.writeStringField("confirmAccountTitle", MetaData.confirmAccountTitle)
        }
        if (MetaData.confirmationCheckboxLabel != null) {
            jsonGenerator.writeStringField("confirmationCheckboxLabel", MetaData.confirmationCheckboxLabel)
        }
        if (MetaData.confirmationCta != null) {
            jsonGenerator.writeStringField("confirmationCta", MetaData.confirmationCta)
        }
        if (MetaData.confirmationDescription != null) {
            jsonGenerator.writeStringField("confirmationDescription", MetaData.confirmationDescription)
        }
        if (MetaData.confirmationTitle != null) {
            jsonGenerator.writeStringField("confirmationTitle", MetaData.confirmationTitle)
        }
        if (MetaData.copy != null) {
            jsonGenerator.writeStringField("copy", MetaData.copy)
        }
        if (MetaData.createAccountCta != null) {
            jsonGenerator.writeStringField("createAccountCta", MetaData.createAccountCta)
        }
        if (MetaData.createAccountDescription != null) {
            jsonGenerator.writeStringField("createAccountDescription", MetaData.createAccountDescription)
        }
        if (MetaData.createAccountTitle != null) {
            jsonGenerator.writeStringField("createAccountTitle", MetaData.createAccountTitle)
        }
        if (MetaData.creditCard != null) {
            jsonGenerator.writeStringField("creditCard", MetaData.creditCard)
        }
        if (MetaData.cta != null) {
            jsonGenerator.writeStringField("cta", MetaData.cta)
        }
        if (MetaData.curbsideSelection != null) {
            jsonGenerator.writeStringField("curbsideSelection", MetaData.curbsideSelection)
        }
        if (MetaData.deleteAccountDescription != null) {
            jsonGenerator.writeStringField("deleteAccountDescription", MetaData.deleteAccountDescription)
        }
        if (MetaData.deleteAccountPrimaryCta != null) {
            jsonGenerator.writeStringField("deleteAccountPrimaryCta", MetaData.deleteAccountPrimaryCta)
        }
        if (MetaData.deleteAccountSecondaryCta != null) {
            jsonGenerator.writeStringField("deleteAccountSecondaryCta", MetaData.deleteAccountSecondaryCta)
        }
        if (MetaData.deleteAccountTitle != null) {
            jsonGenerator.writeStringField("deleteAccountTitle", MetaData.deleteAccountTitle)
        }
        if (MetaData.deliveryInfoDescription != null) {
            jsonGenerator.writeStringField("deliveryInfoDescription", MetaData.deliveryInfoDescription)
        }
        if (MetaData.description != null) {
            jsonGenerator.writeStringField("description", MetaData.description)
        }
        if (MetaData.dineInInfoDescription != null) {
            jsonGenerator.writeStringField("dineInInfoDescription", MetaData.dineInInfoDescription)
        }
        if (MetaData.dismissalConfirmationCta != null) {
            jsonGenerator.writeStringField("dismissalConfirmationCta", MetaData.dismissalConfirmationCta)
        }
        if (MetaData.dismissalConfirmationSubtitle != null) {
            jsonGenerator.writeStringField("dismissalConfirmationSubtitle", MetaData.dismissalConfirmationSubtitle)
        }
        if (MetaData.dismissalConfirmationTitle != null) {
            jsonGenerator.writeStringField("dismissalConfirmationTitle", MetaData.dismissalConfirmationTitle)
        }
        if (MetaData.driveThroughSelection != null) {
            jsonGenerator.writeStringField("driveThroughSelection", MetaData.driveThroughSelection)
        }
        if (MetaData.driveThroughTitle != null) {
            jsonGenerator.writeStringField("driveThroughTitle", MetaData.driveThroughTitle)
        }
        if (MetaData.driveThruInfoDescription != null) {
            jsonGenerator.writeStringField("driveThruInfoDescription", MetaData.driveThruInfoDescription)
        }
        if (MetaData.emptyStateCta != null) {
            jsonGenerator.writeStringField("emptyStateCta", MetaData.emptyStateCta)
        }
        if (MetaData.emptyStateSubtitle != null) {
            jsonGenerator.writeStringField("emptyStateSubtitle", MetaData.emptyStateSubtitle)
        }
        if (MetaData.emptyStateTitle != null) {
            jsonGenerator.writeStringField("emptyStateTitle", MetaData.emptyStateTitle)
        }
        if (MetaData.expiredMessage != null) {
            jsonGenerator.writeStringField("expiredMessage", MetaData.expiredMessage)
        }
        if (MetaData.giftCardLimit != null) {
            // A giftCardLimit that was read from the number 50 is written here as the string "50".
            // The output is therefore a string even though the input held a number.
            jsonGenerator.writeStringField("giftCardLimit", MetaData.giftCardLimit)
        }
        if (MetaData.giftPointsButtonCta != null) {
            jsonGenerator.writeStringField("giftPointsButtonCta", MetaData.giftPointsButtonCta)
        }
        if (MetaData.header != null) {
            jsonGenerator.writeStringField("header", MetaData.header)
        }
        if (MetaData.imageAndroid1440x2560 != null) {
            jsonGenerator.writeStringField("imageAndroid1440x2560", MetaData.imageAndroid1440x2560)
        }
        if (MetaData.imageUrl != null) {
            jsonGenerator.writeStringField("imageUrl", MetaData.imageUrl)
        }
        if (MetaData.imageUrlDineIn != null) {
            jsonGenerator.writeStringField("imageUrlDineIn", MetaData.imageUrlDineIn)
        }
        if (MetaData.includeUtensils != null) {
            // includeUtensils is written as a string. A value first read from the JSON boolean
            // true goes out as "true", in quotes.
            jsonGenerator.writeStringField("includeUtensils", MetaData.includeUtensils)
        }
        if (MetaData.inputPlaceholder != null) {
            jsonGenerator.writeStringField("inputPlaceholder", MetaData.inputPlaceholder)
        }
        if (MetaData.inputSubtitle != null) {
            jsonGenerator.writeStringField("inputSubtitle", MetaData.inputSubtitle)
        }
        if (MetaData.insideSelection != null) {
            jsonGenerator.writeStringField("insideSelection", MetaData.insideSelection)
        }
        if (MetaData.itemAddresses != null) {
            jsonGenerator.writeStringField("itemAddresses", MetaData.itemAddresses)
        }
        if (MetaData.itemBrowseCateringMenu != null) {
            jsonGenerator.writeStringField("itemBrowseCateringMenu", MetaData.itemBrowseCateringMenu)
        }
        if (MetaData.itemBrowseMenu != null) {
            jsonGenerator.writeStringField("itemBrowseMenu", MetaData.itemBrowseMenu)
        }
        if (MetaData.itemContactUs != null) {
            jsonGenerator.writeStringField("itemContactUs", MetaData.itemContactUs)
        }
        if (MetaData.itemCreateAccount != null) {
            jsonGenerator.writeStringField("itemCreateAccount", MetaData.itemCreateAccount)
        }
        if (MetaData.itemDeleteMyAccount != null) {
            jsonGenerator.writeStringField("itemDeleteMyAccount", MetaData.itemDeleteMyAccount)
        }
        if (MetaData.itemFaqs != null) {
            jsonGenerator.writeStringField("itemFaqs", MetaData.itemFaqs)
        }
        if (MetaData.itemFavoriteStore != null) {
            jsonGenerator.writeStringField("itemFavoriteStore", MetaData.itemFavoriteStore)
        }
        if (MetaData.itemFavorites != null) {
            jsonGenerator.writeStringField("itemFavorites", MetaData.itemFavorites)
        }
        if (MetaData.itemFingerprintId != null) {
            jsonGenerator.writeStringField("itemFingerprintId", MetaData.itemFingerprintId)
        }
        if (MetaData.itemGroupOrder != null) {
            jsonGenerator.writeStringField("itemGroupOrder", MetaData.itemGroupOrder)
        }
        if (MetaData.itemHome != null) {
            jsonGenerator.writeStringField("itemHome", MetaData.itemHome)
        }
        if (MetaData.itemLocations != null) {
            jsonGenerator.writeStringField("itemLocations", MetaData.itemLocations)
        }
        if (MetaData.itemLoyaltyActivity != null) {
            jsonGenerator.writeStringField("itemLoyaltyActivity", MetaData.itemLoyaltyActivity)
        }
        if (MetaData.itemMenu != null) {
            jsonGenerator.writeStringField("itemMenu", MetaData.itemMenu)
        }
        if (MetaData.itemMore != null) {
            jsonGenerator.writeStringField("itemMore", MetaData.itemMore)
        }
        if (MetaData.itemMyAccount != null) {
            jsonGenerator.writeStringField("itemMyAccount", MetaData.itemMyAccount)
        }
        if (MetaData.itemNotificationPreferences != null) {
            jsonGenerator.writeStringField("itemNotificationPreferences", MetaData.itemNotificationPreferences)
        }
        if (MetaData.itemOffers != null) {
            jsonGenerator.writeStringField("itemOffers", MetaData.itemOffers)
        }
        if (MetaData.itemOrderHistory != null) {
            jsonGenerator.writeStringField("itemOrderHistory", MetaData.itemOrderHistory)
        }
        if (MetaData.itemPassword != null) {
            jsonGenerator.writeStringField("itemPassword", MetaData.itemPassword)
        }
        if (MetaData.itemPaymentMethods != null) {
            jsonGenerator.writeStringField("itemPaymentMethods", MetaData.itemPaymentMethods)
        }
        if (MetaData.itemRewards != null) {
            jsonGenerator.writeStringField("itemRewards", MetaData.itemRewards)
        }
        if (MetaData.itemScanAndPay != null) {
            jsonGenerator.writeStringField("itemScanAndPay", MetaData.itemScanAndPay)
        }
        if (MetaData.itemScanGiftCards != null) {
            jsonGenerator.writeStringField("itemScanGiftCards", MetaData.itemScanGiftCards)
        }
        if (MetaData.itemSendAGiftCard != null) {
            jsonGenerator.writeStringField("itemSendAGiftCard", MetaData.itemSendAGiftCard)
        }
        if (MetaData.itemSignIn != null) {
            jsonGenerator.writeStringField("itemSignIn", MetaData.itemSignIn)
        }
        if (MetaData.itemSignOut != null) {
            jsonGenerator.writeStringField("itemSignOut", MetaData.itemSignOut)
        }
        if (MetaData.itemTermsAndConditions != null) {
            jsonGenerator.writeStringField("itemTermsAndConditions", MetaData.itemTermsAndConditions)
        }
        if (MetaData.learnMore != null) {
            jsonGenerator.writeStringField("learnMore", MetaData.learnMore)
        }
        if (MetaData.learnMoreModalDescription != null) {
            jsonGenerator.writeStringField("learnMoreModalDescription", MetaData.learnMoreModalDescription)
        }
        if (MetaData.learnMoreModalTitle != null) {
            jsonGenerator.writeStringField("learnMoreModalTitle", MetaData.learnMoreModalTitle)
        }
        if (MetaData.location != null) {
            jsonGenerator.writeStringField("location", MetaData.location)
        }
        if (MetaData.manualBarcodeCta != null) {
            jsonGenerator.writeStringField("manualBarcodeCta", MetaData.manualBarcodeCta)
        }
        if (MetaData.mediaUrl != null) {
            jsonGenerator.writeStringField("mediaUrl", MetaData.mediaUrl)
        }
        if (MetaData.membershipCta != null) {
            jsonGenerator.writeStringField("membershipCta", MetaData.membershipCta)
        }
        if (MetaData.menuTypeLabelCatering != null) {
            jsonGenerator.writeStringField("menuTypeLabelCatering", MetaData.menuTypeLabelCatering)
        }
        if (MetaData.menuTypeLabelDelivery != null) {
            jsonGenerator.writeStringField("menuTypeLabelDelivery", MetaData.menuTypeLabelDelivery)
        }
        if (MetaData.menuTypeLabelDineIn != null) {
            jsonGenerator.writeStringField("menuTypeLabelDineIn", MetaData.menuTypeLabelDineIn)
        }
        if (MetaData.menuTypeLabelPickup != null) {
            jsonGenerator.writeStringField("menuTypeLabelPickup", MetaData.menuTypeLabelPickup)
        }
        if (MetaData.menuTypeLabelShipping != null) {
            jsonGenerator.writeStringField("menuTypeLabelShipping", MetaData.menuTypeLabelShipping)
        }
        if (MetaData.message != null) {
            jsonGenerator.writeStringField("message", MetaData.message)
        }
        if (MetaData.multipleGiftCardsMessage != null) {
            jsonGenerator.writeStringField("multipleGiftCardsMessage", MetaData.multipleGiftCardsMessage)
        }
        if (MetaData.offerRedemptionCta != null) {
            jsonGenerator.writeStringField("offerRedemptionCta", MetaData.offerRedemptionCta)
        }
        if (MetaData.offersEmptyStateMessage != null) {
            jsonGenerator.writeStringField("offersEmptyStateMessage", MetaData.offersEmptyStateMessage)
        }
        if (MetaData.offersEmptyStateTagline != null) {
            jsonGenerator.writeStringField("offersEmptyStateTagline", MetaData.offersEmptyStateTagline)
        }
        if (MetaData.offersHeader != null) {
            jsonGenerator.writeStringField("offersHeader", MetaData.offersHeader)
        }
        if (MetaData.orderCompleteSubtitle != null) {
            jsonGenerator.writeStringField("orderCompleteSubtitle", MetaData.orderCompleteSubtitle)
        }
        if (MetaData.orderCompleteTitle != null) {
            jsonGenerator.writeStringField("orderCompleteTitle", MetaData.orderCompleteTitle)
        }
        if (MetaData.orderDetails != null) {
            jsonGenerator.writeStringField("orderDetails", MetaData.orderDetails)
        }
        if (MetaData.orderSummary != null) {
            jsonGenerator.writeStringField("orderSummary", MetaData.orderSummary)
        }
        if (MetaData.orderSummaryTitle != null) {
            jsonGenerator.writeStringField("orderSummaryTitle", MetaData.orderSummaryTitle)
        }
        if (MetaData.orderUpdatesSubtitle != null) {
            jsonGenerator.writeStringField("orderUpdatesSubtitle", MetaData.orderUpdatesSubtitle)
        }
        if (MetaData.orderUpdatesSubtitleDineIn != null) {
            jsonGenerator.writeStringField("orderUpdatesSubtitleDineIn", MetaData.orderUpdatesSubtitleDineIn)
        }
        if (MetaData.orderUpdatesTitle != null) {
            jsonGenerator.writeStringField("orderUpdatesTitle", MetaData.orderUpdatesTitle)
        }
        if (MetaData.orderUpdatesTitleDineIn != null) {
            jsonGenerator.writeStringField("orderUpdatesTitleDineIn", MetaData.orderUpdatesTitleDineIn)
        }
        if (MetaData.otherOffersSubtitle != null) {
            jsonGenerator.writeStringField("otherOffersSubtitle", MetaData.otherOffersSubtitle)
        }
        if (MetaData.otherOffersTitle != null) {
            jsonGenerator.writeStringField("otherOffersTitle", MetaData.otherOffersTitle)
        }
        if (MetaData.paymentDeviceCta != null) {
            jsonGenerator.writeStringField("paymentDeviceCta", MetaData.paymentDeviceCta)
        }
        if (MetaData.paymentDeviceSpinnerText != null) {
            jsonGenerator.writeStringField("paymentDeviceSpinnerText", MetaData.paymentDeviceSpinnerText)
        }
        if (MetaData.paymentSubtitle != null) {
            jsonGenerator.writeStringField("paymentSubtitle", MetaData.paymentSubtitle)
        }
        if (MetaData.paymentSuccessTitle != null) {
            jsonGenerator.writeStringField("paymentSuccessTitle", MetaData.paymentSuccessTitle)
        }
        if (MetaData.paymentTitle != null) {
            jsonGenerator.writeStringField("paymentTitle", MetaData.paymentTitle)
        }
        if (MetaData.paymentTotalText != null) {
            jsonGenerator.writeStringField("paymentTotalText", MetaData.paymentTotalText)
        }
        if (MetaData.pickUpInfoDescription != null) {
            jsonGenerator.writeStringField("pickUpInfoDescription", MetaData.pickUpInfoDescription)
        }
        if (MetaData.primaryCta != null) {
            jsonGenerator.writeStringField("primaryCta", MetaData.primaryCta)
        }
        if (MetaData.purchaseAGiftCard != null) {
            jsonGenerator.writeStringField("purchaseAGiftCard", MetaData.purchaseAGiftCard)
        }
        if (MetaData.pushTerms != null) {
            jsonGenerator.writeStringField("pushTerms", MetaData.pushTerms)
        }
        if (MetaData.qrCodeMessage != null) {
            jsonGenerator.writeStringField("qrCodeMessage", MetaData.qrCodeMessage)
        }
        if (MetaData.qrSubtitle != null) {
            jsonGenerator.writeStringField("qrSubtitle", MetaData.qrSubtitle)
        }
        if (MetaData.qrTitle != null) {
            jsonGenerator.writeStringField("qrTitle", MetaData.qrTitle)
        }
        if (MetaData.receipt != null) {
            jsonGenerator.writeStringField("receipt", MetaData.receipt)
        }
        if (MetaData.receiptSubtitle != null) {
            jsonGenerator.writeStringField("receiptSubtitle", MetaData.receiptSubtitle)
        }
        if (MetaData.receiptTitle != null) {
            jsonGenerator.writeStringField("receiptTitle", MetaData.receiptTitle)
        }
        if (MetaData.redeemCta != null) {
            jsonGenerator.writeStringField("redeemCta", MetaData.redeemCta)
        }
        // The key written here has the same capital T that parseField matches. Changing the
        // spelling in only one of the two places would drop this value on a round trip.
        if (MetaData.referFriendsSubTitle != null) {
            jsonGenerator.writeStringField("referFriendsSubTitle", MetaData.referFriendsSubTitle)
        }
        if (MetaData.referFriendsTitle != null) {
            jsonGenerator.writeStringField("referFriendsTitle", MetaData.referFriendsTitle)
        }
        if (MetaData.refreshCode != null) {
            jsonGenerator.writeStringField("refreshCode", MetaData.refreshCode)
        }
        if (MetaData.restartOrder != null) {
            jsonGenerator.writeStringField("restartOrder", MetaData.restartOrder)
        }
        if (MetaData.rewardStore != null) {
            jsonGenerator.writeStringField("rewardStore", MetaData.rewardStore)
        }
        if (MetaData.rewardStoreEmptyStateMessage != null) {
            jsonGenerator.writeStringField("rewardStoreEmptyStateMessage", MetaData.rewardStoreEmptyStateMessage)
        }
        if (MetaData.rewardStoreEmptyStateTagline != null) {
            jsonGenerator.writeStringField("rewardStoreEmptyStateTagline", MetaData.rewardStoreEmptyStateTagline)
        }
        if (MetaData.rewards != null) {
            jsonGenerator.writeStringField("rewards", MetaData.rewards)
        }
        if (MetaData.rewardsEmptyStateMessage != null) {
            jsonGenerator.writeStringField("rewardsEmptyStateMessage", MetaData.rewardsEmptyStateMessage)
        }
        if (MetaData.rewardsEmptyStateTagline != null) {
            jsonGenerator.writeStringField("rewardsEmptyStateTagline", MetaData.rewardsEmptyStateTagline)
        }
        if (MetaData.rewardsHeader != null) {
            jsonGenerator.writeStringField("rewardsHeader", MetaData.rewardsHeader)
        }
        if (MetaData.rewardsSubtitle != null) {
            jsonGenerator.writeStringField("rewardsSubtitle", MetaData.rewardsSubtitle)
        }
        if (MetaData.roomChargeTitle != null) {
            jsonGenerator.writeStringField("roomChargeTitle", MetaData.roomChargeTitle)
        }
        if (MetaData.savedCards != null) {
            jsonGenerator.writeStringField("savedCards", MetaData.savedCards)
        }
        if (MetaData.scanAndPayHeader != null) {
            jsonGenerator.writeStringField("scanAndPayHeader", MetaData.scanAndPayHeader)
        }
        if (MetaData.scanBarcodeCta != null) {
            jsonGenerator.writeStringField("scanBarcodeCta", MetaData.scanBarcodeCta)
        }
        if (MetaData.scanOnlyHeader != null) {
            jsonGenerator.writeStringField("scanOnlyHeader", MetaData.scanOnlyHeader)
        }
        if (MetaData.scanToCheckInCta != null) {
            jsonGenerator.writeStringField("scanToCheckInCta", MetaData.scanToCheckInCta)
        }
        if (MetaData.scanToEarnCta != null) {
            jsonGenerator.writeStringField("scanToEarnCta", MetaData.scanToEarnCta)
        }
        if (MetaData.searchSuggestion != null) {
            jsonGenerator.writeStringField("searchSuggestion", MetaData.searchSuggestion)
        }
        if (MetaData.secondaryButtonCta != null) {
            jsonGenerator.writeStringField("secondaryButtonCta", MetaData.secondaryButtonCta)
        }
        if (MetaData.secondaryCta != null) {
            jsonGenerator.writeStringField("secondaryCta", MetaData.secondaryCta)
        }
        if (MetaData.selectedItemCta != null) {
            jsonGenerator.writeStringField("selectedItemCta", MetaData.selectedItemCta)
        }
        if (MetaData.shippingInfoDescription != null) {
            jsonGenerator.writeStringField("shippingInfoDescription", MetaData.shippingInfoDescription)
        }
        if (MetaData.signInCta != null) {
            jsonGenerator.writeStringField("signInCta", MetaData.signInCta)
        }
        if (MetaData.signUpButtonCta != null) {
            jsonGenerator.writeStringField("signUpButtonCta", MetaData.signUpButtonCta)
        }
        if (MetaData.signUpDescription != null) {
            jsonGenerator.writeStringField("signUpDescription", MetaData.signUpDescription)
        }
        if (MetaData.signUpImageUrl != null) {
            jsonGenerator.writeStringField("signUpImageUrl", MetaData.signUpImageUrl)
        }
        if (MetaData.signUpTitle != null) {
            jsonGenerator.writeStringField("signUpTitle", MetaData.signUpTitle)
        }
        if (MetaData.singleGiftCardCta != null) {
            jsonGenerator.writeStringField("singleGiftCardCta", MetaData.singleGiftCardCta)
        }
        if (MetaData.singleGiftCardMessage != null) {
            jsonGenerator.writeStringField("singleGiftCardMessage", MetaData.singleGiftCardMessage)
        }
        if (MetaData.smsTerms != null) {
            jsonGenerator.writeStringField("smsTerms", MetaData.smsTerms)
        }
        if (MetaData.startMobileOrderCta != null) {
            jsonGenerator.writeStringField("startMobileOrderCta", MetaData.startMobileOrderCta)
        }
        // The same local-copy pattern as attributes is used here, so steps is written as an array
        // only when the list itself is not null.
        val lststeps = MetaData.steps
        if (lststeps != null) {
            jsonGenerator.writeFieldName("steps")
            jsonGenerator.writeStartArray()
            for (stepsElement in lststeps) {
                // Null Steps entries are skipped here just as attributes entries are. A list of
                // [s1, null] is written as a one-element array.
                if (stepsElement != null) {
                    COM_CARDFREE_ANDROID_SDK_SETTINGS_CONTENT_STEPS__JSONOBJECTMAPPER.serialize(stepsElement, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        // stepsDineIn is written separately from steps, with its own key, even though both use the
        // same element mapper.
        val lststepsDineIn = MetaData.stepsDineIn
        if (lststepsDineIn != null) {
            jsonGenerator.writeFieldName("stepsDineIn")
            jsonGenerator.writeStartArray()
            for (stepsDineInElement in lststepsDineIn) {
                if (stepsDineInElement != null) {
                    // Each dine-in step is written as its own object, which matches what
                    // parseField passes to the Steps mapper when reading stepsDineIn.
                    COM_CARDFREE_ANDROID_SDK_SETTINGS_CONTENT_STEPS__JSONOBJECTMAPPER.serialize(stepsDineInElement, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (MetaData.subtitle != null) {
            jsonGenerator.writeStringField("subtitle", MetaData.subtitle)
        }
        if (MetaData.subtitleLoyalty != null) {
            jsonGenerator.writeStringField("subtitleLoyalty", MetaData.subtitleLoyalty)
        }
        if (MetaData.tagline != null) {
            jsonGenerator.writeStringField("tagline", MetaData.tagline)
        }
        if (MetaData.termsAndConditions != null) {
            jsonGenerator.writeStringField("termsAndConditions", MetaData.termsAndConditions)
        }
        if (MetaData.termsCheck != null) {
            jsonGenerator.writeStringField("termsCheck", MetaData.termsCheck)
        }
        if (MetaData.tip != null) {
            jsonGenerator.writeStringField("tip", MetaData.tip)
        }
        // title is written near the end because the order follows the alphabetical listing. parse
        // does not depend on this order, since it matches keys by name.
        if (MetaData.title != null) {
            jsonGenerator.writeStringField("title", MetaData.title)
        }
        if (MetaData.titleAccount != null) {
            jsonGenerator.writeStringField("titleAccount", MetaData.titleAccount)
        }
        if (MetaData.titleNavigation != null) {
            jsonGenerator.writeStringField("titleNavigation", MetaData.titleNavigation)
        }
        if (MetaData.titleSupport != null) {
            jsonGenerator.writeStringField("titleSupport", MetaData.titleSupport)
        }
        if (MetaData.unenrolledButtonCta != null) {
            jsonGenerator.writeStringField("unenrolledButtonCta", MetaData.unenrolledButtonCta)
        }
        if (MetaData.unenrolledSubtitle != null) {
            jsonGenerator.writeStringField("unenrolledSubtitle", MetaData.unenrolledSubtitle)
        }
        if (MetaData.unenrolledTitle != null) {
            jsonGenerator.writeStringField("unenrolledTitle", MetaData.unenrolledTitle)
        }
        if (MetaData.upsell != null) {
            jsonGenerator.writeStringField("upsell", MetaData.upsell)
        }
        // This is the last property written. Any property added to MetaData is written only if a
        // matching block is added to this sequence, and read only if a branch is added to
        // parseField.
        if (MetaData.utensilsIncludedMessage != null) {
            jsonGenerator.writeStringField("utensilsIncludedMessage", MetaData.utensilsIncludedMessage)
        }
        // This closes the brace opened at the top only when the method opened it, so a caller that
        // passed false keeps control of its own object.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * Holds the two nested-element mappers, which are looked up once when the class is first used
     * and then shared by every parse and serialize call.
     */
    companion object {
        /**
         * This mapper handles each element of the attributes list, both when reading it in
         * parseField and when writing it in serialize.
         */
        private val COM_CARDFREE_ANDROID_SDK_SETTINGS_CONTENT_ATTRIBUTE__JSONOBJECTMAPPER: JsonMapper<Attribute?> = LoganSquare.mapperFor<Attribute?>(Attribute::class.java)
        /**
         * One Steps mapper serves both the steps and stepsDineIn lists, for reading and for
         * writing alike.
         */
        private val COM_CARDFREE_ANDROID_SDK_SETTINGS_CONTENT_STEPS__JSONOBJECTMAPPER: JsonMapper<Steps?> = LoganSquare.mapperFor<Steps?>(Steps::class.java)
    }
}
