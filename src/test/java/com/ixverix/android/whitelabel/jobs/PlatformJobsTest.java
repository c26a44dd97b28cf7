package com.ixverix.android.whitelabel.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.pushnotification.CAFFCMNotificationsHandler;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.start.DeviceApplication;
import com.google.firebase.messaging.RemoteMessage;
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
import org.robolectric.shadows.ShadowDialog;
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

    static String visible(HomeActivity a) {
        StringBuilder b = new StringBuilder();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) b.append(f.getClass().getSimpleName()).append(' ');
        return b.toString();
    }

    void link(String path) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://order.harborgrill.example/harborgrill" + path));
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, view).setup();
        settle();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        System.out.println("EXPLORE " + path + " -> " + (next == null ? null : next.getComponent().getShortClassName()) + " frag=" + visible(c.get()) + " dl=" + CAFApplication.getInstance().getDeepLinkData());
        c.pause().stop().destroy();
    }

    @Test public void explore() throws Exception {
        settle();
        String[] paths = {"/order/map?ft=delivery", "/order/menu", "/order/menu?storeId=101", "/order/loyalty/offer", "/order/order-history", "/order/my-account", "/order/loyalty",
            "/order/favorites", "/order/payment-methods/credit-cards", "/order/faqs", "/sign-in", "/order/gifting", "/order/payment-methods/gift-cards", "/order/menu?enrollInLoyalty=true&referredBy=AB"};
        for (String p : paths) link(p);
        final boolean[] done = {false};
        OauthManager.INSTANCE.login(new LoginData("Harbor123!", "demo@harborgrill.example"), new Response() {
            @Override public void complete(Object o) { done[0] = true; }
            @Override public void error(Throwable t) { done[0] = true; System.out.println("LOGIN err " + t); }
        });
        settle();
        System.out.println("EXPLORE logged in " + OauthManager.INSTANCE.isLoggedIn());
        for (String p : paths) link(p);

        // push
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        CAFFCMNotificationsHandler svc = Robolectric.setupService(CAFFCMNotificationsHandler.class);
        Bundle b = new Bundle();
        b.putString("google.message_id", "m1");
        b.putString("from", "123");
        b.putString("merchantInAppMessagePublicId", "iam-1");
        svc.onMessageReceived(new RemoteMessage(b));
        settle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("EXPLORE dialog " + (d == null ? null : d.isShowing()) + " frags=" + c.get().getSupportFragmentManager().getFragments());
        c.pause().stop();
        settle();
        Bundle b2 = new Bundle();
        b2.putString("google.message_id", "m2");
        b2.putString("collapse_key", "com.ixverix");
        b2.putString("title", "Your order is ready");
        b2.putString("body", "Pick it up at the counter");
        b2.putString("deepLink", "https://order.harborgrill.example/harborgrill/order/faqs");
        svc.onMessageReceived(new RemoteMessage(b2));
        settle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("EXPLORE notif " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText() + " intent=" + tap + " extras=" + tap.getExtras());
            ActivityController<HomeActivity> c2 = Robolectric.buildActivity(HomeActivity.class, tap).setup();
            settle();
            Intent next = shadowOf(c2.get()).getNextStartedActivity();
            System.out.println("EXPLORE push tap -> " + next);
        }
    }
}
