package com.ixverix.android.sdk.cart.offer.interfaces

import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.cart.order.interfaces.OrderInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface

/**
 * Offers (T) of the user, applied to orders (Y), shared as rewards (R), timed by a store (Z).
 */
interface OfferManagerInterface<T : OfferInterface<*>, Y : OrderInterface<*, *, *, *, *, *, *, *, *, *, *, *, *>, R : ShareRewardInterface, Z : StoreInterface<*, *, *>> {
    val offers: List<T>?

    fun retrieveOffers(store: Z?, includePending: Boolean?, response: Response?)

    fun clearAllPendingOffers(response: Response?)

    fun clearOffersFromOrder(order: Y?, response: Response?)

    fun convertPointsToOffer(thresholdId: String, response: Response?)
}
