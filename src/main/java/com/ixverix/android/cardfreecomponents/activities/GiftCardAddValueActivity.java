/*
 * Drives one gift card screen in several modes chosen by launch extras: adding value to an
 * existing card, buying a new card, sending an e-gift, or only editing a card's auto-reload.
 * create works out which payment methods the merchant gateways and app settings allow, lays out
 * views for the mode, then initUI wires the amount, threshold, recipient and design controls. A
 * purchase click either launches Google Pay, whose result returns through onActivityResult, or
 * opens a payment step with embedded picker and card-entry fragments. Requests are built from
 * shared fields such as selectedAmount, autoReloadThresholdAmount and currentPaymentMethod, then
 * sent through PaymentManager.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.androidpay.AndroidPayManager;
import com.ixverix.android.cardfreecomponents.databinding.GiftCardAddValueActivityBinding;
import com.ixverix.android.cardfreecomponents.events.AddPaymentEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.PaymentMethodSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFCreditCardDetailsFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFPaymentPickerFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.glide.GlideRequest;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.interfaces.PaymentValidatorInterface;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.CreditCardUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.MoneyInputFilter;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.Address;
import com.ixverix.android.sdk.payment.AndroidPayPayment;
import com.ixverix.android.sdk.payment.GiftCardPurchaseData;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.payment.giftcard.Amount;
import com.ixverix.android.sdk.payment.giftcard.CardAutoReload;
import com.ixverix.android.sdk.payment.giftcard.CardDesignModel;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.payment.giftcard.GiftCardPaymentData;
import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings;
import com.ixverix.android.sdk.payment.giftcard.egift.EGiftPayment;
import com.ixverix.android.sdk.payment.giftcard.egift.EGiftSender;
import com.ixverix.android.sdk.payment.interfaces.PaymentInterface;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.squareup.otto.Subscribe;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

import sqip.Card;
import sqip.CardEntry;
import sqip.GooglePay;

public class GiftCardAddValueActivity extends CAFActivity implements CAFTextValidator, PaymentValidatorInterface {
	/**
	 * Intent extra keys read in create; the booleans default to false when absent, and a missing
	 * card id means a new card is bought or sent rather than an existing one reloaded.
	 */
	public static final String AUTO_RELOAD_ONLY_KEY = "autoReloadOnly";
	public static final String SHOW_AUTO_RELOAD_KEY = "showAutoReload";
	public static final String SEND_GIFT_KEY = "sendGift";
	public static final String GIFT_CARD_ID_KEY = "giftCardId";

	/**
	 * Request code for the contacts picker; onActivityResult fills the recipient name plus either
	 * the email or the phone, depending on the delivery mode checked at that moment.
	 */
	public static final int OPEN_CONTACTS_REQUEST = 3;

	/**
	 * Request code for the sqip card entry screen; its result branch reads the entered card back
	 * from the application object rather than from the returned intent.
	 */
	private static final int SQUARE_ADD_CARD_REQUEST = 1;

	/**
	 * Request code given to AutoResolveHelper.resolveTask in googlePay; onActivityResult handles
	 * the payment data here and re-enables both pay buttons after a short delay.
	 */
	public static final int ANDROID_PAY_REQUEST = 2;

	/**
	 * When true the screen edits only an existing card's auto-reload: amount and total are hidden,
	 * the switch starts on, and initPaymentAvailability counts Google Pay only when a gateway
	 * allows recurring Google Pay.
	 */
	private boolean autoReloadOnly = false;

	private boolean showAutoReload = false;

	/**
	 * When true (and not in auto-reload-only mode) the screen collects a recipient, message and
	 * delivery date, and successful payment data for a card goes to sendEGift instead of
	 * purchaseGiftCard.
	 */
	private boolean sendGift = false;

	/**
	 * Card matched by id in create from PaymentManager's list; null means a new card, which steers
	 * submitPayment and googlePayPurchaseCard into their purchase branches instead of reload or
	 * auto-reload.
	 */
	private GiftCard card = null;

	/**
	 * Charge amount in dollars, taken from a preset button's tag or parsed from the custom field;
	 * an unparsable custom entry sets it to 0, and onPurchaseClick goes on only when it is above
	 * 0.
	 */
	private double selectedAmount = 0;

	/**
	 * Balance threshold for auto-reload, filled the same way as selectedAmount from the threshold
	 * presets or the threshold custom field, with 0 on unparsable text.
	 */
	private double autoReloadThresholdAmount = 0;

	/**
	 * Whole-dollar bounds from GiftCardSettings for a custom amount; both ends are inclusive, so
	 * with 5 and 500 an entry of 500 passes and 500.01 fails.
	 */
	private int maxAdd;
	private int minAdd;

	/**
	 * Inclusive bounds from GiftCardSettings for a custom auto-reload threshold, checked the same
	 * way as the amount bounds.
	 */
	private int maxThreshold;
	private int minThreshold;

	/**
	 * True when any gateway's provider equals "Square" ignoring case; then new cards go through
	 * the sqip CardEntry screen and Google Pay results are exchanged for a sqip nonce.
	 */
	private boolean isSquare = false;

	/**
	 * Set by the card details fragment through isValid(boolean); enableSubmit uses it as the
	 * payment input check when no picker method is selected.
	 */
	private boolean isEnteredPaymentValid = false;

	/**
	 * True when any gateway allows saved cards, or when there is no gateway list at all; it
	 * presets the save checkbox and decides whether the save-to-profile option appears.
	 */
	private boolean isSavedCreditCardsEnabled = false;

	/**
	 * Method chosen in the picker fragment, set by onPaymentMethodSelectedEvent and by the
	 * picker's activity result; a non-null card id means a saved card is charged, otherwise a
	 * newly entered card is submitted.
	 */
	private CAFPaymentPickerFragment.PaymentMethod currentPaymentMethod;

	/**
	 * Start true so preset amounts leave the buttons enabled; they turn false only when a custom
	 * value is out of range or does not parse.
	 */
	private boolean isCustomAmountValid = true;
	private boolean isCustomThresholdValid = true;

	/**
	 * Start false, so in send-gift mode the purchase buttons stay disabled until the recipient
	 * contact and name validators have both passed.
	 */
	private boolean isSendGiftRecipientValid = false;
	private boolean isSendGiftNameValid = false;

	/**
	 * Set by initPaymentAvailability before any view setup; create hides the matching buttons and
	 * closes the screen when neither Google Pay nor credit cards are allowed.
	 */
	private boolean isGooglePayEnabled = false;
	private boolean isGooglePayRecurringEnabled = false;
	private boolean isCreditCardsEnabled = true;

	/**
	 * Recipient details copied from the inputs by purchaseCard or googlePay just before payment
	 * and read by sendEGift; the unused one of email or phone is reset to empty.
	 */
	private String sendGiftName = "";
	private String sendGiftEmail = "";
	private String sendGiftPhone = "";
	private String sendGiftMessage = "";

	/**
	 * Delivery date for a scheduled e-gift; create sets it to now, plus one day in send-gift mode,
	 * and the date picker edits it in place.
	 */
	private Calendar sendDate = null;

	private GiftCardAddValueActivityBinding binding;

	/**
	 * Google Pay client made in enableAndroidPay, used for both the readiness check and
	 * loadPaymentData.
	 */
	private PaymentsClient paymentsClient;

	/**
	 * Both fragments are created near the end of initUI and attached to their containers by
	 * purchaseCard; they stay null until initUI reaches that block.
	 */
	private CAFPaymentPickerFragment paymentFragment;
	private CAFCreditCardDetailsFragment addCardFragment;

	/**
	 * Runs the whole setup in one pass: reads launch extras, decides payment availability, closes
	 * early on bad data, sets view visibility for the mode and finally calls initUI. Each early
	 * finish returns at once so nothing after it touches missing data.
	 */
	@Override
	public void create(Bundle savedInstanceState) {
		// The binding must exist before anything else, since every later step reads views through
		// it.
		binding = GiftCardAddValueActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// Setup design select view
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		binding.designSelect.setLayoutManager(layoutManager);
		// Removing any fling listener leaves the list's default fling behaviour, with no snapping
		// helper intercepting it.
		binding.designSelect.setOnFlingListener(null);

		autoReloadOnly = getIntent().getBooleanExtra(AUTO_RELOAD_ONLY_KEY, false);
		showAutoReload = getIntent().getBooleanExtra(SHOW_AUTO_RELOAD_KEY, false);
		sendGift = getIntent().getBooleanExtra(SEND_GIFT_KEY, false);
		String giftCardId = getIntent().getStringExtra(GIFT_CARD_ID_KEY);

		// Availability must be known before enableAndroidPay, whose asynchronous readiness
		// callback combines its result with isGooglePayEnabled.
		initPaymentAvailability();
		enableAndroidPay();

		// The Apple Pay row gets a disabled, greyed checkbox and no swipe, so the user cannot pick
		// it here; purchaseCard shows it only for a card whose existing auto-reload uses that
		// method.
		binding.applePayContainer.text.setText(R.string.applePay);
		binding.applePayContainer.icon.setImageResource(R.drawable.ic_apple_pay);
		binding.applePayContainer.checkbox.setEnabled(false);
		binding.applePayContainer.checkbox.setColorFilter(ContextCompat.getColor(this, R.color.disabled1));
		binding.applePayContainer.getRoot().setSwipeEnabled(false);

		binding.androidPayContainer.text.setText(R.string.androidPay);
		binding.androidPayContainer.icon.setImageResource(R.drawable.android_pay_icon);
		binding.androidPayContainer.getRoot().setSwipeEnabled(false);

		if (!isGooglePayEnabled) {
			binding.googlePayButton.setVisibility(View.GONE);
		}

		if (!isCreditCardsEnabled) {
			binding.purchaseButton.setVisibility(View.GONE);
		}

		// With no usable payment method there is nothing to do, so the screen closes before any
		// listener is attached.
		if (!isGooglePayEnabled && !isCreditCardsEnabled) {
			finish();
			return;
		}

		// Tapping outside the contents closes the popup directly, while the close button goes
		// through close, which first steps back from the payment step.
		binding.background.setOnClickListener(v -> finish());
		binding.close.setOnClickListener(v -> close());
		binding.contents.setOnClickListener(v -> {
			// Consume clicks so they don't reach the background
		});

		// Retrieve gift card data
		GiftCardSettings giftCardSettings = PaymentManager.INSTANCE.getGiftCardSettings();
		List<GiftCard> giftCards = PaymentManager.INSTANCE.getGiftCards();

		// A reload needs both the settings and a non-empty card list; if either is missing a
		// generic error is posted and the screen closes.
		if (giftCardId != null && (giftCardSettings == null || giftCards == null || giftCards.size() <= 0)) {
			post(new ErrorEvent(getString(R.string.errorGeneric), null));
			finish();
			return;
		}

		// Designs are offered only for new cards, so in the reload flow the adapter stays null and
		// reloadGiftCard leaves the card's design untouched.
		if (giftCardId == null && giftCardSettings != null && giftCardSettings.getDesigns() != null && giftCardSettings.getDesigns().size() > 0) {
			binding.designSelect.setAdapter(new DesignAdapter(giftCardSettings.getDesigns()));
			binding.designContainer.setVisibility(View.VISIBLE);
		} else {
			binding.designContainer.setVisibility(View.GONE);
		}

		// Linear search by id; with no giftCardId nothing matches, card stays null and the
		// new-card flow is used.
		for (GiftCard iCard : giftCards) {
			if (iCard.getId().equals(giftCardId)) {
				card = iCard;
				break;
			}
		}

		// An id that names no known card is an error, while an empty id is treated like no id.
		if ((giftCardId != null && giftCardId.length() > 0) && card == null) {
			post(new ErrorEvent(getString(R.string.errorGeneric), null));
			finish();
			return;
		}

		// Show auto-reload switch if auto-reload is enabled
		if (giftCardSettings.getAutoReloadEnabled() && (showAutoReload || autoReloadOnly)) {
			binding.autoReloadSwitchContainer.setVisibility(View.VISIBLE);
		}
		else {
			binding.autoReloadSwitchContainer.setVisibility(View.GONE);
		}

		// One gateway enabling saved cards or naming the sqip provider is enough; later gateways
		// in the loop cannot turn these flags back off.
		List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
		if (gateways != null) {
			for (MerchantPaymentGateway gateway : gateways) {
				if (gateway.getPaymentMethods() != null && gateway.getPaymentMethods().getSavedCreditCardsEnabled()) {
					isSavedCreditCardsEnabled = true;
				}
				if (gateway.getProvider() != null && gateway.getProvider().equalsIgnoreCase("Square"))
					isSquare = true;
			}
		}
		else {
			// With no gateway list, saved cards are assumed allowed, matching
			// initPaymentAvailability's treatment of a null list.
			isSavedCreditCardsEnabled = true;
		}

		binding.creditCardPaymentContainer.checkbox.setChecked(isSavedCreditCardsEnabled);
		// In the sqip layout the checkbox is centered instead of keeping its default gravity.
		if(isSquare) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.creditCardPaymentContainer.checkbox.getLayoutParams();
			params.gravity = Gravity.CENTER_HORIZONTAL;
			binding.creditCardPaymentContainer.checkbox.setLayoutParams(params);
		}

		// Guests and users without saved cards get card entry straight away instead of the
		// add-payment button; save-to-profile appears only for logged-in users when saving is
		// allowed.
		if (!OauthManager.INSTANCE.isLoggedIn() || PaymentManager.INSTANCE.getCreditCards().isEmpty()) {
			binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
			if (OauthManager.INSTANCE.isLoggedIn() && (gateways == null || isSavedCreditCardsEnabled))
				binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
			else
				binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
			if(isSquare) {
				binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
				binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);
				binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.VISIBLE);
			}
			else {
				binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.VISIBLE);
				if (CAFApplication.getInstance().getClientConfiguration().isCardScanningEnabled())
					binding.creditCardPaymentContainer.scanCardText.setVisibility(View.VISIBLE);
				else
					binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);
				binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.GONE);
			}
		}
		else {
			// Users with saved cards see the picker first; outside sqip the inline form stays
			// hidden until onAddPaymentClick reveals it, and save-to-profile is hidden with it.
			binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
			binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);

			if (isSquare) {
				binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
				binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.VISIBLE);
				if (OauthManager.INSTANCE.isLoggedIn() && (gateways == null || isSavedCreditCardsEnabled))
					binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
				else
					binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
			}
			else {
				binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.VISIBLE);
				binding.creditCardPaymentContainer.addCardSquareContainer.setVisibility(View.GONE);
				binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
			}
		}

		// Tapping anywhere on the row toggles the switch, which fires the listener below.
		binding.autoReloadSwitchContainer.setOnClickListener(v -> binding.autoReloadSwitch.toggle());

		// Initialize dynamic content based on auto-reload settings
		binding.autoReloadSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// With auto-reload on, the Google Pay button stays visible only when recurring Google
			// Pay is allowed; in auto-reload-only mode the button is left as set elsewhere.
			if (isChecked) {
				binding.autoReloadContainer.setVisibility(View.VISIBLE);
				if (!autoReloadOnly) {
					if (isGooglePayRecurringEnabled && isGooglePayEnabled)
						binding.googlePayButton.setVisibility(View.VISIBLE);
					else
						binding.googlePayButton.setVisibility(View.GONE);
				}
			} else {
				binding.autoReloadContainer.setVisibility(View.GONE);
				if (!autoReloadOnly) {
					if (isGooglePayEnabled)
						binding.googlePayButton.setVisibility(View.VISIBLE);
					else
						binding.googlePayButton.setVisibility(View.GONE);

				}
			}

			// Refreshing the totals also recomputes the purchase button state through
			// enableSelectPayment.
			updateAmountDisplay();
		});

		sendDate = Calendar.getInstance();

		// Update UI based on the launch mode
		if (autoReloadOnly) {
			binding.addValueMessage.setText(R.string.giftCardAddValueAutoReloadMessage);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.addValueMessage.getLayoutParams();
			params.gravity = Gravity.START;
			// Converted from 16dp so the left margin is the same physical size at every screen
			// density.
			params.leftMargin = CAFUtility.convertDpToPixels(this, 16);
			binding.addValueMessage.setLayoutParams(params);
			binding.totalSpacer.setVisibility(View.GONE);
			binding.total.setVisibility(View.GONE);
			binding.selectPaymentEmailContainer.setVisibility(View.GONE);
			ViewGroup.LayoutParams params1 = binding.submitPayment.getLayoutParams();
			params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
			binding.submitPayment.setLayoutParams(params1);
			binding.selectPaymentTitle.setText(R.string.giftCardAddValueAutoReloadSelectPaymentTitle);
			binding.submitPayment.setText(R.string.giftCardAddValueSelectPaymentAutoReloadButton);
			binding.googlePayButton.setVisibility(View.GONE);
			binding.selectPaymentGooglePayContainer.setVisibility(View.VISIBLE);
			binding.amount.setVisibility(View.GONE);
			binding.selectPaymentRecipientInfoContainer.setVisibility(View.GONE);
			binding.sendGiftContainer.setVisibility(View.GONE);
			togglePopupVersusFullScreen(false);
		}
		else {
			if (sendGift) {
				// Send-gift layout runs full screen, shows scheduling and recipient fields, and
				// hides the auto-reload switch.
				binding.scheduleDeliveryContainer.setVisibility(View.VISIBLE);
				binding.selectPaymentGooglePayContainer.setVisibility(View.GONE);
				binding.amount.setVisibility(View.VISIBLE);
				binding.autoReloadSwitchContainer.setVisibility(View.GONE);
				binding.addValueTitle.setVisibility(View.GONE);
				binding.sendGiftContainer.setVisibility(View.VISIBLE);
				binding.selectPaymentRecipientInfoContainer.setVisibility(View.VISIBLE);
				togglePopupVersusFullScreen(true);

				// A scheduled e-gift defaults to tomorrow, the earliest day the date picker
				// allows.
				sendDate.add(Calendar.DATE,1);
			}
			else {
				binding.selectPaymentRecipientInfoContainer.setVisibility(View.GONE);
				binding.selectPaymentGooglePayContainer.setVisibility(View.GONE);
				binding.sendGiftContainer.setVisibility(View.GONE);
				binding.amount.setVisibility(View.VISIBLE);
				togglePopupVersusFullScreen(false);
			}
		}

		// initUI must come last because it reads card, sendDate and the mode flags set above.
		initUI();
	}

	/**
	 * Sets isCreditCardsEnabled, isGooglePayEnabled and isGooglePayRecurringEnabled from the
	 * gateway list and an app setting; called from create before the layout is adjusted.
	 */
	private void initPaymentAvailability() {
		// Google Pay can be switched off by an app setting whose value must be exactly the string
		// true; any other value leaves the decision to the gateway flags.
		boolean isGooglePayDisabledByKey = false;

		AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
		if (appSettings != null && appSettings.getResourceFromKey("disable-google-pay") != null) {
			isGooglePayDisabledByKey = appSettings.getResourceFromKey("disable-google-pay").equals("true");
		}

		boolean isGooglePayByMerchant = false;
		boolean isCreditCardsByMerchant = false;

		// In auto-reload-only mode only the recurring flag counts for Google Pay, while either
		// card flag enables cards; in other modes any Google Pay flag enables it and the recurring
		// flag is also recorded for the auto-reload switch.
		List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
		if (gateways != null) {
			for (MerchantPaymentGateway gateway : gateways) {
				if (gateway.getPaymentMethods() != null) {
					if (autoReloadOnly) {
						if (gateway.getPaymentMethods().getCreditCardsRecurringEnabled() || gateway.getPaymentMethods().getCreditCardsEnabled())
							isCreditCardsByMerchant = true;

						if (gateway.getPaymentMethods().getGooglePayRecurringEnabled()) {
							isGooglePayByMerchant = true;
							isGooglePayRecurringEnabled = true;
						}
					}
					else {
						if (gateway.getPaymentMethods().getCreditCardsEnabled()) {
							isCreditCardsByMerchant = true;
						}

						if (gateway.getPaymentMethods().getGooglePayEnabled()) {
							isGooglePayByMerchant = true;
						}

						if (gateway.getPaymentMethods().getGooglePayRecurringEnabled()) {
							isGooglePayByMerchant = true;
							isGooglePayRecurringEnabled = true;
						}
					}
				}
			}
		}
		else {
			// No gateway list means no merchant restriction, so both methods start allowed.
			isCreditCardsByMerchant = true;
			isGooglePayByMerchant = true;
		}

		isCreditCardsEnabled = isCreditCardsByMerchant;

		// The app setting can only veto; it never turns Google Pay on when no gateway allows it.
		if (!isGooglePayDisabledByKey && isGooglePayByMerchant)
			isGooglePayEnabled = true;
	}

	/**
	 * Called with the readiness result; in auto-reload-only mode Google Pay is a selectable row in
	 * the payment step, otherwise a direct button on the amount step, and false hides both.
	 */
	public void setAndroidPayEnabled(boolean isEnabled) {
		if (isEnabled) {
			if (autoReloadOnly) {
				binding.selectPaymentGooglePayContainer.setVisibility(View.VISIBLE);
				binding.googlePayButton.setVisibility(View.GONE);
			}
			else {
				binding.selectPaymentGooglePayContainer.setVisibility(View.GONE);
				binding.googlePayButton.setVisibility(View.VISIBLE);
			}
		} else {
			binding.selectPaymentGooglePayContainer.setVisibility(View.GONE);
			binding.googlePayButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the Google Pay client and asks it whether the device can pay, applying the answer
	 * through setAndroidPayEnabled.
	 */
	private void enableAndroidPay() {
		// The client is created before the early returns, so googlePay finds one even when no
		// readiness request is available.
		paymentsClient = AndroidPayManager.createPaymentsClient(this);
		Optional<JSONObject> isReadyToPayJson = AndroidPayManager.getIsReadyToPayRequest();
		// Without a readiness request, the button visibility set by create is left unchanged.
		if(!isReadyToPayJson.isPresent())
		{
			return;
		}
		IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
		if(request == null)
		{
			return;
		}

		// Readiness is checked asynchronously; binding the listener to this activity means the
		// Play services task drops it once the activity stops.
		Task<Boolean> task = paymentsClient.isReadyToPay(request);
		task.addOnCompleteListener(this, task1 -> {
			// A failed task counts as not ready, and a ready device still needs
			// isGooglePayEnabled, so gateway and app-setting rules take precedence.
			setAndroidPayEnabled(task1.isSuccessful() ? task1.getResult() && isGooglePayEnabled : false);
		});
	}

	/**
	 * Initializes UI interaction for the gift card add value UI
	 */
	private void initUI() {
		// Auto-reload-only mode starts with the switch on so the threshold controls show; other
		// modes start with it off.
		if (autoReloadOnly) {
			binding.addValueTitle.setText(R.string.giftCardAutoReloadOnlyTitle);
			binding.autoReloadSwitch.setChecked(true);
			binding.purchaseButton.setText(R.string.giftCardAddValueAutoReloadEditButton);
		} else {
			binding.purchaseButton.setText(R.string.giftCardAddValuePayButton);
			if (card != null) {
				binding.addValueTitle.setText(R.string.giftCardAddValueTitle);
				binding.autoReloadSwitch.setChecked(false);
			} else {
				binding.addValueTitle.setText(R.string.giftCardAddValuePurchaseTitle);
				binding.autoReloadSwitch.setChecked(false);
			}
		}

		// Each field calls back into isValid with its own view, which branches on the view id to
		// update the matching flag.
		binding.email.setValidator(this);

		binding.otherValueText.setValidator(this);
		binding.autoReloadOtherValueText.setValidator(this);

		binding.recipientName.setValidator(this);
		// Formats the phone number as the user types, using US conventions.
		binding.recipientPhone.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));

		// Enabled and disabled states map to the same tertiary color, so the recipient icons look
		// alike in both states.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled}, // enabled
				new int[]{-android.R.attr.state_enabled}, // disabled
		};

		int[] colors = new int[]{
				getResources().getColor(R.color.tertiary, null),
				getResources().getColor(R.color.tertiary, null)
		};

		ColorStateList colorStateList = new ColorStateList(states, colors);

		Drawable nameDrawable = ContextCompat.getDrawable(this, R.drawable.ic_account);
		binding.recipientName.setIcon(nameDrawable, colorStateList);

		Drawable emailDrawable = ContextCompat.getDrawable(this, R.drawable.ic_email);
		binding.recipientEmail.setIcon(emailDrawable, colorStateList);

		Drawable phoneDrawable = ContextCompat.getDrawable(this, R.drawable.ic_phone);
		binding.recipientPhone.setIcon(phoneDrawable, colorStateList);

		// Prefills the receipt email from the signed-in user when one exists.
		User user = UserManager.INSTANCE.getUserData();
		if (user != null) {
			binding.email.setText(user.getEmail());
		}

		GiftCardSettings giftCardSettings = PaymentManager.INSTANCE.getGiftCardSettings();

		maxAdd = giftCardSettings.getMaximumReloadAmount();
		minAdd = giftCardSettings.getMinimumReloadAmount();

		DecimalFormatSymbols format = new DecimalFormatSymbols(Locale.US);

		// All amount wiring depends on preset amounts; with none, the final else posts a generic
		// error and closes.
		List<Amount> amounts = giftCardSettings.getAmounts();
		if (amounts != null && amounts.size() > 0) {
			RadioButton[] amountDisplayList = new RadioButton[] {
					binding.amountLow,
					binding.amountMid,
					binding.amountHigh
			};

			// Up to three preset buttons are filled from the first three amounts; extra amounts
			// are ignored and unused buttons hidden. The raw amount goes into each button's tag so
			// the radio listener can read it back.
			for(int i = 0; i < amountDisplayList.length; i++) {
				if (i < amounts.size()) {
					Amount amount = amounts.get(i);
					DecimalFormat precision;
					// Whole amounts print with no decimals and others with two, e.g. 25.0 shows as
					// $25 and 12.5 as $12.50.
					if (amount.getAmount() == (int) amount.getAmount()) {
						precision = new DecimalFormat("$##");
					} else {
						precision = new DecimalFormat("$##.00");
					}
					amountDisplayList[i].setText(precision.format(amount.getAmount()));
					amountDisplayList[i].setTag(amount.getAmount());
					amountDisplayList[i].setVisibility(View.VISIBLE);
				}
				else {
					amountDisplayList[i].setVisibility(View.GONE);
				}
			}

			// Switching between email and phone shows only the matching field and rewrites the
			// sub-label with the chosen mode's label.
			binding.sendGiftTargetGroup.setOnCheckedChangeListener((group, checkedId) -> {
				String sModeLabel;

				if (checkedId == R.id.targetEmail) {
					sModeLabel = getString(R.string.sendGiftCardRecipientSubLabelEmail);
					binding.recipientEmail.setVisibility(View.VISIBLE);
					binding.recipientPhone.setVisibility(View.GONE);
					binding.recipientEmail.setText(binding.recipientEmail.getText());
				}
				else {
					sModeLabel = getString(R.string.sendGiftCardRecipientSubLabelPhone);
					binding.recipientEmail.setVisibility(View.GONE);
					binding.recipientPhone.setVisibility(View.VISIBLE);
					binding.recipientPhone.setText(binding.recipientPhone.getText());
				}

				binding.sendGiftRecipientSubLabel.setText(String.format(getString(R.string.sendGiftCardRecipientSubLabel), sModeLabel));
			});

			// Checking email after the listener is set fires it once, which sets the initial field
			// visibility and sub-label.
			binding.sendGiftTargetGroup.check(R.id.targetEmail);

			binding.sendGiftDelayedGroup.setOnCheckedChangeListener((group, checkedId) -> {
				if (checkedId == R.id.delayedNow) {
					binding.sendGiftDelayedDateText.setVisibility(View.GONE);
				}
				else {
					binding.sendGiftDelayedDateText.setVisibility(View.VISIBLE);
				}
			});

			// Likewise fires the delivery listener once, hiding the date text for immediate
			// delivery.
			binding.sendGiftDelayedGroup.check(R.id.delayedNow);

			if (sendDate != null) {
				// Shows weekday, month name and day in the device locale, e.g. Fri, March 07.
				SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMMM dd", Locale.getDefault());
				binding.sendGiftDelayedDateText.setText(sdf.format(sendDate.getTime()));
			}

			// The picker opens on the current sendDate and is bounded from tomorrow up to sendDate
			// plus the settings' maximum number of days.
			binding.sendGiftDelayedDateText.setClickNoTypeListener(view -> {
				int maxScheduleDays = giftCardSettings.getScheduledSendDaysMax();

				int year = sendDate.get(Calendar.YEAR);
				int month = sendDate.get(Calendar.MONTH);
				int day = sendDate.get(Calendar.DAY_OF_MONTH);

				// Cloned so adding days for the upper bound does not change sendDate itself.
				Calendar maximumSendDate = (Calendar) sendDate.clone();
				maximumSendDate.add(Calendar.DATE, maxScheduleDays);

				// The earliest allowed date is tomorrow, keeping the current time of day.
				Calendar minimumSendDate = Calendar.getInstance();
				minimumSendDate.add(Calendar.DATE, 1);

				DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int chosenYear, int chosenMonth, int chosenDay) {
						// Only the date fields change; sendDate keeps its time of day.
						sendDate.set(Calendar.YEAR, chosenYear);
						sendDate.set(Calendar.MONTH, chosenMonth);
						sendDate.set(Calendar.DAY_OF_MONTH, chosenDay);

						SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMMM dd", Locale.getDefault());
						binding.sendGiftDelayedDateText.setText(sdf.format(sendDate.getTime()));
					}
				}, year, month, day);

				dialog.getDatePicker().setMinDate(minimumSendDate.getTimeInMillis());
				dialog.getDatePicker().setMaxDate(maximumSendDate.getTimeInMillis());

				dialog.show();
			});

			// Tapping the recipient summary in the payment step returns to the amount step, full
			// screen, to edit recipient details.
			binding.selectPaymentRecipientInfoContainer.setOnClickListener(v -> {
				togglePopupVersusFullScreen(true);

				binding.selectAmountContainer.setVisibility(View.VISIBLE);
				binding.collectPaymentContainer.setVisibility(View.GONE);
			});

			// Selecting the Google Pay row records a type 3 method in the picker, checks this row
			// and unchecks the Apple Pay row.
			binding.androidPayContainer.getRoot().setOnClickListener(v -> {
				// Type 3: Google Pay
				CAFPaymentPickerFragment.PaymentMethod newSelected = new CAFPaymentPickerFragment.PaymentMethod(3, null);
				paymentFragment.savePaymentMethod(newSelected, false);
				binding.androidPayContainer.checkbox.setChecked(true);
				binding.applePayContainer.checkbox.setChecked(false);
			});

			// The contacts picker lists email or phone rows to match the current delivery mode, so
			// onActivityResult can read the matching column.
			binding.openContacts.setOnClickListener(v -> {
				Uri contactData;
				if (binding.sendGiftTargetGroup.getCheckedRadioButtonId() == R.id.targetEmail) {
					contactData = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
				}
				else {
					contactData = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				}

				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, contactData);
				startActivityForResult(photoPickerIntent, OPEN_CONTACTS_REQUEST);
			});

			binding.recipientEmail.setValidator(this);
			binding.recipientPhone.setValidator(this);

			// For a preset the custom amount counts as valid and the amount comes from the tag.
			// For the custom option the text is parsed and checked against minAdd and maxAdd, e.g.
			// with bounds 5 and 500, 3 or an empty field is invalid.
			binding.amountRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
				if (checkedId != R.id.otherValue) {
					isCustomAmountValid = true;

					binding.customAmountContainer.setVisibility(View.GONE);

					View view = findViewById(checkedId);
					if (view != null) {
						selectedAmount = (double) view.getTag();
					}

					updateAmountDisplay();
				} else {
					String amountString = binding.otherValueText.getText();
					try {
						selectedAmount = Double.parseDouble(amountString);
						if (selectedAmount < minAdd) {
							isCustomAmountValid = false;
						} else {
							if (selectedAmount > maxAdd) {
								isCustomAmountValid = false;
							} else {
								isCustomAmountValid = true;
							}
						}
					} catch (NumberFormatException e) {
						isCustomAmountValid = false;
						selectedAmount = 0;
					}
					updateAmountDisplay();

					binding.customAmountContainer.setVisibility(View.VISIBLE);
				}
			});

			binding.otherValueText.setInputFilters(new InputFilter[]{new MoneyInputFilter(Integer.MAX_VALUE, 2)});
			binding.otherValueText.setTextWatcher(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Typing only updates selectedAmount and the totals; range validity is set
					// separately by isValid through the field's validator.
					String amountString = s.toString();
					try {
						selectedAmount = Double.parseDouble(amountString);
					} catch (NumberFormatException e) {
						selectedAmount = 0;
					}
					updateAmountDisplay();
				}
			});

			// For an existing card, the preset matching its auto-reload amount is chosen, or the
			// custom option filled with it; otherwise the lowest preset. Checking fires the
			// listener above, which sets selectedAmount.
			if (card != null) {
				binding.amountRadioGroup.check(getAmountSelectionForAutoReload(card.getAutoReload()));
			}
			else {
				binding.amountRadioGroup.check(R.id.amountLow);
			}

			maxThreshold = giftCardSettings.getMaximumThresholdAmount();
			minThreshold = giftCardSettings.getMinimumThresholdAmount();

			// Threshold presets are filled the same way as amount presets, at most three with the
			// raw value in each tag.
			List<Amount> thresholdAmounts = giftCardSettings.getThresholdAmounts();
			if (thresholdAmounts != null && thresholdAmounts.size() > 0) {
				RadioButton[] thresholdAmountDisplayList = new RadioButton[]{
						binding.autoReloadAmountLow,
						binding.autoReloadAmountMid,
						binding.autoReloadAmountHigh
				};

				for(int i = 0; i < thresholdAmountDisplayList.length; i++) {
					if (i < thresholdAmounts.size()) {
						Amount amount = thresholdAmounts.get(i);
						DecimalFormat precision;
						if (amount.getAmount() == (int) amount.getAmount()) {
							precision = new DecimalFormat("$##");
						} else {
							precision = new DecimalFormat("$##.00");
						}
						thresholdAmountDisplayList[i].setText(precision.format(amount.getAmount()));
						thresholdAmountDisplayList[i].setTag(amount.getAmount());
						thresholdAmountDisplayList[i].setVisibility(View.VISIBLE);
					}
					else {
						thresholdAmountDisplayList[i].setVisibility(View.GONE);
					}
				}
			} else {
				// Without threshold presets, auto-reload-only mode has nothing to edit, so it
				// errors and closes; other modes carry on.
				if (autoReloadOnly) {
					post(new ErrorEvent(getString(R.string.errorGeneric), null));
					finish();
					return;
				}
			}

			// Mirrors the amount listener with minThreshold and maxThreshold; for a preset, the
			// display refreshes only when the checked view is found.
			binding.autoReloadAmountRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
				if (checkedId != R.id.autoReloadOtherValue) {
					isCustomThresholdValid = true;

					binding.autoReloadCustomAmountContainer.setVisibility(View.GONE);

					View view = findViewById(checkedId);
					if (view != null) {
						autoReloadThresholdAmount = (double) view.getTag();
						updateAmountDisplay();
					}
				} else {
					String amountString = binding.autoReloadOtherValueText.getText();
					try {
						autoReloadThresholdAmount = Double.parseDouble(amountString);
						if (autoReloadThresholdAmount < minThreshold) {
							isCustomThresholdValid = false;
						} else {
							if (autoReloadThresholdAmount > maxThreshold) {
								isCustomThresholdValid = false;
							} else {
								isCustomThresholdValid = true;
							}
						}
					} catch (NumberFormatException e) {
						autoReloadThresholdAmount = 0;
						isCustomThresholdValid = false;
					}
					updateAmountDisplay();

					binding.autoReloadCustomAmountContainer.setVisibility(View.VISIBLE);
				}
			});

			binding.autoReloadOtherValueText.setInputFilters(new InputFilter[]{new MoneyInputFilter(Integer.MAX_VALUE, 2)});
			binding.autoReloadOtherValueText.setTextWatcher(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String amountString = s.toString();
					try {
						autoReloadThresholdAmount = Double.parseDouble(amountString);
					}
					catch (NumberFormatException e) {
						autoReloadThresholdAmount = 0;
					}
					updateAmountDisplay();
				}
			});

			// Picks the threshold preset matching the card's current trigger amount, or the lowest
			// preset for a new card.
			if (card != null) {
				binding.autoReloadAmountRadioGroup.check(getThresholdSelectionForAutoReload(card.getAutoReload()));
			}
			else {
				binding.autoReloadAmountRadioGroup.check(R.id.autoReloadAmountLow);
			}

			// One last refresh so totals and button state reflect the initial selections.
			updateAmountDisplay();

			binding.googlePayButton.setOnClickListener(v -> onPurchaseClick(true));
			binding.purchaseButton.setOnClickListener(v -> onPurchaseClick(false));
			binding.submitPayment.setOnClickListener(v -> submitPaymentClick());
			binding.endReceiptButton.setOnClickListener(v -> finish());

			binding.creditCardPaymentContainer.addPaymentCTA.setOnClickListener((v) -> onAddPaymentClick());
			binding.creditCardPaymentContainer.addCardSquareButton.setOnClickListener((v) -> onAddCardSquareButton());

			// The picker shows only cards, without editing or adding, and starts with any card
			// already entered through sqip as its guest card.
			paymentFragment = new CAFPaymentPickerFragment();
			paymentFragment.hideGiftCards();
			paymentFragment.setCanEdit(false);
			paymentFragment.setCanAddCard(false);
			if(CAFApplication.getInstance().getSquareCreditCardPayment()!=null){
				paymentFragment.setGuestCard(CAFApplication.getInstance().getSquareCreditCardPayment());
			}
			// The card details fragment gets mode 1 and isCheckout true, and reports its form
			// validity back through isValid(boolean).
			Bundle paymentBundle = new Bundle();
			paymentBundle.putInt("mode", 1);
			paymentBundle.putBoolean("isCheckout", true);
			addCardFragment = new CAFCreditCardDetailsFragment(paymentBundle, true);
			addCardFragment.setValidatorInterface(this);
			addCardFragment.hideScanCard();
		} else {
			// No preset amounts at all is treated as a configuration error.
			post(new ErrorEvent(getString(R.string.errorGeneric), null));
			finish();
		}
	}

	/**
	 * Maps the card's current auto-reload amount to a radio id by exact double equality with the
	 * preset tags, e.g. 25.0 matches a $25 preset; no match puts the amount into the custom field.
	 * Disabled or missing auto-reload picks the lowest preset.
	 */
	private int getAmountSelectionForAutoReload(CardAutoReload autoReload) {
		if (autoReload != null && autoReload.getEnabled()) {
			double reloadAmount = autoReload.getReloadAmount();
			if (reloadAmount == (double) binding.amountLow.getTag()) {
				return R.id.amountLow;
			} else if (reloadAmount == (double) binding.amountMid.getTag()) {
				return R.id.amountMid;
			} else if (reloadAmount == (double) binding.amountHigh.getTag()) {
				return R.id.amountHigh;
			} else {
				binding.otherValueText.setText(String.format(getString(R.string.priceFormatNoDollarString), reloadAmount));
				return R.id.otherValue;
			}
		} else {
			return R.id.amountLow;
		}
	}

	/**
	 * Same mapping as the amount version, for the threshold trigger amount against the threshold
	 * presets.
	 */
	private int getThresholdSelectionForAutoReload(CardAutoReload autoReload) {
		if (autoReload != null && autoReload.getEnabled()) {
			double thresholdTriggerAmount = autoReload.getThresholdTriggerAmount();
			if (thresholdTriggerAmount == (double) binding.autoReloadAmountLow.getTag()) {
				return R.id.autoReloadAmountLow;
			} else if (thresholdTriggerAmount == (double) binding.autoReloadAmountMid.getTag()) {
				return R.id.autoReloadAmountMid;
			}  else if (thresholdTriggerAmount == (double) binding.autoReloadAmountHigh.getTag()) {
				return R.id.autoReloadAmountHigh;
			} else {
				binding.autoReloadOtherValueText.setText(String.format(getString(R.string.priceFormatNoDollarString), thresholdTriggerAmount));
				return R.id.autoReloadOtherValue;
			}
		} else {
			return R.id.autoReloadAmountLow;
		}
	}

	/**
	 * Takes amount and auto-reload from the purchase data when present; otherwise only the
	 * auto-reload amount is used, and with neither the receipt shows 0.
	 */
	private void showReceipt(GiftCardPaymentData purchaseData, CardAutoReload autoReload) {
		double reloadAmount = 0;
		if (purchaseData != null) {
			reloadAmount = purchaseData.getAmount();
			autoReload = purchaseData.getAutoReload();
		} else if (autoReload != null) {
			reloadAmount = autoReload.getReloadAmount();
		}

		// Swaps the payment form for the receipt inside the same screen.
		binding.paymentContainer.setVisibility(View.GONE);
		binding.receiptContainer.setVisibility(View.VISIBLE);

		binding.receiptItemPrice.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), reloadAmount));
		binding.receiptTotalPrice.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), reloadAmount));

		binding.paymentItem.checkbox.setVisibility(View.GONE);

		// The formatted amount inside the summary gets two spans on the same substring: tertiary
		// color first, then the bold font.
		if (autoReload != null && autoReload.getEnabled()) {
			binding.receiptItemDetailsContainer.setVisibility(View.GONE);
			binding.receiptAutoReloadDetailsContainer.setVisibility(View.VISIBLE);

			String allCaps = String.format(getString(R.string.priceFormatString), autoReload.getReloadAmount());
			String detailsSummary = String.format(getString(R.string.giftCardAddValueAutoReloadDetailsSummary), allCaps);
			Spannable spannable = Spannable.Factory.getInstance().newSpannable(detailsSummary);

			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.tertiary, null));
			CAFUtility.setSpannable(binding.receiptAutoReloadDetailsSummary, spannable, foregroundColorSpan, allCaps);

			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
			CAFUtility.setSpannable(binding.receiptAutoReloadDetailsSummary, spannable, new TypefaceSpan(font), allCaps);
		} else {
			binding.receiptItemDetailsContainer.setVisibility(View.VISIBLE);
			binding.receiptAutoReloadDetailsContainer.setVisibility(View.GONE);
		}

		// When the picker yields no credit card for the current method, the receipt shows Google
		// Pay instead.
		CreditCardPayment creditCard = paymentFragment.getPaymentFromMethod(currentPaymentMethod);
		if (creditCard != null) {
			String last4 = creditCard.getDisplayText();
			binding.paymentItem.text.setText(String.format(getString(R.string.cardNumberShort), last4));
			binding.paymentItem.expDate.setText(String.format(getString(R.string.priceFormatString), reloadAmount));

			// A missing card type is passed as empty text; a result of -1 leaves the default icon
			// in place.
			int drawable = CreditCardUtility.getImageForCardType(creditCard.getCardType() != null ? creditCard.getCardType() : "");
			if(drawable != -1) {
				binding.paymentItem.icon.setImageResource(drawable);
				binding.paymentItem.icon.setPadding(0, 0, CAFUtility.convertDpToPixels(this, 16), 0);
			}
		} else {
			binding.paymentItem.text.setText(R.string.androidPay);
			binding.paymentItem.expDate.setText(String.format(getString(R.string.priceFormatString), reloadAmount));
			binding.paymentItem.icon.setImageResource(R.drawable.android_pay_icon);
			binding.paymentItem.icon.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Adds the new credit card to the gift card
	 */
	private void addCard(boolean isPurchase) {
		// The save choice must reach the fragment before submitCard so it knows whether to keep
		// the card.
		addCardFragment.checkSave(binding.creditCardPaymentContainer.checkbox.isChecked());
		// The callback runs when submission finishes; extraData holds the new card as JSON, and
		// when it is null the selected saved method is used instead.
		addCardFragment.submitCard((success, extraData) -> {
			if (success) {
				GiftCardPaymentData paymentData = null;
				CardAutoReload autoReload = null;

				if (extraData != null) {
					try {
						// LoganSquare turns the JSON into a CreditCardPayment, which also becomes
						// the picker's guest card.
						CreditCardPayment payment = LoganSquare.parse(extraData, CreditCardPayment.class);
						paymentFragment.setGuestCard(payment);

						// A new card sends its full details, while the saved-card branch below
						// refers to the card by id.
						paymentData = new GiftCardPaymentData(selectedAmount, "USD", payment.getNameOnCard(), payment.getCvv(), payment.getCardNumber(), payment.getExpiration(), payment.getAddress(), binding.email.getText());
						if (binding.autoReloadSwitch.isChecked()) {
							autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, payment.getNameOnCard(), payment.getCvv(), payment.getCardNumber(), payment.getExpiration(), payment.getAddress(), binding.email.getText());
						}
					} catch (IOException e) {
						// Unparseable card data leaves nothing to submit
					}
				}
				else {
					if (currentPaymentMethod != null) {
						CreditCardPayment payment = paymentFragment.getPaymentFromMethod(currentPaymentMethod);

						paymentData = new GiftCardPaymentData(selectedAmount, "USD", currentPaymentMethod.getCardId(), payment != null ? payment.getCvv() : null, payment != null ? payment.getNameOnCard() : "", binding.email.getText());
						if (binding.autoReloadSwitch.isChecked()) {
							autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, currentPaymentMethod.getCardId(), payment != null ? payment.getNameOnCard() : "", binding.email.getText());
						}
					}
				}

				// If nothing could be built, e.g. the JSON failed to parse or no method was
				// selected, no request is made.
				if (paymentData != null) {
					paymentData.setAutoReload(autoReload);

					// isPurchase separates a new card or e-gift from a reload of the existing
					// card.
					if (isPurchase) {
						if (sendGift)
							sendEGift(paymentData);
						else
							purchaseGiftCard(paymentData);
					} else {
						reloadGiftCard(paymentData);
					}
				}
			}
		});
	}

	/**
	 * Adds the new credit card as the gift card's auto reload payment
	 */
	private void addCardAutoReload() {
		// Same flow as addCard but builds only a CardAutoReload; enabled follows the switch, so
		// turning it off is saved as well.
		addCardFragment.checkSave(binding.creditCardPaymentContainer.checkbox.isChecked());
		addCardFragment.submitCard((success, extraData) -> {
			if (success) {
				CardAutoReload autoReload = null;

				if (extraData != null) {
					try {
						CreditCardPayment payment = LoganSquare.parse(extraData, CreditCardPayment.class);
						paymentFragment.setGuestCard(payment);

						autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, payment.getNameOnCard(), payment.getCvv(), payment.getCardNumber(), payment.getExpiration(), payment.getAddress(), binding.email.getText());
					} catch (IOException e) {
						// Unparseable card data leaves nothing to submit
					}
				}
				else {
					if (currentPaymentMethod != null) {
						CreditCardPayment payment = paymentFragment.getPaymentFromMethod(currentPaymentMethod);

						autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, currentPaymentMethod.getCardId(), payment != null ? payment.getNameOnCard() : "", binding.email.getText());
					}
				}

				if (autoReload != null) {
					updateAutoReload(autoReload);
				}
			}
		});
	}

	/**
	 * Updates the auto reload data for the specified gift card
	 *
	 * @param autoReload
	 */
	private void updateAutoReload(final CardAutoReload autoReload) {
		// After the settings are saved, the card list is fetched again; the screen closes with
		// RESULT_OK whether or not that fetch succeeds, since the update already went through.
		PaymentManager.INSTANCE.updateGiftCardAutoReloadSettings(card, autoReload, new Response() {
			@Override
			public void complete(Object response) {
				PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
					@Override
					public void complete(Object response) {
						hideProgressDialog();
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void error(Throwable t) {
						hideProgressDialog();
						setResult(RESULT_OK);
						finish();
					}
				});
			}

			@Override
			public void error(Throwable t) {
				hideProgressDialog();

				// A revoked token is announced on the event bus, and the error message below is
				// still posted.
				if (t instanceof TokenRevokedException) {
					post(new UserTokenRevokedEvent());
				}

				String errorMessage;
				String errorCode = null;
				// The server's primary error message and code are used when a message is present;
				// anything else gets the generic text with no code.
				if (t instanceof WebErrorSet) {
					WebError error = ((WebErrorSet) t).getPrimaryError();
					if (error.getMessage() != null && error.getMessage().length() > 0) {
						errorMessage = error.getMessage();
						errorCode = error.getCode();
					} else {
						errorMessage = getString(R.string.errorGeneric);
					}
				} else {
					errorMessage = getString(R.string.errorGeneric);
				}

				post(new ErrorEvent(errorMessage, errorCode));
			}
		});
	}

	/**
	 * The checked Google Pay row in the payment step takes precedence over any selected card.
	 */
	private void submitPaymentClick() {
		if (binding.androidPayContainer.checkbox.isChecked()) {
			googlePay();
		}
		else {
			submitPayment();
		}
	}

	/**
	 * Submits the payment flow for the selected credit card
	 */
	private void submitPayment() {
		// Three flows, chosen by card and mode: new card or e-gift, auto-reload edit, or reload of
		// an existing card; each charges a saved card directly or hands a new one to addCard or
		// addCardAutoReload.
		if (card == null) {
			// New purchase or e-gift
			showProgressDialog();

			// A card id identifies a saved card; the picker supplies its CVV and name on card.
			if (currentPaymentMethod != null && currentPaymentMethod.getCardId() != null) {
				// Saved credit card
				CreditCardPayment payment = paymentFragment.getPaymentFromMethod(currentPaymentMethod);

				GiftCardPaymentData paymentData = new GiftCardPaymentData(selectedAmount, "USD", currentPaymentMethod.getCardId(), payment.getCvv(), payment.getNameOnCard(), binding.email.getText());
				// Auto-reload is attached only when the switch is on, reusing selectedAmount as
				// the reload amount and the chosen threshold as its trigger.
				if (binding.autoReloadSwitch.isChecked()) {
					CardAutoReload autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, currentPaymentMethod.getCardId(), payment.getNameOnCard(), binding.email.getText());
					paymentData.setAutoReload(autoReload);
				}

				if (sendGift)
					sendEGift(paymentData);
				else
					purchaseGiftCard(paymentData);
			} else {
				// New credit card
				addCard(true);
			}
		} else {
			if (autoReloadOnly) {
				// Auto reload update
				showProgressDialog();

				if (currentPaymentMethod != null && currentPaymentMethod.getCardId() != null) {
					// Saved credit card
					CreditCardPayment payment = paymentFragment.getPaymentFromMethod(currentPaymentMethod);
					CardAutoReload autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, currentPaymentMethod.getCardId(), payment.getNameOnCard(), binding.email.getText());
					updateAutoReload(autoReload);
				} else {
					// New credit card
					addCardAutoReload();
				}
			} else {
				// Purchase more
				showProgressDialog();

				if (currentPaymentMethod != null && currentPaymentMethod.getCardId() != null) {
					// Saved credit card
					CreditCardPayment payment = paymentFragment.getPaymentFromMethod(currentPaymentMethod);
					GiftCardPaymentData paymentData = new GiftCardPaymentData(selectedAmount, "USD", currentPaymentMethod.getCardId(), payment.getCvv(), payment.getNameOnCard(), binding.email.getText());
					if (binding.autoReloadSwitch.isChecked()) {
						CardAutoReload autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, currentPaymentMethod.getCardId(), payment.getNameOnCard(), binding.email.getText());
						paymentData.setAutoReload(autoReload);
					}

					reloadGiftCard(paymentData);
				} else {
					// New credit card
					addCard(false);
				}
			}
		}
	}

	/**
	 * Reload the card with the new credit card values
	 *
	 * @param purchaseData
	 */
	private void reloadGiftCard(final GiftCardPaymentData purchaseData) {
		// A selected design, if any, is set on the card before the request is sent.
		DesignAdapter adapter = (DesignAdapter) binding.designSelect.getAdapter();
		if (adapter != null) {
			card.setDesign(adapter.getSelectedDesign());
		}

		// The current store's id goes with the reload when a store is selected; otherwise null is
		// sent.
		String storeId;
		if(StoreManager.INSTANCE.getCurrentStore() != null)
			storeId = StoreManager.INSTANCE.getCurrentStore().getStoreId();
		else
			storeId = null;
		PaymentManager.INSTANCE.reloadGiftCard(card, purchaseData, storeId, new Response() {
			@Override
			public void complete(Object response) {
				// Success keeps the screen open on the receipt, with RESULT_OK set for the caller.
				hideProgressDialog();
				setResult(RESULT_OK);
				showReceipt(purchaseData, purchaseData.getAutoReload());
			}

			@Override
			public void error(Throwable t) {
				hideProgressDialog();

				if (t instanceof TokenRevokedException) {
					post(new UserTokenRevokedEvent());
				}

				String errorMessage;
				String errorCode = null;
				if (t instanceof WebErrorSet) {
					WebError error = ((WebErrorSet) t).getPrimaryError();
					if (error.getMessage() != null && error.getMessage().length() > 0) {
						errorMessage = error.getMessage();
						errorCode = error.getCode();
					} else {
						errorMessage = getString(R.string.errorGeneric);
					}
				} else {
					errorMessage = getString(R.string.errorGeneric);
				}

				post(new ErrorEvent(errorMessage, errorCode));
			}
		});
	}

	/**
	 * Purchase a new gift card with specified credit card values
	 *
	 * @param purchaseData
	 */
	private void purchaseGiftCard(final GiftCardPaymentData purchaseData) {
		// Wraps the payment with the chosen design, or null when no design list was shown or
		// nothing is selected.
		DesignAdapter adapter = (DesignAdapter) binding.designSelect.getAdapter();
		GiftCardPurchaseData giftCardPurchaseData;
		if (adapter != null) {
			giftCardPurchaseData = new GiftCardPurchaseData(purchaseData, adapter.getSelectedDesign());
		} else {
			giftCardPurchaseData = new GiftCardPurchaseData(purchaseData, null);
		}

		PaymentManager.INSTANCE.purchaseGiftCard(giftCardPurchaseData, new Response() {
			@Override
			public void complete(Object response) {
				hideProgressDialog();
				setResult(RESULT_OK);
				showReceipt(purchaseData, purchaseData.getAutoReload());
			}

			@Override
			public void error(Throwable t) {
				hideProgressDialog();

				if (t instanceof TokenRevokedException) {
					post(new UserTokenRevokedEvent());
				}

				String errorMessage;
				String errorCode = null;
				if (t instanceof WebErrorSet) {
					WebError error = ((WebErrorSet) t).getPrimaryError();
					if (error.getMessage() != null && error.getMessage().length() > 0) {
						errorMessage = error.getMessage();
						errorCode = error.getCode();
					} else {
						errorMessage = getString(R.string.errorGeneric);
					}
				} else {
					errorMessage = getString(R.string.errorGeneric);
				}

				post(new ErrorEvent(errorMessage, errorCode));
			}
		});
	}

	private void sendEGift(final GiftCardPaymentData purchaseData) {
		// The sender is built from the signed-in user's name, email and SMS number.
		User user = UserManager.INSTANCE.getUserData();
		EGiftSender sender = new EGiftSender(user.getFirstName(), user.getLastName(), user.getEmail(), user.getPrimarySmsNumber());

		DesignAdapter adapter = (DesignAdapter) binding.designSelect.getAdapter();

		// A null date means deliver now; a date is sent only when the later option is checked.
		Date sentDate = null;
		if (binding.sendGiftDelayedGroup.getCheckedRadioButtonId() == R.id.delayedLater) {
			sentDate = sendDate.getTime();
		}

		EGiftPayment egiftPayment;
		if (adapter != null) {
			egiftPayment = new EGiftPayment(sendGiftName, sender, sendGiftMessage, sendGiftEmail, sendGiftPhone, adapter.getSelectedDesign(), purchaseData, sentDate);
		} else {
			egiftPayment = new EGiftPayment(sendGiftName, sender, sendGiftMessage, sendGiftEmail, sendGiftPhone, null, purchaseData, sentDate);
		}

		PaymentManager.INSTANCE.sendEGift(egiftPayment, new Response() {
			@Override
			public void complete(Object response) {
				hideProgressDialog();
				setResult(RESULT_OK);
				showReceipt(purchaseData, purchaseData.getAutoReload());
			}

			@Override
			public void error(Throwable t) {
				hideProgressDialog();

				if (t instanceof TokenRevokedException) {
					post(new UserTokenRevokedEvent());
				}

				String errorMessage;
				String errorCode = null;
				if (t instanceof WebErrorSet) {
					WebError error = ((WebErrorSet) t).getPrimaryError();
					if (error.getMessage() != null && error.getMessage().length() > 0) {
						errorMessage = error.getMessage();
						errorCode = error.getCode();
					} else {
						errorMessage = getString(R.string.errorGeneric);
					}
				} else {
					errorMessage = getString(R.string.errorGeneric);
				}

				post(new ErrorEvent(errorMessage, errorCode));
			}
		});
	}

	@Subscribe
	public void onAddPaymentEvent(AddPaymentEvent event) {
		onAddPaymentClick();
	}

	public void onAddPaymentClick() {
		// sqip uses its own entry screen; otherwise the inline form is shown and the picker
		// selection cleared so the new card is the one submitted.
		if(isSquare) {
			onAddCardSquareButton();
		}
		else {
			binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.GONE);
			binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.VISIBLE);
			if (CAFApplication.getInstance().getClientConfiguration().isCardScanningEnabled())
				binding.creditCardPaymentContainer.scanCardText.setVisibility(View.VISIBLE);
			else
				binding.creditCardPaymentContainer.scanCardText.setVisibility(View.GONE);
			if (OauthManager.INSTANCE.isLoggedIn() && (PaymentManager.INSTANCE.getMerchantPaymentGateways() == null || isSavedCreditCardsEnabled))
				binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.VISIBLE);
			else
				binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);

			paymentFragment.clearSelectedPaymentMethod();
		}
	}

	public void onAddCardSquareButton(){
		// The result comes back to onActivityResult under SQUARE_ADD_CARD_REQUEST.
		CardEntry.startCardEntryActivity(this, true, SQUARE_ADD_CARD_REQUEST);
	}

	public void onScanClick() {
		// Forwards the scan request to the card details fragment.
		addCardFragment.onCardScanButtonClick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes every launched screen's result by request code: the picker, Google Pay, contacts
		// and sqip card entry.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 4097:
				// Payment picker result: selected or newly added payment method
				if (resultCode == RESULT_OK || resultCode == 4098) {
					// Reads the picker's current selection rather than anything in the intent.
					currentPaymentMethod = paymentFragment.getSelectedPaymentMethod();
				}
				break;
			case ANDROID_PAY_REQUEST:
				switch (resultCode) {
					case RESULT_OK:
						PaymentData paymentData = PaymentData.getFromIntent(data);
						if (paymentData != null) {
							// sqip gateways exchange the payment data for a nonce and build a
							// CreditCardPayment from the returned card; other gateways forward the
							// raw payment JSON as an AndroidPayPayment.
							if(isSquare) {
								paymentData.getCardInfo();
								GooglePay.requestGooglePayNonce(paymentData).enqueue(result -> {
									if (result.isSuccess()) {
										// The nonce becomes the payment token; name on card and
										// CVV are left empty.
										String token = result.getSuccessValue().getNonce();
										Card card = result.getSuccessValue().getCard();
										CreditCardPayment payment = new CreditCardPayment();
										payment.setToken(token);
										payment.setDisplayText(card.getLastFourDigits());
										if (card.getBrand() != null)
											payment.setCardType(card.getBrand().name());
										// Only the postal code is known, so the address carries
										// just that field.
										Address addr = new Address();
										payment.setAddress(addr);
										addr.setPostalCode(card.getPostalCode());
										int month = card.getExpirationMonth();
										int year = card.getExpirationYear();
										Calendar tempCal = Calendar.getInstance();
										// Calendar months are 0-based and the card gives 1-12,
										// hence month - 1. A two-digit year is moved into the
										// 2000s, e.g. 27 becomes 2027. Day is set to 1 so a short
										// month cannot roll over; time stays at today's value.
										tempCal.set(Calendar.DAY_OF_MONTH, 1);
										tempCal.set(Calendar.MONTH, month - 1);
										if (year < 100)
											year += 2000;
										tempCal.set(Calendar.YEAR, year);
										Date date = tempCal.getTime();
										payment.setExpiration(date);
										payment.setNameOnCard("");
										payment.setCvv("");

										googlePayPurchaseCard(payment);
									}
								});
							}
							else {
								// The JSON must contain paymentMethodData.info with cardDetails
								// and cardNetwork; a missing key throws JSONException, which is
								// reported and leaves nothing submitted.
								String paymentInformation = paymentData.toJson();
								if (paymentInformation == null) {
									return;
								}

								try {
									JSONObject paymentMethodData = new JSONObject(paymentInformation);
									JSONObject cardInfo = paymentMethodData.getJSONObject("paymentMethodData").getJSONObject("info");
									googlePayPurchaseCard(new AndroidPayPayment(paymentMethodData.toString(), cardInfo.getString("cardDetails"), cardInfo.getString("cardNetwork")));
								} catch (JSONException e) {
									CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to generate Google Pay JSON object", e);
								}
							}
						}
						break;
					case AutoResolveHelper.RESULT_ERROR:
						// The status message and code go into an error event, with the code turned
						// into text.
						Status status = AutoResolveHelper.getStatusFromIntent(data);
						if(status != null)
						{
							post(new ErrorEvent(status.getStatusMessage(), status.getStatusCode()+""));
						}
						break;
					case RESULT_CANCELED:
						// Does nothing
					default:
						break;
				}
				// Re-enables the buttons that googlePay disabled, 300 ms later on the current
				// thread's looper, whatever the result code was.
				new Handler().postDelayed(() -> {
					if (!isFinishing() || !isDestroyed()) {
						binding.purchaseButton.setEnabled(true);
						binding.googlePayButton.setEnabled(true);
					}
				}, 300);
				break;
			case OPEN_CONTACTS_REQUEST:
				if (resultCode == RESULT_OK && data != null) {
					Uri contactData = data.getData();
					// Queries the picked contact row; a null cursor leaves the fields untouched.
					Cursor cur = getContentResolver().query(contactData, null, null, null, null);

					if (cur != null) {
						if (cur.moveToFirst()) {
							// Both column indexes are looked up, but only the one matching the
							// current delivery mode is read.
							int contactPhoneColumn = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							int contactEmailColumn = cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
							int contactNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

							String name = cur.getString(contactNameColumn);
							binding.recipientName.setText(name);

							if (binding.sendGiftTargetGroup.getCheckedRadioButtonId() == R.id.targetEmail) {
								String email = cur.getString(contactEmailColumn);
								binding.recipientEmail.setText(email);
							} else {
								String phone = cur.getString(contactPhoneColumn);

								// With no default region, libphonenumber parses only numbers
								// written with a leading plus; the national number drops the
								// country code, e.g. +1 212 555 0100 becomes 2125550100.
								PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getApplicationContext());
								try {
									String parsed = phoneUtil.getNationalSignificantNumber(phoneUtil.parse(phone, (String)null));
									binding.recipientPhone.setText(parsed);
								}
								catch (NumberParseException e) {
									// Fall back to the raw number, starting at the area code parenthesis if present
									int parenIndex = phone.indexOf('(');
									// A parenthesis at index 0 leaves the text as is, e.g. 1 (212)
									// 555-0100 becomes (212) 555-0100.
									if (parenIndex > 0) {
										phone = phone.substring(parenIndex);
									}

									binding.recipientPhone.setText(phone);
								}
							}
						}
						// Closed whether or not a first row existed.
						cur.close();
					}
				}
				break;
			case SQUARE_ADD_CARD_REQUEST:
				// The sqip card comes back through the application object, then the picker
				// redraws.
				if (CAFApplication.getInstance().getSquareCreditCardPayment() != null) {
					paymentFragment.setGuestCard(CAFApplication.getInstance().getSquareCreditCardPayment());
				}
				paymentFragment.refreshUI();
				break;
			default:
				break;
		}
	}

	/**
	 * Mirrors submitPayment's three flows for a Google Pay result: a CreditCardPayment from the
	 * sqip nonce path is paired with the current method's card id, while an AndroidPayPayment is
	 * embedded whole and its token used for auto-reload.
	 */
	private void googlePayPurchaseCard(PaymentInterface payment) {
		if (card == null) {
			// New purchase or e-gift
			showProgressDialog();

			if (payment instanceof CreditCardPayment) {
				CreditCardPayment creditCardPayment = (CreditCardPayment)payment;
				GiftCardPaymentData paymentData = new GiftCardPaymentData(selectedAmount, "USD", currentPaymentMethod.getCardId(), creditCardPayment.getCvv(), creditCardPayment.getNameOnCard(), binding.email.getText());
				if (binding.autoReloadSwitch.isChecked()) {
					CardAutoReload autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, currentPaymentMethod.getCardId(), creditCardPayment.getNameOnCard(), binding.email.getText());
					paymentData.setAutoReload(autoReload);
				}
				purchaseGiftCard(paymentData);
			}
			else if (payment instanceof AndroidPayPayment) {
				AndroidPayPayment androidPayPayment = (AndroidPayPayment)payment;
				GiftCardPaymentData paymentData = new GiftCardPaymentData(selectedAmount, "USD", androidPayPayment, binding.email.getText());
				if(binding.autoReloadSwitch.isChecked()) {
					CardAutoReload autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, androidPayPayment.getToken());
					paymentData.setAutoReload(autoReload);
				}

				if (sendGift)
					sendEGift(paymentData);
				else
					purchaseGiftCard(paymentData);
			}
		} else {
			if (autoReloadOnly) {
				// Auto reload update
				showProgressDialog();

				if (payment instanceof CreditCardPayment) {
					// Saved credit card
					CreditCardPayment creditCardPayment = (CreditCardPayment) payment;
					CardAutoReload autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, currentPaymentMethod.getCardId(), creditCardPayment.getNameOnCard(), binding.email.getText());
					updateAutoReload(autoReload);
				}
				else if (payment instanceof AndroidPayPayment) {
					AndroidPayPayment androidPayPayment = (AndroidPayPayment) payment;
					CardAutoReload autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, androidPayPayment.getToken());
					updateAutoReload(autoReload);
				}
			} else {
				// Purchase more
				showProgressDialog();
				if (payment instanceof CreditCardPayment) {
					CreditCardPayment creditCardPayment = (CreditCardPayment)payment;
					GiftCardPaymentData paymentData = new GiftCardPaymentData(selectedAmount, "USD", currentPaymentMethod.getCardId(), creditCardPayment.getCvv(), creditCardPayment.getNameOnCard(), binding.email.getText());
					if (binding.autoReloadSwitch.isChecked()) {
						CardAutoReload autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, currentPaymentMethod.getCardId(), creditCardPayment.getNameOnCard(), binding.email.getText());
						paymentData.setAutoReload(autoReload);
					}

					reloadGiftCard(paymentData);
				}
				else if (payment instanceof AndroidPayPayment) {
					AndroidPayPayment androidPayPayment = (AndroidPayPayment)payment;
					GiftCardPaymentData paymentData = new GiftCardPaymentData(selectedAmount, "USD", androidPayPayment, binding.email.getText());
					if (binding.autoReloadSwitch.isChecked()) {
						CardAutoReload autoReload = new CardAutoReload(binding.autoReloadSwitch.isChecked(), autoReloadThresholdAmount, selectedAmount, androidPayPayment.getToken());
						paymentData.setAutoReload(autoReload);
					}

					reloadGiftCard(paymentData);
				}
			}
		}
	}

	/**
	 * Handles when the purchase button is clicked
	 *
	 * @param isAndroidPay
	 */
	private void onPurchaseClick(boolean isAndroidPay) {
		// In auto-reload-only mode, switching off an enabled auto-reload skips payment and saves a
		// disabled setting carrying no card details.
		if (autoReloadOnly && card.getAutoReload() != null && card.getAutoReload().getEnabled() && !binding.autoReloadSwitch.isChecked()) {
			updateAutoReload(new CardAutoReload(false, autoReloadThresholdAmount, selectedAmount, null, null, null));
		} else {
			// Custom values are checked again at click time against inclusive bounds, e.g. with
			// minAdd 10, an entry of 9.99 posts the minimum error showing 10 and stops.
			if (binding.amountRadioGroup.getCheckedRadioButtonId() == R.id.otherValue) {
				String amountString = binding.otherValueText.getText();
				if (amountString != null) {
					Double amount = Double.parseDouble(amountString);
					if (amount < minAdd) {
						post(new ErrorEvent(String.format(getString(R.string.giftCardAddValueErrorMinAmount), minAdd), null));
						return;
					} else {
						if (amount > maxAdd) {
							post(new ErrorEvent(String.format(getString(R.string.giftCardAddValueErrorMaxAmount), maxAdd), null));
							return;
						}
					}
				}
			}

			if (binding.autoReloadAmountRadioGroup.getCheckedRadioButtonId() == R.id.autoReloadOtherValue) {
				String amountString = binding.autoReloadOtherValueText.getText();
				if (amountString != null) {
					Double amount = Double.parseDouble(amountString);
					if (amount < minThreshold) {
						post(new ErrorEvent(String.format(getString(R.string.giftCardAddValueErrorMinThreshold), minThreshold), null));
						return;
					} else {
						if (amount > maxThreshold) {
							post(new ErrorEvent(String.format(getString(R.string.giftCardAddValueErrorMaxThreshold), maxThreshold), null));
							return;
						}
					}
				}
			}

			// A zero amount does nothing; otherwise the flag picks Google Pay or the payment step.
			if (selectedAmount > 0) {
				if (isAndroidPay) {
					googlePay();
				} else {
					purchaseCard();
				}
			}
		}
	}

	private void googlePay (){
		// Recipient fields are captured here because this path skips purchaseCard, which captures
		// them otherwise.
		if (sendGift) {
			sendGiftName = binding.recipientName.getText();
			if (binding.sendGiftTargetGroup.getCheckedRadioButtonId() == R.id.targetEmail) {
				sendGiftEmail = binding.recipientEmail.getText();
				sendGiftPhone = "";
			}
			else {
				sendGiftPhone = binding.recipientPhone.getText();
				sendGiftEmail = "";
			}

			sendGiftMessage = binding.recipientMessage.getText();
		}

		// Both buttons stay disabled until onActivityResult re-enables them.
		binding.purchaseButton.setEnabled(false);
		binding.googlePayButton.setEnabled(false);
		// Auto-reload-only mode asks Google Pay for a zero total since nothing is charged now;
		// other modes pass the selected amount, e.g. 25.0.
		double recurringAmount = autoReloadOnly ? 0 : selectedAmount;
		if(isSquare) {
			// sqip builds the request from the current store's payment location id and an
			// estimated USD total.
			PaymentDataRequest request = GooglePay.createPaymentDataRequest(StoreManager.INSTANCE.getCurrentStore().getPaymentLocationId(), getTransactionInfoObject(recurringAmount));
			Task<PaymentData> task = paymentsClient.loadPaymentData(request);
			AutoResolveHelper.resolveTask(task, this, ANDROID_PAY_REQUEST);

		}
		else {
			// Other gateways take their request JSON from AndroidPayManager for the same amount.
			Optional<JSONObject> paymentDataRequestJson = AndroidPayManager.getPaymentDataRequest(recurringAmount);
			if (!paymentDataRequestJson.isPresent()) {
				return;
			}
			PaymentDataRequest request = PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());

			Task<PaymentData> task = paymentsClient.loadPaymentData(request);
			AutoResolveHelper.resolveTask(task, this, ANDROID_PAY_REQUEST);
		}
	}

	private static TransactionInfo getTransactionInfoObject(double amount){
		// The price is the double's default string, e.g. 25.0 gives "25.0" and 0 gives "0.0", and
		// the total is marked estimated.
		return TransactionInfo.newBuilder()
				.setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_ESTIMATED)
				.setTotalPrice(amount+"")
				.setCurrencyCode("USD")
				.build();
	}

	private void togglePopupVersusFullScreen(boolean isFullScreen) {
		// Full screen shows the header and stretches the contents to the parent's height; popup
		// mode shows the close button and wraps the contents.
		if (isFullScreen) {
			binding.header.setVisibility(View.VISIBLE);
			binding.close.setVisibility(View.GONE);

			ViewGroup.LayoutParams params = binding.contents.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			binding.contents.setLayoutParams(params);
		}
		else {
			binding.header.setVisibility(View.GONE);
			binding.close.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = binding.contents.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			binding.contents.setLayoutParams(params);
		}
	}

	/**
	 * Shows the payment selection step
	 */
	private void purchaseCard() {
		// For e-gifts, the recipient fields are copied into the send-gift fields and echoed in the
		// payment step's summary.
		if (sendGift) {
			togglePopupVersusFullScreen(false);

			sendGiftName = binding.recipientName.getText();
			binding.selectPaymentRecipientName.setText(sendGiftName);

			String contact;
			if (binding.sendGiftTargetGroup.getCheckedRadioButtonId() == R.id.targetEmail) {
				// The chosen contact both fills the summary and is stored for sendEGift, while the
				// other channel is cleared.
				contact = sendGiftEmail = binding.recipientEmail.getText();
				sendGiftPhone = "";
			}
			else {
				contact = sendGiftPhone = binding.recipientPhone.getText();
				sendGiftEmail = "";
			}

			binding.selectPaymentRecipientContact.setText(contact);

			sendGiftMessage = binding.recipientMessage.getText();
			if (sendGiftMessage != null && sendGiftMessage.length() > 0) {
				binding.selectPaymentRecipientMessage.setVisibility(View.VISIBLE);
				binding.selectPaymentRecipientMessage.setText(sendGiftMessage);
			}
			else {
				binding.selectPaymentRecipientMessage.setVisibility(View.GONE);
			}
		}

		// The fragments are attached each time the payment step opens; commitAllowingStateLoss
		// lets the commit go ahead even after state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.addCardContainer, addCardFragment).commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction().replace(R.id.paymentPickerContainer, paymentFragment).commitAllowingStateLoss();

		binding.selectAmountContainer.setVisibility(View.GONE);
		binding.collectPaymentContainer.setVisibility(View.VISIBLE);

		// The summary is built like the receipt's, coloring and bolding the formatted selected
		// amount.
		if (binding.autoReloadSwitch.isChecked()) {
			binding.selectPaymentAutoReloadDetailsContainer.setVisibility(View.VISIBLE);

			String allCaps = String.format(getString(R.string.priceFormatString), selectedAmount);
			String detailsSummary = String.format(getString(R.string.giftCardAddValueAutoReloadDetailsSummary), allCaps);
			Spannable spannable = Spannable.Factory.getInstance().newSpannable(detailsSummary);

			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.tertiary, null));
			CAFUtility.setSpannable(binding.autoReloadDetailsSummary, spannable, foregroundColorSpan, allCaps);

			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
			CAFUtility.setSpannable(binding.autoReloadDetailsSummary, spannable, new TypefaceSpan(font), allCaps);
		}
		else {
			binding.selectPaymentAutoReloadDetailsContainer.setVisibility(View.GONE);
		}

		// For an existing card with auto-reload on, the picker and rows are preset to the method
		// it already uses.
		if (card != null) {
			CardAutoReload autoReload = card.getAutoReload();
			if (autoReload != null && autoReload.getEnabled()) {
				// Payment method types: 1 saved credit card, 3 Google Pay, 5 Apple Pay
				if (autoReload.getPaymentMethod().equalsIgnoreCase("SavedCreditCard")) {
					String cardId = autoReload.getPaymentCreditCardId();
					if (cardId != null && cardId.length() > 0) {
						CAFPaymentPickerFragment.PaymentMethod newSelected = new CAFPaymentPickerFragment.PaymentMethod(1, cardId);
						paymentFragment.savePaymentMethod(newSelected, false);
					}

					binding.androidPayContainer.checkbox.setChecked(false);
					binding.applePayContainer.checkbox.setChecked(false);

					binding.applePayContainer.getRoot().setVisibility(View.GONE);
					binding.applePayWarningContainer.setVisibility(View.GONE);
				}
				else if (autoReload.getPaymentMethod().equalsIgnoreCase("GooglePay")) {
					binding.androidPayContainer.checkbox.setChecked(true);
					binding.applePayContainer.checkbox.setChecked(false);

					CAFPaymentPickerFragment.PaymentMethod newSelected = new CAFPaymentPickerFragment.PaymentMethod(3, null);
					paymentFragment.savePaymentMethod(newSelected, false);

					binding.applePayContainer.getRoot().setVisibility(View.GONE);
					binding.applePayWarningContainer.setVisibility(View.GONE);
				}
				else if (autoReload.getPaymentMethod().equalsIgnoreCase("ApplePay")) {
					binding.applePayContainer.checkbox.setChecked(true);
					binding.androidPayContainer.checkbox.setChecked(false);

					CAFPaymentPickerFragment.PaymentMethod newSelected = new CAFPaymentPickerFragment.PaymentMethod(5, null);
					paymentFragment.savePaymentMethod(newSelected, true);

					binding.applePayContainer.getRoot().setVisibility(View.VISIBLE);
					binding.applePayWarningContainer.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void close() {
		// From the payment step this returns to the amount step; from the amount step it closes
		// the screen.
		if (binding.collectPaymentContainer.getVisibility() == View.VISIBLE) {
			binding.selectAmountContainer.setVisibility(View.VISIBLE);
			binding.collectPaymentContainer.setVisibility(View.GONE);
		}
		else {
			finish();
		}
	}

	/**
	 * Back follows close, so it leaves the payment step before leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	public boolean shouldShowCheckoutIcon() {
		return false;
	}

	/**
	 * Updates the displayed amount in the amount text
	 */
	private void updateAmountDisplay() {
		// Both labels show selectedAmount with the price format; enableSelectPayment follows, so
		// button state tracks every amount change.
		binding.total.setText(String.format(getString(R.string.priceFormatString), selectedAmount));
		binding.amount.setText(String.format(getString(R.string.priceFormatString), selectedAmount));

		enableSelectPayment();
	}

	/**
	 * Shared validator for every text field, dispatching on the view id; each branch updates a
	 * validity flag and refreshes the matching buttons, and an unknown id returns false.
	 */
	@Override
	public boolean isValid(View v, String text) {
		if (v.getId() == R.id.email) {
			// enableSubmit runs before this check and reads the field's text itself, not this
			// result.
			enableSubmit();

			return TextUtility.isEmail(text);
		} else if (v.getId() == R.id.otherValueText) {
			// Any number that parses is reported valid for the field, even out of range; the range
			// result goes only into isCustomAmountValid, e.g. 1000 with maxAdd 500 returns true
			// yet disables purchase.
			try {
				double newAmount = Double.parseDouble(text);
				if (newAmount < minAdd) {
					isCustomAmountValid = false;
				} else {
					if (newAmount > maxAdd) {
						isCustomAmountValid = false;
					} else {
						isCustomAmountValid = true;
					}
				}
				enableSelectPayment();
				return true;
			} catch (NumberFormatException e) {
				enableSelectPayment();
				return false;
			}
		} else if (v.getId() == R.id.autoReloadOtherValueText) {
			// Unlike the amount branch, this returns the range result, so an out-of-range
			// threshold is flagged in the field.
			try {
				double newAmount = Double.parseDouble(text);
				if (newAmount < minThreshold) {
					isCustomThresholdValid = false;
				} else {
					if (newAmount > maxThreshold) {
						isCustomThresholdValid = false;
					} else {
						isCustomThresholdValid = true;
					}
				}
				enableSelectPayment();
				return isCustomThresholdValid;
			} catch (NumberFormatException e) {
				isCustomThresholdValid = false;
				enableSelectPayment();
				return false;
			}
		} else if (v.getId() == R.id.recipientEmail) {
			int targetCheckedId = binding.sendGiftTargetGroup.getCheckedRadioButtonId();

			// An email counts only while email delivery is chosen, and a phone only while phone is
			// chosen; both write the same flag.
			isSendGiftRecipientValid = TextUtility.isEmail(text) && targetCheckedId == R.id.targetEmail;
			enableSelectPayment();
			return isSendGiftRecipientValid;
		} else if (v.getId() == R.id.recipientPhone) {
			int targetCheckedId = binding.sendGiftTargetGroup.getCheckedRadioButtonId();

			isSendGiftRecipientValid = TextUtility.isPhoneNumberValid(text) && targetCheckedId == R.id.targetPhone;
			enableSelectPayment();
			return isSendGiftRecipientValid;
		} else if (v.getId() == R.id.recipientName) {
			isSendGiftNameValid = TextUtility.isNameValid(text);
			enableSelectPayment();
			return isSendGiftNameValid;
		}

		return false;
	}

	/**
	 * Called by the card details fragment with its form state; enableSubmit then re-evaluates the
	 * submit button.
	 */
	@Override
	public void isValid(boolean isValid) {
		isEnteredPaymentValid = isValid;

		enableSubmit();
	}

	private void enableSelectPayment() {
		// The amount-step buttons need a valid custom amount and threshold; e-gifts also need a
		// valid recipient contact and name.
		boolean isEnabled = isCustomAmountValid && isCustomThresholdValid;

		if (sendGift) {
			isEnabled = isEnabled && isSendGiftRecipientValid && isSendGiftNameValid;
		}

		binding.purchaseButton.setEnabled(isEnabled);
		binding.googlePayButton.setEnabled(isEnabled);
	}

	private void enableSubmit() {
		boolean isOthersValid;
		// With a picker selection the card is already known; otherwise the entered card form or
		// the Google Pay row must be valid. A valid email and custom values are needed either way,
		// and a checked Apple Pay row blocks submit.
		if (currentPaymentMethod != null) {
			isOthersValid = binding.email.getText().length() > 0 &&
					TextUtility.isEmail(binding.email.getText()) &&
					isCustomAmountValid &&
					isCustomThresholdValid;

		} else {
			boolean isInputValid = isEnteredPaymentValid || binding.androidPayContainer.checkbox.isChecked();

			isOthersValid = isInputValid &&
					binding.email.getText().length() > 0 &&
					TextUtility.isEmail(binding.email.getText()) &&
					isCustomAmountValid &&
					isCustomThresholdValid;
		}
		boolean isNotApplePay = !binding.applePayContainer.checkbox.isChecked();

		binding.submitPayment.setEnabled(isOthersValid && isNotApplePay);
	}

	/**
	 * Picker event: syncs the Google Pay and Apple Pay rows with the chosen type, collapses and
	 * clears the new-card form, then re-evaluates submit; a null method only re-evaluates.
	 */
	@Subscribe
	public void onPaymentMethodSelectedEvent(PaymentMethodSelectedEvent event) {
		currentPaymentMethod = event.getPaymentMethod();

		if (currentPaymentMethod != null) {
			// Type 3: Google Pay, type 5: Apple Pay
			binding.androidPayContainer.checkbox.setChecked(currentPaymentMethod.getType() == 3);

			// The Apple Pay row is checked only for an existing card with enabled auto-reload and
			// a type 5 method, and its warning shows along with it.
			boolean isApplePay = card != null && card.getAutoReload() != null && card.getAutoReload().getEnabled() && currentPaymentMethod.getType() == 5;
			binding.applePayContainer.checkbox.setChecked(isApplePay);
			binding.applePayWarningContainer.setVisibility(isApplePay ? View.VISIBLE : View.GONE);

			binding.creditCardPaymentContainer.addCardContainer.setVisibility(View.GONE);
			binding.creditCardPaymentContainer.saveToProfileLayout.setVisibility(View.GONE);
			binding.creditCardPaymentContainer.addPaymentCTA.setVisibility(View.VISIBLE);

			addCardFragment.clear();
		}

		enableSubmit();
	}

	/**
	 * Horizontal list of card designs with one selectable item, tracked by position in selected,
	 * where -1 means none.
	 */
	private class DesignAdapter extends RecyclerView.Adapter<ViewHolder> {
		List<CardDesignModel> designs;
		private int selected = -1;
		/**
		 * Set once the initial selection is found, so later binds do not override the user's tap.
		 */
		private boolean isDefaultSet = false;

		public DesignAdapter(List<CardDesignModel> designs) {
			this.designs = designs;
		}

		public int getCount() {
			if (designs != null) {
				return designs.size();
			}

			return 0;
		}

		/**
		 * Returns null while nothing is selected, e.g. when no bound design is marked default and
		 * the user has not tapped one.
		 */
		public CardDesignModel getSelectedDesign() {
			if (selected >= 0 && selected < designs.size()) {
				return designs.get(selected);
			}

			return null;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater itemLayoutInflater = getLayoutInflater();
			View view = itemLayoutInflater.inflate(R.layout.select_design_item, parent, false);

			return new ViewHolder(view);
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			CardDesignModel design = getItem(position);
			if (design != null) {
				String art = design.getArt();

				// Images load at original size with the large gift card drawable as placeholder.
				GlideRequest<?> request = ImageUtil.loadImage(GlideApp.with(GiftCardAddValueActivity.this), art, true);
				request = request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
				request = request.apply(new RequestOptions().placeholder(R.drawable.gift_card_large));
				ImageUtil.loadRequestInto(request, viewHolder.design);

				// The first matching bind picks the initial selection: the default design for a
				// new card, the design with the card's design id for an existing card, or the
				// default when that card has none. Only items bound so far can match, so an
				// off-screen default is chosen once scrolled into view.
				if (!isDefaultSet) {
					if (card == null) {
						if (selected == -1 && design.getDefault()) {
							selected = viewHolder.getBindingAdapterPosition();
							isDefaultSet = true;
						}
					} else {
						CardDesignModel gcDesign = card.getDesign();
						if (gcDesign != null) {
							if (selected == -1 && gcDesign.getId() == design.getId()) {
								selected = viewHolder.getBindingAdapterPosition();
								isDefaultSet = true;
							}
						} else {
							if (selected == -1 && design.getDefault()) {
								selected = viewHolder.getBindingAdapterPosition();
								isDefaultSet = true;
							}
						}
					}
				}

				if (selected == viewHolder.getBindingAdapterPosition()) {
					viewHolder.designCheck.setVisibility(View.VISIBLE);
				} else {
					viewHolder.designCheck.setVisibility(View.GONE);
				}

				// The listener captures the item's position at bind time.
				viewHolder.design.setOnClickListener(new OnDesignClickListener(viewHolder.getBindingAdapterPosition()));
			}
		}

		public CardDesignModel getItem(int i) {
			if (designs != null) {
				return designs.get(i);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are positional, as the list never changes after creation.
			return position;
		}

		@Override
		public int getItemCount() {
			return designs.size();
		}

		private class OnDesignClickListener implements View.OnClickListener {
			private int pos;

			public OnDesignClickListener(int pos) {
				this.pos = pos;
			}

			public void onClick(View v) {
				// Redraws every item so the old check mark hides and the new one shows.
				selected = pos;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds the design image and its check mark overlay from the select_design_item layout.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView design;
		private ImageView designCheck;

		ViewHolder(View view) {
			super(view);
			design = view.findViewById(R.id.design);
			designCheck = view.findViewById(R.id.designCheck);
		}
	}
}
