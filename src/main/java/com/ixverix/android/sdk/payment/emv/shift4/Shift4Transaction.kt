package com.ixverix.android.sdk.payment.emv.shift4

import org.json.JSONException
import org.json.JSONObject

/**
 * The transaction part of a Shift4 request or result. responseCode "A" means approved.
 */
class Shift4Transaction {
    var invoice: String? = null
    var notes: String? = null
    var authSource: String? = null
    var authorizationCode: String? = null
    var responseCode: String? = null
    var amex: Shift4Amex? = null
    var purchaseCard: Shift4PurchaseCard? = null

    /**
     * Only the request fields are sent: invoice, notes and the purchase card. Unset ones are left
     * out.
     */
    fun toJson(): JSONObject? {
        return try {
            val json = JSONObject()
            invoice?.takeIf { it.isNotEmpty() }?.let { json.put("invoice", it) }
            notes?.takeIf { it.isNotEmpty() }?.let { json.put("notes", it) }
            purchaseCard?.let { json.put("purchaseCard", it.toJson()) }
            json
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
