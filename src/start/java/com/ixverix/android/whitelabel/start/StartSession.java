package com.ixverix.android.whitelabel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device's part of a run: Robolectric creates the application (the manifest's class) and the launcher activity,
 * then typed commands drive the screen: screen, tap ID, tap-text TEXT, tap-row TEXT ID, hold TEXT, type ID TEXT,
 * enter ID, finger [wrong], back, wait, shot FILE.png, quit. The screen is the job tests' (h2000dp), on which an
 * item's portions and modifiers lay out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = DeviceApplication.class, instrumentedPackages = {DeviceMaps.MAPS, DeviceMaps.LOCATION,
    DeviceBiometrics.BIOMETRIC}, shadows = {
    DeviceGeocoder.class, DeviceMaps.Fragment.class, DeviceMaps.Map.class, DeviceMaps.Settings.class, DeviceMaps.Pin.class,
    DeviceMaps.Ring.class, DeviceMaps.Update.class, DeviceMaps.Updates.class, DeviceMaps.Icons.class, DeviceMaps.Locations.class,
    DeviceBiometrics.Prompt.class}, qualifiers = "h2000dp")
public class StartSession {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** For each activity above the launcher, what started it for a result (null for a plain start). */
    private final java.util.LinkedList<ShadowActivity.IntentForResult> requests = new java.util.LinkedList<>();

    @Test
    public void session() throws Exception {
        // The phone allows the app its location and stands where -Ddevice.location=LAT,LNG says (downtown Austin).
        String[] at = System.getProperty("device.location", "30.2650,-97.7430").split(",");
        DeviceMaps.place(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
        // The app's process is up before its icon is tapped: the application's start-up calls (token, settings, the
        // merchant's content) answer first, as on a phone that ran the app before.
        for (long end = System.currentTimeMillis() + 10_000; AppSettingsManager.INSTANCE.getMerchantContent() == null
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
        System.out.println("ready: " + top().getClass().getSimpleName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] p = line.split("\\s+", 3);
            try {
                switch (p[0]) {
                    case "tap":
                        click(find(p[1]), p[1]);
                        break;
                    case "tap-text":
                        click(findText(line.substring(line.indexOf(' ') + 1).trim(), false), "text");
                        break;
                    case "tap-row":
                        // TEXT ID: the view with the id inside the row that shows the text (a store's own Order button)
                        String rowText = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')).trim();
                        String idName = line.substring(line.lastIndexOf(' ') + 1);
                        View cell = findText(root(), rowText);
                        if (cell == null) throw new IllegalArgumentException("no view shows \"" + rowText + "\"");
                        int rowId = top().getResources().getIdentifier(idName, "id", top().getPackageName());
                        while (cell != null && cell.findViewById(rowId) == null)
                            cell = cell.getParent() instanceof View ? (View) cell.getParent() : null;
                        if (cell == null) throw new IllegalArgumentException("no " + idName + " in the row of \"" + rowText + "\"");
                        click(cell.findViewById(rowId), idName);
                        break;
                    case "hold":
                        View held = findText(line.substring(line.indexOf(' ') + 1).trim(), true);
                        if (!held.isEnabled()) { System.out.println("disabled: text (nothing held)"); break; }
                        if (!held.performLongClick()) System.out.println("(no long-click handler on text)");
                        settle();
                        System.out.println("ok");
                        break;
                    case "type":
                        editText(find(p[1])).setText(p.length > 2 ? p[2] : "");
                        settle();
                        System.out.println("ok");
                        break;
                    case "finger":   // the owner's finger on the sensor, or with "wrong" one it doesn't know
                        boolean owner = !(p.length > 1 && p[1].equals("wrong"));
                        if (!DeviceBiometrics.touch(owner)) System.out.println("(no fingerprint prompt shows)");
                        settle();
                        System.out.println("ok");
                        break;
                    case "enter":
                        // the keyboard's action key: the field's own imeOptions action, as the IME sends it
                        TextView field = editText(find(p[1]));
                        if (!field.isEnabled()) { System.out.println("disabled: " + p[1] + " (nothing entered)"); break; }
                        field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                        settle();
                        System.out.println("ok");
                        break;
                    case "screen":
                        screen();
                        break;
                    case "wait":
                        settle();
                        System.out.println("ok");
                        break;
                    case "shot":
                        shot(p[1]);
                        break;
                    case "back":
                        Dialog d = showingDialog();
                        if (d != null) d.dismiss(); else top().onBackPressed();
                        settle();
                        System.out.println("ok");
                        break;
                    case "quit":
                        System.out.println("bye");
                        return;
                    default:
                        System.out.println("unknown command: " + p[0]
                            + " (screen, tap ID, tap-text TEXT, tap-row TEXT ID, hold TEXT, type ID TEXT, enter ID, finger [wrong],"
                            + " back, wait, shot FILE, quit)");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
    }

    private Activity top() { return stack.peek().get(); }

    /** The text field itself, or the one inside a compound input view (the app's CAFEditText holds an EditText). */
    private static TextView editText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                TextView t = c instanceof android.widget.EditText ? (TextView) c : c instanceof ViewGroup ? editText(c) : null;
                if (t instanceof android.widget.EditText) return t;
            }
        }
        return null;
    }

    private void click(View v, String what) throws Exception {
        if (!v.isEnabled()) {
            System.out.println("disabled: " + what + " (nothing clicked)");
            return;
        }
        // a text whose link (a ClickableSpan) is what takes the tap, like the More tab's "Sign In"
        android.text.style.ClickableSpan[] links = v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned
            ? ((android.text.Spanned) ((TextView) v).getText()).getSpans(0, ((TextView) v).length(), android.text.style.ClickableSpan.class)
            : new android.text.style.ClickableSpan[0];
        if (!v.hasOnClickListeners() && links.length > 0) links[0].onClick(v);
        // a switch or check box toggles on the tap without a click listener of its own
        else if (!v.performClick() && !(v instanceof android.widget.CompoundButton))
            System.out.println("(no click handler on " + what + ")");
        settle();
        System.out.println("ok");
    }

    /** Runs the main looper until background calls have answered and no new activity starts or finishes. */
    private void settle() throws Exception {
        // done once nothing has moved, queued or waited on the backend for half a second
        for (int i = 0, quiet = 0; i < 100 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            Thread.sleep(100);
            // the phone's clock runs on with the real one, so delayed posts (a banner's hiding, a countdown) run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            quiet = moved || busy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    /** Whether the top screen shows its progress dialog, i.e. still waits for the backend. */
    private boolean busy() {
        if (!(top() instanceof androidx.fragment.app.FragmentActivity)) return false;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) top()).getSupportFragmentManager().getFragments())
            if (f instanceof com.ixverix.android.cardfreecomponents.dialogs.ProgressDialog && f.isAdded()) return true;
        return false;
    }

