// Stand-in for Square In-App Payments' CardEntry (sqip), which Maven Central doesn't serve.
// Card entry isn't rebuilt: there is no card form. It ends at once without a card (RESULT_CANCELED) unless a test
// has set a card with setEnteredCardForTest; that card goes to the registered CardNonceBackgroundHandler off the main
// thread, and entry ends with RESULT_OK when the handler answers Finish, or RESULT_CANCELED when it answers ShowError
// (there is no form to show the error on). The result reaches the activity's onActivityResult under the request code.
package sqip;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public final class CardEntry {
    private static CardNonceBackgroundHandler handler;
    private static CardDetails enteredCard;

    private CardEntry() {
    }

    public static void setCardNonceBackgroundHandler(CardNonceBackgroundHandler backgroundHandler) {
        handler = backgroundHandler;
    }

    /**
     * The card that the next card entry "enters" (used once); null for none.
     */
    public static void setEnteredCardForTest(CardDetails cardDetails) {
        enteredCard = cardDetails;
    }

    public static void startCardEntryActivity(Activity activity, boolean collectPostalCode, int requestCode) {
        CardDetails card = enteredCard;
        enteredCard = null;
        CardNonceBackgroundHandler cardHandler = handler;
        if (card == null || cardHandler == null) {
            finish(activity, requestCode, Activity.RESULT_CANCELED);
            return;
        }
        new Thread(() -> {
            CardEntryActivityCommand command = cardHandler.handleEnteredCardInBackground(card);
            finish(activity, requestCode, command instanceof CardEntryActivityCommand.Finish ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        }, "card-entry").start();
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
