/*
 * Holds one payment transaction as a flat set of nullable string properties. They can be filled by
 * the detailed constructor, by the enum-taking setters or directly, and the mapper in this package
 * turns them to and from JSON. Enum choices are stored only as their constant name and dates as
 * UTC text, so every value the mapper handles is a plain string. Each instance, including one made
 * by the no-argument constructor, reads Globals.source and scans the device's network interfaces
 * while its properties are initialized.
 */
package com.ixverix.android.sdk.payment.transaction

import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.payment.transaction.interfaces.PaymentTransactionInterface

import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PaymentTransaction() : PaymentTransactionInterface {

    /**
     * Only the chosen constant's name is kept, in paymentTransactionType, so renaming a constant
     * changes the text that is stored and serialized.
     */
    enum class TRANSACTION_TYPE {
        Unspecified,
        Authorize,
        Capture,
        Void,
        Sale,
        Refund,
        Reversal,
        TipAdjustment
    }

    /**
     * Stored by name in paymentTransactionStatus; renaming a constant changes the serialized text.
     */
    enum class TRANSACTION_STATUS {
        Succeeded,
        Failed,
        Unknown
    }

    /**
     * Stored by name in paymentMethod; renaming a constant changes the serialized text.
     */
    enum class PAYMENT_METHOD {
        SavedCreditCard,
        CreditCard,
        ExternalDevice,
        RoomCharge
    }

    // transaction info Fields
    override var requestedBy: String? = null
    override var bankResultCode: String? = null
    override var bankResultMessage: String? = null
    override var avsResultCode: String? = null
    override var avsResultMessage: String? = null
    override var cvvResultCode: String? = null
    override var cvvResultMessage: String? = null
    override var postalCode: String? = null
    override var amount: String? = null
    override var correlationId: String? = null
    override var paymentProcessorReference1: String? = null
    override var paymentProcessorReference2: String? = null
    override var paymentProcessorReference3: String? = null
    override var paymentProcessorTransactionId: String? = null
    override var currencyCode: String? = null
    override var clientTransactionId: String? = null
    override var gatewayResponse: String? = null
    override var gatewayResultCode: String? = null
    override var gatewayResultMessage: String? = null
    override var refundReason: String? = null
    override var resultCode: String? = null
    override var resultMessage: String? = null
    override var authorizationCode: String? = null
    override var storeId: String? = null
    override var orderId: String? = null
    override var expirationMonth: String? = null
    override var expirationYear: String? = null
    override var accountNumberLastFour: String? = null
    override var cardHolderName: String? = null
    override var cardType: String? = null
    override var paymentTransactionStatus: String? = null
    override var paymentTransactionType: String? = null
    override var paymentMethod: String? = null
    override var transactionDateTime: String? = null

    //Creation Source Fields
    override var createdSource: String = Globals.source
    /**
     * Evaluated once per instance during property initialization, before any constructor body
     * runs. It holds the first non-loopback IPv4 address found, or an empty string when none is
     * found or the lookup throws.
     */
    override var createdUserIp: String = getUserIP(true)

    /**
     * Delegates to the no-argument constructor first, so createdSource and createdUserIp are
     * already set when this body runs. Enum arguments are stored by name, and a null
     * transactionDateTime becomes the current time. The card suffix and card type parameters are
     * non-null here, although the matching properties are nullable.
     */
    constructor(storeId: String?,
                orderId: String?,
                transactionType: TRANSACTION_TYPE,
                transactionStatus: TRANSACTION_STATUS,
                paymentMethod: PAYMENT_METHOD,
                cardHolderName: String?,
                expirationYear: String?,
                expirationMonth: String?,
                cardNumberLastFour: String,
                cardType: String,
                amount: String?,
                currencyCode: String?,
                transactionId: String?,
                authCode: String?,
                transactionDateTime: Date?,
                resultCode: String?,
                resultMessage: String?,
                gatewayResponse: String?,
                gatewayResultCode: String?,
                gatewayResultMessage: String?) : this() {

        this.storeId = storeId
        this.orderId = orderId
        this.paymentTransactionType = transactionType.name
        this.paymentTransactionStatus = transactionStatus.name
        this.paymentMethod = paymentMethod.name
        this.cardHolderName = cardHolderName
        // A null expiration year or month is not assigned, so the property keeps its initial null.
        expirationYear?.let {this.expirationYear = it}
        expirationMonth?.let {this.expirationMonth = it}
        this.accountNumberLastFour = cardNumberLastFour
        this.cardType = cardType
        this.amount = amount
        this.currencyCode = currencyCode
        this.clientTransactionId = transactionId
        this.authorizationCode = authCode
        // Stored as UTC text from convertDateToString; when no date is given, the moment of
        // construction is used.
        this.transactionDateTime = convertDateToString(transactionDateTime ?: Calendar.getInstance().time)
        this.resultCode = resultCode
        this.resultMessage = resultMessage
        this.gatewayResponse = gatewayResponse
        this.gatewayResultCode = gatewayResultCode
        this.gatewayResultMessage = gatewayResultMessage
    }


    /**
     * These setters cover only the enum-typed values; the matching String properties can still be
     * assigned any text directly or from parsed JSON.
     */
    fun setPaymentTransactionType(transactionType: TRANSACTION_TYPE) {
        paymentTransactionType = transactionType.name
    }
    fun setPaymentTransactionStatus(transactionStatus: TRANSACTION_STATUS) {
        paymentTransactionStatus = transactionStatus.name
    }
    fun setPaymentMethod(paymentMethod: PAYMENT_METHOD) {
        this.paymentMethod = paymentMethod.name
    }
    /**
     * A null date falls back to the current time, the same as in the constructor.
     */
    fun setTransactionDateTime(transactionDateTime: Date?) {
        this.transactionDateTime = convertDateToString(transactionDateTime ?: Calendar.getInstance().time)
    }

    /**
     * Walks every interface and every address in enumeration order and returns the first
     * non-loopback address of the requested family. With useIPv4 false it returns an IPv6 address
     * with its zone suffix removed and the text uppercased. Any exception ends the search with an
     * empty string, including the one Collections.list throws when getNetworkInterfaces returns
     * null because no interfaces were found.
     */
    private fun getUserIP(useIPv4: Boolean): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                val addresses = Collections.list(networkInterface.inetAddresses)
                for (address in addresses) {
                    // Ignore loopback addresses
                    if (!address.isLoopbackAddress) {
                        val sAddress = address.hostAddress
                        if (sAddress != null) { // Safety check.
                            // An address counts as IPv4 when its text has no colon, since IPv6
                            // text always contains one.
                            val useIPv4I = sAddress.indexOf(':') < 0
                            if (useIPv4) {
                                if (useIPv4I) {
                                    return sAddress
                                }
                            } else {
                                if (!useIPv4I) {
                                    // The zone suffix starts at '%'; everything from that
                                    // character on is dropped before uppercasing.
                                    val delim = sAddress.indexOf('%') // drop ip6 zone suffix
                                    return if (delim < 0) sAddress.uppercase(Locale.getDefault()) else sAddress.substring(0, delim).uppercase(
                                        Locale.getDefault()
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) { }
        // exceptions are ignored; no address found gives an empty string
        return ""
    }

    private fun convertDateToString(fromDate: Date): String {
        // Locale.US keeps the digits ASCII whatever the device locale. Creating a new formatter on
        // each call means no SimpleDateFormat state is shared between callers.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        // The literal 'Z' in the pattern is correct only because the zone is forced to UTC here;
        // without this line, local time would be printed and still marked Z.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(fromDate)
    }

}
