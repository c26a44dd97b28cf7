package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.interfaces.AccountVerificationListener;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.notifications.NotificationManager;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreDailySchedule;
import com.ixverix.android.sdk.store.StoreOperatingHours;
import com.ixverix.android.sdk.store.WeeklyOperatingSchedule;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helpers shared by the screens: units, order modes and their labels, text spans, store hours,
 * distances, phone numbers, QR codes, account verification, countries and states.
 */
public class CAFUtility {

    /**
     * Set by the application once its setup (SDK, settings, injector) is done. Activities started
     * before that, e.g. restored after the process died, restart the app from its launcher.
     */
    public static boolean initialized = false;

    /**
     * Merchant content whose metadata holds the order mode labels (menuTypeLabel*, *Selection).
     */
    public static final String ORDER_MODE_LABELS_CONTENT = "OrderModeLabels";

    private static final float METERS_PER_MILE = 1609.344f;

    private static final String[][] US_STATES = {
            {"Alabama", "AL"}, {"Alaska", "AK"}, {"Arizona", "AZ"}, {"Arkansas", "AR"}, {"California", "CA"},
            {"Colorado", "CO"}, {"Connecticut", "CT"}, {"Delaware", "DE"}, {"District of Columbia", "DC"},
            {"Florida", "FL"}, {"Georgia", "GA"}, {"Hawaii", "HI"}, {"Idaho", "ID"}, {"Illinois", "IL"},
            {"Indiana", "IN"}, {"Iowa", "IA"}, {"Kansas", "KS"}, {"Kentucky", "KY"}, {"Louisiana", "LA"},
            {"Maine", "ME"}, {"Maryland", "MD"}, {"Massachusetts", "MA"}, {"Michigan", "MI"}, {"Minnesota", "MN"},
            {"Mississippi", "MS"}, {"Missouri", "MO"}, {"Montana", "MT"}, {"Nebraska", "NE"}, {"Nevada", "NV"},
            {"New Hampshire", "NH"}, {"New Jersey", "NJ"}, {"New Mexico", "NM"}, {"New York", "NY"},
            {"North Carolina", "NC"}, {"North Dakota", "ND"}, {"Ohio", "OH"}, {"Oklahoma", "OK"}, {"Oregon", "OR"},
            {"Pennsylvania", "PA"}, {"Rhode Island", "RI"}, {"South Carolina", "SC"}, {"South Dakota", "SD"},
            {"Tennessee", "TN"}, {"Texas", "TX"}, {"Utah", "UT"}, {"Vermont", "VT"}, {"Virginia", "VA"},
            {"Washington", "WA"}, {"West Virginia", "WV"}, {"Wisconsin", "WI"}, {"Wyoming", "WY"}
    };

    public static int convertDpToPixels(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The menu type of the chosen order mode, as the menu, cart and group order calls take it.
     * Without a chosen mode, take-out.
     */
    public static String getOrderMode() {
        OrderData orderData = CAFApplication.getInstance().getOrderData();
        if (orderData == null) {
            orderData = new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT);
        }
        return orderData.toString(OrderData.DATA_TYPE.MENU);
    }

    /**
     * The merchant content with the order mode labels, or null.
     */
    public static ContentData getOrderModeLabelContent() {
        List<ContentData> contentData = AppSettingsManager.INSTANCE.getMerchantContent();
        if (contentData != null) {
            for (ContentData data : contentData) {
                if (data.getType() != null && data.getType().equalsIgnoreCase(ORDER_MODE_LABELS_CONTENT)) {
                    return data;
                }
            }
        }
        return null;
    }

    private static MetaData getOrderModeLabelMetaData() {
        ContentData content = getOrderModeLabelContent();
        return content != null ? content.getMetaData() : null;
    }

    private static String labelOr(String merchantLabel, Resources resources, int defaultLabel) {
        return merchantLabel != null && merchantLabel.length() > 0 ? merchantLabel : resources.getString(defaultLabel);
    }

