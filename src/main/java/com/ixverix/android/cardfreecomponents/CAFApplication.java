package com.ixverix.android.cardfreecomponents;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.data.UserPaymentData;
import com.ixverix.android.cardfreecomponents.deeplinks.DeepLinkData;
import com.ixverix.android.cardfreecomponents.events.AppForegroundedEvent;
import com.ixverix.android.cardfreecomponents.injection.CFComponentsInjector;
import com.ixverix.android.cardfreecomponents.injection.DaggerCFComponentsInjector;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.square.SquareCardEntryBackgroundHandler;
import com.ixverix.android.cardfreecomponents.util.CAFEventBus;
import com.ixverix.android.cardfreecomponents.util.DeepLinkUtil;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.user.Address;
import com.google.firebase.FirebaseApp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import sqip.CardEntry;

/**
 * The application of the screens: it holds the state that several screens share while the app
 * runs (order type, payment data, delivery address and ETA, pending deep link, scan tip, the card
 * entered through Square, the realtime database app), the Dagger injector and the server-corrected
 * clock. The app's own subclass supplies the client configuration.
 */
public abstract class CAFApplication extends Application {
    private static final String TAG = "CAFApplication";

    private static CAFApplication instance;

    private CFComponentsInjector cfComponentsInjector;
    private final TrueTime trueTime = new TrueTime();

    private OrderData orderData;
    private UserPaymentData userPaymentData;
    private Address deliveryAddress;
    /**
     * Two delivery estimates as the screens pass them around; null until a delivery address is
     * chosen.
     */
    private String[] deliveryETA;
    private DeepLinkData deepLinkData;
    private double scanTip;
    private CreditCardPayment squareCreditCardPayment;
    private boolean saveSquareCreditCard;
    private FirebaseApp realtimeDatabaseApp;

    /**
     * Activities started and not yet stopped; going from 0 to 1 after the first start means the
     * app came back to the foreground.
     */
    private int startedActivities = 0;
    private boolean wasInBackground = false;

    public static CAFApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cfComponentsInjector = DaggerCFComponentsInjector.create();
        // Square's card entry hands each entered card to this handler (it injects itself, so
        // only once the injector exists).
        CardEntry.setCardNonceBackgroundHandler(new SquareCardEntryBackgroundHandler());
        registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        // The analytics singleton exists from the start: AddItemsTask reads it with getInstance().
        AnalyticsUtility.getInstance(this);
    }

    /**
     * The feature switches and defaults of this build.
     */
    public abstract CAFConfig getClientConfiguration();

    public CFComponentsInjector getCFComponentsInjector() {
        return cfComponentsInjector;
    }

    /**
     * Reports an exception that a screen caught and recovered from.
     */
    public void onExceptionThrown(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public TrueTime getTrueTime() {
        return trueTime;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public void setOrderData(OrderData orderData) {
        this.orderData = orderData;
    }

    public UserPaymentData getUserPaymentData() {
        return userPaymentData;
    }

    public void setUserPaymentData(UserPaymentData userPaymentData) {
        this.userPaymentData = userPaymentData;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String[] getDeliveryETA() {
        return deliveryETA;
    }

    public void setDeliveryETA(String[] deliveryETA) {
        this.deliveryETA = deliveryETA;
    }

    public DeepLinkData getDeepLinkData() {
        return deepLinkData;
    }

    public void setDeepLinkData(DeepLinkData deepLinkData) {
        this.deepLinkData = deepLinkData;
    }

    public double getScanTip() {
        return scanTip;
    }

    public void setScanTip(double scanTip) {
        this.scanTip = scanTip;
    }

    public CreditCardPayment getSquareCreditCardPayment() {
        return squareCreditCardPayment;
    }

    public void setSquareCreditCardPayment(CreditCardPayment squareCreditCardPayment) {
        this.squareCreditCardPayment = squareCreditCardPayment;
    }

    public boolean isSaveSquareCreditCard() {
        return saveSquareCreditCard;
    }

    public void setSaveSquareCreditCard(boolean saveSquareCreditCard) {
        this.saveSquareCreditCard = saveSquareCreditCard;
    }

    /**
     * Whether one of the app's activities is started (visible).
     */
    public boolean isInForeground() {
        return startedActivities > 0;
    }

    public FirebaseApp getRealtimeDatabaseApp() {
        return realtimeDatabaseApp;
    }

    public void setRealtimeDatabaseApp(FirebaseApp realtimeDatabaseApp) {
        this.realtimeDatabaseApp = realtimeDatabaseApp;
    }

    /**
     * Keeps a deep link that an activity was opened with (a link URI or a tapped push) for the
     * home screen to handle, and posts AppForegroundedEvent when the app returns from the
     * background.
     */
    private class LifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // A recreated activity already handled its intent.
            if (savedInstanceState == null) {
                DeepLinkData data = DeepLinkUtil.parseDeepLink(activity, activity.getIntent());
                if (data != null) {
                    deepLinkData = data;
                }
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            startedActivities++;
            if (startedActivities == 1 && wasInBackground) {
                wasInBackground = false;
                CAFEventBus.post(new AppForegroundedEvent(), cfComponentsInjector.bus());
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            startedActivities = Math.max(0, startedActivities - 1);
            if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                wasInBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    /**
     * A clock set to the backend's time, so that countdowns to server-issued expirations (scan
     * tokens, redemption codes) don't depend on the device clock. Until a sync succeeds it reads
     * the device clock.
     */
    public static class TrueTime {
        private volatile long offsetMillis = 0;

        /**
         * Reads the Date header of one request to the backend, in the background, and keeps the
         * difference to the device clock, measured from the middle of the request. The header has
         * whole seconds, so a difference under one second is taken as none.
         */
        public void sync(final String baseUrl) {
            new Thread(() -> {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(baseUrl).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    long sent = System.currentTimeMillis();
                    connection.getResponseCode();
                    long received = System.currentTimeMillis();
                    long serverTime = connection.getHeaderFieldDate("Date", 0);
                    if (serverTime > 0) {
                        long offset = serverTime - (sent + received) / 2;
                        offsetMillis = Math.abs(offset) < 1000 ? 0 : offset;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Could not read the server time", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }, "TrueTimeSync").start();
        }

        public Date now() {
            return new Date(System.currentTimeMillis() + offsetMillis);
        }
    }
}
