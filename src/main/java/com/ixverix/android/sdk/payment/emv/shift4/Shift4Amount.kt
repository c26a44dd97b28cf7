/*
 * Holds the money amounts of a Shift4 transaction and builds a JSON object of them.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import org.json.JSONException
import org.json.JSONObject

/**
 * The amounts of a Shift4 transaction. total is always sent; the other amounts only when positive.
 */
class Shift4Amount {
    var cashback: Double = 0.0
    var surcharge: Double = 0.0
    var tax: Double = 0.0
    var tip: Double = 0.0
    var total: Double = 0.0

    fun toJson(): JSONObject? {
        return try {
            val json = JSONObject()
            // Amounts of 0 or less are dropped, e.g. tip 0.0 and total 12.5 give {"total":12.5}.
            if (cashback > 0) {
                json.put("cashback", cashback)
            }
            if (surcharge > 0) {
                json.put("surcharge", surcharge)
            }
            if (tax > 0) {
                json.put("tax", tax)
            }
            if (tip > 0) {
                json.put("tip", tip)
            }
            json.put("total", total)
            json
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
