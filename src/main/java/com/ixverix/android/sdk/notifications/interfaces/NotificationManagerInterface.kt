package com.ixverix.android.sdk.notifications.interfaces

import com.ixverix.android.sdk.Response

/**
 * Notification settings of the user and the device's push registration.
 */
interface NotificationManagerInterface<P : NotificationInterface> {
    fun getNotificationSettings(): List<P>?

    fun updateNotificationSettings(data: List<P>, response: Response?)

    fun retrieveNotificationSettings(response: Response?)

    fun registerDeviceForPush(gcsToken: String, providerToken: String, response: Response?)
}
