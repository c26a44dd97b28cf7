package com.ixverix.android.sdk.payment.creditcard.interfaces

import com.ixverix.android.sdk.payment.Address
import com.ixverix.android.sdk.payment.interfaces.PaymentInterface
import java.util.Date
import org.json.JSONObject

/**
 * A credit card, saved (with an id) or newly entered; X is the merchant payment gateway type.
 */
interface CreditCardPaymentInterface<X : MerchantPaymentGatewayInterface> : PaymentInterface {
    val address: Address?
    val cardNumber: String?
    val cardType: String?
    val cvv: String?
    val displayText: String?
    val lastModified: Date?
    val nameOnCard: String?
    val postalCode: String?
    val storeId: String?

    /**
     * The card nonce of a tokenized card.
     */
    val token: String?

    /**
     * The payload for saving the card through the given gateway, which may encrypt the card data.
     */
    fun toPayloadJson(gateway: X?): JSONObject
}
