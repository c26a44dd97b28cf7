package com.ixverix.android.sdk

import android.app.Application
import com.google.gson.JsonObject
import com.ixverix.android.sdk.SdkTestSupport.Outcome
import com.ixverix.android.sdk.cart.order.OrderManager
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.events.TokenRefreshEvent
import com.ixverix.android.sdk.oauth.OauthManager
import com.ixverix.android.sdk.util.ManagerCore
import com.ixverix.android.sdk.util.Utility
import com.squareup.otto.Subscribe
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A failed answer, handed to the WebCaller that a manager built, reaching the manager's caller. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebCallerErrorTest {

    @Before
    fun setUp() = SdkTestSupport.reset()

    /**
     * Lets OrderManager build its order call and keeps it unsent: a call made while the user token
     * is expiring waits in the refresh queue, and a refresh marked as running holds it there.
     */
    private fun orderCall(): Pair<WebCaller, Outcome> {
        OauthManager.setUserToken("usr")
        OauthManager.setRefreshExpiration(System.currentTimeMillis())
        Utility.setQuerying(true)
        val outcome = Outcome()
        OrderManager.retrieveOrderById("ord-9", null, outcome)
        val caller = Utility.getRefreshQueue()!!.single()
        Utility.setQuerying(false)
        Utility.setRefreshQueue(null)
        return caller to outcome
    }

    /** The server's answer, as Retrofit hands it to the WebCaller; nothing is sent. */
    private fun answer(caller: WebCaller, status: Int, body: String) {
        val call = Retrofit.Builder().baseUrl("http://unused.invalid/").addConverterFactory(GsonConverterFactory.create())
                .build().create(WebCaller.GetRequest::class.java).getJSONObj("v1/x", emptyMap())
        caller.ResponseHandler<JsonObject>().onResponse(call,
                retrofit2.Response.error(status, body.toResponseBody("application/json".toMediaType())))
    }

    @Test
    fun errorBodiesReachTheCallerAsWebErrorSets() {
        val (listed, listedOutcome) = orderCall()
        answer(listed, 404, """{"errors":[{"code":"order-not-found","message":"No order ord-9"},{"code":"second"}]}""")
        val errors = listedOutcome.error as WebErrorSet
        assertEquals("order-not-found", errors.primaryCode)
        assertEquals("No order ord-9", errors.primaryMessage)
        assertEquals(listOf("order-not-found", "second"), errors.errors.map { it.code })

        val (single, singleOutcome) = orderCall()
        answer(single, 409, """{"message":"The store is closed.","code":"store-closed"}""")
        assertEquals("store-closed", (singleOutcome.error as WebErrorSet).primaryCode)
        assertEquals("The store is closed.", (singleOutcome.error as WebErrorSet).primaryMessage)
    }

    @Test
    fun tokenCodesEndInRevocationOrARefresh() {
        val (revoked, revokedOutcome) = orderCall()
        answer(revoked, 401, """{"errors":[{"code":"unauthorized-error","message":"The token is not known."}]}""")
        assertTrue(revokedOutcome.error is TokenRevokedException)

        // An expired token starts a refresh that holds the call; with no refresh token to trade,
        // the refresh fails and the held call is cancelled as revoked.
        val refreshes = ArrayList<TokenRefreshEvent>()
        val listener = object {
            @Subscribe fun onRefresh(event: TokenRefreshEvent) { refreshes.add(event) }
        }
        ManagerCore.bus.register(listener)
        try {
            val (expired, expiredOutcome) = orderCall()
            OauthManager.setRefreshToken(null)
            answer(expired, 401, """{"errors":[{"code":"expired_token","message":"The token has expired."}]}""")
            SdkTestSupport.await("the held call") { expiredOutcome.done }
            assertTrue(refreshes.single().exception is TokenRevokedException)
            assertTrue(expiredOutcome.error is TokenRevokedException)
        } finally {
            ManagerCore.bus.unregister(listener)
        }
    }
}
