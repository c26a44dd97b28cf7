/*
 * Holds the result and validity text of a security code check and turns them into a JSON object.
 * Null fields are left out, so with neither set toJson gives {}.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import org.json.JSONException
import org.json.JSONObject

/**
 * The card security code check of a Shift4 transaction.
 */
class Shift4SecurityCode {
    var result: String? = null
    var valid: String? = null

    fun toJson(): JSONObject? {
        return try {
            val json = JSONObject()
            result?.let { json.put("result", it) }
            valid?.let { json.put("valid", it) }
            json
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
