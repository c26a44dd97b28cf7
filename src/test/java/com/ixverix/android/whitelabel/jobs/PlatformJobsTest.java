/*
 * Drives the white-label app under Robolectric, with a paused main looper, against a local backend
 * server that one static field holds for the whole class. Each test launches HomeActivity through
 * an ActivityController, hands pushes to the FCM handler service or broadcasts geofence transition
 * intents to the receiver, then checks the started activities, notifications, fragments or what
 * the backend received. Before each test the app must already hold a client token and merchant
 * settings. After each test the SDK singletons and the backend are reset so state does not carry
 * over. Background answers reach the test only while settle or waitFor pump the main looper, so
 * every step that triggers work is followed by one of them.
 */
package com.ixverix.android.whitelabel.jobs;

import com.ixverix.android.whitelabel.FreshDeviceApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.ixverix.android.cardfreecomponents.activities.CAFFAQActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.activities.LoginActivity;
import com.ixverix.android.cardfreecomponents.activities.RegistrationLandingActivity;
import com.ixverix.android.cardfreecomponents.dialogs.InAppMessageDialog;
import com.ixverix.android.cardfreecomponents.fragments.CAFMapFragment;
import com.ixverix.android.cardfreecomponents.pushnotification.CAFFCMNotificationsHandler;
import com.ixverix.android.cardfreecomponents.receiver.CAFGeofenceReceiver;
import com.ixverix.android.cardfreecomponents.service.GeofenceQueryService;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.InAppMessage;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.start.DeviceApplication;
import java.util.ArrayList;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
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

