package com.ixverix.android.sdk.settings.favoriteorders

import com.ixverix.android.sdk.data.interfaces.ImageInterface
import java.io.Serializable

/**
 * An image for a favorite order. The label names its kind, size and density, for example
 * "Android.background.LG.xhdpi" or "Android.icon.grey.xhdpi".
 */
class FavoriteOrderImage : Serializable, ImageInterface {
    var id: Int = 0
    override var label: String? = null
    override var url: String? = null
}
