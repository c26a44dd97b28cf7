package com.ixverix.android.sdk.settings.objects

import com.ixverix.android.sdk.settings.objects.interfaces.MaintenanceDataInterface
import java.io.Serializable

/**
 * A maintenance notice: its code, the title and text to show, and an optional link.
 */
class MaintenanceData : Serializable, MaintenanceDataInterface {
    override var code: String? = null
    override var displayText: String? = null
    override var displayTitle: String? = null
    override var url: String? = null
}
