package com.ixverix.android.whitelabel.start;

import android.provider.Settings;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ixverix.android.whitelabel.WhiteLabelApplication;
import retrofit2.Retrofit;

/**
 * The app's own application class, with what a phone gives it before it starts and Robolectric doesn't: the device's
 * android_id where the SDK reads it (a phone forwards Settings.System's to Settings.Secure), and Retrofit's Android
 * platform (chosen from java.vm.name, "Dalvik" on a phone), which hands every answer to the main looper, the start
 * of Facebook's SDK, and the Android key store (DeviceBiometrics).
 */
public class DeviceApplication extends WhiteLabelApplication {
    @Override
    public void onCreate() {
        Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Facebook's SDK: on a phone its own content provider (from the SDK's manifest) starts it before the application,
        // with the app id of the app's manifest. Its servers can't be had here, so its background work (app settings,
        // gatekeepers, token refresh) is dropped and its event log is uploaded only on request: it sends nothing.
        FacebookSdk.setExecutor(task -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        FacebookSdk.sdkInitialize(this);
        FacebookSdk.setCacheDir(getCacheDir());
        DeviceBiometrics.install();
        super.onCreate();
    }
}
