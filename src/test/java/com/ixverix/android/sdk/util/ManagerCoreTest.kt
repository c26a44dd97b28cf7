/*
 * Checks which token OrderManager sends for each combination of tokens that are set, and the
 * prefix each one gets.
 */
package com.ixverix.android.sdk.util

import android.app.Application
import com.ixverix.android.sdk.SdkTestSupport
import com.ixverix.android.sdk.cart.order.OrderManager
import com.ixverix.android.sdk.oauth.OauthManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManagerCoreTest {

    @Before
    fun setUp() = SdkTestSupport.reset()

    @Test
    fun availableTokenPrefersUserThenOneTimeThenMerchantThenClient() {
        OauthManager.setAccessToken("acc", "1")
        assertEquals("client acc", OrderManager.availableToken)
        OauthManager.setMerchantToken("mer")
        // A merchant token replaces the access token but keeps the client prefix.
        assertEquals("client mer", OrderManager.availableToken)

        // A one-time token is returned on the next read only; the read after it falls back to the
        // merchant token.
        OrderManager.overrideToken("one-time")
        assertEquals("one-time", OrderManager.availableToken)
        assertEquals("client mer", OrderManager.availableToken)

        // A user token wins, and the pending one-time token is dropped with it.
        OrderManager.overrideToken("one-time")
        OauthManager.setUserToken("usr")
        // A user token takes the bearer prefix.
        assertEquals("bearer usr", OrderManager.availableToken)
        OauthManager.setUserToken(null)
        assertEquals("client mer", OrderManager.availableToken)
    }
}
