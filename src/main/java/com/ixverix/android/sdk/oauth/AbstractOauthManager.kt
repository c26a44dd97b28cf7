package com.ixverix.android.sdk.oauth

import com.google.gson.JsonObject
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.events.TokenRefreshEvent
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.oauth.interfaces.LoginInterface
import com.ixverix.android.sdk.oauth.interfaces.OauthInterface
import com.ixverix.android.sdk.util.ManagerCore
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the tokens in memory and makes the token calls: the client token (client credentials),
 * password and social login, device verification, refresh, revoke and the realtime database
 * token. Subclasses persist the tokens through the store and refresh hooks.
 *
 * Token answers carry accessToken, refreshToken (user logins) and expiresIn (seconds); the user
 * token must be refreshed by refreshExpiration (epoch milliseconds).
 */
abstract class AbstractOauthManager<O : OauthInterface, L : LoginInterface> {

    var headers: HashMap<String, String>? = null
    var isSynchronous: Boolean = false

    /** The client token, and the app version it was stored for. */
    var accessToken: String? = null
        private set
    var accessTokenVersion: String? = null
        private set
    var merchantToken: String? = null
        private set
    var userToken: String? = null
        private set
    var refreshToken: String? = null
        private set
    var refreshExpiration: Long? = null
        private set
    /** Token for the realtime database sign-in, set by retrieveRtdbToken. */
    var rtdbToken: String? = null
        private set

    // Responses of callers that asked for a refresh while one was already running.
    private val refreshWaiters = ArrayList<Response?>()
    private var isRefreshing = false

    protected abstract fun storeUserTokens()
    protected abstract fun storeAccessToken()
    protected abstract fun storeMerchantToken()
    protected abstract fun refreshAccessToken()
    protected abstract fun refreshUserTokens()
    protected abstract fun refreshMerchantToken()
    abstract fun wipeTokens()
    abstract fun userTokenExpired(webCaller: WebCaller?)

    fun setAccessToken(token: String?, version: String?) {
        accessToken = token
        accessTokenVersion = version
    }

    fun setMerchantToken(token: String?) {
        merchantToken = token
    }

    fun setUserToken(token: String?) {
        userToken = token
    }

    fun setRefreshToken(token: String?) {
        refreshToken = token
    }

    fun setRefreshExpiration(expiration: Long?) {
        refreshExpiration = expiration
    }

    fun isLoggedIn(): Boolean = !userToken.isNullOrEmpty()

    /**
     * True when the user token has expired or expires within EXPIRY_MARGIN_MS. Without a known
     * expiration this is false.
     */
    fun isRefreshTokenExpiredOrExpiring(): Boolean {
        val expiration = refreshExpiration ?: return false
        return expiration <= 0 || System.currentTimeMillis() + EXPIRY_MARGIN_MS >= expiration
    }

    /**
     * Same order as ManagerCore.availableToken, without the one-time token; empty when there is
     * no token at all.
     */
    val availableToken: String
        get() = when {
            !userToken.isNullOrEmpty() -> BEARER_PREFIX + userToken
            !merchantToken.isNullOrEmpty() -> CLIENT_PREFIX + merchantToken
            !accessToken.isNullOrEmpty() -> CLIENT_PREFIX + accessToken
            else -> ""
        }

    private val clientToken: String
        get() = CLIENT_PREFIX + (accessToken ?: "")

    /**
     * Requests a client token with the app's client credentials and stores it for this app
     * version. The response completes with the token.
     */
    fun oauth(oauth: O, response: Response?) {
        post(Constants.OAUTH + Constants.OAUTH_CLIENT + Constants.OAUTH_TOKEN, null, oauth.toJSONObject(),
                object : TokenResponse(response) {
                    override fun onTokens(json: JsonObject) {
                        setAccessToken(getString(json, Constants.ACCESS_TOKEN), Globals.appVersion)
                        storeAccessToken()
                        response?.complete(accessToken)
                    }
                })
    }

    /**
     * Signs the user in with user name (email or phone number) and password.
     */
    fun login(data: L, response: Response?) {
        val body = data.toJSONObject(accessToken)
        put(body, Constants.GRANT_TYPE, Constants.GRANT_TYPE_PASSWORD)
        post(Constants.OAUTH + Constants.OAUTH_TOKEN, clientToken, body, UserTokenResponse(response))
    }

