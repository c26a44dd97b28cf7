package com.ixverix.android.whitelabel;

import static com.ixverix.android.whitelabel.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ixverix.android.cardfreecomponents.fragments.CAFFragment;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.util.ManagerCore;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.BackendServer;

/** J1, the application's start against the backend replacement, with the screens' injector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshDeviceApplication.class)
public class WhiteLabelApplicationTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start(8089);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void resetBackend() throws Exception {
        AppTestSupport.resetBackend();
    }

    @Test
    public void startGetsTheClientTokenAndMerchantSettingsAndScreensShareTheSdkBus() throws Exception {
        await("the merchant settings", () -> AppSettingsManager.INSTANCE.getMerchantSettings() != null);

        // The client token is one the replacement issued: it accepts a password sign-in with it, and refuses one without it.
        String token = OauthManager.INSTANCE.getAccessToken();
        assertNotNull(token);
        String signIn = "{\"phoneNumberOrEmail\": \"demo@harborgrill.example\", \"password\": \"Harbor123!\"}";
        assertEquals(200, AppTestSupport.call("POST", "v1/oauth/token", "client " + token, signIn));
        assertEquals(401, AppTestSupport.call("POST", "v1/oauth/token", "client not-issued", signIn));
        // The merchant settings and their app settings are the replacement's.
        assertEquals("Harbor Grill", AppSettingsManager.INSTANCE.getMerchantSettings().getName());
        assertEquals("true", AppSettingsManager.INSTANCE.getAppSettings().getResourceFromKey("single-scan-enabled"));

        // The screens' injected bus is the one the SDK's managers post on.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertSame(ManagerCore.Companion.getBus(), home.bus);
        CAFFragment tab = (CAFFragment) home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertSame(ManagerCore.Companion.getBus(), tab.bus);
    }
}
