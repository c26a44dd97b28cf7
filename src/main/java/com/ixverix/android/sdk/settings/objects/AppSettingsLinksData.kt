/*
 * One link entry with a code, description, link and version, each a nullable string.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class AppSettingsLinksData : Serializable {
    var code: String? = null
    var description: String? = null
    var link: String? = null
    var version: String? = null
}
