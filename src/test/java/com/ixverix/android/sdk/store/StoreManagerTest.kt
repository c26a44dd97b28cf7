/*
 * Checks when StoreManager treats its favourite stores as stale, by setting the last-fetch time
 * directly instead of fetching.
 */
package com.ixverix.android.sdk.store

import android.app.Application
import com.ixverix.android.sdk.SdkTestSupport
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.util.ManagerCore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreManagerTest {

    @Before
    fun setUp() = SdkTestSupport.reset()

    /** Sets when the favourites were last fetched (a fetch sets it to now; BackendFlowTest makes one). */
    private fun fetchedMillisAgo(ago: Long) {
        // The field is private and static, hence the reflection and the null receiver passed to
        // setLong.
        val field = StoreManager::class.java.getDeclaredField("favStoresRetrievedTimestamp")
        field.isAccessible = true
        field.setLong(null, System.currentTimeMillis() - ago)
    }

    @Test
    fun favoriteStoresGoStaleAfterFiveMinutesAndOnLogout() {
        // A fetch 4 min 50 s ago is still fresh; one 5 min 1 s ago is stale.
        fetchedMillisAgo(5 * 60_000 - 10_000)
        assertFalse(StoreManager.isFavoriteStoresStale())
        fetchedMillisAgo(5 * 60_000 + 1_000)
        assertTrue(StoreManager.isFavoriteStoresStale())

        fetchedMillisAgo(0)
        // A logout posted on the bus marks the favourites stale even though they were just
        // fetched.
        ManagerCore.bus.post(LoggedOutEvent())
        assertTrue(StoreManager.isFavoriteStoresStale())
    }
}
