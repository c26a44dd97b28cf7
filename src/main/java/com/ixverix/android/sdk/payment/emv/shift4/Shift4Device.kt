package com.ixverix.android.sdk.payment.emv.shift4

import org.json.JSONException
import org.json.JSONObject

/**
 * The payment terminal of a Shift4 transaction and what it prompts the customer for ("Y" or "N").
 */
class Shift4Device {
    var terminalId: String? = null
    var promptCardSecurityCode: String? = null
    var promptPostalCode: String? = null
    var promptStreetNumber: String? = null

    fun toJson(): JSONObject? {
        return try {
            val json = JSONObject()
            terminalId?.let { json.put("terminalId", it) }
            promptCardSecurityCode?.let { json.put("promptCardSecurityCode", it) }
            promptPostalCode?.let { json.put("promptPostalCode", it) }
            promptStreetNumber?.let { json.put("promptStreetNumber", it) }
            json
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
