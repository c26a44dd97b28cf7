package com.ixverix.android.whitelabel.jobs;

import com.ixverix.android.whitelabel.FreshDeviceApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.start.DeviceApplication;
import com.ixverix.android.whitelabel.start.DeviceMaps;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import org.junit.AfterClass;
import org.junit.Before;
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

/** J2 home tab, J3 find a store, J4 browse the menu, J5 customise an item: from HomeActivity, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = FreshDeviceApplication.class, instrumentedPackages = {DeviceMaps.MAPS, DeviceMaps.LOCATION}, shadows = {
    DeviceMaps.Fragment.class, DeviceMaps.Map.class, DeviceMaps.Settings.class, DeviceMaps.Pin.class, DeviceMaps.Ring.class,
    DeviceMaps.Update.class, DeviceMaps.Updates.class, DeviceMaps.Icons.class, DeviceMaps.Locations.class})
public class OrderingJobsTest {
    private static BackendServer server;

    @BeforeClass public static void startServer() { server = BackendServer.start(8089); }
    @AfterClass public static void stopServer() { server.stop(); }

    @Before public void reset() throws Exception { post("__test/reset"); }

    @Test
    public void explore() throws Exception {
        File script = new File("/tmp/jobs-order-script.txt");
        if (!script.exists()) return;
        start();
        for (String line : Files.readAllLines(script.toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println(">> " + line);
            String[] p = line.split("\\s+", 3);
            try {
                switch (p[0]) {
                    case "screen": dump(); break;
                    case "tap": view(p[1]).performClick(); settle(); break;
                    case "tap-text": tapText(line.substring(line.indexOf(' ') + 1).trim()); break;
                    case "type": ((TextView) view(p[1])).setText(p.length > 2 ? p[2] : ""); settle(); break;
                    case "back": if (dialog() != null) dialog().dismiss(); else top().onBackPressed(); settle(); break;
                    case "wait": settle(); break;
                    case "signin": signIn(); settle(); break;
                    case "stack": for (ActivityController<? extends Activity> a : stack) System.out.println("  " + a.get().getClass().getSimpleName() + (a.get() instanceof androidx.fragment.app.FragmentActivity ? " " + ((androidx.fragment.app.FragmentActivity) a.get()).getSupportFragmentManager().getFragments() : "")); break;
                    case "locate": com.ixverix.android.whitelabel.start.DeviceMaps.location = com.ixverix.android.whitelabel.start.DeviceMaps.at(Double.parseDouble(p[1]), Double.parseDouble(p[2])); break;
                    case "restart": while (!stack.isEmpty()) stack.pop().pause().stop().destroy(); requests.clear(); post("__test/reset"); start(); break;
                    case "debug-item": {
                        com.ixverix.android.sdk.cart.menu.MenuItem it = com.ixverix.android.cardfreecomponents.util.MenuUtility.itemStore;
                        System.out.println(it == null ? "null" : com.bluelinelabs.logansquare.LoganSquare.serialize(it));
                        View l = view("modifiersList");
                        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) l;
                        System.out.println("adapter " + (rv.getAdapter() == null ? null : rv.getAdapter().getItemCount()) + " children " + rv.getChildCount() + " h " + rv.getHeight() + " shown " + rv.isShown());
                        break;
                    }
                    case "debug-add": {
                        com.ixverix.android.sdk.cart.menu.MenuItem it = com.ixverix.android.cardfreecomponents.util.MenuUtility.itemStore;
                        Object[] out = new Object[2];
                        com.ixverix.android.sdk.cart.order.OrderManager.INSTANCE.addItemToActiveOrder(new com.ixverix.android.sdk.cart.order.AddItemData(it, com.ixverix.android.sdk.store.StoreManager.INSTANCE.getCurrentStore()),
                            com.ixverix.android.cardfreecomponents.util.CAFUtility.getOrderMode(), new Response() {
                                @Override public void complete(Object o) { out[0] = "ok " + o; }
                                @Override public void error(Throwable t) { out[0] = "error"; out[1] = t; }
                            });
                        for (int i = 0; i < 50 && out[0] == null; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
                        System.out.println(out[0]);
                        if (out[1] != null) ((Throwable) out[1]).printStackTrace(System.out);
                        break;
                    }
                    case "grant": shadowOf(top().getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION); break;
                    default: System.out.println("unknown " + p[0]);
                }
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
        }
    }

    // ---- the app as a person drives it ----

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final LinkedList<ShadowActivity.IntentForResult> requests = new LinkedList<>();

    private void start() throws Exception {
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
    }

    private Activity top() { return stack.peek().get(); }

    /** Signs in as the sign-in screen does: the token, then the user's data. */
    private void signIn() throws Exception {
        call(r -> OauthManager.INSTANCE.login(new LoginData("Harbor123!", "demo@harborgrill.example"), r));
        call(r -> UserManager.INSTANCE.retrieveUserData(r));
    }

    private interface Call { void start(Response r); }

    private void call(Call c) throws Exception {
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

    /** Runs the main looper until background calls have answered; follows started and finished activities. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            Thread.sleep(100);
            // The device's clock moves on as well: delayed posts and animations come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!moved && !shadowOf(Looper.getMainLooper()).isIdle()) continue;
            if (!moved && i > 3) break;
        }
    }

    private boolean follow() throws Exception {
        boolean moved = false;
        ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
        Intent next = shadowOf(top()).getNextStartedActivity();
        if (forResult != null) next = forResult.intent;
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(cls, next).setup());
            requests.push(forResult);
            moved = true;
        }
        while (stack.size() > 1 && top().isFinishing()) {
            ShadowActivity finished = shadowOf(top());
            stack.pop().pause().stop().destroy();
            ShadowActivity.IntentForResult request = requests.pop();
            if (request != null) shadowOf(top()).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            stack.peek().resume();
            moved = true;
        }
        return moved;
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View root() { return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(); }

    private View view(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        View v = id == 0 ? null : root().findViewById(id);
        if (v == null && id != 0) v = top().findViewById(id);
        assertNotNull("no view " + idName + " on " + top().getClass().getSimpleName(), v);
        return v;
    }

    /** Taps the clickable view (or list row) that shows the text. */
    private void tapText(String text) throws Exception {
        View v = findText(root(), text);
        if (v == null && dialog() != null) v = findText(top().getWindow().getDecorView(), text);
        assertNotNull("no view shows \"" + text + "\" on " + top().getClass().getSimpleName(), v);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                assertTrue(list.performItemClick(c, pos, list.getItemIdAtPosition(pos)));
                settle();
                return;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                assertTrue("nothing happens on " + text, c.performClick());
                settle();
                return;
            }
        }
        fail("\"" + text + "\" is not clickable");
    }

    private View findText(View v, String text) {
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

    private void post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private void dump() {
        System.out.println("== " + top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : ""));
        dump(top().getWindow().getDecorView());
        if (dialog() != null) { System.out.println("== dialog"); dump(dialog().getWindow().getDecorView()); }
    }

    private void dump(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println((v.getId() == View.NO_ID ? "" : "[" + v.getResources().getResourceEntryName(v.getId()) + "] ") + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }
}