    /**
     * Signs the user in with a sign-in service's code (Google, Apple or Facebook).
     */
    fun socialLogin(data: L, response: Response?) {
        post(Constants.OAUTH + Constants.OAUTH_SOCIAL + Constants.OAUTH_LOGIN, clientToken,
                data.toJSONObject(accessToken), UserTokenResponse(response))
    }

    /**
     * Completes a sign-in that the server held back for device verification: the code sent to
     * the email address or phone number gives the user's tokens.
     */
    fun verifyDeviceVerificationCode(phoneNumberOrEmail: String?, code: String?, response: Response?) {
        val body = JSONObject()
        put(body, Constants.PHONE_NUMBER_OR_EMAIL, phoneNumberOrEmail)
        put(body, Constants.VERIFICATION_CODE, code)
        post(Constants.OAUTH + Constants.DEVICE + Constants.OAUTH_VERIFICATION, clientToken, body,
                UserTokenResponse(response))
    }

    /**
     * Asks the server to send the device verification code again.
     */
    fun resendDeviceVerificationCode(phoneNumberOrEmail: String?, response: Response?) {
        val body = JSONObject()
        put(body, Constants.PHONE_NUMBER_OR_EMAIL, phoneNumberOrEmail)
        post(Constants.OAUTH + Constants.DEVICE + Constants.OAUTH_VERIFICATION + Constants.RESEND, clientToken, body,
                object : TokenResponse(response) {
                    override fun onTokens(json: JsonObject) {
                        response?.complete(json)
                    }
                })
    }

