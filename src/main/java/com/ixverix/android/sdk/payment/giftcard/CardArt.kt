/*
 * Holds a gift card's art data and picks an image URL that fits the screen density.
 * getDeviceDensity turns the device dpi into a bucket suffix. Each size getter joins a fixed label
 * prefix to that suffix. It then returns the URL of the first image whose label matches, ignoring
 * case, or null when images is null or nothing matches.
 */
package com.ixverix.android.sdk.payment.giftcard

import android.content.Context
import android.util.DisplayMetrics
import com.ixverix.android.sdk.data.Image
import com.ixverix.android.sdk.interfaces.ImagesInterface
import com.ixverix.android.sdk.payment.giftcard.interfaces.ArtInterface

/*
 * Art of a gift card, with its images and QR code
 */
class CardArt : ArtInterface<CardQrCode, Image>, ImagesInterface {

    override var displayName: String? = null
    override var id: Int = 0
    override var imageUrl: String? = null
    override var images: List<Image>? = null
    override var name: String? = null
    override var qrCode: CardQrCode? = null
    override var thumbUrl: String? = null
    var thumbUrl3x: String? = null

    /**
     * Buckets are checked in order against densityDpi, where DENSITY_HIGH is 240 and DENSITY_XHIGH
     * is 320. For example, 420 fails the checks below 240, below 320 and up to 400, then passes
     * the check below 560, giving "xxhdpi". Exactly 400 still counts as "xhdpi", because that
     * bound is inclusive.
     */
    fun getDeviceDensity(context: Context): String {
        val density = context.resources.displayMetrics.densityDpi

        return when {
            density < DisplayMetrics.DENSITY_HIGH -> "mdpi"
            density < DisplayMetrics.DENSITY_XHIGH -> "hdpi"
            density <= 400 -> "xhdpi"
            density < 560 -> "xxhdpi"
            else -> "xxxhdpi"
        }
    }

    /**
     * Builds a label such as "Android.giftcards.SM.xxhdpi" and returns the first match, so a
     * duplicate label later in the list is never reached.
     */
    override fun getSmallImageUrl(context: Context): String? {
        val label = "Android.giftcards.SM.${getDeviceDensity(context)}"
        images?.forEach {
            if (it.label.equals(label, ignoreCase = true)) {
                return it.url
            }
        }
        return null
    }

    override fun getMediumImageUrl(context: Context): String? {
        val label = "Android.giftcards.MED.${getDeviceDensity(context)}"
        images?.forEach {
            if (it.label.equals(label, ignoreCase = true)) {
                return it.url
            }
        }
        return null
    }

    override fun getLargeImageUrl(context: Context): String? {
        val label = "Android.giftcards.LG.${getDeviceDensity(context)}"
        images?.forEach {
            if (it.label.equals(label, ignoreCase = true)) {
                return it.url
            }
        }
        return null
    }

    override fun getLargeShadedImageUrl(context: Context): String? {
        // Uses the same lookup as the other getters, but with the "LG-70" prefix.
        val label = "Android.giftcards.LG-70.${getDeviceDensity(context)}"
        images?.forEach {
            if (it.label.equals(label, ignoreCase = true)) {
                return it.url
            }
        }
        return null
    }
}
