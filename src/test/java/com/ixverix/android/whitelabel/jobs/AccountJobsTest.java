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
import com.ixverix.android.cardfreecomponents.activities.CAFPaymentListActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardAddValueActivity;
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
import com.ixverix.android.whitelabel.start.DeviceBiometrics;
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
public class AccountJobsTest extends DrivenAppTest {
    private static final String VERIFY = "verify@harborgrill.example", VERIFY_PASSWORD = "Verify123!";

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

    /**
     * J7: Biometric Sign-In turned on from the More tab (the password, then the owner's finger); after signing out, the
     * login screen's prompt takes no finger the phone doesn't know, and the owner's finger alone signs in.
     */
    @Test
    public void signInWithFinger() throws Exception {
        signInAndTurnOnBiometricSignIn();
        assertTrue(((CompoundButton) view("fingerprintSwitch")).isChecked());
        tap("logOut");

        tapText("More");
        tapSpan("guestSignIn");
        finger(false);
        assertTop(LoginActivity.class);
        assertFalse(OauthManager.INSTANCE.isLoggedIn());
        finger(true);
        assertTop(HomeActivity.class);
        assertShows("Hi, Dana");
        assertTrue(OauthManager.INSTANCE.isLoggedIn());
    }

    /**
     * J7/J9: with Biometric Sign-In on, the email changed under My Account; Biometric Sign-In stays on, and after signing
     * out the owner's finger signs in to the account with the new email.
     */
    @Test
    public void signInWithFingerAfterAnEmailChange() throws Exception {
        signInAndTurnOnBiometricSignIn();
        tapText("My Account");
        type("email", "dana.new@harborgrill.example");
        tap("update");
        assertTop(HomeActivity.class);
        assertTrue("Biometric Sign-In went off", ((CompoundButton) view("fingerprintSwitch")).isChecked());
        tap("logOut");

        tapText("More");
        tapSpan("guestSignIn");
        finger(true);
        assertTop(HomeActivity.class);
        assertShows("dana.new@harborgrill.example");
        assertTrue(OauthManager.INSTANCE.isLoggedIn());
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
        // the new account's empty wallet: its payment methods, the Scan tab and Send a Gift Card open
        tapText("Payment Methods");
        assertTop(CAFPaymentListActivity.class);
        while (dialog() != null) back();                 // the home screen's Join Rewards prompts
        back();
        tapText("Scan");
        assertShows("Scan & Pay");
        assertShows("Add a card");
        while (dialog() != null) back();
        tapText("More");
        tapText("Send a Gift Card");
        assertTop(GiftCardAddValueActivity.class);
    }

    /** J9: profile, password, notification preferences, account deletion request and sign out, from the More tab. */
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

        tap("deleteAccount");
        tapText("Delete Account");                       // the prompt's confirmation: the request is sent
        assertShows("Your account deletion request has been received.");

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

    // ---- helpers of these jobs ----

    /** Signs in to the demo account and turns Biometric Sign-In on from the More tab: the password, then the owner's finger. */
    private void signInAndTurnOnBiometricSignIn() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tap("fingerprintSwitch");
        type("popupInput", DEMO_PASSWORD);
        tapText("Confirm");
        finger(true);
    }

    /** The survey screen with the Intent that ReceiptActivity builds for an order of the signed-in user. */
    private void openSurvey() throws Exception {
        call(r -> OrderManager.INSTANCE.retrieveOrderHistory(10, r));
        String orderId = OrderManager.INSTANCE.getOrderHistory().get(0).getOrderId();
        top().startActivity(new Intent(top(), CAFSurveyActivity.class).putExtra("orderId", orderId));
        settle();
        assertTop(CAFSurveyActivity.class);
    }

    /** A finger on the sensor, taken by the biometric prompt that shows: the owner's, or one the phone doesn't know. */
    private void finger(boolean owner) throws Exception {
        assertTrue("no fingerprint prompt shows on " + screen(), DeviceBiometrics.touch(owner));
        settle();
    }

    private void selectState(String code) throws Exception {
        Spinner state = (Spinner) view("state");
        state.setSelection(((StateSpinnerAdapter) state.getAdapter()).getIndexFromCode(code));
        settle();
    }
}
