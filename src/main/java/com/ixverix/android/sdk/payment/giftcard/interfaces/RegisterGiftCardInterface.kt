package com.ixverix.android.sdk.payment.giftcard.interfaces

import com.ixverix.android.sdk.payment.giftcard.CardDesignModel
import org.json.JSONObject

/**
 * An existing physical gift card to link to the account.
 */
interface RegisterGiftCardInterface {
    val cardNumber: String
    val pin: String
    val defaultGC: Boolean
    val design: CardDesignModel?

    fun toJsonObject(): JSONObject
}
