package com.ixverix.android.sdk.notifications

import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.notifications.interfaces.NotificationInterface
import com.ixverix.android.sdk.notifications.interfaces.NotificationManagerInterface
import com.ixverix.android.sdk.util.ManagerCore
import com.squareup.otto.Subscribe

import org.json.JSONException
import org.json.JSONObject

/**
 * Base for notification settings and push device requests. Subclasses supply the Authorization
 * value, token-expiry handling and parsing of fetched settings.
 */
abstract class AbstractNotificationManager<P : NotificationInterface> : ManagerCore(), NotificationManagerInterface<P> {

    /**
     * These paths are appended to Globals.baseUrl; getURL picks one by settings type.
     */
    private val URL_RECEIPT = "/account-management/v1/users/me/preferences/notification-preferences/receipt"
    private val URL_ACCOUNT_UPDATE = "/account-management/v1/users/me/preferences/notification-preferences/account-update"
    private val URL_OFFERS = "/account-management/v1/users/me/preferences/notification-preferences/offers"
    private val URL_ALL = "/account-management/v1/users/me/preferences/notification-preferences"
    private val URL_DEVICE_TOKEN = "/account-management/v1/users/me/device-tokens"

    /**
     * Type definitions for the notifications.
     */
    object Type {
        /**
         * Values must match each settings item's type exactly, hyphen included, or getURL falls
         * through to an empty path.
         */
        const val RECEIPT = "RECEIPT"
        const val ACCOUNT_UPDATE = "ACCOUNT-UPDATE"
        const val OFFERS = "OFFERS"
        const val ALL = "ALL"
    }

    /**
     * Notification settings.
     */
    private var notificationSettings: List<P>? = null

    /**
     * Implementations reset cached state here, as NotificationManager clears settings and
     * timestamp.
     */
    @Subscribe
    abstract fun onLoggedOutEvent(event: LoggedOutEvent)

    /**
     * Returns the whole Authorization value, scheme included, set on every request below.
     */
    protected abstract fun getToken(): String

    /**
     * Null until settings are fetched or set, and again after a subclass clears them on logout.
     */
    override fun getNotificationSettings(): List<P>? {
        return notificationSettings
    }

    protected fun setNotificationSettings(notificationSettings: List<P>?) {
        this.notificationSettings = notificationSettings
    }

    /**
     * Will update user notification settings.
     * @param data Populated notification object with the selected pushes to be updated.
     * @param response The content data returned after the request has been carried out successfully.
     */
    override fun updateNotificationSettings(data: List<P>,
                                            response: Response?) {
        // Cached before any request is sent and kept even if one fails, so getNotificationSettings
        // shows the requested state, not the server-confirmed one.
        this.setNotificationSettings(data)

        // One caller per item, all built up front; processQueue then sends them one at a time in
        // list order.
        val queue = data.map {
            WebCaller.Builder(this.isSynchronous,
                    2,
                    Globals.baseUrl + getURL(it.type),
                    object : WebCallerResponseInterface {
                        /**
                         * This function will be called after all requests have been made.
                         *
                         * @param obj Any object that may be needed upon completion of the web caller.
                         */
                        override fun complete(obj: Any?) {
                            // Don't care
                        }

                        /**
                         * This function will be called upon an error that results from a web caller request.
                         *
                         * @param code    HTTP status code.
                         * @param message Array of error objects.
                         */
                        override fun error(code: Int, vararg message: WebError) {
                            // These callbacks stay only on the last caller; processQueue replaces
                            // the response of every earlier one.
                            response?.error(WebErrorSet(*message))
                        }

                        /**
                         * This function will be called upon an error that results from a web caller request.
                         *
                         * @param exception An Exception that was thrown as a result of an attempted request
                         */
                        override fun error(exception: Throwable) {
                            response?.error(exception)
                        }

                        /**
                         * This function will be called upon an error that result from the user token being expired.
                         *
                         * @param caller The original webcaller object that was originally called.
                         */
                        override fun tokenExpired(caller: WebCaller) {
                            userTokenExpired(caller)
                        }

                        /**
                         * This function will be called upon an error that occurs when the users token has been revoked.
                         */
                        override fun tokenRevoked() {
                            response?.error(TokenRevokedException())
                        }
                    })
                    .setToken(getToken())
                    .setBody(it.toPushSettingsJSONObject().toString())
                    .addHeaders(headers)
                    .build()
        }.toMutableList()

        // An empty list sends nothing and reports nothing. response is only ever given errors
        // here; success is never passed to it from this method.
        if (queue.size > 0) {
            processQueue(0, queue, response)
        }
    }