/**
 * J21 push notifications and in-app messages, J22 arrival geofences near stores, J23 deep links: the app
 * started as the device starts it (launcher or link intent), Play services' part (a push, a geofence
 * transition) delivered as the device delivers it, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = FreshDeviceApplication.class)
public class PlatformJobsTest {
    /**
     * Base that the deep links and push deep links here extend with a path such as /order/faqs;
     * its host must match the launcher's intent filter for HomeActivity to receive them.
     */
    private static final String LINK = "https://order.harborgrill.example/harborgrill";
    /**
     * Static, so one server serves every test of the class; between tests its state is cleared
     * through reset's request rather than by restarting it.
     */
    private static BackendServer server;
    private Application app;

    @BeforeClass public static void startServer() { server = BackendServer.start(8089); }
    @AfterClass public static void stopServer() { server.stop(); }

    /**
     * Blocks, for at most waitFor's ten seconds, until the app as it starts has fetched a client
     * access token and the merchant settings; launching screens and signing in both rely on them.
     */
    @Before public void settingsLoaded() throws Exception {
        app = RuntimeEnvironment.getApplication();
        waitFor("the client token and the merchant settings",
                () -> OauthManager.INSTANCE.getAccessToken() != null && AppSettingsManager.INSTANCE.getMerchantSettings() != null);
    }

    @After public void reset() throws Exception {
        // The backend forgets every token: the next test's app starts with none.
        OauthManager.INSTANCE.setUserToken(null);
        // Tokens, the current store and the signed-in user live in singletons that would otherwise
        // carry over into the next test, for example store 102 chosen by a deep link.
        OauthManager.INSTANCE.setRefreshToken(null);
        OauthManager.INSTANCE.setAccessToken(null, null);
        OauthManager.INSTANCE.setMerchantToken(null);
        StoreManager.INSTANCE.setCurrentStore(null);
        DrivenAppTest.http("POST", "__test/reset");
    }

    // ---- J21 ----

    @Test public void pushNamingAnInAppMessageShowsItAndItsButtonFollowsItsLink() throws Exception {
        // The launcher intent is the one the device's launcher builds; get() returns the activity
        // once launch has set it up and settled it.
        HomeActivity home = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        // The push has no title or body, only a message id and an in-app message public id, so the
        // handler shows the message as a dialog on the screen in front.
        receive(push("google.message_id", "m-1", "merchantInAppMessagePublicId", "iam-1"));

        // If the dialog never attached, fragment() fails with the fragments that are present.
        InAppMessageDialog dialog = fragment(home, InAppMessageDialog.class);
        assertEquals("Welcome", text(dialog, R.id.dialogTitle));
        assertEquals("Order ahead and skip the line.", text(dialog, R.id.dialogMessage));
        dialog.getDialog().findViewById(R.id.mainButton).performClick();
        settle();

        // getNextStartedActivity consumes the recorded intent, so a second call would return a
        // later one or null.
        assertEquals(CAFMenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Seen on this device: the backend leaves it out of the merchant settings from now on.
        final boolean[] done = {false};
        // The done flag is set only by the callback's complete; error throws instead.
        AppSettingsManager.INSTANCE.retrieveMerchantSettings(null, true, response(done));
        waitFor("the merchant settings", () -> done[0]);
        // Passes when no message has the public id iam-1, including when the list is empty.
        for (InAppMessage m : AppSettingsManager.INSTANCE.getMerchantSettings().getInAppMessages()) {
            assertFalse(m.getPublicId().equals("iam-1"));
        }
    }

    @Test public void pushInTheBackgroundBecomesANotificationThatOpensItsLink() throws Exception {
        ActivityController<HomeActivity> home = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Pausing and then stopping leaves no resumed activity, so the pushes below arrive as in
        // the background.
        home.pause().stop();
        receive(push("google.message_id", "m-2", "collapse_key", "order", "title", "Your order is ready",
                "body", "Pick it up at the counter.", "deepLink", LINK + "/order/faqs"));
        // An in-app message can't show with no screen in front, and without a text there is nothing to notify.
        receive(push("google.message_id", "m-3", "merchantInAppMessagePublicId", "iam-1"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, the one for m-2, because m-3 must post none.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your order is ready", shadowOf(n).getContentTitle());
        assertEquals("Pick it up at the counter.", shadowOf(n).getContentText());

        // The notification's content intent carries the intent it would deliver; launching
        // HomeActivity with it checks that the push's deep link leads to the FAQ screen.
        HomeActivity opened = launch(shadowOf(n.contentIntent).getSavedIntent()).get();
        assertEquals(CAFFAQActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void aNewPushTokenRegistersTheSignedInUsersDevice() throws Exception {
        signIn();
        // setupService creates the handler service, and onNewToken is then called on it directly,
        // as FCM would call it.
        Robolectric.setupService(CAFFCMNotificationsHandler.class).onNewToken("fcm-token-1");
        settle();
        // The registration that sign-out looks up (and then deletes) by its accountDeviceId.
        final Object[] found = {null};
        // Fully qualified because android.app.NotificationManager is imported for the notification
        // test.
        com.ixverix.android.sdk.notifications.NotificationManager.INSTANCE.getDeviceIdPushNotification(new Response() {
            @Override public void complete(Object o) { found[0] = o; }
            @Override public void error(Throwable t) { throw new AssertionError(t); }
        });
        waitFor("the device registration", () -> found[0] != null);
        assertTrue(((JsonObject) found[0]).has("accountDeviceId"));
    }

    // ---- J22 ----

    @Test public void enteringAStoreGeofenceReportsTheArrivalToTheBackend() throws Exception {
        signIn();
        // Location permissions are granted before the launch, since the next assertion expects the
        // home screen to have started the geofence service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.FOREGROUND_SERVICE_LOCATION);
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The home screen starts the geofence service, which fences the stores near the device.
        assertEquals(GeofenceQueryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Play services reports a transition to the receiver's PendingIntent, adding its extras.
        app.sendBroadcast(geofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, "101", 30.2643, -97.7441));
        // The receiver reports over HTTP in the background, so the backend's sent log is polled
        // until a geofence-entry record appears.
        waitFor("the geofence entry", () -> DrivenAppTest.http("GET", "__test/sent").contains("\"geofence-entry\""));
        String sent = DrivenAppTest.http("GET", "__test/sent");
        // The fence's request id, 101, must reach the backend as the storeId.
        assertTrue(sent, sent.contains("\"storeId\":\"101\""));
    }

    // ---- J23 ----

    @Test public void linksOpenTheirScreens() throws Exception {
        Intent faq = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "/order/faqs"));
        // The launcher's intent filter takes the links of the deep link host.
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(faq, 0).activityInfo.name);
        // opened() launches a fresh HomeActivity for each link and returns the screen it started.
        assertEquals(CAFFAQActivity.class.getName(), opened(faq));

        // The map link opens a fragment inside HomeActivity rather than a new activity, so it is
        // checked through fragment().
        HomeActivity map = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "/order/map"))).get();
        assertTrue(fragment(map, CAFMapFragment.class).isVisible());

        assertEquals(CAFMenuActivity.class.getName(), opened(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "/order/menu?storeId=102"))));
        // The storeId query parameter makes store 102 the current store.
        assertEquals("102", StoreManager.INSTANCE.getCurrentStore().getStoreId());

        // Links that need an account send a guest to sign in, or to registration with the referral code.
        assertEquals(LoginActivity.class.getName(), opened(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "/order/order-history"))));
        // Launched directly instead of through opened() so the started intent's referralCode extra
        // can be read.
        HomeActivity enroll = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "/order/menu?enrollInLoyalty=true&referredBy=FRIEND7"))).get();
        Intent registration = shadowOf(enroll).getNextStartedActivity();
        assertEquals(RegistrationLandingActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals("FRIEND7", registration.getStringExtra("referralCode"));
        // A point gift link without a query sends a guest to registration all the same.
        assertEquals(RegistrationLandingActivity.class.getName(), opened(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "/order/loyalty/point-gift-claims"))));
    }

    @Test public void aClaimLinkClaimsTheOfferAndShowsItsInAppMessage() throws Exception {
        // Claiming an offer needs a signed-in user.
        signIn();
        HomeActivity home = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "/order/menu?claimType=Offer&claimCode=FRIESDAY"))).get();
        // The claim's answer names the in-app message, shown a moment later.
        for (int i = 0; i < 10 && home.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof InAppMessageDialog); i++) {
            // Up to ten rounds, each advancing the paused looper's clock by 300 ms and then
            // settling, so delayed posts run; that is at most 3 s of looper time before the
            // assertion.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            settle();
        }
        assertEquals("Welcome", text(fragment(home, InAppMessageDialog.class), R.id.dialogTitle));
    }

    // ---- helpers ----

    private ActivityController<HomeActivity> launch(Intent intent) throws Exception {
        // setup() runs the activity through create, start, resume and visible; settle then lets
        // the work started on launch answer.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle();
        return c;
    }

    /** The screen that a HomeActivity started with this intent opens. */
    private String opened(Intent intent) throws Exception {
        // Null when the launch started no activity, which the assertion below reports with the
        // link's data.
        Intent next = shadowOf(launch(intent).get()).getNextStartedActivity();
        assertNotNull("no screen opened for " + intent.getData(), next);
        return next.getComponent().getClassName();
    }

    /**
     * keyValues alternates keys and values, so push("a", "1", "b", "2") stores a=1 and b=2; an odd
     * count makes keyValues[i + 1] throw.
     */
    private static RemoteMessage push(String... keyValues) {
        Bundle b = new Bundle();
        // Every message carries a fixed from value before the given pairs are added.
        b.putString("from", "417305920771");
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(b);
    }

    private void receive(RemoteMessage message) throws Exception {
        // A new handler service is set up for each message.
        Robolectric.setupService(CAFFCMNotificationsHandler.class).onMessageReceived(message);
        settle();
    }

    /**
     * Builds the intent Play services would deliver to the receiver: the transition, the fence
     * marshalled to bytes inside a list, and the triggering location, under the extra keys its
     * geofencing reads.
     */
    private Intent geofenceTransition(int transition, String storeId, double latitude, double longitude) {
        Geofence fence = new Geofence.Builder().setRequestId(storeId).setCircularRegion(latitude, longitude, 166)
                .setExpirationDuration(30 * 60 * 1000).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        Parcel p = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(p, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        // marshall copies the parcel's bytes, so the parcel can be recycled right after.
        fences.add(p.marshall());
        p.recycle();
        // The triggering location is placed at the fence's centre.
        Location where = new Location("fused");
        where.setLatitude(latitude);
        where.setLongitude(longitude);
        return new Intent(app, CAFGeofenceReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", where);
    }

    private void signIn() throws Exception {
        final boolean[] done = {false};
        // Signs in through OauthManager directly, without the login screen; the assertion below
        // confirms that the SDK now counts the user as signed in.
        OauthManager.INSTANCE.login(new LoginData("Harbor123!", "demo@harborgrill.example"), response(done));
        waitFor("sign-in", () -> done[0]);
        assertTrue(OauthManager.INSTANCE.isLoggedIn());
    }

    private static Response response(boolean[] done) {
        return new Response() {
            @Override public void complete(Object o) { done[0] = true; }
            @Override public void error(Throwable t) { throw new AssertionError(t); }
        };
    }

    private static <T extends Fragment> T fragment(HomeActivity activity, Class<T> type) {
        // Returns the first matching fragment; if there is none, the error lists what is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity.getSupportFragmentManager().getFragments());
    }

    private static String text(InAppMessageDialog dialog, int id) {
        // Reads the text from the dialog's own view, so the dialog must already be shown.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /** Runs the main looper while background calls answer. */
    private static void settle() throws Exception {
        // Fifteen rounds of idle and a 40 ms sleep give background calls about 600 ms of real
        // time; the final idle runs whatever they posted during the last sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, Check done) throws Exception {
        // Deadline of ten seconds of wall time; the loop polls every 20 ms, idling the looper so
        // callbacks that set the flag can run.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.ok()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs callbacks posted alongside the one that made the check pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike Supplier, a check may throw, which the HTTP polls need.
     */
    private interface Check { boolean ok() throws Exception; }
}
