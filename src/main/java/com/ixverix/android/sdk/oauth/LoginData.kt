/*
 * Holds one set of login credentials in one of three forms: password, social sign-in code, or
 * external-type password login. The constructor that is used decides which fields are set. The two
 * serializers turn the credentials into the JSON body for a login request. They differ only in the
 * key used for the user name when no social type is set.
 */
package com.ixverix.android.sdk.oauth

import com.ixverix.android.sdk.oauth.interfaces.LoginInterface
import org.json.JSONException
import org.json.JSONObject

class LoginData : LoginInterface {
    override var password: String? = null
    override var userName: String? = null
    /**
     * Set only by the social constructor; toJSONObject and toExternalJSONObject treat a non-null
     * value as a social login.
     */
    var type: SocialLoginType? = null
        private set
    var externalType: ExternalLoginType? = null
        private set
    var code: String? = null
        private set

    /**
     * type() returns the provider name that is written under the TYPE key, for example GOOGLE
     * gives "Google".
     */
    enum class SocialLoginType(private val type: String) {
        GOOGLE("Google"), APPLE("Apple"), FACEBOOK("Facebook");

        fun type(): String {
            return type
        }
    }
    enum class ExternalLoginType(val type: String) {
        /**
         * The serializers read the public type property directly, because the type() function here
         * is private.
         */
        PORTAL("CardFreeAdminPortal"),;

        private fun type(): String {
            return type
        }
    }

    constructor(password: String, userName: String) {
        this.password = password
        this.userName = userName
    }

    /**
     * Leaves password and userName null; userName can still be assigned later through its public
     * setter, and then it is sent as PHONE_NUMBER_OR_EMAIL.
     */
    constructor(type: SocialLoginType, code: String) {
        this.type = type
        this.code = code
    }

    constructor(type: ExternalLoginType, password: String, userName: String) {
        this.externalType = type
        this.password = password
        this.userName = userName
    }

    override fun toJSONObject(accessToken: String?): JSONObject {
        val data = JSONObject()
        try {
            if (type != null) {
                data.put(Constants.TYPE, type?.type())
                data.put(Constants.CODE, code)
                if (userName != null) {
                    data.put(Constants.PHONE_NUMBER_OR_EMAIL, userName)
                }
            }else {
                data.put(Constants.PHONE_NUMBER_OR_EMAIL, userName)
                data.put(Constants.PASSWORD, password)
                if (externalType != null)
                    data.put(Constants.TYPE, externalType?.type)
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return data
    }

    override fun toExternalJSONObject(accessToken: String?): JSONObject {
        val data = JSONObject()
        try {
            if (type != null) {
                data.put(Constants.TYPE, type?.type())
                data.put(Constants.CODE, code)
                if (userName != null) {
                    data.put(Constants.PHONE_NUMBER_OR_EMAIL, userName)
                }
            }else {
                data.put(Constants.EMAIL, userName)
                data.put(Constants.PASSWORD, password)
                if (externalType != null)
                    data.put(Constants.TYPE, externalType?.type)
            }

        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return data
    }
}
