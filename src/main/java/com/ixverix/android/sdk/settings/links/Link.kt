package com.ixverix.android.sdk.settings.links

import java.io.Serializable

class Link : Serializable {
    var displayName: String? = null
    var sortOrder: Int = 0
    /**
     * Read and written under the JSON key "link".
     */
    var url: String? = null
}
