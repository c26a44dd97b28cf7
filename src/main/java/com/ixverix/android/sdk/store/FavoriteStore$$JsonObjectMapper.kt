/*
 * Converts FavoriteStore objects to and from JSON through LoganSquare's JsonMapper contract, using
 * Jackson's streaming parser and generator. parse checks that the input is an object, hands each
 * field's value to parseField and skips whatever that call left unread, so unknown keys and nested
 * values are passed over. serialize writes the same five keys and leaves out null strings. It
 * writes the braces only when asked, so a caller can embed the fields in an object it is already
 * writing.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `FavoriteStore$$JsonObjectMapper` : JsonMapper<FavoriteStore>() {

    public override fun parse(jp: JsonParser): FavoriteStore? {
        val instance = FavoriteStore()
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // A non-object value, such as a JSON null or an array, makes parse return null after
        // skipping past it.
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

    public override fun parseField(instance: FavoriteStore, fieldName: String?, jp: JsonParser) {
        if ("businessLocationId".equals(fieldName)) {
            instance.businessLocationId = jp.getValueAsString(null)
        }
        else if ("description".equals(fieldName)) {
            instance.description = jp.getValueAsString(null)
        }
        else if ("displayName".equals(fieldName)) {
            instance.displayName = jp.getValueAsString(null)
        }
        else if ("isFavorite".equals(fieldName)) {
            // The JSON key is isFavorite but the property is favorite; getValueAsBoolean reads
            // null or a string such as "yes" as false, and a nonzero number as true.
            instance.favorite = jp.getValueAsBoolean()
        }
        else if ("storeId".equals(fieldName)) {
            instance.storeId = jp.getValueAsString(null)
        }
    }

    public override fun serialize(instance: FavoriteStore, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (instance.businessLocationId != null) {
            jgen.writeStringField("businessLocationId", instance.businessLocationId)
        }
        if (instance.description != null) {
            jgen.writeStringField("description", instance.description)
        }
        if (instance.displayName != null) {
            jgen.writeStringField("displayName", instance.displayName)
        }
        // isFavorite is written on every call, false included, while the strings appear only when
        // non-null.
        jgen.writeBooleanField("isFavorite", instance.favorite)
        if (instance.storeId != null) {
            jgen.writeStringField("storeId", instance.storeId)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
