/*
 * A password change; updatePassword sends toJSONObject as the request body.
 */
package com.ixverix.android.sdk.user.interfaces

import org.json.JSONObject

interface UpdatePasswordInterface {
    val currentPassword: String
    val newPassword: String

    fun toJSONObject(): JSONObject
}
