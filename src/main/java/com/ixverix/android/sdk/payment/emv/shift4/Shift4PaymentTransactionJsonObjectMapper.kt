/*
 * Reads and writes Shift4PaymentTransaction with Jackson's streaming parser and generator, and
 * hands each nested object field to the mapper LoganSquare returns for its type. parse walks the
 * object token by token and passes each field to parseField, which fills in the instance.
 * serialize writes each non-null field in a fixed order. apiOptions and receiptColumns are neither
 * read nor written, so after parsing they keep their constructor defaults.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `Shift4PaymentTransaction$$JsonObjectMapper` : JsonMapper<Shift4PaymentTransaction>() {

  /**
   * The nested mappers are looked up once, when the companion is first used, and are then shared
   * by every call of this mapper.
   */
  companion object {
    private val customerMapper : JsonMapper<Shift4Customer> =
      LoganSquare.mapperFor<Shift4Customer>(Shift4Customer::class.java)
    private val deviceMapper : JsonMapper<Shift4Device> =
      LoganSquare.mapperFor<Shift4Device>(Shift4Device::class.java)
    private val cardMapper : JsonMapper<Shift4Card> =
      LoganSquare.mapperFor<Shift4Card>(Shift4Card::class.java)
    private val amountMapper : JsonMapper<Shift4Amount> =
      LoganSquare.mapperFor<Shift4Amount>(Shift4Amount::class.java)
    private val clerkMapper : JsonMapper<Shift4Clerk> =
      LoganSquare.mapperFor<Shift4Clerk>(Shift4Clerk::class.java)
    private val transactionMapper : JsonMapper<Shift4Transaction> =
      LoganSquare.mapperFor<Shift4Transaction>(Shift4Transaction::class.java)
  }

  override fun parse(jp: JsonParser): Shift4PaymentTransaction ? {
    val instance = Shift4PaymentTransaction()
    // A fresh parser has no current token yet, so the first one is read here. A parser that an
    // outer mapper has already positioned on this value is left where it is.
    if (jp.getCurrentToken() == null) {
      jp.nextToken()
    }
    // Any other token, such as a JSON null, yields null. skipChildren only moves past the value
    // when it is an array.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren()
      return null
    }
    while (jp.nextToken() !== JsonToken.END_OBJECT) {
      val fieldName : String? = jp.getCurrentName()
      jp.nextToken()
      parseField(instance, fieldName, jp)
      // When an unknown field's value is an object or an array, it is skipped whole here. After a
      // nested mapper has read its own object, the parser sits on that object's end token, so this
      // call does nothing.
      jp.skipChildren()
    }
    return instance
  }

  override fun parseField(`object`:Shift4PaymentTransaction, fieldName: String?, jp: JsonParser) {
    if ("amount".equals(fieldName)) {
      `object`.amount = amountMapper.parse(jp)
    } else if ("card".equals(fieldName)) {
      `object`.card = cardMapper.parse(jp)
    } else if ("clerk".equals(fieldName)) {
      `object`.clerk = clerkMapper.parse(jp)
    } else if ("customer".equals(fieldName)) {
      `object`.customer = customerMapper.parse(jp)
    } else if ("dateTime".equals(fieldName)) {
      `object`.dateTime = jp.getValueAsString(null)
    } else if ("device".equals(fieldName)) {
      `object`.device = deviceMapper.parse(jp)
    }else if ("transaction".equals(fieldName)) {
      `object`.transaction = transactionMapper.parse(jp)
    }
  }

  override fun serialize(
  `object`: Shift4PaymentTransaction,
  jsonGenerator: JsonGenerator,
  writeStartAndEnd:Boolean
) {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject()
    }
    if (`object`.amount != null) {
      jsonGenerator.writeFieldName("amount")
      amountMapper.serialize(`object`.amount!!, jsonGenerator, true)
    }
    if (`object`.card != null) {
      jsonGenerator.writeFieldName("card")
      cardMapper.serialize(`object`.card!!, jsonGenerator, true)
    }
    if (`object`.clerk != null) {
      jsonGenerator.writeFieldName("clerk")
      clerkMapper.serialize(`object`.clerk!!, jsonGenerator, true)
    }
    if (`object`.customer != null) {
      jsonGenerator.writeFieldName("customer")
      customerMapper.serialize(`object`.customer!!, jsonGenerator, true)
    }
    if (`object`.dateTime != null) {
      jsonGenerator.writeStringField("dateTime", `object`.dateTime)
    }
    if (`object`.device != null) {
      jsonGenerator.writeFieldName("device")
      deviceMapper.serialize(`object`.device!!, jsonGenerator, true)
    }
    if (`object`.transaction != null) {
      jsonGenerator.writeFieldName("transaction")
      transactionMapper.serialize(`object`.transaction!!, jsonGenerator, true)
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject()
    }
  }

}
