/*
 * Converts AppSettings to and from JSON as a LoganSquare JsonMapper built on Jackson's streaming
 * parser and generator. parse checks for an opening object and passes each field's value token to
 * parseField, which sets the matching property and ignores unknown names. serialize writes the
 * properties back under the same JSON names. The maintenance and resource lists go through the
 * nested mappers held in the companion, one element at a time. Three JSON names differ from the
 * property names: currentVersion, minimumVersion and systemStatusCode fill currentAppVersion,
 * minimumAppVersion and systemStatus.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException
import java.util.ArrayList

class `AppSettings$$JsonObjectMapper` : JsonMapper<AppSettings>() {

    /**
     * The nested mappers are looked up once from LoganSquare and reused by every call.
     */
    companion object {
        private val resourceMapper = LoganSquare.mapperFor(Resource::class.java)
        private val maintenanceDataMapper = LoganSquare.mapperFor(MaintenanceData::class.java)
    }

    @Throws(IOException::class)
    override fun parse(parser: com.fasterxml.jackson.core.JsonParser): AppSettings? {
        val instance = AppSettings()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Anything other than an object, including JSON null or an array, is skipped whole and
        // yields null rather than an empty AppSettings.
        if (parser.currentToken !== JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // After parseField the parser sits on the value's last token. skipChildren only moves
            // when that token opens an object or array, as with an unknown field's nested value,
            // so that content is passed over and the loop resumes at the next field name.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(obj: AppSettings?, fieldName: String?, parser: com.fasterxml.jackson.core.JsonParser) {
        if ("currentVersion" == fieldName) {
            // getValueAsInt returns 0 when the value can't be read as an int, for example null.
            obj!!.currentAppVersion = parser.valueAsInt
        } else if ("maintenanceInfo" == fieldName) {
            // Any non-array value, JSON null included, sets the list to null, while an empty array
            // gives an empty list.
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection = ArrayList<com.ixverix.android.sdk.settings.objects.MaintenanceData>()
                while (parser.nextToken() !== JsonToken.END_ARRAY) {
                    collection.add(maintenanceDataMapper.parse(parser))
                }
                obj!!.maintenanceInfo = collection
            } else {
                obj!!.maintenanceInfo = null
            }
        } else if ("minimumVersion" == fieldName) {
            obj!!.minimumAppVersion = parser.valueAsInt
        } else if ("resources" == fieldName) {
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection = ArrayList<com.ixverix.android.sdk.settings.objects.Resource>()
                while (parser.nextToken() !== JsonToken.END_ARRAY) {
                    collection.add(resourceMapper.parse(parser))
                }
                obj!!.resources = collection
            } else {
                obj!!.resources = null
            }
        } else if ("supportedThirdPartyLoginTypes" == fieldName) {
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection = ArrayList<String>()
                while (parser.nextToken() !== JsonToken.END_ARRAY) {
                    collection.add(parser.getValueAsString(null))
                }
                obj!!.supportedThirdPartyLoginTypes = collection
            } else {
                obj!!.supportedThirdPartyLoginTypes = null
            }
        } else if ("systemStatusCode" == fieldName) {
            obj!!.systemStatus = parser.getValueAsString(null)
        }
    }

    /**
     * obj must not be null. When writeStartAndEnd is false only the fields are written, so a
     * caller can place them inside an object it opened itself.
     */
    override fun serialize(obj: AppSettings?, generator: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        // Both version numbers are always written, 0 included. Null lists and strings are left
        // out, so parsing the output back leaves them null.
        generator.writeNumberField("currentVersion", obj!!.currentAppVersion)
        if (obj.maintenanceInfo != null) {
            generator.writeFieldName("maintenanceInfo")
            generator.writeStartArray()
            for (lObject in obj.maintenanceInfo!!) {
                // Null elements are dropped, so after a round trip the list comes back shorter by
                // that many.
                if (lObject != null) {
                    maintenanceDataMapper.serialize(lObject, generator, true)
                }
            }
            generator.writeEndArray()
        }
        generator.writeNumberField("minimumVersion", obj.minimumAppVersion)
        if (obj.resources != null) {
            generator.writeFieldName("resources")
            generator.writeStartArray()
            for (lObject in obj.resources!!) {
                if (lObject != null) {
                    resourceMapper.serialize(lObject, generator, true)
                }
            }
            generator.writeEndArray()
        }
        if (obj.supportedThirdPartyLoginTypes != null) {
            generator.writeFieldName("supportedThirdPartyLoginTypes")
            generator.writeStartArray()
            for (lObject in obj.supportedThirdPartyLoginTypes!!) {
                if (lObject != null) {
                    generator.writeString(lObject)
                }
            }
            generator.writeEndArray()
        }
        if (obj.systemStatus != null) {
            generator.writeStringField("systemStatusCode", obj.systemStatus)
        }
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
