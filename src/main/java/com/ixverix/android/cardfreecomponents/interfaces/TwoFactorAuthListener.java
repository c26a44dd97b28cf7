package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Called when the two-factor code was verified.
 */
public interface TwoFactorAuthListener {

    void onVerifySuccess();

}
