// Stand-in for Google Wallet's PayClient (com.google.android.gms.pay), which Maven Central doesn't serve.
// The wallet isn't rebuilt: it reports the Pay API as unavailable (any status other than 0) for every request type.
package com.google.android.gms.pay;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PayClient {
    private static final int STATUS_UNAVAILABLE = 1;

    PayClient() {
    }

    public Task<Integer> getPayApiAvailabilityStatus(int requestType) {
        return Tasks.forResult(STATUS_UNAVAILABLE);
    }
}
