/*
 * Runs the checkout payment step for the active order. It collects pickup contact details and an
 * SMS receipt choice, then lets the user pay with a saved method from the picker fragment, a new
 * card from the card-details fragment or Square card entry, and any gift cards held in
 * AppliedGiftCardAdapter. It returns the result through an Intent keyed by the public constants
 * and then finishes. create reads the gateway list once and sets isSquare and the saved-card and
 * gift-card flags, which every later handler reuses to switch the same credit-card containers.
 * Field validators, bus events, gift-card changes and onResume all end in enableSubmit, which
 * recomputes whether submit is allowed from shared fields such as currentPaymentMethod, orderTotal
 * and isEnteredPaymentValid.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.data.UserPaymentData;
import com.ixverix.android.cardfreecomponents.databinding.PaymentSelectActivityBinding;
import com.ixverix.android.cardfreecomponents.events.AddPaymentEvent;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.PaymentMethodSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFCreditCardDetailsFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFPaymentPickerFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.interfaces.PaymentValidatorInterface;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.GiftCardInputFilter;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.payment.creditcard.surcharge.Surcharge;
import com.ixverix.android.sdk.payment.giftcard.CardDesignModel;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.internal.CheckableImageButton;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import sqip.CardEntry;

@SuppressWarnings("unused")
public class PaymentSelectActivity extends CAFActivity implements GoogleApiClient.OnConnectionFailedListener, CAFTextValidator, PaymentValidatorInterface {
    /**
     * Keys for the extras in the result Intent. PAYMENT_KEY carries one of three things: the
     * ANDROID_PAY marker, a card token from the details fragment, or a payment payload JSON
     * string. GIFT_CARD_KEY carries the selected gift cards as JSON.
     */
    public static final String PAYMENT_KEY = "payment";
    public static final String GIFT_CARD_KEY = "giftCard";
    public static final String ANDROID_PAY = "androidPay";
    public static final String SEND_SMS_RECEIPT = "sendSmsReceipt";
    public static final String PICKUP_NAME = "name";
    public static final String PICKUP_EMAIL = "email";
    public static final String PICKUP_PHONE = "phone";
    public static final String DELIVERY_INSTRUCTIONS = "instructions";
    /**
     * Request codes passed to CardEntry and startActivityForResult and matched again in
     * onActivityResult.
     */
    private static final int SQUARE_ADD_CARD_REQUEST = 1;
    private static final int GUEST_SIGNIN_REQUEST = 3;
    /**
     * With both minimums at 1, any non-empty value that TextUtility.isPlainText accepts counts as
     * a valid gift-card number or PIN.
     */
    private static final int MIN_CHAR_VALID_PIN = 1;
    private static final int MIN_CHAR_VALID_GIFT_CARD = 1;
    /**
     * Written only by isValid(boolean) from the card-details fragment. enableSubmit reads it only
     * when no picker method is selected.
     */
    private boolean isEnteredPaymentValid = false;
    /**
     * True when any gateway enables saved cards, and also when the gateway list is null. Together
     * with login state, it decides whether the checkbox and the save-to-profile row appear.
     */
    private boolean isSavedCreditCardsEnabled = false;
    private boolean isGiftCardsEnabled = false;
    private boolean isGiftCardNumberValid = false;
    private boolean isGiftCardPinValid = false;

    /**
     * The last gateway in the list that enables gift cards. It is non-null whenever
     * isGiftCardsEnabled is true, and create relies on that before it calls
     * getGiftCardPinRequired.
     */
    private MerchantPaymentGateway giftCardGateway = null;
    /**
     * Computed once in create from the order's charges. It is the basis for every gift-card
     * remaining-amount calculation and for deciding whether payment is needed at all.
     */
    private double orderTotal = 0;

    private CAFPaymentPickerFragment paymentFragment;
    /**
     * Null until the picker reports a selection through an event or an activity result. While it
     * is null, onOrderClick falls back to gift cards or to submitting the entered card.
     */
    private CAFPaymentPickerFragment.PaymentMethod currentPaymentMethod;
    private CAFCreditCardDetailsFragment addCardFragment;
    private OrderData.PICKUP_TYPE pickupType;
    private PaymentSelectActivityBinding binding;
    private Order order;
    /**
     * Set in create when any gateway's provider equals "Square", ignoring case. It switches the
     * new-card UI from the inline form to the Square card-entry button.
     */
    private boolean isSquare = false;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = PaymentSelectActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        order = OrderManager.INSTANCE.getActiveOrder();
        // With no active order the screen closes at once, and none of the later setup runs.
        if (order == null) {
            finish();
            return;
        }

        // Starts every visit with saving the Square card switched on. The checkbox listener
        // overwrites this whenever the user toggles it.
        CAFApplication.getInstance().setSaveSquareCreditCard(true);

        ContentData paymentData = getContentData("PaymentScreen");
        if (paymentData != null) {
            binding.paymentSelectHeader.setText(paymentData.getTitle());
            MetaData metaData = paymentData.getMetaData();
            if (metaData != null) {
                binding.creditCardPaymentContainer.creditCardHeader.setTitle(metaData.getCardInfo());
                binding.submit.setText(metaData.getButtonCta());
                binding.guestSignIn.setText(metaData.getSignInCta());
                // The sign-in reminder appears only for guests, and only when the "PaymentScreen"
                // content has a non-empty reminder. Every missing level (no content, no metadata,
                // no reminder) hides it.
                if (!OauthManager.INSTANCE.isLoggedIn() && metaData.getCheckoutSignInReminder() != null && metaData.getCheckoutSignInReminder().length() > 0) {
                    binding.signInMessage.setText(metaData.getCheckoutSignInReminder());
                    binding.signInMessage.setVisibility(View.VISIBLE);
                } else {
                    binding.signInMessage.setVisibility(View.GONE);
                }
            } else {
                binding.signInMessage.setVisibility(View.GONE);
            }
        } else {
            binding.signInMessage.setVisibility(View.GONE);
        }

        if (CAFApplication.getInstance().getOrderData() != null) {
            pickupType = CAFApplication.getInstance().getOrderData().getPickupType();
        } else {
            // Falls back to TAKE_OUT when no order data exists. For that type, isPhoneRequired
            // defers to the merchant's phone-required option.
            pickupType = OrderData.PICKUP_TYPE.TAKE_OUT;
        }

        List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        Surcharge surcharge = null;
        if (gateways != null) {
            // The flags accumulate across gateways, so one gateway enabling a feature is enough.
            // giftCardGateway and surcharge keep the last match. For example, gateway A with a 3
            // percent surcharge followed by gateway B with a 1.5 flat surcharge leaves B's
            // surcharge in use.
            for (MerchantPaymentGateway gateway : gateways) {
                if (gateway.getPaymentMethods() != null && gateway.getPaymentMethods().getSavedCreditCardsEnabled()) {
                    isSavedCreditCardsEnabled = true;
                }
                if (gateway.getPaymentMethods() != null && gateway.getPaymentMethods().getGiftCardsEnabled()) {
                    giftCardGateway = gateway;
                    isGiftCardsEnabled = true;
                }
                if (gateway.getProvider() != null && gateway.getProvider().equalsIgnoreCase("Square")) {
                    isSquare = true;
                }
                if (gateway.getSurcharge() != null) {
                    surcharge = gateway.getSurcharge();
                }
            }
        } else {
            // A missing gateway list is treated as saved cards being allowed.
            isSavedCreditCardsEnabled = true;
        }

        // The checkbox is pre-checked only for logged-in users when saved cards are enabled. The
        // change listener is installed later in initOnClicks, so this setChecked does not reach
        // onCheckboxChanged.
        binding.creditCardPaymentContainer.checkbox.setChecked(isSavedCreditCardsEnabled && OauthManager.INSTANCE.isLoggedIn());

        // Guest sign-in visibility is decided only for guests when saved cards are enabled.
        // Otherwise the button keeps its layout default.
        if (!OauthManager.INSTANCE.isLoggedIn() && isSavedCreditCardsEnabled) {
            MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
            if (options != null && !options.getSignUpEnabled()) {
                binding.guestSignIn.setVisibility(View.GONE);
            } else {
                binding.guestSignIn.setVisibility(View.VISIBLE);
            }
        }

        if (surcharge != null) {
            binding.surchargeContainer.setVisibility(View.VISIBLE);
            final String value;
            // A percent amount takes precedence over a flat amount. For example, a percent of 3.0
            // gives "3.0%", and a flat 1.5 gives "$1.5", because the double is concatenated
            // directly.
            if (surcharge.getPercentAmount() > 0) {
                value = surcharge.getPercentAmount() + "%";
            } else if (surcharge.getFlatAmount() > 0) {
                value = "$" + surcharge.getFlatAmount();
            } else {
                value = null;
            }
            // The amount phrase is formatted first and then embedded in the full message, so
            // CAFUtility.setSpannable can find it as a substring and color only that part.
            String percentMessage = String.format(Locale.getDefault(), getString(R.string.paymentSelectSurchargeMessageAmount), value);
            String message = String.format(Locale.getDefault(), getString(R.string.paymentSelectSurchargeMessage), percentMessage);
            final Spannable spanText = Spannable.Factory.getInstance().newSpannable(message);
            ForegroundColorSpan secondary = new ForegroundColorSpan(getResources().getColor(R.color.tertiary, null));
            CAFUtility.setSpannable(binding.surchargeText, spanText, secondary, percentMessage);
            // The info dialog reuses the same captured value, so the dialog and the banner always
            // show the same amount.
            binding.surchargeInfoIcon.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectActivity.this);
                builder.setTitle(R.string.surchargeDialogTitle);
                String dialogMessage = String.format(Locale.getDefault(), getString(R.string.surchargeDialogMessage), value);
                builder.setMessage(dialogMessage);
                builder.setPositiveButton(R.string.surchargeDialogButton, null);
                builder.setCancelable(true);
                builder.show();
            });
        } else {
            binding.surchargeContainer.setVisibility(View.GONE);
        }

        if (isSquare) {
            // For Square, the save checkbox is centered. The cast assumes the checkbox sits in a
            // LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.creditCardPaymentContainer.checkbox.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            binding.creditCardPaymentContainer.checkbox.setLayoutParams(params);
        }

        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        // When a phone number is required, the phone field is shown here. updatePhoneDisplay later
        // returns early in that case, so the SMS switch cannot hide the field.
        if (isPhoneRequired()) {
            binding.pickupPhone.setVisibility(View.VISIBLE);
            binding.smsContainer.setVisibility(View.VISIBLE);
        } else {
            binding.pickupPhone.setVisibility(View.GONE);
        }

        if (merchantOptions != null) {
            // The SMS switch starts checked only when the merchant enables SMS receipts by
            // default. Otherwise it keeps its layout state.
            if (merchantOptions.getShowSmsReceiptOption()) {
                binding.smsContainer.setVisibility(View.VISIBLE);
                if (merchantOptions.getSendSMSOrderReceiptEnabled()) {
                    binding.smsSwitch.setChecked(true);
                }
            } else {
                binding.smsContainer.setVisibility(View.GONE);
            }
        } else {
            binding.smsContainer.setVisibility(View.GONE);
        }

        // Syncs phone visibility with the switch's initial state before any user input arrives.
        updatePhoneDisplay(binding.smsSwitch.isChecked());

        // Adds every charge the user must cover. For example, total 20.00, shipment 0, tip 3.00,
        // delivery fee 4.99 and service charge 1.00 give 28.99. Without delivery data, the last
        // term is 0.
        orderTotal = order.getTotal() + order.getShipmentFee() + order.getTip() + ((order.getDeliveryData() != null) ? order.getDeliveryData().getFee() + order.getDeliveryData().getServiceCharge() : 0);
        binding.price.setText(String.format(getString(R.string.priceFormatString), orderTotal));
        // When nothing is owed, the payment section is hidden, and onOrderClick takes its first
        // branch without adding a payment extra.
        if (orderTotal > 0) {
            binding.paymentContainer.setVisibility(View.VISIBLE);
        } else {
            binding.paymentContainer.setVisibility(View.GONE);
        }

        // Each pickup field reports edits to isValid(View, String). That method caches the value
        // and recomputes submit. Phone input is formatted with US conventions.
        binding.pickupPhone.setValidator(this);
        binding.pickupPhone.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));
        binding.pickupName.setValidator(this);
        binding.pickupEmail.setValidator(this);
        binding.pickupEmail.setAutofillHint("emailAddress");
        binding.pickupPhone.setAutofillHint("phone");
        binding.pickupName.setAutofillHint("name");
        // Prefills the phone from cached payment data. onResume may overwrite it with its own
        // prefill choice.
        if (CAFApplication.getInstance().getUserPaymentData() != null && CAFApplication.getInstance().getUserPaymentData().getPhoneNumber() != null) {
            binding.pickupPhone.setText(CAFApplication.getInstance().getUserPaymentData().getPhoneNumber());
        }

        SpannableString ss1 = new SpannableString(getResources().getString(R.string.pickUpNameEmpty));
        SpannableString ss2 = new SpannableString(getResources().getString(R.string.pickUpEmailEmpty));
        SpannableString ss3 = new SpannableString(getResources().getString(R.string.pickUpPhoneEmpty));
        // Each hint is shrunk to 80 percent across its full length. The span end is taken from the
        // same string resource the SpannableString was built from.
        ss1.setSpan(new RelativeSizeSpan(0.8f), 0, getResources().getString(R.string.pickUpNameEmpty).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new RelativeSizeSpan(0.8f), 0, getResources().getString(R.string.pickUpEmailEmpty).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new RelativeSizeSpan(0.8f), 0, getResources().getString(R.string.pickUpPhoneEmpty).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.pickupName.setHint(ss1);
        binding.pickupEmail.setHint(ss2);
        binding.pickupPhone.setHint(ss3);

        // The picker is a read-only list for this order. Adding a card is done by this screen's
        // own CTAs, and gift cards have their own section below.
        paymentFragment = new CAFPaymentPickerFragment();
        paymentFragment.hideGiftCards();
        paymentFragment.setCanEdit(false);
        paymentFragment.setCanAddCard(false);
        paymentFragment.setIsOrder(true);

        // Reuses a card that Square card entry stored earlier, so the picker can show it as a
        // guest card.
        if (CAFApplication.getInstance().getSquareCreditCardPayment() != null) {
            paymentFragment.setGuestCard(CAFApplication.getInstance().getSquareCreditCardPayment());
        }

        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putBoolean("isCheckout", true);
        // The details fragment reports entry validity back through isValid(boolean). Its card
        // scanning is hidden, while onScanClick still calls its scan handler.
        addCardFragment = new CAFCreditCardDetailsFragment(bundle, true);
        addCardFragment.setValidatorInterface(this);
        addCardFragment.hideScanCard();

        // commitAllowingStateLoss lets the transactions commit even if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.addCardContainer, addCardFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.paymentPickerContainer, paymentFragment).commitAllowingStateLoss();

        // Chooses the credit-card layout. Logged-in users with saved cards get the picker, plus
        // either the Square entry button or an "add payment" CTA. Everyone else gets the Square
        // button or the inline form, with the scan link only when the client configuration enables
        // scanning. onActivityResult, onCreditCardsRetrievedEvent and showPaymentMethod repeat
        // this same layout, so they must change together.
        if (OauthManager.INSTANCE.isLoggedIn() && !PaymentManager.INSTANCE.getCreditCards().isEmpty()) {
            binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
            binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);

            if (isSquare) {
                binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
                binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.VISIBLE);
                // The save-to-profile row is shown only to logged-in users, and only when there is
                // no gateway list or saved cards are enabled. The same rule recurs throughout this
                // activity.
                if (OauthManager.INSTANCE.isLoggedIn() && (gateways == null || isSavedCreditCardsEnabled)) {
                    binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
                }
            } else {
                binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.VISIBLE);
                binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.GONE);
                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
            }
        } else {
            binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);

            if (OauthManager.INSTANCE.isLoggedIn() && (gateways == null || isSavedCreditCardsEnabled)) {
                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
            } else {
                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
            }

            if (isSquare) {
                binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
                binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);

                binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.VISIBLE);
            } else {
                binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.VISIBLE);
                if (CAFApplication.getInstance().getClientConfiguration().isCardScanningEnabled()) {
                    binding.creditCardPaymentContainer.scanCardText.setVisibility(View.VISIBLE);
                } else {
                    binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);
                }
                binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.GONE);
            }
        }


        if (isGiftCardsEnabled) {
            binding.giftCardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            binding.baseGiftCardContainer.setVisibility(View.VISIBLE);
            binding.giftCardNumber.setInputFilter(new GiftCardInputFilter());
            // The PIN field is shown only when the gift-card gateway requires a PIN. isValid
            // checks this visibility to decide whether the PIN counts toward enabling the balance
            // button.
            if (giftCardGateway.getGiftCardPinRequired()) {
                binding.giftCardPin.setVisibility(View.VISIBLE);
            } else {
                binding.giftCardPin.setVisibility(View.GONE);
            }
            binding.giftCardPin.setValidator(this);
            binding.giftCardNumber.setValidator(this);

            //check if we have stored gift cards
            UserPaymentData uPD = CAFApplication.getInstance().getUserPaymentData();
            if (uPD != null && uPD.getGiftCards() != null) {
                List<GiftCard> localCards = uPD.getGiftCards();

                AppliedGiftCardAdapter gcViewAdapter;
                if (binding.giftCardList.getAdapter() != null) {
                    //add entries to the existing adapter and select all entries. Checks for non-0 balance.
                    gcViewAdapter = (AppliedGiftCardAdapter) binding.giftCardList.getAdapter();
                    for (GiftCard tempCard : localCards) {
                        gcViewAdapter.addGiftCard(tempCard, true);
                    }
                } else {
                    // A new adapter drops zero-balance cards, then selects the cached cards in
                    // order until they cover the total or hit the limit. For example, with total
                    // 25 and cards of 10, 20 and 5: 10 is selected (25 still owed), 20 is selected
                    // (15 still owed), and 5 is skipped because 30 already covers 25.
                    gcViewAdapter = new AppliedGiftCardAdapter(localCards);
                    for (GiftCard tempCard : localCards) {
                        gcViewAdapter.setSelectedGiftCard(tempCard, false);
                    }
                }

                binding.giftCardList.setAdapter(gcViewAdapter);
                // Receives the unfiltered cached list. If that list is non-empty, the gift-card
                // summary is recomputed without the balance toast.
                displayGiftCardData(localCards, false);
            }

            // Resets the add-card form and shows either the applied list or the initial prompt,
            // based on what the adapter holds.
            onCloseAddGiftCardClick();

            // need to pull gift cards from account again
            showProgressDialog();
            // Both callbacks merge whatever PaymentManager holds, so a failed refresh still shows
            // previously loaded cards. Both also hide the progress dialog.
            PaymentManager.INSTANCE.retrieveGiftCards(true, new Response() {
                @Override
                public void complete(Object payload) {
                    hideProgressDialog();
                    addAllGiftCards();
                }

                @Override
                public void error(Throwable reason) {
                    hideProgressDialog();
                    addAllGiftCards();
                }
            });
        } else {
            binding.baseGiftCardContainer.setVisibility(View.GONE);
        }

        ContentData accountData;

        User user = UserManager.INSTANCE.getUserData();
        if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null && (!merchantOptions.getLoyaltyOptions().getLoyaltyEnabled() || (!merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled() && (user == null || !user.getEnrolledInLoyalty())))) {
            accountData = getContentData("CreateAccountStandard");
        } else {
            accountData = getContentData("CreateAccountLoyalty");
        }

        String terms = null;
        if (accountData != null && accountData.getMetaData() != null) {
            terms = accountData.getMetaData().getSmsTerms();
            if (terms != null && terms.length() > 0) {
                binding.smsInfoText.setText(Html.fromHtml(terms, Html.FROM_HTML_MODE_LEGACY));
                binding.smsInfoText.setMovementMethod(new LinkMovementMethod());
            }
        }

        if (merchantOptions != null && merchantOptions.getShowSmsDisclaimer()) {
            binding.smsInfoText.setVisibility(View.VISIBLE);
            binding.smsInfo.setVisibility(View.GONE);
        } else {
            binding.smsInfoText.setVisibility(View.GONE);
            binding.smsInfo.setVisibility(View.VISIBLE);
        }

        initOnClicks();
    }

    /**
     * Merges each account card without selecting it. The adapter replaces an existing entry, or
     * drops it when its balance is zero. If no adapter exists yet, the first card creates one.
     * Afterwards it re-runs the form reset so the visible containers match the new card count.
     */
    private void addAllGiftCards() {
        List<GiftCard> cards = PaymentManager.INSTANCE.getGiftCards();
        if (cards != null) {
            for (GiftCard card : cards) {
                addGiftCard(card, false, false);
            }
        }
        onCloseAddGiftCardClick();
    }

    /**
     * Called at the end of create, so the programmatic setChecked calls made earlier do not fire
     * these listeners.
     */
    private void initOnClicks() {
        binding.smsInfo.setOnClickListener(view -> onSmsInfoClick());
        binding.creditCardPaymentContainer.checkbox.setOnCheckedChangeListener((compoundButton, checked) -> onCheckboxChanged(checked));
        binding.creditCardPaymentContainer.addPaymentCTA.setOnClickListener(view -> onAddPaymentClick());
        binding.creditCardPaymentContainer.addCardSquareButton.setOnClickListener(view -> onAddCardSquareButton());
        binding.creditCardPaymentContainer.scanCardText.setOnClickListener(view -> onScanClick());
        binding.addGiftCardButton.setOnClickListener(view -> onAddGiftCardClick());
        binding.addGiftCardCTA.setOnClickListener(view -> onAddAdditionalGiftCardClick());
        binding.getBalanceButton.setOnClickListener(view -> onApplyGiftCardClick());
        binding.closeAddNewGiftCard.setOnClickListener(view -> onCloseAddGiftCardClick());
        binding.infoButton.setOnClickListener(view -> onInfoButtonClick());
        binding.infoClose.setOnClickListener(view -> onInfoCloseClick());
        binding.paymentSelectHeader.setOnClickListener(view -> onHeaderClick());
        binding.close.setOnClickListener(view -> onCloseClick());
        binding.guestSignIn.setOnClickListener(view -> onGuestSignInClick());
        binding.submit.setOnClickListener(view -> onOrderClick());
        binding.smsSwitch.setOnCheckedChangeListener((compoundButton, checked) -> updatePhoneDisplay(checked));
    }

    public void onSmsInfoClick() {
        ContentData accountData;
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        User user = UserManager.INSTANCE.getUserData();
        // Uses the same content choice as create: "CreateAccountStandard" when loyalty options
        // exist and either loyalty is disabled, or public enrollment is off and the user is absent
        // or not enrolled. Otherwise, including when merchant options are null, it uses
        // "CreateAccountLoyalty".
        if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null && (!merchantOptions.getLoyaltyOptions().getLoyaltyEnabled() || (!merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled() && (user == null || !user.getEnrolledInLoyalty())))) {
            accountData = getContentData("CreateAccountStandard");
        } else {
            accountData = getContentData("CreateAccountLoyalty");
        }

        String terms = null;
        // No dialog appears when neither content entry exists. When content exists without SMS
        // terms, the dialog shows the smsDisclaimer string instead.
        if (accountData != null) {
            terms = (accountData.getMetaData() != null) ? accountData.getMetaData().getSmsTerms() : null;
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectActivity.this);
            builder.setCancelable(false);
            if (terms != null && terms.length() > 0) {
                builder.setMessage(Html.fromHtml(terms, Html.FROM_HTML_MODE_LEGACY));
            } else {
                builder.setMessage(R.string.smsDisclaimer);
            }
            builder.setPositiveButton(R.string.okayCaps, (dialogInterface, i) -> {
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void onCheckboxChanged(boolean checked) {
        // The choice is stored app-wide. addCard also passes the checkbox state directly to the
        // details fragment when submitting.
        CAFApplication.getInstance().setSaveSquareCreditCard(checked);
    }

    @Subscribe
    public void onAddPaymentEvent(AddPaymentEvent event) {
        onAddPaymentClick();
    }

    public void onAddPaymentClick() {
        if (isSquare) {
            onAddCardSquareButton();
        } else {
            // Without Square, this reveals the inline card form and clears the picker's selection,
            // so a saved method is no longer chosen.
            binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
            binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.VISIBLE);
            if (CAFApplication.getInstance().getClientConfiguration().isCardScanningEnabled()) {
                binding.creditCardPaymentContainer.scanCardText.setVisibility(View.VISIBLE);
            } else {
                binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);
            }

            if (OauthManager.INSTANCE.isLoggedIn() && (PaymentManager.INSTANCE.getMerchantPaymentGateways() == null || isSavedCreditCardsEnabled)) {
                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
            } else {
                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
            }
            paymentFragment.clearSelectedPaymentMethod();
        }
    }

    public void onAddCardSquareButton() {
        // Opens Square card entry. onActivityResult reads the result from CAFApplication's stored
        // Square card, not from the returned Intent.
        CardEntry.startCardEntryActivity(this, true, SQUARE_ADD_CARD_REQUEST);
    }

    public void onScanClick() {
        addCardFragment.onCardScanButtonClick();
    }

    public void onCloseAddGiftCardClick() {
        // Hides the keyboard only when a view has focus, since a window token is needed.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // With at least one card in the adapter, it shows the applied list and the "add another"
        // CTA. With none, it shows the initial prompt. In both cases the number and PIN fields and
        // their errors are cleared.
        if (getGiftCards().size() > 0) {
            binding.baseGiftCardContainer.setVisibility(View.GONE);
            binding.addNewGiftCardContainer.setVisibility(View.GONE);
            binding.appliedGiftCardContainer.setVisibility(View.VISIBLE);
            binding.addGiftCardCTA.setVisibility(View.VISIBLE);
        } else {
            binding.baseGiftCardContainer.setVisibility(View.VISIBLE);
            binding.addNewGiftCardContainer.setVisibility(View.GONE);
            binding.appliedGiftCardContainer.setVisibility(View.GONE);
        }
        binding.giftCardNumber.setText(null);
        binding.giftCardNumber.clearError();
        binding.giftCardPin.setText(null);
        binding.giftCardPin.clearError();
    }

    public void onAddGiftCardClick() {
        binding.baseGiftCardContainer.setVisibility(View.GONE);
        binding.addNewGiftCardContainer.setVisibility(View.VISIBLE);
        binding.addGiftCardCTA.setVisibility(View.GONE);
        binding.appliedGiftCardContainer.setVisibility(View.VISIBLE);
        // The divider separates the form from the applied list, so it shows only when cards exist.
        binding.addNewGiftCardDivider.setVisibility((getGiftCards().size() > 0) ? View.VISIBLE : View.GONE);
        // Posting the scroll lets it run after the newly visible form is laid out.
        // Integer.MAX_VALUE is clamped to the bottom of the scroller.
        new Handler().post(() -> binding.paymentSelectScroller.smoothScrollTo(0, Integer.MAX_VALUE));
    }

    public void onAddAdditionalGiftCardClick() {
        // Unlike onAddGiftCardClick, this leaves the base and applied containers as they are,
        // because it is reached only from the applied list.
        binding.addNewGiftCardContainer.setVisibility(View.VISIBLE);
        binding.addGiftCardCTA.setVisibility(View.GONE);
        binding.addNewGiftCardDivider.setVisibility((getGiftCards().size() > 0) ? View.VISIBLE : View.GONE);
        new Handler().post(() -> binding.paymentSelectScroller.smoothScrollTo(0, Integer.MAX_VALUE));
    }

    public void onApplyGiftCardClick() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        final GiftCard card = new GiftCard();
        // Spaces are stripped, so a number entered in groups matches stored numbers.
        card.setNumber(binding.giftCardNumber.getText().replaceAll(" ", ""));
        card.setPin(binding.giftCardPin.getText());
        List<GiftCard> existing = getGiftCards();
        // A number already in the adapter, selected or not, just closes the form. No balance
        // lookup runs and the selection does not change.
        for (GiftCard toCompare : existing) {
            if (toCompare.getNumber().equals(card.getNumber())) {
                onCloseAddGiftCardClick();
                return;
            }
        }
        showProgressDialog();
        // The lookup is made for the current store. The success branch reads the balance from card
        // itself rather than from payload.
        PaymentManager.INSTANCE.retrieveGiftCardBalance(card, StoreManager.INSTANCE.getCurrentStore().getStoreId(), true, new Response() {
            @Override
            public void complete(final Object payload) {
                hideProgressDialog();
                // A card with no positive balance is rejected with an error event and never
                // reaches the adapter.
                if (card.getAmount() > 0) {
                    addGiftCard(card, true, true);
                    onCloseAddGiftCardClick();
                } else {
                    post(new ErrorEvent(getString(R.string.errorEmptyGiftCard), null));
                }
            }

            @Override
            public void error(Throwable reason) {
                hideProgressDialog();
                // A revoked token posts its own event and still falls through, so an error message
                // is also posted.
                if (reason instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                String message;
                String errorCode = null;
                // The primary error's message and code are used only when the message is
                // non-empty. Any other failure posts the generic message with a null code.
                if (reason instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) reason).getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                        errorCode = error.getCode();
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(message, errorCode));
            }
        });
    }

    private List<GiftCard> getGiftCards() {
        // Returns a fresh list in the adapter's insertion order, so callers can iterate it while
        // the adapter changes. With no adapter yet, it returns an empty list.
        if (binding.giftCardList.getAdapter() != null) {
            AppliedGiftCardAdapter oldViewAdapter = (AppliedGiftCardAdapter) binding.giftCardList.getAdapter();
            List<GiftCard> gcList = new ArrayList<>(oldViewAdapter.getGiftCards());
            return gcList;
        } else {
            return new ArrayList<>();
        }
    }

    private List<GiftCard> getSelectedGiftCards() {
        if (binding.giftCardList.getAdapter() != null) {
            AppliedGiftCardAdapter oldViewAdapter = (AppliedGiftCardAdapter) binding.giftCardList.getAdapter();
            return new ArrayList<>(oldViewAdapter.getSelectedGiftCards());
        } else {
            return new ArrayList<>();
        }
    }

    private void addGiftCard(GiftCard card, boolean setSelected, boolean shouldShowBalanceMessage) {
        AppliedGiftCardAdapter gcViewAdapter;
        // When an adapter exists, selection happens only if setSelected is true and the card is
        // not already selected, and only setSelectedGiftCard refreshes the summary. The first card
        // instead creates the adapter. That adapter drops a zero balance, and the card is then
        // shown through displayGiftCardData.
        if (binding.giftCardList.getAdapter() != null) {
            gcViewAdapter = (AppliedGiftCardAdapter) binding.giftCardList.getAdapter();
            gcViewAdapter.addGiftCard(card, setSelected);
        } else {
            List<GiftCard> cards = new ArrayList<>();
            cards.add(card);
            gcViewAdapter = new AppliedGiftCardAdapter(cards);
            binding.giftCardList.setAdapter(gcViewAdapter);
            if (setSelected) {
                gcViewAdapter.setSelectedGiftCard(card, shouldShowBalanceMessage);
            }
            displayGiftCardData(cards, shouldShowBalanceMessage);
        }
    }

    private void updateGiftCardData(boolean shouldShowBalanceMessage) {
        // Only selected cards count toward the applied balance. Unselected cards stay in the list
        // without reducing the price.
        List<GiftCard> giftCards = getSelectedGiftCards();
        double giftCardBalance = 0;
        for (GiftCard entry : giftCards) {
            giftCardBalance += entry.getAmount();
        }
        if (giftCardBalance > 0) {
            binding.infoButton.setVisibility(View.VISIBLE);
            binding.appliedGiftCardText.setVisibility(View.VISIBLE);
        } else {
            binding.infoButton.setVisibility(View.GONE);
            binding.appliedGiftCardText.setVisibility(View.GONE);
        }

        binding.infoButton.setVisibility((giftCardBalance > 0) ? View.VISIBLE : View.GONE);
        // Clamped at zero. For example, with total 28.99 and selected cards of 10 and 5, the
        // remaining amount is 13.99. With a selected 30 it becomes 0, and the applied line then
        // shows the order total rather than 30, so it never exceeds what is owed.
        double remainingAmount = orderTotal - giftCardBalance;
        if (remainingAmount < 0) {
            remainingAmount = 0;
        }

        //set price
        binding.price.setText(String.format(getString(R.string.priceFormatString), remainingAmount));
        binding.giftCardInfoOrderTotal.setText(String.format(getString(R.string.priceFormatString), orderTotal));
        String giftCardBalanceString;
        if (remainingAmount == 0) {
            giftCardBalanceString = String.format(getString(R.string.negativePriceFormatString), orderTotal);
        } else {
            giftCardBalanceString = String.format(getString(R.string.negativePriceFormatString), giftCardBalance);
        }
        binding.giftCardInfoAppliedBalance.setText(giftCardBalanceString);
        binding.giftCardInfoRemainingBalance.setText(String.format(getString(R.string.priceFormatString), remainingAmount));

        // Full coverage hides credit-card entry and clears the picker selection, so submit relies
        // on gift cards alone.
        if (remainingAmount == 0) {
            if (paymentFragment != null) {
                paymentFragment.clearSelectedPaymentMethod();
            }
            binding.creditCardPaymentContainer.creditCardContainer.setVisibility(View.GONE);
            binding.appliedGiftCardText.setText(R.string.paymentSelectGiftCardLabelFull);
        } else {
            binding.creditCardPaymentContainer.creditCardContainer.setVisibility(View.VISIBLE);

            // The remaining amount is formatted twice with the same value, so the bold span can
            // find the formatted price inside the notice text.
            SpannableString notice = new SpannableString(String.format(getString(R.string.paymentSelectGiftCardLabelPartial), remainingAmount));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            String amount = String.format(getString(R.string.priceFormatString), remainingAmount);
            CAFUtility.setSpannable(binding.appliedGiftCardText, notice, boldSpan, amount);
            if (shouldShowBalanceMessage) {
                // The toast is posted only when a caller asked for it, as the tap handler and a
                // newly applied card do. The 4000 is passed as the event's duration argument.
                MessageEvent message = new MessageEvent(0, null, getString(R.string.paymentSelectGiftCardRemainingBalanceMessage), 4000);
                message.setMessageGravity(Gravity.START);
                post(message);
            }
        }

        int maxGiftCards = getMaxGiftCards();
        // When the number selected reaches a configured limit, the "add another" CTA loses its
        // listener and fades to 0.2. For example, a limit of 2 with two cards selected disables
        // it. Without a configured limit, getMaxGiftCards returns Integer.MAX_VALUE and this
        // branch never runs.
        if (maxGiftCards > 0 && giftCards.size() >= maxGiftCards) {
            binding.appliedGiftCardMaxText.setVisibility(View.VISIBLE);
            binding.appliedGiftCardMaxText.setText(String.format(getString(R.string.paymentSelectGiftCardLabelMax), maxGiftCards));
            binding.addGiftCardCTA.setOnClickListener(null);
            binding.addGiftCardCTA.setAlpha(0.2f);
        } else {
            binding.appliedGiftCardMaxText.setVisibility(View.GONE);
            binding.addGiftCardCTA.setOnClickListener(view -> onAddAdditionalGiftCardClick());
            binding.addGiftCardCTA.setAlpha(1.0f);
        }

        //store local cache update
        UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
        if (userPaymentData == null) {
            userPaymentData = new UserPaymentData();
        }

        // Caches the selected cards rather than all cards. create restores them the next time the
        // screen opens.
        userPaymentData.setGiftCards(giftCards);
        CAFApplication.getInstance().setUserPaymentData(userPaymentData);

        // Recomputed last, because gift-card coverage can change whether submit is allowed.
        enableSubmit();
    }

    private void displayGiftCardData(List<GiftCard> giftCards, boolean shouldShowBalanceMessage) {
        // Null or empty input shows the initial prompt and hides the summary and its info button,
        // without touching the cache or submit.
        if (giftCards != null && giftCards.size() > 0) {
            updateGiftCardData(shouldShowBalanceMessage);
        } else {
            binding.baseGiftCardContainer.setVisibility(View.VISIBLE);
            binding.appliedGiftCardContainer.setVisibility(View.GONE);
            binding.infoButton.setVisibility(View.GONE);
        }
    }

    public void onInfoButtonClick() {
        // Toggles the price-breakdown panel and its close button together, so they are always both
        // shown or both hidden.
        if (binding.giftCardPriceInfoContainer.getVisibility() == View.VISIBLE) {
            binding.giftCardPriceInfoContainer.setVisibility(View.GONE);
            binding.infoClose.setVisibility(View.GONE);
        } else {
            binding.giftCardPriceInfoContainer.setVisibility(View.VISIBLE);
            binding.infoClose.setVisibility(View.VISIBLE);
        }
    }

    public void onInfoCloseClick() {
        binding.giftCardPriceInfoContainer.setVisibility(View.GONE);
        binding.infoClose.setVisibility(View.GONE);
    }

    public void onHeaderClick() {
        // Finishes without setting a result, unlike onCloseClick.
        finish();
    }

    public void onCloseClick() {
        // Result code 1 lets the caller tell an explicit close apart from a completed selection or
        // a plain back.
        setResult(1);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
        // If any one cached pickup field is set, all three are written from the cache, even those
        // that are null. Otherwise it prefills from the user profile, then from the first saved
        // card's name and email, then from a cached card-holder name.
        if (userPaymentData != null && (userPaymentData.getPickupName() != null || userPaymentData.getPickupEmail() != null || userPaymentData.getPhoneNumber() != null)) {
            binding.pickupName.setText(userPaymentData.getPickupName());
            binding.pickupEmail.setText(userPaymentData.getPickupEmail());
            binding.pickupPhone.setText(userPaymentData.getPhoneNumber());
        } else {
            if (UserManager.INSTANCE.getUserData() != null) {
                User user = UserManager.INSTANCE.getUserData();
                // The name is built as first name, then a space, then last name. With only a last
                // name it starts with a space, and with neither it is empty.
                StringBuilder name = new StringBuilder();
                if (user.getFirstName() != null) {
                    name.append(user.getFirstName());
                }
                if (user.getLastName() != null) {
                    name.append(" ").append(user.getLastName());
                }
                binding.pickupName.setText((name.toString()));
                if (user.getEmail().length() > 0) {
                    binding.pickupEmail.setText(user.getEmail());
                }
                if (user.getPrimarySmsNumber() != null) {
                    binding.pickupPhone.setText(user.getPrimarySmsNumber());
                }
            } else if (PaymentManager.INSTANCE.getCreditCards() != null && PaymentManager.INSTANCE.getCreditCards().size() > 0) {
                CreditCardPayment card = PaymentManager.INSTANCE.getCreditCards().get(0);
                binding.pickupName.setText(card.getNameOnCard());
                binding.pickupEmail.setText(card.getEmail());
            } else if (userPaymentData != null && userPaymentData.getCreditCardName() != null) {
                binding.pickupName.setText(userPaymentData.getCreditCardName());
            }
        }
        // Called explicitly after prefilling, so the submit state reflects the restored fields.
        enableSubmit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Re-reads the card that Square entry stored app-wide and refreshes the picker so it
            // appears there.
            case SQUARE_ADD_CARD_REQUEST:
                if (CAFApplication.getInstance().getSquareCreditCardPayment() != null) {
                    paymentFragment.setGuestCard(CAFApplication.getInstance().getSquareCreditCardPayment());
                }
                paymentFragment.refreshUI();
                break;
            // For request code 4097, a result of RESULT_OK or 4098 re-reads the picker selection
            // and applies the saved-method layout. Other results leave the current selection
            // unchanged.
            case 4097:
                if (resultCode == RESULT_OK || resultCode == 4098) {
                    currentPaymentMethod = paymentFragment.getSelectedPaymentMethod();
                    showPaymentMethod(currentPaymentMethod);
                }
                break;
            case GUEST_SIGNIN_REQUEST:
                // Sign-in prompts are hidden whenever the user came back logged in, whatever the
                // result code.
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    binding.guestSignIn.setVisibility(View.GONE);
                    binding.signInMessage.setVisibility(View.GONE);
                }
                // Unless the login screen returned 1, the credit-card layout is rebuilt with the
                // same choices as create. The current picker selection is also re-broadcast, so
                // onPaymentMethodSelectedEvent refreshes submit.
                if (resultCode != 1) {
                    if (OauthManager.INSTANCE.isLoggedIn() && !PaymentManager.INSTANCE.getCreditCards().isEmpty()) {
                        // signed in and has saved cards
                        if (paymentFragment != null) {
                            currentPaymentMethod = paymentFragment.getSelectedPaymentMethod();
                            post(new PaymentMethodSelectedEvent(currentPaymentMethod));
                        }
                        binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.VISIBLE);
                        binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
                        binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);

                        if (isSquare) {
                            binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
                            binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.VISIBLE);
                            if (OauthManager.INSTANCE.isLoggedIn() && (PaymentManager.INSTANCE.getMerchantPaymentGateways() == null || isSavedCreditCardsEnabled)) {
                                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
                            } else {
                                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
                            }
                        } else {
                            binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.GONE);
                            binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // no saved cards or still browsing as a guest
                        if (OauthManager.INSTANCE.isLoggedIn() && (PaymentManager.INSTANCE.getMerchantPaymentGateways() == null || isSavedCreditCardsEnabled)) {
                            binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
                        }
                        if (isSquare) {
                            binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
                            binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);

                            binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.VISIBLE);
                        } else {
                            binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
                            binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.VISIBLE);
                            if (CAFApplication.getInstance().getClientConfiguration().isCardScanningEnabled()) {
                                binding.creditCardPaymentContainer.scanCardText.setVisibility(View.VISIBLE);
                            } else {
                                binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);
                            }
                            binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.GONE);
                        }
                    }
                    // The listener is installed by now, so this setChecked also updates the
                    // app-wide save-card flag through onCheckboxChanged.
                    binding.creditCardPaymentContainer.checkbox.setChecked(isSavedCreditCardsEnabled && OauthManager.INSTANCE.isLoggedIn());
                }
                break;
        }
    }

    public void onGuestSignInClick() {
        // The extra asks the login screen not to go home, so control returns here through
        // onActivityResult with GUEST_SIGNIN_REQUEST.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("goToHome", false);
        startActivityForResult(intent, GUEST_SIGNIN_REQUEST);
    }

    private int getMaxGiftCards() {
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        if (appSettings != null) {
            // Reads the "gift-card-limit-on-order" setting. For example, "3" returns 3. A missing
            // value, or one that fails to parse such as "three", returns Integer.MAX_VALUE, and
            // the parse failure is reported. A parsed 0 or a negative value is returned as is, and
            // both callers treat values of 0 or less as no limit.
            String maxCardsString = appSettings.getResourceFromKey("gift-card-limit-on-order");
            if (maxCardsString != null) {
                try {
                    return Integer.parseInt(maxCardsString);
                } catch (NumberFormatException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse max gift cards", e);
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    public void onOrderClick() {
        final List<GiftCard> selectedGiftCards = getSelectedGiftCards();
        // First branch: a picker method is selected, or nothing is owed. Second branch: no method,
        // but the selected gift cards cover the total. Otherwise the entered card is submitted
        // through addCard.
        if (currentPaymentMethod != null || orderTotal <= 0) {
            Intent intent = new Intent();
            intent.putExtra(PICKUP_NAME, binding.pickupName.getText());
            intent.putExtra(PICKUP_EMAIL, binding.pickupEmail.getText());
            intent.putExtra(PICKUP_PHONE, binding.pickupPhone.getText());
            intent.putExtra(SEND_SMS_RECEIPT, binding.smsSwitch.isChecked());
            // A serialization failure is reported and the gift-card extra is omitted, but the
            // order still completes.
            if (selectedGiftCards.size() > 0) {
                try {
                    intent.putExtra(GIFT_CARD_KEY, LoganSquare.serialize(selectedGiftCards));
                } catch (IOException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize GiftCard", e);
                }
            }
            if (orderTotal > 0) {
                // getType is reached only when orderTotal > 0. With the outer condition, that
                // means currentPaymentMethod is non-null here. Type 3 sends the ANDROID_PAY marker
                // instead of card data.
                if (currentPaymentMethod.getType() == 3 && order != null) {
                    intent.putExtra(PAYMENT_KEY, ANDROID_PAY);
                } else {
                    CreditCardPayment payment = paymentFragment.getPaymentFromMethod(currentPaymentMethod);
                    // If the picker returns no payment for the method, the activity still
                    // finishes, but without a PAYMENT_KEY extra.
                    if (payment != null) {
                        // A saved card that needs a CVV with none entered keeps the user on this
                        // screen. The picker shows the error and the view scrolls to the picker's
                        // bottom.
                        if (payment.getRequireCvv() && (payment.getCvv() == null || payment.getCvv().length() == 0)) {
                            paymentFragment.showCVVError();
                            binding.paymentSelectScroller.smoothScrollTo(0, binding.creditCardPaymentContainer.paymentPickerContainer.getBottom());
                            return;
                        }
                        intent.putExtra(PAYMENT_KEY, payment.toPayloadJson().toString());
                    }
                }
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (selectedGiftCards.size() > 0) {
            double giftCardBalance = 0;
            for (GiftCard entry : selectedGiftCards) {
                giftCardBalance += entry.getAmount();
            }
            // For example, with total 20, selected cards of 12 and 8 make 20, which is enough to
            // finish with gift cards only. Cards of 12 and 5 make 17, so the entered card is
            // submitted and onAddCardSuccess sends both the gift cards and the card.
            if (giftCardBalance >= orderTotal) {
                Intent intent = new Intent();
                intent.putExtra(PICKUP_NAME, binding.pickupName.getText());
                intent.putExtra(PICKUP_EMAIL, binding.pickupEmail.getText());
                intent.putExtra(PICKUP_PHONE, binding.pickupPhone.getText());
                intent.putExtra(SEND_SMS_RECEIPT, binding.smsSwitch.isChecked());
                if (selectedGiftCards.size() > 0) {
                    try {
                        intent.putExtra(GIFT_CARD_KEY, LoganSquare.serialize(selectedGiftCards));
                    } catch (IOException e) {
                        CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize GiftCard", e);
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                addCard();
            }
        } else {
            addCard();
        }
    }

    private void addCard() {
        // The fragment receives the checkbox state before submitting. The callback acts only on
        // success, so a failed submit leaves the screen open.
        addCardFragment.checkSave(binding.creditCardPaymentContainer.checkbox.isChecked());
        addCardFragment.submitCard((success, cardToken) -> {
            if (success) {
                onAddCardSuccess(cardToken);
            }
        });
    }

    private void onAddCardSuccess(final String cardToken) {
        Intent intent = new Intent();
        intent.putExtra(PICKUP_NAME, binding.pickupName.getText());
        intent.putExtra(PICKUP_EMAIL, binding.pickupEmail.getText());
        intent.putExtra(PICKUP_PHONE, binding.pickupPhone.getText());
        intent.putExtra(SEND_SMS_RECEIPT, binding.smsSwitch.isChecked());
        List<GiftCard> selectedGiftCards = getSelectedGiftCards();
        if (selectedGiftCards.size() > 0) {
            try {
                intent.putExtra(GIFT_CARD_KEY, LoganSquare.serialize(selectedGiftCards));
            } catch (IOException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize GiftCard", e);
            }
        }
        // A token from the details fragment takes priority. Without one, it falls back to the
        // picker's current method. If that yields nothing, an error banner is shown and the
        // activity stays open.
        if (cardToken != null) {
            intent.putExtra(PAYMENT_KEY, cardToken);
        } else {
            CreditCardPayment payment = paymentFragment.getPaymentFromMethod(currentPaymentMethod);
            if (payment == null) {
                showErrorBanner(getString(R.string.errorGeneric));
                return;
            }
            intent.putExtra(PAYMENT_KEY, payment.toPayloadJson().toString());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        // Returns false so the base activity shows no checkout icon on this screen.
        return false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Subscribe
    public void onCreditCardsRetrievedEvent(CreditCardsRetrievedEvent event) {
        // For logged-in users with saved cards, the picker fragment is re-attached and its
        // selection re-broadcast. That event is also delivered to onPaymentMethodSelectedEvent in
        // this activity, which refreshes submit and applies the saved-method layout.
        if (OauthManager.INSTANCE.isLoggedIn() && !PaymentManager.INSTANCE.getCreditCards().isEmpty()) {
            // returning after retrieving credit cards and the user is already logged in
            binding.guestSignIn.setVisibility(View.GONE);
            if (paymentFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.paymentPickerContainer, paymentFragment).commitAllowingStateLoss();
                currentPaymentMethod = paymentFragment.getSelectedPaymentMethod();
                post(new PaymentMethodSelectedEvent(currentPaymentMethod));
                if (isSquare) {
                    binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
                    binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
                    binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);

                    binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.VISIBLE);
                    if (OauthManager.INSTANCE.isLoggedIn() && (PaymentManager.INSTANCE.getMerchantPaymentGateways() == null || isSavedCreditCardsEnabled)) {
                        binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
                    }
                } else {
                    binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.VISIBLE);

                    binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
                    binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.GONE);

                    binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);
                    binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // no saved cards or browsing as a guest
            if (OauthManager.INSTANCE.isLoggedIn() && (PaymentManager.INSTANCE.getMerchantPaymentGateways() == null || isSavedCreditCardsEnabled)) {
                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
            } else {
                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
            }

            if (isSquare) {
                binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
                binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
                binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);

                binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.VISIBLE);
            } else {
                binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
                binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.VISIBLE);
                if (CAFApplication.getInstance().getClientConfiguration().isCardScanningEnabled()) {
                    binding.creditCardPaymentContainer.scanCardText.setVisibility(View.VISIBLE);
                } else {
                    binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);
                }
                binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.GONE);
            }
        }
    }

    private void showPaymentMethod(CAFPaymentPickerFragment.PaymentMethod currentPaymentMethod) {
        // Applies the layout for when a saved method is chosen: the Square entry button with the
        // save-to-profile rule, or otherwise just the "add payment" CTA with the inline form
        // hidden.
        if (isSquare) {
            binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
            binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
            binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);

            binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.VISIBLE);
            if (OauthManager.INSTANCE.isLoggedIn() && (PaymentManager.INSTANCE.getMerchantPaymentGateways() == null || isSavedCreditCardsEnabled)) {
                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
            } else {
                binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
            }
        } else {
            binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.VISIBLE);

            binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
            binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.GONE);

            binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);
            binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
        }
    }

    private boolean isPhoneRequired() {
        // DINE_IN never needs a phone, while DELIVERY and SHIPPING always do. Any other type,
        // including the TAKE_OUT default, follows the merchant's phone-required option, which is
        // false when options are null.
        if (pickupType == OrderData.PICKUP_TYPE.DINE_IN) {
            return false;
        } else if (pickupType == OrderData.PICKUP_TYPE.DELIVERY || pickupType == OrderData.PICKUP_TYPE.SHIPPING) {
            return true;
        } else {
            MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
            return options != null && options.getPhoneRequiredOnCheckout();
        }
    }

    private void updatePhoneDisplay(boolean shouldShow) {
        // When a phone is required, this returns before touching visibility or submit, so the
        // field stays visible regardless of the SMS switch.
        if (isPhoneRequired()) {
            return;
        }
        if (shouldShow) {
            binding.pickupPhone.setVisibility(View.VISIBLE);
        } else {
            binding.pickupPhone.setVisibility(View.GONE);
        }

        // Toggling the switch changes whether a phone is needed, so submit is recomputed.
        enableSubmit();
    }

    private void enableSubmit() {
        boolean isEnabled;
        // With a picker method, dine-in skips contact checks entirely. Other types need a name, a
        // valid email, and a valid phone when one is required.
        if (currentPaymentMethod != null) {
            if (pickupType == OrderData.PICKUP_TYPE.DINE_IN) {
                isEnabled = true;
            } else {
                isEnabled = (binding.pickupName.getText().length() > 0 && binding.pickupEmail.getText().length() > 0 && TextUtility.isEmail(binding.pickupEmail.getText()));
                if (isPhoneRequired()) {
                    isEnabled = isEnabled && binding.pickupPhone.getText().length() > 0 && TextUtility.isPhoneNumberValid(binding.pickupPhone.getText());
                }
            }
        } else {
            // Without a picker method, either the entered card is valid or the selected gift cards
            // cover the total. For example, with total 15 and gift cards of 15, a name, a valid
            // email, the SMS switch off and no phone requirement, submit is enabled even with an
            // empty card form.
            List<GiftCard> selectedGiftCards = getSelectedGiftCards();
            double balancePaid = 0;
            if (selectedGiftCards != null) {
                for (GiftCard entry : selectedGiftCards) {
                    balancePaid += entry.getAmount();
                }
            }
            boolean paidInFull = (balancePaid >= orderTotal);
            isEnabled = isEnteredPaymentValid || paidInFull;

            isEnabled = isEnabled && (binding.pickupName.getText().length() > 0 && binding.pickupEmail.getText().length() > 0 && TextUtility.isEmail(binding.pickupEmail.getText()));
            // In this branch, the SMS switch also makes a valid phone mandatory, which the picker
            // branch does not check.
            if (isPhoneRequired() || binding.smsSwitch.isChecked()) {
                isEnabled = isEnabled && (binding.pickupPhone.getText().length() > 0 && TextUtility.isPhoneNumberValid(binding.pickupPhone.getText()));
            }
        }
        binding.submit.setEnabled(isEnabled);
    }

    @Subscribe
    public void onPaymentMethodSelectedEvent(PaymentMethodSelectedEvent event) {
        currentPaymentMethod = event.getPaymentMethod();
        enableSubmit();
        if (currentPaymentMethod != null) {
            showPaymentMethod(currentPaymentMethod);
        }
    }

    @Override
    public boolean isValid(View view, String value) {
        // Each pickup field caches its value in the app-wide UserPaymentData even when the value
        // is invalid, so onResume restores exactly what was typed. It then recomputes submit and
        // returns the validity to the field.
        if (view.getId() == R.id.pickupName) {
            boolean isValid = TextUtility.isNameValid(value);
            UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
            if (userPaymentData == null) {
                userPaymentData = new UserPaymentData();
            }
            userPaymentData.setPickupName(value);
            CAFApplication.getInstance().setUserPaymentData(userPaymentData);
            enableSubmit();
            return isValid;
        } else if (view.getId() == R.id.pickupEmail) {
            boolean isValid = TextUtility.isEmail(value);
            UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
            if (userPaymentData == null) {
                userPaymentData = new UserPaymentData();
            }
            userPaymentData.setPickupEmail(value);
            CAFApplication.getInstance().setUserPaymentData(userPaymentData);
            enableSubmit();
            return isValid;
        } else if (view.getId() == R.id.pickupPhone) {
            boolean isValid = TextUtility.isPhoneNumberValid(value);
            UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
            if (userPaymentData == null) {
                userPaymentData = new UserPaymentData();
            }
            userPaymentData.setPhoneNumber(value);
            CAFApplication.getInstance().setUserPaymentData(userPaymentData);
            enableSubmit();
            return isValid;
        } else if (view.getId() == R.id.giftCardNumber) {
            // Updates the stored validity for the number. The balance button also requires a valid
            // PIN only while the PIN field is visible.
            isGiftCardNumberValid = TextUtility.isPlainText(value) && value.length() >= MIN_CHAR_VALID_GIFT_CARD;
            if (binding.giftCardPin.getVisibility() == View.VISIBLE) {
                binding.getBalanceButton.setEnabled(isGiftCardNumberValid && isGiftCardPinValid);
            } else {
                binding.getBalanceButton.setEnabled(isGiftCardNumberValid);
            }
            return isGiftCardNumberValid;
        } else if (view.getId() == R.id.giftCardPin) {
            isGiftCardPinValid = TextUtility.isPlainText(value) && value.length() >= MIN_CHAR_VALID_PIN;
            if (binding.giftCardPin.getVisibility() == View.VISIBLE) {
                binding.getBalanceButton.setEnabled(isGiftCardNumberValid && isGiftCardPinValid);
            } else {
                binding.getBalanceButton.setEnabled(isGiftCardNumberValid);
            }
            return isGiftCardPinValid;
        }
        // Views not listed above are reported as invalid.
        return false;
    }

    @Override
    public void isValid(boolean isValid) {
        // Reported by the card-details fragment. It matters only while no picker method is
        // selected.
        this.isEnteredPaymentValid = isValid;
        enableSubmit();
    }

    /**
     * Holds gift cards in insertion order, with uniqueness defined by GiftCard's equality.
     * selectedGiftCards is the subset chosen for payment. maxGiftCards is read once when the
     * adapter is built, so a later settings change does not affect an existing adapter.
     */
    private class AppliedGiftCardAdapter extends RecyclerView.Adapter<ViewHolder> {
        private int maxGiftCards = 0;
        final private LinkedHashSet<GiftCard> giftCards = new LinkedHashSet<>();
        final private LinkedHashSet<GiftCard> selectedGiftCards;

        public AppliedGiftCardAdapter(List<GiftCard> giftCards) {
            for (GiftCard card : giftCards) {
                // Cards with a balance of zero or less are left out of the list.
                if (card.getAmount() > 0) {
                    this.giftCards.add(card);
                }
            }
            maxGiftCards = getMaxGiftCards();
            selectedGiftCards = new LinkedHashSet<>();
        }

        public int getCount() {
            return giftCards.size();
        }

        public void addGiftCard(GiftCard card, boolean setSelected) {
            // A card with no positive balance is removed instead of added. Otherwise, remove
            // followed by add stores the new instance at the end, so a refreshed balance replaces
            // the old entry.
            if (card.getAmount() <= 0) {
                giftCards.remove(card);
                return;
            }

            giftCards.remove(card);
            giftCards.add(card);
            if (setSelected && !selectedGiftCards.contains(card)) {
                setSelectedGiftCard(card, true);
            }
            if (giftCards.size() <= maxGiftCards) {
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }

        public void setSelectedGiftCard(GiftCard card, boolean shouldShowBalanceMessage) {
            // The card is removed first, so the balance check excludes it. It is added back only
            // while under the limit and with something still owed. For example, with total 25 and
            // 20 already selected, 5 is still owed, so a card of 10 is accepted and the summary
            // clamps the excess. The summary refreshes only when the card is added.
            selectedGiftCards.remove(card);
            double giftCardBalance = 0;
            for (GiftCard entry : selectedGiftCards) {
                giftCardBalance += entry.getAmount();
            }
            double remainingAmount = orderTotal - giftCardBalance;
            if ((maxGiftCards <= 0 || selectedGiftCards.size() < maxGiftCards) && remainingAmount > 0) {
                selectedGiftCards.add(card);
                updateGiftCardData(shouldShowBalanceMessage);
            }
        }

        /**
         * Returns the live set. The activity's getSelectedGiftCards copies it before use.
         */
        public LinkedHashSet<GiftCard> getSelectedGiftCards() {
            return selectedGiftCards;
        }

        public LinkedHashSet<GiftCard> getGiftCards() {
            return giftCards;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.applied_gift_card_item, parent, false);
            return new ViewHolder(view);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final GiftCard entry = getItem(position);

            holder.giftCardBalanceText.setText(String.format(Locale.getDefault(), getString(R.string.paymentSelectGiftCardBalance), entry.getAmount()));
            // Shows the last four characters, a shorter number whole, and no number as empty.
            String number = entry.getNumber() != null ? entry.getNumber() : "";
            // The balance uses the default locale, while the number formatting does not pass a
            // locale.
            holder.giftCardNumberText.setText(String.format(getString(R.string.cardNumberShort), number.substring(Math.max(0, number.length() - 4))));
            boolean isSelected = isSelected(entry);
            holder.giftCardSelection.setChecked(isSelected);

            // Once the limit is reached, unselected rows are greyed out and lose their click
            // handler. Selected rows stay tappable so they can be deselected.
            if (maxGiftCards > 0 && selectedGiftCards.size() >= maxGiftCards && !isSelected) {
                holder.giftCardSelection.setEnabled(false);
                holder.container.setBackgroundColor(ContextCompat.getColor(PaymentSelectActivity.this, R.color.disabled2));
                holder.container.setOnClickListener(null);
            } else {
                holder.giftCardSelection.setEnabled(true);
                holder.container.setBackgroundColor(ContextCompat.getColor(PaymentSelectActivity.this, R.color.pageBackground2));
                holder.container.setOnClickListener(view -> {
                    if (isSelected(entry)) {
                        selectedGiftCards.remove(entry);
                        holder.giftCardSelection.setChecked(false);
                        // Rebinds all rows only when a deselection drops the count from the limit
                        // to one below it, so greyed rows become active again. For example, with a
                        // limit of 3, going from 3 selected to 2 refreshes the list.
                        if (selectedGiftCards.size() == maxGiftCards - 1) {
                            notifyDataSetChanged();
                        }
                    } else {
                        double balance = 0;
                        for (GiftCard card : selectedGiftCards) {
                            balance += card.getAmount();
                        }
                        // A new card is selected only while part of the order is still unpaid. The
                        // rebind at the limit then greys out the remaining rows.
                        if (orderTotal - balance > 0) {
                            selectedGiftCards.add(entry);
                            holder.giftCardSelection.setChecked(true);
                            if (selectedGiftCards.size() == maxGiftCards) {
                                notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs after every tap, even when the tap changed nothing, and asks for the
                    // balance toast.
                    updateGiftCardData(true);
                });
            }

            //icon
            CardDesignModel design = entry.getDesign();
            GiftCardSettings settings = PaymentManager.INSTANCE.getGiftCardSettings();
            // Picks the icon in this order: the card's own design art, then the last design
            // flagged as default in the settings, then the first design, then the built-in
            // gift-card drawable.
            if (design != null) {
                String imagePath = design.getArt();
                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(PaymentSelectActivity.this), imagePath, true).apply(new RequestOptions().placeholder(R.drawable.ic_giftcard)), holder.giftCardIcon);
            } else {
                if (settings != null && settings.getDesigns() != null && settings.getDesigns().size() > 0) {
                    List<CardDesignModel> designs = settings.getDesigns();
                    String imagePath = null;
                    for (CardDesignModel current : designs) {
                        if (current.getDefault()) {
                            imagePath = current.getArt();
                        }
                    }
                    if (imagePath == null) {
                        imagePath = designs.get(0).getArt();
                    }

                    if (imagePath != null) {
                        ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(PaymentSelectActivity.this), imagePath, true).apply(new RequestOptions().placeholder(R.drawable.ic_giftcard)), holder.giftCardIcon);
                    } else {
                        holder.giftCardIcon.setImageResource(R.drawable.ic_giftcard);
                    }
                } else {
                    holder.giftCardIcon.setImageResource(R.drawable.ic_giftcard);
                }
            }
        }

        private boolean isSelected(GiftCard entry) {
            return selectedGiftCards.contains(entry);
        }

        public GiftCard getItem(int position) {
            // Builds an array from the set on each call because LinkedHashSet has no index access.
            // Positions follow insertion order.
            GiftCard[] array = new GiftCard[giftCards.size()];
            return giftCards.toArray(array)[position];
        }

        @Override
        public int getItemCount() {
            return giftCards.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Caches the row views found in applied_gift_card_item so onBindViewHolder does not look them
     * up again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView giftCardNumberText;
        private final TextView giftCardBalanceText;
        private final CheckableImageButton giftCardSelection;
        private final ImageView giftCardIcon;
        private final LinearLayout container;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            giftCardNumberText = itemView.findViewById(R.id.giftCardNumberText);
            giftCardBalanceText = itemView.findViewById(R.id.giftCardBalanceText);
            giftCardSelection = itemView.findViewById(R.id.giftCardSelection);
            giftCardIcon = itemView.findViewById(R.id.giftCardIcon);
            container = itemView.findViewById(R.id.container);
        }
    }
}
