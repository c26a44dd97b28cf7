/*
 * Wraps a nullable list of MaintenanceData notices.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class MaintenanceInfo : Serializable {
    var maintenanceData: List<MaintenanceData>? = null
}
