package com.ixverix.android.sdk.payment.giftcard

/**
 * Where and how the QR code is drawn on a card's art; the sizes and offsets are kept as text.
 */
class CardQrCode {
    var imageUrl: String? = null
    var color: String? = null
    var width: String? = null
    var height: String? = null
    var xOffset: String? = null
    var yOffset: String? = null
}
