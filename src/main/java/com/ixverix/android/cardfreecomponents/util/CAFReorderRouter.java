/*
 * Rebuilds a past order in the cart. startReorder is the entry point: when an active order and
 * current store already exist, it makes sure a menu is loaded and adds the past items, capped
 * against what the active order already holds. Otherwise it checks the order (dine-in orders only
 * open the menu screen), and retrieveData loads the store, its menu and any delivery or shipping
 * data; it then sets the current store, requests payment gateways and adds the items to an empty
 * cart. addItemsToCart caps quantities through setItemsToMaxAllowed and either runs an
 * AddItemsTask that reports to the listener or posts an ErrorEvent. Progress dialogs and the
 * context come from whichever of activity or fragment the constructor received, and errors reach
 * the bus only after the caller sets the public bus field.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;
import android.content.Intent;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFFragment;
import com.ixverix.android.cardfreecomponents.interfaces.AddItemsTaskInterface;
import com.ixverix.android.cardfreecomponents.tasks.AddItemsTask;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.order.DeliveryOrder;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class for either immediate reorder or setting up data for a reorder operation.
 *
 */
public class CAFReorderRouter {

    /**
     * Loaded by retrieveData and made the current store once both data branches have finished.
     */
    private Store store;
    /**
     * The past order being repeated; the public entry points return early when it is null.
     */
    public Order order;
    /**
     * Delivery details for the order; a caller may set this beforehand so retrieveData uses its
     * drop-off address instead of fetching delivery data.
     */
    public DeliveryOrder deliveryOrder;
    /**
     * Set true once any reorder item is found on the menu, and never reset here; when nothing can
     * be added, addItemsToCart uses it to choose between the maximum-reached message and the
     * generic reordering message.
     */
    private boolean itemsAvailable = false;

    /**
     * Only one of activity and fragment is set, by whichever constructor was used; the activity is
     * checked first wherever both are consulted.
     */
    private CAFActivity activity;
    private CAFFragment fragment;
    /**
     * Receives the results of the AddItemsTask started by addItemsToCart.
     */
    public AddItemsTaskInterface listener;
    /**
     * Null until the caller assigns it; while it is null, no error or token-revoked events are
     * posted.
     */
    public Bus bus;

