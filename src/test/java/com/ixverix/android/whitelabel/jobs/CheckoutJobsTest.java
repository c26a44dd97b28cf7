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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.order.AddItemData;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.start.DeviceApplication;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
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

/** J6 check out, J15 order history, J16 favourite orders, J18 group orders: from HomeActivity, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = DeviceApplication.class)
public class CheckoutJobsTest {
    private static BackendServer server;

    @BeforeClass public static void startServer() { server = BackendServer.start(8089); }
    @AfterClass public static void stopServer() { server.stop(); }

    @Before public void reset() throws Exception { post("__test/reset"); }

    // ---- the jobs ----

    @Test
    public void checkOut() throws Exception {
        start();
        signIn();
        addItems("101", "1001", "4002");
        dump();
        tap("checkout");
        dump();
        tap("mainButton");
        tap("tipMid");
        tap("orderButton");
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

    /** Signs in as the sign-in screen does: the token, then the user's data. */
    private void signIn() throws Exception {
        call(r -> OauthManager.INSTANCE.login(new LoginData("Harbor123!", "demo@harborgrill.example"), r));
        call(r -> UserManager.INSTANCE.retrieveUserData(r));
    }

    /** Chooses the store for take-out (as the store screen does) and adds the menu items to the order as MenuItemActivity does. */
    private void addItems(String storeId, String... itemIds) throws Exception {
        List<String> ids = new ArrayList<>(Collections.singletonList(storeId));
        call(r -> StoreManager.INSTANCE.retrieveStoresById(ids, r));
        Store store = null;
        for (Store s : StoreManager.INSTANCE.getAllStores()) if (storeId.equals(s.getStoreId())) store = s;
        assertNotNull(store);
        StoreManager.INSTANCE.setCurrentStore(store);
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
        Store chosen = store;
        call(r -> MenuManager.INSTANCE.retrieveMenu(chosen, CAFUtility.getOrderMode(), null, r));
        for (String id : itemIds) {
            MenuItem item = ((MenuItem) ((Menu) MenuManager.INSTANCE.getMenu()).getItems().get(id)).clone();
            call(r -> OrderManager.INSTANCE.addItemToActiveOrder(new AddItemData(item, chosen), CAFUtility.getOrderMode(), r));
        }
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
        View v = view(idName);
        assertTrue("nothing happens on " + idName, v.performClick() || v instanceof android.widget.CompoundButton);
        settle();
    }

    private void post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private void dump() {
        System.out.println("== " + top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : ""));
        dump(root());
    }

    private void dump(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println((v.getId() == View.NO_ID ? "" : "[" + v.getResources().getResourceEntryName(v.getId()) + "] ") + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }
}
