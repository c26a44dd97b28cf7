package com.ixverix.android.sdk.user

import com.ixverix.android.sdk.user.interfaces.FacebookDataInterface

import org.json.JSONException
import org.json.JSONObject

class FacebookData(

    /*
    * string
    *
    * The accountId associated with the facebook user account
    */
    override var accountId: String,

    /*
    * string
    *
    * The token needed for the users request
    */
    override var token: String,

    /**
     * string
     *
     * The timestamp for the expiry of this token
     */
    override var tokenExpires: String
) : FacebookDataInterface {

    /**
     * Create the JSONObject describing this Facebook connected account
     *
     * @return JSONObject for the request
     */
    override fun toJSONObject(): JSONObject {
        val facebook = JSONObject()
        try {
            // The type is fixed to "facebook", and the keys match Account's mapper; no
            // connectedAccountUserName is written.
            facebook.put("connectedAccountType", "facebook")
            facebook.put("connectedAccountUserId", accountId)
            facebook.put("token", token)
            facebook.put("tokenExpires", tokenExpires)
        } catch (e: JSONException) {
            // On failure the partially filled object is still returned.
            e.printStackTrace()
        }

        return facebook
    }
}
