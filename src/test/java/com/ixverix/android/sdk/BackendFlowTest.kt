/*
 * Drives the SDK's managers against a local BackendServer that is started once per class on a free
 * port. Before each test, the SDK's shared state and the server's data are reset, the active order
 * is dropped and Utility.init is awaited, so each test starts with only a client token. Each
 * manager call goes through ok or call, which pump the main looper until the Response completes.
 * Results are then read from the managers' own fields rather than from the callback. Hooks under
 * __test/ change server state directly, for example by expiring tokens.
 */
package com.ixverix.android.sdk

import android.app.Application
import com.ixverix.android.sdk.SdkTestSupport.call
import com.ixverix.android.sdk.SdkTestSupport.ok
import com.ixverix.android.sdk.cart.menu.MenuManager
import com.ixverix.android.sdk.cart.order.AddItemData
import com.ixverix.android.sdk.cart.order.OrderManager
import com.ixverix.android.sdk.cart.order.PurchaseOrder
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.SDKInitCallbackInterface
import com.ixverix.android.sdk.oauth.LoginData
import com.ixverix.android.sdk.oauth.OauthManager
import com.ixverix.android.sdk.payment.PaymentManager
import com.ixverix.android.sdk.settings.AppSettingsManager
import com.ixverix.android.sdk.store.StoreManager
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager
import com.ixverix.android.sdk.util.Utility
import java.net.HttpURLConnection
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendServer

/** The SDK's managers, called as the screens call them, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendFlowTest {

    companion object {
        private const val APP_VERSION = "1.45.3"
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free port, and baseUrl reads the real one back from
            // the server.
            server = BackendServer.start(0)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private val baseUrl get() = "http://127.0.0.1:${server.port()}/"

    @Before
    fun setUp() {
        SdkTestSupport.reset()
        // Resetting the server data keeps counts fixed across tests: order history holds 2 orders
        // after a reset, and 3 once guestToOrderToLoyalty places its order.
        hook("__test/reset")
        // With no active order, the first addItemToActiveOrder creates a new order; a leftover
        // order would receive the items instead.
        OrderManager.activeOrder = null
        // Null means init has not reported yet. The wait ends on either outcome, so a failed init
        // fails the assertion below rather than timing out.
        var initDone: Boolean? = null
        Utility.init(baseUrl, "harbor-android", "harbor-android-secret", null, APP_VERSION, OauthManager, false,
                object : SDKInitCallbackInterface {
                    override fun initDone(success: Boolean) { initDone = success }
                })
        SdkTestSupport.await("SDK init") { initDone != null }
        assertEquals(true, initDone)
    }

    private fun hook(path: String) {
        val c = URL(baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        assertEquals(200, c.responseCode)
        c.disconnect()
    }

    private fun signIn() {
        ok("sign-in") { OauthManager.login(LoginData("Harbor123!", "demo@harborgrill.example"), it) }
    }

    @Test
    fun guestToOrderToLoyalty() {
        // Utility.init fetched the client token for this app version.
        assertEquals(APP_VERSION, OauthManager.accessTokenVersion)
        // With only a client token, order calls use the access token with a client prefix.
        assertEquals("client " + OauthManager.accessToken, OrderManager.availableToken)

        ok("app settings") { AppSettingsManager.retrieveAppSettings(it) }
        assertEquals(594, AppSettingsManager.appSettings!!.currentAppVersion)
        ok("merchant settings") { AppSettingsManager.retrieveMerchantSettings(null, true, it) }
        assertEquals("Harbor Grill", AppSettingsManager.merchantSettings!!.name)
        // The radius comes from the merchant options, so the merchant settings call has to come
        // first.
        val radius = AppSettingsManager.merchantOptions!!.searchRadiusInMiles

        // Near the Riverwalk store only it lies within the merchant's search radius (50 miles).
        ok("store search") { StoreManager.retrieveStoresNearLoc(29.4241, -98.4936, radius, it) }
        val store = StoreManager.storesNearLoc.single()
        assertEquals("103", store.storeId)
        StoreManager.setCurrentStore(store)

        ok("menu") { MenuManager.retrieveMenu(store, "TakeOut", null, it) }
        val menu = MenuManager.menu!!
        assertEquals("Classic Burger", menu.items!!["1001"]!!.displayName)

        signIn()
        assertTrue(OauthManager.isLoggedIn())
        ok("favourite stores") { StoreManager.retrieveFavStores(it) }
        assertEquals(listOf("101"), StoreManager.favStores.map { it.storeId })
        // The favourites were fetched just now, inside the five-minute window that
        // StoreManagerTest checks.
        assertFalse(StoreManager.isFavoriteStoresStale())

        ok("credit cards") { PaymentManager.retrieveCreditCards(it) }
        val card = PaymentManager.getCreditCards().single()
        assertEquals("Visa", card.cardType)
        ok("gift cards") { PaymentManager.retrieveGiftCards(it) }
        assertEquals(25.0, PaymentManager.getGiftCards().single().amount, 0.001)

        // Two burgers with bacon (8.99 + 1.50 each), then a lemonade (2.49).
        val burger = menu.items!!["1001"]!!.clone()
        burger.quantity = 2
        burger.modifiers = mutableListOf(menu.modifiers!!["mod-1001-bacon"]!!.clone())
        ok("create order") { OrderManager.addItemToActiveOrder(AddItemData(burger, store), "TakeOut", it) }
        // The first add created the order; its id is kept to show that the second add joins the
        // same order.
        val orderId = OrderManager.activeOrder!!.orderId!!
        ok("add item") { OrderManager.addItemToActiveOrder(AddItemData(menu.items!!["4002"]!!.clone(), store), "TakeOut", it) }
        val order = OrderManager.activeOrder!!
        assertEquals(orderId, order.orderId)
        assertEquals(listOf("1001", "4002"), order.items!!.map { it.itemId })
        // 2 × (8.99 + 1.50) = 20.98.
        assertEquals(20.98, order.items!![0].total, 0.001)
        // The required size the app left open was filled with its default.
        assertEquals(setOf("Bacon", "Single"), order.items!![0].modifiers!!.map { it.displayName }.toSet())
        // 20.98 + 2.49 = 23.47; 7 % of that is 1.6429, rounded to 1.64, which gives the total of
        // 25.11.
        assertEquals(23.47, order.subtotal, 0.001)
        assertEquals(1.64, order.tax, 0.001)   // 7 % at this store
        assertEquals(25.11, order.total, 0.001)

        val purchase = PurchaseOrder(card, "take-out")
        // The single payment checked below is expected to be 25.11, the order total.
        purchase.orderTotal = order.total + order.tip
        ok("submit") { OrderManager.purchaseActiveOrder(purchase, "TakeOut", null, null, false, it) }
        val placed = OrderManager.activeOrder!!
        assertEquals(orderId, placed.orderId)
        assertEquals("Submitted", placed.status)
        assertEquals(25.11, placed.payments!!.single().amount, 0.001)
        // These 234 points are what the loyalty balance gains at the end: 650 + 234 = 884.
        assertEquals(234.0, placed.loyaltyEngagementSummary!!.awards!!.single().pointsEarned, 0.001)

        ok("order history") { OrderManager.retrieveOrderHistory(it) }
        assertEquals(orderId, OrderManager.orderHistory!!.first().orderId)
        // The 2 orders a reset leaves, plus the one just placed, which is listed first.
        assertEquals(3, OrderManager.orderHistory!!.size)

        ok("loyalty") { UserLoyaltyManager.retrieveLoyalty(it) }
        assertEquals(650 + 234, UserLoyaltyManager.loyalty!!.pointBalance)
    }

    @Test
    fun wrongPasswordIsAWebErrorSet() {
        // The password differs from the one signIn uses; the cast fails the test if the error is
        // any other type.
        val outcome = call("sign-in") { OauthManager.login(LoginData("Harbor124!", "demo@harborgrill.example"), it) }
        val error = outcome.error as WebErrorSet
        assertEquals("invalid-credentials", error.primaryCode)
        assertFalse(OauthManager.isLoggedIn())
    }

    @Test
    fun unknownOrderIsAWebErrorSet() {
        // An unknown id is answered with an error body, which reaches the callback as a
        // WebErrorSet.
        val outcome = call("order") { OrderManager.retrieveOrderById("ord-404", null, it) }
        val error = outcome.error as WebErrorSet
        assertEquals("order-not-found", error.primaryCode)
        assertEquals("No order ord-404", error.primaryMessage)
    }

    @Test
    fun expiredUserTokenIsRefreshedAndTheCallReplayed() {
        signIn()
        val before = OauthManager.userToken
        // The hook expires the tokens on the server only. The SDK learns of this from the next
        // call's answer, refreshes the user token and replays the history call, which returns the
        // 2 orders a reset leaves.
        hook("__test/expire-tokens")
        ok("order history") { OrderManager.retrieveOrderHistory(it) }
        assertNotNull(OauthManager.userToken)
        assertNotEquals(before, OauthManager.userToken)
        assertEquals(2, OrderManager.orderHistory!!.size)
    }

    @Test
    fun expiredUserTokenIsRefreshedForTheRtdbToken() {
        signIn()
        hook("__test/expire-tokens")
        // The rtdb token request takes the same refresh path, and the user stays logged in
        // afterwards.
        ok("rtdb token") { OauthManager.retrieveRtdbToken(it) }
        assertTrue(OauthManager.rtdbToken!!.startsWith("rtdb."))
        assertTrue(OauthManager.isLoggedIn())
    }
}