    /**
     * Exchanges the refresh token for new user tokens. Only one refresh runs at a time: a caller
     * that asks meanwhile is told the outcome of the running one. Each refresh ends by posting a
     * TokenRefreshEvent, with the exception when it failed.
     */
    fun refreshToken(response: Response?) {
        if (isRefreshing) {
            refreshWaiters.add(response)
            return
        }
        val token = refreshToken
        if (token.isNullOrEmpty()) {
            val exception = TokenRevokedException()
            ManagerCore.bus.post(TokenRefreshEvent(exception))
            response?.error(exception)
            return
        }
        isRefreshing = true
        refreshWaiters.add(response)
        val body = JSONObject()
        put(body, Constants.GRANT_TYPE, Constants.GRANT_TYPE_TOKEN_REFRESH)
        put(body, Constants.REFRESH_TOKEN, token)
        post(Constants.OAUTH + Constants.OAUTH_TOKEN, clientToken, body, object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                val json = obj as? JsonObject
                val newToken = getString(json, Constants.ACCESS_TOKEN)
                if (json == null || newToken.isNullOrEmpty()) {
                    finishRefresh(WebErrorSet(WebError(null, null, null)))
                    return
                }
                saveUserTokens(json)
                finishRefresh(null)
            }

            override fun error(code: Int, vararg message: WebError) {
                finishRefresh(WebErrorSet(*message))
            }

            override fun error(exception: Throwable) {
                finishRefresh(exception)
            }

            // The refresh token itself is no longer valid: the session is over.
            override fun tokenExpired(webCaller: WebCaller) {
                tokenRevoked()
            }

            override fun tokenRevoked() {
                clearUserTokens()
                finishRefresh(TokenRevokedException())
            }
        })
    }

    private fun finishRefresh(exception: Throwable?) {
        isRefreshing = false
        val waiters = ArrayList(refreshWaiters)
        refreshWaiters.clear()
        ManagerCore.bus.post(TokenRefreshEvent(exception))
        for (waiter in waiters) {
            if (exception == null) {
                waiter?.complete(userToken)
            } else {
                waiter?.error(exception)
            }
        }
    }

    /**
     * Revokes the user's tokens on the server and forgets them here, whatever the answer; the
     * client token stays for guest use.
     */
    fun logout(response: Response?) {
        val token = userToken
        if (token.isNullOrEmpty()) {
            clearUserTokens()
            response?.complete(null)
            return
        }
        val body = JSONObject()
        put(body, Constants.GRANT_TYPE, Constants.GRANT_TYPE_TOKEN_REVOKE)
        put(body, Constants.REFRESH_TOKEN, refreshToken)
        post(Constants.OAUTH + Constants.OAUTH_TOKEN, BEARER_PREFIX + token, body, object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                clearUserTokens()
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                clearUserTokens()
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable) {
                clearUserTokens()
                response?.error(exception)
            }

            // An expired or revoked token needs no revoking.
            override fun tokenExpired(webCaller: WebCaller) {
                clearUserTokens()
                response?.complete(null)
            }

            override fun tokenRevoked() {
                clearUserTokens()
                response?.complete(null)
            }
        })
    }

    /**
     * Requests the signed-in user's token for the realtime database; it is then read from
     * rtdbToken.
     */
    fun retrieveRtdbToken(response: Response?) {
        val body = JSONObject()
        put(body, Constants.SCOPE, Constants.RTDB_SCOPE)
        put(body, Constants.TYPE, Constants.RTDB_AUTH)
        post(Constants.OAUTH + Constants.OAUTH_EXTERNAL + Constants.OAUTH_TOKEN, availableToken, body,
                object : TokenResponse(response) {
                    override fun onTokens(json: JsonObject) {
                        rtdbToken = getString(json, Constants.ACCESS_TOKEN)
                        response?.complete(rtdbToken)
                    }

                    // The signed-in user's token may simply have expired: refresh it and repeat.
                    override fun tokenExpired(webCaller: WebCaller) {
                        if (isLoggedIn()) {
                            userTokenExpired(webCaller)
                        } else {
                            response?.error(TokenRevokedException())
                        }
                    }
                })
    }

    /**
     * The response for a refresh started by an expired user token. It has nothing to do itself:
     * the TokenRefreshEvent that ends the refresh replays or cancels the waiting callers.
     */
    class UserTokenExpiredResponse : Response {
        override fun complete(obj: Any?) {}

        override fun error(exception: Throwable?) {}
    }

    private fun saveUserTokens(json: JsonObject) {
        userToken = getString(json, Constants.ACCESS_TOKEN)
        getString(json, Constants.REFRESH_TOKEN)?.let { refreshToken = it }
        refreshExpiration = getLong(json, Constants.EXPIRES)?.let { System.currentTimeMillis() + it * 1000L }
        storeUserTokens()
    }

    private fun clearUserTokens() {
        userToken = null
        refreshToken = null
        refreshExpiration = null
        rtdbToken = null
        storeUserTokens()
    }

    private fun post(path: String, token: String?, body: JSONObject, response: WebCallerResponseInterface) {
        WebCaller.Builder(isSynchronous, WebCaller.Type.POST, Globals.baseUrl + VERSION + path, response)
                .setToken(token)
                .setBody(body.toString())
                .addHeaders(headers)
                .setRetryCount(0)
                .build()
                .execute()
    }

    private fun put(json: JSONObject, key: String, value: Any?) {
        try {
            json.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Passes a token answer to onTokens and failures to the response. These calls carry no user
     * token, so an expired or revoked token means the client token was refused.
     */
    private abstract inner class TokenResponse(private val response: Response?) : WebCallerResponseInterface {
        abstract fun onTokens(json: JsonObject)

        override fun complete(obj: Any?) {
            onTokens(obj as? JsonObject ?: JsonObject())
        }

        override fun error(code: Int, vararg message: WebError) {
            response?.error(WebErrorSet(*message))
        }

        override fun error(exception: Throwable) {
            response?.error(exception)
        }

        override fun tokenExpired(webCaller: WebCaller) {
            response?.error(TokenRevokedException())
        }

        override fun tokenRevoked() {
            response?.error(TokenRevokedException())
        }
    }

    /** Stores the user tokens of a sign-in answer; the response completes with the user token. */
    private inner class UserTokenResponse(private val response: Response?) : TokenResponse(response) {
        override fun onTokens(json: JsonObject) {
            if (getString(json, Constants.ACCESS_TOKEN).isNullOrEmpty()) {
                response?.error(WebErrorSet(WebError(null, null, null)))
                return
            }
            saveUserTokens(json)
            response?.complete(userToken)
        }
    }

    companion object {
        private const val VERSION = "v1"
        private const val BEARER_PREFIX = "bearer "
        private const val CLIENT_PREFIX = "client "
        /** A user token this close to its expiry is refreshed before the next call. */
        private const val EXPIRY_MARGIN_MS = 60_000L

        private fun getString(json: JsonObject?, key: String): String? {
            val element = json?.get(key)
            return if (element == null || element.isJsonNull) null else element.asString
        }

        private fun getLong(json: JsonObject, key: String): Long? {
            val element = json.get(key)
            return if (element == null || element.isJsonNull) null else element.asLong
        }
    }
}
