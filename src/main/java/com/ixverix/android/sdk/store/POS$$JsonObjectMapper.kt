/*
 * Reads and writes POS objects as JSON for LoganSquare. parse accepts only an object, passes each
 * value to parseField and skips any nested content left unread. serialize writes one number and
 * two optional strings, with the enclosing braces only when writeStartAndEnd is set.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `POS$$JsonObjectMapper` : JsonMapper<POS>() {

    public override fun parse(jp: JsonParser): POS? {
        val instance = POS()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        if (jp.getCurrentToken() !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    public override fun parseField(instance: POS, fieldName: String?, jp: JsonParser) {
        if ("maxCharacterLimitForItemLevelInstructions".equals(fieldName)) {
            // getValueAsInt gives 0 for a null or non-numeric value, so an unreadable limit and an
            // explicit 0 look the same after parsing; a numeric string such as "250" becomes 250.
            instance.maxCharacterLimitForItemLevelInstructions = jp.getValueAsInt()
        }
        else if ("posLocationId".equals(fieldName)) {
            instance.posLocationId = jp.getValueAsString(null)
        }
        else if ("posType".equals(fieldName)) {
            instance.posType = jp.getValueAsString(null)
        }
    }

    public override fun serialize(instance: POS, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // The limit is always written, so a POS parsed without it is written back with 0.
        jgen.writeNumberField("maxCharacterLimitForItemLevelInstructions", instance.maxCharacterLimitForItemLevelInstructions)
        if (instance.posLocationId != null) {
            jgen.writeStringField("posLocationId", instance.posLocationId)
        }
        if (instance.posType != null) {
            jgen.writeStringField("posType", instance.posType)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
