/*
 * Adds a list of menu items to the active order on a background thread, one at a time, waiting on
 * a CountDownLatch until each add's callback returns so the adds happen in list order. The result
 * is -1 when every attempted add succeeded, NO_STORE_SELECTED when there is no current store, and
 * ADD_ITEM_FAILED when any add failed or a wait was interrupted. The listener gets onPreExecute
 * first, onError for each failed item, and onPostExecute with a success flag that is true only for
 * -1. Before adding, it starts a loyalty lookup when there is no active order and loyalty is
 * store-specific.
 */
package com.ixverix.android.cardfreecomponents.tasks;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.interfaces.AddItemsTaskInterface;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.order.AddItemData;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * AddItemsTask adds every item in the queue to the active order and then finishes
 */
public class AddItemsTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Success is -1, which has no constant, so callers should test for a negative code, as
     * onPostExecute does.
     */
    public static final int ADD_ITEM_FAILED = 1;
    public static final int NO_STORE_SELECTED = 0;
    private final List<MenuItem> itemsToAdd;
    private final AddItemsTaskInterface listener;

    /**
     * Starts true and only ever changes to false, so one failure marks the whole run as failed.
     */
    private boolean success = true;
    /**
     * Passed to analytics for each added item; it is null unless setSource is called before
     * execute.
     */
    private String source;

    public AddItemsTask(final AddItemsTaskInterface listener, final List<MenuItem> itemsToAdd) {
        this.itemsToAdd = itemsToAdd;
        this.listener = listener;
    }


    public void setSource(final String source) {
        this.source = source;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {

        if (StoreManager.INSTANCE.getCurrentStore() == null) {
            // Returns 0, which is not negative, so the listener receives failure with this code.
            return NO_STORE_SELECTED;
        }

        if (OrderManager.INSTANCE.getActiveOrder() == null &&
                AppSettingsManager.INSTANCE.getMerchantOptions() != null &&
                AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null &&
                AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getStoreSpecificLoyalty()) {

            //If we have store specific LP initialize the user loyalty manager
            UserLoyaltyManager.INSTANCE.retrieveLoyalty(StoreManager.INSTANCE.getCurrentStore() != null ?
                            StoreManager.INSTANCE.getCurrentStore().getStoreId() : null,
                    null);

        }

        // The order mode is read once and used for every item.
        final String orderMode = CAFUtility.getOrderMode();

        for  (final MenuItem item : itemsToAdd ) {
            // Don't even try to add item to the cart if it is currently unavailable
            if (item.getCurrentlyUnavailable()) {
                // Skipped items neither count as failures nor trigger onError.
                continue;
            }

            try {
                // A new latch of count 1 per item means the next add starts only after this one's
                // callback counts down.
                final CountDownLatch latch = new CountDownLatch(1);

                AddItemData data = new AddItemData(item, StoreManager.INSTANCE.getCurrentStore());

                OrderManager.INSTANCE.addItemToActiveOrder(data, orderMode, new Response() {
                    @Override
                    public void complete(@Nullable Object object) {
                        // Analytics are recorded only for adds that succeed.
                        AnalyticsUtility.getInstance().addToCart(
                                StoreManager.INSTANCE.getCurrentStore(),
                                item,
                                OrderManager.INSTANCE.getActiveOrder(),
                                false,
                                source);
                        latch.countDown();
                    }

                    @Override
                    public void error(@NonNull Throwable throwable) {
                        if (listener != null) {
                            // Can be called once per failing item, because the loop goes on with
                            // the remaining items.
                            listener.onError(throwable);
                        }
                        success =  false;
                        latch.countDown();
                    }
                });

                latch.await();

            } catch (InterruptedException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to suspend thread until item has been added to cart", e);
                // An interrupted wait is logged and counted as a failure, and the loop moves on to
                // the next item.
                success = false;
            }
        }

        // Example: with three items where the second fails, success is false and 1 is returned.
        return success ? -1 : ADD_ITEM_FAILED;
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        super.onPostExecute(errorCode);
        if (listener != null) {
            // The first argument is true only for -1. The raw code is also passed so
            // NO_STORE_SELECTED and ADD_ITEM_FAILED can be told apart.
            listener.onPostExecute(errorCode < 0, errorCode);
        }
    }
}
