/*
 * Caches the signed-in user's profile and saved addresses, filling them from JSON responses passed
 * to the completion callbacks and stamping each with the time it was loaded. The stale checks
 * compare those times against a five-minute lifetime so callers can tell when to fetch again. The
 * object subscribes to the shared event bus on first use, and a logout event clears both caches.
 */
package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.notifications.NotificationManager
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import java.io.IOException

/**
 * Manager for interfacing with the CardFree User API endpoints.
 *
 *
 *
 *
 * This manager creates and handles network requests for various user
 * endpoints.
 *
 *
 */
object UserManager : AbstractUserManager<User, RegistrationData, RegistrationGiftCardData, UpdatePassword, FacebookData, Address>() {
    /**
     * 1000 * 60 * 5 = 300000 ms, which is five minutes.
     */
    private const val USER_TTL: Long = 1000 * 60 * 5
    private const val ADDRESS_TTL: Long = 1000 * 60 * 5

    override var userData: User? = null
    private var userRetrievedTimestamp: Long = 0
    private var addressesRetrievedTimestamp: Long = 0

    var count = 0

    init {
        // Registering lets the bus deliver LoggedOutEvent to onLoggedOutEvent; without it the
        // caches would survive a logout.
        ManagerCore.bus.register(this)
        count++
        // Ensures NotificationManager is initialized
        val manager = NotificationManager
    }

    override val isUserStale: Boolean
        get() = userData == null || System.currentTimeMillis() - userRetrievedTimestamp > USER_TTL

    /**
     * An empty list also counts as stale, so a user with no addresses is refetched on every check.
     */
    override val isAddressStale: Boolean
        get() = addresses == null || addresses!!.isEmpty()
                || System.currentTimeMillis() - addressesRetrievedTimestamp > ADDRESS_TTL

    override fun retrieveDataComplete(response: JsonObject?) {
        try {
            // On a parse failure the previous user and timestamp are kept, so staleness is
            // unchanged.
            userData = LoganSquare.parse(response.toString(), User::class.java)
            userData?.clearEditBitMap()
            userRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun retrieveAccountStatusComplete(response: JsonObject?) {
        response?.let { json ->
            userData?.let { data ->
                if (json.has("accountStatus")) {
                    data.accountStatus = json.get("accountStatus").asString
                }
                if (json.has("primarySmsNumberVerified")) {
                    data.primarySmsVerified = json.get("primarySmsNumberVerified").asBoolean
                }
            }
        }
    }

    override fun registerComplete(response: JsonObject?) {
        try {
            userData = LoganSquare.parse(response.toString(), User::class.java)
            userData?.clearEditBitMap()
            userRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun retrieveAddressesComplete(json: JsonArray?) {
        json?.let {
            var addresses: MutableList<Address> = mutableListOf()
            // If parsing fails, the cache becomes an empty list and the timestamp is not updated,
            // which isAddressStale treats as stale.
            try {
                addresses = LoganSquare.parseList(json.toString(), Address::class.java)
                addressesRetrievedTimestamp = System.currentTimeMillis()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            this.addresses = addresses
        }
    }

    @Subscribe
    override fun onLoggedOutEvent(event: LoggedOutEvent) {
        userData = null
        addresses = null
        resetCacheTimestamps()
    }

    /**
     * Only the user timestamp is reset; addresses need no reset because a null list already reads
     * as stale.
     */
    private fun resetCacheTimestamps() {
        userRetrievedTimestamp = 0
    }
}
