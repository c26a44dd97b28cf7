package com.ixverix.android.whitelabel;

import android.content.pm.PackageManager;
import android.util.Log;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.util.Utility;
import com.ixverix.android.whitelabel.config.CAFConfig;

/**
 * The app's application class: it gives the screens this build's configuration and starts the
 * SDK against the backend named by the baseUrl resource. Once the SDK has its token, the
 * merchant settings (with their options and app settings) are loaded.
 */
public class WhiteLabelApplication extends CAFApplication {
    private static final String TAG = "WhiteLabelApplication";

    private final CAFConfig clientConfiguration = new CAFConfig();

    public static WhiteLabelApplication getInstance() {
        return (WhiteLabelApplication) CAFApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utility.setApplication(this);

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
}
