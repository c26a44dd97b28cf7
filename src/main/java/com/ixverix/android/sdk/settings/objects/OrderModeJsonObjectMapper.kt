/*
 * Maps OrderMode to and from JSON with the same streaming pattern as the other mappers: parse
 * accepts only an object and hands each value to parseField by key, and serialize writes the
 * mirror image.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the "$$JsonObjectMapper" suffix on the model's class name.
class `OrderMode$$JsonObjectMapper` : JsonMapper<OrderMode>() {
    override fun parse(jp: JsonParser): OrderMode? {
        val instance = OrderMode()

        if (jp.currentToken == null) {
            jp.nextToken()
        }

        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: OrderMode, fieldName: String?, jp: JsonParser?) {
        // JSON keys differ from the property names: isMobile and isWeb fill mobile and web, and
        // orderMode fills type.
        if ("isMobile" == fieldName) {
            instance.mobile = jp!!.valueAsBoolean
        } else if ("orderMode" == fieldName) {
            instance.type = jp!!.getValueAsString(null)
        } else if ("isWeb" == fieldName) {
            instance.web = jp!!.valueAsBoolean
        }
    }

    override fun serialize(obj: OrderMode, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        // Both booleans are always written, while type is left out when null, so a parsed object
        // with no orderMode key keeps type null.
        jgen.writeBooleanField("isMobile", obj.mobile)
        if (obj.type != null) {
            jgen.writeStringField("orderMode", obj.type)
        }
        jgen.writeBooleanField("isWeb", obj.web)

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
