/*
 * Builds the registration body for buying a new gift card. It holds the requested amount and
 * currency, the design, any enabled auto-reload settings and purchaseData's own checkout JSON, all
 * nested under newCard.
 */
package com.ixverix.android.sdk.payment

import com.ixverix.android.sdk.payment.giftcard.CardDesignModel
import com.ixverix.android.sdk.payment.giftcard.GiftCardPaymentData
import org.json.JSONException
import org.json.JSONObject

/**
 * The purchase of a new gift card funded by purchaseData, in the chosen design.
 */
class GiftCardPurchaseData(val purchaseData: GiftCardPaymentData, val design: CardDesignModel?) {

    /**
     * {registrationRequestType: "ProvisionWithFunds", newCard: {loadAmount, cardDesignId,
     * giftCardAutoReloadSettings, checkoutDetails}}. Auto-reload settings are sent only when enabled.
     */
    fun toJSONObject(): JSONObject {
        val json = JSONObject()
        try {
            json.put(Constants.REGISTRATION_REQUEST_TYPE, Constants.PROVISION_WITH_FUNDS)
            val newCard = JSONObject()
            val loadAmount = JSONObject()
            loadAmount.put(Constants.NEW_CARD_AMOUNT, purchaseData.amount)
            loadAmount.put(Constants.NEW_CARD_CURRENCY_CODE, purchaseData.currencyCode)
            newCard.put(Constants.NEW_CARD_LOAD_AMOUNT, loadAmount)
            // cardDesignId is added only when a design was chosen; without one the key is absent
            // rather than null.
            design?.let { newCard.put("cardDesignId", it.id) }
            purchaseData.autoReload?.takeIf { it.enabled }?.let {
                newCard.put(Constants.CARD_AUTO_RELOAD_SETTINGS, it.toJsonObject())
            }
            newCard.put("checkoutDetails", purchaseData.toJSONObject())
            json.put(Constants.NEW_CARD, newCard)
        } catch (e: JSONException) {
            // A JSONException stops the remaining puts and the object built so far is returned, so
            // newCard may be missing from the result.
            e.printStackTrace()
        }
        return json
    }
}
