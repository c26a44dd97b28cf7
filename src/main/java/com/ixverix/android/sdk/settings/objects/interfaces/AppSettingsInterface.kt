/*
 * Declares read-only app settings: version numbers, system status, third-party login types,
 * maintenance entries and resources, plus a string lookup by key.
 */
package com.ixverix.android.sdk.settings.objects.interfaces

interface AppSettingsInterface<out X : ResourceInterface, out C : MaintenanceDataInterface> {
    val maintenanceInfo: List<C>?
    val supportedThirdPartyLoginTypes: List<String>?
    val resources: List<X>?
    val currentAppVersion: Int
    val minimumAppVersion: Int
    val systemStatus: String?
    fun getResourceFromKey(settingKey: String): String?
}
