package com.ixverix.android.sdk.settings.links

import java.io.Serializable

/**
 * A titled group of links; type is read and written under the JSON key "linkType".
 */
class LinkList : Serializable {
    var title: String? = null
    var type: String? = null
    var links: List<Link>? = null
}
