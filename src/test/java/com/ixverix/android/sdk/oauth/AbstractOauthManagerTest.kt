/*
 * Checks the expiry window of isRefreshTokenExpiredOrExpiring with a user token set. No recorded
 * expiry counts as not expiring, an expiry 120 s away still does not count, and one 30 s away
 * does, so the cut-off lies between the two.
 */
package com.ixverix.android.sdk.oauth

import android.app.Application
import com.ixverix.android.sdk.SdkTestSupport
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbstractOauthManagerTest {

    @Before
    fun setUp() = SdkTestSupport.reset()

    @Test
    fun userTokenCountsAsExpiringWithinAMinuteOfItsExpiry() {
        OauthManager.setUserToken("usr")
        assertFalse(OauthManager.isRefreshTokenExpiredOrExpiring())   // no known expiry
        val now = System.currentTimeMillis()
        OauthManager.setRefreshExpiration(now + 120_000)
        assertFalse(OauthManager.isRefreshTokenExpiredOrExpiring())
        OauthManager.setRefreshExpiration(now + 30_000)
        assertTrue(OauthManager.isRefreshTokenExpiredOrExpiring())
    }
}
