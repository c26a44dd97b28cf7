/*
 * Keeps the user's auto check-in flag, notification preferences and security PIN behind getter and
 * setter pairs.
 */
package com.ixverix.android.sdk.user

/**
 * The user's "preferences" object. Its accessors are plain functions, the form its mapper calls.
 */
class UserPreferences {
    /**
     * False until set; the other two fields stay null until their setters run.
     */
    private var autoCheckin: Boolean = false
    private var notificationPreferences: NotificationPreferences? = null
    private var securityPin: String? = null

    fun getAutoCheckin(): Boolean = autoCheckin

    fun setAutoCheckin(autoCheckin: Boolean) {
        this.autoCheckin = autoCheckin
    }

    fun getNotificationPreferences(): NotificationPreferences? = notificationPreferences

    fun setNotificationPreferences(notificationPreferences: NotificationPreferences?) {
        this.notificationPreferences = notificationPreferences
    }

    fun getSecurityPin(): String? = securityPin

    fun setSecurityPin(securityPin: String?) {
        this.securityPin = securityPin
    }
}
