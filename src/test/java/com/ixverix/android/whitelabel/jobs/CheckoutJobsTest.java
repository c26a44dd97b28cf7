package com.ixverix.android.whitelabel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixverix.android.cardfreecomponents.activities.CAFFavoriteOrdersListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.activities.CheckoutActivity;
import com.ixverix.android.cardfreecomponents.activities.CreateGroupOrderActivity;
import com.ixverix.android.cardfreecomponents.activities.GroupOrderCheckoutActivity;
import com.ixverix.android.cardfreecomponents.activities.GroupOrderInviteActivity;
import com.ixverix.android.cardfreecomponents.activities.PaymentSelectActivity;
import com.ixverix.android.cardfreecomponents.activities.ReceiptActivity;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.order.GroupMember;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.whitelabel.AppTestSupport;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/**
 * J6 check out, J15 order history, J16 favourite orders, J18 group orders: driven from HomeActivity as a person would,
 * against the backend replacement.
 */
public class CheckoutJobsTest extends DrivenAppTest {

    /** A fresh device: the SDK's order caches (kept by the process across tests) start empty, as after a sign-out. */
    @Before public void freshOrders() {
        OrderManager.INSTANCE.onLoggedOutEvent(new LoggedOutEvent());
        MenuManager.INSTANCE.onLoggedOutEvent(new LoggedOutEvent());
    }

    /**
     * J6: the favourite order back in the cart, checkout with a 20 % tip and the $3 offer, the saved Visa, Place Order:
     * the receipt shows the paid order, and the account's history holds it.
     */
    @Test
    public void checkOut() throws Exception {
        reorderTheFavouriteOrder();
        tap("checkout");
        assertTop(CheckoutActivity.class);
        assertShows("Downtown");
        assertShows("$15.97");                           // 10.49 + 3.49 + 1.99
        assertShows("$1.32");                            // 8.25 % tax
        assertShows("$17.29");
        tap("tipMid");                                   // 20 % of the subtotal
        assertShows("$3.19");
        assertShows("$20.48");
        tapIn("offersList", "$3 off your next order", "redeem");
        assertShows("-$3.00");
        assertShows("$1.07");                            // tax on 12.97
        assertShows("$17.23");
        tap("orderButton");
        assertTop(PaymentSelectActivity.class);
        assertShows("**** 1111");                        // the saved default Visa is chosen
        assertShows("$17.23");
        tap("submit");
        if (dialog() != null) tapText("Continue");     // while the store is closed, ASAP is hours away: confirm it
        assertTop(ReceiptActivity.class);
        assertShows("$17.23");
        call(r -> OrderManager.INSTANCE.retrieveOrderHistory(10, r));
        assertEquals(3, OrderManager.INSTANCE.getOrderHistory().size());
        Order placed = OrderManager.INSTANCE.getOrderHistory().get(0);
        assertEquals(3.19, placed.getTip(), 0.001);
        assertEquals(3.0, placed.getDiscount(), 0.001);
        assertEquals(14.04, placed.getTotal(), 0.001);
        assertEquals(3, placed.getItems().size());
    }

    /** J6/J10: a guest pays with a card typed into the app's card form at checkout, and gets the receipt. */
    @Test
    public void guestPaysWithANewCard() throws Exception {
        start();
        addToOrder("Downtown", "Drinks", "Lemonade");
        tap("checkout");
        tap("mainButton");                               // no side
        tap("orderButton");
        assertTop(PaymentSelectActivity.class);
        type("pickupName", "Sam Guest");
        type("pickupEmail", "sam@example.com");
        type("pickupPhone", "5125550100");
        type("name", "Sam Guest");
        type("cardNumber", "4111111111111111");
        type("expiration", "10/31");
        type("cvv", "123");
        type("zip", "78701");
        tapText("Place Order");
        if (dialog() != null) tapText("Continue");     // while the store is closed, ASAP is hours away: confirm it
        assertTop(ReceiptActivity.class);
        assertShows("$2.70");                            // 2.49 + 8.25 % tax
        assertShows("**** 1111");
    }

