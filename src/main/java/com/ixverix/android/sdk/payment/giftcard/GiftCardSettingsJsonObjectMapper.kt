/*
 * Converts GiftCardSettings to and from JSON with Jackson's streaming parser and generator, in the
 * form of a LoganSquare mapper. parse walks one object token by token and hands each value to
 * parseField, which matches known names and assigns the matching property. List fields pass each
 * element to the shared Amount or CardDesignModel mapper. serialize writes every scalar property
 * and writes each list only when it is non-null.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare locates generated mappers by this exact class name.
class `GiftCardSettings$$JsonObjectMapper` : JsonMapper<GiftCardSettings>() {

    /**
     * Looked up once and shared by every parse and serialize call for the nested list items.
     */
    companion object {
        private val cardDesignModelMapper = LoganSquare.mapperFor(CardDesignModel::class.java)
        private val amountMapper = LoganSquare.mapperFor(Amount::class.java)
    }

    override fun parse(parser: JsonParser): GiftCardSettings? {
        val instance = GiftCardSettings()
        // At the top level the parser has not been advanced yet, so the first token is fetched
        // here. For a nested element the loop in parseField has already moved onto START_OBJECT,
        // so this step is skipped.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Any other value, such as a JSON null or an array, is skipped whole and yields null
        // instead of a settings object.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each pass starts on a field name, steps to its value and lets parseField consume it. For
        // {"giftingEnabled":true} the loop reads the name, moves to VALUE_TRUE and sets the flag,
        // and the next nextToken returns END_OBJECT.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // parseField ignores unknown names, which leaves an object or array value still open.
            // skipChildren jumps to its matching end token so the next pass lands on a field name.
            // After a scalar or a list that has already been consumed, there is nothing to skip.
            parser.skipChildren()
        }
        return instance
    }

    /**
     * Unlisted names fall through the when without a match, so the instance stays unchanged.
     * Scalars use Jackson's lenient conversion: a value that can't become a Boolean or Int gives
     * false or 0, and a numeric string such as "25" gives 25.
     */
    override fun parseField(instance: GiftCardSettings, fieldName: String?, parser: JsonParser) {
        when {
            "allowBalanceMerge" == fieldName -> instance.allowBalanceMerge = parser.valueAsBoolean
            "allowZeroBalanceReloads" == fieldName -> instance.allowZeroBalanceReloads = parser.valueAsBoolean
            "amounts" == fieldName -> if (parser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<Amount>()

                // Each nextToken lands on an element's opening token, which the element mapper
                // consumes through its close. The loop stops at the array's END_ARRAY, so []
                // yields an empty list rather than null.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    val amount = amountMapper.parse(parser)
                    list.add(amount)
                }
                instance.amounts = list
            } else {
                // Any non-array value, JSON null included, sets the list to null.
                instance.amounts = null
            }
            "autoReloadEnabled" == fieldName -> instance.autoReloadEnabled = parser.valueAsBoolean
            "autoReloadMaximumAmount" == fieldName -> instance.autoReloadMaximumAmount = parser.valueAsInt
            "autoReloadMinimumAmount" == fieldName -> instance.autoReloadMinimumAmount = parser.valueAsInt
            "designs" == fieldName -> if (parser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<CardDesignModel>()

                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    val cardDesign = cardDesignModelMapper.parse(parser)
                    list.add(cardDesign)
                }
                instance.designs = list
            } else {
                instance.designs = null
            }
            "giftCardManagementEnabled" == fieldName -> instance.giftCardManagementEnabled = parser.valueAsBoolean
            "giftingEnabled" == fieldName -> instance.giftingEnabled = parser.valueAsBoolean
            "kioskGiftCardTopOffEnabled" == fieldName -> instance.kioskGiftCardTopOffEnabled = parser.valueAsBoolean
            "maxAllowedSavedCards" == fieldName -> instance.maxAllowedSavedCards = parser.valueAsInt
            "maximumCardAmount" == fieldName -> instance.maximumCardAmount = parser.valueAsInt
            "maximumReloadAmount" == fieldName -> instance.maximumReloadAmount = parser.valueAsInt
            "maximumThresholdAmount" == fieldName -> instance.maximumThresholdAmount = parser.valueAsInt
            "minimumReloadAmount" == fieldName -> instance.minimumReloadAmount = parser.valueAsInt
            "minimumThresholdAmount" == fieldName -> instance.minimumThresholdAmount = parser.valueAsInt
            "removeCardAfterMerge" == fieldName -> instance.removeCardAfterMerge = parser.valueAsBoolean
            "requireCredentialsOnMergeGiftCards" == fieldName -> instance.requireCredentialsOnMergeGiftCards = parser.valueAsBoolean
            "scheduledSendDaysMax" == fieldName -> instance.scheduledSendDaysMax = parser.valueAsInt
            "thresholdAmounts" == fieldName -> if (parser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<Amount>()

                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    val amount = amountMapper.parse(parser)
                    list.add(amount)
                }
                instance.thresholdAmounts = list
            } else {
                instance.thresholdAmounts = null
            }
        }
    }


    /**
     * With writeStartAndEnd false, a caller can emit these fields inside an object it opened
     * itself. Nested items are always written with their own braces.
     */
    override fun serialize(
        instance: GiftCardSettings,
        generator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }

        generator.writeBooleanField("allowBalanceMerge", instance.allowBalanceMerge)

        generator.writeBooleanField("allowZeroBalanceReloads", instance.allowZeroBalanceReloads)

        // A null list omits the key entirely, and an empty one writes "amounts":[]. Both read back
        // to the same state.
        val lama = instance.amounts
        if (lama != null) {
            generator.writeFieldName("amounts")
            generator.writeStartArray()

            for (lamaItem in lama) {
                // Null entries are dropped, so the written array can be shorter than the list.
                if (lamaItem != null) {
                    amountMapper.serialize(lamaItem, generator, true)
                }
            }

            generator.writeEndArray()
        }

        generator.writeBooleanField("autoReloadEnabled", instance.autoReloadEnabled)

        // Numbers are written even when 0, so a default and an explicit zero look the same.
        generator.writeNumberField("autoReloadMaximumAmount", instance.autoReloadMaximumAmount)

        generator.writeNumberField("autoReloadMinimumAmount", instance.autoReloadMinimumAmount)

        val ldesigns = instance.designs
        if (ldesigns != null) {
            generator.writeFieldName("designs")
            generator.writeStartArray()

            for (ldesignsItem in ldesigns) {
                if (ldesignsItem != null) {
                    cardDesignModelMapper.serialize(ldesignsItem, generator, true)
                }
            }

            generator.writeEndArray()
        }

        generator.writeBooleanField("giftCardManagementEnabled", instance.giftCardManagementEnabled)

        generator.writeBooleanField("giftingEnabled", instance.giftingEnabled)

        generator.writeBooleanField("kioskGiftCardTopOffEnabled", instance.kioskGiftCardTopOffEnabled)

        generator.writeNumberField("maxAllowedSavedCards", instance.maxAllowedSavedCards)

        generator.writeNumberField("maximumCardAmount", instance.maximumCardAmount)

        generator.writeNumberField("maximumReloadAmount", instance.maximumReloadAmount)

        generator.writeNumberField("maximumThresholdAmount", instance.maximumThresholdAmount)

        generator.writeNumberField("minimumReloadAmount", instance.minimumReloadAmount)

        generator.writeNumberField("minimumThresholdAmount", instance.minimumThresholdAmount)

        generator.writeBooleanField("removeCardAfterMerge", instance.removeCardAfterMerge)

        generator.writeBooleanField("requireCredentialsOnMergeGiftCards", instance.requireCredentialsOnMergeGiftCards)

        generator.writeNumberField("scheduledSendDaysMax", instance.scheduledSendDaysMax)

        val lthresholdAmounts = instance.thresholdAmounts
        if (lthresholdAmounts != null) {
            generator.writeFieldName("thresholdAmounts")
            generator.writeStartArray()

            for (lthresholdAmountsItem in lthresholdAmounts) {
                if (lthresholdAmountsItem != null) {
                    amountMapper.serialize(lthresholdAmountsItem, generator, true)
                }
            }

            generator.writeEndArray()
        }

        // The object is closed only when this call opened it, which keeps the braces balanced.
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }


}
