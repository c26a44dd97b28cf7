/*
 * Holds a nullable title and subtitle, serializable through java.io.Serializable.
 */
package com.ixverix.android.sdk.settings.content

import java.io.Serializable

class Steps : Serializable {
    var title: String? = null
    var subtitle: String? = null
}
