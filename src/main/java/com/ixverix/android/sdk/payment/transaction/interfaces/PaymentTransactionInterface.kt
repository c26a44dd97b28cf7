/*
 * Declares the read-only record of one payment transaction. It holds the bank, address
 * verification and CVV results, the gateway and processor references and results, the amount and
 * currency, the store and order, the card details, and the transaction status, type and method.
 * Only createdSource and createdUserIp are non-null, so every other value may be missing.
 */
package com.ixverix.android.sdk.payment.transaction.interfaces

/**
 * A payment transaction with every value as text, as it is sent and stored.
 */
interface PaymentTransactionInterface {
    val requestedBy: String?
    val bankResultCode: String?
    val bankResultMessage: String?
    val avsResultCode: String?
    val avsResultMessage: String?
    val cvvResultCode: String?
    val cvvResultMessage: String?
    val postalCode: String?
    val amount: String?
    val correlationId: String?
    val paymentProcessorReference1: String?
    val paymentProcessorReference2: String?
    val paymentProcessorReference3: String?
    val paymentProcessorTransactionId: String?
    val currencyCode: String?
    val clientTransactionId: String?
    val gatewayResponse: String?
    val gatewayResultCode: String?
    val gatewayResultMessage: String?
    val refundReason: String?
    val resultCode: String?
    val resultMessage: String?
    val authorizationCode: String?
    val storeId: String?
    val orderId: String?
    val expirationMonth: String?
    val expirationYear: String?
    val accountNumberLastFour: String?
    val cardHolderName: String?
    val cardType: String?
    val paymentTransactionStatus: String?
    val paymentTransactionType: String?
    val paymentMethod: String?
    val transactionDateTime: String?
    val createdSource: String
    val createdUserIp: String
}
