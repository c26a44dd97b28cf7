/*
 * Holds the card part of a Shift4 request and builds org.json payloads from it for three uses.
 * toJson sends every set field, toCaptureJson only the token, and toRefundJson the presence flag,
 * type and token; the nested balance, security code and token objects supply their own toJson.
 * Each builder returns null if a JSONException is thrown while putting values.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import org.json.JSONException
import org.json.JSONObject

class Shift4Card {

    var balance: Shift4Balance? = null
    var entryMode: String? = null
    var expirationDate: Int = 0
    var levelResult: String? = null
    var number: String? = null
    /**
     * Defaults to "Y", so toJson and toRefundJson include present unless it is set to an empty
     * string.
     */
    var present: String = "Y"
    var securityCode: Shift4SecurityCode? = null
    var token: Shift4Token? = null
    var type: String = ""

    fun toJson(): JSONObject? {
        val json: JSONObject?

        try {
            json = JSONObject()

            if (present.isNotEmpty()) {
                json.put("present", present)
            }
            if (type.isNotEmpty()) {
                json.put("type", type)
            }
            if (entryMode?.isNotEmpty() == true) {
                json.put("entryMode", entryMode)
            }
            // Zero, the default, and negative dates are left out, as are null or empty strings, so
            // a new card with only a token set gives {"present":"Y","token":{...}}.
            if (expirationDate > 0) {
                json.put("expirationDate", expirationDate)
            }
            if (levelResult?.isNotEmpty() == true) {
                json.put("levelResult", levelResult)
            }
            if (number?.isNotEmpty() == true) {
                json.put("number", number)
            }

            if (balance != null) {
                json.put("balance", balance!!.toJson())
            }
            if (securityCode != null) {
                json.put("securityCode", securityCode!!.toJson())
            }
            if (token != null) {
                json.put("token", token!!.toJson())
            }

            return json
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return null
    }

    fun toCaptureJson(): JSONObject? {
        val json: JSONObject?

        try {
            json = JSONObject()

            if (token != null) {
                json.put("token", token!!.toJson())
            }

            return json
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return null
    }

    fun toRefundJson(): JSONObject? {
        val json: JSONObject?

        try {
            json = JSONObject()

            if (present.isNotEmpty()) {
                json.put("present", present)
            }
            if (type.isNotEmpty()) {
                json.put("type", type)
            }

            if (token != null) {
                json.put("token", token!!.toJson())
            }

            return json
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return null
    }
}
