package com.ixverix.android.cardfreecomponents.activities;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupInputDialog;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.fragments.OrderDetailsFragment;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.AndroidPayPayment;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardInfo;
import com.google.android.gms.wallet.PaymentData;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sqip.Card;
import sqip.GooglePay;

/**
 * Checkout screen. It routes the results of store, Google Pay, enrollment, payment selection and
 * offers screens by request code. Before any card or Google Pay payment is finished, it fills in
 * the name, email and phone number.
 */
public class CheckoutActivity extends CAFActivity implements CAFTextValidator {

    String name;
    String email;
    String phoneNumber;
    private boolean sendSmsReceipt = false;

    private OrderData.PICKUP_TYPE pickupType;
    private String deliveryOffset;

    private CheckoutActivityBinding binding;

    private List<GiftCard> giftCards;

    private boolean isOpeningCC = false;
    private boolean isSquare = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OrderDetailsFragment details;

        switch (requestCode) {
            case 1:
                // Store details changed, so availability, order limits, content, instructions and
                // tipping are rebuilt before the pickup or delivery time is worked out.
                if (resultCode == Activity.RESULT_OK) {
                    updateStoreInfo();

                    updateStorePickupMethodAvailability();
                    handleOrderMinMax();
                    initContentData();
                    initOrderInstructions();

                    // Shipping orders never show tipping, even when tipping is enabled.
                    if (isTippingEnabled() && pickupType != OrderData.PICKUP_TYPE.SHIPPING) {
                        initTip();

                        binding.tipFullContainer.setVisibility(View.VISIBLE);
                    } else {
                        binding.tipFullContainer.setVisibility(View.GONE);
                        // Hiding tipping also clears the chosen tip, so no earlier selection stays
                        // in the summary.
                        binding.tipRadioGroup.clearCheck();

                        details = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                        if (details != null) {
                            details.setTip(-1.0);
                        }
                    }

                    details = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                    if (details != null) {
                        details.refresh(OrderManager.INSTANCE.getActiveOrder());
                    }

                    if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
                        binding.deliveryNotes.setVisibility(View.VISIBLE);
                        binding.addressHeader.setText(getResources().getString(R.string.paymentSelectDeliveryAddressHeader));
                        binding.pickupTimeHeader.setText(getResources().getString(R.string.paymentSelectDeliveryTimeHeader));

                        // getting delivery asap time to compare before setting pickup time
                        getDeliveryASAPTime(new Response() {
                            @Override
                            public void complete(Object result) {
                                boolean priorTimeSelectionEnabled;

                                JsonObject json = (JsonObject) result;

                                deliveryOffset = parseDeliveryTimeOffset(json);
                                priorTimeSelectionEnabled = requirePickupTimeSelection();
                                // The third argument is the inverse of
                                // requirePickupTimeSelection(). When no selection is required the
                                // time field is also filled in right away.
                                getPickupTime(deliveryOffset, true, !priorTimeSelectionEnabled);
                                if (!priorTimeSelectionEnabled) {
                                    updatePickupTimeField(true);
                                }
                            }

                            @Override
                            public void error(Throwable throwable) {
                            }
                        });

                        // This notice appears for every delivery result, before the ASAP time has
                        // come back.
                        SingleButtonAlertDialog dialog =
                                new SingleButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.ic_delivery),
                                        ContextCompat.getDrawable(this, R.drawable.ic_clock_badge),
                                        getResources().getString(R.string.deliveryTimeChanged),
                                        getResources().getString(R.string.deliveryTimeChangedDesc),
                                        getResources().getString(R.string.okayCaps),
                                        false);
                        if (!dialog.isAdded()) {
                            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                        }
                    } else {
                        // Clears the delivery offset so pickup times are no longer worked out from
                        // it.
                        deliveryOffset = null;
                        binding.deliveryNotes.setVisibility(View.GONE);
                        binding.addressHeader.setText(getResources().getString(R.string.paymentSelectPickupAddressHeader));
                        binding.pickupTimeHeader.setText(getResources().getString(R.string.paymentSelectPickupTimeHeader));
                        getPickupTime(null, true, !requirePickupTimeSelection());
                    }
                }
                // This check runs whatever the result code was. Checkout closes once there is no
                // active order left.
                if (OrderManager.INSTANCE.getActiveOrder() == null) {
                    finish();
                }

                break;

            case 2: // Handle Google Pay result
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        if (paymentData != null) {
                            // A Google Pay payment replaces any gift cards chosen through the
                            // payment selection screen.
                            giftCards = null;
                            if (isSquare) {
                                CardInfo cardInfo = paymentData.getCardInfo();

                                // The nonce comes back through an asynchronous callback. The name,
                                // email and phone fields, and the payment itself, are set only
                                // after it returns. On failure nothing happens and the payment is
                                // not finished.
                                GooglePay.requestGooglePayNonce(paymentData).enqueue(googlePayNonceResult -> {
                                    if (googlePayNonceResult.isSuccess()) {
                                        String nonce = googlePayNonceResult.getSuccessValue().getNonce();
                                        Card card = googlePayNonceResult.getSuccessValue().getCard();

                                        CreditCardPayment creditCardData = new CreditCardPayment();

                                        creditCardData.setToken(nonce);
                                        creditCardData.setDisplayText(card.getLastFourDigits());

                                        // The brand can be null, in which case no card type is set
                                        // on the payment.
                                        if (card.getBrand() != null) {
                                            creditCardData.setCardType(card.getBrand().name());
                                        }

                                        com.ixverix.android.sdk.payment.Address billingAddress = new com.ixverix.android.sdk.payment.Address();
                                        creditCardData.setAddress(billingAddress);
                                        billingAddress.setPostalCode(card.getPostalCode());

                                        final int month = card.getExpirationMonth();
                                        final int fullYear = card.getExpirationYear();
                                        Calendar tempCalendar = Calendar.getInstance();
                                        // Calendar months are zero-based, so the card's month 3
                                        // (March) is stored as 2.
                                        tempCalendar.set(Calendar.MONTH, month - 1);
                                        // Expiry years below 100 are read as two-digit years and
                                        // moved into this century. For example, 27 becomes 2027,
                                        // while 2027 stays 2027. Only the month and year are set,
                                        // so the other fields keep the current time.
                                        tempCalendar.set(Calendar.YEAR, fullYear < 100 ? (2000 + fullYear) : fullYear);
                                        creditCardData.setExpiration(tempCalendar.getTime());

                                        // Wallet payments have no name on card or CVV, so both are
                                        // sent as empty strings.
                                        creditCardData.setNameOnCard("");
                                        creditCardData.setCvv("");

                                        try {
                                            // The card is serialized before the contact details
                                            // are resolved. The lambdas below capture this JSON,
                                            // so later changes to the payment object would not
                                            // reach it.
                                            String paymentJSON = LoganSquare.serialize(creditCardData);

                                            User temp = UserManager.INSTANCE.getUserData();
                                            if (temp != null) {
                                                // Profile details win over the wallet's billing
                                                // address. The profile name is used when either part
                                                // is non-empty: "Ana" and "Lee" give "Ana Lee", and
                                                // "Ana" with no last name gives "Ana".
                                                if ((temp.getFirstName() != null && temp.getFirstName().length() > 0)
                                                        || (temp.getLastName() != null && temp.getLastName().length() > 0)) {
                                                    this.name = (temp.getFirstName() != null ? temp.getFirstName() : "") +
                                                            (temp.getLastName() != null ? " " + temp.getLastName() : "");

                                                } else {
                                                    this.name = cardInfo.getBillingAddress().getName();
                                                }

                                                if (temp.getEmail() != null && temp.getEmail().length() > 0) {
                                                    this.email = temp.getEmail();
                                                } else {
                                                    this.email = cardInfo.getBillingAddress().getEmailAddress();
                                                }
                                                if (temp.getPrimarySmsNumber() != null && temp.getPrimarySmsNumber() != null) {
                                                    this.phoneNumber = temp.getPrimarySmsNumber();
                                                } else {
                                                    this.phoneNumber = cardInfo.getBillingAddress().getPhoneNumber();
                                                }
                                            } else {
                                                this.name = cardInfo.getBillingAddress().getName();
                                                this.email = cardInfo.getBillingAddress().getEmailAddress();
                                                this.phoneNumber = cardInfo.getBillingAddress().getPhoneNumber();
                                            }

                                            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                                            // A phone number is required for delivery, for
                                            // shipping, or when the merchant options ask for one
                                            // at checkout. Otherwise the payment finishes with
                                            // whatever number was found, which may be empty.
                                            if (pickupType == OrderData.PICKUP_TYPE.DELIVERY
                                                    || pickupType == OrderData.PICKUP_TYPE.SHIPPING
                                                    || (merchantOptions != null && merchantOptions.getPhoneRequiredOnCheckout())) {
                                                if (this.phoneNumber == null || this.phoneNumber.length() <= 0) {
                                                    if (OauthManager.INSTANCE.isLoggedIn()) {
                                                        if (UserManager.INSTANCE.getUserData() != null) {
                                                            this.phoneNumber = UserManager.INSTANCE.getUserData().getPrimarySmsNumber();
                                                        }
                                                    }
                                                    // If neither the wallet nor the profile gives a
                                                    // number, the user is prompted. The payment
                                                    // completes only from the dialog's submit callback,
                                                    // and cancelling leaves the checkout unpaid.
                                                    if (this.phoneNumber != null && this.phoneNumber.length() > 0) {
                                                        finishCCPay(paymentJSON);
                                                    } else {
                                                        CAFPopupInputDialog dialog = CAFPopupInputDialog.makeInstance(getString(R.string.checkoutPhoneNumberPopupTitle),
                                                                getString(R.string.checkoutPhoneNumberPopupSubmessage),
                                                                getString(R.string.checkoutPhoneNumberPopupButton),
                                                                getString(R.string.checkoutPhoneNumberPopupHint),
                                                                InputType.TYPE_NULL,
                                                                new CAFPopupInputClickListener() {
                                                                    @Override
                                                                    public void onSubmit(String value) {
                                                                        // For a signed-in user the entered number is also
                                                                        // saved to the profile. Guests just use it for this
                                                                        // order.
                                                                        if (OauthManager.INSTANCE.isLoggedIn()) {
                                                                            updateUserData(value);
                                                                        }
                                                                        phoneNumber = value;
                                                                        finishCCPay(paymentJSON);
                                                                    }

                                                                    @Override
                                                                    public void onCancel(boolean value) {
                                                                    }
                                                                });
                                                        dialog.setTextValidator((v, value) -> TextUtility.isPhoneNumberValid(value));
                                                        dialog.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));
                                                        dialog.setInputType(InputType.TYPE_CLASS_PHONE);
                                                        // The dialog is committed with state loss allowed
                                                        // because onActivityResult can run before the
                                                        // activity resumes. A plain commit could throw at
                                                        // that point.
                                                        getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                                                    }
                                                } else {
                                                    finishCCPay(paymentJSON);
                                                }
                                            } else {
                                                finishCCPay(paymentJSON);
                                            }
                                        } catch (IOException e) {
                                            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Credit Card Payment", e);
                                        }
                                    }
                                });
                            } else {
                                // Without Square the whole Google Pay response is sent as JSON,
                                // along with the card details and network read from
                                // paymentMethodData.info.
                                String json = paymentData.toJson();
                                if (json == null) {
                                    // Returning here leaves onActivityResult before the delayed
                                    // re-enable of the order buttons below is posted.
                                    return;
                                }

                                try {
                                    // Parse Payment info as a JSON string
                                    JSONObject paymentInformation = new JSONObject(json);
                                    JSONObject paymentMetaData = paymentInformation.getJSONObject("paymentMethodData");
                                    JSONObject info = paymentMetaData.getJSONObject("info");

                                    AndroidPayPayment paymentRequest =
                                            new AndroidPayPayment(paymentInformation.toString(), info.getString("cardDetails"), info.getString("cardNetwork"));

                                    User temp = UserManager.INSTANCE.getUserData();
                                    if (temp != null) {
                                        if ((temp.getFirstName() != null && temp.getFirstName().length() > 0)
                                                || (temp.getLastName() != null && temp.getLastName().length() > 0)) {
                                            this.name = (temp.getFirstName() != null ? temp.getFirstName() : "") +
                                                    (temp.getLastName() != null ? " " + temp.getLastName() : "");

                                        } else {
                                            this.name = info.getJSONObject("billingAddress").getString("name");
                                        }
                                        if (temp.getEmail() != null && temp.getEmail().length() > 0) {
                                            this.email = temp.getEmail();
                                        } else {
                                            this.email = paymentInformation.getString("email");
                                        }
                                        if (temp.getPrimarySmsNumber() != null && temp.getPrimarySmsNumber() != null) {
                                            this.phoneNumber = temp.getPrimarySmsNumber();
                                        } else {
                                            this.phoneNumber = info.getJSONObject("billingAddress").getString("phoneNumber");
                                        }
                                    } else {
                                        this.name = info.getJSONObject("billingAddress").getString("name");
                                        this.email = paymentInformation.getString("email");
                                        this.phoneNumber = info.getJSONObject("billingAddress").getString("phoneNumber");
                                    }

                                    MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                                    if (pickupType == OrderData.PICKUP_TYPE.DELIVERY
                                            || pickupType == OrderData.PICKUP_TYPE.SHIPPING
                                            || merchantOptions.getPhoneRequiredOnCheckout()) {
                                        if (this.phoneNumber == null || this.phoneNumber.length() <= 0) {
                                            if (OauthManager.INSTANCE.isLoggedIn()) {
                                                if (UserManager.INSTANCE.getUserData() != null) {
                                                    this.phoneNumber = UserManager.INSTANCE.getUserData().getPrimarySmsNumber();
                                                }
                                            }
                                            if (this.phoneNumber != null && this.phoneNumber.length() > 0) {
                                                finishAndroidPay(paymentRequest);
                                            } else {
                                                CAFPopupInputDialog dialog = CAFPopupInputDialog.makeInstance(getString(R.string.checkoutPhoneNumberPopupTitle),
                                                        getString(R.string.checkoutPhoneNumberPopupSubmessage),
                                                        getString(R.string.checkoutPhoneNumberPopupButton),
                                                        getString(R.string.checkoutPhoneNumberPopupHint),
                                                        InputType.TYPE_NULL,
                                                        new CAFPopupInputClickListener() {
                                                            @Override
                                                            public void onSubmit(String value) {
                                                                if (OauthManager.INSTANCE.isLoggedIn()) {
                                                                    updateUserData(value);
                                                                }
                                                                phoneNumber = value;
                                                                finishAndroidPay(paymentRequest);
                                                            }

                                                            @Override
                                                            public void onCancel(boolean value) {
                                                            }
                                                        });
                                                dialog.setTextValidator((v, value) -> TextUtility.isPhoneNumberValid(value));
                                                dialog.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));
                                                dialog.setInputType(InputType.TYPE_CLASS_PHONE);
                                                getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                                            }
                                        } else {
                                            finishAndroidPay(paymentRequest);
                                        }
                                    } else {
                                        finishAndroidPay(paymentRequest);
                                    }
                                } catch (JSONException e) {
                                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to generate Google Pay JSON object", e);
                                }
                            }
                        }
                        break;

                    case Activity.RESULT_CANCELED:
                        break;

                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        if (status != null) {
                            // The numeric status code is passed as a string so it can be reported
                            // with the status message.
                            post(new ErrorEvent(status.getStatusMessage(), status.getStatusCode() + ""));
                        }
                }

                // The order and Google Pay buttons are turned back on 300 ms after the result is
                // handled. This happens whatever the result code was, including cancel and error.
                new Handler().postDelayed(() -> {
                    if (!isFinishing() || !isDestroyed()) {
                        binding.orderButton.setEnabled(true);
                        binding.googlePayButton.setEnabled(true);
                    }
                }, 300);

                break;

            case 4:
                // Result code 4098 shows the enrollment message. Payment selection still opens
                // only for OK or cancel.
                if (resultCode == 4098) {
                    showDropdownMessage(false, 0, getString(R.string.checkoutEnrollmentMessage), null);
                }
                if (resultCode == RESULT_CANCELED
                        || resultCode == RESULT_OK) {
                    // Payment selection reports back under request code 6. The order buttons stay
                    // disabled until that result re-enables them.
                    Intent intent = new Intent(this, PaymentSelectActivity.class);
                    startActivityForResult(intent, 6);
                    // The transition animation is turned off for this hand-off.
                    overridePendingTransition(0, 0);

                    binding.orderButton.setEnabled(false);
                    binding.googlePayButton.setEnabled(false);
                }
                break;

            case 6:
                // The order summary is refreshed whatever payment selection returned.
                details = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                if (details != null) {
                    details.refresh();
                }
                if (resultCode == Activity.RESULT_OK) {
                    // On OK the result intent must carry the payment JSON and the contact extras.
                    // A missing extra leaves the matching field null.
                    String payment = data.getStringExtra("payment");
                    this.name = data.getStringExtra("name");
                    this.email = data.getStringExtra("email");
                    this.phoneNumber = data.getStringExtra("phone");
                    this.sendSmsReceipt = data.getBooleanExtra("sendSmsReceipt", false);

                    if (data.hasExtra("giftCard")) {
                        try {
                            // The gift cards arrive as a JSON list. If parsing fails the error is
                            // reported and the previous list is kept, while the card payment still
                            // goes ahead.
                            giftCards = LoganSquare.parseList(data.getStringExtra("giftCard"), GiftCard.class);
                        } catch (IOException e) {
                            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse GiftCard", e);
                        }
                    } else {
                        giftCards = null;
                    }

                    MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                    if (pickupType == OrderData.PICKUP_TYPE.DELIVERY
                            || pickupType == OrderData.PICKUP_TYPE.SHIPPING
                            || merchantOptions.getPhoneRequiredOnCheckout()) {
                        // Unlike the Google Pay paths, this path also checks the number's format.
                        // A stored number that fails validation is replaced from the profile or by
                        // asking the user.
                        if (this.phoneNumber == null || this.phoneNumber.length() <= 0 || !TextUtility.isPhoneNumberValid(this.phoneNumber)) {
                            if (OauthManager.INSTANCE.isLoggedIn()) {
                                if (UserManager.INSTANCE.getUserData() != null) {
                                    this.phoneNumber = UserManager.INSTANCE.getUserData().getPrimarySmsNumber();
                                }
                            }
                            if (this.phoneNumber != null && this.phoneNumber.length() > 0 && TextUtility.isPhoneNumberValid(this.phoneNumber)) {
                                finishCCPay(payment);
                            } else {
                                CAFPopupInputDialog dialog = CAFPopupInputDialog.makeInstance(getString(R.string.checkoutPhoneNumberPopupTitle),
                                        getString(R.string.checkoutPhoneNumberPopupSubmessage),
                                        getString(R.string.checkoutPhoneNumberPopupButton),
                                        getString(R.string.checkoutPhoneNumberPopupHint),
                                        InputType.TYPE_NULL,
                                        new CAFPopupInputClickListener() {
                                            @Override
                                            public void onSubmit(String value) {
                                                if (OauthManager.INSTANCE.isLoggedIn()) {
                                                    updateUserData(value);
                                                }
                                                phoneNumber = value;
                                                finishCCPay(payment);
                                            }

                                            @Override
                                            public void onCancel(boolean value) {
                                            }
                                        });
                                dialog.setTextValidator((v, value) -> TextUtility.isPhoneNumberValid(value));
                                dialog.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));
                                dialog.setInputType(InputType.TYPE_CLASS_PHONE);
                                getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                            }
                        } else {
                            finishCCPay(payment);
                        }
                    } else {
                        finishCCPay(payment);
                    }
                } else if (resultCode == RESULT_FIRST_USER) {
                    finish();
                }

                // Clears the flag so payment selection can be opened again.
                isOpeningCC = false;
                new Handler().postDelayed(() -> {
                    if (!isFinishing() || !isDestroyed()) {
                        binding.orderButton.setEnabled(true);
                        binding.googlePayButton.setEnabled(true);
                    }
                }, 300);

                break;

            case 7:
                // Only a successful result changes the order. The offers section is then hidden
                // and listeners are told the active order changed.
                if (resultCode == Activity.RESULT_OK) {
                    binding.offersContainer.setVisibility(View.GONE);
                    post(new ActiveOrderRetrievedEvent());
                    details = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                    if (details != null) {
                        details.refresh(OrderManager.INSTANCE.getActiveOrder());
                    }
                }
                break;
        }
    }

    /**
     * Saves the number as the user's primary SMS number. It is called only for a signed-in user,
     * whose data is expected to be present. Both results of the edit are ignored, so the checkout
     * carries on with the number either way.
     */
    private void updateUserData(String phoneNumber) {
        User tempUser = UserManager.INSTANCE.getUserData();
        tempUser.setPrimarySmsNumber(phoneNumber);
        UserManager.INSTANCE.editUserData(tempUser, new Response() {
            @Override
            public void complete(Object value) {
            }

            @Override
            public void error(Throwable value) {
            }
        });
    }
}
