// Stand-in for Google Pay's PaymentCardRecognitionIntentResponse (com.google.android.gms.wallet), which Maven Central
// doesn't serve. The stand-in PaymentsClient has no card scanner, so it never gives one.
package com.google.android.gms.wallet;

import android.app.PendingIntent;

public final class PaymentCardRecognitionIntentResponse {
    private final PendingIntent pendingIntent;

    PaymentCardRecognitionIntentResponse(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPaymentCardRecognitionPendingIntent() {
        return pendingIntent;
    }
}