    /**
     * The label of an order mode: the merchant's from its content, else the app's own.
     */
    public static String getOrderModeLabel(Resources resources, OrderData.PICKUP_TYPE type) {
        MetaData metaData = getOrderModeLabelMetaData();
        switch (type) {
            case DINE_IN:
                return labelOr(metaData != null ? metaData.getMenuTypeLabelDineIn() : null, resources, R.string.orderModeLabelDineIn);
            case DELIVERY:
                return labelOr(metaData != null ? metaData.getMenuTypeLabelDelivery() : null, resources, R.string.orderModeLabelDelivery);
            case CATERING:
                return labelOr(metaData != null ? metaData.getMenuTypeLabelCatering() : null, resources, R.string.orderModeLabelCatering);
            case SHIPPING:
                return labelOr(metaData != null ? metaData.getMenuTypeLabelShipping() : null, resources, R.string.orderModeLabelShipping);
            case CURBSIDE:
                return getCurbsideLabel(resources);
            case DRIVE_THRU:
                return getDriveThruLabel(resources);
            case TAKE_OUT:
            default:
                return labelOr(metaData != null ? metaData.getMenuTypeLabelPickup() : null, resources, R.string.orderModeLabelPickup);
        }
    }

    public static String getCurbsideLabel(Resources resources) {
        MetaData metaData = getOrderModeLabelMetaData();
        return labelOr(metaData != null ? metaData.getCurbsideSelection() : null, resources, R.string.orderModeLabelCurbside);
    }

    public static String getDriveThruLabel(Resources resources) {
        MetaData metaData = getOrderModeLabelMetaData();
        return labelOr(metaData != null ? metaData.getDriveThroughSelection() : null, resources, R.string.orderModeLabelDriveThru);
    }

    public static String getInsideLabel(Resources resources) {
        MetaData metaData = getOrderModeLabelMetaData();
        return labelOr(metaData != null ? metaData.getInsideSelection() : null, resources, R.string.orderModeLabelInside);
    }

