package com.ixverix.android.cardfreecomponents.activities;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.text.format.DateUtils;
import android.view.View;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.androidpay.AndroidPayManager;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.data.UserPaymentData;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TimePickerDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.AppForegroundedEvent;
import com.ixverix.android.cardfreecomponents.events.EmptyOrderEvent;
import com.ixverix.android.cardfreecomponents.events.OffersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFUpsellFragment;
import com.ixverix.android.cardfreecomponents.fragments.OrderDetailsFragment;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.UpsellItem;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreDailySchedule;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.UserManager;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.squareup.otto.Subscribe;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import org.json.JSONObject;
import sqip.GooglePay;

/**
 * Checkout screen for the active order. It handles pickup time, upsell, offers, tips and Google
 * Pay.
 */
public class CheckoutActivity extends CAFActivity implements CAFTextValidator {
    private OrderData.PICKUP_TYPE pickupType;

    private Order order;
    private Date pickupDate = new Date();
    String pickupDateString;
    private boolean isAsap = false;

    private Date asapPickupDate;
    String tableNum;
    String deliveryInstructions;

    /**
     * -1 means no tip chosen. Any negative value adds nothing to the Google Pay total.
     */
    double tip = -1;

    double deliveryFee = -1;
    double deliveryServiceCharge = -1;
    private String deliveryOffset;

    private boolean isOpeningCC = false;

    private PaymentsClient paymentsClient;
    private boolean isSquare = false;
    private boolean forceTimeToOrder = false;

    private CheckoutActivityBinding binding;

