/*
 * Caches loyalty data and the loyalty activity list in memory, each with its own five-minute
 * freshness window. The two retrieve callbacks parse a response with LoganSquare and record the
 * time. The stale checks compare that time against the TTL, and a logout event from the shared bus
 * clears the cached data.
 */
package com.ixverix.android.sdk.user.loyalty

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import java.io.IOException

object UserLoyaltyManager : AbstractUserLoyaltyManager<Loyalty>() {
    /**
     * Loyalty TTL is 5 minutes in milliseconds
     */
    private const val LOYALTY_TTL = 300000L
    /**
     * Set only after a successful parse, so a failed parse keeps the earlier loyalty and its age.
     */
    private var loyaltyRetrievedTimestamp = 0L

    /**
     * Loyalty data retrieved
     */
    override var loyalty: Loyalty? = null

    /**
     * Loyalty activity TTL is 5 minutes in milliseconds
     */
    private const val LOYALTY_ACTIVITIES_TTL = 300000L
    private var loyaltyActivitiesRetrievedTimestamp = 0L

    /**
     * Loyalty activities retrieved
     */
    var loyaltyActivities: List<LoyaltyActivity>? = null

    init {
        ManagerCore.bus.register(this)
    }

    override fun retrieveLoyaltyComplete(response: JsonObject?) {
        try {
            loyalty = LoganSquare.parse(response.toString(), Loyalty::class.java)
            loyaltyRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun isLoyaltyStale(): Boolean {
        // Example: data retrieved at 1,000 ms is still fresh at 301,000 and is stale from 301,001
        // on, because the comparison is strictly greater.
        return loyalty == null || System.currentTimeMillis() - loyaltyRetrievedTimestamp > LOYALTY_TTL
    }

    @Subscribe
    override fun onLoggedOutEvent(event: LoggedOutEvent) {
        // Loyalty and cached activities are both cleared here.
        loyalty = null
        loyaltyActivities = null
        loyaltyActivitiesRetrievedTimestamp = 0L
    }

    override fun retrieveLoyaltyActivitiesComplete(response: JsonObject?) {
        try {
            // A null response, or one without an activities key, leaves the cached list and its
            // timestamp unchanged.
            if (response != null && response.has("activities")) {
                loyaltyActivities = LoganSquare.parseList(response.get("activities").toString(), LoyaltyActivity::class.java)
                loyaltyActivitiesRetrievedTimestamp = System.currentTimeMillis()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun isLoyaltyActivitiesStale(): Boolean {
        return loyaltyActivities == null || System.currentTimeMillis() - loyaltyActivitiesRetrievedTimestamp > LOYALTY_ACTIVITIES_TTL
    }
}
