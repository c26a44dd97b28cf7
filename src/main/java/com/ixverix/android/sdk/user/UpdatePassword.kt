/*
 * Holds a current and a new password and turns them into the JSON body for a password change,
 * sending the current one under the key oldPassword; a JSONException is printed and the partly
 * filled object is returned.
 */
package com.ixverix.android.sdk.user

import com.ixverix.android.sdk.user.interfaces.UpdatePasswordInterface
import org.json.JSONException
import org.json.JSONObject

class UpdatePassword(
    currentPassword: String,
    newPassword: String
) : UpdatePasswordInterface {
    override var currentPassword: String = currentPassword
    override var newPassword: String = newPassword

    override fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("oldPassword", currentPassword)
            jsonObject.put("newPassword", newPassword)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }
}
