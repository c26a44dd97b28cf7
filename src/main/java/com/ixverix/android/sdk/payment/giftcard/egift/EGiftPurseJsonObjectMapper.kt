/*
 * Reads and writes EGiftPurse as JSON with the same LoganSquare streaming pattern as the card
 * mapper. parse steps through one object's fields. parseField routes amount, giftPurseId and the
 * nested giftCard, which goes through the shared GiftCard mapper. serialize writes these back
 * under the same keys.
 */
package com.ixverix.android.sdk.payment.giftcard.egift

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.payment.giftcard.GiftCard
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `EGiftPurse$$JsonObjectMapper` : JsonMapper<EGiftPurse>() {
  companion object {
    private val COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_GIFTCARD__JSONOBJECTMAPPER = LoganSquare.mapperFor(GiftCard::class.java)
  }

  @Throws(IOException::class)
  override fun parse(jp: JsonParser): EGiftPurse? {
    val eGiftPurse = EGiftPurse()
    if (jp.currentToken == null) {
      jp.nextToken()
    }
    // Anything other than the start of an object yields null. After each field, the loop skips any
    // nested value left unconsumed.
    if (jp.currentToken !== JsonToken.START_OBJECT) {
      jp.skipChildren()
      return null
    }
    while (jp.nextToken() !== JsonToken.END_OBJECT) {
      val fieldName = jp.currentName
      jp.nextToken()
      parseField(eGiftPurse, fieldName, jp)
      jp.skipChildren()
    }
    return eGiftPurse
  }

  @Throws(IOException::class)
  override fun parseField(obj: EGiftPurse, fieldName: String?, jp: JsonParser) {
    // Keys other than these three fall through and are ignored.
    if ("amount" == fieldName) {
      obj.amount = jp.valueAsDouble
    } else if ("giftCard" == fieldName) {
      obj.giftCard = COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_GIFTCARD__JSONOBJECTMAPPER.parse(jp)
    } else if ("giftPurseId" == fieldName) {
      obj.giftPurseId = jp.getValueAsString(null)
    }
  }

  @Throws(IOException::class)
  override fun serialize(obj: EGiftPurse, jg: JsonGenerator, writeStartAndEnd: Boolean) {
    if (writeStartAndEnd) {
      jg.writeStartObject()
    }
    // Written unconditionally, whereas giftCard and giftPurseId are omitted when null.
    jg.writeNumberField("amount", obj.amount)
    if (obj.giftCard != null) {
      jg.writeFieldName("giftCard")
      COM_CARDFREE_ANDROID_SDK_PAYMENT_GIFTCARD_GIFTCARD__JSONOBJECTMAPPER.serialize(obj.giftCard, jg, true)
    }
    if (obj.giftPurseId != null) {
      jg.writeStringField("giftPurseId", obj.giftPurseId)
    }
    if (writeStartAndEnd) {
      jg.writeEndObject()
    }
  }
}
