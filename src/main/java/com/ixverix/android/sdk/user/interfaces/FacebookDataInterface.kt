package com.ixverix.android.sdk.user.interfaces

import org.json.JSONObject

/**
 * A Facebook account to link to the user's account.
 */
interface FacebookDataInterface {
    val accountId: String
    val token: String
    val tokenExpires: String

    fun toJSONObject(): JSONObject
}
