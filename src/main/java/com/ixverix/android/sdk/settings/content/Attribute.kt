/*
 * Holds one attribute's text and icon URL, both optional and Java-serializable.
 */
package com.ixverix.android.sdk.settings.content

import java.io.Serializable

class Attribute : Serializable {
    var attributeText: String? = null
    var iconUrl: String? = null
}
