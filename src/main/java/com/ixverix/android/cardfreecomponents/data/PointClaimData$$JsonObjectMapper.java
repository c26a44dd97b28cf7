/*
 * Reads and writes PointClaimData as a flat JSON object with three optional string fields, using
 * the LoganSquare mapper contract. parse walks the object's keys and hands each value to
 * parseField. serialize writes only the fields that are not null.
 */
package com.ixverix.android.cardfreecomponents.data;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PointClaimData$$JsonObjectMapper extends JsonMapper<PointClaimData> {

    @Override
    public PointClaimData parse(JsonParser jsonParser) throws IOException {
        PointClaimData instance = new PointClaimData();
        // A fresh parser has no current token yet, so it is advanced once to reach the opening
        // brace.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any other value, such as an array or a bare string, is skipped whole and yields null
        // rather than an empty instance.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String key = jsonParser.getCurrentName();
            // Moves from the field name to its value before parseField reads it. The skipChildren
            // that follows consumes a nested object or array, so the loop resumes at the next key.
            jsonParser.nextToken();
            parseField(instance, key, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(PointClaimData instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("pgcc".equals(fieldName)) {
            instance.setPgcc(jsonParser.getValueAsString(null));
        } else if ("pointLabelPlural".equals(fieldName)) {
            instance.setPointLabelPlural(jsonParser.getValueAsString(null));
        } else if ("pointLabelSingular".equals(fieldName)) {
            instance.setPointLabelSingular(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(PointClaimData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // When this is false, the caller has already opened an object and these fields are written
        // into it.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getPgcc() != null) {
            jsonGenerator.writeStringField("pgcc", object.getPgcc());
        }
        if (object.getPointLabelPlural() != null) {
            jsonGenerator.writeStringField("pointLabelPlural", object.getPointLabelPlural());
        }
        if (object.getPointLabelSingular() != null) {
            jsonGenerator.writeStringField("pointLabelSingular", object.getPointLabelSingular());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
