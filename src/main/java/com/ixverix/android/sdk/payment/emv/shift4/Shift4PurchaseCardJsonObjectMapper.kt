/*
 * Maps Shift4PurchaseCard to and from JSON with Jackson's streaming API, covering two string
 * fields and a list of product descriptor strings. parse positions the parser and loops over the
 * fields, parseField stores each known one, and serialize writes only the fields that are set.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `Shift4PurchaseCard$$JsonObjectMapper` : JsonMapper<Shift4PurchaseCard>() {

  override fun parse(jp: JsonParser): Shift4PurchaseCard ? {
    val instance = Shift4PurchaseCard()
    if (jp.getCurrentToken() == null) {
      jp.nextToken()
    }
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren()
      return null
    }else {
      while (jp.nextToken() !== JsonToken.END_OBJECT) {
        val fieldName : String? = jp.getCurrentName()
        jp.nextToken()
        parseField(instance, fieldName, jp)
        // Skips the object or array value of any field parseField does not know, so the loop
        // resumes at the next field name.
        jp.skipChildren()
      }
    }
    return instance
  }

  override fun parseField(`object`:Shift4PurchaseCard, fieldName: String?, jp: JsonParser) {
    if ("customerReference".equals(fieldName)) {
      `object`.customerReference = jp.getValueAsString(null)
    } else if ("destinationPostalCode".equals(fieldName)) {
      `object`.destinationPostalCode = jp.getValueAsString(null)
    } else if ("productDescriptors".equals(fieldName)) {
      // Only an array fills the list, and any other value, including null, clears it. Each element
      // is read as a string, so the array ["A", 1] yields the entries A and 1.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        val productDescriptorsList : MutableList<String> = ArrayList<String>()
        while (jp.nextToken() !== JsonToken.END_ARRAY) {
          productDescriptorsList.add(jp.getValueAsString(null))
        }
        `object`.productDescriptors = productDescriptorsList
      } else {
        `object`.productDescriptors = null
      }
    }
  }

  override fun serialize(
  `object`: Shift4PurchaseCard,
  jsonGenerator: JsonGenerator,
  writeStartAndEnd:Boolean
) {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject()
    }
    if (`object`.customerReference != null) {
      jsonGenerator.writeStringField("customerReference", `object`.customerReference)
    }
    if (`object`.destinationPostalCode != null) {
      jsonGenerator.writeStringField("destinationPostalCode", `object`.destinationPostalCode)
    }
    val collection =  `object`.productDescriptors
    if (collection != null) {
      jsonGenerator.writeFieldName("productDescriptors")
      jsonGenerator.writeStartArray()
      // Null entries are dropped, so the list A, null, B is written as ["A","B"] and reads back
      // with two entries.
      for (stringValue in collection) {
        if (stringValue != null) {
          jsonGenerator.writeString(stringValue)
        }
      }
      jsonGenerator.writeEndArray()
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject()
    }
  }

}
