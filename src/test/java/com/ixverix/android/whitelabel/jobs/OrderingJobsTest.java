package com.ixverix.android.whitelabel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.activities.CAFDeliveryAddressListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFFavoriteOrdersListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.activities.CheckoutActivity;
import com.ixverix.android.cardfreecomponents.activities.MenuItemActivity;
import com.ixverix.android.cardfreecomponents.activities.MenuPortionsCombosActivity;
import com.ixverix.android.cardfreecomponents.activities.ReceiptActivity;
import com.ixverix.android.cardfreecomponents.activities.StoreDetailsActivity;
import com.ixverix.android.cardfreecomponents.activities.UpsellModalActivity;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.store.FavoriteStore;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/**
 * J2 home tab, J3 find a store, J4 browse the menu, J5 customise an item and add it to the order: driven from
 * HomeActivity as a person would, against the backend replacement.
 */
public class OrderingJobsTest extends DrivenAppTest {

    /** A fresh device: the SDK's order caches (kept by the process across tests) start empty, as after a sign-out. */
    @Before public void freshOrders() { OrderManager.INSTANCE.onLoggedOutEvent(new LoggedOutEvent()); }

    // ---- the jobs ----

    /** J2: a guest's home tab: the rewards card and the order button, whose order-type sheet leads to the menu. */
    @Test
    public void homeTabLeadsToTheMenu() throws Exception {
        start();
        assertShows("Join Harbor Rewards");
        tap("mainOrderCTA");
        assertShows("How would you like your order?");
        tapText("Pickup");
        assertTop(CAFMenuActivity.class);
        assertShows("Select a location");
        assertShows("Classic Burger");
    }

