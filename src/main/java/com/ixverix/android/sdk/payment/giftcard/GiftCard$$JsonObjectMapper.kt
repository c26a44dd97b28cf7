/*
 * Converts a GiftCard to and from JSON with Jackson. parse steps through the object's fields and
 * hands each to parseField. parseField fills scalar fields directly and passes the expiration and
 * each nested object to the converter and mappers shared in the companion object. serialize writes
 * the same fields back under the same names.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

/**
 * id is written as cardId, number as cardNumber, design as cardDesign, autoReload as
 * giftCardAutoReloadSettings, virtual as isVirtual and usersDefaultCard as isUsersDefaultCard.
 * Null values are left out; default is never written.
 */
class `GiftCard$$JsonObjectMapper` : JsonMapper<GiftCard>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): GiftCard? {
        val instance = GiftCard()
        // A parser that hasn't been advanced has no current token yet, so it is moved to the first
        // one.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A value other than an object, such as null, is skipped whole and gives no GiftCard.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Passes over an object or array that parseField left unread, e.g. under an unknown
            // field, so the loop stays on this object's fields.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: GiftCard, fieldName: String?, jp: JsonParser) {
        // Unknown names are ignored. isVirtual and isUsersDefaultCard become true for true, "true"
        // or a nonzero number, and false for anything else, e.g. null. A null amount gives 0.0.
        when (fieldName) {
            "cardId" -> instance.id = jp.getValueAsString(null)
            "cardNumber" -> instance.number = jp.getValueAsString(null)
            "pin" -> instance.pin = jp.getValueAsString(null)
            "amount" -> instance.amount = jp.valueAsDouble
            "isVirtual" -> instance.virtual = jp.valueAsBoolean
            "isUsersDefaultCard" -> instance.usersDefaultCard = jp.valueAsBoolean
            "expiration" -> instance.expiration = dateTimeTypeConverter.parse(jp)
            "cardDesign" -> instance.design = cardDesignMapper.parse(jp)
            "cardArt" -> instance.cardArt = cardArtMapper.parse(jp)
            "status" -> instance.status = cardStatusMapper.parse(jp)
            "program" -> instance.program = cardProgramMapper.parse(jp)
            "giftCardAutoReloadSettings" -> instance.autoReload = autoReloadMapper.parse(jp)
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: GiftCard, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        instance.id?.let { jsonGenerator.writeStringField("cardId", it) }
        instance.number?.let { jsonGenerator.writeStringField("cardNumber", it) }
        instance.pin?.let { jsonGenerator.writeStringField("pin", it) }
        // amount and both flags are always written, so unset ones appear as 0.0 and false.
        jsonGenerator.writeNumberField("amount", instance.amount)
        jsonGenerator.writeBooleanField("isVirtual", instance.virtual)
        jsonGenerator.writeBooleanField("isUsersDefaultCard", instance.usersDefaultCard)
        instance.expiration?.let { dateTimeTypeConverter.serialize(it, "expiration", true, jsonGenerator) }
        instance.design?.let {
            // The name is written here, and the nested mapper, told to write its own braces, adds
            // the value as an object.
            jsonGenerator.writeFieldName("cardDesign")
            cardDesignMapper.serialize(it, jsonGenerator, true)
        }
        instance.cardArt?.let {
            jsonGenerator.writeFieldName("cardArt")
            cardArtMapper.serialize(it, jsonGenerator, true)
        }
        instance.status?.let {
            jsonGenerator.writeFieldName("status")
            cardStatusMapper.serialize(it, jsonGenerator, true)
        }
        instance.program?.let {
            jsonGenerator.writeFieldName("program")
            cardProgramMapper.serialize(it, jsonGenerator, true)
        }
        instance.autoReload?.let {
            jsonGenerator.writeFieldName("giftCardAutoReloadSettings")
            autoReloadMapper.serialize(it, jsonGenerator, true)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * The converter and mappers are made once and shared by every GiftCard$$JsonObjectMapper
     * instance.
     */
    companion object {
        private val dateTimeTypeConverter = DateTimeTypeConverter()
        private val cardDesignMapper = LoganSquare.mapperFor(CardDesignModel::class.java)
        private val cardArtMapper = LoganSquare.mapperFor(CardArt::class.java)
        private val cardStatusMapper = LoganSquare.mapperFor(CardStatus::class.java)
        private val cardProgramMapper = LoganSquare.mapperFor(CardProgram::class.java)
        private val autoReloadMapper = LoganSquare.mapperFor(CardAutoReload::class.java)
    }
}
