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
import com.ixverix.android.cardfreecomponents.util.StateSpinnerAdapter;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.whitelabel.FreshDeviceApplication;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.start.DeviceGeocoder;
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
 * J7 sign in, J8 register, J9 account, J17 delivery addresses, J19 information, J20 survey: driven from HomeActivity
 * as a person would, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = FreshDeviceApplication.class, shadows = DeviceGeocoder.class)
public class AccountJobsTest {
    private static final String DEMO = "demo@harborgrill.example", DEMO_PASSWORD = "Harbor123!";
    private static final String VERIFY = "verify@harborgrill.example", VERIFY_PASSWORD = "Verify123!";
    private static BackendServer server;

    @BeforeClass public static void startServer() { server = BackendServer.start(8089); }
    @AfterClass public static void stopServer() { server.stop(); }

    /** After each test, not before: Robolectric makes the application (which takes its client token) before @Before. */
    @After public void reset() throws Exception { http("POST", "__test/reset"); }

    // ---- the jobs ----

    /** J7: the More tab's sign-in link, email and password; the tab then greets the signed-in user. */
    @Test
    public void signInWithPassword() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        assertTop(HomeActivity.class);
        assertShows("Hi, Dana");
        assertShows(DEMO);
        assertTrue(OauthManager.INSTANCE.isLoggedIn());
    }

    /** J7: an account that needs a device code gets the code dialog; the code the backend sent signs it in. */
    @Test
    public void signInWithDeviceCode() throws Exception {
        start();
        signIn(VERIFY, VERIFY_PASSWORD);
        assertTop(LoginActivity.class);
        assertNotNull("no code dialog", dialog());
        String code = JsonParser.parseString(http("GET", "__test/verification-codes")).getAsJsonObject().get(VERIFY).getAsString();
        type("dialogInput", code);   // the app setting's code length submits it
        assertTop(HomeActivity.class);
        assertShows("Hi, Vic");
        assertEquals("{}", http("GET", "__test/verification-codes"));
    }

    /** J8: Create Account on the More tab, the landing screen, the form; the new account is signed in. */
    @Test
    public void register() throws Exception {
        start();
        tapText("More");
        tap("guestSignUpButton");
        tap("registerButton");
        assertTop(RegistrationActivity.class);
        type("firstName", "Riley");
        type("lastName", "Stone");
        type("email", "riley@harborgrill.example");
        type("password", "Riley1234");
        tap("agreeToTerms");
        tap("submit");
        assertTop(HomeActivity.class);
        tapText("More");
        assertShows("Hi, Riley");
        assertShows("riley@harborgrill.example");
    }

    /** J9: profile, password, notification preferences and sign out, from the More tab. */
    @Test
    public void account() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);

        tapText("My Account");
        type("firstName", "Danielle");
        tap("update");
        assertTop(HomeActivity.class);
        assertShows("Hi, Danielle");

        tapText("Password");
        type("currentPassword", DEMO_PASSWORD);
        type("newPassword", "Harbor456!");
        type("confirmPassword", "Harbor456!");
        tap("submit");
        assertTop(HomeActivity.class);

        tapText("Notification Preferences");
        tap("marketingSwitch");
        assertTrue(view("prefsContainer").isShown());
        back();

        tap("logOut");
        assertFalse(OauthManager.INSTANCE.isLoggedIn());
        tapText("More");
        assertShows("Already have an account? Sign In");

        call(r -> OauthManager.INSTANCE.login(new LoginData("Harbor456!", DEMO), r));
        call(r -> UserManager.INSTANCE.retrieveUserData(r));
        assertEquals("Danielle", UserManager.INSTANCE.getUserData().getFirstName());
        assertTrue(UserManager.INSTANCE.getUserData().getNotificationPreferences().getMarketingOptIn());
    }

    /** J17: the saved addresses from the More tab: add one, edit it, delete it. */
    @Test
    public void deliveryAddresses() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Delivery Addresses");
        assertTop(CAFDeliveryAddressListActivity.class);
        assertShows("401 W 2nd St");

        tap("addAddressButton");
        type("address", "500 E 5th St");
        type("city", "Austin");
        type("zip", "78701");
        selectState("TX");
        tap("typeWork");
        tap("submit");
        assertTop(CAFDeliveryAddressListActivity.class);
        assertShows("500 E 5th St");

        tapText("500 E 5th St");
        type("address", "600 E 6th St");
        tap("submit");
        assertTop(CAFDeliveryAddressListActivity.class);
        assertShows("600 E 6th St");

        tapText("600 E 6th St");
        tap("delete");
        tap("positiveButton");
        assertTop(CAFDeliveryAddressListActivity.class);
        call(r -> UserManager.INSTANCE.retrieveAddresses(r));
        List<String> lines = new ArrayList<>();
        for (Address a : UserManager.INSTANCE.getAddresses()) lines.add(a.getLine1());
        assertEquals(List.of("401 W 2nd St"), lines);
    }

    /** J19: FAQ, terms and contact support from the More tab, with the backend's content. */
    @Test
    public void information() throws Exception {
        start();
        tapText("More");
        tapText("FAQs");
        assertShows("How do I order ahead?");
        assertShows("Earn 10 points for every dollar you spend while signed in.");
        back();
        tapText("Terms & Conditions");
        String terms = shadowOf((WebView) view("terms")).getLastLoadDataWithBaseURL().data;
        assertTrue(terms, terms.contains("<h2>Terms of Service</h2>"));
        tap("okButton");
        tapText("Contact Us");
        assertShows("help@harborgrill.example");
        assertShows("We answer within one business day.");
    }

    /** J20: the survey the receipt opens for an order: star rating, comment, choice; the backend takes it. */
    @Test
    public void survey() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        openSurvey();
        assertShows("How did we do?");
        tap("star4");
        type("editText", "More fries please");
        tapText("Yes");
        tap("submit");
        assertNotNull(dialog());
        assertShows("Thanks for your feedback!");
    }

    // ---- the rules and error paths the jobs rest on ----

    /** J7: a wrong password, then a wrong device code, are refused with the backend's words; nobody is signed in. */
    @Test
    public void signInRefusals() throws Exception {
        start();
        signIn(DEMO, "Harbor999!");
        assertTop(LoginActivity.class);
        assertShows("The email, phone number or password is not correct.");
        assertFalse(OauthManager.INSTANCE.isLoggedIn());

        type("username", VERIFY);
        type("password", VERIFY_PASSWORD);
        tap("submit");
        String code = JsonParser.parseString(http("GET", "__test/verification-codes")).getAsJsonObject().get(VERIFY).getAsString();
        type("dialogInput", code.endsWith("0") ? code.substring(0, 5) + "1" : code.substring(0, 5) + "0");
        assertNotNull("the code dialog closed", dialog());
        assertShows("The code is not correct.");
        assertFalse(OauthManager.INSTANCE.isLoggedIn());
        assertTop(LoginActivity.class);
    }

    /** J8: the form can't be sent before the terms are agreed to; an email that has an account is refused. */
    @Test
    public void registrationRefusals() throws Exception {
        start();
        tapText("More");
        tap("guestSignUpButton");
        tap("registerButton");
        type("firstName", "Dana");
        type("email", DEMO);
        type("password", "Another123");
        assertFalse("submit enabled without the terms", view("submit").isEnabled());
        tap("agreeToTerms");
        tap("submit");
        assertTop(RegistrationActivity.class);
        assertShows("An account with this email already exists.");
        assertFalse(OauthManager.INSTANCE.isLoggedIn());
    }

    /** J9: a new password must match its confirmation; a wrong current password is refused and the old one stays. */
    @Test
    public void passwordChangeRefusals() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Password");
        type("currentPassword", "Harbor999!");
        type("newPassword", "Harbor456!");
        type("confirmPassword", "Harbor457!");
        assertFalse("submit enabled with a different confirmation", view("submit").isEnabled());
        type("confirmPassword", "Harbor456!");
        tap("submit");
        assertTop(CAFUpdatePasswordActivity.class);
        assertShows("The current password is not correct.");
        call(r -> OauthManager.INSTANCE.login(new LoginData(DEMO_PASSWORD, DEMO), r));
    }

    /** J17: an address the geocoder can't place is not saved; the screen says so. */
    @Test
    public void addressNotFound() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Delivery Addresses");
        tap("addAddressButton");
        type("address", "1 Main St");
        type("city", "Springfield");
        type("zip", "62701");
        selectState("IL");
        tap("typeWork");
        tap("submit");
        assertTop(DeliveryAddressDetailsActivity.class);
        assertShows("Address Not Found");
        call(r -> UserManager.INSTANCE.retrieveAddresses(r));
        assertEquals(1, UserManager.INSTANCE.getAddresses().size());
    }

    /** J20: the survey isn't sent while a required question is unanswered; the question says so. */
    @Test
    public void surveyNeedsRequiredAnswers() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        openSurvey();
        type("editText", "No rating");
        tap("submit");
        assertTop(CAFSurveyActivity.class);
        assertTrue("no error on the rating", view("error").isShown());
        assertFalse("survey sent", dialog() != null);
    }

    // ---- the app as a person drives it ----

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final LinkedList<ShadowActivity.IntentForResult> requests = new LinkedList<>();

    private void start() throws Exception {
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
    }

    private Activity top() { return stack.peek().get(); }

    private void assertTop(Class<? extends Activity> expected) {
        assertEquals(screen(), expected.getSimpleName(), top().getClass().getSimpleName());
    }

    /** From the More tab's sign-in link, as a person signs in. */
    private void signIn(String email, String password) throws Exception {
        tapText("More");
        tapSpan("guestSignIn");
        assertTop(LoginActivity.class);
        type("username", email);
        type("password", password);
        tap("submit");
    }

    /** The survey screen with the Intent that ReceiptActivity builds for an order of the signed-in user. */
    private void openSurvey() throws Exception {
        call(r -> OrderManager.INSTANCE.retrieveOrderHistory(10, r));
        String orderId = OrderManager.INSTANCE.getOrderHistory().get(0).getOrderId();
        top().startActivity(new Intent(top(), CAFSurveyActivity.class).putExtra("orderId", orderId));
        settle();
        assertTop(CAFSurveyActivity.class);
    }

    private void selectState(String code) throws Exception {
        Spinner state = (Spinner) view("state");
        state.setSelection(((StateSpinnerAdapter) state.getAdapter()).getIndexFromCode(code));
        settle();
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

    /**
     * Runs the main looper until background calls have answered (the screen's progress dialog is gone and nothing
     * moves for a while); follows started and finished activities.
     */
    private void settle() throws Exception {
        for (int i = 0, quiet = 0; i < 100 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = moved || busy() ? 0 : quiet + 1;
        }
    }

    private boolean busy() {
        if (!(top() instanceof FragmentActivity)) return false;
        for (Fragment f : ((FragmentActivity) top()).getSupportFragmentManager().getFragments())
            if (f instanceof ProgressDialog && f.isAdded()) return true;
        return false;
    }

    private boolean follow() throws Exception {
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
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private View root() { return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(); }

    private View view(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        View v = id == 0 ? null : root().findViewById(id);
        if (v == null && id != 0) v = top().findViewById(id);
        assertNotNull("no view " + idName + " on " + screen(), v);
        return v;
    }

    private void tap(String idName) throws Exception {
        View v = view(idName);
        assertTrue(idName + " is disabled on " + screen(), v.isEnabled());
        // a check box or radio button takes the tap (it toggles) without a click listener of its own
        assertTrue(idName + " can't be tapped on " + screen(), v.performClick() || v instanceof CompoundButton);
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

    private void assertShows(String text) {
        assertTrue("\"" + text + "\" not on " + screen(),
            findText(root(), text) != null || findText(top().getWindow().getDecorView(), text) != null);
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

    /** What the screen shows, for failure messages. */
    private String screen() {
        StringBuilder sb = new StringBuilder(top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : "") + ":");
        dump(top().getWindow().getDecorView(), sb);
        if (dialog() != null) dump(dialog().getWindow().getDecorView(), sb.append(" | dialog:"));
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
    }
}
