package com.ixverix.android.sdk.oauth.interfaces

import org.json.JSONObject

/**
 * Client credentials that turn themselves into the client token request body.
 */
interface OauthInterface {
    val id: String
    val secret: String
    fun toJSONObject(): JSONObject
}
