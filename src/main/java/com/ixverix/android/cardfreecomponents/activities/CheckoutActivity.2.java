package com.ixverix.android.cardfreecomponents.activities;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.OrderDetailsFragment;
import com.ixverix.android.cardfreecomponents.interfaces.AccountVerificationListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.DeliveryData;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.ShippingData;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.loyalty.LoyaltyOptions;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.store.StoreValidation;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CheckoutActivity extends CAFActivity implements CAFTextValidator {

    private CheckoutActivityBinding binding;

    private Order order;
    /**
     * These stay -1 until a value is assigned. The two delivery amounts are set only from a
     * delivery estimate whose response carries them.
     */
    double tip = -1;
    double deliveryFee = -1;
    double deliveryServiceCharge = -1;
    /**
     * Starts at 1 rather than 0, so handleOrderMinMax cannot take the zero-total deferred-payment
     * branch until a real total has been assigned.
     */
    private double orderTotal = 1;

    private String deliveryOffset;

    private boolean isAboveMinimum = true;
    private boolean isBelowMaximum = true;
    private boolean allowDeferredPayments = false;

    private boolean isGooglePayEnabled = true;
    private boolean isCreditCardsEnabled = true;
    private boolean isGiftCardsEnabled = false;

    private ContentData content = null;

    /**
     * Derives which payment methods checkout offers from app settings and the merchant's payment
     * gateways.
     */
    private void initPaymentAvailability() {
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        boolean isGooglePayDisabled = false;
        if (appSettings != null && appSettings.getResourceFromKey("disable-google-pay") != null) {
            isGooglePayDisabled = appSettings.getResourceFromKey("disable-google-pay").equals("true");
        }
        List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        boolean googlePayTemp = true; // Default to show as true until we find an instance where they should be false
        boolean creditCardsTemp = true; // Default to show as true until we find an instance where they should be false
        boolean giftCardsTemp = false; // Default to show as false until we find an instance where they should be true
        // Once a gateway list exists, even an empty one, every method starts off and is turned on
        // by any gateway that enables it. With no list at all, the defaults above stay.
        if (gateways != null) {
            googlePayTemp = false;
            creditCardsTemp = false;
            giftCardsTemp = false;
            for (MerchantPaymentGateway gateway: gateways
            ) {
                if (gateway.getPaymentMethods() != null) {
                    if (gateway.getPaymentMethods().getCreditCardsEnabled()) {
                        creditCardsTemp = true;
                    }
                    if (gateway.getPaymentMethods().getGiftCardsEnabled()) {
                        giftCardsTemp = true;
                    }
                    if (gateway.getPaymentMethods().getGooglePayEnabled()) {
                        googlePayTemp = true;
                    }
                }
            }
        }
        isCreditCardsEnabled = creditCardsTemp;
        isGiftCardsEnabled = giftCardsTemp;
        // The "disable-google-pay" resource, when it is exactly "true", turns Google Pay off
        // whatever the gateways say. It has no effect on credit cards or gift cards.
        isGooglePayEnabled = !isGooglePayDisabled && googlePayTemp;
    }

    /**
     * The first TippingEnabled attribute on the current store decides, ahead of the merchant-wide
     * setting. With neither present, tipping is off.
     */
    private boolean isTippingEnabled() {
        Store store = StoreManager.INSTANCE.getCurrentStore();
        if (store != null && store.getAttributes() != null) {
            for (StoreAttributes attribute : store.getAttributes()
            ) {
                if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.TippingEnabled)) {
                    return StoreUtility.isAttributeEnabled(attribute);
                }
            }
        }
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if (merchantOptions != null) {
            return merchantOptions.getPatTipping();
        }
        return false;
    }

    private void estimateShipping(Response response) {
        Store store = StoreManager.INSTANCE.getCurrentStore();
        Address address = CAFApplication.getInstance().getDeliveryAddress();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (store != null) {
            ShippingData data = new ShippingData(store.getStoreId(), address, order.getTotal());
            showProgressDialog();
            OrderManager.INSTANCE.estimateShipping(data, new Response() {
                @Override
                public void complete(Object o) {
                    hideProgressDialog();
                    // The caller's response runs only on success. On failure, including a revoked
                    // token, the shipping warning is shown instead.
                    if (response != null) {
                        response.complete(o);
                    }
                }

                @Override
                public void error(Throwable error) {
                    hideProgressDialog();
                    if (error instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                    showShippingNotAvailableWarning();
                }
            });
        } else { // Couldn't find a store, so surface the error
            showShippingNotAvailableWarning();
        }
    }

    private void showUnlockedRewards() {
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        boolean redemptionInOrder = true;
        if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null) {
            LoyaltyOptions loyaltyOptions = merchantOptions.getLoyaltyOptions();
            if (loyaltyOptions.getPointConversionOptions() != null) {
                redemptionInOrder = loyaltyOptions.getPointConversionOptions().getUnlockedRewardRedemptionInOrderEnabled();
            }
        }
        Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
        List<ConversionThreshold> displayableThresholds = new ArrayList<>();
        if (loyalty != null && loyalty.getPrimaryLedger() != null) {
            List<ConversionThreshold> loyaltyThresholds = loyalty.getPrimaryLedger().getConversionThresholds();
            if (loyaltyThresholds != null && loyaltyThresholds.size() > 0) {
                for (ConversionThreshold threshold: loyaltyThresholds) {
                    // When in-order redemption is switched off, nothing is added and the container
                    // ends up hidden. Without loyalty options the switch defaults to on.
                    if (redemptionInOrder && threshold.getManuallyRunnable() && threshold.getRewardOffer() != null) {
                        displayableThresholds.add(threshold);
                    }
                }
            }
            // Highest cost first. The difference is truncated to int, so costs 10.5 and 10.0
            // compare as equal and, since List.sort is stable, keep their original order.
            displayableThresholds.sort((lhs, rhs) -> (int)(rhs.getCost() - lhs.getCost()));
        }
        // Rewards show only for a logged-in, verified account with at least one threshold that can
        // be run manually and has an offer.
        if (displayableThresholds.size() > 0 && OauthManager.INSTANCE.isLoggedIn() && CAFUtility.isAccountVerified(UserManager.INSTANCE.getUserData())) {
            binding.unlockedRewardsContainer.setVisibility(View.VISIBLE);
            OffersAdapter offersAdapter = new OffersAdapter(displayableThresholds);
            binding.unlockedRewardsList.setAdapter(offersAdapter);
        } else {
            binding.unlockedRewardsContainer.setVisibility(View.GONE);
        }
    }

    private void updateVerificationMessage(TextView verificationMessage) {
        CAFUtility.setupAccountVerification(verificationMessage, getResources(), new AccountVerificationListener() {
            @Override
            public void showSpinner() {
                showProgressDialog();
            }

            @Override
            public void hideSpinner() {
                hideProgressDialog();
            }

            @Override
            public void onErrorEvent(Throwable error) {
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                // A WebErrorSet whose primary error has a non-empty message supplies both message
                // and code. Every other error posts the generic text with a null code.
                String errorMessage = null;
                String errorCode = null;
                if (error instanceof WebErrorSet) {
                    WebErrorSet errorSet = (WebErrorSet) error;
                    WebError webError = errorSet.getPrimaryError();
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
            }

            @Override
            public void onShowMessageEvent(String message) {
                post(new MessageEvent(0, message, null, 5000));
            }

            @Override
            public FragmentManager getFragManager() {
                return getSupportFragmentManager();
            }

            @Override
            public String getResString(int identifier) {
                return getString(identifier);
            }

            @Override
            public void onAccountStatusUpdated() {
                // Rebuilds the message on the same view so it reflects the new account status.
                updateVerificationMessage(verificationMessage);
            }
        });
    }

    /**
     * Hides the rewards container once the active order has offers and a positive discount. It
     * shows it again only when an earlier showUnlockedRewards left a non-empty adapter.
     */
    private void updateUnlockedRewards() {
        boolean appliedRewardOffer = ((Order) OrderManager.INSTANCE.getActiveOrder()).getOffers() != null
                && ((Order) OrderManager.INSTANCE.getActiveOrder()).getOffers().size() > 0
                && OrderManager.INSTANCE.getActiveOrder().getDiscount() > 0;
        if (binding.unlockedRewardsContainer.getVisibility() == View.VISIBLE && appliedRewardOffer) {
            binding.unlockedRewardsContainer.setVisibility(View.GONE);
        } else if (!appliedRewardOffer && binding.unlockedRewardsList.getAdapter() != null && binding.unlockedRewardsList.getAdapter().getCount() > 0) {
            binding.unlockedRewardsContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showShippingNotAvailableWarning() {
        SingleButtonAlertDialog alert = new SingleButtonAlertDialog(
                ContextCompat.getDrawable(this, R.drawable.order_shipping),
                ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
                getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableTitle),
                getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableMessage),
                getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableConfirmButton),
                true
        );
        if (!alert.isAdded()) {
            // Commits synchronously and is allowed after state has been saved, so the dialog can
            // appear from an async callback. Such a dialog is not restored with the activity
            // state.
            getSupportFragmentManager().beginTransaction().add(alert, "").commitNowAllowingStateLoss();
        }
    }

    private void handleOrderMinMax() {
        StoreValidation merchantValidation = null;
        Store store = StoreManager.INSTANCE.getCurrentStore();

        // Deferred payment is considered only when the total is exactly zero and there is no
        // discount of either sign. Any gateway that has payment methods and allows deferral is
        // enough, and deferral then bypasses the minimum and maximum checks.
        if (orderTotal == 0d && Math.abs(order.getDiscount()) == 0d) {
            allowDeferredPayments = false;
            List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
            if(gateways != null) {
                for (MerchantPaymentGateway gateway : gateways) {
                    if (gateway.getPaymentMethods() != null) {
                        if (gateway.getAllowDeferredPayment() == true) {
                            allowDeferredPayments = true;
                            break;
                        }
                    }
                }
            }
        } else {
            allowDeferredPayments = false;
        }

        if (allowDeferredPayments) {
            binding.orderMinimumAlert.setVisibility(View.GONE);
            isAboveMinimum = true;
            isBelowMaximum = true;
            enableSubmit();
        } else {
            List<StoreValidation> validations = store.getValidations();
            if (validations != null) {
                // A curbside or drive-thru selection overrides the order's own fulfillment type.
                // The first validation whose type string matches exactly is used.
                String fulfillmentType = order.getFulfillmentType();
                if (isCurbsideSelected()) {
                    fulfillmentType = "Curbside";
                } else if (isDriveThruSelected()) {
                    fulfillmentType = "DriveThrough";
                }

                for (StoreValidation validator: validations) {
                    if (validator.getFulfillmentType().equals(fulfillmentType)) {
                        merchantValidation = validator;
                        break;
                    }
                }

                // With no matching validation, the alert and both limit flags keep whatever they
                // held before.
                if (merchantValidation != null) {
                    // The minimum is checked before the maximum, and a limit of zero or less is
                    // ignored. For example, a minimum of 10 and an item total of 8 shows the
                    // minimum alert with 10 and clears isAboveMinimum. Only the flag for the
                    // failed limit changes. Limits are compared with the item total, not
                    // orderTotal.
                    if (order.getOrderItemTotal() < merchantValidation.getOrderMinimum() && merchantValidation.getOrderMinimum() > 0) {
                        binding.orderMinimumAlert.setText(String.format(getString(R.string.checkoutOrderMinimumAlert), merchantValidation.getOrderMinimum()));
                        binding.orderMinimumAlert.setVisibility(View.VISIBLE);
                        isAboveMinimum = false;
                        enableSubmit();
                    } else if (order.getOrderItemTotal() > merchantValidation.getOrderMaximum() && merchantValidation.getOrderMaximum() > 0) {
                        binding.orderMinimumAlert.setText(String.format(getString(R.string.checkoutOrderMaximumAlert), merchantValidation.getOrderMaximum()));
                        binding.orderMinimumAlert.setVisibility(View.VISIBLE);
                        isBelowMaximum = false;
                        enableSubmit();
                    } else {
                        binding.orderMinimumAlert.setVisibility(View.GONE);
                        isAboveMinimum = true;
                        isBelowMaximum = true;
                        enableSubmit();
                    }
                }
            } else {
                binding.orderMinimumAlert.setVisibility(View.GONE);
                isAboveMinimum = true;
                isBelowMaximum = true;
                enableSubmit();
            }
        }
    }

    private void initOrderDetails() {
        // Group orders hide the order header.
        if (order.getGroupOrder() != null) {
            binding.orderHeader.setVisibility(View.GONE);
        } else {
            binding.orderHeader.setVisibility(View.VISIBLE);
        }
        handleOrderMinMax();

        // Delivery needs an address. Without one the screen finishes and a generic error is
        // posted.
        if(CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
            if (CAFApplication.getInstance().getDeliveryAddress() == null){
                finish();
                String errorMessage = getString(R.string.errorGeneric);
                post(new ErrorEvent(errorMessage, null));
            } else {
                DeliveryData deliveryData = new DeliveryData(StoreManager.INSTANCE.getCurrentStore().getStoreId(), CAFApplication.getInstance().getDeliveryAddress());
                deliveryData.setOrderValue(order.getOrderItemTotal());
                showProgressDialog();
                OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                    @Override
                    public void complete(Object object) {
                        hideProgressDialog();
                        JsonObject data = (JsonObject) object;
                        OrderDetailsFragment orderDetailsFragment;
                        // With a fee, the fee and service charge are passed to the fragment;
                        // otherwise it gets neither.
                        if (data.get("fee") != null) {
                            orderDetailsFragment = OrderDetailsFragment.makeInstance(order, true, false, true, true,true, data.get("fee").getAsDouble(), data.get("deliveryServiceCharge").getAsDouble());
                        } else {
                            orderDetailsFragment = OrderDetailsFragment.makeInstance(order, true, false, true, true,true);
                        }
                        orderDetailsFragment.isCheckout();
                        orderDetailsFragment.setTip(tip);
                        orderDetailsFragment.setContentData(content);
                        // replace keeps a single details fragment in the container. Allowing state
                        // loss lets the commit run even if the callback arrives after state was
                        // saved.
                        getSupportFragmentManager().beginTransaction().replace(R.id.orderContainer,  orderDetailsFragment).commitAllowingStateLoss();
                        if (data.has("fee")) {
                            deliveryFee = data.get("fee").getAsDouble();
                        }
                        if (data.has("deliveryServiceCharge")) {
                            deliveryServiceCharge = data.get("deliveryServiceCharge").getAsDouble();
                        }
                        // The delivery time offset is read only here; refreshDeliveryData leaves
                        // it unchanged.
                        if (data.has("deliveryTimeOffset")) {
                            deliveryOffset = data.get("deliveryTimeOffset").getAsString();
                        }
                    }

                    // A failed estimate still shows the order details, only without delivery
                    // amounts.
                    @Override
                    public void error(Throwable error) {
                        hideProgressDialog();
                        if (error instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.makeInstance(order, true, false, true, true,true);
                        orderDetailsFragment.isCheckout();
                        orderDetailsFragment.setTip(tip);
                        orderDetailsFragment.setContentData(content);
                        getSupportFragmentManager().beginTransaction().replace(R.id.orderContainer,  orderDetailsFragment).commitAllowingStateLoss();
                    }
                });
            }
        } else {
            OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.makeInstance(order, true, false, true, true,true);
            orderDetailsFragment.isCheckout();
            orderDetailsFragment.setTip(tip);
            orderDetailsFragment.setContentData(content);
            getSupportFragmentManager().beginTransaction().replace(R.id.orderContainer,  orderDetailsFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Updates the fragment already in the container instead of replacing it, and only when the
     * estimate returns a fee. On error the previous amounts stay.
     */
    private void refreshDeliveryData() {
        if (CAFApplication.getInstance().getDeliveryAddress() == null){
            finish();
            String errorMessage = getString(R.string.errorGeneric);
            post(new ErrorEvent(errorMessage, null));
        } else {
            DeliveryData deliveryData = new DeliveryData(StoreManager.INSTANCE.getCurrentStore().getStoreId(), CAFApplication.getInstance().getDeliveryAddress());
            deliveryData.setOrderValue(order.getOrderItemTotal());
            showProgressDialog();
            OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                @Override
                public void complete(Object object) {
                    hideProgressDialog();
                    JsonObject data = (JsonObject) object;
                    if (data.get("fee") != null) {
                        OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                        if (orderDetailsFragment != null) {
                            orderDetailsFragment.updateDeliveryData(data.get("fee").getAsDouble(), data.get("deliveryServiceCharge").getAsDouble());
                        }
                        if (data.has("fee")) {
                            deliveryFee = data.get("fee").getAsDouble();
                        }
                        if (data.has("deliveryServiceCharge")) {
                            deliveryServiceCharge = data.get("deliveryServiceCharge").getAsDouble();
                        }
                    }
                }

                @Override
                public void error(Throwable error) {
                    hideProgressDialog();
                    if (error instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                }
            });
        }
    }
}
