package com.ixverix.android.cardfreecomponents.interfaces;

import com.ixverix.android.cardfreecomponents.fragments.CAFBiometricFragment;

/**
 * Callbacks of the biometric prompt (CAFBiometricFragment): the data to encrypt, the decrypted
 * data, errors, the end and cancelling.
 */
public interface CAFBiometricPromptListener {

    CAFBiometricFragment.UserData onRetrieveEncryptionData(boolean isPhone);

    void onDecryptUserData(CAFBiometricFragment.UserData userData);

    void onBiometricError(String errorMessage, int errorCode, boolean disable);

    void onBiometricFinished(boolean success);

    void onCancelBiometric();

}
