/*
 * Reads and writes UpsellRule JSON: parse walks one object, parseField sets the six text fields
 * and targetAmount, and serialize writes them back. Text fields stay non-null because a JSON null
 * becomes the empty string.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the name "<model class>$$JsonObjectMapper".
class `UpsellRule$$JsonObjectMapper` : JsonMapper<UpsellRule>() {
    override fun parse(jsonParser: JsonParser): UpsellRule? {
        val instance = UpsellRule()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // A non-object value, such as null or an array, is stepped over and returns null.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Steps over a nested object or array under an unknown key so the loop resumes at the
            // next field name.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: UpsellRule, fieldName: String?, jsonParser: JsonParser) {
        // A repeated key overwrites the earlier value; a targetAmount that isn't numeric reads as
        // 0.
        when (fieldName) {
            "upsellRuleType" -> instance.upsellRuleType = jsonParser.getValueAsString(null) ?: ""
            "title" -> instance.title = jsonParser.getValueAsString(null) ?: ""
            "description" -> instance.description = jsonParser.getValueAsString(null) ?: ""
            "primaryCta" -> instance.primaryCta = jsonParser.getValueAsString(null) ?: ""
            "successTitle" -> instance.successTitle = jsonParser.getValueAsString(null) ?: ""
            "successDescription" -> instance.successDescription = jsonParser.getValueAsString(null) ?: ""
            "targetAmount" -> instance.targetAmount = jsonParser.valueAsInt
        }
    }

    /**
     * Passing writeStartAndEnd false writes the fields into an object the caller opened.
     */
    override fun serialize(`object`: UpsellRule, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.upsellRuleType?.let { jsonGenerator.writeStringField("upsellRuleType", it) }
        `object`.title?.let { jsonGenerator.writeStringField("title", it) }
        `object`.description?.let { jsonGenerator.writeStringField("description", it) }
        `object`.primaryCta?.let { jsonGenerator.writeStringField("primaryCta", it) }
        `object`.successTitle?.let { jsonGenerator.writeStringField("successTitle", it) }
        `object`.successDescription?.let { jsonGenerator.writeStringField("successDescription", it) }
        // targetAmount is always written, so a rule with no target sends 0.
        jsonGenerator.writeNumberField("targetAmount", `object`.targetAmount)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