    /**
     * Constructor with activity.
     */
    public CAFReorderRouter(Order order, CAFActivity activity, AddItemsTaskInterface listener) {
        this.order = order;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Constructor with fragment.
     */
    public CAFReorderRouter(Order order, CAFFragment fragment, AddItemsTaskInterface listener) {
        this.order = order;
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * Determines if a reorder can start. Dine-in orders open the menu instead.
     *
     * @return boolean
     */
    private boolean canStartReorder() {

        if (order == null) {
            return false;
        }

        // Dine-in orders are not rebuilt: the menu screen is brought to the front, reusing an
        // existing instance when possible, with a fade, and false stops startReorder.
        if (OrderData.PICKUP_TYPE.get(order.getFulfillmentType())
                == OrderData.PICKUP_TYPE.DINE_IN) {
            if (activity != null) {
                Intent menuIntent = new Intent(activity, CAFMenuActivity.class);
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(menuIntent);
                activity.overridePendingTransition(R.anim.fade_in, 0);
            } else if (fragment != null && fragment.getActivity() != null) {
                Intent menuIntent = new Intent(fragment.getActivity(), CAFMenuActivity.class);
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                fragment.startActivity(menuIntent);
                fragment.getActivity().overridePendingTransition(R.anim.fade_in, 0);
            }
            return false;
        }

        return true;
    }

    /**
     * Goes through CAFEventBus, so events posted while it is paused are queued and delivered on
     * resume.
     */
    private <T> void post(T event) {
        CAFEventBus.post(event, bus);
    }

    /**
     * Retrieves the data needed for a reorder.
     */
    private void retrieveData(final Response response) {
        if (order == null) {
            return;
        }
        // isSuccess lets only the first failure report and blocks completion after it. The counter
        // starts at 2 because two branches each decrement it once: the store-then-menu chain and
        // the fulfillment branch below. For a pickup order, the fulfillment branch drops it to 1
        // at once, and the menu callback drops it to 0 and completes.
        final AtomicBoolean isSuccess = new AtomicBoolean(true);
        final AtomicInteger countDownLatch = new AtomicInteger(2);
        List<String> storeIds = new ArrayList<>();
        storeIds.add(order.getStore().getStoreId());

        showProgressDialog();
        // The menu request is made inside this callback, so it starts only after the store is
        // known.
        StoreManager.INSTANCE.retrieveStoresById(storeIds, new Response() {
            @Override
            public void complete(Object result) {
                List<Store> mStores = StoreManager.INSTANCE.getStoresById();
                // An empty result or a null first store fails the whole reorder with a null error.
                if (mStores.size() > 0 && mStores.get(0) != null) {
                    store = mStores.get(0);
                } else {
                    isSuccess.set(false);
                    hideProgressDialog();
                    response.error(null);
                    return;
                }

                // A store closed for ordering reports a store-closed WebErrorSet and returns
                // without decrementing the counter, so completion cannot fire in this run.
                // requireNonNull throws if neither activity nor fragment supplies a context.
                if (CAFUtility.isStoreClosedForOrdering(store)) {
                    hideProgressDialog();
                    WebError error = new WebError(null, null, Objects.requireNonNull(getContext()).getString(R.string.errorStoreClosed));
                    WebErrorSet webExceptionSet = new WebErrorSet(error);
                    response.error(webExceptionSet);
                    return;
                }

                // Take-out orders whose category is "Catering", ignoring case, use catering order
                // data, which selects a different menu type.
                OrderData orderData = new OrderData(order.getFulfillmentType());
                if (orderData.getPickupType() == OrderData.PICKUP_TYPE.TAKE_OUT
                        && order.getCategory().equalsIgnoreCase("Catering")) {
                    orderData = new OrderData("Catering");
                }

                String menuType = orderData.toString(OrderData.DATA_TYPE.MENU);

                // The pickup date from the user's payment data, if any, goes with the menu
                // request; otherwise it is null.
                Date pickupDate = null;
                if (CAFApplication.getInstance().getUserPaymentData() != null) {
                    pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
                }

                MenuManager.INSTANCE.retrieveMenu(store, menuType, pickupDate, new Response() {
                    @Override
                    public void complete(Object result) {
                        // Success and failure of the menu request both count down, so a menu that
                        // fails to load does not fail the reorder; addItemsToCart later gets
                        // whatever menu MenuManager holds.
                        if (isSuccess.get() && countDownLatch.decrementAndGet() <= 0) {
                            response.complete(null);
                        }
                    }

                    @Override
                    public void error(Throwable tr) {
                        if (isSuccess.get() && countDownLatch.decrementAndGet() <= 0) {
                            response.complete(null);
                        }
                    }
                });
            }

            @Override
            public void error(Throwable tr) {
                // getAndSet reports only if no other failure has reported yet.
                if (isSuccess.getAndSet(false)) {
                    hideProgressDialog();
                    response.error(tr);
                }
            }
        });


        // Fulfillment branch: delivery uses the preset deliveryOrder or fetches it, shipping takes
        // the shipment address, and other types need nothing. Each path decrements the counter
        // once on success.
        if (OrderData.PICKUP_TYPE.get(order.getFulfillmentType()) == OrderData.PICKUP_TYPE.DELIVERY) {
            if (deliveryOrder != null) {
                CAFApplication.getInstance().setDeliveryAddress(deliveryOrder.getDropOffAddress());
                if (isSuccess.get() && countDownLatch.decrementAndGet() <= 0) {
                    response.complete(null);
                }
            } else {
                // Fetched delivery data is kept in deliveryOrder; startReorder copies its drop-off
                // address into the application after completion.
                order.retrieveDeliveryData(new Response() {
                    @Override
                    public void complete(Object result) {
                        deliveryOrder = order.getDeliveryData();
                        if (isSuccess.get() && countDownLatch.decrementAndGet() <= 0) {
                            response.complete(null);
                        }
                    }

                    @Override
                    public void error(Throwable tr) {
                        if (isSuccess.getAndSet(false)) {
                            hideProgressDialog();
                            response.error(tr);
                        }
                    }
                });
            }
        } else if (OrderData.PICKUP_TYPE.get(order.getFulfillmentType()) == OrderData.PICKUP_TYPE.SHIPPING) {
            CAFApplication.getInstance().setDeliveryAddress(order.getShipment().getAddress());
            if (isSuccess.get() && countDownLatch.decrementAndGet() <= 0) {
                response.complete(null);
            }
        } else {
            if (isSuccess.get() && countDownLatch.decrementAndGet() <= 0) {
                response.complete(null);
            }
        }
    }

    /**
     * Limits the quantities of menu items to the maximum allowed.
     *
     * @return <code>List< MenuItem ></code>
     */
    private List<MenuItem> setItemsToMaxAllowed(List<MenuItem> itemsToAdd, List<MenuItem> alreadyAddedItems, Menu menu) {
        // Example: the menu max is 5, the active order already has 2 of the item, and the reorder
        // asks for 4. maxCount is 5 - 2 = 3, so a clone with quantity 3 is kept. With 2 already in
        // the cart and a max of 2, maxCount is 0 and the item is dropped.
        List<MenuItem> validItems = new ArrayList<>();

        // A null itemsToAdd yields an empty list; a missing menu or item map returns itemsToAdd
        // unchanged, with no capping.
        if (itemsToAdd != null) {
            if (menu != null && menu.getItems() != null) {
                LinkedHashMap<String, MenuItem> menuItemList = menu.getItems();
                for (MenuItem item : itemsToAdd) {
                    // Items with no id, or not present on the menu, are dropped without notice.
                    if (item.getItemId() != null) {
                        MenuItem menuItem = menuItemList.get(item.getItemId());
                        if (menuItem != null) {
                            itemsAvailable = true;
                            int maxCount = menuItem.getMaxAllowed();
                            if (alreadyAddedItems != null) {
                                for (MenuItem addedItem : alreadyAddedItems) {
                                    if (item.getItemId().equals(addedItem.getItemId())) {
                                        // A limit of -1 stays -1 even when the item is already in
                                        // the cart; only the first matching cart entry is counted.
                                        maxCount = menuItem.getMaxAllowed() == -1 ? -1
                                                : menuItem.getMaxAllowed() - addedItem.getQuantity();
                                        break;
                                    }
                                }
                            }
                            if (maxCount > 0) {
                                // Capped items are cloned, so the past order's own items keep
                                // their quantities.
                                MenuItem newItem = item.clone();
                                newItem.setQuantity(item.getQuantity() < maxCount ? item.getQuantity() : maxCount);
                                validItems.add(newItem);
                            } else {
                                // -1 means there is no limit
                                if (maxCount == -1) {
                                    // Unlimited items are added as the original objects, not as
                                    // clones.
                                    validItems.add(item);
                                }
                            }
                        }
                    }
                }
            } else {
                return itemsToAdd;
            }
        }

        return validItems;
    }

    /**
     * Adds items to cart.
     */
    public void addItemsToCart(List<MenuItem> itemsToAdd, List<MenuItem> alreadyAddedItems, Menu menu,
                               String source) {

        List<MenuItem> validItems = setItemsToMaxAllowed(itemsToAdd, alreadyAddedItems, menu);

        // An empty result is reported only when both bus and context exist; otherwise the method
        // does nothing further.
        if (validItems.size() > 0) {
            // The task gets the listener and the capped items; source is passed through for the
            // task.
            AddItemsTask addItemsTask = new AddItemsTask(listener, validItems);
            addItemsTask.setSource(source);
            addItemsTask.execute();
        } else if (bus != null && getContext() != null) {
            hideProgressDialog();
            // itemsAvailable being true means some item was on the menu but every one was capped
            // out.
            String message = itemsAvailable
                    ? getContext().getString(R.string.errorMaximumMenuItemsReached)
                    : getContext().getString(R.string.errorReordering);
            ErrorEvent errorEvent = new ErrorEvent(message, null);
            post(errorEvent);
        }
    }

    /**
     * Starts the reorder.
     *
     * @param toMenu when true, the reorder starts without the dine-in check
     */
    public void startReorder(final boolean toMenu, final String source) {

        if (order == null) {
            return;
        }

        // With an active order and current store, the past items are merged into the existing cart
        // and capped against its current items. toMenu and the dine-in check do not apply on this
        // path, and the method returns after it.
        if (OrderManager.INSTANCE.getActiveOrder() != null
                && StoreManager.INSTANCE.getCurrentStore() != null) {
            // If we already have an active order and store then make sure there's a menu
            if (MenuManager.INSTANCE.getMenu() == null) {
                // Order data is built from this order only if none is stored yet; existing order
                // data keeps deciding the menu type.
                if (CAFApplication.getInstance().getOrderData() == null) {
                    OrderData orderInfo = new OrderData(order.getFulfillmentType());
                    if (orderInfo.getPickupType() == OrderData.PICKUP_TYPE.TAKE_OUT
                            && order.getCategory().equalsIgnoreCase("Catering")) {
                        orderInfo = new OrderData("Catering");
                    }
                    CAFApplication.getInstance().setOrderData(orderInfo);
                }

                String externalMenuType = CAFApplication.getInstance().getOrderData().toString(OrderData.DATA_TYPE.MENU);
                Date pickupDate = null;
                if (CAFApplication.getInstance().getUserPaymentData() != null) {
                    pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
                }

                showProgressDialog();

                MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), externalMenuType, pickupDate, new Response() {
                    @Override
                    public void complete(Object result) {
                        addItemsToCart(order.getItems(), OrderManager.INSTANCE.getActiveOrder().getItems(),
                                MenuManager.INSTANCE.getMenu(), source);
                    }

                    @Override
                    public void error(Throwable tr) {
                        // The dialog is hidden even when bus is null; events are posted only when
                        // there is a bus.
                        hideProgressDialog();
                        if (bus != null) {
                            // A revoked token posts its own event and then falls through to the
                            // checks below, so an error event may follow as well.
                            if (tr instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                            // A WebErrorSet with a non-empty primary message is shown with its
                            // code; anything else gets the generic error text when a context
                            // exists.
                            if (tr instanceof WebErrorSet) {
                                WebError webError = ((WebErrorSet) tr).getPrimaryError();
                                if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                                    String message = webError.getMessage();
                                    String code = webError.getCode();
                                    ErrorEvent errorEvent = new ErrorEvent(message, code);
                                    post(errorEvent);
                                    return;
                                }
                            }
                            Context context = getContext();
                            if (context != null) {
                                ErrorEvent errorEvent = new ErrorEvent(context.getString(R.string.errorGeneric), null);
                                post(errorEvent);
                            }
                        }
                    }
                });
            } else {
                // A menu is already loaded, so items are added at once, without a progress dialog.
                addItemsToCart(order.getItems(), OrderManager.INSTANCE.getActiveOrder().getItems(),
                        MenuManager.INSTANCE.getMenu(), source);
            }

            return;
        }

        // toMenu skips canStartReorder entirely, including its dine-in check; a null order was
        // already ruled out above.
        if (toMenu || canStartReorder()) {
            retrieveData(new Response() {
                @Override
                public void complete(Object result) {
                    // Runs only after both counted branches have finished without a failure.
                    StoreManager.INSTANCE.setCurrentStore(store);
                    // Both outcomes of the payment-gateway request proceed the same way: the
                    // delivery address is set and the past items are added to an empty cart, so a
                    // gateway failure does not stop the reorder.
                    PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                        @Override
                        public void complete(Object response) {
                            if (deliveryOrder != null) {
                                CAFApplication.getInstance().setDeliveryAddress(deliveryOrder.getDropOffAddress());
                            }
                            addItemsToCart(order.getItems(), null, MenuManager.INSTANCE.getMenu(), source);
                        }

                        @Override
                        public void error(Throwable tr) {
                            if (deliveryOrder != null) {
                                CAFApplication.getInstance().setDeliveryAddress(deliveryOrder.getDropOffAddress());
                            }
                            addItemsToCart(order.getItems(), null, MenuManager.INSTANCE.getMenu(), source);
                        }
                    });
                }

                @Override
                public void error(Throwable tr) {
                    // Follows the same posting rules as the menu error above; every failing path
                    // in retrieveData has already hidden the progress dialog.
                    if (bus != null) {
                        if (tr instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        if (tr instanceof WebErrorSet) {
                            WebError webError = ((WebErrorSet) tr).getPrimaryError();
                            if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                                String message = webError.getMessage();
                                String code = webError.getCode();
                                ErrorEvent errorEvent = new ErrorEvent(message, code);
                                post(errorEvent);
                                return;
                            }
                        }
                        Context context = getContext();
                        if (context != null) {
                            ErrorEvent errorEvent = new ErrorEvent(context.getString(R.string.errorGeneric), null);
                            post(errorEvent);
                        }
                    }
                }
            });

            // Order data is stored right after retrieveData is started, using the same catering
            // rule that retrieveData applies for the menu type.
            OrderData orderInfo = new OrderData(order.getFulfillmentType());
            if (orderInfo.getPickupType() == OrderData.PICKUP_TYPE.TAKE_OUT
                    && order.getCategory()
                    .equalsIgnoreCase("Catering")) {
                orderInfo = new OrderData("Catering");
            }
            CAFApplication.getInstance().setOrderData(orderInfo);
        }
    }

    /**
     * Prefers the activity; with neither host set, nothing is shown.
     */
    private void showProgressDialog() {
        if (activity != null) {
            activity.showProgressDialog();
        } else if (fragment != null) {
            fragment.showProgressDialog();
        }
    }

    private void hideProgressDialog() {
        if (activity != null) {
            activity.hideProgressDialog();
        } else if (fragment != null) {
            fragment.hideProgressDialog();
        }
    }


    /**
     * Returns null when neither host is set or when the fragment is not attached to an activity.
     */
    private Context getContext(){
        Context context = null;

        if (activity != null) {
            context = activity;
        } else if (fragment != null) {
            context = fragment.getActivity();
        }

        return context;
    }

}
