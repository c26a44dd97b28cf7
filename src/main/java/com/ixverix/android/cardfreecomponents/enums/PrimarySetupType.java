package com.ixverix.android.cardfreecomponents.enums;

import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantSettings;

/**
 * What identifies an account at sign-in: the email, the phone number, or either.
 */
public enum PrimarySetupType {
    EMAIL,
    PHONE,
    BOTH;

    /**
     * The merchant's setup: BOTH when its settings allow signing in by phone number (the email
     * still works), else EMAIL, also while no settings are loaded.
     */
    public static PrimarySetupType get() {
        MerchantSettings merchantSettings = AppSettingsManager.INSTANCE.getMerchantSettings();
        if (merchantSettings != null && merchantSettings.getAllowLoginByPhoneNumber()) {
            return BOTH;
        }
        return EMAIL;
    }
}
