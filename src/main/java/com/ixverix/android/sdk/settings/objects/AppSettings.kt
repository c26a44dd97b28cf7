package com.ixverix.android.sdk.settings.objects

import com.ixverix.android.sdk.settings.objects.interfaces.AppSettingsInterface

import java.io.Serializable

/**
 * Every field stays null or 0 until it is set, usually by the JSON mapper.
 */
class AppSettings : Serializable, AppSettingsInterface<Resource, MaintenanceData> {

	override var resources: List<Resource>? = null
	override var systemStatus: String? = null
	override var currentAppVersion: Int = 0
	override var minimumAppVersion: Int = 0
	override var maintenanceInfo: List<MaintenanceData>? = null
	override var supportedThirdPartyLoginTypes: List<String>? = null

	/**
	 * Get the value associated with a specific resource key.
	 *
	 * @param key the resource key you want the value for
	 * @return the resource value for the corresponding key
	 */
	override fun getResourceFromKey(key: String): String? {
		// This is a linear scan and the first matching key wins, so with duplicate keys the
		// earliest entry is used.
		resources?.let {
			for (resource in it) {
				if (resource.key == key) {
					return resource.value
				}
			}
		}
        // This is also reached when resources is null or no key matches.
        return null
	}
}