    /**
     * Calculates the pickup time from the current store's schedule and pickup offsets and
     * applies it through updatePickupDate.
     */
    private void calculatePickupTime(Date minDate, boolean isASAP, boolean isOrderScreenFinsihing) {
        Store store = StoreManager.INSTANCE.getCurrentStore();

        String leadTime = store.getLeadPickupTime();
        String[] split = leadTime.split(":");

        int leadTimeSeconds = 0;

        // The lead time counts only for ASAP. Otherwise leadTimeSeconds stays 0, and a pickup
        // inside opening hours is minDate itself.
        if (isASAP) {
            for (int i = 0; i < split.length; i++) {
                double pow = Math.pow(60, split.length - i - 1);
                // Each colon-separated part is scaled by a power of 60 counted from the right, so
                // "00:20:00" gives 0*3600 + 20*60 + 0 = 1200 s. The store's lead time must be
                // non-null.
                leadTimeSeconds += Integer.parseInt(split[i]) * pow;
            }
        }

        String timeOffset = store.getOpenPickupTimeOffset();
        if (timeOffset == null || timeOffset.isEmpty()) {
            // With no open offset, the first pickup is 15 minutes (900 s) after opening.
            timeOffset = "00:15:00";
        }
        split = timeOffset.split(":");
        int checkoutTime = 0;
        for (int i = 0; i < split.length; i++) {
            double pow = Math.pow(60, split.length - i - 1);
            checkoutTime += Integer.parseInt(split[i]) * pow;
        }

        timeOffset = store.getClosePickupTimeOffset();
        if (timeOffset == null || timeOffset.isEmpty()) {
            // With no close offset, the last pickup is 30 minutes (1800 s) before closing.
            timeOffset = "00:30:00";
        }
        split = timeOffset.split(":");
        int closeCheckoutTime = 0;
        for (int i = 0; i < split.length; i++) {
            double pow = Math.pow(60, split.length - i - 1);
            closeCheckoutTime += Integer.parseInt(split[i]) * pow;
        }

        // Date.getDay() gives 0 for Sunday through 6 for Saturday, and the schedule is looked up
        // with 1 to 7. The loop below wraps from 7 back to 1.
        int pickupDay = minDate.getDay() + 1; // add 1 since calendar starts at 0/sunday
        int daysFromToday = 0;
        StoreDailySchedule todaysSchedule = store.getSchedule().getDaySchedule(pickupDay);
        // This skips days with no open time, up to 8 tries. If no day of the week has one, the
        // 10:00 to 22:00 defaults below are used. An empty open time stops the loop but still
        // falls back to the defaults.
        while (todaysSchedule.getOpenTime() == null && daysFromToday < 8) {
            pickupDay++;
            daysFromToday++;
            if (pickupDay >= 8) {
                pickupDay = 1;
            }
            todaysSchedule = store.getSchedule().getDaySchedule(pickupDay);
        }

        String openDate = "10:00:00";
        String closeDate = "22:00:00";
        if (todaysSchedule.getOpenTime() != null && !todaysSchedule.getOpenTime().isEmpty()) {
            openDate = todaysSchedule.getOpenTime();
            closeDate = todaysSchedule.getCloseTime();
        }

        SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
        if (StoreManager.INSTANCE.getCurrentStore() != null) {
            // Open and close strings are parsed in the store's time zone, not the device's.
            iso8601DateFormat.setTimeZone(TimeZone.getTimeZone(StoreManager.INSTANCE.getCurrentStore().getTimezone()));
        }

        try {
            Date openTime = iso8601DateFormat.parse(openDate);
            // The parsed time falls on the epoch day, so the calendar day is copied from minDate.
            openTime.setYear(minDate.getYear());
            openTime.setMonth(minDate.getMonth());
            openTime.setDate(minDate.getDate());

            if(deliveryOffset != null) {
                try {
                    String[] split1 = deliveryOffset.split(":");
                    // deliveryOffset must have at least three "H:M:S" parts. Otherwise the catch
                    // below logs it and the open time is used without the delivery offset.
                    int seconds = Integer.parseInt(split1[0]) * 60 * 60;
                    seconds += Integer.parseInt(split1[1]) * 60;
                    seconds += Integer.parseInt(split1[2]);

                    // The open time moves forward by the days skipped and the open offset. With a
                    // 10:00:00 opening and the default 900 s offset, the earliest pickup is 10:15
                    // in the store's time zone.
                    openTime.setTime(openTime.getTime() + daysFromToday * DateUtils.DAY_IN_MILLIS + checkoutTime * 1000 + seconds);
                } catch (Exception e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to generate delivery offset", e);
                    openTime.setTime(openTime.getTime() + daysFromToday * DateUtils.DAY_IN_MILLIS + checkoutTime * 1000);
                }
            } else {
                openTime.setTime(openTime.getTime() + daysFromToday * DateUtils.DAY_IN_MILLIS + checkoutTime * 1000);
            }

            Date closingDate = iso8601DateFormat.parse(closeDate);
            closingDate.setYear(minDate.getYear());
            closingDate.setMonth(minDate.getMonth());
            closingDate.setDate(minDate.getDate());
            // The closing time moves earlier by the close offset. With a 22:00:00 close and the
            // default 1800 s offset, the last pickup is 21:30.
            closingDate.setTime(closingDate.getTime() + daysFromToday * DateUtils.DAY_IN_MILLIS - closeCheckoutTime * 1000);

            // A store that closes after midnight (open 18:00, close 02:00) gives a close before
            // the open, so the close is pushed to the following day.
            if (closingDate.before(openTime)) {
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.setTime(closingDate);
                tomorrow.add(Calendar.DATE, 1);
                closingDate = tomorrow.getTime();
            }

            // The order's own pickup date wins here. It counts as ASAP only if it equals
            // asapPickupDate to the millisecond, so asapPickupDate must be non-null. In ASAP-only
            // mode any other time is replaced with the ASAP time.
            if (forceTimeToOrder && order.getPickupDate() != null) {
                Date orderDate = order.getPickupDate();
                pickupDate = orderDate;
                isAsap = asapPickupDate.equals(orderDate);
                AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
                if (appSettings != null && appSettings.getResourceFromKey("asap-pickup-only") != null && appSettings.getResourceFromKey("asap-pickup-only").equals("true")) {
                    if (!isAsap) {
                        pickupDate = asapPickupDate;
                    }
                }
                updatePickupDate(pickupDate, isOrderScreenFinsihing);
            } else if (CAFApplication.getInstance().getUserPaymentData() != null && CAFApplication.getInstance().getUserPaymentData().getPickupDate() != null) {
                updatePickupDate(CAFApplication.getInstance().getUserPaymentData().getPickupDate(), isOrderScreenFinsihing);
            } else {
                Date newPickupDate = new Date();

                // Before opening, the earliest pickup is the open time plus offset. After closing,
                // it is the next open day. In between, it is minDate plus the lead time, e.g.
                // 12:00 plus 1200 s gives 12:20.
                if (openTime.after(minDate)) {
                    newPickupDate.setTime(openTime.getTime());
                } else if (closingDate.before(minDate)) {

                    int tomorrow = pickupDay + 1;
                    if (tomorrow >= 8) {
                        tomorrow = 1;
                    }

                    StoreDailySchedule tomorrowsSchedule = store.getSchedule().getDaySchedule(tomorrow);

                    int tomorrowFromToday = 1;
                    while (tomorrowsSchedule.getOpenTime() == null && tomorrowFromToday < 8) {
                        tomorrow++;
                        tomorrowFromToday++;
                        if (tomorrow >= 8) {
                            tomorrow = 1;
                        }
                        tomorrowsSchedule = store.getSchedule().getDaySchedule(tomorrow);
                    }

                    // If no day has an open time, newPickupDate keeps the current time it was
                    // created with.
                    if (tomorrowsSchedule.getOpenTime() != null) {
                        Date dateTemp = iso8601DateFormat.parse(tomorrowsSchedule.getOpenTime());
                        dateTemp.setYear(minDate.getYear());
                        dateTemp.setMonth(minDate.getMonth());
                        dateTemp.setDate(minDate.getDate());
                        dateTemp.setTime(dateTemp.getTime() + tomorrowFromToday * DateUtils.DAY_IN_MILLIS + checkoutTime * 1000);

                        newPickupDate.setTime(dateTemp.getTime());
                    }

                } else {
                    newPickupDate.setTime(minDate.getTime() + (leadTimeSeconds * 1000));
                }

                updatePickupDate(newPickupDate, isOrderScreenFinsihing);

            }

        } catch (ParseException e) {
            // On a parse failure the pickup date and its fields are left unchanged.
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse date format", e);
        }
    }

