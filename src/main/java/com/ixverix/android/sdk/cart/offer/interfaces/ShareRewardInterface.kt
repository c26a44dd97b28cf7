package com.ixverix.android.sdk.cart.offer.interfaces

import org.json.JSONObject

/**
 * A reward shared with another person: the body of the share request.
 */
interface ShareRewardInterface {
    fun toJsonObject(): JSONObject
}
