/*
 * Robolectric tests that start HomeActivity against a local backend server on port 8089, read the
 * tab types off the nav bar's children, tap each tab and check the fragment shown in the
 * container. open closes any earlier activity and waits for the application to start before
 * building a new one, and settle is called after setup, taps and teardown so pending work can
 * answer. Each tab's checks run through check, which hands failures to the ErrorCollector rule, so
 * every tab is still tapped after one fails. The After method closes the last activity and then
 * resets the backend.
 */
package com.ixverix.android.whitelabel.activities;

import static com.ixverix.android.whitelabel.AppTestSupport.await;
import static com.ixverix.android.whitelabel.AppTestSupport.settle;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFMapFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFOffersFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFScanFragment;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.whitelabel.AppTestSupport;
import com.ixverix.android.whitelabel.FreshDeviceApplication;
import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.fragments.AccountFragment;
import com.ixverix.android.whitelabel.start.DeviceMaps;
import com.ixverix.android.whitelabel.fragments.HomeFragment;
import com.ixverix.android.whitelabel.views.NavBarTabView;
import com.ixverix.android.whitelabel.views.NavBarTabView.TabType;
import com.ixverix.android.whitelabel.views.NavBarView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubserver.BackendServer;

/**
 * J1, the launcher: HomeActivity started as the program starts it, right after the application, and each nav bar
 * tab tapped, each on a HomeActivity of its own. A tab's failure is collected, so one broken tab doesn't hide the
 * others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshDeviceApplication.class, qualifiers = "h2000dp", instrumentedPackages = {DeviceMaps.MAPS,
    DeviceMaps.LOCATION}, shadows = {DeviceMaps.Fragment.class, DeviceMaps.Map.class, DeviceMaps.Settings.class,
    DeviceMaps.Pin.class, DeviceMaps.Ring.class, DeviceMaps.Update.class, DeviceMaps.Updates.class, DeviceMaps.Icons.class,
    DeviceMaps.Locations.class})
public class HomeActivityTest {
    // Shared by every test of the class: started once before the first test and stopped after the
    // last, while each test's end calls AppTestSupport.resetBackend.
    private static BackendServer server;

    // Records a failure instead of letting it end the test, so the loop over tabs goes on; JUnit
    // reports every recorded failure when the test finishes.
    @Rule
    public final ErrorCollector tabs = new ErrorCollector();

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start(8089);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    // The controller of the HomeActivity opened last, or null when none is open; close drives it
    // back down the lifecycle and clears it.
    private ActivityController<HomeActivity> started;

    @After
    public void closeAndResetBackend() throws Exception {
        // The activity is closed first, so no screen of this test is still running when the
        // backend is reset.
        close();
        AppTestSupport.resetBackend();
    }

    /** Starts HomeActivity as the program does, after closing the one before, so a broken tab leaves nothing behind. */
    private HomeActivity open(Intent intent) {
        close();
        AppTestSupport.awaitAppStarted();
        // A null intent lets Robolectric build its own launch intent for HomeActivity; otherwise
        // the given intent, such as one carrying a TAB_KEY extra, is the one the activity
        // receives.
        started = intent == null ? Robolectric.buildActivity(HomeActivity.class) : Robolectric.buildActivity(HomeActivity.class, intent);
        // setup takes the activity through create, start, resume and visible, so its nav bar and
        // first fragment exist when it is returned.
        HomeActivity home = started.setup().get();
        settle();
        return home;
    }

    private void close() {
        if (started == null) return;
        try {
            // The reverse of setup's steps; any of them may throw after a tab has failed.
            started.pause().stop().destroy();
            settle();
        } catch (RuntimeException e) {
            // A tab that failed may leave the screen unable to close; the next one starts anew.
        }
        // Cleared even when teardown threw, so a later close does not run the same controller
        // again.
        started = null;
    }



    @Test
    public void aGuestsTabsShowHomeStoresScanAndMore() {
        // The phone lets the app know where it is: downtown Austin, where the replacement has two of its three stores.
        DeviceMaps.place(30.2650, -97.7430);
        HomeActivity home = open(null);
        List<TabType> types = tabTypes(home);
        // For a guest, HOME must be the first tab and ACCOUNT the last; STORES and SCAN only have
        // to be somewhere in between.
        assertEquals(TabType.HOME, types.get(0));
        assertEquals(TabType.ACCOUNT, types.get(types.size() - 1));
        assertThat(types, hasItems(TabType.STORES, TabType.SCAN));
        assertShows(HomeFragment.class, shown(home));

        // Every tab the bar holds is checked, in bar order; a type the switch does not list
        // reaches default and fails, since a guest should have only these four.
        for (TabType type : types) {
            check(type, () -> {
                Fragment screen = tap(home, type);
                switch (type) {
                    case HOME:
                        assertShows(HomeFragment.class, screen);
                        // The merchant's sign-up card (loyalty is on with public enrolment) above the order button.
                        assertThat(texts(screen.getView()), hasItems("Join Harbor Rewards", "Join now",
                                home.getString(R.string.homeScreenOrderButton)));
                        break;
                    case STORES:
                        assertShows(CAFMapFragment.class, screen);
                        View list = screen.getView().findViewById(R.id.storeList);
                        // The list's text comes from the backend, so it is polled until "Downtown"
                        // shows before both store names are asserted.
                        await("the store list", () -> texts(list).contains("Downtown"));
                        assertThat(texts(list), hasItems("Downtown", "North Lamar"));
                        break;
                    case ACCOUNT:
                        assertShows(AccountFragment.class, screen);
                        // The support entries, the way to an account, and no sign-out for a guest.
                        for (int row : new int[] {R.id.faq, R.id.contactSupport, R.id.termsConditions, R.id.guestSignUpButton}) {
                            assertLabelled(screen.getView().findViewById(row));
                        }
                        // isShown is false when the view or any ancestor is not visible, so a
                        // hidden parent container also passes this check.
                        assertFalse("a guest is offered to sign out", screen.getView().findViewById(R.id.logOut).isShown());
                        break;
                    case SCAN:
                        assertShows(CAFScanFragment.class, screen);
                        assertTrue(screen.getView().findViewById(R.id.loggedOutButton).isShown());
                        break;
                    default:
                        fail("a guest has no " + type + " tab");
                }
            });
        }
    }

    @Test
    public void aSignedInUsersTabsShowTheAccountsFavouritesOffersAndAccount() {
        // Signs in through the SDK rather than the screens, after the application has started,
        // before any HomeActivity is opened.
        AppTestSupport.awaitAppStarted();
        // Holds true on success or the Throwable on error; null means no answer yet, which is what
        // await polls for.
        AtomicReference<Object> signedIn = new AtomicReference<>();
        OauthManager.INSTANCE.login(new LoginData("Harbor123!", "demo@harborgrill.example"), new Response() {
            @Override public void complete(Object result) { signedIn.set(true); }
            @Override public void error(Throwable error) { signedIn.set(error); }
        });
        await("the sign-in", () -> signedIn.get() != null);
        // Comparing with true makes a failed sign-in show the stored error as the actual value.
        assertEquals(true, signedIn.get());

        HomeActivity home = open(null);
        List<TabType> types = tabTypes(home);
        // Loyalty is on with public enrolment: its tab holds the offers.
        assertThat(types, hasItems(TabType.HOME, TabType.SCAN, TabType.STORES, TabType.LOYALTY, TabType.ACCOUNT));

        for (TabType type : types) {
            check(type, () -> {
                Fragment screen = tap(home, type);
                switch (type) {
                    case HOME:
                        // The demo account has one favourite order.
                        assertShows(HomeFragment.class, screen);
                        // The "view all" string is formatted with 1, the number of favourite
                        // orders the demo account is expected to have.
                        await("the favourite orders", () -> texts(screen.getView()).contains(
                                String.format(home.getString(R.string.viewAll), 1)));
                        break;
                    case SCAN:
                        assertShows(CAFScanFragment.class, screen);
                        assertTrue(screen.getView().findViewById(R.id.loggedInContainer).isShown());
                        break;
                    case LOYALTY:
                        assertShows(CAFOffersFragment.class, screen);
                        await("the account's offers", () -> texts(screen.getView()).contains("$3 off your next order"));
                        assertThat(texts(screen.getView()), hasItems("$3 off your next order", "Free regular fries"));
                        break;
                    case ACCOUNT:
                        assertShows(AccountFragment.class, screen);
                        for (int row : new int[] {R.id.account, R.id.paymentMethods, R.id.faq, R.id.logOut}) {
                            assertLabelled(screen.getView().findViewById(row));
                        }
                        assertFalse(screen.getView().findViewById(R.id.loggedOutInfoContainer).isShown());
                        break;
                    default:
                        // Any other tab of a signed-in user only has to show some screen whose
                        // view is visible.
                        assertTrue(type + " shows no screen", screen != null && screen.getView().isShown());
                }
            });
        }
    }

    @Test
    public void theTabExtraChoosesTheFirstTabAndATabNotInTheBarFallsBackToHome() {
        // TAB_KEY 3 is expected to open on the ACCOUNT tab, the last one in the bar.
        Intent more = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.TAB_KEY, 3);
        HomeActivity home = open(more);
        assertShows(AccountFragment.class, shown(home));
        // getSelectedTab is an index into the bar's children, turned into a type through tabTypes,
        // which lists them in the same order.
        assertEquals(TabType.ACCOUNT, tabTypes(home).get(((NavBarView) home.findViewById(R.id.navBar)).getSelectedTab()));

        // A guest has neither the offers nor the loyalty tab.
        Intent offers = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.TAB_KEY, 5);
        // Extra 5 names a tab a guest's bar lacks, so the activity falls back to HomeFragment and
        // selects index 0.
        home = open(offers);
        assertShows(HomeFragment.class, shown(home));
        assertEquals(0, ((NavBarView) home.findViewById(R.id.navBar)).getSelectedTab());
    }

    /** Runs the checks of one tab; a failure is collected under the tab's name and the next tab is tapped. */
    private void check(TabType type, Runnable checks) {
        // checkSucceeds runs the callable and records anything it throws; catching Throwable wraps
        // errors as well as assertion failures with the tab's name, keeping the original as the
        // cause.
        tabs.checkSucceeds(() -> {
            try {
                checks.run();
            } catch (Throwable t) {
                throw new AssertionError("the " + type + " tab: " + t, t);
            }
            return null;
        });
    }

    private static void assertShows(Class<? extends Fragment> expected, Fragment shown) {
        // isInstance is false for null, so an empty container fails with the message "shows
        // nothing".
        assertTrue("shows " + (shown == null ? "nothing" : shown.getClass().getSimpleName()) + ", not "
                + expected.getSimpleName(), expected.isInstance(shown));
    }

    private static void assertLabelled(View row) {
        // The id's entry name, such as "faq" or "logOut", names the row in the failure messages.
        String name = row.getResources().getResourceEntryName(row.getId());
        assertTrue(name + " is not shown", row.isShown());
        // Passes when at least one shown text under the row has a non-blank character; a row whose
        // only texts are blank fails.
        assertTrue(name + " shows no label", texts(row).stream().anyMatch(t -> !t.trim().isEmpty()));
    }

    private static List<TabType> tabTypes(HomeActivity home) {
        NavBarView bar = home.findViewById(R.id.navBar);
        List<TabType> types = new ArrayList<>();
        // Each child is cast to NavBarTabView, so any other child view in the bar makes this throw
        // ClassCastException.
        for (int i = 0; i < bar.getChildCount(); i++) types.add(((NavBarTabView) bar.getChildAt(i)).getType());
        return types;
    }

    /** Taps the tab of that type, lets its calls answer, and returns the screen shown in the tab container. */
    private static Fragment tap(HomeActivity home, TabType type) {
        NavBarView bar = home.findViewById(R.id.navBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((NavBarTabView) bar.getChildAt(i)).getType() == type) {
                // Clicks the tab view itself, as a touch would, then settles so the new fragment
                // and its calls can answer before it is read.
                bar.getChildAt(i).performClick();
                settle();
                return shown(home);
            }
        }
        // Reached only when no child of the bar has the type, which fails that tab's check.
        throw new AssertionError("no " + type + " tab");
    }

    private static Fragment shown(HomeActivity home) {
        // The first fragment in the manager's list that sits in R.id.container and is visible;
        // null when none matches.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container && f.isVisible()) return f;
        }
        return null;
    }

    /** The texts that the views under root show. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are not shown, and everything under them, are skipped, so only visible text
        // is collected; a null root yields an empty list.
        if (v == null || !v.isShown()) return;
        // Subclasses of TextView such as buttons count too, which is how button labels like "Join
        // now" are found.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
