package com.ixverix.android.sdk.payment.interfaces

import java.util.Date
import org.json.JSONObject

/**
 * A way to pay. type tells the kind: 1 credit card, 4 e-gift, 8 Visa Checkout, 16 Google Pay,
 * 32 Masterpass.
 */
interface PaymentInterface {
    val id: String?
    val type: Int
    val createdDate: Date?
    val expiration: Date?
    val usersDefaultCard: Boolean
    val default: Boolean

    /**
     * The payment's part of a request body.
     */
    fun toPayloadJson(): JSONObject
}
