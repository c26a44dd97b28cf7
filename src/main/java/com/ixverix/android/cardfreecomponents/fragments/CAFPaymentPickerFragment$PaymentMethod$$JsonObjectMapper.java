/*
 * Converts a PaymentMethod to and from a JSON object with LoganSquare: a string "paymentCard"
 * holds the card id and a number "paymentType" holds the type constant. parse steps through the
 * object one field at a time and passes each value to parseField. serialize writes the same two
 * keys, so the fragment can cache a selection and read it back.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CAFPaymentPickerFragment$PaymentMethod$$JsonObjectMapper extends JsonMapper<CAFPaymentPickerFragment.PaymentMethod> {
    @Override
    public CAFPaymentPickerFragment.PaymentMethod parse(JsonParser jsonParser) throws IOException {
        CAFPaymentPickerFragment.PaymentMethod instance = new CAFPaymentPickerFragment.PaymentMethod();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, such as a bare string or an array, is skipped and yields
        // null rather than an empty instance.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skipping children here steps past nested values under unknown keys, so the loop
            // resumes at the next field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CAFPaymentPickerFragment.PaymentMethod instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("paymentCard".equals(fieldName)) {
            instance.setCardId(jsonParser.getValueAsString(null));
        } else if ("paymentType".equals(fieldName)) {
            instance.setType(jsonParser.getValueAsInt());
        }
    }

    @Override
    public void serialize(CAFPaymentPickerFragment.PaymentMethod object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null card id is left out, so parsing it back leaves cardId null; a missing
        // "paymentType" parses as 0.
        if (object.getCardId() != null) {
            jsonGenerator.writeStringField("paymentCard", object.getCardId());
        }
        jsonGenerator.writeNumberField("paymentType", object.getType());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
