/*
 * Base fragment that wires each screen into the app's dependency injector and Otto event bus and
 * supplies shared actions: the account-verification message, the QR scan screen, checkout, and the
 * header buttons. onCreate injects the bus, onStart registers the fragment on it and onStop
 * unregisters it, so @Subscribe methods in subclasses only receive events while the fragment is
 * started. Server failures from verification and checkout become ErrorEvent and
 * UserTokenRevokedEvent posts. A single lazily created progress dialog is shown and hidden around
 * network calls.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFQRActivity;
import com.ixverix.android.cardfreecomponents.activities.CheckoutActivity;
import com.ixverix.android.cardfreecomponents.activities.GroupOrderCheckoutActivity;
import com.ixverix.android.cardfreecomponents.dialogs.ProgressDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.AccountVerificationListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnHeaderClickListener;
import com.ixverix.android.cardfreecomponents.util.CAFEventBus;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.loyalty.LoyaltyOptions;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

/**
 * Subclasses get bus wiring, error-to-event mapping and header navigation; they opt into the
 * verification message by overriding getVerificationTextView.
 */
public abstract class CAFFragment extends Fragment implements CAFOnHeaderClickListener {
    /**
     * Null until onCreate runs the injector, so it must not be used before onCreate.
     */
    @Inject
    public Bus bus;

    /**
     * Created on first use and reused, so repeated show and hide calls work on the same dialog
     * instance.
     */
    private ProgressDialog progressDialog;

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onStart, because onStart registers the injected
        // bus.
        CAFApplication.getInstance().getCFComponentsInjector().inject(this);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();

