package com.ixverix.android.sdk.payment.emv.shift4

import org.json.JSONException
import org.json.JSONObject

/**
 * The card token that Shift4 gives in place of the card number.
 */
class Shift4Token {
    var value: String? = null

    fun toJson(): JSONObject? {
        return try {
            val json = JSONObject()
            value?.let { json.put("value", it) }
            json
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
