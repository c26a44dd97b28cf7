/*
 * Mutable, serializable image label and URL, both null until set.
 */
package com.ixverix.android.sdk.data

import com.ixverix.android.sdk.data.interfaces.ImageInterface
import java.io.Serializable

class Image : ImageInterface, Serializable {
    override var label: String? = null
    override var url: String? = null
}