    /** Follows startActivity() to the new activity, and a finished one back to the one below with its result. */
    private boolean follow() {
        boolean moved = false;
        ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
        Intent next = shadowOf(top()).getNextStartedActivity();
        if (forResult != null) next = forResult.intent;
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (!bringForward(cls, next)) {
                    stack.peek().pause().stop();    // as on a phone, the screen below stops while another covers it
                    stack.push(Robolectric.buildActivity(cls, next).setup());
                    requests.push(forResult);
                }
                moved = true;
            } catch (ClassNotFoundException e) {
                System.out.println("(not an activity of the app: " + next.getComponent() + ")");
            }
        }
        while (stack.size() > 1 && top().isFinishing()) {
            ShadowActivity finished = shadowOf(top());
            stack.pop().pause().stop().destroy();
            stack.peek().restart();
            ShadowActivity.IntentForResult request = requests.pop();
            if (request != null) {
                shadowOf(top()).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            }
            stack.peek().resume();
            moved = true;
        }
        return moved;
    }

    /**
     * As Android does with the intent's flags: CLEAR_TOP finishes the screens above the one of the started class that
     * the stack holds; that one, with SINGLE_TOP (or, with SINGLE_TOP alone, where it is on top) gets the intent in
     * onNewIntent, and without SINGLE_TOP is finished too and started anew. False where a new screen goes on top.
     */
    private boolean bringForward(Class<? extends Activity> cls, Intent next) {
        boolean clearTop = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int depth = 0;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && !c.get().isFinishing()) break;
            depth++;
        }
        if (depth == stack.size() || !clearTop && !(singleTop && depth == 0)) return false;
        for (int i = 0; i < depth; i++) {
            ActivityController<? extends Activity> above = stack.pop();
            (i == 0 ? above.pause().stop() : above).destroy();    // the ones below the top are stopped already
            requests.pop();
        }
        ActivityController<? extends Activity> target = stack.peek();
        if (singleTop) {
            if (depth == 0) target.pause().newIntent(next).resume();
            else target.newIntent(next).restart().resume();
            return true;
        }
        (depth == 0 ? stack.pop().pause().stop() : stack.pop()).destroy();
        if (!stack.isEmpty()) requests.pop();
        stack.push(Robolectric.buildActivity(cls, next).setup());
        if (stack.size() > 1) requests.push(null);
        return true;
    }

    /** The last shown dialog that still shows (a progress dialog shown and hidden meanwhile doesn't hide it). */
    private Dialog showingDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private View root() {
        Dialog d = showingDialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id named " + idName);
        // the view a person sees, where a hidden one shares its id (a saved card row's CVV beside the card form's)
        View v = shown(root(), id);
        if (v == null) v = root().findViewById(id);
        if (v == null) v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on screen");
        return v;
    }

    /** The view with the id that shows within v, or null; the job tests look fields up by it too. */
    public static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The clickable (or, to hold, long-clickable) view or ancestor that shows the text, list rows included. */
    private View findText(String text, boolean hold) {
        View v = findText(root(), text);
        if (v == null && showingDialog() != null) v = findText(top().getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no view shows \"" + text + "\"");
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (hold ? c.isLongClickable() : c.isClickable() || c.hasOnClickListeners()) return c;
            if (c.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                View row = c;
                int pos = list.getPositionForView(row);
                return new View(top()) {
                    @Override public boolean performClick() {
                        return list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                    }
                    @Override public boolean performLongClick() {
                        return list.getOnItemLongClickListener() != null
                            && list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
                    }
                };
            }
        }
        return v;
    }

    private View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void screen() {
        System.out.println("== " + top().getClass().getSimpleName());
        dump(top().getWindow().getDecorView());
        Dialog d = showingDialog();
        if (d != null) {
            System.out.println("== dialog");
            dump(d.getWindow().getDecorView());
        }
        System.out.println("==");
    }

    private void dump(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                // an id made at run time (View.generateViewId) has no resource package and no name
                String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? ""
                    : "[" + v.getResources().getResourceEntryName(v.getId()) + "] ";
                System.out.println(id + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }

    private void shot(String file) throws Exception {
        View decor = root();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        decor.draw(new Canvas(bmp));
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }
}