    private void updatePickupDate(Date newPickupDate, boolean isFinishingOrderScreen) {
        pickupDate = newPickupDate;

        UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
        if (userPaymentData == null) {
            userPaymentData = new UserPaymentData();
            CAFApplication.getInstance().setUserPaymentData(userPaymentData);
        }
        // The date is stored on the shared UserPaymentData, which is created if absent, so other
        // screens and later recalculations see it.
        userPaymentData.setPickupDate(pickupDate);

        StringBuilder sb = new StringBuilder("");
        StringBuilder dateValue = new StringBuilder("");

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();

        TimeZone storeTimezone = TimeZone.getTimeZone(StoreManager.INSTANCE.getCurrentStore().getTimezone());

        // ASAP-only mode removes the dropdown icons and uses "h:mmaa" with no space, e.g.
        // "3:05pm". It also forces the time text to show.
        if (appSettings != null && appSettings.getResourceFromKey("asap-pickup-only") != null && appSettings.getResourceFromKey("asap-pickup-only").equals("true")) {


            // DateUtils.isToday checks against the device's day, while the other labels are
            // formatted in the store's time zone.
            if (DateUtils.isToday(pickupDate.getTime())) {
                dateValue.append(getString(R.string.paymentSelectPickupTimeToday));
            } else {
                SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
                iso8601DateFormat.setTimeZone(storeTimezone);
                dateValue.append(iso8601DateFormat.format(pickupDate));
            }

            SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("h:mmaa", Locale.getDefault());

            DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
            // The AM/PM strings are replaced so times read "3:05 pm" rather than "3:05 PM" in any
            // locale.
            dfs.setAmPmStrings(new String[] { "am", "pm" } );
            iso8601DateFormat.setDateFormatSymbols(dfs);
            iso8601DateFormat.setTimeZone(storeTimezone);

            MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
            if (options != null && !options.getHideAsapPickupTimeLabel()) {
                sb.append(String.format(getString(R.string.paymentSelectPickupTimeASAP), iso8601DateFormat.format(pickupDate)));
            } else {
                sb.append(iso8601DateFormat.format(pickupDate));
            }

            binding.dateContainer.setEndIconDrawable(0);
            binding.timeContainer.setEndIconDrawable(0);
            isFinishingOrderScreen = true;
        } else {
            binding.dateContainer.setEndIconDrawable(R.drawable.arrow_down);
            binding.timeContainer.setEndIconDrawable(R.drawable.arrow_down);

            if (DateUtils.isToday(pickupDate.getTime())) {
                dateValue.append(getString(R.string.paymentSelectPickupTimeToday));
            } else {
                SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
                iso8601DateFormat.setTimeZone(storeTimezone);
                dateValue.append(iso8601DateFormat.format(pickupDate));
            }

            SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());

            DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
            dfs.setAmPmStrings(new String[] { "am", "pm" } );
            iso8601DateFormat.setDateFormatSymbols(dfs);
            iso8601DateFormat.setTimeZone(storeTimezone);

            if (isAsap) {
                MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
                if (options != null && !options.getHideAsapPickupTimeLabel()) {
                    sb.append(String.format(getString(R.string.paymentSelectPickupTimeASAP), iso8601DateFormat.format(pickupDate)));
                } else {
                    sb.append(iso8601DateFormat.format(pickupDate));
                }
            } else {

                sb.append(iso8601DateFormat.format(pickupDate));
            }
        }

