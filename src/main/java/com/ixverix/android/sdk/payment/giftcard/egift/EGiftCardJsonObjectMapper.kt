/*
 * Reads and writes EGiftCard as JSON through the LoganSquare JsonMapper contract, on a Jackson
 * streaming parser or generator. parse walks one JSON object key by key and hands each value to
 * parseField. parseField routes the value by key to a property, passing nested objects to the
 * mappers held in the companion and dates to the shared DateTimeTypeConverter. serialize writes
 * the same keys back, so a key renamed in one method must be renamed in the other for values to
 * survive a round trip.
 */
package com.ixverix.android.sdk.payment.giftcard.egift

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.ixverix.android.sdk.payment.giftcard.CardDesignModel
import com.ixverix.android.sdk.payment.giftcard.CardValue
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `EGiftCard$$JsonObjectMapper` : JsonMapper<EGiftCard>() {
  companion object {
    /**
     * These are created once for the class and shared by every parse and serialize call, with the
     * nested mappers looked up once from LoganSquare.
     */
    protected val COM_CARDFREE_ANDROID_SDK_CONVERTERS_DATETIMETYPECONVERTER = DateTimeTypeConverter()
    private val COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_CARDVALUE__JSONOBJECTMAPPER = LoganSquare.mapperFor(CardValue::class.java)
    private val COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_CARDDESIGNMODEL__JSONOBJECTMAPPER = LoganSquare.mapperFor(CardDesignModel::class.java)
    private val COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_EGIFT_EGIFTINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(EGiftInfo::class.java)
    private val COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_EGIFT_EGIFTSENDER__JSONOBJECTMAPPER = LoganSquare.mapperFor(EGiftSender::class.java)
  }

  @Throws(IOException::class)
  override fun parse(jp: JsonParser): EGiftCard? {
    val eGiftCard = EGiftCard()
    // On a fresh parser no token has been read yet, so the parser first moves onto the first
    // token.
    if (jp.currentToken == null) {
      jp.nextToken()
    }
    // A JSON null, array or scalar yields null instead of an empty card. skipChildren moves past
    // an array so the caller's parser stays aligned.
    if (jp.currentToken !== JsonToken.START_OBJECT) {
      jp.skipChildren()
      return null
    }
    // Each pass reads a field name, steps onto its value and lets parseField consume it.
    while (jp.nextToken() !== JsonToken.END_OBJECT) {
      val fieldName = jp.currentName
      jp.nextToken()
      parseField(eGiftCard, fieldName, jp)
      // Skips any object or array value that parseField did not consume, such as an unknown key
      // holding a nested object, so the next token is the following field name.
      jp.skipChildren()
    }
    return eGiftCard
  }

  @Throws(IOException::class)
  override fun parseField(obj: EGiftCard, fieldName: String?, jp: JsonParser) {
    if ("cardDesignModel" == fieldName) {
      obj.cardDesign = COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_CARDDESIGNMODEL__JSONOBJECTMAPPER.parse(jp)
    } else if ("giftCard" == fieldName) {
      obj.cardInfo = COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_EGIFT_EGIFTINFO__JSONOBJECTMAPPER.parse(jp)
    } else if ("senderName" == fieldName) {
      obj.cardSender = COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_EGIFT_EGIFTSENDER__JSONOBJECTMAPPER.parse(jp)
    } else if ("amount" == fieldName) {
      obj.cardValue = COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_CARDVALUE__JSONOBJECTMAPPER.parse(jp)
    } else if ("createdDateTime" == fieldName) {
      obj.createdDate = COM_CARDFREE_ANDROID_SDK_CONVERTERS_DATETIMETYPECONVERTER.parse(jp)
    } else if ("giftId" == fieldName) {
      // getValueAsString(null) yields null when the value is JSON null or an object or array.
      obj.id = jp.getValueAsString(null)
    } else if ("message" == fieldName) {
      obj.message = jp.getValueAsString(null)
    } else if ("modifiedSource" == fieldName) {
      obj.modifiedSource = jp.getValueAsString(null)
    } else if ("recipientContactInfoHash" == fieldName) {
      obj.recipientContactInfoHash = jp.getValueAsString(null)
    } else if ("recipientEmail" == fieldName) {
      obj.recipientEmail = jp.getValueAsString(null)
    } else if ("recipientFacebookId" == fieldName) {
      obj.recipientFacebookId = jp.getValueAsString(null)
    } else if ("recipientAccountId" == fieldName) {
      obj.recipientId = jp.getValueAsString(null)
    } else if ("recipientName" == fieldName) {
      obj.recipientName = jp.getValueAsString(null)
    } else if ("recipientSmsNumber" == fieldName) {
      obj.recipientSmsNumber = jp.getValueAsString(null)
    } else if ("senderFacebookToken" == fieldName) {
      obj.senderFacebookToken = jp.getValueAsString(null)
    } else if ("senderAccountId" == fieldName) {
      obj.senderId = jp.getValueAsString(null)
    } else if ("senderUtcOffSet" == fieldName) {
      // The key is spelled OffSet with a capital S. A value that cannot be read as a number gives
      // 0.0.
      obj.senderUtcOffset = jp.valueAsDouble
    } else if ("status" == fieldName) {
      obj.status = jp.getValueAsString(null)
    } else if ("statusDateTime" == fieldName) {
      obj.statusDateTime = COM_CARDFREE_ANDROID_SDK_CONVERTERS_DATETIMETYPECONVERTER.parse(jp)
    }
  }

  @Throws(IOException::class)
  override fun serialize(obj: EGiftCard, jg: JsonGenerator, writeStartAndEnd: Boolean) {
    if (writeStartAndEnd) {
      jg.writeStartObject()
    }
    if (obj.cardDesign != null) {
      jg.writeFieldName("cardDesignModel")
      COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_CARDDESIGNMODEL__JSONOBJECTMAPPER.serialize(obj.cardDesign, jg, true)
    }
    if (obj.cardInfo != null) {
      jg.writeFieldName("giftCard")
      COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_EGIFT_EGIFTINFO__JSONOBJECTMAPPER.serialize(obj.cardInfo, jg, true)
    }
    if (obj.cardSender != null) {
      jg.writeFieldName("senderName")
      COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_EGIFT_EGIFTSENDER__JSONOBJECTMAPPER.serialize(obj.cardSender, jg, true)
    }
    if (obj.cardValue != null) {
      jg.writeFieldName("amount")
      COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_CARDVALUE__JSONOBJECTMAPPER.serialize(obj.cardValue, jg, true)
    }
    // What is written for a date, including a null one, is left to the converter. Passing true
    // asks it to write the key name itself.
    COM_CARDFREE_ANDROID_SDK_CONVERTERS_DATETIMETYPECONVERTER.serialize(obj.createdDate, "createdDateTime", true, jg)
    if (obj.id != null) {
      jg.writeStringField("giftId", obj.id)
    }
    if (obj.message != null) {
      jg.writeStringField("message", obj.message)
    }
    if (obj.modifiedSource != null) {
      jg.writeStringField("modifiedSource", obj.modifiedSource)
    }
    if (obj.recipientContactInfoHash != null) {
      jg.writeStringField("recipientContactInfoHash", obj.recipientContactInfoHash)
    }
    if (obj.recipientEmail != null) {
      jg.writeStringField("recipientEmail", obj.recipientEmail)
    }
    if (obj.recipientFacebookId != null) {
      jg.writeStringField("recipientFacebookId", obj.recipientFacebookId)
    }
    if (obj.recipientId != null) {
      jg.writeStringField("recipientAccountId", obj.recipientId)
    }
    if (obj.recipientName != null) {
      jg.writeStringField("recipientName", obj.recipientName)
    }
    if (obj.recipientSmsNumber != null) {
      jg.writeStringField("recipientSmsNumber", obj.recipientSmsNumber)
    }
    if (obj.senderFacebookToken != null) {
      jg.writeStringField("senderFacebookToken", obj.senderFacebookToken)
    }
    if (obj.senderId != null) {
      jg.writeStringField("senderAccountId", obj.senderId)
    }
    // Written unconditionally because the property is a Double, so an unset offset goes out as
    // 0.0.
    jg.writeNumberField("senderUtcOffSet", obj.senderUtcOffset)
    if (obj.status != null) {
      jg.writeStringField("status", obj.status)
    }
    COM_CARDFREE_ANDROID_SDK_CONVERTERS_DATETIMETYPECONVERTER.serialize(obj.statusDateTime, "statusDateTime", true, jg)
    if (writeStartAndEnd) {
      jg.writeEndObject()
    }
  }
}
