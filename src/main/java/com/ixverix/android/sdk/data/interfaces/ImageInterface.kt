package com.ixverix.android.sdk.data.interfaces

/**
 * An image of a model: its label (what it is for, e.g. "menu", "itemDetails" or a size and
 * density key) and its URL.
 */
interface ImageInterface {
    val label: String?
    val url: String?
}
