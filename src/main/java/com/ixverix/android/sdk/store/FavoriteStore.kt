package com.ixverix.android.sdk.store

import com.ixverix.android.sdk.store.interfaces.FavoriteStoreInterface
import org.json.JSONException
import org.json.JSONObject

/**
 * A store in the user's favorites list. Only entries with favorite set are kept by the manager.
 */
class FavoriteStore() : FavoriteStoreInterface {
    override var storeId: String = ""
    override var description: String? = null
    var displayName: String? = null
    var businessLocationId: String? = null
    override var favorite: Boolean = false

    constructor(description: String?, storeId: String, favorite: Boolean) : this() {
        this.description = description
        this.storeId = storeId
        this.favorite = favorite
    }

    /**
     * Gives {"storeId", "description", "isFavorite"}, the shape an add request sends.
     */
    override fun toJSONObject(): JSONObject {
        val json = JSONObject()
        try {
            json.put("storeId", storeId)
            json.put("description", description)
            json.put("isFavorite", favorite)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }
}
