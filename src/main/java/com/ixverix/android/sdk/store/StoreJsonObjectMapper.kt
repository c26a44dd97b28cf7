/*
 * Converts a Store to and from JSON through Jackson's streaming parser and generator, following
 * LoganSquare's JsonMapper contract. parse walks the fields of one object and passes each name,
 * with the parser positioned on its value, to parseField. parseField assigns scalars directly and
 * hands nested objects and arrays to the companion mappers, and names it does not know are
 * ignored. serialize writes the reverse, leaving out null references and null list elements.
 * Several JSON names differ from the property names: "description" holds name,
 * "maximumOrderAheadDays" holds maxOrderAheadDays, "dailyOperatingSchedules" holds schedule,
 * "isSystem" holds system and "timeZone" holds timezone. checkinOptions, status, pickupTimeData,
 * headers, isSynchronous and the override token are never read or written here.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.settings.objects.TipOption
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException
import java.util.ArrayList

// LoganSquare resolves mappers by the "<Class>$$JsonObjectMapper" name.
class `Store$$JsonObjectMapper` : JsonMapper<Store>() {

    /**
     * The nested mappers are looked up once, on first use of the companion, and are shared by
     * every parse and serialize call.
     */
    companion object {
        private val storeCoordinatesMapper = LoganSquare.mapperFor(StoreCoordinates::class.java)
        private val weeklyOperatingScheduleMapper = LoganSquare.mapperFor(WeeklyOperatingSchedule::class.java)
        private val storeAddressMapper = LoganSquare.mapperFor(StoreAddress::class.java)
        private val posMapper = LoganSquare.mapperFor(POS::class.java)
        private val storeValidationMapper = LoganSquare.mapperFor(StoreValidation::class.java)
        private val tipOptionMapper = LoganSquare.mapperFor(TipOption::class.java)
        private val storeAttributesMapper = LoganSquare.mapperFor(StoreAttributes::class.java)
    }

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): Store? {
        // The instance is created before the token check but is returned only when the value
        // really is an object.
        val instance = Store()

        // A null current token means the parser has not been advanced yet, as on a top-level call;
        // nested calls arrive already positioned on START_OBJECT.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }

        // A value that is not an object, such as JSON null, a string or an array, is skipped over
        // entirely and yields null instead of a Store.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }

        // Each pass lands on a FIELD_NAME token, reads its text, then steps onto the value so
        // parseField sees the value as the current token.
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance, fieldName, jsonParser)
            // When parseField ignores an object or array value, such as an unknown field, this
            // skips to the matching end token, so the next nextToken reaches the following field
            // name. On scalars, and on arrays parseField already consumed up to END_ARRAY, it does
            // nothing.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: Store, fieldName: String?, jsonParser: JsonParser) {
        // The literal is on the left, so a null fieldName matches no branch, and an unmatched name
        // leaves the instance untouched.
        if ("address" == fieldName) {
            instance.address = storeAddressMapper.parse(jsonParser)
        } else if ("allowAfterHoursOrdering" == fieldName) {
            // Jackson's valueAsBoolean yields false for values it cannot read as a boolean, such
            // as JSON null.
            instance.allowAfterHoursOrdering = jsonParser.valueAsBoolean
        } else if ("allowSameDayOutsideBusinessHoursOrdering" == fieldName) {
            instance.allowSameDayOutsideBusinessHoursOrdering = jsonParser.valueAsBoolean
        } else if ("attributes" == fieldName) {
            // Each element is parsed in place while the loop advances, and the loop stops on
            // END_ARRAY. A non-array value, such as JSON null, sets attributes to null, while []
            // gives an empty list.
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val lstOfStoreAttributes = ArrayList<StoreAttributes>()
                while (jsonParser.nextToken() !== JsonToken.END_ARRAY) {
                    lstOfStoreAttributes.add(storeAttributesMapper.parse(jsonParser))
                }
                instance.attributes = lstOfStoreAttributes
            } else {
                instance.attributes = null
            }
        } else if ("brandCode" == fieldName) {
            // getValueAsString(null) returns null for JSON null and for object or array values.
            instance.brandCode = jsonParser.getValueAsString(null)
        } else if ("brandName" == fieldName) {
            instance.brandName = jsonParser.getValueAsString(null)
        } else if ("businessLocationId" == fieldName) {
            instance.businessLocationId = jsonParser.getValueAsString(null)
        } else if ("closePickupTimeOffset" == fieldName) {
            instance.closePickupTimeOffset = jsonParser.getValueAsString(null)
        } else if ("coordinates" == fieldName) {
            instance.coordinates = storeCoordinatesMapper.parse(jsonParser)
        } else if ("currentUtcOffset" == fieldName) {
            instance.currentUtcOffset = jsonParser.getValueAsString(null)
        } else if ("displayName" == fieldName) {
            instance.displayName = jsonParser.getValueAsString(null)
        } else if ("entityId" == fieldName) {
            instance.entityId = jsonParser.getValueAsString(null)
        } else if ("geofenceOfferRadiusInFeet" == fieldName) {
            // valueAsInt falls back to 0 for values that are not numeric.
            instance.geofenceOfferRadiusInFeet = jsonParser.valueAsInt
        } else if ("leadPickupTime" == fieldName) {
            instance.leadPickupTime = jsonParser.getValueAsString(null)
        } else if ("maximumOrderAheadDays" == fieldName) {
            // The JSON name is "maximumOrderAheadDays", not the property name.
            instance.maxOrderAheadDays = jsonParser.valueAsInt
        } else if ("menuId" == fieldName) {
            instance.menuId = jsonParser.getValueAsString(null)
        } else if ("merchantId" == fieldName) {
            instance.merchantId = jsonParser.getValueAsString(null)
        } else if ("merchantLocationId" == fieldName) {
            instance.merchantLocationId = jsonParser.getValueAsString(null)
        } else if ("description" == fieldName) {
            // The store's name comes from the JSON "description" field.
            instance.name = jsonParser.getValueAsString(null)
        } else if ("onSiteCurbsideNotificationEnabled" == fieldName) {
            instance.onSiteCurbsideNotificationEnabled = jsonParser.valueAsBoolean
        } else if ("onSiteDriveThroughNotificationEnabled" == fieldName) {
            instance.onSiteDriveThroughNotificationEnabled = jsonParser.valueAsBoolean
        } else if ("onSiteNotificationEnabled" == fieldName) {
            instance.onSiteNotificationEnabled = jsonParser.valueAsBoolean
        } else if ("openPickupTimeOffset" == fieldName) {
            instance.openPickupTimeOffset = jsonParser.getValueAsString(null)
        } else if ("ownershipType" == fieldName) {
            instance.ownershipType = jsonParser.getValueAsString(null)
        } else if ("paymentLocationId" == fieldName) {
            instance.paymentLocationId = jsonParser.getValueAsString(null)
        } else if ("phoneNumber" == fieldName) {
            instance.phoneNumber = jsonParser.getValueAsString(null)
        } else if ("pos" == fieldName) {
            instance.pos = posMapper.parse(jsonParser)
        } else if ("dailyOperatingSchedules" == fieldName) {
            // The whole "dailyOperatingSchedules" value goes to one WeeklyOperatingSchedule mapper
            // call, which decides how to read it.
            instance.schedule = weeklyOperatingScheduleMapper.parse(jsonParser)
        } else if ("storeId" == fieldName) {
            instance.storeId = jsonParser.getValueAsString(null)
        } else if ("storeNumber" == fieldName) {
            instance.storeNumber = jsonParser.getValueAsString(null)
        } else if ("isSystem" == fieldName) {
            // The JSON flag is "isSystem", stored in system.
            instance.system = jsonParser.valueAsBoolean
        } else if ("timeZone" == fieldName) {
            // The JSON key is "timeZone" with a capital Z, while the property is timezone.
            instance.timezone = jsonParser.getValueAsString(null)
        } else if ("tippingOptions" == fieldName) {
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val lstOfTipOption = ArrayList<TipOption>()
                while (jsonParser.nextToken() !== JsonToken.END_ARRAY) {
                    lstOfTipOption.add(tipOptionMapper.parse(jsonParser))
                }
                instance.tippingOptions = lstOfTipOption
            } else {
                instance.tippingOptions = null
            }
        } else if ("validations" == fieldName) {
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val lstOfStoreValidation = ArrayList<StoreValidation>()
                while (jsonParser.nextToken() !== JsonToken.END_ARRAY) {
                    lstOfStoreValidation.add(storeValidationMapper.parse(jsonParser))
                }
                instance.validations = lstOfStoreValidation
            } else {
                instance.validations = null
            }
        }
    }

    /**
     * With writeStartAndEnd false, only the fields are written, so a caller can emit them inside
     * an object it opened itself.
     */
    @Throws(IOException::class)
    override fun serialize(`object`: Store, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        // Nested objects are written as the field name followed by a call to the nested mapper
        // with true, so each nested object gets its own braces.
        if (`object`.address != null) {
            jsonGenerator.writeFieldName("address")
            storeAddressMapper.serialize(`object`.address!!, jsonGenerator, true)
        }

        // Booleans and ints are always written, defaults included, while reference fields appear
        // only when non-null.
        jsonGenerator.writeBooleanField("allowAfterHoursOrdering", `object`.allowAfterHoursOrdering)
        jsonGenerator.writeBooleanField("allowSameDayOutsideBusinessHoursOrdering", `object`.allowSameDayOutsideBusinessHoursOrdering)
        val lstAttributes = `object`.attributes
        if (lstAttributes != null) {
            jsonGenerator.writeFieldName("attributes")
            jsonGenerator.writeStartArray()

            for (storeAttributesElement in lstAttributes) {
                // Null elements are dropped, so the written array can be shorter than the list; an
                // empty list still writes [].
                if (storeAttributesElement != null) {
                    storeAttributesMapper.serialize(storeAttributesElement, jsonGenerator, true)
                }
            }

            jsonGenerator.writeEndArray()
        }

        if (`object`.brandCode != null) {
            jsonGenerator.writeStringField("brandCode", `object`.brandCode)
        }

        if (`object`.brandName != null) {
            jsonGenerator.writeStringField("brandName", `object`.brandName)
        }

        if (`object`.businessLocationId != null) {
            jsonGenerator.writeStringField("businessLocationId", `object`.businessLocationId)
        }

        if (`object`.closePickupTimeOffset != null) {
            jsonGenerator.writeStringField("closePickupTimeOffset", `object`.closePickupTimeOffset)
        }

        if (`object`.coordinates != null) {
            jsonGenerator.writeFieldName("coordinates")
            storeCoordinatesMapper.serialize(`object`.coordinates!!, jsonGenerator, true)
        }

        if (`object`.currentUtcOffset != null) {
            jsonGenerator.writeStringField("currentUtcOffset", `object`.currentUtcOffset)
        }

        if (`object`.displayName != null) {
            jsonGenerator.writeStringField("displayName", `object`.displayName)
        }

        if (`object`.entityId != null) {
            jsonGenerator.writeStringField("entityId", `object`.entityId)
        }

        // Always written, so a store with no radius set sends 0.
        jsonGenerator.writeNumberField("geofenceOfferRadiusInFeet", `object`.geofenceOfferRadiusInFeet)

        if (`object`.leadPickupTime != null) {
            jsonGenerator.writeStringField("leadPickupTime", `object`.leadPickupTime)
        }

        // Written under the JSON name "maximumOrderAheadDays" so that parse reads it back into
        // maxOrderAheadDays.
        jsonGenerator.writeNumberField("maximumOrderAheadDays", `object`.maxOrderAheadDays)

        if (`object`.menuId != null) {
            jsonGenerator.writeStringField("menuId", `object`.menuId)
        }

        // merchantId and storeId are non-null String properties, so they are written even when
        // empty.
        if (`object`.merchantId != null) {
            jsonGenerator.writeStringField("merchantId", `object`.merchantId)
        }

        if (`object`.merchantLocationId != null) {
            jsonGenerator.writeStringField("merchantLocationId", `object`.merchantLocationId)
        }

        if (`object`.name != null) {
            // name goes out as "description", the same key parse reads it from.
            jsonGenerator.writeStringField("description", `object`.name)
        }

        jsonGenerator.writeBooleanField("onSiteCurbsideNotificationEnabled", `object`.onSiteCurbsideNotificationEnabled)
        jsonGenerator.writeBooleanField("onSiteDriveThroughNotificationEnabled", `object`.onSiteDriveThroughNotificationEnabled)
        jsonGenerator.writeBooleanField("onSiteNotificationEnabled", `object`.onSiteNotificationEnabled)

        if (`object`.openPickupTimeOffset != null) {
            jsonGenerator.writeStringField("openPickupTimeOffset", `object`.openPickupTimeOffset)
        }

        if (`object`.ownershipType != null) {
            jsonGenerator.writeStringField("ownershipType", `object`.ownershipType)
        }

        if (`object`.paymentLocationId != null) {
            jsonGenerator.writeStringField("paymentLocationId", `object`.paymentLocationId)
        }

        if (`object`.phoneNumber != null) {
            jsonGenerator.writeStringField("phoneNumber", `object`.phoneNumber)
        }

        if (`object`.pos != null) {
            jsonGenerator.writeFieldName("pos")
            posMapper.serialize(`object`.pos!!, jsonGenerator, true)
        }

        if (`object`.schedule != null) {
            // schedule goes out under "dailyOperatingSchedules", the same key parse reads it from.
            jsonGenerator.writeFieldName("dailyOperatingSchedules")
            weeklyOperatingScheduleMapper.serialize(`object`.schedule!!, jsonGenerator, true)
        }

        if (`object`.storeId != null) {
            jsonGenerator.writeStringField("storeId", `object`.storeId)
        }

        if (`object`.storeNumber != null) {
            jsonGenerator.writeStringField("storeNumber", `object`.storeNumber)
        }

        // Always written under "isSystem", the key parse reads it from.
        jsonGenerator.writeBooleanField("isSystem", `object`.system)

        if (`object`.timezone != null) {
            // Written as "timeZone", the same key parse reads it from.
            jsonGenerator.writeStringField("timeZone", `object`.timezone)
        }

        val lstTippingOptions = `object`.tippingOptions
        if (lstTippingOptions != null) {
            jsonGenerator.writeFieldName("tippingOptions")
            jsonGenerator.writeStartArray()

            for (tipOptionElement in lstTippingOptions) {
                if (tipOptionElement != null) {
                    tipOptionMapper.serialize(tipOptionElement, jsonGenerator, true)
                }
            }

            jsonGenerator.writeEndArray()
        }

        val lstValidations = `object`.validations
        if (lstValidations != null) {
            jsonGenerator.writeFieldName("validations")
            jsonGenerator.writeStartArray()

            // Handled the same way as attributes: null elements are left out and the array is
            // always closed.
            for (storeValidationElement in lstValidations) {
                if (storeValidationElement != null) {
                    storeValidationMapper.serialize(storeValidationElement, jsonGenerator, true)
                }
            }

            jsonGenerator.writeEndArray()
        }

        // Closes only the object this call opened, matching the writeStartObject guarded by the
        // same flag above.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
