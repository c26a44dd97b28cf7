/*
 * Converts AvailableDesigns to and from JSON for LoganSquare by walking a Jackson token stream.
 * parse checks that the value is an object, then hands each field name to parseField, which fills
 * a fresh instance. The nested art array is read element by element through the Art mapper held in
 * the companion. serialize writes the same three keys back, leaving out null ones except
 * cardDesignId.
 */
package com.ixverix.android.sdk.settings.objects

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `AvailableDesigns$$JsonObjectMapper` : JsonMapper<AvailableDesigns>() {
    override fun parse(parser: JsonParser): AvailableDesigns? {

        val instance = AvailableDesigns()
        // A parser used directly on a whole document has no current token yet, so it is advanced
        // once; a parser already positioned by an enclosing mapper is left where it is.
        if (parser.currentToken == null) {
            parser.nextToken()
        }

        // Any value that is not an object, including a JSON null, yields null rather than an empty
        // instance.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }

        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            // Moves from the FIELD_NAME token onto the value, so parseField sees the value as the
            // current token.
            parser.nextToken()

            parseField(instance, fieldName, parser)
            // Skips past an object or array value that parseField ignored; for scalars, and for an
            // art array already read up to END_ARRAY, it does nothing.
            parser.skipChildren()
        }

        return instance
    }

    override fun parseField(instance: AvailableDesigns, fieldName: String?, parser: JsonParser) {
        when {
            "art" == fieldName -> if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection1 = ArrayList<Art>()
                // Each turn moves onto an element's first token; artMapper.parse consumes that
                // element up to its own end, so the next nextToken lands on the following element
                // or on END_ARRAY.
                while (parser.nextToken() !== JsonToken.END_ARRAY) {
                    val item1 = Companion.artMapper.parse(parser)
                    collection1.add(item1)
                }
                instance.art = collection1
            } else {
                // A JSON null or a scalar under art sets the list to null rather than to an empty
                // list.
                instance.art = null
            }
            "cardDesignId" == fieldName -> instance.cardDesignId = parser.valueAsInt
            "name" == fieldName -> instance.name = parser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: AvailableDesigns, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`.art != null) {
            jsonGenerator.writeFieldName("art")
            jsonGenerator.writeStartArray()

            val arrayList = `object`.art!!
            for (art in arrayList) {
                // Null entries are dropped, so the written array can be shorter than the list.
                if (art != null) {
                    Companion.artMapper.serialize(art, jsonGenerator, true)
                }
            }

            jsonGenerator.writeEndArray()
        }

        // cardDesignId is an Int, so it is always written, as 0 when the JSON had none.
        jsonGenerator.writeNumberField("cardDesignId", `object`.cardDesignId)

        if (`object`.name != null) {
            jsonGenerator.writeStringField("name", `object`.name)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once and shared by parse and serialize for every element of art.
         */
        private val artMapper = LoganSquare.mapperFor(Art::class.java)
    }
}
