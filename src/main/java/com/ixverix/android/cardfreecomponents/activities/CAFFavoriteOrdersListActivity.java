/*
 * Shows the user's saved favorite orders and favorite items in two lists, and lets the user
 * reorder, edit, delete, add to cart or unfavorite each entry. When the activity is created it
 * refreshes both lists through OrderManager and MenuManager if their caches are stale, and
 * onResume redraws both from the cached copies. The two adapters call back into the activity's
 * helpers, which call the managers asynchronously through Response callbacks and report failures
 * as posted ErrorEvents. If an action needs a menu or store that isn't loaded, the favorite is
 * parked in pendingItem and a store picker is started for a result; onActivityResult then loads
 * the menu and finishes the action chosen by the request code. Reordering a whole order first
 * gathers two delivery estimates when the order has delivery data, then hands the order to
 * CAFReorderRouter, whose outcome comes back through the AddItemsTaskInterface methods.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.FavoriteOrdersListActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.FavoriteOrderDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteItemsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteOrdersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.AddItemsTaskInterface;
import com.ixverix.android.cardfreecomponents.util.CAFReorderRouter;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.FavoriteItem;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.order.DeliveryData;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Address;
import com.google.gson.JsonObject;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements AddItemsTaskInterface so it can be passed to CAFReorderRouter in proceedOrder;
 * onPreExecute, onPostExecute and onError below are the hooks that receive the reorder's progress
 * and outcome.
 */
public class CAFFavoriteOrdersListActivity extends CAFActivity implements AddItemsTaskInterface {

    /**
     * Request codes for startActivityForResult. The three store-selection codes share one branch
     * in onActivityResult and differ only in what happens to pendingItem once the menu loads: edit
     * it, add it to the cart, or re-save it as a favorite.
     */
    private static final int SELECT_STORE_ORDER_REQUEST = 4097;
    private static final int ADD_ITEM_REQUEST = 4098;
    private static final int SELECT_STORE_VIEW_REQUEST = 4099;
    private static final int SELECT_STORE_FAVORITE_ITEM_REQUEST = 4100;
    /**
     * Set in create and read by every show method and adapter lookup, so none of them may run
     * before create has inflated the layout.
     */
    private FavoriteOrdersListActivityBinding binding;

    /**
     * Favorite item waiting for the user to pick a store. Each store-picker launch sets it, and
     * onActivityResult reads it after the new menu arrives; it is never cleared, so a later result
     * reuses the last value.
     */
    private FavoriteItem pendingItem;
    /**
     * Keeps a reference to the most recent reorder router after startReorder has been called on
     * it.
     */
    private CAFReorderRouter pendingReorder;

    @Override
    public void create(Bundle bundle) {
        // The binding must be created before the fetches below, because their callbacks write into
        // the bound lists.
        binding = FavoriteOrdersListActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.startOrderButton.setOnClickListener(v -> onOrderNowClick());

        // This runs before both fetches, which read StoreManager's current store when they request
        // data.
        if (OrderManager.INSTANCE.getActiveOrder() == null) {
            // Without an active order, clear the current store
            StoreManager.INSTANCE.setCurrentStore(null);
        }

        // Get fresh favorite orders
        fetchFavoriteOrders();

        // Get fresh favorite items
        fetchFavoriteItems();
    }

