/*
 * Keeps OAuth tokens in the AppSettingsManager cache and replays web calls that failed because the
 * user token expired. Creating the object registers it on the event bus, loads the access,
 * merchant and user tokens from the cache, and initializes NotificationManager. The store methods
 * write the inherited token values to the cache, and the refresh methods read them back through
 * the setters. userTokenExpired queues a caller and starts a refresh. The TokenRefreshEvent that
 * follows empties the queue, either re-running each call with the new bearer token or cancelling
 * it.
 */
package com.ixverix.android.sdk.oauth

import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.events.TokenRefreshEvent
import com.ixverix.android.sdk.notifications.NotificationManager
import com.ixverix.android.sdk.settings.AppSettingsManager
import com.ixverix.android.sdk.util.ManagerCore
import com.squareup.otto.Subscribe

object OauthManager : AbstractOauthManager<Oauth, LoginData>() {
    private const val MERCHANT_TOKEN_KEY = "merchanttoken"
    private const val REFRESH_TOKEN_KEY = "refreshtoken"
    private const val REFRESH_EXPIRATION_KEY = "refreshexpiration"
    private const val USER_TOKEN_KEY = "usertoken"
    private const val ACCESS_TOKEN_KEY = "accesstoken"
    private const val ACCESS_TOKEN_VERSION_KEY = "accesstokenversion"

    /**
     * Callers waiting for a token refresh; entries may be null, and every use below goes through a
     * safe call.
     */
    private val pendingOperations = ArrayList<WebCaller?>()

    /**
     * Registration comes first, so that onTokenRefreshEvent can receive refresh results for calls
     * queued later.
     */
    init {
        ManagerCore.bus.register(this)
        refreshAccessToken()
        refreshMerchantToken()
        refreshUserTokens()
        // Touch the notification manager so it is initialized
        NotificationManager
    }

    override fun storeUserTokens() {
        AppSettingsManager.putInCache(USER_TOKEN_KEY, userToken)
        AppSettingsManager.putInCache(REFRESH_TOKEN_KEY, refreshToken)
        AppSettingsManager.putInCache(REFRESH_EXPIRATION_KEY, refreshExpiration)
    }

    /**
     * Saves the app version next to the token, so that refreshAccessToken can pass both values to
     * setAccessToken.
     */
    override fun storeAccessToken() {
        AppSettingsManager.putInCache(ACCESS_TOKEN_KEY, accessToken)
        AppSettingsManager.putInCache(
            ACCESS_TOKEN_VERSION_KEY,
            Globals.appVersion
        )
    }

    override fun storeMerchantToken() {
        AppSettingsManager.putInCache(MERCHANT_TOKEN_KEY, merchantToken)
    }

    override fun refreshAccessToken() {
        val access = AppSettingsManager.getFromCache(ACCESS_TOKEN_KEY) as String?
        val version = AppSettingsManager.getFromCache(ACCESS_TOKEN_VERSION_KEY) as String?
        setAccessToken(access, version)
    }

    override fun refreshUserTokens() {
        // Each cached value is cast to its nullable type, so a missing key loads null.
        setUserToken(AppSettingsManager.getFromCache(USER_TOKEN_KEY) as String?)
        setRefreshToken(AppSettingsManager.getFromCache(REFRESH_TOKEN_KEY) as String?)
        setRefreshExpiration(AppSettingsManager.getFromCache(REFRESH_EXPIRATION_KEY) as Long?)
    }

    override fun refreshMerchantToken() {
        setMerchantToken(
            AppSettingsManager.getFromCache(MERCHANT_TOKEN_KEY) as String?
        )
    }

    /**
     * Overwrites each cached token with an empty string instead of removing it; the in-memory
     * token values are not changed here.
     */
    override fun wipeTokens() {
        AppSettingsManager.putInCache(USER_TOKEN_KEY, "")
        AppSettingsManager.putInCache(ACCESS_TOKEN_KEY, "")
        AppSettingsManager.putInCache(REFRESH_TOKEN_KEY, "")
        AppSettingsManager.putInCache(ACCESS_TOKEN_VERSION_KEY, "")
        AppSettingsManager.putInCache(MERCHANT_TOKEN_KEY, "")
    }

    /**
     * The caller is queued before the refresh starts, so the resulting TokenRefreshEvent finds it
     * in pendingOperations.
     */
    override fun userTokenExpired(webCaller: WebCaller?) {
        pendingOperations.add(webCaller)
        refreshToken(UserTokenExpiredResponse())
    }

    @Subscribe
    fun onTokenRefreshEvent(event: TokenRefreshEvent) {
        // Each caller is removed before it is run, so it is handled only once. On success it gets
        // a header value of "bearer " plus the user token, for example "bearer abc", and is
        // executed. On failure it is cancelled with the event's exception.
        if (pendingOperations.size > 0) {
            val iterator = pendingOperations.iterator()
            while (iterator.hasNext()) {
                val caller = iterator.next()
                iterator.remove()
                if (event.exception == null) {
                    caller?.setToken("bearer $userToken")
                    caller?.execute()
                } else {
                    caller?.cancel(event.exception)
                }
            }
        }
    }
}
