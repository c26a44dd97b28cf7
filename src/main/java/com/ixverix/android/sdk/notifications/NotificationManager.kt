/*
 * Caches the parsed notification settings in one shared object and tracks when they were last
 * fetched. A successful fetch passes through retrieveNotificationSettingsComplete, which parses
 * the "data" array and records the time, and a logout event from the bus clears both. Requests
 * send the user token, or else the merchant token, or else the access token.
 */
package com.ixverix.android.sdk.notifications

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.oauth.OauthManager
import com.squareup.otto.Subscribe

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

/**
 * A notification manager that handles all configurations for notification settings.
 */
object NotificationManager : AbstractNotificationManager<Notification>() {
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private val NOTIFICATIONS_TTL = (5 * 60 * 1000).toLong()
    private var notificationSettingsRetrievedTimestamp: Long = 0

    init {
        bus.register(this)
    }

    override fun userTokenExpired(webCaller: WebCaller?) {
        OauthManager.userTokenExpired(webCaller)
    }

    /**
     * True when nothing is cached or the last successful parse was more than 300000 ms ago.
     */
    val isNotificationSettingsStale: Boolean
        get() = (getNotificationSettings() == null || System.currentTimeMillis() - notificationSettingsRetrievedTimestamp > NOTIFICATIONS_TTL)

    override fun getToken(): String {
        return if (OauthManager.userToken != null && !OauthManager.userToken!!.isEmpty())
            "bearer " + OauthManager.userToken
        else if (OauthManager.merchantToken != null && OauthManager.merchantToken!!.length > 0)
            "client " + OauthManager.merchantToken
        else
            "client " + OauthManager.accessToken
    }

    override fun retrieveNotificationSettingsComplete(json: JSONObject?) {
        try {

            // If the "data" key is missing or is not an array, a JSONException is thrown and the
            // cache and timestamp keep their earlier values.
            setNotificationSettings(LoganSquare.parseList(json!!.getJSONArray("data").toString(), Notification::class.java))
            // Update the timestamp
            notificationSettingsRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    @Subscribe
    override fun onLoggedOutEvent(event: LoggedOutEvent) {
        notificationSettingsRetrievedTimestamp = 0
        setNotificationSettings(null)
    }
}
