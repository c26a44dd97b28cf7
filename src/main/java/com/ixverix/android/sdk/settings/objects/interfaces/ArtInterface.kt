package com.ixverix.android.sdk.settings.objects.interfaces

import com.ixverix.android.sdk.data.Image

/**
 * Art of a card design; Q is the QR code placement.
 */
interface ArtInterface<Q> {
    val images: List<Image>?
    val giftCardArtId: Int
    val displayName: String?
    val imageUrl: String?
    val imageUrl3x: String?
    val name: String?
    val qrCode: Q?
    val thumbUrl: String?
}
