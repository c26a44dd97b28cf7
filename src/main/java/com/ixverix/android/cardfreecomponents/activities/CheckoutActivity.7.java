package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonWithHighlightedSubmessageAlertDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonWithSubmessageAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.OffersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.OrderHistoryRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.PendingOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.PurchaseOrder;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.store.StorePickupTimeData;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class CheckoutActivity extends CAFActivity implements CAFTextValidator {

    String pickupDateString;
    String deliveryInstructions;
    String name;
    private String deliveryOffset;
    private boolean isAsap = false;
    private Date pickupDate = new Date();
    private Date asapPickupDate;
    private Order order;
    private CheckoutActivityBinding binding;
    private OrderData.PICKUP_TYPE pickupType;

    /**
     * Re-fetches pickup times, moves pickupDate to the earliest slot the store reports, and places
     * the order. If that slot is more than 10 minutes after the time the user picked, it asks for
     * confirmation first.
     */
    private void showEarlyPickupTimeWarning(PurchaseOrder purchase) {
        final Store store = StoreManager.INSTANCE.getCurrentStore();

        String preparationTime;
        // Preparation time comes from the order first, then the store's lead pickup time, and
        // falls back to fifteen minutes when both are empty.
        if (order.getPreparationTime().length() > 0) {
            preparationTime = order.getPreparationTime();
        } else if (store.getLeadPickupTime().length() > 0) {
            preparationTime = store.getLeadPickupTime();
        } else {
            preparationTime = "00:15:00";
        }

        showProgressDialog();
        String orderMode = CAFUtility.getOrderMode();
        store.retrievePickupTimes(preparationTime, deliveryOffset, store.getMaxOrderAheadDays(), orderMode, order.getItems(), new Response() {
            @Override
            public void complete(Object result) {
                // Keeps the user's chosen time before pickupDate is overwritten below. Both the
                // 10-minute comparison and the dialog text need it.
                Date parameterPickupDate = pickupDate;
                TimeZone timeZone = TimeZone.getTimeZone(store.getTimezone());
                // Formatted in the store's timezone, so both times read as store-local clock times
                // rather than device times.
                SimpleDateFormat sdfPickupTime = new SimpleDateFormat("h:mmaa", Locale.getDefault());
                sdfPickupTime.setTimeZone(timeZone);
                StorePickupTimeData pickupTimeData = store.getPickupTimeData();
                // The earliest delivery time is used only when a delivery offset was sent and the
                // store returned one. Otherwise the earliest pickup time applies.
                if (deliveryOffset != null
                        && pickupTimeData.getEarliestDeliveryTime() != null) {
                    pickupDate = pickupTimeData.getEarliestDeliveryTime();
                } else {
                    pickupDate = pickupTimeData.getEarliestPickupTime();
                }
                // No earliest time means the store has no slot. No order is placed.
                if (pickupDate == null) {
                    hideProgressDialog();
                    showOrderingDisabledPrompt();
                    return;
                }
                asapPickupDate = pickupDate;
                isAsap = true;
                updatePickupDate(pickupDate, binding.pickupTime.getText() != null && binding.pickupTime.getText().length() > 0);

                //if the auto-determined pickup time is more than 10 minutes later than the parameter time, give the user a chance to cancel
                if (pickupDate.getTime() - parameterPickupDate.getTime() > 10 * 60 * 1000) {
                    // For example, 12:00 chosen and 12:11 returned gives 660,000 ms, which is over
                    // 600,000 ms, so the dialog shows. The progress dialog is hidden only on this
                    // path; the else branch leaves it to placeOrder.
                    hideProgressDialog();
                    final Drawable drawable = ContextCompat.getDrawable(CheckoutActivity.this, R.drawable.ic_clock_line_large);
                    String negativeButton = getResources().getString(R.string.checkoutPickupAdjustedWarningPopupCancelButton);
                    String positiveButton = getResources().getString(R.string.checkoutPickupAdjustedWarningPopupConfirmButton);
                    String title = getResources().getString(R.string.checkoutPickupAdjustedWarningPopupTitle);
                    final TwoButtonWithHighlightedSubmessageAlertDialog dialogFragment = new TwoButtonWithHighlightedSubmessageAlertDialog(drawable,
                            null,
                            title,
                            null,
                            null,
                            negativeButton,
                            positiveButton);
                    String timeFontPath = "fonts/Roboto-Bold.ttf";
                    Typeface typeface = Typeface.createFromAsset(getAssets(), timeFontPath);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.darkText, null));

                    // This exact formatted string is both inserted into the message and passed to
                    // setSpannable. They must stay identical for the bold and colour styling to
                    // find the text.
                    String parameterPickupTime = sdfPickupTime.format(parameterPickupDate);
                    String message = String.format(Locale.getDefault(), getResources().getString(R.string.checkoutPickupAdjustedWarningPopupMessage), parameterPickupTime);
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(message);
                    CAFUtility.setSpannable(null, spannable, new TypefaceSpan(typeface), parameterPickupTime);
                    CAFUtility.setSpannable(null, spannable, foregroundColorSpan, parameterPickupTime);
                    dialogFragment.setMessageSpannable(spannable);

                    String pickupTime = sdfPickupTime.format(pickupDate);
                    String submessage = String.format(Locale.getDefault(), getResources().getString(R.string.checkoutPickupAdjustedWarningPopupSubmessage), pickupTime);
                    Spannable submessageSpannable = Spannable.Factory.getInstance().newSpannable(submessage);
                    CAFUtility.setSpannable(null, submessageSpannable, new TypefaceSpan(typeface), pickupTime);
                    CAFUtility.setSpannable(null, submessageSpannable, foregroundColorSpan, pickupTime);
                    dialogFragment.setSubmessageSpannable(submessageSpannable);

                    dialogFragment.setPositiveButtonOnClickListener(view -> {
                        dialogFragment.dismiss();
                        // Confirming uses the adjusted pickupDate, not the one the user picked.
                        pickupDateString = formatPickupDate(StoreManager.INSTANCE.getCurrentStore(), pickupDate);
                        purchase.setPickupDate(pickupDateString);
                        placeOrder(purchase, true);
                    });
                    // Cancelling places nothing. A saved card's CVV is cleared so it does not
                    // carry over into a later attempt.
                    dialogFragment.setNegativeButtonOnClickListenner(view -> {
                        dialogFragment.dismiss();
                        //null out CVV from purchase
                        if (isPurchasingWithSavedCC(purchase)) {
                            purchase.getCreditCard().setCvv(null);
                        }
                    });
                    // The guard stops the same fragment from being added twice.
                    // commitNowAllowingStateLoss still shows the dialog after state has been
                    // saved, at the cost of it not being restored.
                    if (!dialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(dialogFragment, "").commitNowAllowingStateLoss();
                    }
                } else {
                    pickupDateString = formatPickupDate(StoreManager.INSTANCE.getCurrentStore(), pickupDate);
                    purchase.setPickupDate(pickupDateString);
                    placeOrder(purchase, true);
                }
            }

            @Override
            public void error(Throwable error) {
                hideProgressDialog();

                // A revoked token still falls through and also posts an ErrorEvent.
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String errorMessage;
                String errorCode = null;
                // A specific message and code come only from a WebErrorSet whose primary error has
                // a non-empty message. Every other failure posts the generic text with a null
                // code.
                if (error instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) error).getPrimaryError();
                    if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                        errorMessage = webError.getMessage();
                        errorCode = webError.getCode();
                    } else {
                        errorMessage = getString(R.string.errorGeneric);
                    }
                } else {
                    errorMessage = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(errorMessage, errorCode));

                //null out cvv from purchase
                if (isPurchasingWithSavedCC(purchase)) {
                    purchase.getCreditCard().setCvv(null);
                }
            }
        });
    }

    /**
     * Asks the user to confirm a pickup that is not ASAP. The time reads like "Today @ 3:05 PM", a
     * weekday name within the next 7 days, or MM/dd/yy from 7 days on.
     */
    private void showLatePickupTimeWarning(PurchaseOrder order) {
        final StringBuilder message = new StringBuilder("");
        TimeZone timeZone = TimeZone.getTimeZone(StoreManager.INSTANCE.getCurrentStore().getTimezone());
        // DateUtils.isToday checks against the device's timezone. The formatters below use the
        // store's timezone.
        if (DateUtils.isToday(pickupDate.getTime())) {
            message.append(getString(R.string.paymentSelectPickupTimeToday));
        } else {
            Date today = Calendar.getInstance().getTime();
            // 7 days is 604,800,000 ms, which still fits in an int, so the product does not
            // overflow.
            if (pickupDate.getTime() - today.getTime() >= 7 * 24 * 60 * 60 * 1000) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
                sdf.setTimeZone(timeZone);
                message.append(sdf.format(pickupDate));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
                sdf.setTimeZone(timeZone);
                message.append(sdf.format(pickupDate));
            }
        }
        message.append(" @ ");
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        sdf.setTimeZone(timeZone);
        message.append(sdf.format(pickupDate));

        String orderModeLabelString = "";
        // CATERING, SHIPPING and any other type leave the label empty. A null pickupType throws
        // NullPointerException at the switch.
        switch (pickupType) {
            case DINE_IN:
                orderModeLabelString = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DINE_IN);
                break;
            case TAKE_OUT:
                orderModeLabelString = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT);
                break;
            case CURBSIDE:
                orderModeLabelString = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CURBSIDE);
                break;
            case DELIVERY:
                orderModeLabelString = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DELIVERY);
                break;
        }
        orderModeLabelString = orderModeLabelString.toLowerCase();

        final Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_clock_line);
        String negativeButton = getResources().getString(R.string.checkoutPickupWarningPopupCancelButton);
        String positiveButton = getResources().getString(R.string.checkoutPickupWarningPopupConfirmButton);
        String title = String.format(Locale.getDefault(), getResources().getString(R.string.checkoutPickupWarningPopupTitle), orderModeLabelString);
        String messageString = String.format(Locale.getDefault(), getResources().getString(R.string.checkoutPickupWarningPopupMessage), message);
        final TwoButtonWithSubmessageAlertDialog dialogFragment = new TwoButtonWithSubmessageAlertDialog(drawable,
                null,
                title,
                messageString,
                getResources().getString(R.string.checkoutPickupWarningPopupSubmessage),
                negativeButton,
                positiveButton
        );
        dialogFragment.setPositiveButtonOnClickListener(view -> {
            dialogFragment.dismiss();
            // Places the order with pickupDate unchanged.
            placeOrder(order, true);
        });
        dialogFragment.setNegativeButtonOnClickListenner(view -> {
            dialogFragment.dismiss();
            //null out CVV from purchase
            if (isPurchasingWithSavedCC(order)) {
                order.getCreditCard().setCvv(null);
            }
        });
        if (!dialogFragment.isAdded())
            getSupportFragmentManager().beginTransaction().add(dialogFragment, "").commitNowAllowingStateLoss();
    }

    /**
     * Refreshes future orders, offers and order history, then opens the receipt. None of the
     * refreshes are waited on, and their failures are ignored apart from a revoked token.
     */
    private void finishPlaceOrder() {
        OrderManager.INSTANCE.retrieveFutureOrders(10, 1, new Response() {
            @Override
            public void complete(Object result) {
                post(new PendingOrderRetrievedEvent());
            }

            @Override
            public void error(Throwable error) {
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
            }
        });

        //If the config doesn't enable a feature, do not retrieve it.
        CAFConfig config = CAFApplication.getInstance().getClientConfiguration();
        // Offers and order history are fetched only when the client config enables them. History
        // also requires a logged-in user.
        if (config.isOffersEnabled()) {
            OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, new Response() {
                @Override
                public void complete(Object result) {
                    post(new OffersRetrievedEvent());
                }

                @Override
                public void error(Throwable error) {

                }
            });
        }

        if (config.isOrderHistoryEnabled() && OauthManager.INSTANCE.isLoggedIn()) {
            OrderManager.INSTANCE.retrieveOrderHistory(new Response() {
                @Override
                public void complete(Object result) {
                    post(new OrderHistoryRetrievedEvent());
                }

                @Override
                public void error(Throwable error) {

                }
            });
        }

        // Delivery orders need delivery data before the receipt. It is fetched first if missing,
        // and the receipt opens whether that fetch succeeds or fails.
        if (CAFApplication.getInstance().getOrderData().getPickupType().equals(OrderData.PICKUP_TYPE.DELIVERY)) {
            if (OrderManager.INSTANCE.getActiveOrder().getDeliveryData() != null) {
                Intent intent = new Intent(CheckoutActivity.this, ReceiptActivity.class);
                intent.putExtra("shouldShowPickUpInfo", true);
                // Instructions are passed only when non-empty.
                if (deliveryInstructions!=null && !deliveryInstructions.isEmpty())
                    intent.putExtra("instructions", deliveryInstructions);
                startActivity(intent);
                finish();
            } else {
                showProgressDialog();
                OrderManager.INSTANCE.getActiveOrder().retrieveDeliveryData(new Response() {
                    @Override
                    public void complete(Object result) {
                        Intent intent = new Intent(CheckoutActivity.this, ReceiptActivity.class);
                        intent.putExtra("shouldShowPickUpInfo", true);
                        if (deliveryInstructions!=null && !deliveryInstructions.isEmpty()) intent.putExtra("instructions", deliveryInstructions);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void error(Throwable error) {
                        Intent intent = new Intent(CheckoutActivity.this, ReceiptActivity.class);
                        intent.putExtra("shouldShowPickUpInfo", true);
                        if (deliveryInstructions!=null && !deliveryInstructions.isEmpty()) intent.putExtra("instructions", deliveryInstructions);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        } else {
            Intent intent = new Intent(CheckoutActivity.this, ReceiptActivity.class);
            // True only for TAKE_OUT, CATERING, CURBSIDE and SHIPPING. The names are compared
            // case-insensitively against toString().
            boolean shouldIntentShowPickupInfo = !(!CAFApplication.getInstance().getOrderData().getPickupType().toString().equalsIgnoreCase(OrderData.PICKUP_TYPE.TAKE_OUT.name()) &&
                    !CAFApplication.getInstance().getOrderData().getPickupType().toString().equalsIgnoreCase(OrderData.PICKUP_TYPE.CATERING.name()) &&
                    !CAFApplication.getInstance().getOrderData().getPickupType().toString().equalsIgnoreCase(OrderData.PICKUP_TYPE.CURBSIDE.name()) &&
                    !CAFApplication.getInstance().getOrderData().getPickupType().toString().equalsIgnoreCase(OrderData.PICKUP_TYPE.SHIPPING.name()));
            intent.putExtra("shouldShowPickUpInfo", shouldIntentShowPickupInfo);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Removes items one at a time, always the head of the list, recursing from each callback until
     * the list is empty. The list is mutated, so it must be modifiable. A failed removal just
     * skips that item.
     */
    private void removeItemsFromOrderAndPlace(final List<MenuItem> itemsToRemove, final PurchaseOrder purchaseOrder) {
        // With nothing left to remove, the order is placed only if it still has items. An emptied
        // order is reset and the user is sent back to the menu.
        if (itemsToRemove.size() <= 0) {
            if (order.getItems().size() > 0) {

                placeOrder(purchaseOrder, false);
            } else {
                //reset empty order data
                OrderManager.INSTANCE.clearLastKnownOrderId();
                OrderManager.INSTANCE.setActiveOrder(null);
                CAFApplication.getInstance().setUserPaymentData(null);
                post(new ActiveOrderRetrievedEvent());

                onToMenuClick();
                //User can't place empty order.
            }
            return;
        }

        order.removeItemFromOrder(itemsToRemove.get(0), new Response() {
            @Override
            public void complete(Object result) {
                // Reads index 0 before remove(0) below drops it.
                AnalyticsUtility.getInstance(getApplicationContext()).removeFromCart(StoreManager.INSTANCE.getCurrentStore(), itemsToRemove.get(0), OrderManager.INSTANCE.getActiveOrder());
                itemsToRemove.remove(0);
                removeItemsFromOrderAndPlace(itemsToRemove, purchaseOrder);
            }

            @Override
            public void error(Throwable error) {
                itemsToRemove.remove(0);
                removeItemsFromOrderAndPlace(itemsToRemove, purchaseOrder);
            }
        });
    }

    /**
     * Starts all removals at once and counts the outstanding calls. responseArg hears back when
     * the count reaches zero. If any removal failed, the result is an error carrying the most
     * recently recorded failure.
     */
    private void removeUnavailableItems(List<MenuItem> itemList, final Response responseArg) {
        final AtomicInteger count = new AtomicInteger(0);
        // A one-element array lets the anonymous callbacks record an error.
        final Throwable[] error = new Throwable[1];

        for (final MenuItem item : order.getItems()) {
            if (item.getCurrentlyOutOfStock() || item.getCurrentlyUnavailable() || item.getUnavailablePerSchedule()) {
                count.incrementAndGet();

                order.removeItemFromOrder(item, new Response() {
                    @Override
                    public void complete(Object result) {
                        AnalyticsUtility.getInstance(getApplicationContext()).removeFromCart(StoreManager.INSTANCE.getCurrentStore(), item, OrderManager.INSTANCE.getActiveOrder());
                        if (count.decrementAndGet() == 0 && responseArg != null) {
                            if (error[0] != null) {
                                responseArg.error(error[0]);
                            } else {
                                responseArg.complete(null);
                            }
                        }
                    }

                    @Override
                    public void error(Throwable error2) {
                        // The last callback to finish reports directly. Earlier failures are
                        // stored so a later success still ends in error.
                        if (count.decrementAndGet() == 0 && responseArg != null) {
                            responseArg.error(error2);
                        } else {
                            error[0] = error2;
                        }
                    }
                });
            }
        }

        // Covers the case where no item was unavailable, so responseArg still gets a completion.
        if (count.get() == 0 && responseArg != null) {
            responseArg.complete(null);
        }
    }

    /**
     * Does nothing for group orders or dine-in. Delivery and shipping open the address list; other
     * types open the store picker. Both use request code 1.
     */
    public void onPickUpContainerClicked() {
        if (order.getGroupOrder() == null) {
            if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY || CAFApplication.getInstance().getOrderData().getPickupType()== OrderData.PICKUP_TYPE.SHIPPING) {
                Intent intent = new Intent(this, CAFDeliveryAddressListActivity.class);
                intent.putExtra("changingAddress", true);
                startActivityForResult(intent, 1);
            } else if (CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.DINE_IN) {
                Intent intent = new Intent(this, ContainerActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("changeStoreRequest", true);
                startActivityForResult(intent, 1);
            }
        }
    }

}
