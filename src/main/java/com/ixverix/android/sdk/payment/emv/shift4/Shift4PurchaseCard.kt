/*
 * Holds purchasing card details and turns them into a JSON object, leaving out each null field.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Purchasing card (level 2) data of a Shift4 transaction.
 */
class Shift4PurchaseCard {
    var customerReference: String? = null
    var destinationPostalCode: String? = null
    var productDescriptors: List<String>? = null

    fun toJson(): JSONObject? {
        return try {
            val json = JSONObject()
            customerReference?.let { json.put("customerReference", it) }
            destinationPostalCode?.let { json.put("destinationPostalCode", it) }
            // The list becomes a JSON array in the same order, e.g. ["fuel","parts"]; an empty
            // list still gives [].
            productDescriptors?.let { json.put("productDescriptors", JSONArray(it)) }
            json
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
