package com.ixverix.android.sdk.payment

import org.json.JSONException
import org.json.JSONObject

/**
 * A request to save a gift card to a wallet app (walletProvider, e.g. "GooglePay"). With
 * withDisplayName the wallet shows the card under the name Google Wallet.
 */
class GiftCardWalletData(val giftCardId: String, val walletProvider: String, val withDisplayName: Boolean) {

    fun toJSONObject(): JSONObject {
        val json = JSONObject()
        try {
            json.put(Constants.WALLET_PROVIDER, walletProvider)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }
}