        // When false, the time field is left empty while the date is still filled in.
        if (isFinishingOrderScreen) {
            binding.pickupTime.setText(sb.toString());
        } else {
            binding.pickupTime.setText("");
        }

        binding.pickupDate.setText(dateValue.toString());

        // Submit availability is checked again after every pickup change.
        enableSubmit();
    }

    private void scrollToView(final View view){

        Rect viewRect = new Rect();
        view.getHitRect(viewRect);

        // The hit rect is in the parent's coordinates, so this lands on the view only when the
        // view sits directly in the scroller's content.
        binding.checkoutScroller.smoothScrollTo(0, viewRect.top);
    }

    private void refreshUpsell() {
        int resourceId;
        String moveUpsell = "false";
        if (AppSettingsManager.INSTANCE.getAppSettings() != null) {
            moveUpsell = AppSettingsManager.INSTANCE.getAppSettings().getResourceFromKey("order-summary-move-upsell-to-top");
        }

        // A missing setting yields null and keeps the default bottom container.
        if (moveUpsell != null && moveUpsell.equalsIgnoreCase("true")) {
            resourceId = R.id.upsellContainer2;
        } else {
            resourceId = R.id.upsellContainer;
        }

        CAFUpsellFragment upsellFragment = (CAFUpsellFragment) getSupportFragmentManager().findFragmentById(resourceId);
        // Upsell shows only in "Checkout" display mode, with the fragment present, a non-empty
        // upsell list and no group order. The display mode must be non-null.
        if (order.getUpsellDisplayMode().equalsIgnoreCase("Checkout") && upsellFragment != null && order.getUpsellItems() != null && order.getUpsellItems().size() > 0 && order.getGroupOrder() == null) {
            boolean atLeastOneUpsell = false;
            // One item found in the menu is enough to show the list. Once it is found, the rest of
            // the loop changes nothing.
            for (UpsellItem item : order.getUpsellItems()) {
                MenuItem menuItem = ((Menu) MenuManager.INSTANCE.getMenu()).getItems().get(item.getMenuItemId());
                if (!atLeastOneUpsell && menuItem == null) {
                    continue;
                } else {
                    atLeastOneUpsell = true;
                }
            }

            if (atLeastOneUpsell) {
                if (moveUpsell != null && moveUpsell.equalsIgnoreCase("true")) {
                    binding.upsellContainer.setVisibility(View.GONE);
                    binding.upsellContainer2.setVisibility(View.VISIBLE);
                } else {
                    binding.upsellContainer.setVisibility(View.VISIBLE);
                    binding.upsellContainer2.setVisibility(View.GONE);
                }

                upsellFragment.setUpsellItemList(order.getUpsellItems());
                // When refreshList reports false, detach and attach rebuild the fragment's view.
                // The state-loss commit avoids an exception after the state has been saved.
                if (!upsellFragment.refreshList()) {
                    getSupportFragmentManager().beginTransaction().detach(upsellFragment).attach(upsellFragment).commitAllowingStateLoss();
                }
            } else {
                binding.upsellContainer.setVisibility(View.GONE);
                binding.upsellContainer2.setVisibility(View.GONE);
            }
        } else {
            binding.upsellContainer.setVisibility(View.GONE);
            binding.upsellContainer2.setVisibility(View.GONE);
        }

    }

    public void onPickupTimeContainerClick() {
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // ASAP-only mode gives no choice of time, so the picker never opens.
        if (appSettings != null && appSettings.getResourceFromKey("asap-pickup-only") != null && appSettings.getResourceFromKey("asap-pickup-only").equals("true")) {
            return;
        }
        final TimePickerDialog timePickerDialog = new TimePickerDialog(pickupDate, deliveryOffset);
        timePickerDialog.setListener(date -> {
            // A null date means the picker was dismissed without a choice.
            if (date == null) {
                timePickerDialog.dismiss();
            } else {

                // A past time shows an error and leaves the dialog open.
                if (Calendar.getInstance().after(date)) {
                    showErrorBanner(getString(R.string.errorInvalidPickupTime));
                } else {
                    // This is ASAP only on an exact millisecond match with asapPickupDate.
                    isAsap = date.getTime() == asapPickupDate.getTime();
                    updatePickupDate(date, true);
                    updatePickupTimeField(true);
                    timePickerDialog.dismiss();
                }
            }
        });

        // The synchronous commit makes isAdded true right away, so repeated taps cannot add the
        // dialog twice.
        if (!timePickerDialog.isAdded() && !isDestroyed()) {
            getSupportFragmentManager().beginTransaction().add(timePickerDialog, "").commitNowAllowingStateLoss();
        }
    }

    private void updateVerificationStatus() {
        // User data is refetched only while a verification message is visible. On error both
        // messages stay as they are.
        if (binding.verificationText.getVisibility() == View.VISIBLE || binding.unlockedRewardsVerificationText.getVisibility() == View.VISIBLE) {
            UserManager.INSTANCE.retrieveUserData(new Response() {
                @Override
                public void complete(Object user) {
                    if (!CAFUtility.showVerificationMessage()) {
                        binding.unlockedRewardsVerificationText.setVisibility(View.GONE);
                        binding.verificationText.setVisibility(View.GONE);
                    } else {
                        updateVerificationMessage(binding.verificationText);
                    }
                }

                @Override
                public void error(Throwable e) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (OauthManager.INSTANCE.isLoggedIn()) {
            updateVerificationStatus();
            // The offers event is posted and offers are redrawn on both success and error, so
            // listeners are always released.
            OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), false, new Response() {
                @Override
                public void complete(Object offers) {
                    post(new OffersRetrievedEvent());
                    showOffers();
                }

                @Override
                public void error(Throwable t) {
                    post(new OffersRetrievedEvent());
                    showOffers();
                }
            });
        }
    }

    @Subscribe
    public void onEmptyOrderEvent(EmptyOrderEvent event) {
        onCancelClick();
    }

    @Subscribe
    @Override
    public void onActiveOrderRetrievedEvent(ActiveOrderRetrievedEvent event) {
        if (OrderManager.INSTANCE.getActiveOrder() != null) {
            order = OrderManager.INSTANCE.getActiveOrder();

            // An order with no items is cleared, and the screen returns to the menu.
            if (order.getItems() != null && !order.getItems().isEmpty()) {
                OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);

                if(orderDetailsFragment != null) {
                    orderDetailsFragment.refresh(OrderManager.INSTANCE.getActiveOrder());
                    if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
                        refreshDeliveryData();
                    }
                }

                initTip();
                checkOrderTotal();
                showOffers();
                updateUnlockedRewards();
                refreshUpsell();

                // The pickup time is recalculated only on updates to unfulfilled orders. The last
                // argument keeps a time already shown on screen.
                if (event.isUpdate() && order.getStatus() != null && !order.getStatus().equalsIgnoreCase("Fulfilled")) {
                    getPickupTime(deliveryOffset, false, binding.pickupTime.getText() != null && binding.pickupTime.getText().length() > 0);
                }

                handleOrderMinMax();

                // Tips never show for shipping orders.
                if (isTippingEnabled() && pickupType != OrderData.PICKUP_TYPE.SHIPPING) {
                    binding.tipFullContainer.setVisibility(View.VISIBLE);
                } else {
                    binding.tipFullContainer.setVisibility(View.GONE);
                }
            } else {
                clearOrder();
            }
        }
    }

    @Subscribe
    public void onAppForegroundEvent(AppForegroundedEvent event) {
        updateVerificationStatus();
    }

    private void clearOrder() {
        // The stored id, the active order and the payment data (including the saved pickup date)
        // are all cleared before the event is posted, so subscribers see no order. This activity's
        // own handler then does nothing.
        OrderManager.INSTANCE.clearLastKnownOrderId();
        OrderManager.INSTANCE.setActiveOrder(null);
        CAFApplication.getInstance().setUserPaymentData(null);
        post(new ActiveOrderRetrievedEvent());

        onToMenuClick();
    }

    public void onCancelClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.checkoutWarningClearOrder);
        builder.setPositiveButton(R.string.checkoutClearConfirm, (dialog, which) -> clearOrder());
        builder.setNegativeButton(R.string.checkoutClearCancel, (dialog, which) -> dialog.cancel());

        builder.show();
    }

    public void onCloseClick() {
        // Closing is ignored while isOpeningCC is set.
        if(!isOpeningCC) {
            finish();
        }
    }

    private void enableAndroidPay() {
        paymentsClient = AndroidPayManager.createPaymentsClient(this);
        Optional<JSONObject> isReadyToPayJson = AndroidPayManager.getIsReadyToPayRequest();
        // Google Pay setup stops quietly when no readiness request can be built.
        if (!isReadyToPayJson.isPresent()) {
            return;
        }

        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
        if (request == null) {
            return;
        }

        paymentsClient.isReadyToPay(request).addOnCompleteListener(
                this,
                task1 -> task1.isSuccessful());
    }

    public void onGooglePayClick() {
        // An invalid pickup time is flagged and scrolled into view instead of starting payment.
        if (!isPickupTimeFieldValid()) {
            updatePickupTimeField(false);
            scrollToView(binding.pickupTimeContainer);
        } else {
            // Nothing in this method turns both buttons back on.
            binding.orderButton.setEnabled(false);
            binding.googlePayButton.setEnabled(false);
            pickupDateString = formatPickupDate(StoreManager.INSTANCE.getCurrentStore(), pickupDate);
            deliveryInstructions = binding.deliveryNotes.getText();
            tableNum = binding.tableNumber.getText();

            double calculatedTotal = order.getTotal();
            // tip, deliveryFee and deliveryServiceCharge use -1 for "not set". An unset service
            // charge falls back to the order's own.
            calculatedTotal += (tip >= 0 ? tip : 0);
            calculatedTotal += (deliveryFee >= 0 ? deliveryFee : 0);
            calculatedTotal += (deliveryServiceCharge >= 0 ? deliveryServiceCharge : order.getServiceCharge());
            // The total is truncated to cents, not rounded: 14.849 becomes 14.84.
            calculatedTotal = Math.floor(calculatedTotal * 100) / 100;

            if (isSquare) {
                PaymentDataRequest request = GooglePay.createPaymentDataRequest(
                        StoreManager.INSTANCE.getCurrentStore().getPaymentLocationId(), getTransactionInfoObject(calculatedTotal));
                // Request code 2 identifies the Google Pay result when it comes back to the
                // activity.
                AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, 2);
            } else {
                Optional<JSONObject> paymentDataRequestJson = AndroidPayManager.getPaymentDataRequest(calculatedTotal);
                if (paymentDataRequestJson.isPresent()) {
                    String request = paymentDataRequestJson.get().toString();
                    PaymentDataRequest paymentDataRequest = PaymentDataRequest.fromJson(request);
                    AutoResolveHelper.resolveTask(
                            paymentsClient.loadPaymentData(paymentDataRequest), this,
                            2);
                }
            }
            AnalyticsUtility.getInstance(getApplicationContext()).beginCheckout(order, "android_pay");
        }
    }
}