    /** J15: More > Order History lists the past orders; a row opens its receipt; Reorder puts its items in the cart. */
    @Test
    public void orderHistory() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Order History");
        assertShows("Order #100");
        assertShows("Order #101");
        assertShows("$19.29");                           // 15.97 + 1.32 tax + 2.00 tip
        tapText("Order #100");
        assertTop(ReceiptActivity.class);
        assertShows("Classic Burger");
        assertShows("Single, Bacon");
        assertShows("**** 1111");
        tap("orderHistoryReOrderNoFave");
        assertTop(CAFMenuActivity.class);
        later(500);
        assertShows("Order added to your bag.");
        assertEquals(3, OrderManager.INSTANCE.getActiveOrder().getItems().size());
        assertShows("$15.97");
    }

    /** J15/J16: a reorder while the cart holds items adds the order's items to that cart. */
    @Test
    public void reorderAddsToTheCart() throws Exception {
        reorderTheFavouriteOrder();
        String cart = OrderManager.INSTANCE.getActiveOrder().getOrderId();
        back();
        assertTop(CAFFavoriteOrdersListActivity.class);
        tap("favoriteOrderReorder");
        assertTop(CAFMenuActivity.class);
        assertEquals(cart, OrderManager.INSTANCE.getActiveOrder().getOrderId());
        assertEquals(6, OrderManager.INSTANCE.getActiveOrder().getItems().size());
        assertShows("$31.94");
    }

    /** J16: More > Favorites lists the favourite order; rename it (turning the phone closes the dialog), then remove it. */
    @Test
    public void favoriteOrders() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Favorites");
        assertTop(CAFFavoriteOrdersListActivity.class);
        assertShows("Usual lunch");
        assertShows("3 items");
        tap("favoriteOrderEdit");
        assertShows("Rename favorite");
        rotate();                                        // the turned screen closes the dialog, whose order it lost
        assertShows("Usual lunch");
        tap("favoriteOrderEdit");
        type("nicknameInput", "Friday lunch");
        tap("saveButton");
        assertShows("Friday lunch");
        assertEquals(1, OrderManager.INSTANCE.getFavoriteOrders().size());
        tap("favoriteOrderDelete");
        assertShows("Remove Favorite?");
        tap("positiveButton");
        assertShows("You have no favorites yet.");
        call(r -> OrderManager.INSTANCE.retrieveFavoriteOrders(r));
        assertEquals(0, OrderManager.INSTANCE.getFavoriteOrders().size());
    }

    /**
     * J18: from the menu's group icon the host starts a group order, a guest joins through its link, and the host
     * locks it and goes on to checkout.
     */
    @Test
    public void groupOrder() throws Exception {
        reorderTheFavouriteOrder();
        tap("icon");                                     // the menu header's group order icon
        assertTop(CreateGroupOrderActivity.class);
        assertShows("Dana");
        tap("createOrder");
        assertTop(GroupOrderInviteActivity.class);
        String token = OrderManager.INSTANCE.getActiveOrder().getGroupOrder().getToken();
        assertShows("https://order.harborgrill.example/harborgrill/group/" + token);
        assertEquals(200, AppTestSupport.call("POST", "__test/group/" + token + "/join", null, "{\"displayName\": \"Sam\"}"));   // a guest opens the link
        tap("browse");
        assertTop(CAFMenuActivity.class);
        tap("checkout");
        assertTop(GroupOrderCheckoutActivity.class);
        assertShows("Host");
        assertShows("$15.97");
        List<String> members = new ArrayList<>();
        for (GroupMember m : OrderManager.INSTANCE.getActiveOrder().getGroupOrder().getMembers()) members.add(m.getDisplayName());
        assertEquals(List.of("Dana", "Sam"), members);
        tap("submit");
        tapText("Lock Order");
        assertTop(CheckoutActivity.class);
        assertShows("$17.29");
        call(r -> OrderManager.INSTANCE.retrieveActiveOrder(null, r));
        assertTrue(OrderManager.INSTANCE.getActiveOrder().getGroupOrder().getLocked());
    }

    /** J16: an item favourited on its menu screen is listed under Favorites with its choices; its heart removes it. */
    @Test
    public void favoriteItems() throws Exception {
        reorderTheFavouriteOrder();
        tapText("Classic Burger");
        tap("nameContainerSecondary");                   // the heart
        back();
        back();
        assertTop(CAFFavoriteOrdersListActivity.class);
        assertShows("Classic Burger");
        assertEquals(1, MenuManager.INSTANCE.getFavoriteItems().size());
        tap("favorite");                                 // its heart: the row stays, to favourite it again
        call(r -> MenuManager.INSTANCE.retrieveFavoriteItems(null, r));
        assertEquals(0, MenuManager.INSTANCE.getFavoriteItems().size());
    }

    /** J18: the invite screen's Cancel group order, confirmed, deletes the group order and empties the cart. */
    @Test
    public void cancelGroupOrder() throws Exception {
        reorderTheFavouriteOrder();
        tap("icon");
        tap("createOrder");
        assertTop(GroupOrderInviteActivity.class);
        String token = OrderManager.INSTANCE.getActiveOrder().getGroupOrder().getToken();
        tap("cancel");
        assertShows("Cancel Group Order?");
        tap("positiveButton");
        assertTop(CAFMenuActivity.class);
        assertEquals(null, OrderManager.INSTANCE.getActiveOrder());
        assertEquals(404, AppTestSupport.call("POST", "__test/group/" + token + "/join", null, "{\"displayName\": \"Sam\"}"));   // the link is dead
    }

    /** The signed-in demo account's favourite order back in the cart, from More > Favorites, on its store's menu. */
    private void reorderTheFavouriteOrder() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Favorites");
        tap("favoriteOrderReorder");
        assertTop(CAFMenuActivity.class);
        tap("checkbox");                                 // the menu's age notice
        tapText("Continue");
    }
}
