/*
 * Singleton that holds the app's store state. This is the current store, saved as JSON in the
 * settings cache, plus lists of favorite, nearby, by-id, by-business-id and child stores filled
 * from server responses. Each retrieve...Complete callback turns a Gson response into Store or
 * FavoriteStore objects with LoganSquare and replaces or extends one inherited collection; a parse
 * failure is printed and leaves an empty list or the old value. Registering on the shared bus at
 * creation lets it clear favorite and by-id data when a LoggedOutEvent is posted.
 */
package com.ixverix.android.sdk.store

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.settings.AppSettingsManager
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import java.io.IOException

object StoreManager : AbstractStoreManager<Store,  FavoriteStore, AppSettingsManager, FavoriteStoreList>() {

    private const val FAV_STORES_TTL: Long = 1000L * 60 * 5 // 5 minutes
    private var currentStore: Store? = null

    /**
     * 0 means never fetched, which makes isFavoriteStoresStale report true.
     */
    private var favStoresRetrievedTimestamp: Long = 0
    /**
     * When null, the cache is neither read nor written, and getCurrentStore returns null until
     * setCurrentStore sets a store.
     */
    var settingsManager: AppSettingsManager? = AppSettingsManager

    init{
        ManagerCore.bus.register(this)
    }

    override fun getCurrentStore(): Store ?{
        // Only a null in memory triggers a cache read, so after a cache miss every call reads the
        // cache again.
        if(currentStore == null) {
            currentStore = getLastUsedStoreFromCache()
        }
        return currentStore
    }

    override fun retrieveFavStoresComplete (data: JsonArray ?){
        data?.let{
            var favStores: List<FavoriteStore> = ArrayList<FavoriteStore>()
            try {
                favStores = LoganSquare.parseList(it.toString(), FavoriteStore::class.java)

                // walk backwards so removals don't shift the indexes still to visit
                for(i in favStores.size - 1 downTo 0){
                    if(!favStores[i].favorite){
                        (favStores as MutableList).removeAt(i)
                    }
                }

                // The timestamp moves only on a successful parse; after a failure favStores
                // becomes empty and the data still counts as stale.
                favStoresRetrievedTimestamp = System.currentTimeMillis()

            } catch (e: IOException) {
                e.printStackTrace()
            }

            this.favStores = favStores
        }
    }

    override fun isFavoriteStoresStale(): Boolean {
        // Stale strictly after 300,000 ms: fetched at t=1,000,000, it is fresh at 1,300,000 and
        // stale at 1,300,001.
        return System.currentTimeMillis() - favStoresRetrievedTimestamp > FAV_STORES_TTL
    }

    override fun retrieveNearbyStoresComplete(data: JsonObject?, overrideContents: Boolean) {
        data?.let {
            var storesNearLoc: List<Store> = ArrayList<Store>()
            try {
                storesNearLoc = LoganSquare.parseList(it.get("data").asJsonArray.toString(), Store::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // true replaces the nearby list; false appends, so a store returned again is kept
            // twice.
            when(overrideContents){
                true -> this.storesNearLoc = storesNearLoc.toMutableList()
                false -> this.storesNearLoc.addAll(storesNearLoc)
            }
        }
    }

    override fun retrieveStoresByIdComplete(data: JsonObject?) {
        data?.let {
            var storesById: List<Store> = ArrayList<Store>()
            try {
                storesById = LoganSquare.parseList(it.get("data").asJsonArray.toString(), Store::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            this.storesById = storesById.toMutableList()
        }
    }

    override fun retrieveStoresByBusinessIdComplete(data: JsonObject?) {
        data?.let {
            var storesByBusinessId: List<Store> = ArrayList<Store>()
            try {
                storesByBusinessId = LoganSquare.parseList(it.get("data").asJsonArray.toString(), Store::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            this.storesByBusinessId = storesByBusinessId.toMutableList()
        }
    }

    override fun retrieveStoreStatusComplete(forStore: Store, statusCode: Int) {
        forStore.status = statusCode
    }

    override fun retrieveStoreCheckinOptionsComplete(forStore: Store, statusCode: Int) {
        forStore.checkinOptions = statusCode
    }

    fun overrideToken(token: String): StoreManager {
        singleUseToken = token
        return this
    }

    @Subscribe
    public override fun onLoggedOutEvent(event: LoggedOutEvent){
        // currentStore, storesNearLoc, storesByBusinessId and childStores are left as they are.
        favStores = mutableListOf<FavoriteStore>()
        storesById = mutableListOf<Store>()
        resetCacheTimestamps()
    }

    private fun resetCacheTimestamps(){
        favStoresRetrievedTimestamp = 0
    }

    override fun setCurrentStore(store: Store ?){
        currentStore = store
        if(store == null){
            settingsManager?.putInCache("currentstorekey", "")
        }
        else{
            try {
                val storeJson = LoganSquare.serialize(store)
                settingsManager?.putInCache("currentstorekey", storeJson)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun retrieveChildStoresComplete(obj: JsonArray?) {
        var childStoresList: List<Store>? = null
        obj?.let{
            try{
                childStoresList = LoganSquare.parseList(obj.toString(), Store::class.java)
                // The map is replaced only after parsing succeeds; a later child with the same
                // merchantId overwrites an earlier one.
                childStores = HashMap<String, Store>()
                childStoresList?.forEach { child ->
                    childStores.put(child.merchantId, child)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun getLastUsedStoreFromCache(): Store?{
        // Cleared first so that a missing cache entry or a failed parse yields null rather than
        // the previous store.
        currentStore = null
        var storeJson: String? = settingsManager?.getFromCache("currentstorekey") as String?
        if(storeJson != null){
            try {
                currentStore = LoganSquare.parse(storeJson, Store::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return currentStore
    }
}
