/*
 * Declares the credential fields and the two serializers that turn login data into JSON bodies for
 * standard and external login requests.
 */
package com.ixverix.android.sdk.oauth.interfaces

import org.json.JSONObject

interface LoginInterface {
    val password: String?
    val userName: String?
    fun toJSONObject(accessToken: String?): JSONObject
    fun toExternalJSONObject(accessToken: String?): JSONObject
}
