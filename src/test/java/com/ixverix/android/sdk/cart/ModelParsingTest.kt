/*
 * Parses literal server JSON with LoganSquare into Order and Menu. It checks what the mappers do
 * beyond copying fields: skipping unknown values, reading dates, renaming keys, nesting modifiers,
 * and flattening a menu's categories into maps filtered by platform.
 */
package com.ixverix.android.sdk.cart

import android.app.Application
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.SdkTestSupport
import com.ixverix.android.sdk.cart.menu.Menu
import com.ixverix.android.sdk.cart.order.Order
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Server JSON read through the LoganSquare mappers, as the managers read it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModelParsingTest {

    @Before
    fun setUp() = SdkTestSupport.reset()

    @Test
    fun orderReadsTotalsDatesAndNestedItems() {
        // The unknown object comes before total and holds a total key of its own. Skipping that
        // whole object is what keeps the top-level total at 25.11 rather than 99.
        val order = LoganSquare.parse("""
            {"orderId":"ord-7","status":"Submitted","subtotal":23.47,"tax":1.64,
             "unknown":{"nested":[{"total":99}]},
             "total":25.11,"pickupDate":"2026-03-01T17:30:00",
             "store":{"storeId":"103","displayName":"Riverwalk"},
             "orderItems":[{"menuItemId":"1001","displayName":"Classic Burger","quantity":2,"priceTotal":20.98,
               "modifiers":[{"menuItemId":"9010","displayName":"Cheese","priceTotal":1.0,
                 "modifiers":[{"menuItemId":"9012","displayName":"Aged Cheddar","priceTotal":0.25}]}]}],
             "payments":[{"amount":25.11,"paymentType":"SavedCreditCard","receiptToken":"r1"}],
             "loyaltyEngagementSummary":{"awards":[{"pointsEarned":234}],
               "unlockedRewards":[{"conversionThresholdPublicId":null,"cost":500}]}}
        """, Order::class.java)

        assertEquals("ord-7", order.orderId)
        assertEquals(25.11, order.total, 0.0)   // read after the unknown object was skipped
        assertEquals(1.64, order.tax, 0.0)
        // clear() zeroes the milliseconds, so the expected Date matches exactly; the pickup time
        // has no zone and is read as UTC.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        utc.clear()
        utc.set(2026, Calendar.MARCH, 1, 17, 30, 0)
        assertEquals(utc.time, order.pickupDate)
        assertEquals("103", order.store!!.storeId)

        // The orderItems key becomes items, and priceTotal becomes total.
        val item = order.items!!.single()
        assertEquals(2, item.quantity)
        assertEquals(20.98, item.total, 0.0)
        // Modifiers nest: Cheese carries its own modifier list, which is read at the second level.
        val cheese = item.modifiers!!.single()
        assertEquals("Cheese", cheese.displayName)
        assertEquals("Aged Cheddar", cheese.modifiers!!.single().displayName)
        assertEquals(25.11, order.payments!!.single().amount, 0.0)
        assertEquals(234.0, order.loyaltyEngagementSummary!!.awards!!.single().pointsEarned, 0.0)
        // a reward with no threshold id keeps the empty id rather than failing the whole order
        assertEquals("", order.loyaltyEngagementSummary!!.unlockedRewards!!.single().conversionThresholdPublicId)
    }

    @Test
    fun menuFlattensCategoriesItemsAndModifiersForThisPlatform() {
        // Item 1009 and the only item of category 9 list Web as their sole platform; 1001 lists no
        // platforms, and 4001 lists Mobile among others.
        val menu = LoganSquare.parse("""
            {"menuId":1,"categories":[
              {"categoryId":"1","displayName":"Burgers","menuItems":[
                {"menuItemId":"1001","displayName":"Classic Burger","price":8.99,"modifierGroups":[
                  {"modifierGroupId":"g-top","displayName":"Toppings","modifiers":[
                    {"modifierId":"mod-cheese","menuItemId":"9010","displayName":"Cheese","price":0.75,"modifierGroups":[
                      {"modifierGroupId":"g-cheese","displayName":"Cheese type","modifiers":[
                        {"modifierId":"mod-american","menuItemId":"9011","displayName":"American"}]}]}]}]},
                {"menuItemId":"1009","displayName":"Web Burger","platformTypes":["Web"]}]},
              {"categoryId":"9","displayName":"Web only","menuItems":[
                {"menuItemId":"9009","displayName":"Web Shake","platformTypes":["Web"]}]},
              {"categoryId":"4","displayName":"Drinks","menuItems":[
                {"menuItemId":"4001","displayName":"Fountain Soda","price":1.99,"platformTypes":["Mobile","Web"]}]}]}
        """, Menu::class.java)

        // Category 9, whose only item is Web-only, is absent, and so is item 1009. The key lists
        // keep the order of the JSON.
        assertEquals(listOf("1", "4"), menu.categories!!.keys.toList())
        assertEquals(listOf("1001", "4001"), menu.items!!.keys.toList())
        // The category id string "1" is stored on the item as a number.
        assertEquals(1, menu.items!!["1001"]!!.categoryId)
        // Groups nested under a modifier are flattened into the same map, after the group that
        // contains that modifier.
        assertEquals(listOf("g-top", "g-cheese"), menu.modifierGroups!!.keys.toList())
        // The modifier inside Cheese's group points back to Cheese by its modifierId.
        assertEquals("mod-cheese", menu.modifiers!!["mod-american"]!!.parentModifierId)
        // An item lists only its direct groups, not those nested under its modifiers.
        assertEquals(listOf("g-top"), menu.items!!["1001"]!!.modifierGroupIds)
    }
}
