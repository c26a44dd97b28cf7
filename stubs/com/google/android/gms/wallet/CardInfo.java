// Stand-in for Google Pay's CardInfo (com.google.android.gms.wallet), which Maven Central doesn't serve.
package com.google.android.gms.wallet;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class CardInfo {
    private final UserAddress billingAddress;

    CardInfo(UserAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public UserAddress getBillingAddress() {
        return billingAddress;
    }
}
