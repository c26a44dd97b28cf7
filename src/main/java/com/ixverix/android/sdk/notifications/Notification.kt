package com.ixverix.android.sdk.notifications

import com.ixverix.android.sdk.notifications.interfaces.NotificationInterface

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

/**
 * A representation for notification setting objects from a JSON object.
 */
class Notification() : NotificationInterface, Serializable {
    /**
     * Selects the request URL in updateNotificationSettings; it is read from the "code" key when
     * parsed.
     */
    override var type: String? = null
    override var sms: Boolean = false
    override var email: Boolean = false
    override var push: Boolean = false

    /**
     * The constructor with a list of parameters for notification object
     * @param type Type of notification
     * @param sms Notifications by SMS enabled
     * @param email Notifications by email enabled
     * @param push Notifications by push enabled
     */
    constructor(type: String?, sms: Boolean, email: Boolean, push: Boolean) : this() {
        this.type = type
        this.sms = sms
        this.email = email
        this.push = push
    }

    /**
     * Converts this notification object into a JSONObject representation.
     * @return JSONObject response
     */
    override fun toPushSettingsJSONObject(): JSONObject {
        // Holds only the three channel flags; type is not included because it picks the URL
        // instead.
        val data = JSONObject()
        try {
            data.put("sms", this.sms)
            data.put("email", this.email)
            data.put("push", this.push)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return data
    }
}
