/*
 * Holds one Google Pay payment-method entry as a mutable bean, read and written through plain
 * getters and setters.
 */
package com.ixverix.android.sdk.payment.creditcard.googlepay;

import java.io.Serializable;

/**
 * One entry of the Google Pay allowedPaymentMethods list: its type (e.g. "CARD"), parameters and
 * tokenization specification.
 */
public class AllowedPaymentMethods implements Serializable {
    private String type;
    /**
     * Java serialization of an instance succeeds only if the objects held here and in tokenization
     * are serializable at run time; GooglePayParameters is.
     */
    private GooglePayParameters googlePayParameters;
    private Tokenization tokenization;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public GooglePayParameters getGooglePayParameters() {
        return googlePayParameters;
    }

    public void setGooglePayParameters(GooglePayParameters googlePayParameters) {
        this.googlePayParameters = googlePayParameters;
    }

    public Tokenization getTokenization() {
        return tokenization;
    }

    public void setTokenization(Tokenization tokenization) {
        this.tokenization = tokenization;
    }
}
