/*
 * Converts Kiosk objects to and from JSON with Jackson's streaming parser and generator, following
 * LoganSquare's JsonMapper contract. parse walks the fields of one object and passes each key to
 * parseField. parseField fills the string properties directly and hands the paymentDevice and
 * printer sub-objects to mappers held in the companion. serialize writes the same keys in a fixed
 * order, leaves out null properties and nests the two sub-objects through those same mappers.
 */
package com.ixverix.android.sdk.payment.creditcard.kiosk

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare resolves mappers by the "$$JsonObjectMapper" class-name suffix.
class `Kiosk$$JsonObjectMapper` : JsonMapper<Kiosk>() {
    
    /**
     * Reads one JSON object from the current token and stops on its closing brace, so a caller
     * reading a larger document can continue after it.
     */
    override fun parse(jp: JsonParser): Kiosk? {
        val instance = Kiosk()
        // A parser that has not been read yet sits on no token, so it is advanced once before the
        // shape check.
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // A scalar or array here returns null instead of a partial Kiosk; skipChildren consumes an
        // array up to its matching end.
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // Each pass starts on a field name, and the extra nextToken moves onto that field's value
        // before dispatch.
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // For an ignored key whose value is an object or array, this jumps to the matching
            // close so its inner keys are not read as Kiosk fields; after a nested mapper parse
            // the parser already sits on END_OBJECT, where this does nothing.
            jp.skipChildren()
        }
        return instance
    }

    /**
     * Keys match case-sensitively and unknown keys are ignored; a repeated key overwrites the
     * earlier value. getValueAsString(null) yields null for JSON null, objects and arrays, and the
     * text of numbers, so serialNumber 12345 becomes "12345".
     */
    override fun parseField(instance: Kiosk, fieldName: String?, jp: JsonParser) {
        if ("make" == fieldName) {
            instance.make = jp.getValueAsString(null)
        } else if ("model" == fieldName) {
            instance.model = jp.getValueAsString(null)
        } else if ("name" == fieldName) {
            instance.name = jp.getValueAsString(null)
        } else if ("paymentDevice" == fieldName) {
            // The nested parse returns null when the value is not an object, so "paymentDevice":
            // "x" sets the property to null.
            instance.paymentDevice = COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_KIOSK_PAYMENTDEVICE__JSONOBJECTMAPPER.parse(jp)
        } else if ("printer" == fieldName) {
            instance.printer = COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_KIOSK_PRINTER__JSONOBJECTMAPPER.parse(jp)
        } else if ("serialNumber" == fieldName) {
            instance.serialNumber = jp.getValueAsString(null)
        }
    }

    /**
     * With writeStartAndEnd false, only the fields are written, for a caller that has already
     * opened the enclosing object.
     */
    override fun serialize(obj: Kiosk, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (obj.make != null) {
            jsonGenerator.writeStringField("make", obj.make)
        }
        if (obj.model != null) {
            jsonGenerator.writeStringField("model", obj.model)
        }
        if (obj.name != null) {
            jsonGenerator.writeStringField("name", obj.name)
        }
        if (obj.paymentDevice != null) {
            // The key is written first, and then the nested mapper is told to emit its own braces.
            jsonGenerator.writeFieldName("paymentDevice")
            COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_KIOSK_PAYMENTDEVICE__JSONOBJECTMAPPER.serialize(obj.paymentDevice, jsonGenerator, true)
        }
        if (obj.printer != null) {
            jsonGenerator.writeFieldName("printer")
            COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_KIOSK_PRINTER__JSONOBJECTMAPPER.serialize(obj.printer, jsonGenerator, true)
        }
        if (obj.serialNumber != null) {
            jsonGenerator.writeStringField("serialNumber", obj.serialNumber)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Both mappers are looked up once, when the companion is initialized, and parse and
         * serialize share them.
         */
        private val COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_KIOSK_PAYMENTDEVICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(PaymentDevice::class.java)
        private val COM_CARDFREE_ANDROID_SDK_PAYMENT_CREDITCARD_KIOSK_PRINTER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Printer::class.java)
    }
}
