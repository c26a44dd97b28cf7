package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * Where and how a QR code is drawn on card art. Sizes and offsets are kept as strings.
 */
class QrCode : Serializable {
    var color: String? = null
    var height: String? = null
    var imageUrl: String? = null
    var width: String? = null
    var xOffset: String? = null
    var yOffset: String? = null
}
