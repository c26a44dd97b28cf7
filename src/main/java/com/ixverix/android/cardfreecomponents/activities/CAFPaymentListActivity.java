/*
 * Hosts the payment picker fragment outside an order, so the user can view and add payment
 * methods, and tells the fragment whether Google Pay is ready on this device. create sets an
 * application flag, starts fetching the merchant's payment gateways, builds the fragment, starts
 * the Google Pay readiness check and commits the fragment. onResume hides the fragment's Google
 * Pay check and refreshes it, and activity results are passed on to the fragment.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.androidpay.AndroidPayManager;
import com.ixverix.android.cardfreecomponents.databinding.PaymentListActivityBinding;
import com.ixverix.android.cardfreecomponents.fragments.CAFPaymentPickerFragment;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;

import java.util.Optional;

import org.json.JSONObject;

/**
 * An Activity to display available payment methods on the device and add new payment methods.
 */
public class CAFPaymentListActivity extends CAFActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created in create; onResume and the Google Pay callback both use it.
     */
    private CAFPaymentPickerFragment paymentFragment;

    @Override
    public void create(Bundle savedInstanceState) {
        PaymentListActivityBinding binding = PaymentListActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        CAFApplication.getInstance().setSaveSquareCreditCard(true);
        // Started with null arguments; this activity does not wait for the result.
        PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(null, null);
        paymentFragment = new CAFPaymentPickerFragment();
        paymentFragment.setIsOrder(false);
        // The readiness check only finishes later, inside the completion listener, so it can be
        // started before the fragment is committed.
        enableAndroidPay();
        // Allowing state loss lets the commit go through even if the activity's state has already
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.paymentPickerContainer, paymentFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        paymentFragment.getAndroidPayCheck().setVisibility(View.GONE);
        paymentFragment.refreshUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes each result to whatever fragment is in the picker container, if one is there.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.paymentPickerContainer);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns early when no readiness request JSON is available or when it cannot be parsed,
     * leaving the fragment's Google Pay state unchanged.
     */
    private void enableAndroidPay() {
        final PaymentsClient client = AndroidPayManager.createPaymentsClient(this);
        Optional<JSONObject> isReadyToPayRequest = AndroidPayManager.getIsReadyToPayRequest();
        if (!isReadyToPayRequest.isPresent()) {
            return;
        }

        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayRequest.get().toString());
        if (request == null) {
            return;
        }

        // The listener is tied to this activity; a failed check counts as not ready and disables
        // Google Pay in the fragment.
        client.isReadyToPay(request)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        paymentFragment.setAndroidPayEnabled(task.getResult());
                    }
                    else {
                        paymentFragment.setAndroidPayEnabled(false);
                    }
                });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Unlike the notification preferences screen, this screen shows the checkout icon.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return true;
    }
}
