/*
 * Maps Shift4Transaction to and from JSON with Jackson's streaming API. Five string fields are
 * read and written directly. amex and purchaseCard go to their own mappers, which read and write
 * the nested objects on the same parser and generator. parse opens the object and loops over its
 * fields, parseField dispatches by field name, and serialize writes only the non-null fields, so a
 * transaction that is parsed and serialized again drops keys that were null or unknown.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `Shift4Transaction$$JsonObjectMapper` : JsonMapper<Shift4Transaction>() {

   /**
    * The nested mappers are fetched from LoganSquare once and reused for every call.
    */
   companion object {
    private val amexMapper : JsonMapper<Shift4Amex> =
      LoganSquare.mapperFor<Shift4Amex>(Shift4Amex::class.java)
    private val purchaseCardMapper : JsonMapper<Shift4PurchaseCard> =
      LoganSquare.mapperFor<Shift4PurchaseCard>(Shift4PurchaseCard::class.java)
  }

  override fun parse(jp: JsonParser): Shift4Transaction ? {
    var instance = Shift4Transaction()
    if (jp.getCurrentToken() == null) {
      jp.nextToken()
    }
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren()
      return null
    }else {

      while (jp.nextToken() !== JsonToken.END_OBJECT) {
        val fieldName : String? = jp.getCurrentName()
        // Moves from the field name to its value, which is the token that parseField and the
        // nested mappers expect to start on.
        jp.nextToken()
        parseField(instance, fieldName, jp)
        jp.skipChildren()
      }
    }
    return instance
  }

  override fun parseField(`object`:Shift4Transaction, fieldName: String?, jp: JsonParser) {
    if ("amex".equals(fieldName)) {
      `object`.amex = amexMapper.parse(jp)
    } else if ("authSource".equals(fieldName)) {
      `object`.authSource = jp.getValueAsString(null)
    } else if ("authorizationCode".equals(fieldName)) {
      `object`.authorizationCode = jp.getValueAsString(null)
    } else if ("invoice".equals(fieldName)) {
      `object`.invoice = jp.getValueAsString(null)
    } else if ("notes".equals(fieldName)) {
      `object`.notes = jp.getValueAsString(null)
    } else if ("purchaseCard".equals(fieldName)) {
      `object`.purchaseCard = purchaseCardMapper.parse(jp)
    } else if ("responseCode".equals(fieldName)) {
      `object`.responseCode = jp.getValueAsString(null)
    }
  }

  override fun serialize(
  `object`: Shift4Transaction,
  jsonGenerator: JsonGenerator,
  writeStartAndEnd:Boolean
) {
    // With writeStartAndEnd set to false, the fields are appended to an object the caller has
    // already opened. Nested values always get their own braces, because true is passed to the
    // nested mappers.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject()
    }
    if (`object`.amex != null) {
      jsonGenerator.writeFieldName("amex")
      amexMapper.serialize(`object`.amex!!, jsonGenerator, true)
    }
    if (`object`.authSource != null) {
      jsonGenerator.writeStringField("authSource", `object`.authSource)
    }
    if (`object`.authorizationCode != null) {
      jsonGenerator.writeStringField("authorizationCode", `object`.authorizationCode)
    }
    if (`object`.invoice != null) {
      jsonGenerator.writeStringField("invoice", `object`.invoice)
    }
    if (`object`.notes != null) {
      jsonGenerator.writeStringField("notes", `object`.notes)
    }
    if (`object`.purchaseCard != null) {
      jsonGenerator.writeFieldName("purchaseCard")
      purchaseCardMapper.serialize(`object`.purchaseCard!!, jsonGenerator, true)
    }
    if (`object`.responseCode != null) {
      jsonGenerator.writeStringField("responseCode", `object`.responseCode)
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject()
    }
  }

}
