// Stand-in for Google Pay's PaymentDataRequest (com.google.android.gms.wallet), which Maven Central doesn't serve.
package com.google.android.gms.wallet;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static PaymentDataRequest fromJson(String json) {
        try {
            return json == null ? null : new PaymentDataRequest(new JSONObject(json).toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
