package com.ixverix.android.sdk.payment.interfaces

import org.json.JSONObject

/**
 * A change to a saved gift card; D is the card design type.
 */
interface UpdateGiftCardDataInterface<D> {
    val giftCardId: String
    val cardDesign: D?
    val nickname: String?
    val isDefault: Boolean

    fun toJSONObject(): JSONObject
}
