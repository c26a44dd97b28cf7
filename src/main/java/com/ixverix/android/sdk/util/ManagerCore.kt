/*
 * Base for SDK managers that builds the authorization value for web calls and shares one event
 * bus. availableToken chooses a token from OauthManager or the pending singleUseToken by priority
 * and adds a bearer or client prefix. getAvailableHMACToken reads that value and appends a
 * signature of the request. The Android context comes lazily from the CardFreeSDK singleton.
 */
package com.ixverix.android.sdk.util

import android.content.Context
import com.ixverix.android.sdk.CardFreeSDK
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.oauth.OauthManager
import com.squareup.otto.Bus
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Formatter
import java.util.HashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

abstract class ManagerCore {
    var headers: HashMap<String, String>? = null

    var isSynchronous: Boolean = false
    /**
     * Cleared once it is returned, and also cleared unused whenever a user token is present when
     * availableToken is read.
     */
    var singleUseToken: String? = null

    /**
     * Resolved on first access; throws if the SDK instance is null at that moment.
     */
    val context: Context by lazy {
        CardFreeSDK.getInstance()!!.applicationContext
    }

    /**
     * By default hands the expiry, with the call that hit it, to OauthManager; subclasses may
     * override.
     */
    open fun userTokenExpired(webCaller: WebCaller?) {
        OauthManager.userTokenExpired(webCaller)
    }

    // User token first, then a one-time token (consumed on use), then the merchant or client token
    val availableToken: String
        get() {
            val token: String
            val userToken = OauthManager.userToken
            val merchantToken: String?
            if (userToken != null && userToken.length > 0) {
                // A user token wins and discards any pending one-time token.
                singleUseToken = null
                token = BEARER_TYPE_PREFIX + OauthManager.userToken
            } else if (singleUseToken != null && singleUseToken!!.length > 0) {
                // The one-time token is returned as stored, with no type prefix.
                token = singleUseToken!!
                singleUseToken = null
            } else {
                merchantToken = OauthManager.merchantToken
                if (merchantToken != null && merchantToken.length > 0) {
                    token = CLIENT_TYPE_PREFIX + OauthManager.merchantToken
                } else {
                    // With no merchant token set, the client falls back to the plain access token.
                    token = CLIENT_TYPE_PREFIX + OauthManager.accessToken
                }
            }
            return token
        }

    val clientToken: String
        get() = CLIENT_TYPE_PREFIX + OauthManager.accessToken

    /**
     * Appends ':' and the lowercase hex HMAC-SHA256 of key + timeStamp + body, keyed by key
     * itself, to availableToken; a 32-byte digest gives 64 hex characters. The token is read
     * first, so a one-time token is used up even if signing fails.
     */
    fun getAvailableHMACToken(
            key: String, timeStamp: String?, body: String
    ): String {
        var myToken = availableToken
        try {
            val secret = key.toByteArray(StandardCharsets.UTF_8)
            val sha256_HMAC = Mac.getInstance("HmacSHA256")
            val secretKey = SecretKeySpec(secret, "HmacSHA256")
            sha256_HMAC.init(secretKey)

            val sb = StringBuilder()
            sb.append(key)
            if (timeStamp != null) {
                sb.append(timeStamp)
            }
            sb.append(body)
            val signedBytes = sb.toString().toByteArray(StandardCharsets.UTF_8)
            val hash = sha256_HMAC.doFinal(signedBytes)

            val formatter = Formatter()
            val b = hash.size
            for (i in 0 until b) {
                formatter.format("%02x", hash[i])
            }
            val hmacString = formatter.toString()
            if (hmacString.length > 0) {
                myToken += ":$hmacString"
            }
        } catch (ignored: NoSuchAlgorithmException) {
        } catch (ignored: InvalidKeyException) {
        }

        // If the algorithm or key is rejected, the bare token is returned with no signature.
        return myToken
    }

    companion object {

        private const val BEARER_TYPE_PREFIX = "bearer "
        private const val CLIENT_TYPE_PREFIX = "client "
        /**
         * One bus shared by every manager; ThreadBus moves its calls onto the main thread.
         */
        val bus: Bus = ThreadBus()
    }
}