    /**
     * Sets the span on the first occurrence of text in the spannable (ignoring case) and shows the
     * spannable in the view. A null view only styles the spannable; text that isn't found leaves it
     * unstyled.
     */
    public static void setSpannable(TextView view, Spannable spannable, Object span, String text) {
        if (spannable != null && span != null && text != null && text.length() > 0) {
            String full = spannable.toString();
            for (int start = 0; start + text.length() <= full.length(); start++) {
                if (full.regionMatches(true, start, text, 0, text.length())) {
                    spannable.setSpan(span, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        if (view != null) {
            view.setText(spannable);
        }
    }

    /**
     * The distance between two points in miles.
     */
    public static float calculateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0] / METERS_PER_MILE;
    }

    /**
     * Whether the store takes no orders now: it is closed and doesn't allow ordering after hours.
     */
    public static boolean isStoreClosedForOrdering(Store store) {
        return isStoreClosedForOrdering(store, isStoreOpen(store));
    }

    /**
     * @param isOpen whether the store is open now, as the caller worked it out from the schedule
     */
    public static boolean isStoreClosedForOrdering(Store store, boolean isOpen) {
        return store != null && !isOpen && !store.getAllowAfterHoursOrdering();
    }

    /**
     * Whether the store is open now by its schedule, in its own time zone. Today's windows count,
     * and yesterday's when they run past midnight. A store without a schedule counts as open.
     */
    private static boolean isStoreOpen(Store store) {
        WeeklyOperatingSchedule schedule = store != null ? store.getSchedule() : null;
        if (schedule == null) {
            return true;
        }
        TimeZone timeZone = store.getTimezone() != null ? TimeZone.getTimeZone(store.getTimezone()) : TimeZone.getDefault();
        Calendar now = Calendar.getInstance(timeZone);
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int today = now.get(Calendar.DAY_OF_WEEK);
        int yesterday = today == Calendar.SUNDAY ? Calendar.SATURDAY : today - 1;

        for (int[] window : getWindows(schedule.getDaySchedule(today))) {
            if (window[0] == window[1]
                    || (window[0] < window[1] && minutes >= window[0] && minutes < window[1])
                    || (window[0] > window[1] && minutes >= window[0])) {
                return true;
            }
        }
        for (int[] window : getWindows(schedule.getDaySchedule(yesterday))) {
            if (window[0] > window[1] && minutes < window[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The day's open windows as {open, close} minutes after midnight; none when the day is closed.
     */
    private static List<int[]> getWindows(StoreDailySchedule day) {
        List<int[]> windows = new ArrayList<>();
        if (day == null || !day.getOpen()) {
            return windows;
        }
        if (day.getOperatingHours() != null && !day.getOperatingHours().isEmpty()) {
            for (StoreOperatingHours hours : day.getOperatingHours()) {
                if (hours != null) {
                    addWindow(windows, hours.getOpen(), hours.getClose());
                }
            }
        } else {
            addWindow(windows, day.getOpenTime(), day.getCloseTime());
        }
        return windows;
    }

    private static void addWindow(List<int[]> windows, String open, String close) {
        int openMinutes = parseMinutes(open);
        int closeMinutes = parseMinutes(close);
        if (openMinutes >= 0 && closeMinutes >= 0) {
            windows.add(new int[]{openMinutes, closeMinutes});
        }
    }

    /**
     * "HH:mm" or "HH:mm:ss" as minutes after midnight, or -1.
     */
    private static int parseMinutes(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        try {
            return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A US number of 10 digits (or 11 starting with 1) as "(512) 555-0101"; anything else as given.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        String digits = phoneNumber.replaceAll("\\D", "");
        if (digits.length() == 11 && digits.startsWith("1")) {
            digits = digits.substring(1);
        }
        if (digits.length() != 10) {
            return phoneNumber;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /**
     * A square QR code of the value, 200dp wide.
     */
    public static Bitmap encode(Context context, String value) throws WriterException {
        int size = convertDpToPixels(context, 200);
        BitMatrix matrix = new MultiFormatWriter().encode(value, BarcodeFormat.QR_CODE, size, size, null);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * After a sign-in: registers this device's Firebase messaging token with the backend, so the
     * user gets push notifications. Does nothing when Firebase isn't set up.
     */
    public static void initFirebase() {
        if (!OauthManager.INSTANCE.isLoggedIn()) {
            return;
        }
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null && OauthManager.INSTANCE.isLoggedIn()) {
                    NotificationManager.INSTANCE.registerDeviceForPush(task.getResult(), task.getResult(), null);
                }
            });
        } catch (IllegalStateException e) {
            CAFApplication.getInstance().onExceptionThrown("Firebase is not initialized", e);
        }
    }

    /**
     * An account is verified when its status is active.
     */
    public static boolean isAccountVerified(User user) {
        return user != null && user.getAccountStatus() != null && user.getAccountStatus().equalsIgnoreCase("active");
    }

    /**
     * Whether the signed-in user still has to verify the account.
     */
    public static boolean showVerificationMessage() {
        User user = UserManager.INSTANCE.getUserData();
        return OauthManager.INSTANCE.isLoggedIn() && user != null && !isAccountVerified(user);
    }

    /**
     * Shows the account verification message in the view, or hides the view when no verification
     * is needed. Tapping the message fetches the account status again: a verified account is
     * announced and the listener is told, otherwise the user is told to follow the verification
     * link first.
     */
    public static void setupAccountVerification(final TextView view, final Resources resources, final AccountVerificationListener listener) {
        if (view == null) {
            return;
        }
        if (!showVerificationMessage()) {
            view.setVisibility(View.GONE);
            return;
        }
        String tappable = resources.getString(R.string.accountVerificationTappable);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(
                String.format(resources.getString(R.string.accountVerificationMessage), tappable));
        setSpannable(view, spannable, new StyleSpan(Typeface.BOLD), tappable);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> {
            listener.showSpinner();
            UserManager.INSTANCE.retrieveAccountStatus(new Response() {
                @Override
                public void complete(Object result) {
                    listener.hideSpinner();
                    if (isAccountVerified(UserManager.INSTANCE.getUserData())) {
                        listener.onShowMessageEvent(listener.getResString(R.string.accountVerifiedMessage));
                        listener.onAccountStatusUpdated();
                    } else {
                        listener.onShowMessageEvent(listener.getResString(R.string.accountVerificationPendingMessage));
                    }
                }

                @Override
                public void error(Throwable error) {
                    listener.hideSpinner();
                    listener.onErrorEvent(error);
                }
            });
        });
    }

    /**
     * Every country, the United States first and the others by name.
     */
    public static List<Locale> getCountries() {
        List<Locale> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            if (!code.equals("US")) {
                countries.add(new Locale("", code));
            }
        }
        Collections.sort(countries, (a, b) -> a.getDisplayCountry().compareToIgnoreCase(b.getDisplayCountry()));
        countries.add(0, new Locale("", "US"));
        return countries;
    }

    /**
     * The two-letter code of a US state name (ignoring case); a code given is returned as it is,
     * anything else gives null.
     */
    public static String getAbbreviationFromState(String state) {
        if (state == null) {
            return null;
        }
        Map<String, String> codes = new HashMap<>();
        for (String[] entry : US_STATES) {
            codes.put(entry[0].toLowerCase(Locale.US), entry[1]);
            codes.put(entry[1].toLowerCase(Locale.US), entry[1]);
        }
        return codes.get(state.trim().toLowerCase(Locale.US));
    }
}
