package com.ixverix.android.cardfreecomponents.androidpay;

import android.app.Activity;

import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.payment.creditcard.googlepay.AllowedPaymentMethods;
import com.ixverix.android.sdk.payment.creditcard.googlepay.GooglePayConfig;
import com.ixverix.android.sdk.payment.creditcard.googlepay.GooglePayParameters;
import com.ixverix.android.sdk.payment.creditcard.googlepay.MerchantInfo;
import com.ixverix.android.sdk.payment.creditcard.googlepay.Tokenization;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Builds the Google Pay API (version 2) requests from the Google Pay configuration of the
 * merchant's payment gateway, and the payments client for the configured environment.
 */
public class AndroidPayManager {

    private static final String CURRENCY_CODE = "USD";
    private static final String COUNTRY_CODE = "US";

    private AndroidPayManager() {
    }

    /**
     * A payments client for the production environment when the gateway's configuration says so,
     * else for the test environment.
     */
    public static PaymentsClient createPaymentsClient(Activity activity) {
        GooglePayConfig config = getGooglePayConfig();
        int environment = config != null && config.getProduction() ? WalletConstants.ENVIRONMENT_PRODUCTION : WalletConstants.ENVIRONMENT_TEST;
        return Wallet.getPaymentsClient(activity, new Wallet.WalletOptions.Builder().setEnvironment(environment).build());
    }

    /**
     * The request that asks whether the device can pay with one of the allowed card methods.
     * Empty when the gateways have no Google Pay configuration.
     */
    public static Optional<JSONObject> getIsReadyToPayRequest() {
        try {
            JSONArray allowedPaymentMethods = getAllowedPaymentMethods(false);
            if (allowedPaymentMethods == null) {
                return Optional.empty();
            }
            JSONObject request = getBaseRequest();
            request.put("allowedPaymentMethods", allowedPaymentMethods);
            return Optional.of(request);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    /**
     * The request for the payment sheet: the card methods with their tokenization, the final
     * price in dollars (rounded to cents) and the merchant. Empty when the gateways have no Google
     * Pay configuration.
     */
    public static Optional<JSONObject> getPaymentDataRequest(double price) {
        try {
            JSONArray allowedPaymentMethods = getAllowedPaymentMethods(true);
            if (allowedPaymentMethods == null) {
                return Optional.empty();
            }
            JSONObject request = getBaseRequest();
            request.put("allowedPaymentMethods", allowedPaymentMethods);

            JSONObject transactionInfo = new JSONObject();
            transactionInfo.put("totalPrice", BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_EVEN).toString());
            transactionInfo.put("totalPriceStatus", "FINAL");
            transactionInfo.put("countryCode", COUNTRY_CODE);
            transactionInfo.put("currencyCode", CURRENCY_CODE);
            request.put("transactionInfo", transactionInfo);

            MerchantInfo merchantInfo = getGooglePayConfig().getMerchantInfo();
            if (merchantInfo != null) {
                JSONObject merchant = new JSONObject();
                if (merchantInfo.getMerchantId() != null) {
                    merchant.put("merchantId", merchantInfo.getMerchantId());
                }
                if (merchantInfo.getMerchantName() != null) {
                    merchant.put("merchantName", merchantInfo.getMerchantName());
                }
                request.put("merchantInfo", merchant);
            }
            return Optional.of(request);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    /**
     * The first gateway's Google Pay configuration that has allowed payment methods; null before
     * the gateways are loaded or when none has one.
     */
    private static GooglePayConfig getGooglePayConfig() {
        List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        if (gateways != null) {
            for (MerchantPaymentGateway gateway : gateways) {
                GooglePayConfig config = gateway.getGooglePayConfig();
                if (config != null && config.getAllowedPaymentMethods() != null && !config.getAllowedPaymentMethods().isEmpty()) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * The allowed payment methods as the Google Pay API expects them; the tokenization
     * specification only where the payment sheet needs it. Null without a configuration.
     */
    private static JSONArray getAllowedPaymentMethods(boolean withTokenization) throws JSONException {
        GooglePayConfig config = getGooglePayConfig();
        if (config == null) {
            return null;
        }
        JSONArray methods = new JSONArray();
        for (AllowedPaymentMethods allowed : config.getAllowedPaymentMethods()) {
            JSONObject method = new JSONObject();
            method.put("type", allowed.getType() != null ? allowed.getType() : "CARD");

            JSONObject parameters = new JSONObject();
            GooglePayParameters googlePayParameters = allowed.getGooglePayParameters();
            if (googlePayParameters != null) {
                if (googlePayParameters.getAllowedAuthMethods() != null) {
                    parameters.put("allowedAuthMethods", new JSONArray(googlePayParameters.getAllowedAuthMethods()));
                }
                if (googlePayParameters.getAllowedCardNetworks() != null) {
                    parameters.put("allowedCardNetworks", new JSONArray(googlePayParameters.getAllowedCardNetworks()));
                }
            }
            method.put("parameters", parameters);

            Tokenization tokenization = allowed.getTokenization();
            if (withTokenization && tokenization != null) {
                JSONObject specification = new JSONObject();
                specification.put("type", tokenization.getType());
                JSONObject tokenizationParameters = new JSONObject();
                if (tokenization.getParameters() != null) {
                    for (Map.Entry<String, String> entry : tokenization.getParameters().entrySet()) {
                        tokenizationParameters.put(entry.getKey(), entry.getValue());
                    }
                }
                specification.put("parameters", tokenizationParameters);
                method.put("tokenizationSpecification", specification);
            }
            methods.put(method);
        }
        return methods;
    }
}
