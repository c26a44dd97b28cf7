/*
 * Contract of the store manager. It holds the favorite list, three store lists and a current
 * store. Its calls load favorites, stores near a point, stores by id, business id or merchant
 * location, and store status. Each call reports through an optional Response, and the favorite
 * calls take Z entries or a Q list.
 */
package com.ixverix.android.sdk.store.interfaces

import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.settings.interfaces.AppSettingsManagerInterface

/**
 * T is the store type, Z the favorite store, X the settings manager that caches the current store
 * and Q the favorite list sent in updates.
 */
interface StoreManagerInterface<
        T : StoreInterface<*, *, *>,
        Z : FavoriteStoreInterface,
        X : AppSettingsManagerInterface<*, *, *, *, *, *, *, *>,
        Q : FavoriteStoreListInterface<Z>> {
    var favStores: List<Z>
    var storesNearLoc: MutableList<T>
    var storesById: MutableList<T>
    var storesByBusinessId: MutableList<T>

    fun getCurrentStore(): T?
    fun setCurrentStore(store: T?)
    fun getAllStores(): MutableList<T>

    fun retrieveFavStores(response: Response?)
    fun addFavStores(stores: List<Z>, response: Response?)
    fun updateFavStore(favStore: Z, response: Response?)
    fun updateFavStores(favStores: Q, response: Response?)
    fun deleteFavStores(response: Response?)
    fun removeFavStore(store: Z, response: Response?)

    fun retrieveStoresNearLoc(latitude: Double, longitude: Double, distance: Int, response: Response?)
    /**
     * The paginated overloads add addressOnly, resultsPerPage and page to the plain search; the
     * second one also takes a nullable merchantToken.
     */
    fun retrievePaginatedStoresNearLoc(addressOnly: Boolean, latitude: Double, longitude: Double, distance: Int, resultsPerPage: Int, page: Int, response: Response?)
    fun retrievePaginatedStoresNearLoc(merchantToken: String?, addressOnly: Boolean, latitude: Double, longitude: Double, distance: Int, resultsPerPage: Int, page: Int, response: Response?)
    fun retrieveStoresById(storeIds: MutableList<String>, response: Response?)
    fun retrieveStoresByBusinessId(bIds: MutableList<String>, response: Response?)
    fun retrieveStoreByMerchantLocation(ml: String, response: Response?)
    /**
     * retrieveCurrentStoreStatus takes no store argument, unlike retrieveStoreStatus, which takes
     * the store to check.
     */
    fun retrieveCurrentStoreStatus(response: Response?)
    fun retrieveStoreStatus(store: T, response: Response?)
}
