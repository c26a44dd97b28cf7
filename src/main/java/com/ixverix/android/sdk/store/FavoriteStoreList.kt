package com.ixverix.android.sdk.store

import com.ixverix.android.sdk.store.interfaces.FavoriteStoreListInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A simple object to look at every [FavoriteStore] instance in a list and convert that
 * object into a JSON object for parsing as an update request.
 *
 * @see toUpdateListJSONObject
 */
class FavoriteStoreList(
    override var favoriteStores: List<FavoriteStore>
) : FavoriteStoreListInterface<FavoriteStore> {

    /**
     * Take a list of [favoriteStores] and convert it to a JSONArray
     * holding the "storeId" and "isFavorite" of each store
     *
     * @return a JSONArray with one JSONObject per store
     */
    override fun toUpdateListJSONObject(): JSONArray {
        // If a put throws, the returned array holds only the stores added before the failure.
        val array = JSONArray()
        try {
            favoriteStores.forEach { store ->
                array.put(JSONObject().apply {
                    // A null storeId removes the key, so that entry carries only "isFavorite".
                    put("storeId", store.storeId)
                    put("isFavorite", store.favorite)
                })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return array
    }

}
