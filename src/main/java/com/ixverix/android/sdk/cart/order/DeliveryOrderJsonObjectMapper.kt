/*
 * Maps DeliveryOrder objects to and from JSON. The two address fields share one Address mapper,
 * and the two estimated times go through a DateTimeTypeConverter held in the companion. parse
 * validates the opening token and loops field by field through parseField. serialize writes the
 * keys in alphabetical order. It omits null string and address fields, but always writes the three
 * numeric amounts and always passes both times to the converter.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.ixverix.android.sdk.user.Address
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `DeliveryOrder$$JsonObjectMapper` : JsonMapper<DeliveryOrder>() {

    /**
     * The date converter is internal, so the rest of the module can see it, while the address
     * mapper stays private. Both are created once, when the companion is initialised.
     */
    companion object {
        internal val dateTimeTypeConverter = DateTimeTypeConverter()
        private val addressMapper = LoganSquare.mapperFor(Address::class.java)
    }

    /**
     * When the stream is not at an object, for example a JSON null in place of a delivery order,
     * the value is skipped and null is returned. Otherwise fields are read until the matching
     * closing brace.
     */
    override fun parse(parser: JsonParser): DeliveryOrder? {
        val instance = DeliveryOrder()

        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            parseField(instance, fieldName, parser)
            // Skips any object or array value left unread, such as an unknown nested key, so the
            // next iteration starts at a field name. After a mapper has consumed its whole object,
            // the parser sits on the closing brace and this does nothing.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(
        instance: DeliveryOrder?,
        fieldName: String,
        parser: JsonParser,
    ) {
        if ("deliveryService" == fieldName) {
            instance!!.deliveryService = parser.getValueAsString(null)
        } else if ("dropOffAddress" == fieldName) {
            // Both address keys are parsed by the one shared Address mapper, starting with the
            // parser on the value's first token.
            instance!!.dropOffAddress = addressMapper.parse(parser)
        } else if ("estimatedDeliveryTime" == fieldName) {
            instance!!.estimatedDeliveryTime = dateTimeTypeConverter.parse(parser)
        } else if ("estimatedPickupTime" == fieldName) {
            instance!!.estimatedPickupTime = dateTimeTypeConverter.parse(parser)
        } else if ("fee" == fieldName) {
            // valueAsDouble turns a JSON null or a non-numeric value into 0.0, so a null fee and a
            // zero fee read the same.
            instance!!.fee = parser.valueAsDouble
        } else if ("id" == fieldName) {
            instance!!.id = parser.getValueAsString(null)
        } else if ("orderId" == fieldName) {
            instance!!.orderId = parser.getValueAsString(null)
        } else if ("pickupAddress" == fieldName) {
            instance!!.pickupAddress = addressMapper.parse(parser)
        } else if ("serviceCharges" == fieldName) {
            // The JSON key is the plural serviceCharges, while the property is serviceCharge;
            // serialize writes it back under the plural key, so round trips keep the name.
            instance!!.serviceCharge = parser.valueAsDouble
        } else if ("status" == fieldName) {
            instance!!.status = parser.getValueAsString(null)
        } else if ("tip" == fieldName) {
            instance!!.tip = parser.valueAsDouble
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        `object`: DeliveryOrder,
        jsonGenerator: JsonGenerator,
        writeStartAndEnd: Boolean,
    ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (`object`!!.deliveryService != null) {
            jsonGenerator.writeStringField("deliveryService", `object`!!.deliveryService)
        }
        if (`object`!!.dropOffAddress != null) {
            jsonGenerator.writeFieldName("dropOffAddress")
            addressMapper.serialize(`object`!!.dropOffAddress, jsonGenerator, true)
        }

        // Both times are passed to the converter without a null check, so how an absent time is
        // written is up to DateTimeTypeConverter. The true flag asks the converter to write the
        // field name before the value.
        dateTimeTypeConverter.serialize(
            `object`!!.estimatedDeliveryTime,
            "estimatedDeliveryTime",
            true,
            jsonGenerator
        )

        dateTimeTypeConverter.serialize(
            `object`!!.estimatedPickupTime,
            "estimatedPickupTime",
            true,
            jsonGenerator
        )
        // fee, serviceCharges and tip are always written as numbers, so an order parsed without
        // them still carries all three keys on the way out.
        jsonGenerator.writeNumberField("fee", `object`!!.fee)
        if (`object`!!.id != null) {
            jsonGenerator.writeStringField("id", `object`!!.id)
        }
        if (`object`!!.orderId != null) {
            jsonGenerator.writeStringField("orderId", `object`!!.orderId)
        }
        if (`object`!!.pickupAddress != null) {
            jsonGenerator.writeFieldName("pickupAddress")
            addressMapper.serialize(`object`!!.pickupAddress, jsonGenerator, true)
        }
        jsonGenerator.writeNumberField("serviceCharges", `object`!!.serviceCharge)
        if (`object`!!.status != null) {
            jsonGenerator.writeStringField("status", `object`!!.status)
        }
        jsonGenerator.writeNumberField("tip", `object`!!.tip)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }


}
