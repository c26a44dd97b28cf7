// Stand-in for Google Pay's PaymentData (com.google.android.gms.wallet), which Maven Central doesn't serve.
// It is the wallet's JSON answer, carried in a result Intent by AutoResolveHelper; the stand-in wallet never gives one.
package com.google.android.gms.wallet;

import android.content.Intent;

import com.google.android.gms.identity.intents.model.UserAddress;

import org.json.JSONObject;

public final class PaymentData {
    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    PaymentData(String json) {
        this.json = json;
    }

    /**
     * Returns null when the Intent carries no payment data.
     */
    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    /**
     * Reads paymentMethodData.info: its billingAddress (name, phoneNumber) and the top-level email.
     * A part that is missing gives empty fields.
     */
    public CardInfo getCardInfo() {
        JSONObject root = parse(json);
        JSONObject paymentMethodData = root.optJSONObject("paymentMethodData");
        JSONObject info = paymentMethodData == null ? null : paymentMethodData.optJSONObject("info");
        JSONObject address = info == null ? null : info.optJSONObject("billingAddress");
        return new CardInfo(new UserAddress(
                address == null ? null : address.optString("name", null),
                root.optString("email", null),
                address == null ? null : address.optString("phoneNumber", null)));
    }

    public String toJson() {
        return json;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }
}
