/*
 * Converts an Offer to and from JSON with Jackson's streaming parser and generator, as a
 * LoganSquare JsonMapper. parse walks one JSON object and hands each key with its value token to
 * parseField, which fills the matching property; several keys differ from the property names. For
 * example, "offerAllocationPublicId" maps to id, "id" maps to orderId and "cardfreeOfferPublicId"
 * maps to publicId. serialize writes the same keys in reverse and leaves out null strings and
 * lists. Both directions share the companion's date converter and the nested mappers for Coupon
 * and Offer.
 */
package com.ixverix.android.sdk.cart.offer

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.DateTimeNoTimezoneTypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `Offer$$JsonObjectMapper` : JsonMapper<Offer>() {

    companion object {
        /**
         * One converter instance handles startDate and endDate in both parse and serialize.
         */
        @JvmField
        protected val dateTimeConverter: DateTimeNoTimezoneTypeConverter = DateTimeNoTimezoneTypeConverter()
        /**
         * Used for the "offer" key, whose value is another Offer nested inside this one.
         */
        private val offerMapper: JsonMapper<Offer> = LoganSquare.mapperFor(Offer::class.java)
        /**
         * Parses and writes each element of the "coupons" array.
         */
        private val couponMapper: JsonMapper<Coupon> = LoganSquare.mapperFor(Coupon::class.java)
    }

    @Throws(IOException::class)
    override fun parse(parser: JsonParser): Offer? {
        val instance = Offer()
        // When parse is called at the very start of a stream, no token has been read yet, so it
        // advances to the first one.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Any value that is not an object, such as null or an array, is skipped as a whole, and
        // the result is null.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each pass starts on a FIELD_NAME token; the next token is that field's value.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // If parseField did not consume a container value, for example an unknown key holding
            // an object, this skips it so the loop resumes at the next key; after a consumed array
            // it is a no-op.
            parser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: Offer, fieldName: String?, parser: JsonParser) {
        if ("applicationStatus".equals(fieldName)) {
            instance.applicationStatus = parser.getValueAsString(null)
        } else if ("isApplied".equals(fieldName)) {
            // Non-boolean tokens are coerced by Jackson's getValueAsBoolean, which gives false
            // when the value can't be converted.
            instance.applied = parser.valueAsBoolean
        } else if ("coupons".equals(fieldName)) {
            // Any non-array value, JSON null included, leaves coupons null rather than an empty
            // list.
            if (parser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<Coupon>()
                // Each nextToken lands on an element's first token, and couponMapper.parse
                // consumes through that element's END_OBJECT.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    val value = couponMapper.parse(parser)
                    list.add(value)
                }
                instance.coupons = list
            } else {
                instance.coupons = null
            }
        } else if ("description".equals(fieldName)) {
            instance.description = parser.getValueAsString(null)
        } else if ("endDate".equals(fieldName)) {
            // The converter reads the current value token, which parse has already advanced to.
            instance.endDate = dateTimeConverter.parse(parser)
        } else if ("finePrint".equals(fieldName)) {
            instance.finePrint = parser.getValueAsString(null)
        } else if ("finePrintUrl".equals(fieldName)) {
            instance.finePrintUrl = parser.getValueAsString(null)
        } else if ("offerAllocationPublicId".equals(fieldName)) {
            // The key and the property differ here and for "id" and "cardfreeOfferPublicId" below;
            // serialize uses the same pairing.
            instance.id = parser.getValueAsString(null)
        } else if ("name".equals(fieldName)) {
            instance.name = parser.getValueAsString(null)
        } else if ("offer".equals(fieldName)) {
            instance.offer = offerMapper.parse(parser)
        } else if ("id".equals(fieldName)) {
            instance.orderId = parser.getValueAsString(null)
        } else if ("cardfreeOfferPublicId".equals(fieldName)) {
            instance.publicId = parser.getValueAsString(null)
        } else if ("redemptionChannels".equals(fieldName)) {
            if (parser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<String>()
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    // Non-scalar elements come back as null through getValueAsString(null).
                    val value = parser.getValueAsString(null)
                    list.add(value)
                }
                instance.redemptionChannels = list
            } else {
                instance.redemptionChannels = null
            }
        } else if ("startDate".equals(fieldName)) {
            instance.startDate = dateTimeConverter.parse(parser)
        } else if ("status".equals(fieldName)) {
            instance.status = parser.getValueAsString(null)
        } else if ("subtitle".equals(fieldName)) {
            instance.subtitle = parser.getValueAsString(null)
        } else if ("title".equals(fieldName)) {
            instance.title = parser.getValueAsString(null)
        } else if ("type".equals(fieldName)) {
            instance.type = parser.getValueAsString(null)
        } else if ("webRedemptionUrl".equals(fieldName)) {
            instance.webRedemptionUrl = parser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: Offer, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Null strings are omitted, which parse turns back into the same default null.
        if (instance.applicationStatus != null) {
            jsonGenerator.writeStringField("applicationStatus", instance.applicationStatus)
        }
        // Always written, because applied is a non-null Boolean.
        jsonGenerator.writeBooleanField("isApplied", instance.applied)
        val couponsList = instance.coupons
        if (couponsList != null) {
            jsonGenerator.writeFieldName("coupons")
            jsonGenerator.writeStartArray()
            for (couponsListValue in couponsList) {
                // Null entries are dropped, so the written array can be shorter than the list.
                if (couponsListValue != null) {
                    couponMapper.serialize(couponsListValue, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (instance.description != null) {
            jsonGenerator.writeStringField("description", instance.description)
        }
        // The converter gets the key and writes the field itself; it is called whether or not
        // endDate is null.
        dateTimeConverter.serialize(instance.endDate, "endDate", true, jsonGenerator)
        if (instance.finePrint != null) {
            jsonGenerator.writeStringField("finePrint", instance.finePrint)
        }
        if (instance.finePrintUrl != null) {
            jsonGenerator.writeStringField("finePrintUrl", instance.finePrintUrl)
        }
        if (instance.id != null) {
            jsonGenerator.writeStringField("offerAllocationPublicId", instance.id)
        }
        if (instance.name != null) {
            jsonGenerator.writeStringField("name", instance.name)
        }
        if (instance.offer != null) {
            jsonGenerator.writeFieldName("offer")
            // The nested offer gets its own braces, because writeStartAndEnd is true after the
            // field name.
            offerMapper.serialize(instance.offer!!, jsonGenerator, true)
        }
        if (instance.orderId != null) {
            jsonGenerator.writeStringField("id", instance.orderId)
        }
        if (instance.publicId != null) {
            jsonGenerator.writeStringField("cardfreeOfferPublicId", instance.publicId)
        }
        val redemptionChannelsList = instance.redemptionChannels
        if (redemptionChannelsList != null) {
            jsonGenerator.writeFieldName("redemptionChannels")
            jsonGenerator.writeStartArray()
            for (redemptionChannelsListValue in redemptionChannelsList) {
                if (redemptionChannelsListValue != null) {
                    jsonGenerator.writeString(redemptionChannelsListValue)
                }
            }
            jsonGenerator.writeEndArray()
        }
        dateTimeConverter.serialize(instance.startDate, "startDate", true, jsonGenerator)
        if (instance.status != null) {
            jsonGenerator.writeStringField("status", instance.status)
        }
        if (instance.subtitle != null) {
            jsonGenerator.writeStringField("subtitle", instance.subtitle)
        }
        if (instance.title != null) {
            jsonGenerator.writeStringField("title", instance.title)
        }
        if (instance.type != null) {
            jsonGenerator.writeStringField("type", instance.type)
        }
        if (instance.webRedemptionUrl != null) {
            jsonGenerator.writeStringField("webRedemptionUrl", instance.webRedemptionUrl)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
