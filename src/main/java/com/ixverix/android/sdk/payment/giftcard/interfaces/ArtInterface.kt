package com.ixverix.android.sdk.payment.giftcard.interfaces

/**
 * The art of a gift card; Q is its QR code placement and I its image type.
 */
interface ArtInterface<Q, I> {
    val id: Int
    val name: String?
    val displayName: String?
    val imageUrl: String?
    val thumbUrl: String?
    val images: List<I>?
    val qrCode: Q?
}