    /**
     * Sends queue[index] and, once it completes, the next one. An error or token callback does not
     * advance, so later items are not sent. With three items, 0 and 1 get chaining responses and 2
     * keeps its own.
     */
    private fun processQueue(index: Int, queue: MutableList<WebCaller>, originalResponse: Response?) {
        // Past the end: nothing left to send.
        if (index >= queue.size) {
            return
        } else if (index == queue.size - 1) {
            // The last caller keeps the response built in updateNotificationSettings.
            queue[index].execute()
        } else {
            // Set before execute so the chaining callback is attached when the call finishes,
            // synchronous or not.
            queue[index].response = object : WebCallerResponseInterface {
                override fun complete(obj: Any?) {
                    processQueue(index + 1, queue, originalResponse)
                }

                override fun error(code: Int, vararg message: WebError) {
                    originalResponse?.error(WebErrorSet(*message))
                }

                override fun error(exception: Throwable) {
                    originalResponse?.error(exception)
                }

                // Does not advance the queue by itself.
                override fun tokenExpired(caller: WebCaller) {
                    userTokenExpired(caller)
                }

                override fun tokenRevoked() {
                    originalResponse?.error(TokenRevokedException())
                }
            }
            queue[index].execute()
        }
    }

    /**
     * This function will execute the request to retrieve notification settings from the platform.
     * @param response The content data returned after the request has been carried out successfully.
     */
    override fun retrieveNotificationSettings(response: Response?) {
        // Fetches every settings type in one request; storing the result is left to
        // retrieveNotificationSettingsComplete.
        WebCaller.Builder(this.isSynchronous,
                1,
                Globals.baseUrl + URL_ALL,
                object : WebCallerResponseInterface {
                    /**
                     * This function will be called upon processing of the JSONObject returned from the services API.
                     *
                     * @param obj JSON object.
                     */
                    override fun complete(obj: Any?) {
                        // A payload that is not a JSONObject leaves the cache untouched but is
                        // still passed to response.
                        if (obj is JSONObject) {
                            retrieveNotificationSettingsComplete(obj)
                        }
                        // Runs after the cache update, so response sees settings already stored.
                        response?.complete(obj)
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param code    HTTP status code.
                     * @param message Array of error objects.
                     */
                    override fun error(code: Int, vararg message: WebError) {
                        response?.error(WebErrorSet(*message))
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param exception An Exception that was thrown as a result of an attempted request
                     */
                    override fun error(exception: Throwable) {
                        response?.error(exception)
                    }

                    /**
                     * This function will be called upon an error that result from the user token being expired.
                     *
                     * @param caller The original webcaller object that was originally called.
                     */
                    override fun tokenExpired(caller: WebCaller) {
                        userTokenExpired(caller)
                    }

                    /**
                     * This function will be called upon an error that occurs when the users token has been revoked.
                     */
                    override fun tokenRevoked() {
                        response?.error(TokenRevokedException())
                    }
                })
                .setToken(getToken())
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * The only caller here passes an object that has passed an `is JSONObject` check.
     */
    protected abstract fun retrieveNotificationSettingsComplete(json: JSONObject?)

    /**
     *
     * This function will execute the request to register this device for push notifications.
     *
     * @param gcsToken      the GCS token of this device.
     * @param providerToken the token of the push provider.
     * @param response      The content data returned after the request has been carried out successfully.
     *
     */
    override fun registerDeviceForPush(gcsToken: String, providerToken: String, response: Response?) {
        // Posted to the device token endpoint, not to the settings paths.
        val URL = getPushUrl()
        val data = JSONObject()
        // A JSONException leaves data partly filled and the request is still sent.
        try {
            data.put("gcsToken", gcsToken)
            data.put("providerToken", providerToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        WebCaller.Builder(this.isSynchronous,
                4,
                URL,
                object : WebCallerResponseInterface {
                    /**
                     * This function will be called upon processing of the JSONObject returned from the services API.
                     *
                     * @param obj JSON object.
                     */
                    override fun complete(obj: Any?) {
                        // The response body is dropped; callers always get null.
                        response?.complete(null)
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param code    HTTP status code.
                     * @param message Array of error objects.
                     */
                    override fun error(code: Int, vararg message: WebError) {
                        response?.error(WebErrorSet(*message))
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param exception An Exception that was thrown as a result of an attempted request
                     */
                    override fun error(exception: Throwable) {
                        response?.error(exception)
                    }

                    /**
                     * This function will be called upon an error that result from the user token being expired.
                     *
                     * @param caller The original webcaller object that was originally called.
                     */
                    override fun tokenExpired(caller: WebCaller) {
                        userTokenExpired(caller)
                    }

                    /**
                     * This function will be called upon an error that occurs when the users token has been revoked.
                     */
                    override fun tokenRevoked() {
                        response?.error(TokenRevokedException())
                    }
                })
                .setToken(getToken())
                .addHeaders(headers)
                .setBody(data.toString())
                .build()
                .execute()
    }

    /**
     * Requests the device token entry for Globals.deviceId; response gets its body, which holds
     * the accountDeviceId that unRegisterDeviceFromPushwoosh takes.
     */
    fun getDeviceIdPushNotification(response: Response?) {
        val URL = getPushUrl(Globals.deviceId)

        WebCaller.Builder(this.isSynchronous,
                1,
                URL,
                object : WebCallerResponseInterface {
                    /**
                     * This function will be called upon processing of the JSONObject returned from the services API.
                     *
                     * @param obj JSON object.
                     */
                    override fun complete(obj: Any?) {
                        response?.complete(obj)
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param code    HTTP status code.
                     * @param message Array of error objects.
                     */
                    override fun error(code: Int, vararg message: WebError) {
                        response?.error(WebErrorSet(*message))
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param exception An Exception that was thrown as a result of an attempted request
                     */
                    override fun error(exception: Throwable) {
                        response?.error(exception)
                    }

                    /**
                     * This function will be called upon an error that result from the user token being expired.
                     *
                     * @param caller The original webcaller object that was originally called.
                     */
                    override fun tokenExpired(caller: WebCaller) {
                        userTokenExpired(caller)
                    }

                    /**
                     * This function will be called upon an error that occurs when the users token has been revoked.
                     */
                    override fun tokenRevoked() {
                        response?.error(TokenRevokedException())
                    }
                })
                .setToken(getToken())
                .addHeaders(headers)
                .build()
                .execute()
    }


    /*
   *
   * This function will execute the unregistering of this device from Pushwoosh.
   * @param response The content data returned after the request has been carried out successfully.
   *
   */
    fun unRegisterDeviceFromPushwoosh(response: Response?, accountDeviceId: String) {
        // accountDeviceId becomes the last path segment as given, without encoding.
        val URL = getPushUrl(accountDeviceId)

        WebCaller.Builder(this.isSynchronous,
                8,
                URL,
                object : WebCallerResponseInterface {
                    /**
                     * This function will be called upon processing of the JSONObject returned from the services API.
                     *
                     * @param obj JSON object.
                     */
                    override fun complete(obj: Any?) {
                        response?.complete(null)
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param code    HTTP status code.
                     * @param message Array of error objects.
                     */
                    override fun error(code: Int, vararg message: WebError) {
                        response?.error(WebErrorSet(*message))
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param exception An Exception that was thrown as a result of an attempted request
                     */
                    override fun error(exception: Throwable) {
                        response?.error(exception)
                    }

                    /**
                     * This function will be called upon an error that result from the user token being expired.
                     *
                     * @param caller The original webcaller object that was originally called.
                     */
                    override fun tokenExpired(caller: WebCaller) {
                        userTokenExpired(caller)
                    }

                    /**
                     * This function will be called upon an error that occurs when the users token has been revoked.
                     */
                    override fun tokenRevoked() {
                        response?.error(TokenRevokedException())
                    }
                })
                .setToken(getToken())
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Reports an opened notification; action is always "opened".
     */
    fun trackNotificationOpened(notificationId: String, response: Response?) {
        val URL = getTrackNotificationUrl()
        val data = JSONObject()
        try {
            data.put("notificationId", notificationId)
            // A JSONException leaves data partly filled and the request is still sent.
            data.put("action", "opened")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        WebCaller.Builder(this.isSynchronous,
                4,
                URL,
                object : WebCallerResponseInterface {
                    /**
                     * This function will be called upon processing of the JSONObject returned from the services API.
                     *
                     * @param obj JSON object.
                     */
                    override fun complete(obj: Any?) {
                        response?.complete(null)
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param code    HTTP status code.
                     * @param message Array of error objects.
                     */
                    override fun error(code: Int, vararg message: WebError) {
                        response?.error(WebErrorSet(*message))
                    }

                    /**
                     * This function will be called upon an error that results from a web caller request.
                     *
                     * @param exception An Exception that was thrown as a result of an attempted request
                     */
                    override fun error(exception: Throwable) {
                        response?.error(exception)
                    }

                    /**
                     * This function will be called upon an error that result from the user token being expired.
                     *
                     * @param caller The original webcaller object that was originally called.
                     */
                    override fun tokenExpired(caller: WebCaller) {
                        userTokenExpired(caller)
                    }

                    /**
                     * This function will be called upon an error that occurs when the users token has been revoked.
                     */
                    override fun tokenRevoked() {
                        response?.error(TokenRevokedException())
                    }
                })
                .setToken(getToken())
                .addHeaders(headers)
                .setBody(data.toString())
                .build()
                .execute()
    }

    private fun getPushUrl(): String {
        return Globals.baseUrl + "v1/devicetoken"
    }

    /**
     * arg follows a slash as-is, without encoding.
     */
    private fun getPushUrl(arg: String): String {
        return Globals.baseUrl + "v1/devicetoken/" + arg
    }

    private fun getTrackNotificationUrl(): String {
        return Globals.baseUrl + "v1/device-notifications"
    }

    /**
     * A null or unrecognized type maps to an empty path, so the request goes to Globals.baseUrl
     * alone.
     */
    private fun getURL(type: String?): String {
        when (type) {
            Type.RECEIPT -> return URL_RECEIPT
            Type.ACCOUNT_UPDATE -> return URL_ACCOUNT_UPDATE
            Type.OFFERS -> return URL_OFFERS
            Type.ALL -> return URL_ALL
            else -> return ""
        }
    }
}
