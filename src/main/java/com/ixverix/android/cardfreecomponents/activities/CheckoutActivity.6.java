package com.ixverix.android.cardfreecomponents.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.ItemOutOfStockDialog;
import com.ixverix.android.cardfreecomponents.dialogs.ItemsUnavailableDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.OrderDetailsFragment;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.interfaces.ItemsUnavailableDialogListener;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.order.DeliveryOrder;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.PurchaseOrder;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAddress;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckoutActivity extends CAFActivity implements CAFTextValidator{

    private static final int INTENT_CREDIT_CARD_PAYMENT = 6;
    private Order order;
    private OrderData.PICKUP_TYPE pickupType;
    String tableNum;
    private CheckoutActivityBinding binding;
    String pickupDateString;
    String deliveryInstructions;
    /**
     * The value -1 means not set yet. onOrderClick sends 0.0 for any negative value.
     */
    double tip = -1;
    double deliveryFee = -1;
    double deliveryServiceCharge = -1;
    private Date pickupDate = new Date();
    private boolean isAsap = false;
    /**
     * The order is treated as non-free until a real total is known, so the payment availability
     * check in onOrderClick stays active.
     */
    private double orderTotal = 1;
    /**
     * This is set once the payment screen is being launched, and it blocks onToMenuClick from
     * leaving checkout.
     */
    private boolean isOpeningCC = false;
    private boolean isGooglePayEnabled = true;
    private boolean isCreditCardsEnabled = true;
    private boolean isGiftCardsEnabled = false;
    private boolean sendSmsReceipt = false;

    /**
     * The total becomes text by string concatenation, for example 12.5 becomes "12.5" and 10.0
     * becomes "10.0". The status is marked estimated.
     */
    private static TransactionInfo getTransactionInfoObject(double total) {
        return TransactionInfo.newBuilder()
                .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_ESTIMATED)
                .setTotalPrice(total + "")
                .setCurrencyCode("USD")
                .build();
    }

    /**
     * Validates the pickup method, then the pickup time, then that a payment method exists. Each
     * failure scrolls to the field and returns before any order data is changed.
     */
    public void onOrderClick() {
        if ((pickupType == OrderData.PICKUP_TYPE.TAKE_OUT
                || pickupType == OrderData.PICKUP_TYPE.DRIVE_THRU || pickupType == OrderData.PICKUP_TYPE.CURBSIDE)
                && requirePickupMethodSelection()) {
            // A checked radio button ID of -1 means no pickup method was chosen.
            if (binding.pickupTypeGroup.pickupTypeContainer.getCheckedRadioButtonId() == -1) {
                binding.pickupTypeGroup.setError(true);
                scrollToView(binding.pickupTypeGroup);
                return;
            }
        }

        // The pickup time is required only for take-out orders.
        if (!isPickupTimeFieldValid() && CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.TAKE_OUT) {
            updatePickupTimeField(false);
            scrollToView(binding.pickupTimeContainer);
            return;
        }

        // When there is something to pay and neither cards nor gift cards are enabled, the payment
        // screen is not opened. The dialog appears only if Google Pay is off too; otherwise Google
        // Pay remains the way to pay.
        if(orderTotal > 0 && !isCreditCardsEnabled && !isGiftCardsEnabled) {

            if (!isGooglePayEnabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
                builder.setTitle(R.string.checkoutNoPaymentTitle);
                builder.setMessage(R.string.checkoutNoPaymentMessage);
                builder.setPositiveButton(R.string.okayCaps, (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }
            return;
        }
        isOpeningCC = true;

        pickupDateString = formatPickupDate(StoreManager.INSTANCE.getCurrentStore(), pickupDate);
        deliveryInstructions = binding.deliveryNotes.getText();
        tableNum = binding.tableNumber.getText();

        // Unset tip and delivery amounts are sent as zero. An existing delivery record is reused
        // so its other data is kept.
        order.setTip(tip >= 0 ? tip : 0.0);
        DeliveryOrder deliveryOrder = order.getDeliveryData() != null ? order.getDeliveryData() : new DeliveryOrder();
        deliveryOrder.setFee(deliveryFee >= 0 ? deliveryFee : 0.0);
        deliveryOrder.setServiceCharge(deliveryServiceCharge >= 0 ? deliveryServiceCharge : 0.0);
        order.setDeliveryData(deliveryOrder);
        Intent intent = new Intent(CheckoutActivity.this, PaymentSelectActivity.class);
        startActivityForResult(intent, INTENT_CREDIT_CARD_PAYMENT);
        overridePendingTransition(0, 0);
        // Both buttons are disabled so a second tap cannot launch payment again while it is open.
        binding.orderButton.setEnabled(false);
        binding.googlePayButton.setEnabled(false);
        AnalyticsUtility.getInstance(getApplicationContext()).beginCheckout(order, "card");
    }

    /**
     * Does nothing while the payment screen is being opened.
     */
    public void onToMenuClick(){
        if(!isOpeningCC) {
            // A group order is unlocked before going back to the menu. The menu opens only after
            // the unlock succeeds; on failure the user stays here with an error.
            if (order.getGroupOrder() == null) {
                Intent intent = new Intent(this, CAFMenuActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing menu activity rather than
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                showProgressDialog();
                order.lockGroupOrder(false, new Response() {
                    @Override
                    public void complete(Object data) {
                        Intent intent = new Intent(CheckoutActivity.this, CAFMenuActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void error(Throwable data) {
                        hideProgressDialog();

                        if (data instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        String message;
                        String code = null;

                        if (data instanceof WebErrorSet) {
                            WebError primaryError = ((WebErrorSet) data).getPrimaryError();

                            if (primaryError.getMessage() != null && primaryError.getMessage().length() > 0) {
                                message = primaryError.getMessage();
                                code = primaryError.getCode();
                            } else {
                                message = getString(R.string.errorGeneric);
                            }
                        } else {
                            message = getString(R.string.errorGeneric);
                        }
                        post(new ErrorEvent(message, code));
                    }
                });
            }
        }
    }

    /**
     * Fills the address header. Delivery and shipping show the delivery address; other pickup
     * types show the current store.
     */
    private void updateStoreInfo() {

        // The store edit icon is hidden for group orders.
        if (order.getGroupOrder() == null) {
            binding.editStoreIcon.setVisibility(View.VISIBLE);
        } else {
            binding.editStoreIcon.setVisibility(View.INVISIBLE);
        }

        if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
            Address address = CAFApplication.getInstance().getDeliveryAddress();
            StringBuilder addressBuilder = new StringBuilder();

            if (address != null) {
                if (address.getLine1() != null) {
                    binding.pickupAddressName.setText(address.getLine1());
                }
                if (address.getCity() != null) {
                    addressBuilder.append(address.getCity());
                }
                if (addressBuilder.length() > 0) {
                    addressBuilder.append(", ");
                }
                if (address.getState() != null) {
                    addressBuilder.append(address.getState());
                    addressBuilder.append(" ");
                }
                if (address.getPostalCode() != null) {
                    addressBuilder.append(address.getPostalCode());
                }
            }
            if (addressBuilder.length() > 0) {
                binding.pickupAddressLine1.setText(addressBuilder);
            }
        } else if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.SHIPPING) {
            Address address = CAFApplication.getInstance().getDeliveryAddress();
            StringBuilder addressBuilder = new StringBuilder();

            if (address.getLine1() != null) {
                binding.pickupAddressName.setText(address.getLine1());
            }
            if (address.getCity() != null) {
                addressBuilder.append(address.getCity());
            }
            if (addressBuilder.length() > 0) {
                addressBuilder.append(", ");
            }
            if (address.getState() != null) {
                addressBuilder.append(address.getState());
                addressBuilder.append(" ");
            }
            if (address.getPostalCode() != null) {
                addressBuilder.append(address.getPostalCode());
            }
            if (addressBuilder.length() > 0) {
                binding.pickupAddressLine1.setText(addressBuilder);
            }
        } else {
            //If currentStore is not set, hide the address container
            Store store = StoreManager.INSTANCE.getCurrentStore();
            if (store == null) {
                binding.pickupAddressContainer.setVisibility(View.GONE);
            } else {

                // An empty display name falls back to the store name. The name field is hidden
                // only when the fallback is null too.
                String storeDisplayName = null;
                if (store.getDisplayName() != null && store.getDisplayName().length() > 0) {
                    storeDisplayName = store.getDisplayName();
                } else {
                    storeDisplayName = store.getName();
                }
                if (storeDisplayName != null) {
                    binding.pickupAddressName.setText(storeDisplayName);
                } else {
                    binding.pickupAddressName.setVisibility(View.GONE);
                }

                StoreAddress address = store.getAddress();
                if (address != null) {
                    StringBuilder addressBuilder = new StringBuilder();
                    if (address.getLine1() != null) {
                        addressBuilder.append(address.getLine1());
                    }
                    if (addressBuilder.length() > 0) {
                        addressBuilder.append(" ");
                    }
                    if (address.getCity() != null) {
                        addressBuilder.append(address.getCity());
                    }
                    if (addressBuilder.length() > 0) {
                        addressBuilder.append(", ");
                    }
                    if (address.getState() != null) {
                        addressBuilder.append(address.getState());
                        addressBuilder.append(" ");
                    }
                    if (address.getPostalCode() != null) {
                        addressBuilder.append(address.getPostalCode());
                    }
                    if (addressBuilder.length() > 0) {
                        binding.pickupAddressLine1.setText(addressBuilder);
                    } else {
                        binding.pickupAddressLine1.setVisibility(View.GONE);
                    }
                } else {
                    binding.pickupAddressLine1.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Matches the server code exactly; a null code returns false.
     */
    private boolean areItemsUnavailablePerSchedule(String erorCode) {

        if (erorCode != null && erorCode.equals("order-items-unavailable-at-pickup")) {
            return true;
        }
        return false;
    }

    /**
     * Both the unavailable code and the out-of-stock code count; a null code returns false.
     */
    private boolean areItemsUnavailable(String erorCode) {

        if (erorCode != null && (erorCode.equals("order-items-unavailable")
                || erorCode.equals("order-items-out-of-stock"))) {
            return true;
        }

        return false;
    }


    /**
     * Closing the dialog reloads the active order and broadcasts it so views refresh.
     */
    private void showOutOfStockDialog(List<MenuItem> itemList) {
        ItemOutOfStockDialog errorDialog = new ItemOutOfStockDialog(itemList);
        errorDialog.setListener(() -> {
            order = OrderManager.INSTANCE.getActiveOrder();
            post(new ActiveOrderRetrievedEvent());
        });

        if (!errorDialog.isAdded()) {
            // The dialog can be shown from a network callback after state is saved, so the commit
            // allows state loss.
            getSupportFragmentManager().beginTransaction().add(errorDialog, "").commitAllowingStateLoss();
        }
    }


    /**
     * Checks the pickup time, picks a payment gateway and submits the active order. On an
     * item-availability error it reloads the order and lets the user drop the affected items.
     */
    private void placeOrder(PurchaseOrder purchaseOrder, boolean checkPickupTime) {

        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();

        //Get lead time
        Store store = StoreManager.INSTANCE.getCurrentStore();
        // A store with an empty lead pickup time falls back to this fifteen minute default.
        String leadPickupTimeString = "00:15:00";
        if (store.getLeadPickupTime().length() > 0) {
            leadPickupTimeString = store.getLeadPickupTime();
        }
        String[] units = leadPickupTimeString.split(":"); //will break the string up into an array
        long leadPickupTime = 0;
        for (int i = 0; i < units.length; i++) {
            // Each colon-separated field of the lead time string is folded into one running total,
            // which is then scaled to milliseconds.
            leadPickupTime += (Integer.parseInt(units[i]) * 60) ^ i;
        }
        leadPickupTime *= 1000; // convert to milliseconds

        // An ASAP order whose pickup is at least 5 hours away (5 * 60 * 60 * 1000 = 18,000,000 ms)
        // gets a warning instead of being placed. Passing checkPickupTime as true skips both time
        // warnings, so the caller must already have had the user confirm.
        if (!checkPickupTime && isAsap && pickupDate.getTime() - currentTime.getTime() >= 5 * 60 * 60 * 1000) { //more than 5 hours out


            hideProgressDialog();

            showLatePickupTimeWarning(purchaseOrder);
            return;

        } else if (!checkPickupTime && (pickupDate.before(currentTime) || pickupDate.getTime() - currentTime.getTime() <= leadPickupTime)) { //pick up time within lead time

            showEarlyPickupTimeWarning(purchaseOrder);
            return;
        }

        List<MerchantPaymentGateway> paymentGatewayList = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        MerchantPaymentGateway validPaymentGateway = null;
        if (paymentGatewayList != null) {
            // The first gateway whose provider is Heartland or BlueSnap wins. Otherwise the first
            // gateway in the list is used. A null or empty list leaves the gateway null.
            for (MerchantPaymentGateway gateway : paymentGatewayList) {

                if (gateway != null && gateway.getProvider() != null) {
                    if (gateway.getProvider().equals("Heartland") || gateway.getProvider().equals("BlueSnap")) {
                        validPaymentGateway = gateway;
                        break;
                    }
                }
            }
            if (validPaymentGateway == null && paymentGatewayList.size() > 0) {
                validPaymentGateway = paymentGatewayList.get(0);
            }
        }

        purchaseOrder.setIncludeUtensils(isUtensilsIncluded());

        showProgressDialog();
        String sublocation = tableNum;
        purchaseOrder.setSublocationId(sublocation);

        String orderMode = CAFUtility.getOrderMode();

        AnalyticsUtility.getInstance(getApplicationContext()).addPaymentInfo(order, purchaseOrder);

        OrderManager.INSTANCE.purchaseActiveOrder(
                purchaseOrder,
                orderMode,
                validPaymentGateway,
                sublocation,
                sendSmsReceipt,
                new Response() {
                    @Override
                    public void complete(Object data) {
                        AnalyticsUtility.getInstance(getApplicationContext()).purchase(OrderManager.INSTANCE.getActiveOrder());
                        // Stored payment data is cleared only after a successful purchase, so a
                        // failed attempt can be retried with the same data.
                        CAFApplication.getInstance().setSquareCreditCardPayment(null);
                        CAFApplication.getInstance().setUserPaymentData(null);

                        // Guests have no account to look the order up by later, so the order ID is
                        // cached.
                        if (!OauthManager.INSTANCE.isLoggedIn()) {

                            //Save the guest order ID in the cache
                            storeOrderId(order.getOrderId());

                            OrderManager.INSTANCE.setOrderById(OrderManager.INSTANCE.getActiveOrder());
                        }

                        // The CVV of a saved card is dropped once it has been used, on both
                        // success and failure.
                        if (isPurchasingWithSavedCC(purchaseOrder)) {
                            purchaseOrder.getCreditCard().setCvv(null);
                        }

                        // Logged-in users finish only after the loyalty refresh returns. A loyalty
                        // error still finishes the order, because the purchase itself succeeded.
                        if (OauthManager.INSTANCE.isLoggedIn()) {
                            UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                                @Override
                                public void complete(Object data) {

                                    post(new LoyaltyRetrievedEvent());

                                    finishPlaceOrder();
                                }

                                @Override
                                public void error(Throwable error) {
                                    finishPlaceOrder();
                                }
                            });

                            // refresh gift cards in case one was used
                            if (purchaseOrder.getGiftCards() != null && purchaseOrder.getGiftCards().size() > 0) {

                                PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
                                    @Override
                                    public void complete(Object data) {

                                        post(new CreditCardsRetrievedEvent());
                                    }

                                    @Override
                                    public void error(Throwable error) {

                                    }
                                });
                            }
                        } else {
                            finishPlaceOrder();
                        }
                    }

                    @Override
                    public void error(Throwable e) {

                        if (e instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        CAFApplication.getInstance().setSquareCreditCardPayment(null);

                        String message = null;
                        String code = null;

                        if (e instanceof WebErrorSet) {
                            WebErrorSet webErrorSet = (WebErrorSet) e;
                            WebError primaryError = webErrorSet.getPrimaryError();
                            boolean unavilablePerSchedule = areItemsUnavailablePerSchedule(primaryError.getCode());
                            boolean unavilable = areItemsUnavailable(primaryError.getCode());

                            // For availability errors the order is re-fetched, because the
                            // server's item flags decide what the user sees. The pickup date from
                            // the stored payment data is passed when present.
                            if (unavilablePerSchedule || unavilable) {
                                OrderManager.INSTANCE.retrieveActiveOrder(CAFApplication.getInstance().getUserPaymentData() != null ?
                                        CAFApplication.getInstance().getUserPaymentData().getPickupDate() : null, new Response() {
                                    @Override
                                    public void complete(Object data) {
                                        order = OrderManager.INSTANCE.getActiveOrder();

                                        // Items unavailable at the chosen pickup time let the user
                                        // either edit the order or remove the listed items and
                                        // place the order again with the same purchase order.
                                        if (unavilablePerSchedule) {

                                            hideProgressDialog();
                                            ItemsUnavailableDialog itemsUnavailableDialog = new ItemsUnavailableDialog(OrderManager.INSTANCE.getActiveOrder());

                                            itemsUnavailableDialog.setListener(new ItemsUnavailableDialogListener() {
                                                @Override
                                                public void onEditClick() {
                                                    OrderDetailsFragment fragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                                                    if (fragment != null) {
                                                        fragment.refresh(OrderManager.INSTANCE.getActiveOrder());
                                                    }
                                                }

                                                @Override
                                                public void onSubmitClick(List<MenuItem> listToRemove) {
                                                    showProgressDialog();
                                                    removeItemsFromOrderAndPlace(listToRemove, purchaseOrder);
                                                }
                                            });
                                            if (!itemsUnavailableDialog.isAdded()) {
                                                getSupportFragmentManager().beginTransaction().add(itemsUnavailableDialog, "").commitAllowingStateLoss();
                                                getFragmentManager().executePendingTransactions();
                                            }
                                        } else {
                                            // Items flagged as out of stock, unavailable or
                                            // unavailable per schedule are collected for removal.
                                            List<MenuItem> itemList = new ArrayList<>();
                                            for (MenuItem item : order.getItems()) {
                                                if (item.getCurrentlyOutOfStock() || item.getCurrentlyUnavailable() || item.getUnavailablePerSchedule()) {
                                                    itemList.add(item);
                                                }
                                            }
                                            removeUnavailableItems(itemList, new Response() {
                                                @Override
                                                public void complete(Object data) {

                                                    // The out-of-stock dialog is shown whether or not
                                                    // the removal succeeded.
                                                    hideProgressDialog();
                                                    showOutOfStockDialog(itemList);
                                                }

                                                @Override
                                                public void error(Throwable error) {
                                                    hideProgressDialog();
                                                    showOutOfStockDialog(itemList);

                                                    if (error instanceof TokenRevokedException) {
                                                        post(new UserTokenRevokedEvent());
                                                    }

                                                    String message;
                                                    String code = null;

                                                    if (error instanceof WebErrorSet) {
                                                        WebError primaryError = ((WebErrorSet) error).getPrimaryError();

                                                        if (primaryError.getMessage() != null && primaryError.getMessage().length() > 0) {
                                                            message = primaryError.getMessage();
                                                            code = primaryError.getCode();
                                                        } else {
                                                            message = getString(R.string.errorGeneric);
                                                        }
                                                    } else {
                                                        message = getString(R.string.errorGeneric);
                                                    }
                                                    post(new ErrorEvent(message, code));
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void error(Throwable t) {

                                        hideProgressDialog();

                                        OrderDetailsFragment fragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                                        if (fragment != null) {
                                            fragment.refresh();
                                        }
                                        // The re-fetch failed, so the purchase error is shown
                                        // instead.
                                        post(new ErrorEvent(primaryError.getMessage(), primaryError.getCode()));
                                    }
                                });

                                // The availability path hides the progress dialog in its own
                                // callbacks, so the generic error handling below is skipped.
                                return;
                            } else {
                                if (primaryError.getMessage() != null && primaryError.getMessage().length() > 0) {
                                    message = primaryError.getMessage();
                                    code = primaryError.getCode();
                                } else {
                                    message = CheckoutActivity.this.getString(R.string.errorGeneric);
                                }
                            }
                        } else {
                            message = CheckoutActivity.this.getString(R.string.errorGeneric);
                        }

                        if (message != null) {
                            post(new ErrorEvent(message, code));
                        }

                        // On failure a saved card's CVV is cleared and the card list reloaded, so
                        // the next attempt starts from fresh card data.
                        if (isPurchasingWithSavedCC(purchaseOrder)) {
                            purchaseOrder.getCreditCard().setCvv(null);
                            refreshCreditCards();
                        }

                        hideProgressDialog();
                    }
                });
    }

    /**
     * A saved card needs a logged-in user and a card with a server ID.
     */
    private boolean isPurchasingWithSavedCC(PurchaseOrder purchaseOrder) {
        return OauthManager.INSTANCE.isLoggedIn() && purchaseOrder.getCreditCard() != null && purchaseOrder.getCreditCard().getId() != null;
    }

    /**
     * Saves the guest order ID in the cache under the key "guestorderid".
     */
    private void storeOrderId(String orderId) {
        AppSettingsManager.INSTANCE.putInCache("guestorderid", orderId);
    }
}
