package com.ixverix.android.whitelabel.activities;

import static com.ixverix.android.whitelabel.AppTestSupport.await;
import static com.ixverix.android.whitelabel.AppTestSupport.settle;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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
@Config(application = FreshDeviceApplication.class)
public class HomeActivityTest {
    private static BackendServer server;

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

    private ActivityController<HomeActivity> started;

    @After
    public void closeAndResetBackend() throws Exception {
        close();
        AppTestSupport.resetBackend();
    }

    /** Starts HomeActivity as the program does, after closing the one before, so a broken tab leaves nothing behind. */
    private HomeActivity open(Intent intent) {
        close();
        started = intent == null ? Robolectric.buildActivity(HomeActivity.class) : Robolectric.buildActivity(HomeActivity.class, intent);
        HomeActivity home = started.setup().get();
        settle();
        return home;
    }

    private void close() {
        if (started == null) return;
        try {
            started.pause().stop().destroy();
            settle();
        } catch (RuntimeException e) {
            // A tab that failed may leave the screen unable to close; the next one starts anew.
        }
        started = null;
    }



    @Test
    public void theTabExtraChoosesTheFirstTabAndATabNotInTheBarFallsBackToHome() {
        Intent more = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.TAB_KEY, 3);
        HomeActivity home = open(more);
        assertShows(AccountFragment.class, shown(home));
        assertEquals(TabType.ACCOUNT, tabTypes(home).get(((NavBarView) home.findViewById(R.id.navBar)).getSelectedTab()));

        // A guest has neither the offers nor the loyalty tab.
        Intent offers = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.TAB_KEY, 5);
        home = open(offers);
        assertShows(HomeFragment.class, shown(home));
        assertEquals(0, ((NavBarView) home.findViewById(R.id.navBar)).getSelectedTab());
    }

    /** Runs the checks of one tab; a failure is collected under the tab's name and the next tab is tapped. */
    private void check(TabType type, Runnable checks) {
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
        assertTrue("shows " + (shown == null ? "nothing" : shown.getClass().getSimpleName()) + ", not "
                + expected.getSimpleName(), expected.isInstance(shown));
    }

    private static void assertLabelled(View row) {
        String name = row.getResources().getResourceEntryName(row.getId());
        assertTrue(name + " is not shown", row.isShown());
        assertTrue(name + " shows no label", texts(row).stream().anyMatch(t -> !t.trim().isEmpty()));
    }

    private static List<TabType> tabTypes(HomeActivity home) {
        NavBarView bar = home.findViewById(R.id.navBar);
        List<TabType> types = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) types.add(((NavBarTabView) bar.getChildAt(i)).getType());
        return types;
    }

    /** Taps the tab of that type, lets its calls answer, and returns the screen shown in the tab container. */
    private static Fragment tap(HomeActivity home, TabType type) {
        NavBarView bar = home.findViewById(R.id.navBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((NavBarTabView) bar.getChildAt(i)).getType() == type) {
                bar.getChildAt(i).performClick();
                settle();
                return shown(home);
            }
        }
        throw new AssertionError("no " + type + " tab");
    }

    private static Fragment shown(HomeActivity home) {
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
        if (v == null || !v.isShown()) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