        // A registration failure is passed to the application's exception handler and the fragment
        // keeps running without bus events.
        try {
            bus.register(this);
        } catch (IllegalArgumentException e) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to register bus", e);
        }
    }

    /**
     * Does nothing when no user is logged in; otherwise it refreshes user data and then hides or
     * updates the verification text view.
     */
    public void refreshVerification() {
        if (!OauthManager.INSTANCE.isLoggedIn()) {
            return;
        }
        UserManager.INSTANCE.retrieveUserData(new Response() {
            @Override
            public void complete(Object userAccount) {
                // Subclasses without a verification view return null, so nothing is touched.
                if (getVerificationTextView() != null) {
                    if (!CAFUtility.showVerificationMessage()) {
                        getVerificationTextView().setVisibility(View.GONE);
                    } else {
                        updateVerificationMessage(getVerificationTextView());
                    }
                }
            }

            // Failures are ignored, so the view keeps whatever state it had.
            @Override
            public void error(Throwable e) {
            }
        });
    }

    /**
     * Hands the text view to CAFUtility.setupAccountVerification with a listener that routes
     * spinner, error, message and fragment-manager requests back to this fragment.
     */
    protected void updateVerificationMessage(final TextView tvAccountVerifyMessage) {
        if (tvAccountVerifyMessage == null) {
            return;
        }

        CAFUtility.setupAccountVerification(tvAccountVerifyMessage, getResources(), new AccountVerificationListener() {
            @Override
            public void showSpinner() {
                showProgressDialog();
            }

            @Override
            public void hideSpinner() {
                hideProgressDialog();
            }

            @Override
            public void onErrorEvent(Throwable throwable) {
                // A revoked token posts its own event and still continues to the ErrorEvent below,
                // so both events are posted.
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message;
                String code = null;

                // For example, a WebErrorSet whose primary error has message "Card declined" and
                // code "42" posts ErrorEvent("Card declined", "42"); an empty message or any other
                // throwable posts the generic string with a null code.
                if (throwable instanceof WebErrorSet) {
                    WebErrorSet errorSet = (WebErrorSet) throwable;
                    WebError error = errorSet.getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                        code = error.getCode();
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }

                post(new ErrorEvent(message, code));
            }

            @Override
            public void onShowMessageEvent(String message) {
                post(new MessageEvent(0, message, null, 5000));
            }

            @Override
            public FragmentManager getFragManager() {
                return getChildFragmentManager();
            }

            @Override
            public String getResString(int resourceId) {
                return getString(resourceId);
            }

            @Override
            public void onAccountStatusUpdated() {
                // Runs setup again on the same view so the message matches the new account status.
                updateVerificationMessage(tvAccountVerifyMessage);
            }
        });
    }

    /**
     * Builds the extras for the QR scan screen from merchant loyalty flags and merchant content,
     * then starts it. Both flags stay false when merchant or loyalty options are missing, which
     * leaves only the image extra possible.
     */
    protected void openQRScanActivity() {
        Intent intent = new Intent(getActivity(), CAFQRActivity.class);
        final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        boolean isLoyaltyEnabled = false;
        boolean isReceiptScanLoyaltyEnabled = false;
        LoyaltyOptions loyaltyOptions;
        if (merchantOptions != null && (loyaltyOptions = merchantOptions.getLoyaltyOptions()) != null) {
            isLoyaltyEnabled = loyaltyOptions.getLoyaltyCheckInEnabled();
            isReceiptScanLoyaltyEnabled = loyaltyOptions.getLoyaltyReceiptScanningEnabled();
        }

        final ContentData loyaltyData = getContentData("Loyalty");
        final ContentData loyaltyBarcodeData = getContentData("ScanToEarnModal");
        final ContentData loyaltyCheckinData = getContentData("ScanToCheckInModal");
        final ContentData loyaltyCheckinAndEarnData = getContentData("ScanToCheckInAndEarnModal");

        // Handle loyalty image
        if (loyaltyData != null) {
            final MetaData loyaltyMetaData = loyaltyData.getMetaData();
            // The image extra is added only for a non-empty string that URLUtil accepts as a URL.
            if (loyaltyMetaData != null && loyaltyMetaData.getImageUrl() != null && loyaltyMetaData.getImageUrl().length() > 0 && URLUtil.isValidUrl(loyaltyMetaData.getImageUrl())) {
                intent.putExtra("image", loyaltyMetaData.getImageUrl());
            }
        }

        // Handle loyalty barcode
        if (isReceiptScanLoyaltyEnabled && loyaltyBarcodeData != null) {
            // Sets the title first; if check-in loyalty is enabled, the block below overwrites it
            // whenever it finds check-in content.
            intent.putExtra("title", loyaltyBarcodeData.getTitle());
            intent.putExtra("message2", loyaltyBarcodeData.getDescription());
            if (loyaltyBarcodeData.getMetaData() != null) {
                intent.putExtra("barcodeBtn", loyaltyBarcodeData.getMetaData().getScanBarcodeCta());
                intent.putExtra("manualBarcodeBtn", loyaltyBarcodeData.getMetaData().getManualBarcodeCta());
                intent.putExtra("learnMore", loyaltyBarcodeData.getMetaData().getLearnMore());
                intent.putExtra("learnMoreTitle", loyaltyBarcodeData.getMetaData().getLearnMoreModalTitle());
                intent.putExtra("learnMoreMessage", loyaltyBarcodeData.getMetaData().getLearnMoreModalDescription());
            }
        }

        // Handle loyalty check-in messaging
        if (isLoyaltyEnabled) {
            // Title precedence: with both flags on and check-in-and-earn content present, that
            // title wins; otherwise the plain check-in title is used; otherwise the barcode title
            // set above is kept.
            if (loyaltyCheckinAndEarnData != null && isReceiptScanLoyaltyEnabled) {
                intent.putExtra("title", loyaltyCheckinAndEarnData.getTitle());
            } else if (loyaltyCheckinData != null) {
                intent.putExtra("title", loyaltyCheckinData.getTitle());
            }
            if (loyaltyCheckinData != null && loyaltyCheckinData.getMetaData() != null) {
                // Only use the check-in learn more text when the barcode content did not set one
                if (!intent.hasExtra("learnMore") && loyaltyCheckinData.getMetaData().getLearnMore() != null && loyaltyCheckinData.getMetaData().getLearnMore().length() > 0) {
                    intent.putExtra("learnMore", loyaltyCheckinData.getMetaData().getLearnMore());
                }
                intent.putExtra("message", loyaltyCheckinData.getDescription());
                intent.putExtra("learnMoreTitle2", loyaltyCheckinData.getMetaData().getLearnMoreModalTitle());
                intent.putExtra("learnMoreMessage2", loyaltyCheckinData.getMetaData().getLearnMoreModalDescription());
            }

            // The check-in token is added only when loyalty data has been loaded; otherwise the
            // screen gets no "checkinQr" extra.
            Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
            if (loyalty != null) {
                final String checkinToken = loyalty.getCheckinToken();
                intent.putExtra("checkinQr", checkinToken);
            }
        }


        startActivity(intent);
    }

    /**
     * Returns the first merchant content entry whose type matches the key, ignoring case, or null
     * when the content list is missing or nothing matches.
     */
    public ContentData getContentData(String key) {
        final List<ContentData> contentList = AppSettingsManager.INSTANCE.getMerchantContent();
        if (contentList != null) {
            for (ContentData contentData : contentList) {
                if (contentData.getType() != null && contentData.getType().equalsIgnoreCase(key)) {
                    return contentData;
                }
            }
        }
        return null;
    }

    /**
     * Without an active order it returns at once and shows no dialog. Otherwise it loads the
     * current store's payment gateways before opening a checkout screen.
     */
    public void onCheckoutClick() {
        final Order order = OrderManager.INSTANCE.getActiveOrder();
        if (order == null) {
            return;
        }
        showProgressDialog();
        // Refreshes merchant options without a callback, so checkout does not wait for it.
        AppSettingsManager.INSTANCE.retrieveMerchantOptions(null);
        PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
            @Override
            public void complete(Object response) {
                hideProgressDialog();
                // Orders that belong to a group order open the group checkout screen; all others
                // open the normal checkout screen.
                if (order.getGroupOrder() != null) {
                    Intent intent = new Intent(getActivity(), GroupOrderCheckoutActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CheckoutActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void error(Throwable throwable) {
                // The dialog is hidden on failure as well as on success, so it never stays on
                // screen after the call ends.
                hideProgressDialog();

                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message;
                String code = null;

                // Uses the same message selection as the verification error handler: the primary
                // error's message and code when the message is non-empty, otherwise the generic
                // string with a null code.
                if (throwable instanceof WebErrorSet) {
                    WebErrorSet errorSet = (WebErrorSet) throwable;
                    WebError error = errorSet.getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                        code = error.getCode();
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }

                post(new ErrorEvent(message, code));
            }
        });
    }

    /**
     * Every event from this fragment and its subclasses goes through CAFEventBus using the
     * injected bus.
     */
    public <T> void post(T event) {
        CAFEventBus.post(event, bus);
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();

        // Mirrors onStart; an unregister failure is reported instead of thrown.
        try {
            bus.unregister(this);
        } catch (IllegalArgumentException e) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to unregister bus", e);
        }
    }

    /**
     * Show the progress dialog
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog();
        }

        // Skips the add when the dialog is already added or the activity is gone. Because
        // commitNowAllowingStateLoss runs the transaction at once, a second call sees isAdded()
        // true and does not add the dialog twice.
        if (!progressDialog.isAdded() && getActivity() != null && !getActivity().isDestroyed()) {
            getChildFragmentManager().beginTransaction().add(progressDialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Hide the progress dialog
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            // Safe to call before any show, since the dialog field is still null then.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onHeaderButtonClick(int button) {
        // Values 1–6 only finish the host activity. Values 7, 8, 11 and 12 first post a
        // GoToHomeTabEvent for tab 0 and then finish. Value 10 opens the menu activity and then
        // finishes. Any other value, 9 included, does nothing.
        switch (button) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case 7:
            case 8:
            case 11:
            case 12:
                if (getActivity() != null) {
                    post(new GoToHomeTabEvent(getActivity(), 0));
                    getActivity().finish();
                }
                break;
            case 10:
                startActivity(new Intent(getActivity(), CAFMenuActivity.class));
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderIconClick(int iconRes) {
        // The "move-account-screen" resource selects tab 3 only when it equals "true" ignoring
        // case. A missing setting or missing app settings leaves an empty string, which selects
        // tab 0.
        final AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        String isAccountEnabled = "";
        if (appSettings != null && appSettings.getResourceFromKey("move-account-screen") != null) {
            isAccountEnabled = appSettings.getResourceFromKey("move-account-screen");
        }
        if (!isAccountEnabled.equalsIgnoreCase("true")) {
            post(new GoToHomeTabEvent(getActivity(), 0));
        } else {
            post(new GoToHomeTabEvent(getActivity(), 3));
        }
    }

    @Override
    public void onHeaderTitleClick() {

    }

    /**
     * Returns the text view that shows the "account is not verified" message, or null when
     * the screen has none. Subclasses override this to provide it.
     *
     * @return The verification text view.
     */
    public TextView getVerificationTextView() {
        return null;
    }
}
