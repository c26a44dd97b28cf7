// Stand-in for Google Pay's PaymentCardRecognitionResult (com.google.android.gms.wallet), which Maven Central doesn't
// serve. It reads a scanned card from a result Intent; the stand-in wallet has no scanner, so none is ever sent.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentCardRecognitionResult {
    static final String EXTRA_PAN = "com.google.android.gms.wallet.PaymentCardRecognitionResult.pan";
    static final String EXTRA_EXPIRATION_MONTH = "com.google.android.gms.wallet.PaymentCardRecognitionResult.month";
    static final String EXTRA_EXPIRATION_YEAR = "com.google.android.gms.wallet.PaymentCardRecognitionResult.year";

    private final String pan;
    private final CreditCardExpirationDate expirationDate;

    private PaymentCardRecognitionResult(String pan, CreditCardExpirationDate expirationDate) {
        this.pan = pan;
        this.expirationDate = expirationDate;
    }

    /**
     * Returns null when the Intent carries no card number; the date is null when it carries no expiration.
     */
    public static PaymentCardRecognitionResult getFromIntent(Intent data) {
        String pan = data == null ? null : data.getStringExtra(EXTRA_PAN);
        if (pan == null) {
            return null;
        }
        CreditCardExpirationDate date = data.hasExtra(EXTRA_EXPIRATION_MONTH) && data.hasExtra(EXTRA_EXPIRATION_YEAR)
                ? new CreditCardExpirationDate(data.getIntExtra(EXTRA_EXPIRATION_MONTH, 0), data.getIntExtra(EXTRA_EXPIRATION_YEAR, 0))
                : null;
        return new PaymentCardRecognitionResult(pan, date);
    }

    public String getPan() {
        return pan;
    }

    public CreditCardExpirationDate getCreditCardExpirationDate() {
        return expirationDate;
    }
}
