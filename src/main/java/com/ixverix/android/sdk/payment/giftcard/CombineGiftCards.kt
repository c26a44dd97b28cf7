package com.ixverix.android.sdk.payment.giftcard

import com.ixverix.android.sdk.payment.Constants
import com.ixverix.android.sdk.payment.giftcard.interfaces.GiftCardInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A request to move the balances of the source cards onto the destination card. The password is
 * sent as credentials when the merchant asks for it.
 */
class CombineGiftCards(val sourceCards: List<GiftCardInterface>, val destinationCard: GiftCardInterface, val password: String?) {

    fun toJSONObject(): JSONObject {
        val json = JSONObject()
        try {
            json.put(Constants.destinationCardId, destinationCard.id)
            val sourceIds = JSONArray()
            for (card in sourceCards) {
                // The destination is never its own source.
                if (card.id != null && card.id != destinationCard.id) {
                    sourceIds.put(card.id)
                }
            }
            json.put(Constants.sourceCardIds, sourceIds)
            if (!password.isNullOrEmpty()) {
                json.put(Constants.credentials, JSONObject().put(Constants.password, password))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }
}
