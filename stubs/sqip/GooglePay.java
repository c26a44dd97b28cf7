// Stand-in for Square In-App Payments' GooglePay (sqip), which Maven Central doesn't serve.
// createPaymentDataRequest builds the Google Pay request for Square's gateway. Square, the payment processor, isn't
// rebuilt: requestGooglePayNonce always ends with a failed result (no nonce), delivered on the main thread.
package sqip;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GooglePay {
    private GooglePay() {
    }

    public static PaymentDataRequest createPaymentDataRequest(String locationId, TransactionInfo transactionInfo) {
        try {
            JSONObject tokenization = new JSONObject()
                    .put("type", "PAYMENT_GATEWAY")
                    .put("parameters", new JSONObject().put("gateway", "square").put("gatewayMerchantId", locationId));
            JSONObject card = new JSONObject()
                    .put("type", "CARD")
                    .put("parameters", new JSONObject()
                            .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                            .put("allowedCardNetworks", new JSONArray().put("AMEX").put("DISCOVER").put("JCB").put("MASTERCARD").put("VISA")))
                    .put("tokenizationSpecification", tokenization);
            JSONObject transaction = new JSONObject()
                    .put("totalPriceStatus", transactionInfo.getTotalPriceStatus() == WalletConstants.TOTAL_PRICE_STATUS_ESTIMATED ? "ESTIMATED" : "FINAL")
                    .put("totalPrice", transactionInfo.getTotalPrice())
                    .put("currencyCode", transactionInfo.getCurrencyCode());
            return PaymentDataRequest.fromJson(new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0)
                    .put("allowedPaymentMethods", new JSONArray().put(card))
                    .put("transactionInfo", transaction)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The paymentData argument is ignored here: each enqueued callback gets a result with no
     * nonce. Square's library instead sends the Google Pay token to Square to exchange it for a
     * nonce.
     */
    public static Call requestGooglePayNonce(PaymentData paymentData) {
        return callback -> new Handler(Looper.getMainLooper()).post(() -> callback.onResult(new NonceResult(null)));
    }

    public interface Call {
        void enqueue(Callback callback);
    }

    public interface Callback {
        void onResult(NonceResult result);
    }

    public static final class NonceResult {
        private final NonceDetails successValue;

        NonceResult(NonceDetails successValue) {
            this.successValue = successValue;
        }

        public boolean isSuccess() {
            return successValue != null;
        }

        /** The nonce and card; null for a failed result. */
        public NonceDetails getSuccessValue() {
            return successValue;
        }
    }

    public interface NonceDetails {
        String getNonce();

        Card getCard();
    }
}
