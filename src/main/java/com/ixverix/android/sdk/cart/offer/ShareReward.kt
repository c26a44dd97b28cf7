/*
 * Holds the certificate number and recipient details for sharing a reward, and turns them into a
 * JSONObject with keys matching the property names.
 */
package com.ixverix.android.sdk.cart.offer

import com.ixverix.android.sdk.cart.offer.interfaces.ShareRewardInterface
import org.json.JSONException
import org.json.JSONObject

class ShareReward(private val certificateNumber: String, private val recipientEmail: String, private val recipientFirstName: String, private val recipientLastName: String) : ShareRewardInterface {

    override fun toJsonObject(): JSONObject {
        val json = JSONObject()

        // All four values are non-null Strings, so the returned object carries every key.
        try {
            json.put("certificateNumber", certificateNumber)
            json.put("recipientEmail", recipientEmail)
            json.put("recipientFirstName", recipientFirstName)
            json.put("recipientLastName", recipientLastName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }
}
