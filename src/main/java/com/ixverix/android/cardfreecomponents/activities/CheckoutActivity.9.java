package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.data.OrderData.PICKUP_TYPE;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.OrderTypeChangeEvent;
import com.ixverix.android.cardfreecomponents.events.StoreSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.OrderDetailsFragment;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.DeliveryData;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.PurchaseOrder;
import com.ixverix.android.sdk.cart.order.ShippingOrder;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.payment.AndroidPayPayment;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Address;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CheckoutActivity extends CAFActivity implements CAFTextValidator {

    private CheckoutActivityBinding binding;
    String pickupDateString;
    String name;
    String email;
    String phoneNumber;
    String deliveryInstructions;
    /**
     * -1 marks a value that has not been set. The tip is applied only when it is >= 0.
     */
    double tip = -1;
    double deliveryFee = -1;
    double deliveryServiceCharge = -1;

    private OrderData.PICKUP_TYPE pickupType;
    private CreditCardPayment currentPaymentMethod;
    private Date pickupDate = new Date();
    /**
     * This starts positive, so until it is updated, finishCCPay takes the card path and
     * enableSubmit does not block on a zero total.
     */
    private double orderTotal = 1;
    private List<GiftCard> giftCards;
    private Order order;
    private boolean isAboveMinimum = true;
    private boolean isBelowMaximum = true;
    private boolean allowDeferredPayments = false;
    private ContentData content = null;

    private void finishCCPay(String encodedCardPayment) {
        try {
            // A null argument keeps the previously chosen card.
            if (encodedCardPayment != null) {
                currentPaymentMethod = LoganSquare.parse(encodedCardPayment, CreditCardPayment.class);
            }

            PurchaseOrder purchaseOrder = null;
            String pickupType = "take-out";

            // Determine pickup type
            if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DINE_IN)
                pickupType = "dine-in";
            else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DELIVERY)
                pickupType = "take-out";
            else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DRIVE_THRU)
                pickupType = "drive-through";
            else if (isCurbsideSelected())
                pickupType = "curbside";
            else if (isDriveThruSelected())
                pickupType = "drive-through";
            else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.SHIPPING)
                pickupType = "shipping";

            // Create purchase order
            if (orderTotal > 0) {
                // The first match wins. DELIVERY is sent as "take-out", and a type that matches
                // nothing keeps the "take-out" default.
                purchaseOrder = new PurchaseOrder(currentPaymentMethod, pickupType);
            } else {
                // This is the zero-total path. Any non-zero discount, positive or negative, builds
                // an order with no payment method attached.
                if (Math.abs(order.getDiscount()) > 0) {
                    purchaseOrder = new PurchaseOrder(pickupType);
                } else {
                    // With neither a total nor a discount, the order goes ahead only if a gateway
                    // with payment methods allows deferred payment. A non-null list with no such
                    // gateway returns silently, and nothing is placed. A null list skips the
                    // check.
                    List<MerchantPaymentGateway> paymentMethods = PaymentManager.INSTANCE.getMerchantPaymentGateways();
                    boolean allowDeferred = false;
                    if (paymentMethods != null) {
                        for (MerchantPaymentGateway option : paymentMethods) {
                            if (option.getPaymentMethods() != null && option.getAllowDeferredPayment()) {
                                allowDeferred = true;
                            }
                        }
                        if (!allowDeferred) {
                            return;
                        }
                    }
                    purchaseOrder = new PurchaseOrder(6, pickupType);
                }
            }

            purchaseOrder.setGiftCards(giftCards);
            // Calculate delivery charges
            double deliveryCharges = order.getDeliveryData() != null ? (order.getDeliveryData().getFee() + order.getDeliveryData().getServiceCharge()) : 0d;
            // A zero sum, whether from absent delivery data or from zero charges, falls back to
            // the activity's fields. Those fields start at -1 until set.
            if (deliveryCharges == 0) {
                deliveryCharges = deliveryFee + deliveryServiceCharge;
            }
            // The server total plus tip plus delivery charges. For example, 20.00 + 3.00 + 4.99 =
            // 27.99.
            purchaseOrder.setOrderTotal(order.getTotal() + order.getTip() + deliveryCharges);
            purchaseOrder.setGuestName(name);
            purchaseOrder.setEmail(email);
            purchaseOrder.setPickupDate(pickupDateString);
            purchaseOrder.setPhoneNumber(phoneNumber);
            // Empty instructions are left off the order.
            if (binding.orderInstructions.getText() != null && binding.orderInstructions.getText().length() > 0) {
                purchaseOrder.setOrderLevelInstructions(binding.orderInstructions.getText());
            }

            // Handle delivery, shipping, or regular pickup
            if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DELIVERY) {
                Store store = StoreManager.INSTANCE.getCurrentStore();
                Address address = CAFApplication.getInstance().getDeliveryAddress();
                if (address == null) {
                    // The activity finishes before the error is posted, so the error shows over
                    // whatever screen is underneath.
                    finish();
                    post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    return;
                }
                // Splits on single spaces and keeps only the first two words. "Ana Maria Lopez"
                // gives first "Ana" and last "Maria". A one-word name gets "A" as its last name.
                final String[] names = name.split(" ");
                String firstName = names[0];
                String lastName = "A";
                if (names.length > 1) {
                    lastName = names[1];
                }

                DeliveryData deliveryData = new DeliveryData(store.getStoreId(),
                        address,
                        order.getOrderItemTotal(),
                        pickupDateString,
                        firstName,
                        lastName,
                        phoneNumber,
                        deliveryInstructions,
                        tip);
                deliveryData.estimateAsDelivery();
                // purchaseOrder is reassigned above, so it is not effectively final and the
                // anonymous callback cannot capture it. This copy can be captured.
                final PurchaseOrder finalPurchaseOrder = purchaseOrder;
                showProgressDialog();
                // The estimate runs asynchronously. The order is placed only from complete(),
                // after the service's times are applied.
                OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                    @Override
                    public void complete(Object data) {
                        JsonObject orderStatus = (JsonObject) data;

                        // Both keys are optional. A returned pickupTime replaces the pickup date
                        // set above.
                        if (orderStatus.get("deliveryTime") != null) {
                            deliveryData.setTime(orderStatus.get("deliveryTime").getAsString());
                        }
                        if (orderStatus.get("pickupTime") != null) {
                            finalPurchaseOrder.setPickupDate(orderStatus.get("pickupTime").getAsString());
                        }
                        finalPurchaseOrder.setDeliveryData(deliveryData);
                        placeOrder(finalPurchaseOrder, false);
                    }

                    @Override
                    public void error(Throwable e) {
                        // Only the failure path hides the progress dialog here. On success the
                        // order goes straight to placeOrder.
                        hideProgressDialog();
                        if (e instanceof TokenRevokedException)
                            post(new UserTokenRevokedEvent());
                        showStoreSearchWarning();
                    }
                });
            } else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.SHIPPING) {
                ShippingMethodsAdapter shippingMethodAdapter = (ShippingMethodsAdapter) binding.shippingOptionsList.getAdapter();
                // With no shipping method selected, the order is still placed, just without
                // shipping data.
                if (shippingMethodAdapter.getSelectedMethod() != null) {
                    purchaseOrder.setShippingData(new ShippingOrder(shippingMethodAdapter.getSelectedMethod(), binding.deliveryNotes.getText(), CAFApplication.getInstance().getDeliveryAddress()));
                }
                // The second argument is true only for shipping orders.
                placeOrder(purchaseOrder, true);
            } else {
                // A negative tip means no tip was chosen. Delivery orders pass their tip through
                // DeliveryData instead of addTips.
                if (tip >= 0) {
                    purchaseOrder.addTips(tip);
                }
                placeOrder(purchaseOrder, false);
            }
        } catch (IOException ex) {
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Credit Card Payment", ex);
        }
    }

    private void initContentData() {
        // Without "OrderSummary" content, the layout's default texts stay.
        content = getContentData("OrderSummary");
        if (content == null)
            return;

        binding.checkoutTitle.setText(content.getTitle());

        if (content.getDescription() != null && content.getDescription().length() > 0) {
            binding.checkoutDesc.setText(content.getDescription());
            binding.checkoutDesc.setVisibility(View.VISIBLE);
        }

        MetaData metaData = content.getMetaData();
        // Title and description are already applied when metadata is absent.
        if (metaData == null)
            return;

        binding.addressHeader.setText(metaData.getLocation());
        binding.tipHeader.setTitle(metaData.getTip());
        binding.offersHeader.setTitle(metaData.getRewards());
        binding.orderButton.setText(metaData.getButtonCta());

        binding.orderHeader.setTitle(metaData.getOrderSummary());
    }

    private void initOrderInstructions() {
        ContentData contentData = getContentData("OrderLevelInstructions");
        // The placeholder comes only from "OrderLevelInstructions" metadata, and the layout hint
        // stays otherwise.
        if (contentData == null || contentData.getMetaData() == null)
            return;

        binding.orderInstructions.setHint(contentData.getMetaData().getInputPlaceholder());
    }

    private boolean isCurbsideSelected() {
        OrderData currentOrder = CAFApplication.getInstance().getOrderData();
        // Without order data, neither curbside nor drive-thru counts as selected.
        if (currentOrder == null)
            return false;

        // Curbside means either a CURBSIDE order or a TAKE_OUT order with the curbside radio
        // checked.
        return currentOrder.getPickupType() == PICKUP_TYPE.CURBSIDE
                || (currentOrder.getPickupType() == PICKUP_TYPE.TAKE_OUT
                && binding.pickupTypeGroup.pickupTypeContainer.getCheckedRadioButtonId() == R.id.curbsidePickup);
    }

    private boolean isDriveThruSelected() {
        OrderData currentOrder = CAFApplication.getInstance().getOrderData();
        if (currentOrder == null)
            return false;

        // Drive-thru means either a DRIVE_THRU order or a TAKE_OUT order with the drive-thru radio
        // checked.
        return currentOrder.getPickupType() == PICKUP_TYPE.DRIVE_THRU
                || (currentOrder.getPickupType() == PICKUP_TYPE.TAKE_OUT
                && binding.pickupTypeGroup.pickupTypeContainer.getCheckedRadioButtonId() == R.id.driveThruPickup);
    }

    private void finishAndroidPay(AndroidPayPayment payment) {
        String pickupType = "take-out";

        // This checks drive-thru before curbside, so when both could match, drive-thru wins.
        // DELIVERY is sent as "take-out".
        if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DINE_IN)
            pickupType = "dine-in";
        else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DELIVERY)
            pickupType = "take-out";
        else if (isDriveThruSelected())
            pickupType = "drive-through";
        else if (isCurbsideSelected())
            pickupType = "curbside";
        else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.SHIPPING)
            pickupType = "shipping";
        // Unlike finishCCPay, guest name, email and pickup date are set inside each branch below,
        // not up front.
        final PurchaseOrder purchaseOrder = new PurchaseOrder(payment, pickupType);
        if (binding.orderInstructions.getText() != null && binding.orderInstructions.getText().length() > 0) {
            purchaseOrder.setOrderLevelInstructions(binding.orderInstructions.getText());
        }

        if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DELIVERY) {
            Store store = StoreManager.INSTANCE.getCurrentStore();
            Address address = CAFApplication.getInstance().getDeliveryAddress();
            if (address == null) {
                finish();
                post(new ErrorEvent(getString(R.string.errorGeneric), null));
                return;
            }
            final String[] names = name.split(" ");
            String firstName = names[0];
            String lastName = "A";
            if (names.length > 1) {
                lastName = names[1];
            }

            DeliveryData deliveryData = new DeliveryData(store.getStoreId(),
                    address,
                    order.getOrderItemTotal(),
                    pickupDateString,
                    firstName,
                    lastName,
                    phoneNumber,
                    deliveryInstructions,
                    tip);
            deliveryData.estimateAsDelivery();
            showProgressDialog();
            OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                @Override
                public void complete(Object data) {
                    JsonObject orderStatus = (JsonObject) data;

                    if (orderStatus.get("deliveryTime") != null) {
                        deliveryData.setTime(orderStatus.get("deliveryTime").getAsString());
                    }
                    if (orderStatus.get("pickupTime") != null) {
                        purchaseOrder.setPickupDate(orderStatus.get("pickupTime").getAsString());
                    }
                    purchaseOrder.setDeliveryData(deliveryData);

                    purchaseOrder.setGuestName(name);
                    purchaseOrder.setEmail(email);
                    // Falls back to the local pickup string only when the estimate returned no
                    // pickupTime.
                    if (purchaseOrder.getPickupDate() == null)
                        purchaseOrder.setPickupDate(pickupDateString);
                    placeOrder(purchaseOrder, false);
                }

                @Override
                public void error(Throwable e) {
                    if (e instanceof TokenRevokedException)
                        post(new UserTokenRevokedEvent());
                    showStoreSearchWarning();
                }
            });
        } else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.SHIPPING) {
            purchaseOrder.setGuestName(name);
            purchaseOrder.setPhoneNumber(phoneNumber);
            purchaseOrder.setEmail(email);
            purchaseOrder.setPickupDate(pickupDateString);

            ShippingMethodsAdapter shippingMethodAdapter = (ShippingMethodsAdapter) binding.shippingOptionsList.getAdapter();
            // As in finishCCPay, a missing shipping method still places the order.
            if (shippingMethodAdapter.getSelectedMethod() != null) {
                purchaseOrder.setShippingData(new ShippingOrder(shippingMethodAdapter.getSelectedMethod(), binding.deliveryNotes.getText(), CAFApplication.getInstance().getDeliveryAddress()));
            }
            placeOrder(purchaseOrder, true);
        } else {
            if (tip >= 0) {
                purchaseOrder.addTips(tip);
            }
            purchaseOrder.setGuestName(name);
            purchaseOrder.setEmail(email);
            purchaseOrder.setPickupDate(pickupDateString);
            placeOrder(purchaseOrder, false);
        }
    }

    private String formatPickupDate(Store store, Date pickupDate) {
        // Always formats in UTC with a literal Z. For example, 14:30:00 local time at UTC+2
        // becomes "...T12:30:00Z". The method formats the pickupDate field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(this.pickupDate);
    }

    private void showStoreSearchWarning() {
        final TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(
                ContextCompat.getDrawable(this, R.drawable.ic_truck),
                ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableTitle),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableMessage),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableCancelButton),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableConfirmButton));

        // Confirming opens ContainerActivity and closes checkout. Cancelling only dismisses the
        // dialog.
        dialog.setPositiveButtonOnClickListener(view -> {
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            dialog.dismiss();
            finish();
        });

        dialog.setNegativeButtonOnClickListenner(view -> {
            dialog.dismiss();
        });

        // commitNowAllowingStateLoss adds the dialog synchronously, even after the activity's
        // state has been saved.
        if (!dialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        }
    }

    private boolean isUtensilsIncluded() {
        // Returns false when no OrderDetailsFragment is in orderContainer.
        OrderDetailsFragment fragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
        if (fragment != null) {
            return fragment.isUtensilsSelected();
        }
        return false;
    }

    @Subscribe
    public void onOrderTypeChangeEvent(OrderTypeChangeEvent event) {
        // Switching to dine-in closes checkout. Other type changes leave it open.
        if (event.getTypeChangeTo() == OrderData.PICKUP_TYPE.DINE_IN)
            finish();
    }

    @Subscribe
    public void onStoreSelect(StoreSelectedEvent event) {
        // The active order is refreshed only when stores are enabled in the client configuration.
        if (CAFApplication.getInstance().getClientConfiguration().isStoresEnabled()) {
            order = OrderManager.INSTANCE.getActiveOrder();
        }
    }

    private void enableSubmit() {
        Store store = StoreManager.INSTANCE.getCurrentStore();
        boolean enableTableSelection = false;
        if (store != null) {
            List<StoreAttributes> storeAttributes = store.getAttributes();
            if (storeAttributes != null) {
                // the last matching attribute decides
                for (StoreAttributes attribute : storeAttributes) {
                    if (attribute.getCode() != null && attribute.getCode().equalsIgnoreCase("EnableTableSelectionForOrdering")) {
                        // Only the exact lowercase string "true" enables table selection.
                        enableTableSelection = attribute.getValue() != null && attribute.getValue().equals("true");
                    }
                }
            }
        }

        boolean enable = true;
        // Dine-in needs a table number only when the store enables table selection. Every other
        // type needs a non-null pickup date.
        if (pickupType == PICKUP_TYPE.DINE_IN) {
            if (enableTableSelection && binding.tableNumber.getText().length() <= 0)
                enable = false;
        } else if (pickupDate == null) {
            enable = false;
        }

        if (!isAboveMinimum)
            enable = false;
        if (!isBelowMaximum)
            enable = false;

        // A non-positive total is submittable only with deferred payments allowed or a positive
        // discount.
        if (!allowDeferredPayments
                && !(orderTotal > 0)
                && !(order.getDiscount() > 0)) {
            enable = false;
        }

        binding.orderButton.setEnabled(enable);
        binding.googlePayButton.setEnabled(enable);
    }

    private boolean isPickupTimeFieldValid() {
        // Valid when no selection is required or the field holds text.
        if (requirePickupTimeSelection() && (binding.pickupTime.getText() == null || binding.pickupTime.getText().length() <= 0))
            return false;
        return true;
    }

    private void updatePickupTimeField(boolean isEnable) {
        if (isEnable) {
            int activeColor = getResources().getColor(R.color.medium1, null);
            int defaultColor = getResources().getColor(R.color.darkText, null);
            int disabledColor = getResources().getColor(R.color.disabled1, null);

            // ColorStateList uses the first state that matches, so the focused entry must come
            // before the unfocused one.
            int[][] states = new int[][] {
                    new int[] {android.R.attr.state_focused},
                    new int[] {-android.R.attr.state_focused}
            };

            // The focused state gets darkText, and the unfocused state gets medium1.
            int[] textColors = new int[] {
                    defaultColor,
                    activeColor
            };

            // In the enabled style, the end icon stays in the disabled colour whether focused or
            // not.
            int[] endIconColors = new int[] {
                    disabledColor,
                    disabledColor
            };

            ColorStateList textColorStateList = new ColorStateList(states, textColors);
            ColorStateList endIconColorStateList = new ColorStateList(states, endIconColors);

            binding.timeContainer.setHintTextColor(textColorStateList);
            binding.timeContainer.setDefaultHintTextColor(textColorStateList);
            binding.timeContainer.setHelperTextColor(textColorStateList);
            binding.timeContainer.setEndIconTintList(endIconColorStateList);
            binding.timeContainer.setBoxStrokeColorStateList(getResources().getColorStateList(R.color.edittext_stroke, null));
        } else {
            // The error style uses one colour for every state and the error stroke list.
            int errorColor = getResources().getColor(R.color.error, null);

            int[][] states = new int[][] {
                    new int[] {android.R.attr.state_focused},
                    new int[] {-android.R.attr.state_focused}
            };

            int[] colors = new int[] {
                    errorColor,
                    errorColor
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);

            binding.timeContainer.setHintTextColor(colorStateList);
            binding.timeContainer.setDefaultHintTextColor(colorStateList);
            binding.timeContainer.setHelperTextColor(colorStateList);
            binding.timeContainer.setEndIconTintList(colorStateList);
            binding.timeContainer.setBoxStrokeColorStateList(getResources().getColorStateList(R.color.edittext_stroke_error, null));
        }
    }

    @Override
    public boolean isValid(View v, String s) {
        boolean valid = false;

        // Any non-empty string counts as a valid table number.
        if (v.getId() == R.id.tableNumber) {
            valid = (s != null && s.length() > 0);
            enableSubmit();
        }

        return valid;
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }
}
