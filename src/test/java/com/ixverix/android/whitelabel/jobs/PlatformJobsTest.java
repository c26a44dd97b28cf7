package com.ixverix.android.whitelabel.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.start.DeviceApplication;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = DeviceApplication.class)
public class PlatformJobsTest {
    private static BackendServer server;

    @BeforeClass public static void up() { server = BackendServer.start(8089); }
    @AfterClass public static void down() { server.stop(); }

    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void explore() throws Exception {
        settle();
        System.out.println("EXPLORE settings=" + AppSettingsManager.INSTANCE.getMerchantSettings());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://order.harborgrill.example/harborgrill/order/faqs"));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        System.out.println("EXPLORE resolve=" + (ri == null ? null : ri.activityInfo.name));
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, view).setup();
        settle();
        System.out.println("EXPLORE next=" + shadowOf(c.get()).getNextStartedActivity());
        System.out.println("EXPLORE deeplink=" + CAFApplication.getInstance().getDeepLinkData());
    }
}
