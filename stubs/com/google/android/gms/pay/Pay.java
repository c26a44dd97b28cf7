// Stand-in for Google Wallet's Pay API entry point (com.google.android.gms.pay), which Maven Central doesn't serve.
package com.google.android.gms.pay;

import android.content.Context;

public final class Pay {
    private Pay() {
    }

    public static PayClient getClient(Context context) {
        return new PayClient();
    }
}
