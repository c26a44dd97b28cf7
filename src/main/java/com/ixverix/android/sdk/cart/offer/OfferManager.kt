package com.ixverix.android.sdk.cart.offer

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.order.Order
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.store.Store
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.squareup.otto.Subscribe
import java.io.IOException

/**
 * A singleton holding the user's offers. The init block registers it on the event bus so that
 * logout clears them.
 */
object OfferManager : AbstractOfferManager<Offer, Order, ShareReward, Store>() {

    override var offers: List<Offer>? = null

    private var offersRetrievedTimestamp = 0L

    /**
     * 300000 ms is five minutes.
     */
    private const val OFFERS_TTL = 300000L

    init {
        ManagerCore.bus.register(this)
    }

    /**
     * On a parse error the previous offers and timestamp are kept.
     */
    override fun retrieveOffersCompleted(response: JsonArray) {
        try {
            offers = LoganSquare.parseList(response.toString(), Offer::class.java)
            offersRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override val isOffersStale: Boolean
        get() = offers == null || System.currentTimeMillis() - offersRetrievedTimestamp > OFFERS_TTL

    @Subscribe
    override fun onLoggedOutEvent(event: LoggedOutEvent) {
        offers = null
        offersRetrievedTimestamp = 0L
    }
}
