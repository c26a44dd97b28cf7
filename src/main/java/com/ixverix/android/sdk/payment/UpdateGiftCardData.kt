/*
 * Holds the fields for updating a stored gift card and serialises them into the org.json request
 * body. Only the nickname and the default flag are written to that body.
 */
package com.ixverix.android.sdk.payment

import com.ixverix.android.sdk.payment.giftcard.CardDesignModel
import com.ixverix.android.sdk.payment.interfaces.UpdateGiftCardDataInterface

import org.json.JSONException
import org.json.JSONObject

class UpdateGiftCardData(override var giftCardId: String, override var cardDesign: CardDesignModel?, override var nickname: String?, override var isDefault: Boolean) : UpdateGiftCardDataInterface<CardDesignModel> {
    override fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        try {
            // A null or empty nickname is left out of the body entirely, while setAsDefault is
            // always written.
            if (!nickname.isNullOrEmpty()) {
                jsonObject.put("nickname", nickname)
            }
            jsonObject.put("setAsDefault", isDefault)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }
}
