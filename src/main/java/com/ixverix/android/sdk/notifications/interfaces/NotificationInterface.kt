package com.ixverix.android.sdk.notifications.interfaces

import org.json.JSONObject

/**
 * One notification setting: its type (which settings URL it belongs to) and the channels that
 * are on.
 */
interface NotificationInterface {
    var type: String?
    var sms: Boolean
    var email: Boolean
    var push: Boolean

    fun toPushSettingsJSONObject(): JSONObject
}
