/*
 * Reads and writes RealtimeMessagingDatabaseConfig.AppConfig, which has three string properties,
 * as JSON. parse walks the keys of one object and hands each value to parseField. serialize writes
 * only the properties that are not null. The outer config mapper calls both methods once for each
 * element of its array.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * LoganSquare mapper for [RealtimeMessagingDatabaseConfig.AppConfig]; LoganSquare finds it by its class name.
 */
class `RealtimeMessagingDatabaseConfig$AppConfig$$JsonObjectMapper` : JsonMapper<RealtimeMessagingDatabaseConfig.AppConfig>() {

    override fun parse(jp: JsonParser): RealtimeMessagingDatabaseConfig.AppConfig? {
        val appConfig = RealtimeMessagingDatabaseConfig.AppConfig()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A JSON null array element arrives here and becomes a null list entry. An array value is
        // skipped as a whole.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(appConfig, fieldName, jp)
            jp.skipChildren()
        }
        return appConfig
    }

    override fun parseField(appConfig: RealtimeMessagingDatabaseConfig.AppConfig, fieldName: String?, jp: JsonParser) {
        if ("apiKey" == fieldName) {
            // getValueAsString(null) gives null for JSON null or for an object or array value, and
            // turns numbers and booleans into text, so "platformType": 2 is stored as "2".
            appConfig.apiKey = jp.getValueAsString(null)
        } else if ("googleAppId" == fieldName) {
            appConfig.googleAppId = jp.getValueAsString(null)
        } else if ("platformType" == fieldName) {
            appConfig.platformType = jp.getValueAsString(null)
        }
    }

    override fun serialize(appConfig: RealtimeMessagingDatabaseConfig.AppConfig, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // With writeStartAndEnd false, these fields are added to an object that the caller has
        // already opened.
        if (appConfig.apiKey != null) {
            jgen.writeStringField("apiKey", appConfig.apiKey)
        }
        if (appConfig.googleAppId != null) {
            jgen.writeStringField("googleAppId", appConfig.googleAppId)
        }
        if (appConfig.platformType != null) {
            jgen.writeStringField("platformType", appConfig.platformType)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
