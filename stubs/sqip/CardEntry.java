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
    private CardEntry() {
    }

    /** With no card form, no card is ever entered, so the handler is never run. */
    public static void setCardNonceBackgroundHandler(CardNonceBackgroundHandler backgroundHandler) {
    }

    public static void startCardEntryActivity(Activity activity, boolean collectPostalCode, int requestCode) {
        finish(activity, requestCode);
    }

    /**
     * Stands in for the card entry activity finishing without a card: calls the activity's onActivityResult on the main
     * thread with RESULT_CANCELED.
     */
    private static void finish(Activity activity, int requestCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not deliver the card entry result", e);
            }
        });
    }
}
