package com.ixverix.android.whitelabel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.gson.JsonParser;
import com.ixverix.android.cardfreecomponents.activities.CAFDeliveryAddressListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFSurveyActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFUpdatePasswordActivity;
import com.ixverix.android.cardfreecomponents.activities.DeliveryAddressDetailsActivity;
import com.ixverix.android.cardfreecomponents.activities.LoginActivity;
import com.ixverix.android.cardfreecomponents.activities.RegistrationActivity;
import com.ixverix.android.cardfreecomponents.dialogs.ProgressDialog;
import com.ixverix.android.cardfreecomponents.util.OfferRedemptionCodeSingleton;
import com.ixverix.android.cardfreecomponents.util.StateSpinnerAdapter;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.whitelabel.AppTestSupport;
import com.ixverix.android.whitelabel.FreshDeviceApplication;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.start.DeviceBiometrics;
import com.ixverix.android.whitelabel.start.DeviceGeocoder;
import com.ixverix.android.whitelabel.start.DeviceMaps;
import com.ixverix.android.whitelabel.start.StartSession;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stubserver.BackendServer;

/**
 * The app as a person drives it, for the job tests: HomeActivity started as the program starts it (with the device's
 * map, location and geocoder parts, the phone standing in downtown Austin with its location allowed), taps and typing
 * by view id or shown text, and started and finished activities followed as on a phone, against the backend
 * replacement, which is reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = FreshDeviceApplication.class, qualifiers = "h2000dp", instrumentedPackages = {DeviceMaps.MAPS,
    DeviceMaps.LOCATION, DeviceBiometrics.BIOMETRIC}, shadows = {DeviceGeocoder.class, DeviceMaps.Fragment.class,
    DeviceMaps.Map.class, DeviceMaps.Settings.class, DeviceMaps.Pin.class, DeviceMaps.Ring.class, DeviceMaps.Update.class,
    DeviceMaps.Updates.class, DeviceMaps.Icons.class, DeviceMaps.Locations.class, DeviceBiometrics.Prompt.class})
public abstract class DrivenAppTest {
    protected static final String DEMO = "demo@harborgrill.example", DEMO_PASSWORD = "Harbor123!";
    private static BackendServer server;

    @BeforeClass public static void startServer() { server = BackendServer.start(8089); }
    @AfterClass public static void stopServer() { server.stop(); }

    /**
     * After each test, not before: Robolectric makes the application (which takes its client token) before @Before. The
     * SDK's card lists and the scan pages waiting on an offer's redemption code, which the process keeps across tests,
     * are emptied as on a fresh device.
     */
    @After public void reset() throws Exception {
        http("POST", "__test/reset");
        PaymentManager.INSTANCE.onLoggedOutEvent(new LoggedOutEvent());
        OfferRedemptionCodeSingleton.getInstance().clearListeners();
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final LinkedList<ShadowActivity.IntentForResult> requests = new LinkedList<>();

    protected void start() throws Exception {
        DeviceMaps.place(30.2650, -97.7430);
        AppTestSupport.awaitAppStarted();
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
    }

    protected Activity top() { return stack.peek().get(); }

    protected void assertTop(Class<? extends Activity> expected) {
        assertEquals(screen(), expected.getSimpleName(), top().getClass().getSimpleName());
    }

    /** From the More tab's sign-in link, as a person signs in. */
    protected void signIn(String email, String password) throws Exception {
        tapText("More");
        tapSpan("guestSignIn");
        assertTop(LoginActivity.class);
        type("username", email);
        type("password", password);
        tap("submit");
    }

    protected interface Call { void start(Response r); }

    protected void call(Call c) throws Exception {
        Object[] out = new Object[2];
        c.start(new Response() {
            @Override public void complete(Object o) { out[0] = Boolean.TRUE; }
            @Override public void error(Throwable t) { out[0] = Boolean.FALSE; out[1] = t; }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (out[0] == null) {
            if (System.currentTimeMillis() > end) fail("no answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (out[0] == Boolean.FALSE) throw new AssertionError("call failed: " + out[1], (Throwable) out[1]);
    }

    /**
     * Runs the main looper until background calls have answered (the screen's progress dialog is gone and nothing
     * moves for a while); follows started and finished activities.
     */
    protected void settle() throws Exception {
        for (int i = 0, quiet = 0; i < 100 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = moved || busy() ? 0 : quiet + 1;
        }
    }

    protected boolean busy() {
        if (!(top() instanceof FragmentActivity)) return false;
        for (Fragment f : ((FragmentActivity) top()).getSupportFragmentManager().getFragments())
            if (f instanceof ProgressDialog && f.isAdded()) return true;
        return false;
    }

    protected boolean follow() throws Exception {
        boolean moved = false;
        ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
        Intent next = shadowOf(top()).getNextStartedActivity();
        if (forResult != null) next = forResult.intent;
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.peek().pause().stop();    // as on a phone, the screen below stops while another covers it
            stack.push(Robolectric.buildActivity(cls, next).setup());
            requests.push(forResult);
            moved = true;
        }
        while (stack.size() > 1 && top().isFinishing()) {
            ShadowActivity finished = shadowOf(top());
            stack.pop().pause().stop().destroy();
            stack.peek().restart();
            ShadowActivity.IntentForResult request = requests.pop();
            if (request != null) shadowOf(top()).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            stack.peek().resume();
            moved = true;
        }
        return moved;
    }

    /** The last shown dialog that still shows (a progress dialog shown and hidden meanwhile doesn't hide it). */
    protected Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    protected View root() { return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(); }

    protected View view(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        View v = id == 0 ? null : root().findViewById(id);
        if (v == null && id != 0) v = top().findViewById(id);
        assertNotNull("no view " + idName + " on " + screen(), v);
        return v;
    }

    /** Lets the phone's clock run on, so delayed posts (a message shown after a screen opens) run. */
    protected void later(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        settle();
    }

    protected void tap(String idName) throws Exception {
        View v = view(idName);
        assertTrue(idName + " is disabled on " + screen(), v.isEnabled());
        // a check box or radio button takes the tap (it toggles) without a click listener of its own
        assertTrue(idName + " can't be tapped on " + screen(), v.performClick() || v instanceof CompoundButton);
        settle();
    }

    /** The phone turned: Android makes the screen in front again, restoring its fragments. */
    protected void rotate() throws Exception {
        stack.peek().recreate();
        settle();
    }

    protected void back() throws Exception {
        if (dialog() != null) dialog().dismiss(); else top().onBackPressed();
        settle();
    }

    protected void type(String idName, String text) throws Exception {
        // the field a person sees, where a hidden one shares its id (a saved card row's CVV beside the card form's)
        View v = StartSession.shown(root(), top().getResources().getIdentifier(idName, "id", top().getPackageName()));
        if (v == null) v = view(idName);
        if (v instanceof CAFEditText) ((CAFEditText) v).setText(text); else ((TextView) v).setText(text);
        settle();
    }

    /** Taps the link (a ClickableSpan) inside the text of a view. */
    protected void tapSpan(String idName) throws Exception {
        TextView v = (TextView) view(idName);
        ClickableSpan[] spans = ((Spanned) v.getText()).getSpans(0, v.getText().length(), ClickableSpan.class);
        assertTrue("no link in " + idName, spans.length > 0);
        spans[0].onClick(v);
        settle();
    }

    /** Taps the clickable view (or list row) that shows the text. */
    protected void tapText(String text) throws Exception {
        View v = findText(root(), text);
        if (v == null && dialog() != null) v = findText(top().getWindow().getDecorView(), text);
        assertNotNull("no view shows \"" + text + "\" on " + screen(), v);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable() || c.hasOnClickListeners()) {
                assertTrue(c.performClick() || c instanceof CompoundButton);
                settle();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                assertTrue(list.performItemClick(c, pos, list.getItemIdAtPosition(pos)));
                settle();
                return;
            }
        }
        fail("nothing to tap shows \"" + text + "\"");
    }

    protected void assertShows(String text) {
        assertTrue("\"" + text + "\" not on " + screen(),
            findText(root(), text) != null || findText(top().getWindow().getDecorView(), text) != null);
    }

    /** Taps the view with the id inside the row of the list (by id) that shows the text, e.g. a store's Order button. */
    protected void tapIn(String listId, String rowText, String idName) throws Exception {
        View v = findText(view(listId), rowText);
        assertNotNull("no \"" + rowText + "\" in " + listId + " on " + screen(), v);
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        while (v.findViewById(id) == null) v = (View) v.getParent();
        assertTrue(v.findViewById(id).performClick());
        settle();
    }

    /**
     * Opens the store's menu for pickup as a person does: the Locations tab (its "order from this store?" prompt
     * closed), the store's Order button, Pickup in the order-type sheet, then past the menu's age notice.
     */
    protected void openMenu(String store) throws Exception {
        tapText("Locations");
        if (dialog() != null) back();
        tapIn("storeList", store, "listStartOrderButton");
        tapText("Pickup");
        assertTop(com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity.class);
        if (dialog() != null) {
            tap("checkbox");
            tapText("Continue");
        }
    }

    /** Adds an item with its default choices: opens the store's menu unless it shows, then category, item, Add to Order. */
    protected void addToOrder(String store, String category, String item) throws Exception {
        if (!(top() instanceof com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity)) openMenu(store);
        tapText(category);
        tapText(item);
        tap("submit");
        assertTop(com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity.class);
    }

    protected static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String http(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
        c.setRequestMethod(method);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** What the screen shows, for failure messages. */
    protected String screen() {
        StringBuilder sb = new StringBuilder(top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : "") + ":");
        dump(top().getWindow().getDecorView(), sb);
        if (dialog() != null) dump(dialog().getWindow().getDecorView(), sb.append(" | dialog:"));
        return sb.toString();
    }

    protected static void dump(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
    }
}