    /**
     * J2: a signed-in user's home tab: the favourites it counts open from it; an order under way shows as the bag
     * (count and total) in place of the order button, and the bag leads on to checkout; once placed, the order shows
     * as the pickup banner.
     */
    @Test
    public void homeTabShowsFavouritesAndTheActiveOrder() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Home");
        tapText("View All (1)");
        assertTop(CAFFavoriteOrdersListActivity.class);
        assertShows("Usual lunch");
        back();
        addToOrder("Downtown", "Drinks", "Lemonade");
        back();
        if (dialog() != null) back();
        tapText("Home");
        assertFalse(view("mainOrderCTA").isShown());
        assertFalse(view("orderAheadContainer").isShown());
        assertEquals("1", String.valueOf(((TextView) view("checkoutQuantity")).getText()));
        assertShows("$2.49");
        tap("checkout");
        assertTop(UpsellModalActivity.class);
        tap("mainButton");
        assertTop(CheckoutActivity.class);
        tap("orderButton");
        tap("submit");                              // the saved Visa
        if (dialog() != null) tapText("Continue");  // a closed store asks to confirm the later pickup time
        assertTop(ReceiptActivity.class);
        back();
        assertTop(HomeActivity.class);
        assertTrue(view("orderAheadContainer").isShown());
        assertShows("Ready for Pickup");
        assertTrue(view("mainOrderCTA").isShown());
    }

    /** J3: the Locations tab lists the stores near the phone; a store's details; ordering there opens its menu. */
    @Test
    public void findAStoreAndOrderThere() throws Exception {
        start();
        tapText("Locations");
        assertShows("Order from this store?");     // the phone stands 0.1 mi from Downtown
        back();
        assertShows("2 Stores Nearby");
        assertShows("6.1 mi");
        type("searchInput", "100 Alamo Plaza, San Antonio, TX 78205");
        ((TextView) view("inputEditText")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertNotNull(screen(), findText(view("storeList"), "Riverwalk"));
        type("searchInput", "8100 N Lamar Blvd, Austin, TX 78753");
        ((TextView) view("inputEditText")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        tapIn("storeList", "North Lamar", "infoButton");
        assertTop(StoreDetailsActivity.class);
        assertShows("8100 N Lamar Blvd\nAustin, TX 78753");
        assertShows("(512) 555-0102");
        assertNotNull(screen(), findText(view("mondayHours"), "10:00AM - 9:00PM"));
        assertNotNull(screen(), findText(view("sundayHours"), "Closed"));
        tap("startOrderButton");
        tapText("Pickup");
        assertTop(CAFMenuActivity.class);
        assertEquals("102", StoreManager.INSTANCE.getCurrentStore().getStoreId());
        assertShows("8100 N Lamar Blvd Austin TX 78753");
    }

    /** J3: near a store, the Locations tab offers to order there; its order types show, and Pickup opens the menu. */
    @Test
    public void orderFromTheNearStorePrompt() throws Exception {
        start();
        tapText("Locations");
        assertShows("Order from this store?");     // the phone stands 0.1 mi from Downtown
        assertTrue(screen(), view("pickup").isShown());
        assertTrue(screen(), view("dineIn").isShown());
        tap("pickup");
        assertTop(CAFMenuActivity.class);
        assertEquals("101", StoreManager.INSTANCE.getCurrentStore().getStoreId());
        assertEquals(OrderData.PICKUP_TYPE.TAKE_OUT, CAFApplication.getInstance().getOrderData().getPickupType());
    }

    /** J3: More > Favorite Store: choosing a store from the list adds it to the account's favourites. */
    @Test
    public void chooseAFavouriteStore() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("More");
        tap("favStore");
        if (dialog() != null) back();
        tapIn("storeList", "North Lamar", "listStartOrderButton");
        assertEquals("favStoreDesc", "North Lamar", String.valueOf(((TextView) view("favStoreDesc")).getText()));
        call(r -> StoreManager.INSTANCE.retrieveFavStores(r));
        List<String> ids = new ArrayList<>();
        for (FavoriteStore f : StoreManager.INSTANCE.getFavStores()) ids.add(f.getStoreId());
        assertTrue(ids.toString(), ids.contains("101") && ids.contains("102"));
    }

    /**
     * J4: the chosen store's menu by category with prices; a quick-add item goes straight into the order; the order
     * type changes from the menu's header, and once confirmed the order starts anew.
     */
    @Test
    public void browseTheMenuAndChangeTheOrderType() throws Exception {
        start();
        openMenu("Downtown");
        assertShows("200 Congress Ave Austin TX 78701");
        assertShows("$8.99");
        tapText("Drinks");
        assertShows("Lemonade");
        assertShows("$2.49");
        assertShows("$5.50");
        tapIn("itemsList", "Lemonade", "addItemButton");    // quick add, with the item's default choices
        assertEquals("1", String.valueOf(((TextView) view("checkoutQuantity")).getText()));
        assertEquals("Lemonade", ((MenuItem) OrderManager.INSTANCE.getActiveOrder().getItems().get(0)).getDisplayName());
        tap("pickupOptionContainer");
        assertShows("Shipping");
        tapText("Dine In");
        tapText("Continue");                        // another order type starts the order anew
        assertEquals(OrderData.PICKUP_TYPE.DINE_IN, CAFApplication.getInstance().getOrderData().getPickupType());
        assertNull(OrderManager.INSTANCE.getActiveOrder());
        assertFalse(view("checkout").isShown());
    }

    /** J4: changing a started order to Shipping, once confirmed, asks where to ship it: the saved addresses. */
    @Test
    public void changeAStartedOrderToShipping() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        openMenu("Downtown");
        tapText("Drinks");
        tapIn("itemsList", "Lemonade", "addItemButton");
        tap("pickupOptionContainer");
        tapText("Shipping");
        tapText("Continue");
        assertEquals(OrderData.PICKUP_TYPE.SHIPPING, CAFApplication.getInstance().getOrderData().getPickupType());
        assertTop(CAFDeliveryAddressListActivity.class);
        assertShows("401 W 2nd St");
    }

    /** J4: a search narrows the favourites too: of two favourite items, searching the second shows it there. */
    @Test
    public void searchTheMenuWithFavourites() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        openMenu("Downtown");
        tapText("Classic Burger");
        tap("nameContainerSecondary");              // the heart
        back();
        tapText("Drinks");
        tapText("Lemonade");
        tap("nameContainerSecondary");
        back();
        assertTop(CAFMenuActivity.class);
        tap("searchIcon");
        type("searchText", "Lemonade");
        View row = view("itemsList").findViewById(R.id.favorite);     // only a favourite's row has the heart
        assertNotNull(screen(), row);
        while (row.findViewById(R.id.text) == null) row = (View) row.getParent();
        assertEquals("Lemonade", String.valueOf(((TextView) row.findViewById(R.id.text)).getText()));
    }

    /**
     * J5's rules: a pizza by halves needs both halves chosen (the group is marked until then), and a combo whose
     * side was removed marks the side's group; neither reaches the order until mended.
     */
    @Test
    public void anItemBreakingItsRulesStaysOffTheOrder() throws Exception {
        start();
        openMenu("Downtown");
        tapText("Pizza");
        tapText("Build Your Pizza");
        tapText("Half");
        tapText("Left half");
        assertTop(MenuPortionsCombosActivity.class);
        tapText("Pepperoni");
        tap("submit");
        assertShows("Add to Order $12.75");
        tap("submit");
        assertTop(MenuItemActivity.class);
        assertEquals(top().getColor(R.color.error), ((TextView) view("groupName")).getCurrentTextColor());
        tapText("Right half");
        tapText("Mushrooms");
        tap("submit");
        tap("submit");
        assertTop(CAFMenuActivity.class);
        assertEquals(13.25, ((MenuItem) OrderManager.INSTANCE.getActiveOrder().getItems().get(0)).getPricePerUnit(), 0.001);

        tapText("Combos");
        tapText("Burger Combo");
        tapText("Fries");
        tap("deleteButton");
        tap("submit");
        assertTop(MenuItemActivity.class);
        assertTrue(view("errorBackground").isShown());
    }

    /** J5: size and toppings priced on the button; the line the backend keeps carries them and their price. */
    @Test
    public void customiseAnItemAndAddItToTheOrder() throws Exception {
        start();
        openMenu("Downtown");
        tapText("Burgers");
        tapText("Classic Burger");
        assertTop(MenuItemActivity.class);
        assertShows("Add to Order $8.99");
        tapText("Double");
        tapText("Bacon");
        assertShows("Add to Order $13.49");
        tap("plus");
        assertShows("Add to Order $26.98");
        tap("submit");
        assertTop(CAFMenuActivity.class);
        assertShows("$26.98");                      // the order's total under the bag
        MenuItem line = (MenuItem) OrderManager.INSTANCE.getActiveOrder().getItems().get(0);
        assertEquals(2, line.getQuantity());
        assertEquals(13.49, line.getPricePerUnit(), 0.001);
        List<String> mods = new ArrayList<>();
        for (Object m : line.getModifiers()) mods.add(((Modifier) m).getDisplayName());
        assertEquals("[Double, Bacon]", mods.toString());
        // upsell: the bag offers sides before checkout
        tap("checkout");
        assertTop(UpsellModalActivity.class);
        assertShows("Add a side?");
        tapIn("itemsList", "Fries", "addItem");
        assertEquals(2, OrderManager.INSTANCE.getActiveOrder().getItems().size());
    }

    /** J5: a combo's side customised on its own screen (a modifier's modifiers), priced into the item and the line. */
    @Test
    public void customiseACombo() throws Exception {
        start();
        openMenu("Downtown");
        tapText("Combos");
        tapText("Burger Combo");
        assertShows("Add to Order $11.99");
        tapText("Fries");
        assertTop(MenuPortionsCombosActivity.class);
        tapText("Large");
        tap("submit");
        assertTop(MenuItemActivity.class);
        assertShows("Large");
        assertShows("Add to Order $12.99");
        tapText("Lemonade");
        assertShows("Add to Order $13.49");
        tap("submit");
        assertTop(CAFMenuActivity.class);
        MenuItem line = (MenuItem) OrderManager.INSTANCE.getActiveOrder().getItems().get(0);
        assertEquals(13.49, line.getPricePerUnit(), 0.001);
        List<String> mods = new ArrayList<>();
        for (Object m : line.getModifiers()) {
            mods.add(((Modifier) m).getDisplayName());
            if (((Modifier) m).getModifiers() != null) for (Object c : ((Modifier) m).getModifiers()) mods.add("  " + ((Modifier) c).getDisplayName());
        }
        assertTrue(mods.toString(), mods.contains("  Large") && mods.contains("Lemonade"));
    }
}
