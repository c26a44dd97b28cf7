package com.ixverix.android.sdk.settings.favoriteorders.interfaces

import com.ixverix.android.sdk.settings.favoriteorders.Names

/**
 * The options for decorating a favorite order: image ids, names, and the images of type T sorted
 * by their label into backgrounds, tiles, thumbnails and icons.
 */
interface FavoriteOrderDataInterface<T> {
    val names: Names?
    val backgroundIds: IntArray?
    val iconIds: IntArray?
    val backgroundData: MutableList<T>?
    val iconData: MutableList<T>?
    val backgrounds: MutableList<T>
    val blurryBackgrounds: MutableList<T>
    val tiles: MutableList<T>
    val thumbnails: MutableList<T>
    val greyIcons: MutableList<T>
    val whiteIcons: MutableList<T>
    val pinkIcons: MutableList<T>

    /**
     * Fetches the background and icon image lists.
     */
    fun retrieveImageData()
}
