// Stand-in for Google Pay's WalletConstants (com.google.android.gms.wallet), which Maven Central doesn't serve.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;
    public static final int TOTAL_PRICE_STATUS_ESTIMATED = 2;

    private WalletConstants() {
    }
}
