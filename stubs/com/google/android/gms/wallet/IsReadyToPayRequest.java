// Stand-in for Google Pay's IsReadyToPayRequest (com.google.android.gms.wallet), which Maven Central doesn't serve.
package com.google.android.gms.wallet;

import org.json.JSONException;
import org.json.JSONObject;

public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static IsReadyToPayRequest fromJson(String json) {
        try {
            return json == null ? null : new IsReadyToPayRequest(new JSONObject(json).toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
