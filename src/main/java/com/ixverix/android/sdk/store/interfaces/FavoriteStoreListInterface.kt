/*
 * Holds a list of favorite stores and renders it as a JSONArray.
 */
package com.ixverix.android.sdk.store.interfaces

import org.json.JSONArray

interface FavoriteStoreListInterface<Z : FavoriteStoreInterface> {
    val favoriteStores: List<Z>

    fun toUpdateListJSONObject(): JSONArray
}
