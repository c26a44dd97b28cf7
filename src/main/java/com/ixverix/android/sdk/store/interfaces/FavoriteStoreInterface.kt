/*
 * A store on the user's favorite list; toJSONObject gives its JSON form.
 */
package com.ixverix.android.sdk.store.interfaces

import org.json.JSONObject

interface FavoriteStoreInterface {
    val storeId: String
    val description: String?
    val favorite: Boolean

    fun toJSONObject(): JSONObject
}
