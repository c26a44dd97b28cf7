/*
 * Exposes read-only code, displayTitle, displayText and url strings.
 */
package com.ixverix.android.sdk.settings.objects.interfaces

interface MaintenanceDataInterface {
    val code: String?
    val displayText: String?
    val displayTitle: String?
    val url: String?
}
