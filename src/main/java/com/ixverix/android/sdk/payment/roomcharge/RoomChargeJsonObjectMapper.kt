/*
 * Converts RoomCharge objects to and from JSON with Jackson's streaming parser and generator, in
 * the LoganSquare mapper form. parse walks one JSON object and hands each field name and value to
 * parseField, which fills the matching property and ignores unknown names. The errors and
 * pmsInquireResponseItems lists go element by element through the nested mappers held in the
 * companion object, and the other five fields are plain strings. serialize writes the same names
 * back.
 */
package com.ixverix.android.sdk.payment.roomcharge

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `RoomCharge$$JsonObjectMapper` : JsonMapper<RoomCharge>() {
    override fun parse(jsonParser: JsonParser): RoomCharge? {
        val instance = RoomCharge()
        // A fresh parser has no current token yet, while a value nested in a larger document is
        // already positioned. Anything but an object, such as JSON null, is skipped and gives
        // null.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        // skipChildren jumps past an object or array value that parseField ignored, and does
        // nothing after a scalar or a fully read array.
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(roomCharge: RoomCharge?, fieldName: String?, jsonParser: JsonParser) {
        if ("errors" == fieldName) {
            // Only an array fills the list, and any other value sets it to null. An element that
            // is not an object, such as null, becomes a null entry, so [{...}, null] gives two
            // entries.
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<PmsInquireError>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(COM_CARDFREE_ANDROID_SDK_PAYMENT_ROOMCHARGE_PMSINQUIREERROR__JSONOBJECTMAPPER.parse(jsonParser))
                }
                roomCharge!!.errors = list
            } else {
                roomCharge!!.errors = null
            }
        } else if ("failureReason" == fieldName) {
            // getValueAsString(null) gives null for JSON null, an object or an array, and text for
            // other scalars, so 42 becomes "42".
            roomCharge!!.failureReason = jsonParser.getValueAsString(null)
        } else if ("paymentGatewayType" == fieldName) {
            roomCharge!!.paymentGatewayType = jsonParser.getValueAsString(null)
        } else if ("pmsInquireResponseItems" == fieldName) {
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<PmsInquireResponseItem>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(COM_CARDFREE_ANDROID_SDK_PAYMENT_ROOMCHARGE_PMSINQUIRERESPONSEITEM__JSONOBJECTMAPPER.parse(jsonParser))
                }
                roomCharge!!.pmsInquireResponseItems = list
            } else {
                roomCharge!!.pmsInquireResponseItems = null
            }
        } else if ("responseMessage" == fieldName) {
            roomCharge!!.responseMessage = jsonParser.getValueAsString(null)
        } else if ("responseSource" == fieldName) {
            roomCharge!!.responseSource = jsonParser.getValueAsString(null)
        } else if ("transactionStatus" == fieldName) {
            roomCharge!!.transactionStatus = jsonParser.getValueAsString(null)
        }
    }

    /**
     * With writeStartAndEnd false only the fields are written, for a caller that has already
     * opened an object. Null properties are left out rather than written as JSON null.
     */
    override fun serialize(roomCharge: RoomCharge, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val errors = roomCharge.errors
        if (errors != null) {
            jsonGenerator.writeFieldName("errors")
            jsonGenerator.writeStartArray()
            for (pmsInquireError in errors) {
                // Null entries are dropped, so a list parsed from [{...}, null] is written back
                // with one element.
                if (pmsInquireError != null) {
                    COM_CARDFREE_ANDROID_SDK_PAYMENT_ROOMCHARGE_PMSINQUIREERROR__JSONOBJECTMAPPER.serialize(pmsInquireError, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (roomCharge.failureReason != null) {
            jsonGenerator.writeStringField("failureReason", roomCharge.failureReason)
        }
        if (roomCharge.paymentGatewayType != null) {
            jsonGenerator.writeStringField("paymentGatewayType", roomCharge.paymentGatewayType)
        }
        val pmsInquireResponseItems = roomCharge.pmsInquireResponseItems
        if (pmsInquireResponseItems != null) {
            jsonGenerator.writeFieldName("pmsInquireResponseItems")
            jsonGenerator.writeStartArray()
            for (pmsInquireResponseItem in pmsInquireResponseItems) {
                if (pmsInquireResponseItem != null) {
                    COM_CARDFREE_ANDROID_SDK_PAYMENT_ROOMCHARGE_PMSINQUIRERESPONSEITEM__JSONOBJECTMAPPER.serialize(pmsInquireResponseItem, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (roomCharge.responseMessage != null) {
            jsonGenerator.writeStringField("responseMessage", roomCharge.responseMessage)
        }
        if (roomCharge.responseSource != null) {
            jsonGenerator.writeStringField("responseSource", roomCharge.responseSource)
        }
        if (roomCharge.transactionStatus != null) {
            jsonGenerator.writeStringField("transactionStatus", roomCharge.transactionStatus)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once and shared by every instance of this mapper.
         */
        private val COM_CARDFREE_ANDROID_SDK_PAYMENT_ROOMCHARGE_PMSINQUIREERROR__JSONOBJECTMAPPER = LoganSquare.mapperFor(PmsInquireError::class.java)
        private val COM_CARDFREE_ANDROID_SDK_PAYMENT_ROOMCHARGE_PMSINQUIRERESPONSEITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(PmsInquireResponseItem::class.java)
    }
}
