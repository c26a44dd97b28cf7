package com.ixverix.android.sdk.payment.giftcard.egift.interfaces

import android.graphics.Bitmap
import org.json.JSONObject

/**
 * An e-gift sent or received by the user. D is the card design, V the gift's value, S its sender
 * and I the number and pin of the card behind it.
 */
interface EGiftCardInterface<D, V, S, I> {
    val id: String?
    val senderId: String?
    val recipientId: String?
    val cardSender: S?
    val recipientName: String?
    val recipientEmail: String?
    val recipientSmsNumber: String?
    val message: String?
    val cardValue: V?
    val cardInfo: I?
    val cardDesign: D?
    val modifiedSource: String?
    val number: String?
    val pin: String?
    val image: Bitmap?
    val isValid: Boolean

    fun toPayloadJson(): JSONObject
}
