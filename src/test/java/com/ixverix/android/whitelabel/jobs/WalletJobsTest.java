package com.ixverix.android.whitelabel.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.start.DeviceApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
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

/** J10-J14 (payment methods, gift cards, loyalty, offers, scan to pay) driven from HomeActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = DeviceApplication.class)
public class WalletJobsTest {
    private static BackendServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() throws Exception {
        OauthManager.INSTANCE.setUserToken(null);
        OauthManager.INSTANCE.setRefreshToken(null);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/__test/reset").openConnection();
        c.setRequestMethod("POST");
        c.getResponseCode();
        c.disconnect();
    }

    @Test
    public void exploreJ10() throws Exception {
        home(true);
        tapText("More");
        tapText("Payment Methods");
        dump("payment list");
    }

    @Test
    public void exploreJ12() throws Exception {
        home(true);
        dump("home");
        tapText("Rewards");
        dump("rewards");
    }

    @Test
    public void exploreJ14() throws Exception {
        home(true);
        tapText("Scan");
        dump("scan");
    }

    @Test
    public void exploreActivity() throws Exception {
        home(true);
        tapText("Activity");
        dump("activity");
    }

    @Test
    public void exploreGift() throws Exception {
        home(true);
        tapText("More");
        tapText("Send a Gift Card");
        dump("send gift");
    }

    // ---- helpers ----

    /** Starts the app at HomeActivity, signed in with the demo account as LoginActivity does, or as a guest. */
    private void home(boolean signedIn) throws Exception {
        idleUntil("the client token", () -> OauthManager.INSTANCE.getMerchantToken() != null || OauthManager.INSTANCE.getAccessToken() != null);
        if (signedIn) {
            // LoginActivity.login, then what its onLoginSuccess loads before it closes.
            call("sign-in", r -> OauthManager.INSTANCE.login(new LoginData("Harbor123!", "demo@harborgrill.example"), r));
            call("user data", UserManager.INSTANCE::retrieveUserData);
            call("loyalty", UserLoyaltyManager.INSTANCE::retrieveLoyalty);
            call("gift cards", PaymentManager.INSTANCE::retrieveGiftCards);
            call("offers", r -> OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, r));
            call("credit cards", PaymentManager.INSTANCE::retrieveCreditCards);
        }
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
    }

    /** Starts a manager call and waits for it; fails with its error. */
    private Object call(String what, java.util.function.Consumer<Response> start) throws InterruptedException {
        final Object[] out = {null, null};
        final boolean[] done = {false};
        start.accept(new Response() {
            @Override public void complete(Object o) { out[0] = o; done[0] = true; }
            @Override public void error(Throwable t) { out[1] = t; done[0] = true; }
        });
        idleUntil(what, () -> done[0]);
        if (out[1] != null) throw new AssertionError(what + " failed", (Throwable) out[1]);
        return out[0];
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until background calls answer, following started and finished activities. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
            if (!moved && i > 3) break;
        }
    }

    private boolean follow() {
        boolean moved = false;
        ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
        Intent next = forResult != null ? forResult.intent : shadowOf(top()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(cls, next).setup());
                requests.push(forResult == null ? NONE : forResult);
                moved = true;
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        while (stack.size() > 1 && top().isFinishing()) {
            ShadowActivity finished = shadowOf(top());
            stack.pop().pause().stop().destroy();
            ShadowActivity.IntentForResult request = requests.pop();
            if (request != NONE) shadowOf(top()).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            stack.peek().resume();
            moved = true;
        }
        return moved;
    }

    private static final ShadowActivity.IntentForResult NONE = new ShadowActivity.IntentForResult(new Intent(), 0, null);

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void tapText(String text) throws InterruptedException {
        View v = findText(root(), text);
        assertNotNull("no view shows \"" + text + "\"", v);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                break;
            }
        }
        settle();
    }

    private void back() throws InterruptedException {
        Dialog d = dialog();
        if (d != null) d.dismiss(); else top().onBackPressed();
        settle();
    }

    private void tap(int id) throws InterruptedException {
        View v = root().findViewById(id);
        if (v == null) v = top().findViewById(id);
        assertNotNull("no view " + top().getResources().getResourceEntryName(id), v);
        v.performClick();
        settle();
    }

    private void type(int id, String text) throws InterruptedException {
        View v = top().findViewById(id);
        assertNotNull("no view " + top().getResources().getResourceEntryName(id), v);
        if (!(v instanceof TextView)) v = v.findViewById(com.ixverix.android.whitelabel.R.id.inputEditText);
        ((TextView) v).setText(text);
        settle();
    }

    private static View findText(View v, String text) {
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

    /** The visible texts of the top screen and dialog, joined by newlines. */
    private String texts() {
        StringBuilder b = new StringBuilder();
        collect(top().getWindow().getDecorView(), b);
        if (dialog() != null) collect(dialog().getWindow().getDecorView(), b.append("== dialog\n"));
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : "[" + v.getResources().getResourceEntryName(v.getId()) + "] ";
            b.append(id).append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    private void dump(String label) {
        System.out.println("=== " + label + ": " + top().getClass().getSimpleName() + "\n" + texts());
    }
}
