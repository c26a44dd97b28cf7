/*
 * Holds a client id and secret and serializes them as a JSON object. The id goes under the TOKEN
 * key and the secret under the SECRET key.
 */
package com.ixverix.android.sdk.oauth

import com.ixverix.android.sdk.oauth.interfaces.OauthInterface
import org.json.JSONException
import org.json.JSONObject

class Oauth(id: String, secret: String) : OauthInterface {
    override var id: String = id
    override var secret: String = secret
    override fun toJSONObject(): JSONObject {
        val data = JSONObject()
        try {
            // The id is sent under the key "token", not under a key for an id.
            data.put(Constants.TOKEN, id)
            data.put(Constants.SECRET, secret)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return data
    }
}
