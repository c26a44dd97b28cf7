package com.ixverix.android.whitelabel.start;

import android.provider.Settings;
import com.ixverix.android.whitelabel.WhiteLabelApplication;
import retrofit2.Retrofit;

/**
 * The app's own application class, with what a phone gives it before it starts and Robolectric doesn't: the device's
 * android_id where the SDK reads it (a phone forwards Settings.System's to Settings.Secure), and Retrofit's Android
 * platform (chosen from java.vm.name, "Dalvik" on a phone), which hands every answer to the main looper.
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
        super.onCreate();
    }
}
