package com.ixverix.android.sdk.payment.emv.shift4

import org.json.JSONException
import org.json.JSONObject

/**
 * The clerk that runs a Shift4 transaction, by number.
 */
class Shift4Clerk {
    var numericId: Int = 0

    fun toJson(): JSONObject? {
        return try {
            JSONObject().put("numericId", numericId)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
