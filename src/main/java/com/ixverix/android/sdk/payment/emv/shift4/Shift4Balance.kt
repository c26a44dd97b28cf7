/*
 * Keeps one amount and turns it into a JSON object, or into null when put rejects a NaN or
 * infinite amount.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import org.json.JSONException
import org.json.JSONObject

/**
 * The remaining balance of a prepaid card.
 */
class Shift4Balance {
    var amount: Double = 0.0

    fun toJson(): JSONObject? {
        return try {
            JSONObject().put("amount", amount)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
