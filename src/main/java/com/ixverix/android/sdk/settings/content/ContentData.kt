package com.ixverix.android.sdk.settings.content

import java.io.Serializable

/**
 * A piece of merchant content for one place in the app; type (JSON key "contentType") names
 * that place, for example "AppHomeScreen".
 */
class ContentData : Serializable {
    var type: String? = null
    var title: String? = null
    var description: String? = null
    var metaData: MetaData? = null
}
