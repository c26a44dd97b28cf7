/*
 * Converts Currency objects to and from JSON using the LoganSquare mapper contract over the
 * Jackson streaming parser and generator. parse checks that the stream is at an object, then walks
 * its fields in order and hands each name and value to parseField. parseField assigns the matching
 * property and ignores unknown names. The nested pointGiftPolicy object is passed to the
 * PointGiftPolicy mapper held in the companion. serialize writes the same keys back, omitting null
 * references but always writing the boolean.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.user.loyalty.pointgifting.PointGiftPolicy
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

// LoganSquare resolves mappers by the "$$JsonObjectMapper" class name suffix
class `Currency$$JsonObjectMapper` : JsonMapper<Currency>() {
    /**
     * A fresh parser has no current token yet, so the first nextToken moves onto the opening
     * brace. When this is called for a nested value, the parser is already on that value and is
     * not advanced. Anything other than an object, such as a JSON null or an array, is skipped
     * whole and yields null rather than a Currency.
     */
    override fun parse(parser: JsonParser): Currency? {
        val instance = Currency()

        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each pass reads a field name, steps onto its value and lets parseField consume it.
        // skipChildren then skips any object or array value that parseField left unread, for
        // example under an unknown key. It does nothing when the value was a scalar or was already
        // read to its end, so the loop resumes at the next field name.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(
        instance: Currency?,
        fieldName: String,
        parser: JsonParser,
    ) {

        // Keys are matched exactly and case-sensitively, and a repeated key overwrites the earlier
        // value. getValueAsString(null) returns the text of a string, number or boolean, and null
        // for a JSON null, object or array.
        if ("category" == fieldName) {
            instance!!.category = parser.getValueAsString(null)
        } else if ("name" == fieldName) {
            instance!!.name = parser.getValueAsString(null)
        } else if ("pluralName" == fieldName) {
            instance!!.pluralName = parser.getValueAsString(null)
        } else if ("pluralShortName" == fieldName) {
            instance!!.pluralShortName = parser.getValueAsString(null)
        } else if ("pointGiftPolicy" == fieldName) {
            instance!!.pointGiftPolicy = pointGiftPolicyMapper.parse(parser)
        } else if ("isPrimaryCategory" == fieldName) {
            instance!!.primaryCategory = parser.valueAsBoolean
        } else if ("programPublicId" == fieldName) {
            instance!!.programPublicId = parser.getValueAsString(null)
        } else if ("publicId" == fieldName) {
            instance!!.publicId = parser.getValueAsString(null)
        } else if ("shortName" == fieldName) {
            instance!!.shortName = parser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        `object`: Currency,
        jsonGenerator: JsonGenerator,
        writeStartAndEnd: Boolean,
    ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (`object`!!.category != null) {
            jsonGenerator.writeStringField("category", `object`!!.category)
        }
        if (`object`!!.name != null) {
            jsonGenerator.writeStringField("name", `object`!!.name)
        }
        if (`object`!!.pluralName != null) {
            jsonGenerator.writeStringField("pluralName", `object`!!.pluralName)
        }
        if (`object`!!.pluralShortName != null) {
            jsonGenerator.writeStringField("pluralShortName", `object`!!.pluralShortName)
        }
        // The nested policy is written as a full object under its own field name, so the delegate
        // is told to emit its own braces.
        if (`object`!!.pointGiftPolicy != null) {
            jsonGenerator.writeFieldName("pointGiftPolicy")
            pointGiftPolicyMapper.serialize(`object`!!.pointGiftPolicy, jsonGenerator, true)
        }
        // The flag has no null check, so it is written every time; a parse-then-serialize round
        // trip adds this key even when the input lacked it.
        jsonGenerator.writeBooleanField("isPrimaryCategory", `object`!!.primaryCategory)
        if (`object`!!.programPublicId != null) {
            jsonGenerator.writeStringField("programPublicId", `object`!!.programPublicId)
        }
        if (`object`!!.publicId != null) {
            jsonGenerator.writeStringField("publicId", `object`!!.publicId)
        }
        if (`object`!!.shortName != null) {
            jsonGenerator.writeStringField("shortName", `object`!!.shortName)
        }

        // writeStartAndEnd lets a caller that has already opened the object append these fields
        // into it. Both braces depend on the same flag, so they stay balanced.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * The delegate mapper is resolved once through LoganSquare when the companion is initialised,
     * and every parse and serialize call reuses it.
     */
    companion object {
        private val pointGiftPolicyMapper =
            LoganSquare.mapperFor(PointGiftPolicy::class.java)
    }


}
