/*
 * Converts PaymentTransaction to and from JSON for the LoganSquare library, reading and writing
 * token by token through Jackson's streaming parser and generator. parse builds an empty
 * PaymentTransaction and walks the object's fields, handing each one to parseField, which matches
 * the key text and stores the value as a string. serialize writes every non-null property as a
 * string field under the same keys that parseField reads. The key strings in parseField and
 * serialize must stay identical, or a value written by one is silently ignored by the other.
 */
package com.ixverix.android.sdk.payment.transaction

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `PaymentTransaction$$JsonObjectMapper` : JsonMapper<PaymentTransaction>() {
    /**
     * Returns null without reading any fields when the value at the parser's position is not a
     * JSON object, for example an array or a bare string. Otherwise it returns an instance holding
     * whichever known keys were present, with the rest left at their defaults.
     */
    override fun parse(jsonParser: JsonParser): PaymentTransaction? {
        // The no-argument constructor still sets createdSource and createdUserIp from Globals and
        // the network scan; they are replaced only if the JSON carries those keys.
        val instance = PaymentTransaction()
        // A parser that has not been advanced yet has no current token, so the first token is read
        // here; a parser already sitting on the opening brace is used as it is.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // For an array, skipChildren moves past the whole array so the parser ends after this
        // value; for a scalar it does nothing.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        // Each pass starts on a field name token: the name is read, the parser steps to the value,
        // and parseField reads that value. The loop stops at this object's closing brace.
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // After parseField the parser still sits on the value. For an object or array value,
            // such as one under an unknown key, this jumps to its closing token, so the next
            // nextToken lands on the following field name instead of inside the nested value.
            jsonParser.skipChildren()
        }
        return instance
    }

    /**
     * Unknown keys fall through every branch and are ignored. getValueAsString(null) returns
     * string values unchanged and gives the text of numbers and booleans, so 12.5 becomes "12.5"
     * and true becomes "true". It returns null for a JSON null, object or array.
     */
    override fun parseField(
        instance: PaymentTransaction, fieldName: String?,
        jsonParser: JsonParser
    ) {
        if ("accountNumberLastFour" == fieldName) {
            instance.accountNumberLastFour = jsonParser.getValueAsString(null)
        } else if ("amount" == fieldName) {
            instance.amount = jsonParser.getValueAsString(null)
        } else if ("authorizationCode" == fieldName) {
            instance.authorizationCode = jsonParser.getValueAsString(null)
        } else if ("avsResultCode" == fieldName) {
            instance.avsResultCode = jsonParser.getValueAsString(null)
        } else if ("avsResultMessage" == fieldName) {
            instance.avsResultMessage = jsonParser.getValueAsString(null)
        } else if ("bankResultCode" == fieldName) {
            instance.bankResultCode = jsonParser.getValueAsString(null)
        } else if ("bankResultMessage" == fieldName) {
            instance.bankResultMessage = jsonParser.getValueAsString(null)
        } else if ("cardHolderName" == fieldName) {
            instance.cardHolderName = jsonParser.getValueAsString(null)
        } else if ("cardType" == fieldName) {
            instance.cardType = jsonParser.getValueAsString(null)
        } else if ("clientTransactionId" == fieldName) {
            instance.clientTransactionId = jsonParser.getValueAsString(null)
        } else if ("correlationId" == fieldName) {
            instance.correlationId = jsonParser.getValueAsString(null)
        } else if ("createdSource" == fieldName) {
            // createdSource and createdUserIp are non-null properties, so a JSON null or a nested
            // value under these keys cannot be stored as null; Kotlin's null check on the
            // platform-typed result throws instead.
            instance.createdSource = jsonParser.getValueAsString(null)
        } else if ("createdUserIp" == fieldName) {
            instance.createdUserIp = jsonParser.getValueAsString(null)
        } else if ("currencyCode" == fieldName) {
            instance.currencyCode = jsonParser.getValueAsString(null)
        } else if ("cvvResultCode" == fieldName) {
            instance.cvvResultCode = jsonParser.getValueAsString(null)
        } else if ("cvvResultMessage" == fieldName) {
            instance.cvvResultMessage = jsonParser.getValueAsString(null)
        } else if ("expirationMonth" == fieldName) {
            instance.expirationMonth = jsonParser.getValueAsString(null)
        } else if ("expirationYear" == fieldName) {
            instance.expirationYear = jsonParser.getValueAsString(null)
        } else if ("gatewayResponse" == fieldName) {
            instance.gatewayResponse = jsonParser.getValueAsString(null)
        } else if ("gatewayResultCode" == fieldName) {
            instance.gatewayResultCode = jsonParser.getValueAsString(null)
        } else if ("gatewayResultMessage" == fieldName) {
            instance.gatewayResultMessage = jsonParser.getValueAsString(null)
        } else if ("orderId" == fieldName) {
            instance.orderId = jsonParser.getValueAsString(null)
        } else if ("paymentMethod" == fieldName) {
            // paymentMethod, paymentTransactionStatus and paymentTransactionType arrive as free
            // text; nothing here checks them against the enum constant names.
            instance.paymentMethod = jsonParser.getValueAsString(null)
        } else if ("paymentProcessorReference1" == fieldName) {
            instance.paymentProcessorReference1 = jsonParser.getValueAsString(null)
        } else if ("paymentProcessorReference2" == fieldName) {
            instance.paymentProcessorReference2 = jsonParser.getValueAsString(null)
        } else if ("paymentProcessorReference3" == fieldName) {
            instance.paymentProcessorReference3 = jsonParser.getValueAsString(null)
        } else if ("paymentProcessorTransactionId" == fieldName) {
            instance.paymentProcessorTransactionId = jsonParser.getValueAsString(null)
        } else if ("paymentTransactionStatus" == fieldName) {
            instance.paymentTransactionStatus = jsonParser.getValueAsString(null)
        } else if ("paymentTransactionType" == fieldName) {
            instance.paymentTransactionType = jsonParser.getValueAsString(null)
        } else if ("postalCode" == fieldName) {
            instance.postalCode = jsonParser.getValueAsString(null)
        } else if ("refundReason" == fieldName) {
            instance.refundReason = jsonParser.getValueAsString(null)
        } else if ("requestedBy" == fieldName) {
            instance.requestedBy = jsonParser.getValueAsString(null)
        } else if ("resultCode" == fieldName) {
            instance.resultCode = jsonParser.getValueAsString(null)
        } else if ("resultMessage" == fieldName) {
            instance.resultMessage = jsonParser.getValueAsString(null)
        } else if ("storeId" == fieldName) {
            instance.storeId = jsonParser.getValueAsString(null)
        } else if ("transactionDateTime" == fieldName) {
            // Read as text exactly as sent, with no date parsing or time zone conversion, unlike
            // the constructor and setter, which format a Date.
            instance.transactionDateTime = jsonParser.getValueAsString(null)
        }
    }

    /**
     * Writes keys in alphabetical order, each as a JSON string, and omits any property that is
     * null, so a parsed copy has those properties null too. With writeStartAndEnd false only the
     * fields are written, letting the caller wrap them in an object it opened itself.
     */
    override fun serialize(
        `object`: PaymentTransaction, jsonGenerator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Values are written as strings even when they look numeric, so an amount is emitted as
        // "12.50" rather than 12.50.
        if (`object`.accountNumberLastFour != null) {
            jsonGenerator.writeStringField("accountNumberLastFour", `object`.accountNumberLastFour)
        }
        if (`object`.amount != null) {
            jsonGenerator.writeStringField("amount", `object`.amount)
        }
        if (`object`.authorizationCode != null) {
            jsonGenerator.writeStringField("authorizationCode", `object`.authorizationCode)
        }
        if (`object`.avsResultCode != null) {
            jsonGenerator.writeStringField("avsResultCode", `object`.avsResultCode)
        }
        if (`object`.avsResultMessage != null) {
            jsonGenerator.writeStringField("avsResultMessage", `object`.avsResultMessage)
        }
        if (`object`.bankResultCode != null) {
            jsonGenerator.writeStringField("bankResultCode", `object`.bankResultCode)
        }
        if (`object`.bankResultMessage != null) {
            jsonGenerator.writeStringField("bankResultMessage", `object`.bankResultMessage)
        }
        if (`object`.cardHolderName != null) {
            jsonGenerator.writeStringField("cardHolderName", `object`.cardHolderName)
        }
        if (`object`.cardType != null) {
            jsonGenerator.writeStringField("cardType", `object`.cardType)
        }
        if (`object`.clientTransactionId != null) {
            jsonGenerator.writeStringField("clientTransactionId", `object`.clientTransactionId)
        }
        if (`object`.correlationId != null) {
            jsonGenerator.writeStringField("correlationId", `object`.correlationId)
        }
        // Both createdSource and createdUserIp are declared non-null, so these checks pass for
        // every instance and both keys are written each time. An empty createdUserIp left by a
        // failed network scan is written as an empty string.
        if (`object`.createdSource != null) {
            jsonGenerator.writeStringField("createdSource", `object`.createdSource)
        }
        if (`object`.createdUserIp != null) {
            jsonGenerator.writeStringField("createdUserIp", `object`.createdUserIp)
        }
        if (`object`.currencyCode != null) {
            jsonGenerator.writeStringField("currencyCode", `object`.currencyCode)
        }
        if (`object`.cvvResultCode != null) {
            jsonGenerator.writeStringField("cvvResultCode", `object`.cvvResultCode)
        }
        if (`object`.cvvResultMessage != null) {
            jsonGenerator.writeStringField("cvvResultMessage", `object`.cvvResultMessage)
        }
        if (`object`.expirationMonth != null) {
            jsonGenerator.writeStringField("expirationMonth", `object`.expirationMonth)
        }
        if (`object`.expirationYear != null) {
            jsonGenerator.writeStringField("expirationYear", `object`.expirationYear)
        }
        if (`object`.gatewayResponse != null) {
            jsonGenerator.writeStringField("gatewayResponse", `object`.gatewayResponse)
        }
        if (`object`.gatewayResultCode != null) {
            jsonGenerator.writeStringField("gatewayResultCode", `object`.gatewayResultCode)
        }
        if (`object`.gatewayResultMessage != null) {
            jsonGenerator.writeStringField("gatewayResultMessage", `object`.gatewayResultMessage)
        }
        if (`object`.orderId != null) {
            jsonGenerator.writeStringField("orderId", `object`.orderId)
        }
        if (`object`.paymentMethod != null) {
            jsonGenerator.writeStringField("paymentMethod", `object`.paymentMethod)
        }
        if (`object`.paymentProcessorReference1 != null) {
            jsonGenerator.writeStringField(
                "paymentProcessorReference1",
                `object`.paymentProcessorReference1
            )
        }
        if (`object`.paymentProcessorReference2 != null) {
            jsonGenerator.writeStringField(
                "paymentProcessorReference2",
                `object`.paymentProcessorReference2
            )
        }
        if (`object`.paymentProcessorReference3 != null) {
            jsonGenerator.writeStringField(
                "paymentProcessorReference3",
                `object`.paymentProcessorReference3
            )
        }
        if (`object`.paymentProcessorTransactionId != null) {
            jsonGenerator.writeStringField(
                "paymentProcessorTransactionId", `object`
                    .paymentProcessorTransactionId
            )
        }
        if (`object`.paymentTransactionStatus != null) {
            jsonGenerator.writeStringField(
                "paymentTransactionStatus",
                `object`.paymentTransactionStatus
            )
        }
        if (`object`.paymentTransactionType != null) {
            jsonGenerator.writeStringField(
                "paymentTransactionType",
                `object`.paymentTransactionType
            )
        }
        if (`object`.postalCode != null) {
            jsonGenerator.writeStringField("postalCode", `object`.postalCode)
        }
        if (`object`.refundReason != null) {
            jsonGenerator.writeStringField("refundReason", `object`.refundReason)
        }
        if (`object`.requestedBy != null) {
            jsonGenerator.writeStringField("requestedBy", `object`.requestedBy)
        }
        if (`object`.resultCode != null) {
            jsonGenerator.writeStringField("resultCode", `object`.resultCode)
        }
        if (`object`.resultMessage != null) {
            jsonGenerator.writeStringField("resultMessage", `object`.resultMessage)
        }
        if (`object`.storeId != null) {
            jsonGenerator.writeStringField("storeId", `object`.storeId)
        }
        // Whatever text the property holds is written unchanged; when it was set through the
        // constructor or setter, that is the UTC pattern from PaymentTransaction.
        if (`object`.transactionDateTime != null) {
            jsonGenerator.writeStringField("transactionDateTime", `object`.transactionDateTime)
        }
        // Pairs with the writeStartObject call above; writing only one of the two would leave
        // unbalanced braces in the output.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
