/*
 * Builds the request body that registers an already issued gift card. The card number, pin and
 * default flag go in a nested existingCard object, tagged RegisterExisting.
 */
package com.ixverix.android.sdk.payment.giftcard

import com.ixverix.android.sdk.payment.giftcard.interfaces.RegisterGiftCardInterface

import org.json.JSONException
import org.json.JSONObject

class RegisterGiftCard(
    override val defaultGC: Boolean,
    override val cardNumber: String,
    override val pin: String,
    override val design: CardDesignModel?
) : RegisterGiftCardInterface {

    override fun toJsonObject(): JSONObject {

        val request = JSONObject()
        val existingCard = JSONObject()
        try {
            existingCard.put("setAsUserDefaultGiftCard", defaultGC)
            existingCard.put("cardNumber", cardNumber)
            existingCard.put("pin", pin)
            // The design id is added only when a design is set, otherwise the key is absent.
            design?.let {
                existingCard.put("id", it.id)
            }
            request.put("registrationRequestType", "RegisterExisting")
            request.put("existingCard", existingCard)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return request
    }
}
