package com.ixverix.android.sdk.interfaces

import android.content.Context

/**
 * A model with images in several sizes; each getter picks the URL for the screen's density, or
 * null when there is none.
 */
interface ImagesInterface {
    fun getSmallImageUrl(context: Context): String?
    fun getMediumImageUrl(context: Context): String?
    fun getLargeImageUrl(context: Context): String?
    fun getLargeShadedImageUrl(context: Context): String?
}
