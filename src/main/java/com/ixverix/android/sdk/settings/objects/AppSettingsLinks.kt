/*
 * Wraps a list of AppSettingsLinksData together with a paging value kept as plain text.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class AppSettingsLinks : Serializable {
    var data: List<AppSettingsLinksData>? = null
    var paging: String? = null
}
