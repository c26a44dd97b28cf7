package com.ixverix.android.cardfreecomponents.activities;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.DeliveryData;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderAttributes;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.store.StorePickupTimeData;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CheckoutActivity extends CAFActivity implements CAFTextValidator {

    // Binding variable to get reference on views
    private CheckoutActivityBinding binding;

    private Order order;
    /**
     * Chosen pickup time; starts at the current time until pickup times arrive.
     */
    private Date pickupDate = new Date();
    private boolean isAsap = false;
    private boolean forceTimeToOrder = false;
    /**
     * Earliest time returned by the store, used to decide whether the chosen time counts as ASAP.
     */
    private Date asapPickupDate;

    private void showOffers () {
        // Check if there are any offers available
        boolean isOffersAvailable = OfferManager.INSTANCE.getOffers() != null && OfferManager.INSTANCE.getOffers().size() > 0;

        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
        // The offers list needs a logged-in user and either loyalty or account offers enabled for
        // the merchant.
        boolean isLoggedIn = (OauthManager.INSTANCE.isLoggedIn() && (options.getLoyaltyOptions().getCfLoyaltyEnabled()
                || options.getOffersOptions().getAccountOffersEnabled()));

        // If order ahead orders are disabled then we should not display the redeemable offers
        boolean isOrderAheadEnabled = (options.getOffersOptions() != null &&
                !options.getOffersOptions().getOrderAheadEnabled()) ? false : true;

        // Offers are hidden once the active order has offers attached and a positive discount, so
        // a second one cannot be stacked.
        boolean isDiscountAlreadyExist = (OrderManager.INSTANCE.getActiveOrder() != null &&
                ((Order) OrderManager.INSTANCE.getActiveOrder()).getOffers() != null &&
                ((Order) OrderManager.INSTANCE.getActiveOrder()).getOffers().size() > 0 &&
                OrderManager.INSTANCE.getActiveOrder().getDiscount() > 0.0);

        if (CAFApplication.getInstance().getClientConfiguration().isOffersEnabled() &&
                isOffersAvailable && isLoggedIn && !isDiscountAlreadyExist && isOrderAheadEnabled
                && CAFUtility.isAccountVerified(UserManager.INSTANCE.getUserData())) {
            binding.offersContainer.setVisibility(View.VISIBLE);

            List<Offer> offers = new ArrayList<>();
            for (Offer offer : OfferManager.INSTANCE.getOffers()) {
                // We'll only display offers that have the redeemable status
                if (offer.getStatus().equals("Redeemable")) {
                    List<String> redemptionChannels = offer.getRedemptionChannels();

                    if (redemptionChannels == null || redemptionChannels.size() <= 0) {
                        // Always display offers that have no redemption channel
                        offers.add(offer);
                        continue;
                    }

                    // An offer listing "WebUrl" with an empty or null URL is still shown.
                    if (redemptionChannels.contains("WebUrl") &&
                            offer.getWebRedemptionUrl() != null && offer.getWebRedemptionUrl().length() > 0) {
                        // Do not display offers that are redeemed through a web redemption url
                        continue;
                    }

                    offers.add(offer);
                }
            }

            OffersAdapter adapter = new OffersAdapter(offers);
            binding.offersList.setAdapter(adapter);
        } else {
            binding.offersContainer.setVisibility(View.GONE);
        }

        OrderAttributes attributes = order.getOrderAttributes();
        if (attributes != null && attributes.getCanAddPromoCode()) {
            binding.promoCodeContainer.setVisibility(View.VISIBLE);
            // Set the initial button state here because the watcher only fires on later edits.
            binding.promoCodeButton.setEnabled(binding.promoCode.getText().length() > 0);
            binding.promoCode.setTextWatcher(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                    binding.promoCodeButton.setEnabled((editable != null && editable.length() > 0));
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            binding.promoCodeButton.setOnClickListener(v -> {
                String promoCode = binding.promoCode.getText();
                if (promoCode != null && promoCode.length() > 0) {
                    showProgressDialog();
                    order.addPromoCodeToOrder(promoCode, new Response() {
                        @Override
                        public void complete(Object object) {
                            hideProgressDialog();
                            // The discount is now applied, so all redemption entry points are
                            // hidden and the order is refreshed through the event.
                            binding.offersContainer.setVisibility(View.GONE);
                            binding.unlockedRewardsContainer.setVisibility(View.GONE);
                            binding.promoCodeContainer.setVisibility(View.GONE);
                            binding.promoCode.setText("");
                            post(new ActiveOrderRetrievedEvent());
                            post(new MessageEvent(Toast.LENGTH_SHORT,
                                    getString(R.string.checkoutPromoCodeAppliedMessage), null));
                        }

                        @Override
                        public void error(Throwable t) {
                            hideProgressDialog();
                            // A revoked token is reported, and the error message below is still
                            // posted.
                            if (t instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                            String message;
                            String code = null;
                            // Only a WebErrorSet whose primary error has a non-empty message
                            // supplies its own text and code; every other failure posts the
                            // generic message with a null code.
                            if (t instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet) t).getPrimaryError();
                                if (error.getMessage() != null && error.getMessage().length() > 0) {
                                    message = error.getMessage();
                                    code = error.getCode();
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
            });
        } else {
            binding.promoCodeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Displays the progress loader and requests the earliest
     * possible pickup period.
     *
     * @param offset the pre-parsed delivery time offset
     */
    private void getPickupTime (final String offset, boolean forceRefresh, boolean allowAsap) {
        final Store store = StoreManager.INSTANCE.getCurrentStore();

        String defaultLeadTime = "00:15:00";
        // Lead time precedence: the order's preparation time, then the store's lead pickup time,
        // then 15 minutes.
        String leadTime = order.getPreparationTime().length() > 0 ? order.getPreparationTime() :
                store.getLeadPickupTime().length() > 0 ? store.getLeadPickupTime() : defaultLeadTime;
        showProgressDialog();
        store.retrievePickupTimes(leadTime, offset, 7, CAFUtility.getOrderMode(), order.getItems(), new Response() {
            @Override
            public void complete(Object object) {
                hideProgressDialog();
                StorePickupTimeData pickupTimeData = store.getPickupTimeData();

                // If the order will be delivered to the user, check if we can get the earliest delivery time.
                // Otherwise, get the earliest pickup time.
                if (offset != null) {
                    pickupDate = pickupTimeData.getEarliestDeliveryTime();
                } else {
                    pickupDate = pickupTimeData.getEarliestPickupTime();
                }

                // Keep the earliest available time before any override, so isAsap below is true
                // only when the chosen date equals it.
                asapPickupDate = pickupDate;
                // With forceTimeToOrder set and no forced refresh, keep the order's own pickup
                // date when it is later than the earliest time or no earliest time came back.
                if (forceTimeToOrder && !forceRefresh && order.getPickupDate() != null && (pickupDate == null || pickupDate.before(order.getPickupDate()))) {
                    pickupDate = order.getPickupDate();
                    isAsap = asapPickupDate.equals(pickupDate);
                    updatePickupDate(pickupDate, allowAsap);
                } else if (!forceRefresh && CAFApplication.getInstance().getUserPaymentData() != null &&
                        CAFApplication.getInstance().getUserPaymentData().getPickupDate() != null &&
                        pickupDate != null && pickupDate.before(CAFApplication.getInstance().getUserPaymentData().getPickupDate()) && !isAsap) {
                    pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
                    isAsap = asapPickupDate.equals(pickupDate);
                    updatePickupDate(pickupDate, allowAsap);
                } else if (pickupDate == null) {
                    showOrderingDisabledPrompt();
                    Calendar calendar = Calendar.getInstance();
                    pickupDate = calendar.getTime();
                    asapPickupDate = pickupDate;
                    isAsap = asapPickupDate.equals(pickupDate);
                    updatePickupDate(pickupDate, allowAsap);
                } else {
                    isAsap = asapPickupDate.equals(pickupDate);
                    updatePickupDate(pickupDate, allowAsap);
                }
            }

            @Override
            public void error(Throwable t) {
                // On failure the current time is used.
                Calendar calendar = Calendar.getInstance();
                calculatePickupTime(calendar.getTime(), true, allowAsap);
            }
        });
    }

    /**
     * Gets the given delivery time offset from the estimate or derives it
     * from the returned delivery and pickup times.
     */
    private String parseDeliveryTimeOffset (JsonObject jsonStub) {
        String deliveryTimeOffset;
        // When the estimate already carries an offset it is returned as is and no pickup times are
        // requested here.
        if (jsonStub.has("deliveryTimeOffset")) {
            // Get the default delivery time offset
            deliveryTimeOffset = jsonStub.get("deliveryTimeOffset").getAsString();
        } else {
            // Default offset when none can be derived
            deliveryTimeOffset = "00:15:00";

            // Without a delivery time offset, derive it from the delivery and pickup times
            JsonElement dt = jsonStub.get("deliveryTime");
            if (dt != null) {
                String deliveryTime = jsonStub.get("deliveryTime").getAsString();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                boolean allowAsap = !requirePickupTimeSelection();

                try {
                    Date deliveryTimeDate = format.parse(deliveryTime);
                    Date pickupTimeDate = format.parse(jsonStub.get("pickupTime").getAsString());
                    // Offset is the gap between the estimated pickup and delivery, e.g. pickup
                    // 12:30:00.000Z and delivery 12:45:00.000Z give 900 seconds, or "00:15:00".
                    long seconds = (deliveryTimeDate.getTime() - pickupTimeDate.getTime()) / 1000L;
                    deliveryTimeOffset = generateDeliveryOffset(seconds);
                    getPickupTime(deliveryTimeOffset, true, allowAsap);
                } catch (Exception e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse pickup time with date format", e);
                    getPickupTime(deliveryTimeOffset, true, allowAsap);
                }

                // This runs as soon as the request is started, before its callback has set the
                // pickup date.
                if (allowAsap) {
                    updatePickupTimeField(true);
                }
            }
        }
        return deliveryTimeOffset;
    }

    /**
     * Formats a positive duration as "HH:MM:SS", e.g. 3725 seconds gives "01:02:05". Hours do not
     * wrap at 24, so 90000 seconds gives "25:00:00". Zero or negative input, meaning delivery is
     * not after pickup, gives "00:00:00".
     */
    private String generateDeliveryOffset(long seconds) {
        if (seconds > 0) {
            int hours = (int) seconds / 3600;
            int minutes = (int) (seconds / 60) % 60;
            int secs = (int) seconds % 60;

            String hour = String.format(Locale.getDefault(), "%02d", hours);
            String min = String.format(Locale.getDefault(), "%02d", minutes);
            String sec = String.format(Locale.getDefault(), "%02d", secs);

            return hour + ":" + min + ":" + sec;
        } else {
            // No delivery offset
            return "00:00:00";
        }
    }

    private void showOrderingDisabledPrompt () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the only way out is OK, which drops the active order and its
        // remembered id before leaving checkout.
        builder.setCancelable(false);
        builder.setTitle(R.string.checkoutNoOrderingTitle);
        builder.setMessage(R.string.checkoutNoOrderingMessage);
        builder.setPositiveButton(R.string.okayCaps, (dialog, id) -> {
            OrderManager.INSTANCE.setActiveOrder(null);
            OrderManager.INSTANCE.clearLastKnownOrderId();
            post(new ActiveOrderRetrievedEvent());
            post(new GoToHomeTabEvent(CheckoutActivity.this, 0));
            finish();
        });
        builder.show();
    }

    private void getDeliveryASAPTime (Response response) {
        final Store store = StoreManager.INSTANCE.getCurrentStore();
        Address address = CAFApplication.getInstance().getDeliveryAddress();
        // Checkout cannot continue without a delivery address, so the screen closes and a generic
        // error is posted.
        if (address == null) {
            finish();
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (store != null) {
                String leadTimeOffset = store.getLeadPickupTime().length() > 0 ? store.getLeadPickupTime() : "00:15:00";
                String[] timeOffsets = leadTimeOffset.split(":");
                int totalSeconds = 0;
                for (int i = 0; i < timeOffsets.length; i++) {
                    // Each colon-separated field is weighted by a power of 60 from the right, so
                    // "00:15:00" is 0*3600 + 15*60 + 0 = 900 seconds and a two-field "20:00" is
                    // 1200. A non-numeric field throws NumberFormatException.
                    totalSeconds += (int) (java.lang.Integer.parseInt(timeOffsets[i]) * Math.pow(60, (timeOffsets.length - i - 1)));
                }
                Calendar calendar = Calendar.getInstance();
                // The requested delivery time is now plus one minute plus the lead time, e.g.
                // 12:00:00 with "00:15:00" becomes 12:16:00, formatted in UTC without
                // milliseconds.
                calendar.add(Calendar.MINUTE, 1);
                calendar.add(Calendar.SECOND, totalSeconds);
                String deliveryTime = format.format(calendar.getTime());
                DeliveryData deliveryData = new DeliveryData(store.getStoreId(), address, order.getOrderItemTotal(), deliveryTime);

                showProgressDialog();
                OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {

                    @Override
                    public void complete(Object object) {
                        hideProgressDialog();
                        if (response != null) {
                            // We've already received the delivery estimate at this point,
                            // so notify the response that we're done
                            response.complete(object);
                        }
                    }

                    /**
                     * Called when there is a failure in getting the delivery time estimate.
                     */
                    @Override
                    public void error(Throwable t) {

                        if (t instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        // Show a warning.
                        showStoreSearchWarning();
                    }
                });
            } else {
                showStoreSearchWarning();
            }
        }
    }

}
