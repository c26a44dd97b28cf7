// Stand-in for Square In-App Payments' CardEntry (sqip), which Maven Central doesn't serve.
// Card entry isn't rebuilt: there is no card form, so no card reaches the registered CardNonceBackgroundHandler. Entry
// ends at once without a card (RESULT_CANCELED), which reaches the activity's onActivityResult under the request code.
package sqip;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public final class CardEntry {
    private static CardNonceBackgroundHandler handler;

    private CardEntry() {
    }

    public static void setCardNonceBackgroundHandler(CardNonceBackgroundHandler backgroundHandler) {
        handler = backgroundHandler;
    }

    public static void startCardEntryActivity(Activity activity, boolean collectPostalCode, int requestCode) {
        finish(activity, requestCode, Activity.RESULT_CANCELED);
    }

    /**
     * Stands in for the card entry activity finishing: calls the activity's onActivityResult on the main thread.
     */
    private static void finish(Activity activity, int requestCode, int resultCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not deliver the card entry result", e);
            }
        });
    }
}
