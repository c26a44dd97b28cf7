/*
 * Reads and writes SkinOptions, three string properties, as JSON with Jackson's streaming API.
 * parse checks for an opening object, then walks its keys and lets parseField store the values it
 * recognises. serialize writes only the non-null properties.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * LoganSquare mapper for [SkinOptions]; LoganSquare finds it by its class name.
 */
class `SkinOptions$$JsonObjectMapper` : JsonMapper<SkinOptions>() {

    override fun parse(jp: JsonParser): SkinOptions? {
        val skinOptions = SkinOptions()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Anything other than an object, such as a bare string, yields null after skipping over
        // its contents.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(skinOptions, fieldName, jp)
            // Skips any nested object or array under a key, so a structured svgLogo value leaves
            // the parser at the right place.
            jp.skipChildren()
        }
        return skinOptions
    }

    override fun parseField(skinOptions: SkinOptions, fieldName: String?, jp: JsonParser) {
        if ("primaryColor" == fieldName) {
            // A number or boolean is stored as its text, and JSON null is stored as null.
            skinOptions.primaryColor = jp.getValueAsString(null)
        } else if ("secondaryColor" == fieldName) {
            skinOptions.secondaryColor = jp.getValueAsString(null)
        } else if ("svgLogo" == fieldName) {
            skinOptions.svgLogo = jp.getValueAsString(null)
        }
    }

    override fun serialize(skinOptions: SkinOptions, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // Null properties are omitted rather than written as JSON null.
        if (skinOptions.primaryColor != null) {
            jgen.writeStringField("primaryColor", skinOptions.primaryColor)
        }
        if (skinOptions.secondaryColor != null) {
            jgen.writeStringField("secondaryColor", skinOptions.secondaryColor)
        }
        if (skinOptions.svgLogo != null) {
            jgen.writeStringField("svgLogo", skinOptions.svgLogo)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
