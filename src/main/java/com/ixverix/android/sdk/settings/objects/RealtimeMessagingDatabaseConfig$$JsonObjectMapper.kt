/*
 * Reads and writes RealtimeMessagingDatabaseConfig as JSON with Jackson's streaming parser and
 * generator. parse walks one object key by key and hands each value to parseField. parseField
 * fills the matching property and passes each element of the appConfigurations array to the shared
 * AppConfig mapper. serialize writes the same four keys back and leaves out any property that is
 * null. Keys it does not recognise are skipped.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * LoganSquare mapper for [RealtimeMessagingDatabaseConfig]; LoganSquare finds it by its class name.
 */
class `RealtimeMessagingDatabaseConfig$$JsonObjectMapper` : JsonMapper<RealtimeMessagingDatabaseConfig>() {

    companion object {
        /**
         * Looked up once, when the companion is initialised, and then reused by both parseField
         * and serialize for every array element.
         */
        private val appConfigMapper = LoganSquare.mapperFor(RealtimeMessagingDatabaseConfig.AppConfig::class.java)
    }

    override fun parse(jp: JsonParser): RealtimeMessagingDatabaseConfig? {
        val realtimeMessagingDatabaseConfig = RealtimeMessagingDatabaseConfig()
        // A parser that has not been advanced yet has no current token, so this step lets parse
        // work both on a fresh parser and mid-stream, where an outer array loop has already
        // stepped onto the element.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // A value that is not an object gives null. For an array, skipChildren moves to the
        // matching END_ARRAY so the caller's next token lies past it.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(realtimeMessagingDatabaseConfig, fieldName, jp)
            // Steps past any nested object or array that parseField left unread, such as an
            // unknown key holding nested data. After a parsed list the parser already sits on
            // END_ARRAY, so this does nothing.
            jp.skipChildren()
        }
        return realtimeMessagingDatabaseConfig
    }

    override fun parseField(realtimeMessagingDatabaseConfig: RealtimeMessagingDatabaseConfig, fieldName: String?, jp: JsonParser) {
        if ("appConfigurations" == fieldName) {
            if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<RealtimeMessagingDatabaseConfig.AppConfig?>()
                // Each nested parse stops on that element's closing token. Example:
                // [{"apiKey":"k"}, null] gives two entries, and the second is null because a null
                // element is not START_OBJECT.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(appConfigMapper.parse(jp))
                }
                realtimeMessagingDatabaseConfig.appConfigurations = collection
            } else {
                realtimeMessagingDatabaseConfig.appConfigurations = null
            }
        } else if ("databaseUrl" == fieldName) {
            realtimeMessagingDatabaseConfig.databaseUrl = jp.getValueAsString(null)
        } else if ("gcmSenderId" == fieldName) {
            realtimeMessagingDatabaseConfig.gcmSenderId = jp.getValueAsString(null)
        } else if ("projectId" == fieldName) {
            realtimeMessagingDatabaseConfig.projectId = jp.getValueAsString(null)
        }
    }

    override fun serialize(realtimeMessagingDatabaseConfig: RealtimeMessagingDatabaseConfig, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        val list = realtimeMessagingDatabaseConfig.appConfigurations
        if (list != null) {
            jgen.writeFieldName("appConfigurations")
            jgen.writeStartArray()
            for (appConfigurationsItem in list) {
                // Null entries are dropped here, so the two-entry example above is written back as
                // a one-object array.
                if (appConfigurationsItem != null) {
                    appConfigMapper.serialize(appConfigurationsItem, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (realtimeMessagingDatabaseConfig.databaseUrl != null) {
            jgen.writeStringField("databaseUrl", realtimeMessagingDatabaseConfig.databaseUrl)
        }
        if (realtimeMessagingDatabaseConfig.gcmSenderId != null) {
            jgen.writeStringField("gcmSenderId", realtimeMessagingDatabaseConfig.gcmSenderId)
        }
        if (realtimeMessagingDatabaseConfig.projectId != null) {
            jgen.writeStringField("projectId", realtimeMessagingDatabaseConfig.projectId)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
