/*
 * Holds one gift card artwork entry and picks from its images list the URL for a given size and
 * the device's screen density. getDeviceDensity turns the screen's densityDpi into a bucket name.
 * Each of the four image getters appends that name to a size prefix and returns the url of the
 * first image whose label matches the result, ignoring case. A getter returns null when images is
 * null or when no label matches.
 */
package com.ixverix.android.sdk.settings.objects

import android.content.Context
import android.util.DisplayMetrics

import com.ixverix.android.sdk.data.Image
import com.ixverix.android.sdk.interfaces.ImagesInterface
import com.ixverix.android.sdk.settings.objects.interfaces.ArtInterface

import java.io.Serializable

class Art : Serializable, ArtInterface<QrCode>, ImagesInterface {

    override var images: List<Image>? = null
    override var giftCardArtId: Int = 0
    override var displayName: String? = null
    override var imageUrl: String? = null
    override var imageUrl3x: String? = null
    override var name: String? = null
    override var qrCode: QrCode? = null
    override var thumbUrl: String? = null

    /**
     * Below 240 dpi gives mdpi, 240 to 319 gives hdpi, and 320 to 400 gives xhdpi, with 400
     * included because of the <=. 401 to 559 gives xxhdpi and 560 or above gives xxxhdpi. A 420
     * dpi screen, for example, gives xxhdpi.
     */
    fun getDeviceDensity(context: Context): String {
        val density = context.resources.displayMetrics.densityDpi
        return if (density < DisplayMetrics.DENSITY_HIGH) {
            "mdpi"
        } else if (density < DisplayMetrics.DENSITY_XHIGH) {
            "hdpi"
        } else if (density <= DisplayMetrics.DENSITY_400) {
            "xhdpi"
        } else if (density < DisplayMetrics.DENSITY_560) {
            "xxhdpi"
        } else {
            "xxxhdpi"
        }
    }

    /**
     * @return a String URL of a small image for displaying
     */
    override fun getSmallImageUrl(context: Context): String? {
        // On a 480 dpi device the key is Android.giftcards.SM.xxhdpi. No other density is tried,
        // so a list without that exact label returns null.
        val imageUrlKey = "Android.giftcards.SM." + getDeviceDensity(context)
        images?.let {
            for (image in it) {
                if (image.label.equals(imageUrlKey, ignoreCase = true)) {
                    return image.url
                }
            }
        }
        return null
    }

    /**
     * @return a String URL of a medium image for displaying
     */
    override fun getMediumImageUrl(context: Context): String? {
        val imageUrlKey = "Android.giftcards.MED." + getDeviceDensity(context)
        images?.let {
            for (image in it) {
                if (image.label.equals(imageUrlKey, ignoreCase = true)) {
                    return image.url
                }
            }
        }
        return null
    }

	/**
	 * @return a String URL of a large image for displaying
	 */
    override fun getLargeImageUrl(context: Context): String? {
        val imageUrlKey = "Android.giftcards.LG." + getDeviceDensity(context)
        images?.let {
            for (image in it) {
                if (image.label.equals(imageUrlKey, ignoreCase = true)) {
                    return image.url
                }
            }
        }
        return null
    }

	/**
	 * @return a String URL of a large, shaded image for displaying
	 */
    override fun getLargeShadedImageUrl(context: Context): String? {
        // LG-70 is matched like any other prefix, so this getter differs from getLargeImageUrl
        // only in the label it looks for.
        val imageUrlKey = "Android.giftcards.LG-70." + getDeviceDensity(context)
        images?.let {
            for (image in it) {
                if (image.label.equals(imageUrlKey, ignoreCase = true)) {
                    return image.url
                }
            }
        }
        return null
    }
}
