/*
 * Converts between JSON and CodeClaimData for LoganSquare: parse walks one object key by key and
 * lets parseField set the field each key names, while serialize writes only the fields that are
 * set.
 */
package com.ixverix.android.cardfreecomponents.data;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Reads and writes the two string fields of CodeClaimData. Keys it does not know are ignored.
 */
public final class CodeClaimData$$JsonObjectMapper extends JsonMapper<CodeClaimData> {

    @Override
    public CodeClaimData parse(JsonParser jsonParser) throws IOException {
        CodeClaimData instance = new CodeClaimData();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any other value, such as an array or a JSON null, gives null instead of an empty
        // CodeClaimData.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String key = jsonParser.getCurrentName();
            // parseField reads the value, so the parser steps past the key first.
            jsonParser.nextToken();
            parseField(instance, key, jsonParser);
            // Skips the rest of an object or array value, so its inner keys are not read as keys
            // of this object.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CodeClaimData instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("claimCode".equals(fieldName)) {
            instance.setClaimCode(jsonParser.getValueAsString(null));
        } else if ("claimType".equals(fieldName)) {
            instance.setClaimType(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(CodeClaimData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // False lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getClaimCode() != null) {
            jsonGenerator.writeStringField("claimCode", object.getClaimCode());
        }
        if (object.getClaimType() != null) {
            jsonGenerator.writeStringField("claimType", object.getClaimType());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
