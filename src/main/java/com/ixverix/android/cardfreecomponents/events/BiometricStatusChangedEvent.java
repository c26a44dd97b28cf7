package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted when biometric sign-in was turned on (credentials saved) or off.
 */
public class BiometricStatusChangedEvent {

    private boolean status;

    public BiometricStatusChangedEvent(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }

}
