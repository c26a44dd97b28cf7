/*
 * Both arrays hold interface types, so filling them from JSON depends on the TypeConverters named
 * in those interfaces' comments.
 */
package com.ixverix.android.sdk.settings.favoriteorders

import com.ixverix.android.sdk.settings.favoriteorders.interfaces.CategoryInterface
import com.ixverix.android.sdk.settings.favoriteorders.interfaces.NicknameInterface
import java.io.Serializable

/**
 * The categories and nicknames offered for favorite orders.
 */
class Names : Serializable {
    var categories: Array<CategoryInterface>? = null
    var nicknames: Array<NicknameInterface>? = null
}
