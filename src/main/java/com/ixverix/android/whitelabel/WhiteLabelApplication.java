package com.ixverix.android.whitelabel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.util.Utility;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.config.CAFConfig;
import com.squareup.otto.Subscribe;

/**
 * The app's application class: it gives the screens this build's configuration and starts the
 * SDK against the backend named by the baseUrl resource. Once the SDK has its token, the
 * merchant settings (with their options and app settings) are loaded.
 */
public class WhiteLabelApplication extends CAFApplication {
    private static final String TAG = "WhiteLabelApplication";

    private final CAFConfig clientConfiguration = new CAFConfig();
    /**
     * Registered on the bus once per process.
     */
    private static HomeTabListener homeTabListener;

    public static WhiteLabelApplication getInstance() {
        return (WhiteLabelApplication) CAFApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utility.setApplication(this);
        if (homeTabListener == null) {
            homeTabListener = new HomeTabListener();
            getCFComponentsInjector().bus().register(homeTabListener);
        }

        final String baseUrl = getString(R.string.baseUrl);
        Utility.INSTANCE.init(baseUrl,
                getString(R.string.clientId),
                getString(R.string.clientSecret),
                null,
                getAppVersion(),
                OauthManager.INSTANCE,
                false,
                success -> {
                    if (success) {
                        AppSettingsManager.INSTANCE.retrieveMerchantSettings(null, true, new Response() {
                            @Override
                            public void complete(Object object) {
                                // the order modes that the order-type sheets offer
                                AppSettingsManager.INSTANCE.retrieveAvailableOrderModes(null);
                                // the merchant-wide content that the home screen, the tabs and the More tab read
                                AppSettingsManager.INSTANCE.retrieveMerchantContent(null, new Response() {
                                    @Override
                                    public void complete(Object content) {
                                    }

                                    @Override
                                    public void error(Throwable throwable) {
                                        onExceptionThrown("Exception thrown trying to retrieve merchant content", throwable);
                                    }
                                });
                            }

                            @Override
                            public void error(Throwable throwable) {
                                onExceptionThrown("Exception thrown trying to retrieve merchant settings", throwable);
                            }
                        });
                    } else {
                        Log.w(TAG, "The SDK could not get its token from " + baseUrl);
                    }
                });
        // The SDK is set up from here on, though its token request may still be under way.
        CAFUtility.initialized = true;
        getTrueTime().sync(baseUrl);
    }

    @Override
    public com.ixverix.android.cardfreecomponents.interfaces.CAFConfig getClientConfiguration() {
        return clientConfiguration;
    }

    private String getAppVersion() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The screens post GoToHomeTabEvent to go back to the home screen on a tab: HomeActivity is
     * brought forward (the screens above it close) and reads the tab and the receipt flag in
     * onNewIntent. A listener object of its own, as the bus only finds the methods that the
     * registered object's class itself declares.
     */
    private static class HomeTabListener {
        @Subscribe
        public void onGoToHomeTabEvent(GoToHomeTabEvent event) {
            Intent intent = new Intent(event.getContext(), HomeActivity.class);
            intent.putExtra(HomeActivity.TAB_KEY, event.getTabIndex());
            intent.putExtra(HomeActivity.FROM_RECEIPT_KEY, event.isFromReceipt());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            event.getContext().startActivity(intent);
        }
    }
}
