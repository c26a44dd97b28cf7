package com.ixverix.android.cardfreecomponents.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.util.OrderUtil.ADD_ITEM_RESULT;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.util.Utility;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The per-item limit that the item screen and quick add check against the order being built. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderUtilTest {

    @Before
    public void setUp() throws Exception {
        Utility.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // The active order as the order calls answer it: two lines of the burger (2 + 1) and a drink.
        OrderManager.INSTANCE.setActiveOrder(LoganSquare.parse("{\"orderId\": \"o-1\", \"orderItems\": ["
                + "{\"menuItemId\": \"1001\", \"quantity\": 2}, {\"menuItemId\": \"4001\", \"quantity\": 4},"
                + "{\"menuItemId\": \"1001\", \"quantity\": 1}]}", Order.class));
    }

    @After
    public void tearDown() {
        OrderManager.INSTANCE.setActiveOrder(null);
    }

    private static MenuItem item(String id, int maxAllowed, int quantity) throws Exception {
        return LoganSquare.parse("{\"menuItemId\": \"" + id + "\", \"maxAllowed\": " + maxAllowed
                + ", \"quantity\": " + quantity + "}", MenuItem.class);
    }

    @Test
    public void theLimitCountsWhatTheOrderAlreadyHoldsOfTheSameItem() throws Exception {
        // Max 5 with 3 burgers in the order: 2 more may be added, 3 may not.
        assertEquals(2, OrderUtil.getMaxItemAllowed(item("1001", 5, 1), false));
        assertEquals(ADD_ITEM_RESULT.SUCCESS, OrderUtil.canAddItemToCart(item("1001", 5, 2)));
        assertEquals(ADD_ITEM_RESULT.FAILURE_ITEM_MAX, OrderUtil.canAddItemToCart(item("1001", 5, 3)));
        // Editing a line of 2 gives its own quantity back: 5 - 3 + 2.
        assertEquals(4, OrderUtil.getMaxItemAllowed(item("1001", 5, 2), true));
        // Already over the limit: none left, never a negative count.
        assertEquals(0, OrderUtil.getMaxItemAllowed(item("1001", 2, 1), false));
        // -1 is no limit; another item's lines don't count; without an order the whole limit is left.
        assertEquals(ADD_ITEM_RESULT.SUCCESS, OrderUtil.canAddItemToCart(item("1001", -1, 99)));
        assertEquals(5, OrderUtil.getMaxItemAllowed(item("3001", 5, 1), false));
        OrderManager.INSTANCE.setActiveOrder(null);
        assertEquals(5, OrderUtil.getMaxItemAllowed(item("1001", 5, 1), false));
    }
}
