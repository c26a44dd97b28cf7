/*
 * Maps Shift4Receipt, a record of three optional strings, to and from JSON with Jackson's
 * streaming API. parse walks the object and parseField stores key, printName and printValue.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `Shift4Receipt$$JsonObjectMapper` : JsonMapper<Shift4Receipt>() {

  override fun parse(jp: JsonParser): Shift4Receipt ? {
    val instance = Shift4Receipt()
    if (jp.getCurrentToken() == null) {
      jp.nextToken()
    }
    // Anything but an object, such as a JSON null, returns null instead of an empty receipt.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren()
      return null
    }else {
      while (jp.nextToken() !== JsonToken.END_OBJECT) {
        val fieldName : String? = jp.getCurrentName()
        jp.nextToken()
        parseField(instance, fieldName, jp)
        jp.skipChildren()
      }
    }
    return instance
  }

  /**
   * Other field names are ignored, and a JSON null value sets the matching property to null.
   */
  override fun parseField(`object`:Shift4Receipt, fieldName: String?, jp: JsonParser) {
    if ("key".equals(fieldName)) {
      `object`.key = jp.getValueAsString(null)
    } else if ("printName".equals(fieldName)) {
      `object`.printName = jp.getValueAsString(null)
    } else if ("printValue".equals(fieldName)) {
      `object`.printValue = jp.getValueAsString(null)
    }
  }

  override fun serialize(
  `object`: Shift4Receipt,
  jsonGenerator: JsonGenerator,
  writeStartAndEnd:Boolean
) {
    // Null fields are left out, so a receipt with only key set writes an object that holds just
    // the key field.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject()
    }
    if (`object`.key != null) {
      jsonGenerator.writeStringField("key", `object`.key)
    }
    if (`object`.printName != null) {
      jsonGenerator.writeStringField("printName", `object`.printName)
    }
    if (`object`.printValue != null) {
      jsonGenerator.writeStringField("printValue", `object`.printValue)
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject()
    }
  }

}
