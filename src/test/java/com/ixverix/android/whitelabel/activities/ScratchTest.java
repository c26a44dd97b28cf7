package com.ixverix.android.whitelabel.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.start.DeviceApplication;
import com.ixverix.android.whitelabel.views.NavBarTabView;
import com.ixverix.android.whitelabel.views.NavBarView;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.ixverix.android.whitelabel.FreshDeviceApplication.class)
public class ScratchTest {
    static BackendServer server;
    @BeforeClass public static void up() {
        
        server = BackendServer.start(8089);
    }
    @AfterClass public static void down() { server.stop(); }

    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void dump(View v, String indent) {
        if (!v.isShown()) return;
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }

    @Test public void explore() throws Exception {
        System.out.println("TEST token=" + OauthManager.INSTANCE.getAccessToken());
        settle();
        System.out.println("after settle token=" + OauthManager.INSTANCE.getAccessToken() + " ms=" + AppSettingsManager.INSTANCE.getMerchantSettings());
        final boolean[] done = {false};
        LoginData d = new LoginData("Harbor123!", "demo@harborgrill.example");
        OauthManager.INSTANCE.login(d, new Response() {
            @Override public void complete(Object o) { done[0] = true; System.out.println("LOGIN ok"); }
            @Override public void error(Throwable t) { done[0] = true; System.out.println("LOGIN err " + t); }
        });
        settle();
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        NavBarView bar = a.findViewById(R.id.navBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            NavBarTabView tab = (NavBarTabView) bar.getChildAt(i);
            System.out.println("=== TAB " + tab.getType());
            tab.performClick();
            settle();
            dump(a.findViewById(R.id.container), "");
            android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dlg != null && dlg.isShowing()) { System.out.println("DIALOG"); dump(dlg.getWindow().getDecorView(), ""); }
        }
    }
}