    @Override
    public void onResume() {
        // Redraws from whatever the managers have cached each time the activity comes back to the
        // foreground, for example after the receipt screen or a store picker. Orders are drawn
        // before items because each show method checks the other list's visibility to decide
        // whether the empty layout appears.
        super.onResume();
        // Show cached favorite orders
        showFavoriteOrders(OrderManager.INSTANCE.getFavoriteOrders());

        // Show cached favorite items
        showFavoriteItems(MenuManager.INSTANCE.getFavoriteItems());
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request codes listed here are handled; any other code, including the 0 used for
        // the reorder menu launch, only reaches super.
        switch (requestCode) {
            case SELECT_STORE_FAVORITE_ITEM_REQUEST:
            case SELECT_STORE_VIEW_REQUEST:
            case SELECT_STORE_ORDER_REQUEST:
                // A cancelled or failed store pick does nothing here, so pendingItem keeps its
                // value until another pick overwrites it.
                if (resultCode == Activity.RESULT_OK) {
                    // The menu is requested for the current order mode so that the item looked up
                    // below matches what the menu screen would show.
                    final String type = CAFUtility.getOrderMode();

                    showProgressDialog();
                    // By this point the store picker has set StoreManager's current store, so the
                    // menu is loaded for the newly chosen store.
                    MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), type, null, new Response() {
                        @Override
                        public void complete(Object payload) {
                            hideProgressDialog();
                            Menu menu = MenuManager.INSTANCE.getMenu();
                            // If pendingItem is null or the menu came back without items, the
                            // callback only hides the progress dialog and the pending action is
                            // silently dropped.
                            if (pendingItem != null && menu != null && menu.getItems() != null) {
                                // The favorite is matched to the freshly loaded menu by its menu
                                // item id; a null result means the item is not on this store's
                                // menu.
                                MenuItem item = menu.getItems().get(pendingItem.getMenuItemId());
                                if (item != null) {
                                    // The quantity and the favorite's modifiers are set on the
                                    // clone, so the instance held by the menu is not the one
                                    // edited.
                                    item = item.clone();
                                    item.setQuantity(1);
                                    item.setModifiers(pendingItem.getModifiers());

                                    // Re-saves the favorite against the newly chosen store's menu
                                    // item. A null icon is passed because no row view is tied to
                                    // this flow, and the list is redrawn once the add and refetch
                                    // finish.
                                    if (requestCode == SELECT_STORE_FAVORITE_ITEM_REQUEST) {
                                        // Store reassigned, we are just updating favorite item to point to the new one now
                                        showProgressDialog();
                                        addFavoriteItem(item, type, null, new AddRemoveFavoriteCallback() {
                                            @Override
                                            public void onFavoriteComplete() {
                                                hideProgressDialog();
                                                showFavoriteItems(MenuManager.INSTANCE.getFavoriteItems());
                                            }
                                        });
                                    } else if (requestCode == SELECT_STORE_ORDER_REQUEST) {
                                        // Opens the item in add-to-cart mode, the path started
                                        // from the row's add button.
                                        showMenuItem(item, pendingItem.getId(), true);
                                    } else {
                                        // Any other store request, which here can only be
                                        // SELECT_STORE_VIEW_REQUEST, opens the item for editing
                                        // rather than adding.
                                        showMenuItem(item, pendingItem.getId(), false);
                                    }
                                } else {
                                    // Shown when the favorite's menu item id is missing from the
                                    // chosen store's menu.
                                    post(new ErrorEvent(getString(R.string.errorFavoriteItemReordering), null));
                                }
                            }
                        }

                        @Override
                        public void error(Throwable throwable) {
                            hideProgressDialog();

                            // A revoked token posts its own event but does not return, so an
                            // ErrorEvent is still posted below it.
                            if (throwable instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }

                            String message = null;
                            String code = null;
                            // The primary web error's text and code are used only when the text is
                            // non-empty. For example, an error with message "Closed" and code "X"
                            // posts ("Closed", "X"), while an empty message posts the generic
                            // string with a null code; any throwable that is not a WebErrorSet
                            // also gets the generic string and a null code.
                            if (throwable instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet)throwable).getPrimaryError();
                                if (error.getMessage() == null || error.getMessage().length() <= 0) {
                                    message = getString(R.string.errorGeneric);
                                } else {
                                    message = error.getMessage();
                                    code = error.getCode();
                                }
                            } else {
                                message = getString(R.string.errorGeneric);
                            }
                            post(new ErrorEvent(message, code));
                        }
                    });
                }
                break;
            case ADD_ITEM_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The 500 delay lets this activity finish resuming before the confirmation
                    // message is posted.
                    new Handler().postDelayed(() -> {
                        MessageEvent e = new MessageEvent(0, getString(R.string.favoriteItemAdded), null);
                            // The show duration is set on the event before posting, so subscribers
                            // receive it already configured.
                            e.setShowDuration(5000);
                            post(e);
                    }, 500);
                }
                break;
        }
    }

    /**
     * Loads favorite items and then the menu for the current order mode; the list is drawn only
     * after the menu call finishes, because the adapter needs the menu for images and clicks. The
     * favorites request is sent only when MenuManager reports its cache as stale, and the menu is
     * fetched in both cases.
     */
    private void fetchFavoriteItems() {
        boolean needsToRefresh = MenuManager.INSTANCE.isFavoriteItemsStale();
        if (needsToRefresh) {
            showProgressDialog();
            MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                @Override
                public void complete(Object payload) {
                    // The event carries this class so subscribers can tell where the refresh came
                    // from; it is posted before the menu request starts.
                    post(new FavoriteItemsRetrievedEvent(CAFFavoriteOrdersListActivity.class));

                    // Fetch the menu for the current order mode again
                    final String type = CAFUtility.getOrderMode();
                    // The progress dialog opened above stays visible across this second request
                    // and is hidden only when it finishes.
                    MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), type, null, new Response() {
                        @Override
                        public void complete(Object payload) {
                            hideProgressDialog();
                            showFavoriteItems(MenuManager.INSTANCE.getFavoriteItems());
                        }

                        @Override
                        public void error(Throwable throwable) {
                            // A failed menu load still draws the favorites that were just fetched;
                            // rows whose menu item cannot be found simply get no image.
                            hideProgressDialog();
                            showFavoriteItems(MenuManager.INSTANCE.getFavoriteItems());
                        }
                    });
                }

                @Override
                public void error(Throwable throwable) {
                    // When fetching favorites fails, the menu is not requested and the list is not
                    // redrawn, so the cached list shown by onResume stays on screen.
                    hideProgressDialog();

                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String message = null;
                    String code = null;
                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet)throwable).getPrimaryError();
                        if (error.getMessage() == null || error.getMessage().length() <= 0) {
                            message = getString(R.string.errorGeneric);
                        } else {
                            message = error.getMessage();
                            code = error.getCode();
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(message, code));
                }
            });
        } else {
            // Get the current menu for the order mode
            final String type = CAFUtility.getOrderMode();
            // With fresh favorites already cached, only the menu is reloaded so the rows can
            // resolve images and click targets against the current order mode.
            showProgressDialog();
            MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), type, null, new Response() {
                @Override
                public void complete(Object payload) {
                    hideProgressDialog();
                    showFavoriteItems(MenuManager.INSTANCE.getFavoriteItems());
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();
                    showFavoriteItems(MenuManager.INSTANCE.getFavoriteItems());
                }
            });
        }
    }

    /**
     * Shows the items section for a non-empty list and otherwise hides it. The shared empty layout
     * is turned on only when the orders list is also gone, so it never appears while either
     * section has content.
     */
    private void showFavoriteItems(List<FavoriteItem> items) {
        if (items != null && items.size() > 0) {
            // Display the favorites
            binding.favoriteItemsHeader.setVisibility(View.VISIBLE);
            binding.favoriteItemList.setVisibility(View.VISIBLE);
            binding.favoriteOrderEmptyLayout.setVisibility(View.GONE);

            // Set the list view
            if (binding.favoriteItemList.getAdapter() instanceof FavoriteItemsAdapter) {
                FavoriteItemsAdapter adapter = (FavoriteItemsAdapter) binding.favoriteItemList.getAdapter();
                adapter.setFavoriteItems(items);
            } else {
                FavoriteItemsAdapter adapter = new FavoriteItemsAdapter(items);
                binding.favoriteItemList.setAdapter(adapter);
            }
        } else {
            // No favorites, hide the list view
            binding.favoriteItemsHeader.setVisibility(View.GONE);
            binding.favoriteItemList.setVisibility(View.GONE);
            // If the orders list is visible, the empty layout is left as it is, which
            // showFavoriteOrders has already set to GONE.
            if (binding.favoriteOrderList.getVisibility() == View.GONE) {
                binding.favoriteOrderEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a request only when OrderManager reports its favorite orders as stale; otherwise it
     * redraws the cached list right away. Deleting an order also calls this method, so the refresh
     * after a delete depends on that staleness check.
     */
    private void fetchFavoriteOrders() {
        boolean needsToRefresh = OrderManager.INSTANCE.isFavoriteOrdersStale();
        if (needsToRefresh) {
            showProgressDialog();
            OrderManager.INSTANCE.retrieveFavoriteOrders(new Response() {
                @Override
                public void complete(Object payload) {
                    // The retrieved event is posted before the list is redrawn, so other screens
                    // learn of the refresh first.
                    post(new FavoriteOrdersRetrievedEvent());
                    hideProgressDialog();
                    showFavoriteOrders(OrderManager.INSTANCE.getFavoriteOrders());
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();

                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String message = null;
                    String code = null;
                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet)throwable).getPrimaryError();
                        if (error.getMessage() == null || error.getMessage().length() <= 0) {
                            message = getString(R.string.errorGeneric);
                        } else {
                            message = error.getMessage();
                            code = error.getCode();
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(message, code));
                }
            });
        } else {
            // No progress dialog is shown on this path because no request is made.
            showFavoriteOrders(OrderManager.INSTANCE.getFavoriteOrders());
        }
    }

    /**
     * Mirrors showFavoriteItems for the orders section: null and empty lists take the same branch,
     * and the empty layout appears only when the items list is also gone.
     */
    private void showFavoriteOrders(List<Order> orders) {
        if (orders != null && orders.size() > 0) {
            // Display the favorite orders title
            binding.favoriteOrdersHeader.setVisibility(View.VISIBLE);
            binding.favoriteOrderList.setVisibility(View.VISIBLE);
            binding.favoriteOrderEmptyLayout.setVisibility(View.GONE);

            // Set the list view
            if (binding.favoriteOrderList.getAdapter() instanceof FavoriteOrdersAdapter) {
                FavoriteOrdersAdapter adapter = (FavoriteOrdersAdapter) binding.favoriteOrderList.getAdapter();
                adapter.setFavoriteOrders(orders);
                // FavoriteOrdersAdapter's setter does not notify the list by itself, so this call
                // is what makes the new list appear.
                adapter.notifyDataSetChanged();
            } else {
                FavoriteOrdersAdapter adapter = new FavoriteOrdersAdapter(orders);
                binding.favoriteOrderList.setAdapter(adapter);
            }
        } else {
            // No orders, hide the list view and title
            binding.favoriteOrdersHeader.setVisibility(View.GONE);
            binding.favoriteOrderList.setVisibility(View.GONE);
            if (binding.favoriteItemList.getVisibility() == View.GONE) {
                binding.favoriteOrderEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the receipt of the order behind this favorite, passing its order id as favOrderId
     * together with four boolean display flags that ReceiptActivity reads.
     */
    private void showReceipt(Order order) {
        Intent intent = new Intent(this, ReceiptActivity.class);
        intent.putExtra("favOrderId", order.getOrderId());
        intent.putExtra("shouldShowPickUpInfo", true);
        intent.putExtra("shouldShowPickUpWhen", false);
        intent.putExtra("hidePayments", true);
        intent.putExtra("hidePrices", true);
        startActivity(intent);
    }

    /**
     * Wired to the start-order button in create. The home-tab event is always posted; the menu
     * opens only when an order is already active.
     */
    public void onOrderNowClick() {
        post(new GoToHomeTabEvent(this, 2));
        if (OrderManager.INSTANCE.getActiveOrder() != null) {
            // Start ordering
            new Handler().post(() -> {
                // Start order after we are done posting GoToHomeTabEvent and it is executed
                startActivity(new Intent(this, CAFMenuActivity.class));
            });
        }
    }

    /**
     * Called by the reorder router before it starts adding items, so progress covers the whole
     * reorder.
     */
    @Override
    public void onPreExecute() {
        showProgressDialog();
    }

    /**
     * The progress dialog is hidden and ActiveOrderRetrievedEvent is posted whatever the outcome.
     * On success the menu opens with reorder_key set; on failure, error codes 0 and 1 both show
     * the generic banner, and any other code shows nothing.
     */
    @Override
    public void onPostExecute(boolean result, int errorCode) {
        hideProgressDialog();
        post(new ActiveOrderRetrievedEvent());
        if (result) {
            Intent intent = new Intent(this, CAFMenuActivity.class);
            // Started with request code 0, which onActivityResult does not handle, so the menu's
            // result is ignored here.
            intent.putExtra("reorder_key", true);
            startActivityForResult(intent, 0);
        } else if (errorCode == 0) {
            showErrorBanner(getString(R.string.errorGeneric));
        } else if (errorCode == 1) {
            showErrorBanner(getString(R.string.errorGeneric));
        }
    }

    /**
     * Only a revoked token hides the progress dialog in this method. A banner appears only for a
     * WebErrorSet whose primary error has both a code and a message; other errors post no banner
     * or event.
     */
    @Override
    public void onError(Throwable error) {
        if (error instanceof TokenRevokedException) {
            hideProgressDialog();
            post(new UserTokenRevokedEvent());
        }

        if (error instanceof WebErrorSet) {
            WebError webError = ((WebErrorSet) error).getPrimaryError();
            if (webError.getCode() != null && webError.getMessage() != null) {
                showErrorBanner(webError.getMessage());
            }
        }
    }

    /**
     * Starts a reorder for one favorite order. Pickup orders (no delivery data) go straight to
     * proceedOrder; delivery orders first request two delivery estimates and continue only after
     * both have answered.
     */
    private void addOrderToCart(Order order) {

        if (order.getDeliveryData() == null) {
            proceedOrder(order);
            return;
        }

        Address address = order.getDeliveryData().getDropOffAddress();
        // Counts the replies still outstanding. Whichever callback, success or error, brings it to
        // 0 stores the estimates and calls proceedOrder, so the reorder runs exactly once however
        // the two replies are ordered or whether they fail.
        final AtomicInteger estimateCalls = new AtomicInteger(2);
        final AtomicBoolean isSuccess = new AtomicBoolean(false);
        // Slot 1 holds the reply to the first request and slot 0 the reply to the second. A failed
        // or missing deliveryTime leaves its slot null, and the array is stored as-is.
        final String[] estimates = new String[2];

        // The requested delivery time is sent as an ISO-style UTC timestamp with a literal Z.
        // Locale.US keeps the digits ASCII whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateStr = sdf.format(getASAPTime());
        // The request targets the order's own store, its drop-off address, an order value of 0 and
        // the ASAP time computed from the current store's lead time.
        final DeliveryData deliveryData = new DeliveryData(order.getStore().getStoreId(), address, 0D, dateStr);
        OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {

            @Override
            public void complete(Object payload) {
                JsonObject json = (JsonObject)payload;
                // Only deliveryTime is read from the reply; any other field in the JSON is
                // ignored.
                estimates[1] = json.get("deliveryTime") != null ? json.get("deliveryTime").getAsString() : null;
                // If this reply is the second to arrive, it finishes the flow; otherwise the other
                // callback will.
                if (estimateCalls.decrementAndGet() == 0) {
                    hideProgressDialog();
                    CAFApplication.getInstance().setDeliveryETA(estimates);
                    proceedOrder(order);

                } else {
                    isSuccess.set(true);
                }
            }

            @Override
            public void error(Throwable throwable) {
                // A failed estimate still counts down, so the reorder continues without that
                // estimate instead of stopping.
                hideProgressDialog();

                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                if (estimateCalls.decrementAndGet() == 0) {
                    hideProgressDialog();
                    CAFApplication.getInstance().setDeliveryETA(estimates);
                    proceedOrder(order);
                } else {
                    isSuccess.set(true);
                }
            }
        });

        //Free Subtotal

        deliveryData.setOrderValue(0D);
        // The second request is sent with the same DeliveryData object after setting its order
        // value to 0 again, and it shares the counter and array with the first request.
        OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {

            @Override
            public void complete(Object payload) {
                JsonObject json = (JsonObject)payload;
                // Fills slot 0, so the stored array has this reply first even though the request
                // was sent second.
                estimates[0] = json.get("deliveryTime") != null ? json.get("deliveryTime").getAsString() : null;
                if (estimateCalls.decrementAndGet() == 0) {
                    hideProgressDialog();
                    CAFApplication.getInstance().setDeliveryETA(estimates);
                    proceedOrder(order);
                } else {
                    isSuccess.set(true);
                }
            }

            @Override
            public void error(Throwable throwable) {

                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                // As with the first request, an error only counts down, and the reorder continues
                // once both replies have arrived.
                if (estimateCalls.decrementAndGet() == 0) {
                    hideProgressDialog();
                    CAFApplication.getInstance().setDeliveryETA(estimates);
                    proceedOrder(order);
                } else {
                    isSuccess.set(false);
                }
            }
        });
    }

    /**
     * Returns now plus one minute plus the current store's lead pickup time, read as
     * colon-separated units. With no store, or an empty lead time, "00:15:00" is used.
     */
    private Date getASAPTime() {
        String leadPickupTime = "00:15:00";
        Store store = StoreManager.INSTANCE.getCurrentStore();
        if (store != null && store.getLeadPickupTime().length() > 0) {
            leadPickupTime = store.getLeadPickupTime();
        }

        // Each part is a base-60 digit, with the last part as seconds, so strings with two or
        // three parts both parse.
        String[] units = leadPickupTime.split(":"); //will break the string up into an array
        int seconds = 0;
        for (int i = 0; i < units.length; i++) {
            int power = units.length - i - 1;
            // For "00:15:00" there are three units with powers 2, 1 and 0, giving 0*3600 + 15*60 +
            // 0*1 = 900 seconds; for "05:30" it gives 5*60 + 30 = 330 seconds.
            seconds += Integer.parseInt(units[i]) * (Math.pow(60, power));
        }

        Calendar calendar = Calendar.getInstance();
        // With the default lead time this makes the result 16 minutes from now in total: one
        // minute here plus the 900 seconds added next.
        calendar.add(Calendar.MINUTE, 1);// add one minute
        calendar.add(Calendar.SECOND, seconds);

        return calendar.getTime();
    }

    /**
     * The activity is passed as both constructor arguments; as an AddItemsTaskInterface it
     * receives the router's progress and result through onPreExecute, onPostExecute and onError.
     */
    private void proceedOrder(Order order) {
        CAFReorderRouter reorder = new CAFReorderRouter(order, this, this);
        // Gives the router this activity's event bus, so events it posts go to the same
        // subscribers as the activity's own.
        reorder.bus = bus;
        reorder.startReorder(false, "favorite_order");
        pendingReorder = reorder;
    }

    /**
     * Opens MenuItemActivity for a prepared copy of a menu item, passing the favorite's id and
     * whether the screen should add the item to the cart. A null item does nothing.
     */
    private void showMenuItem(MenuItem item, String orderId, boolean addToCart) {
        if (item == null) {
            return;
        }

        Intent intent = new Intent(this, MenuItemActivity.class);
        intent.putExtra("favoriteId", orderId);
        intent.putExtra("isAddToCart", addToCart);

        // The item is prepared through MenuUtility before launch rather than through the intent,
        // which carries only the favorite id and the flag.
        MenuUtility.getInstance().prepareMenuItemForEditing(item);

        // ADD_ITEM_REQUEST lets onActivityResult show the added-item message when the screen
        // returns RESULT_OK.
        startActivityForResult(intent, ADD_ITEM_REQUEST);
        // Passing 0 for both animations makes the screen change without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Removes a favorite item, showing the empty heart right away and restoring the filled heart
     * if the server call fails. After a successful remove, the favorites are refetched and the
     * callback runs whether or not that refetch succeeds; a failed remove never runs the callback.
     */
    private void removeFavoriteItem(final FavoriteItem favItem, final ImageView favIcon, final AddRemoveFavoriteCallback callback) {
        if (favIcon != null) {
            favIcon.setImageResource(R.drawable.ic_favorite_heart);
        }

        // The refetch happens inside the success callback so that MenuManager's cached list no
        // longer contains the removed item when the callback redraws.
        MenuManager.INSTANCE.removeFavoriteItem(favItem, new Response() {
            @Override
            public void complete(Object payload) {
                // Fetches the favorite items from server again
                MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                    @Override
                    public void complete(Object payload) {
                        if (favIcon != null) {
                            favIcon.setImageResource(R.drawable.ic_favorite_heart);
                        }
                        // Clearing the id marks this local object as no longer saved. It is done
                        // on both refetch outcomes, because the remove itself has already
                        // succeeded.
                        favItem.setId(null);
                        if (callback != null) {
                            callback.onFavoriteComplete();
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (favIcon != null) {
                            favIcon.setImageResource(R.drawable.ic_favorite_heart);
                        }
                        favItem.setId(null);
                        if (callback != null) {
                            callback.onFavoriteComplete();
                        }
                    }
                });
            }

            @Override
            public void error(Throwable throwable) {

                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                // If there's an error removing, set the filled in icon on it
                if (favIcon != null) {
                    // Rolls back the optimistic empty heart set at the start, since the item is
                    // still a favorite.
                    favIcon.setImageResource(R.drawable.ic_favorite_heart_filled);
                }

                String message = null;
                String code = null;
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet)throwable).getPrimaryError();
                    if (error.getMessage() == null || error.getMessage().length() <= 0) {
                        message = getString(R.string.errorGeneric);
                    } else {
                        message = error.getMessage();
                        code = error.getCode();
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(message, code));
            }
        });
    }

    /**
     * Saves a menu item as a favorite for the given order mode. It shows the filled heart right
     * away and reverts it on failure; on success it refetches favorites, posts the refresh event,
     * and then runs the callback. The progress dialog is hidden on every final path, including
     * when a caller never showed it.
     */
    private void addFavoriteItem(final MenuItem item, final String type, final ImageView favIcon, final AddRemoveFavoriteCallback callback) {
        if (favIcon != null) {
            favIcon.setImageResource(R.drawable.ic_favorite_heart_filled);
        }

        // Only a successful add leads to the refetch; a refetch failure still hides progress and
        // runs the callback, but no retrieved event is posted.
        MenuManager.INSTANCE.addFavoriteItem(item, type, new Response() {
            @Override
            public void complete(Object payload) {
                if (favIcon != null) {
                    favIcon.setImageResource(R.drawable.ic_favorite_heart_filled);
                }

                // Fetches the favorite items from server again
                MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                    @Override
                    public void complete(Object payload) {
                        hideProgressDialog();

                        post(new FavoriteItemsRetrievedEvent(CAFFavoriteOrdersListActivity.class));
                        if (callback != null) {
                            callback.onFavoriteComplete();
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        hideProgressDialog();
                        if (callback != null) {
                            callback.onFavoriteComplete();
                        }
                    }
                });
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();

                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                // If there's an error adding, set the unfilled in icon on it
                if (favIcon != null) {
                    // Rolls back the optimistic filled heart, because the item was not saved.
                    favIcon.setImageResource(R.drawable.ic_favorite_heart);
                }

                String message = null;
                String code = null;
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet)throwable).getPrimaryError();
                    if (error.getMessage() == null || error.getMessage().length() <= 0) {
                        message = getString(R.string.errorGeneric);
                    } else {
                        message = error.getMessage();
                        code = error.getCode();
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(message, code));
            }
        });
    }

    /**
     * Returning true asks the base activity to show the checkout icon on this screen.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return true;
    }

    /**
     * Adapter for the favorite orders list. Each row shows the order nickname and total item
     * quantity and wires four actions: open receipt, reorder, rename/edit, and delete.
     */
    private class FavoriteOrdersAdapter extends BaseAdapter {

        private List<Order> favoriteOrders;

        public FavoriteOrdersAdapter(List<Order> favoriteOrders) {
            this.favoriteOrders = favoriteOrders;
        }

        /**
         * Replaces the list without notifying; showFavoriteOrders calls notifyDataSetChanged right
         * after.
         */
        public void setFavoriteOrders(List<Order> orders) {
            this.favoriteOrders = orders;
        }

        @Override
        public int getCount() {
            if (favoriteOrders != null) {
                return favoriteOrders.size();
            }
            return 0;
        }

        @Override
        public Order getItem(int i) {
            // No bounds check is made here; positions come from getCount, which uses the same
            // list.
            if (favoriteOrders != null) {
                return favoriteOrders.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable when the list changes.
            return i;
        }

        /**
         * Inflates a row only when no recycled view is given. Listeners are reassigned on every
         * call, so a recycled row always acts on the order now at its position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.favorite_order_item, parent, false);
            }

            ViewHolder holder = new ViewHolder(convertView);
            // The ViewHolder constructor stores itself as the view's tag, so the tag read back is
            // the holder for this convertView.
            holder = (ViewHolder) convertView.getTag();
            final Order order = getItem(position);

            // Assign the favorite order name
            if (order.getNickname() != null) {
                // A null nickname clears the text so a recycled row does not keep the previous
                // order's name.
                holder.name.setText(order.getNickname());
            } else {
                holder.name.setText("");
            }

            // Assign the number of items in this order
            if (order.getItems() != null && order.getItems().size() > 0) {
                // Sums quantities rather than counting lines: for example, line items with
                // quantities 2 and 1 give 3, and the plural form is used.
                int itemCount = 0;
                List<MenuItem> items = order.getItems();
                for (MenuItem item : items) {
                    itemCount += item.getQuantity();
                }
                StringBuilder sb = new StringBuilder(getResources().getString(R.string.item));
                // The plural is built by appending "s" to the localized item string, and only when
                // the total is above 1.
                if (itemCount > 1) {
                    sb.append("s");
                }
                holder.itemCount.setText(MessageFormat.format("{0} {1}", itemCount, sb.toString()));
            } else {
                holder.itemCount.setText("");
            }

            // Setup the listeners
            holder.mainLayout.setOnClickListener(view -> {
                // Show the most recent order (receipt) for this favorite order
                showReceipt(order);
            });

            // Reorder starts the delivery-estimate and reorder flow for this row's order.
            holder.reOrderButton.setOnClickListener(v -> addOrderToCart(order));

            // Opens the edit dialog for this order. When the dialog reports a save, the adapter is
            // notified so the row redraws from the same, now changed, order object.
            holder.edit.setOnClickListener(view -> {
                FavoriteOrderDialog favDialog = FavoriteOrderDialog.makeInstance(order);
                favDialog.setSaveFavoriteOrderInterface(wasSaved -> {
                    if (wasSaved) {
                        // Refresh our list
                        notifyDataSetChanged();
                    }
                });
                // The dialog is created fresh on each tap; the isAdded check guards against adding
                // a fragment that is already attached.
                if (!favDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(favDialog, "").commitAllowingStateLoss();
                    // Runs the add immediately so the dialog is attached before the click handler
                    // returns.
                    getSupportFragmentManager().executePendingTransactions();
                }
            });

            // Asks for confirmation before deleting. Only the positive button sends the delete
            // request.
            holder.delete.setOnClickListener(v -> {
                final TwoButtonAlertDialog unfavoriteOrderDialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(CAFFavoriteOrdersListActivity.this, R.drawable.ic_favorite_heart),
                        ContextCompat.getDrawable(CAFFavoriteOrdersListActivity.this, R.drawable.ic_close_badge),
                        getResources().getString(R.string.deleteFavoriteTitle),
                        getResources().getString(R.string.deleteFavoriteInstructions),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.deleteOrder));
                unfavoriteOrderDialog.setPositiveButtonOnClickListener(view -> {
                    // On success the orders are refetched and the dialog closes; on failure the
                    // dialog stays open and an ErrorEvent is posted.
                    OrderManager.INSTANCE.deleteFavoriteOrder(order, new Response() {
                        @Override
                        public void complete(Object payload) {
                            // Refetch the orders
                            fetchFavoriteOrders();
                            // Dismissed after the refetch is started, so the list can update
                            // behind the closing dialog.
                            unfavoriteOrderDialog.dismiss();
                        }

                        @Override
                        public void error(Throwable throwable) {

                            // Same error mapping as the activity's other callbacks: a revoked
                            // token posts its event, and an ErrorEvent carrying the web error text
                            // or the generic message follows.
                            if (throwable instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }

                            String message = null;
                            String code = null;
                            if (throwable instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet)throwable).getPrimaryError();
                                if (error.getMessage() == null || error.getMessage().length() <= 0) {
                                    message = getString(R.string.errorGeneric);
                                } else {
                                    message = error.getMessage();
                                    code = error.getCode();
                                }
                            } else {
                                message = getString(R.string.errorGeneric);
                            }
                            post(new ErrorEvent(message, code));
                        }
                    });
                });
                // Cancel only closes the dialog; the order is left untouched.
                unfavoriteOrderDialog.setNegativeButtonOnClickListenner(view -> unfavoriteOrderDialog.dismiss());
                if (!unfavoriteOrderDialog.isAdded()) {
                    // commitNowAllowingStateLoss attaches the dialog right away, even if the
                    // activity's state has already been saved.
                    getSupportFragmentManager().beginTransaction().add(unfavoriteOrderDialog, "").commitNowAllowingStateLoss();
                }

            });

            return convertView;
        }

        /**
         * Holds the row's subviews, looked up once per inflated view and kept as the view's tag.
         */
        private class ViewHolder {

            private final RelativeLayout mainLayout;
            private final TextView name;
            private final TextView itemCount;
            private final ImageView reOrderButton;
            private final ImageView edit;
            private final ImageView delete;

            private ViewHolder(View v) {
                mainLayout = v.findViewById(R.id.favoriteOrderMainLayout);
                name = v.findViewById(R.id.favoriteOrderName);
                itemCount = v.findViewById(R.id.favoriteOrderItemCount);
                reOrderButton = v.findViewById(R.id.favoriteOrderReorder);
                edit = v.findViewById(R.id.favoriteOrderEdit);
                delete = v.findViewById(R.id.favoriteOrderDelete);
                // Storing the holder as the tag is what lets getView reuse it through getTag.
                v.setTag(this);
            }
        }
    }

    /**
     * Adapter for the favorite items list. Each row resolves its menu item from MenuManager's
     * current menu for the image, and shows a not-found row when the favorite has no description.
     */
    private class FavoriteItemsAdapter extends BaseAdapter {

        private List<FavoriteItem> items;

        private FavoriteItemsAdapter(List<FavoriteItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public FavoriteItem getItem(int i) {
            // Out-of-range positions and a null list return null rather than throwing.
            if (items != null && i >= 0 && i < items.size()) {
                return items.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Unlike the orders adapter, this setter notifies the list itself.
         */
        public void setFavoriteItems(List<FavoriteItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * A new holder is created only when a row is inflated; a recycled view already carries its
         * holder as a tag. Every click listener is rebuilt on each call, so per-row favorite state
         * resets whenever the row is rebound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.favorite_item_item, parent, false);
                holder = new ViewHolder(convertView);
            }
            // Reads the holder stored by the ViewHolder constructor, which covers both new and
            // recycled views.
            holder = (ViewHolder) convertView.getTag();
            final FavoriteItem favItem = getItem(position);
            // The heart is always shown, because every row in this list starts as a favorite.
            holder.favorite.setVisibility(View.VISIBLE);
            // A new OnFavoriteClickListener starts with isFav true, so an unfavorited row reverts
            // to the remove action if it is rebound.
            holder.favorite.setOnClickListener(new OnFavoriteClickListener(favItem, holder.favorite));
            holder.addItem.setOnClickListener(new OnAddFavoriteItemToCartListener(favItem));

            // A non-empty description is what marks the favorite as valid; a null or empty
            // description takes the not-found branch below.
            if (favItem.getItemDescription() != null && favItem.getItemDescription().length() > 0) {
                holder.text.setText(favItem.getItemDescription());

                StringBuilder sb = new StringBuilder();
                // Modifiers with a null description are skipped and the rest are joined with ", ".
                for (Modifier modifier : favItem.getModifiers()) {
                    if (modifier.getDescription() != null) {
                        sb.append(modifier.getDescription());
                        sb.append(", ");
                    }
                }

                // Remove last comma character
                if (sb.length() >= 2) {
                    // Trims the final separator: for example "Cheese, Bacon, " becomes "Cheese,
                    // Bacon". With no described modifiers the builder stays empty and is left as
                    // it is.
                    sb.replace(sb.length() - 2, sb.length(), "");
                }

                holder.description.setText(sb.toString());
                holder.description.setVisibility(View.VISIBLE);

                // Valid rows open the item for editing when the card is tapped.
                holder.background.setOnClickListener(new OnFavoriteItemClickListener(favItem));

                Menu menu = MenuManager.INSTANCE.getMenu();
                if (menu != null) {

                    // The image is looked up only when a menu is loaded and it contains this
                    // favorite's menu item id.
                    MenuItem menuItem = menu.getItems().get(favItem.getMenuItemId());
                    if (menuItem != null) {
                        String url = ImageUtil.getMenuImageUrl(getApplicationContext(), menuItem.getImages());
                        RequestOptions options = new RequestOptions();
                        AppSettings settings = AppSettingsManager.INSTANCE.getAppSettings();
                        if (settings != null) {
                            // A missing crop-menu-image value or "true" in any case selects center
                            // crop; any other value selects center inside. With no app settings at
                            // all, center crop is used.
                            String isCropEnabledString = settings.getResourceFromKey("crop-menu-image");
                            if (isCropEnabledString == null || isCropEnabledString.equalsIgnoreCase("true")) {
                                holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                options = options.centerCrop();
                            } else {
                                holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                options = options.centerInside();
                            }
                        } else {
                            holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            options = options.centerCrop();
                        }

                        // Made visible again because a recycled not-found row may have hidden it.
                        holder.itemImage.setVisibility(View.VISIBLE);

                        // The Glide request always uses the default item placeholder with the
                        // options chosen above, and it is started from this activity's Glide
                        // context.
                        if (url != null) {
                            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CAFFavoriteOrdersListActivity.this), url, true)
                                .placeholder(R.drawable.wl_default_item)
                                .apply(options), holder.itemImage);
                        } else {
                            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CAFFavoriteOrdersListActivity.this), url, true)
                                .placeholder(R.drawable.wl_default_item)
                                .apply(options), holder.itemImage);
                        }
                    }
                }
            } else {
                // A favorite without a description is shown as not found, with its modifiers and
                // image hidden.
                holder.text.setText(getString(R.string.favoriteOrderItemNotFoundLabel));
                holder.description.setText("");
                holder.description.setVisibility(View.GONE);
                holder.itemImage.setVisibility(View.GONE);

                // We will tell user the item has been deleted if they click this favorite
                holder.background.setOnClickListener(new OnBadFavoriteItemClick(favItem, holder.favorite));
            }

            return convertView;
        }

        /**
         * Row subviews for a favorite item, looked up once and kept as the view's tag.
         */
        class ViewHolder {
            final CardView background;
            final TextView text;
            final TextView description;
            final ImageView favorite;
            final ImageView itemImage;
            final LinearLayout addItem;

            ViewHolder(View v) {
                background = v.findViewById(R.id.favoriteItemBackground);
                itemImage = v.findViewById(R.id.itemImage);
                text = v.findViewById(R.id.text);
                description = v.findViewById(R.id.description);
                favorite = v.findViewById(R.id.favorite);
                addItem = v.findViewById(R.id.addItem);
                // Tagging the view is how getView recovers this holder for recycled rows.
                v.setTag(this);
            }
        }

        // Edit item by taking user to the menu item view
        private class OnFavoriteItemClickListener implements View.OnClickListener {

            /**
             * Favorite captured when the row was bound; the tap acts on this object, not on the
             * row's position.
             */
            private final FavoriteItem favItem;

            public OnFavoriteItemClickListener(FavoriteItem favItem) {
                this.favItem = favItem;
            }

            /**
             * Requires a loaded menu with items and a current store; otherwise it parks the
             * favorite and opens the store picker, and onActivityResult completes the edit. With
             * both present it edits directly, and if the menu item is missing it posts the
             * reordering error.
             */
            @Override
            public void onClick(View v) {
                // If we have a menu and a store then allow the user to edit it
                // otherwise ask the user to select a store
                Menu menu = MenuManager.INSTANCE.getMenu();
                if (menu == null || menu.getItems() == null || StoreManager.INSTANCE.getCurrentStore() == null) {
                    // Keep pending item to use it on complete
                    pendingItem = favItem;
                    // Store picker launch: the type extra is 0 and an args bundle marks the
                    // request as coming from favorite items.
                    Intent intent = new Intent(CAFFavoriteOrdersListActivity.this, ContainerActivity.class);
                    intent.putExtra("type", 0);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromFavoriteItems", true);
                    intent.putExtra("args", bundle);
                    // SELECT_STORE_VIEW_REQUEST makes onActivityResult open the item without
                    // adding it to the cart.
                    startActivityForResult(intent, SELECT_STORE_VIEW_REQUEST);
                } else {
                    // Edit the favorite item
                    MenuItem item = menu.getItems().get(favItem.getMenuItemId());
                    if (item != null) {
                        // The copy gets a quantity of 1 and the favorite's saved modifiers, so the
                        // editor opens as the favorite was saved.
                        item = item.clone();
                        item.setQuantity(1);
                        item.setModifiers(favItem.getModifiers());

                        showMenuItem(item, favItem.getId(), false);
                    } else {
                        post(new ErrorEvent(getString(R.string.errorFavoriteItemReordering), null));
                    }
                }
            }
        }

        // User wants to add a favorite item to their cart by clicking the button
        private class OnAddFavoriteItemToCartListener implements View.OnClickListener {

            /**
             * Favorite captured when the row was bound; this listener adds it to the cart.
             */
            private final FavoriteItem favItem;

            public OnAddFavoriteItemToCartListener(FavoriteItem favItem) {
                this.favItem = favItem;
            }

            @Override
            public void onClick(View v) {
                // If we have a menu and a store then show the item to add it to the cart
                // otherwise ask the user to select a store
                Menu menu = MenuManager.INSTANCE.getMenu();
                // This check does not test menu.getItems(), unlike the edit listener; with a menu
                // and a store present, the item is looked up directly.
                if (menu == null || StoreManager.INSTANCE.getCurrentStore() == null) {
                    // Keep pending item to use it on complete
                    pendingItem = favItem;
                    Intent intent = new Intent(CAFFavoriteOrdersListActivity.this, ContainerActivity.class);
                    intent.putExtra("type", 0);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromFavoriteItems", true);
                    intent.putExtra("args", bundle);
                    // SELECT_STORE_ORDER_REQUEST makes onActivityResult open the item in
                    // add-to-cart mode once the new menu loads.
                    startActivityForResult(intent, SELECT_STORE_ORDER_REQUEST);
                } else {
                    // Show the favorite item to add it to the cart
                    MenuItem item = menu.getItems().get(favItem.getMenuItemId());
                    if (item != null) {
                        item = item.clone();
                        item.setQuantity(1);
                        item.setModifiers(favItem.getModifiers());

                        // Opens in add-to-cart mode; a successful return triggers the added-item
                        // message through ADD_ITEM_REQUEST.
                        showMenuItem(item, favItem.getId(), true);
                    } else {
                        post(new ErrorEvent(getString(R.string.errorFavoriteItemReordering), null));
                    }
                }
            }
        }


        // User has clicked the favorite icon and wants to toggle their favorite
        private class OnFavoriteClickListener implements View.OnClickListener {

            /**
             * Tracks whether this row's item is currently saved. It starts true because the list
             * holds only favorites, and it flips only after the server call and refetch complete;
             * a failed remove leaves it true.
             */
            private boolean isFav = true;
            private final FavoriteItem favItem;
            private final ImageView favIcon;

            public OnFavoriteClickListener(FavoriteItem favItem, ImageView favIcon) {
                this.favItem = favItem;
                this.favIcon = favIcon;
            }

            /**
             * The first tap removes the favorite; a second tap re-adds it from the current menu,
             * or through the store picker when no menu or store is loaded.
             */
            @Override
            public void onClick(View v) {
                // Remove or add the favorite depending on if it's already favorited
                if (isFav) {
                    // If currently favorited, then we want to remove favorite
                    removeFavoriteItem(favItem, favIcon, new AddRemoveFavoriteCallback() {
                        @Override
                        public void onFavoriteComplete() {
                            // Set to false only in the callback, which removeFavoriteItem runs
                            // only after a successful remove.
                            isFav = false;
                        }
                    });
                } else {
                    // The order mode is read at tap time so the re-added favorite matches the menu
                    // currently in use.
                    final String type = CAFUtility.getOrderMode();

                    // If we have a menu and a store then favorite the item again
                    // otherwise ask the user to select a store
                    Menu menu = MenuManager.INSTANCE.getMenu();
                    // Without a menu or store the item cannot be rebuilt, so the favorite is
                    // parked and re-added after a store is picked.
                    if (menu == null || StoreManager.INSTANCE.getCurrentStore() == null) {
                        // Keep pending item to use it on complete
                        pendingItem = favItem;
                        Intent intent = new Intent(CAFFavoriteOrdersListActivity.this, ContainerActivity.class);
                        intent.putExtra("type", 0);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromFavoriteItems", true);
                        intent.putExtra("args", bundle);
                        // SELECT_STORE_FAVORITE_ITEM_REQUEST makes onActivityResult re-save the
                        // item and redraw the list.
                        startActivityForResult(intent, SELECT_STORE_FAVORITE_ITEM_REQUEST);
                    } else {
                        // Add the item back to the favorites
                        MenuItem item = menu.getItems().get(favItem.getMenuItemId());
                        if (item != null) {
                            item = item.clone();
                            item.setQuantity(1);
                            item.setModifiers(favItem.getModifiers());

                            // The row's heart icon is passed in so it fills at once and empties
                            // again if the add fails.
                            addFavoriteItem(item, type, favIcon, new AddRemoveFavoriteCallback() {
                                @Override
                                public void onFavoriteComplete() {
                                    // Refresh list
                                    showFavoriteItems(MenuManager.INSTANCE.getFavoriteItems());
                                    // Set after the list redraw; if the redraw rebinds this row, a
                                    // new listener takes over with its own isFav starting at true.
                                    isFav = true;
                                }
                            });
                        } else {
                            post(new ErrorEvent(getString(R.string.errorFavoriteItemReordering), null));
                        }
                    }
                }
            }
        }

        // Tells the user the item has been deleted and if they want to remove it from their favorites
        private class OnBadFavoriteItemClick implements View.OnClickListener {

            /**
             * Favorite whose description is missing, plus the row's heart icon that
             * removeFavoriteItem updates.
             */
            private final FavoriteItem favItem;
            private final ImageView favIcon;

            public OnBadFavoriteItemClick(FavoriteItem favItem, ImageView favIcon) {
                this.favItem = favItem;
                this.favIcon = favIcon;
            }

            /**
             * Explains that the item is gone and offers to remove it; only the positive button
             * acts.
             */
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(CAFFavoriteOrdersListActivity.this);
                builder.setTitle(R.string.favoriteOrderItemNotFoundPopupTitle);
                builder.setMessage(R.string.favoriteOrderItemNotFoundPopupMessage);
                builder.setPositiveButton(R.string.favoriteOrderItemNotFoundPopupButton, (dialog, which) -> {
                    // Delete and refresh favorites
                    showProgressDialog();
                    // A progress dialog is shown before the remove. The callback then fetches
                    // favorites once more and redraws the list, whichever way that fetch ends.
                    removeFavoriteItem(favItem, favIcon, new AddRemoveFavoriteCallback() {
                        @Override
                        public void onFavoriteComplete() {
                            // Get fresh favorites
                            MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                                @Override
                                public void complete(Object payload) {
                                    hideProgressDialog();

                                    // Show fresh favorite items
                                    showFavoriteItems(MenuManager.INSTANCE.getFavoriteItems());
                                }

                                @Override
                                public void error(Throwable throwable) {
                                    hideProgressDialog();

                                    // Show fresh favorite items
                                    showFavoriteItems(MenuManager.INSTANCE.getFavoriteItems());
                                }
                            });
                        }
                    });
                });
                // The dialog is built and shown on each tap; dismissing it without the positive
                // button leaves the favorite in place.
                builder.show();
            }
        }
    }

    // Asynchronous callback that tells us the favorite has been added/removed
    private interface AddRemoveFavoriteCallback {
        /**
         * Runs after an add or remove has succeeded and the follow-up favorites refetch has
         * finished, whether that refetch succeeded or not.
         */
        void onFavoriteComplete();
    }
}
