/*
 * Holds one card design as read from JSON, with its id, name and list of art entries, and answers
 * each image URL request by delegating to the first art entry.
 */
package com.ixverix.android.sdk.settings.objects

import android.content.Context
import com.ixverix.android.sdk.interfaces.ImagesInterface
import com.ixverix.android.sdk.settings.objects.interfaces.AvailableDesignsInterface
import java.io.Serializable

class AvailableDesigns : Serializable, AvailableDesignsInterface<Art>, ImagesInterface {
    /**
     * Stays 0 when the JSON has no cardDesignId.
     */
    override var cardDesignId: Int = 0
    override var name: String? = null
    override var art: List<Art>? = null

    // Image URLs are taken from the first art entry, if any.
    override fun getSmallImageUrl(context: Context): String? {
        // A null art list and an empty one both give null, so callers get no URL when the design
        // has no art.
        val cardArt = art ?: return null
        return if (cardArt.isNotEmpty()) cardArt[0].getSmallImageUrl(context) else null
    }

    override fun getMediumImageUrl(context: Context): String? {
        val cardArt = art ?: return null
        return if (cardArt.isNotEmpty()) cardArt[0].getMediumImageUrl(context) else null
    }

    override fun getLargeImageUrl(context: Context): String? {
        val cardArt = art ?: return null
        return if (cardArt.isNotEmpty()) cardArt[0].getLargeImageUrl(context) else null
    }

    override fun getLargeShadedImageUrl(context: Context): String? {
        val cardArt = art ?: return null
        return if (cardArt.isNotEmpty()) cardArt[0].getLargeShadedImageUrl(context) else null
    }
}
