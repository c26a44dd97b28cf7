package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Told whether the card entry form is valid.
 */
public interface PaymentValidatorInterface {

    void isValid(boolean isValid);

}
