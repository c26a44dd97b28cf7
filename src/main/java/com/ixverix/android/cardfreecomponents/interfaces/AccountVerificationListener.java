package com.ixverix.android.cardfreecomponents.interfaces;

import androidx.fragment.app.FragmentManager;

/**
 * What CAFUtility.setupAccountVerification needs from its screen: progress, errors, messages, a
 * fragment manager for its dialog, strings, and a call when the account status changed.
 */
public interface AccountVerificationListener {

    void showSpinner();

    void hideSpinner();

    void onErrorEvent(Throwable error);

    void onShowMessageEvent(String message);

    FragmentManager getFragManager();

    String getResString(int resourceId);

    void onAccountStatusUpdated();

}
