package com.ixverix.android.whitelabel.jobs;

import static org.junit.Assert.assertEquals;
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
import android.widget.AdapterView;
import android.widget.TextView;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.whitelabel.FreshDeviceApplication;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

/** J7 sign in, J8 register, J9 account, J17 delivery addresses, J19 information, J20 survey: from HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = FreshDeviceApplication.class)
public class AccountJobsTest {
    private static BackendServer server;

    @BeforeClass public static void startServer() { server = BackendServer.start(8089); }
    @AfterClass public static void stopServer() { server.stop(); }

    @Before public void reset() throws Exception { http("POST", "__test/reset"); }

    @Test
    public void explore() throws Exception {
        start();
        tapText("More");
        dump();
        tapSpan("guestSignIn");
        dump();
        type("username", "demo@harborgrill.example");
        type("password", "Harbor123!");
        tap("submit");
        dump();
        for (String row : new String[] {"My Account", "Password", "Notification Preferences", "Delivery Addresses", "FAQs", "Contact Us", "Terms & Conditions"}) {
            try {
                tapText(row);
                dump();
                back();
                dump();
            } catch (Throwable t) {
                System.out.println("EXPLORE FAIL " + row + ": " + t);
                t.printStackTrace(System.out);
            }
        }
        tap("logOut");
        dump();
    }

    // ---- the app as a person drives it ----

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final LinkedList<ShadowActivity.IntentForResult> requests = new LinkedList<>();

    private void start() throws Exception {
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
    }

    private Activity top() { return stack.peek().get(); }

    /** Runs the main looper until background calls have answered; follows started and finished activities. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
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

    private void tap(String idName) throws Exception {
        assertTrue("nothing happens on " + idName, view(idName).performClick());
        settle();
    }

    private void back() throws Exception {
        if (dialog() != null) dialog().dismiss(); else top().onBackPressed();
        settle();
    }

    private void type(String idName, String text) throws Exception {
        View v = view(idName);
        if (v instanceof CAFEditText) ((CAFEditText) v).setText(text); else ((TextView) v).setText(text);
        settle();
    }

    /** Taps the link (a ClickableSpan) inside the text of a view. */
    private void tapSpan(String idName) throws Exception {
        TextView v = (TextView) view(idName);
        ClickableSpan[] spans = ((Spanned) v.getText()).getSpans(0, v.getText().length(), ClickableSpan.class);
        assertTrue("no link in " + idName, spans.length > 0);
        spans[0].onClick(v);
        settle();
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
                assertTrue(c.performClick());
                settle();
                return;
            }
        }
        fail("nothing to tap shows \"" + text + "\"");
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

    private static String http(String method, String path) throws Exception {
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

    private void dump() {
        System.out.println("== " + top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : ""));
        dump(top().getWindow().getDecorView());
        if (dialog() != null) { System.out.println("-- dialog"); dump(dialog().getWindow().getDecorView()); }
    }

    private void dump(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println((v.getId() == View.NO_ID ? "" : "[" + v.getResources().getResourceEntryName(v.getId()) + "] ") + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }
}
