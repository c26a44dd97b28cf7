/*
 * Runs a form for adding or editing a payment card. It binds either a full or a simple layout and
 * pre-fills it from stored payment data, the user profile, the card being edited or saved instance
 * state. Every field is checked through isValid, which keeps a flag per field, enables the submit
 * button and informs an optional PaymentValidatorInterface. Submitting routes by mode and login
 * state: edits go to PaymentManager.updateCreditCard, saved new cards go to addCreditCard once
 * merchant gateways are known, and guest cards are handed back as payload JSON with no network
 * call. After a server change the card list is fetched again and a CreditCardsRetrievedEvent is
 * posted before the activity finishes or an OnAddCardListener set through submitCard is told; card
 * scanning fills the number and expiry through onActivityResult.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.androidpay.AndroidPayManager;
import com.ixverix.android.cardfreecomponents.data.UserPaymentData;
import com.ixverix.android.cardfreecomponents.databinding.CreditCardDetailsActivityBinding;
import com.ixverix.android.cardfreecomponents.databinding.CreditCardDetailsActivitySimpleBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupMessageDialog;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.PaymentMethodSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnHeaderClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.interfaces.OnAddCardListener;
import com.ixverix.android.cardfreecomponents.interfaces.PaymentValidatorInterface;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.CountrySpinnerAdapter;
import com.ixverix.android.cardfreecomponents.util.CreditCardInputFilter;
import com.ixverix.android.cardfreecomponents.util.CreditCardUtility;
import com.ixverix.android.cardfreecomponents.util.DateInputFilter;
import com.ixverix.android.cardfreecomponents.util.StateSpinnerAdapter;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.util.Utility;
import com.google.android.gms.wallet.CreditCardExpirationDate;
import com.google.android.gms.wallet.PaymentCardRecognitionIntentRequest;
import com.google.android.gms.wallet.PaymentCardRecognitionResult;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own CAFTextValidator: each registered CAFEditText calls back into isValid, which
 * chooses what to check by view id.
 */
public class CAFCreditCardDetailsFragment extends CAFFragment implements CAFTextValidator {

    /**
     * Result code set on the activity when a guest card is returned; the result intent carries the
     * card JSON under NEW_CARD_DATA_KEY.
     */
    public static final int RESULT_GUEST_CARD = 4098;
    /**
     * Values for MODE_KEY; a missing arguments bundle or missing key falls back to MODE_ADD in
     * onCreateView.
     */
    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;
    public static final String MODE_KEY = "mode";
    public static final String CARD_ID_KEY = "cardId";
    /**
     * Intent extra holding the guest card as the string form of CreditCardPayment.toPayloadJson().
     */
    public static final String NEW_CARD_DATA_KEY = "newCardData";
    public static final String IS_CHECKOUT = "isCheckout";
    /**
     * Keys for the instance-state bundle written by onSaveInstanceState and read back by
     * initFields(Bundle); the CVV has no key and is never saved.
     */
    private static final String NAME_KEY = "name";
    private static final String CARD_NUMBER_KEY = "cardNumber";
    private static final String EXPIRATION_KEY = "expiration";
    private static final String ADDRESS_KEY = "street";
    private static final String ZIP_KEY = "zip";
    private static final String CITY_KEY = "city";
    private static final String STATE_KEY = "state";
    private static final String COUNTRY_KEY = "country";
    /**
     * Holds the edited card serialized to JSON with LoganSquare, written only in edit mode.
     */
    private static final String EDITING_CARD_KEY = "editingCard";
    /**
     * Stays 0 until onCreateView sets MODE_ADD or MODE_EDIT; while it is 0, onSubmitClick does
     * nothing.
     */
    private int mode = 0;
    /**
     * Card found by id in edit mode, or rebuilt from the saved JSON; its id and type are copied
     * into the update request, and its type fixes the CVV length check.
     */
    private CreditCardPayment editingCard = null;
    /**
     * Set once initFields(CreditCardPayment) has filled the form; from then on, in edit mode,
     * checking any other field also re-checks the card number.
     */
    private boolean postInit = false;
    /**
     * True until the first country selection callback, which skips re-checking the card number;
     * nothing sets it back to true.
     */
    private boolean countrySpinnerInit = true;
    /**
     * When false, the address, city, state and country inputs are hidden, get no validators and
     * are left out of the submit condition isValid uses, and the zip moves into the expiry row.
     */
    private boolean requireFullBillingAddress = false;
    /**
     * Set by hideScanCard(); onCreateView is the only place it is read.
     */
    private boolean hideScanCard = false;

    /**
     * Optional observer told the combined validity after every field check, for hosts that own the
     * submit action.
     */
    private PaymentValidatorInterface validatorInterface;
    /**
     * Set by submitCard; when non-null, results go to it instead of finishing the activity.
     */
    private OnAddCardListener listener;

    /**
     * Per-field results of the last isValid call for that field; isValid enables submit only when
     * the required ones are all true.
     */
    private boolean isNameValid = false;
    private boolean isNumberValid = false;
    private boolean isExpirationValid = false;
    private boolean isCvvValid = false;
    private boolean isAddressValid = false;
    private boolean isZipValid = false;
    private boolean isCityValid = false;
    /**
     * Starts true because the state is only marked invalid when the United States is selected
     * together with the N/A entry.
     */
    private boolean isStateValid = true;

    /**
     * Whether a logged-in user's new card is saved to the account; false sends it down the guest
     * path. Changed through checkSave.
     */
    private boolean isSaveActive = true;

    /**
     * Selects the simple binding, whose initViews leaves header, submit, delete and setDefault
     * null. The no-argument constructor leaves it false, which selects the full layout.
     */
    private boolean isSimple;

    /**
     * Request code that routes the card recognition result to the SCAN_REQUEST case in
     * onActivityResult.
     */
    private static final int SCAN_REQUEST = 1;

    public CAFCreditCardDetailsFragment() {
    }

    /**
     * Stores the bundle as fragment arguments so that onCreateView can read the mode and card id
     * from it.
     */
    public CAFCreditCardDetailsFragment(Bundle bundle, boolean isSimple) {
        setArguments(bundle);
        this.isSimple = isSimple;
    }

    public void setValidatorInterface(PaymentValidatorInterface validatorInterface) {
        this.validatorInterface = validatorInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Both bindings expose the same input views; initViews copies them into shared fields, so
        // the code below works on either layout.
        if(!isSimple) {
            CreditCardDetailsActivityBinding binding = CreditCardDetailsActivityBinding.inflate(inflater, container, false);

            initViews(binding);
            view = binding.getRoot();
        }
        else {
            CreditCardDetailsActivitySimpleBinding binding = CreditCardDetailsActivitySimpleBinding.inflate(inflater, container, false);

            initViews(binding);
            view = binding.getRoot();
        }

        // The adapters must be set before any pre-fill, because initFields and
        // initFieldsForNewCard cast them back to look up positions by state code or country.
        country.setAdapter(new CountrySpinnerAdapter(getActivity(), CAFUtility.getCountries()));
        country.setSelection(0);
        state.setAdapter(new StateSpinnerAdapter(getActivity(), getResources().getStringArray(R.array.statesAbbr)));
        state.setSelection(0);

        if (getArguments() != null) {
            mode = getArguments().getInt(MODE_KEY, MODE_ADD);
        } else {
            mode = MODE_ADD;
        }

        // Only the full layout binds a header.
        if (header != null) {
            header.setOnHeaderClickListener(new CAFOnHeaderClickListener() {
                @Override
                public void onHeaderButtonClick(int tag) {
                    getActivity().finish();
                }

                @Override
                public void onHeaderIconClick(int tag) {
                    AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
                    // A missing settings object or resource counts as not true and selects tab 0;
                    // the text true, in any case, selects tab 3.
                    String customerExperience = appSettings != null && appSettings.getResourceFromKey("move-account-screen") != null ? appSettings.getResourceFromKey("move-account-screen") : "";
                    if (!customerExperience.equalsIgnoreCase("true")) {
                        post(new GoToHomeTabEvent(getActivity(), 0));
                    } else {
                        post(new GoToHomeTabEvent(getActivity(), 3));
                    }
                }

                @Override
                public void onHeaderTitleClick() {

                }
            });
        }

        // A fresh start pre-fills from data; a recreation restores from the bundle instead.
        if (savedInstanceState == null) {
            if (mode == MODE_EDIT) {
                // MODE_EDIT can only come from the arguments, so getArguments() is non-null here.
                String id = getArguments().getString(CARD_ID_KEY);
                List<CreditCardPayment> creditCards = PaymentManager.INSTANCE.getCreditCards();

                // Matches by id against the cached card list; if nothing matches, editingCard
                // stays null and neither the fields nor the spinner listeners are set up.
                for (CreditCardPayment card : creditCards) {
                    if (card.getId() != null && card.getId().equals(id)) {
                        editingCard = card;
                        if (submit != null) {
                            submit.setText(R.string.creditCardEditCardButton);
                        }
                        initFields(editingCard);
                        break;
                    }
                }

                // Scanning is only offered when adding a card.
                cardIOButton.setVisibility(View.GONE);

                if (header != null) {
                    header.setText(getString(R.string.creditCardDetailsHeaderEdit));
                }
                // Applied after the loop, so this label replaces the one set inside it.
                if (submit != null) {
                    submit.setText(R.string.creditCardSaveCardButton);
                }
                if (delete != null) {
                    delete.setText(R.string.creditCardDeleteButton);
                    delete.setTextColor(getResources().getColor(R.color.error));
                }
            } else {
                if (header != null) {
                    header.setText(getString(R.string.creditCardDetailsHeaderSave));
                }
                // Fills from stored payment data or the user profile, then attaches the spinner
                // listeners.
                initFieldsForNewCard();
            }
        } else {
            if (mode == MODE_EDIT) {

                // Load saved CreditCardPayment object before restoring view state
                try {
                    editingCard = LoganSquare.parse(savedInstanceState.getString(EDITING_CARD_KEY), CreditCardPayment.class);
                } catch (IOException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Credit Card Payment", e);
                }

                if (editingCard == null) {
                    // Failed to retrieve saved CreditCardPayment. Due to this state not recoverable, exit.
                    getActivity().finish();
                    return view;
                }

                cardIOButton.setVisibility(View.GONE);

                if (submit != null) {
                    submit.setText(R.string.creditCardEditCardButton);
                }
                if (header != null) {
                    header.setText(getString(R.string.creditCardDetailsHeaderEdit));
                }
                if (submit != null) {
                    submit.setText(R.string.creditCardSaveCardButton);
                }
                if (delete != null) {
                    delete.setText(R.string.creditCardDeleteButton);
                    delete.setTextColor(getResources().getColor(R.color.error));
                }
            }

            // Restores field values and re-runs validation in either mode, then attaches the
            // spinner listeners after the restored selections are in place.
            initFields(savedInstanceState);
            initStateListener();
            initCountryListener();
        }

        if (PaymentManager.INSTANCE.getMerchantPaymentGateways() != null) {
            requireFullBillingAddress = false;
        }

        // The card number and date use the util package's input filters; the CVV is capped at 4
        // characters, the zip at 7 and the name at 50.
        cardNumber.setInputFilter(new CreditCardInputFilter());
        expiration.setInputFilter(new DateInputFilter());
        cvv.setInputFilter(new InputFilter.LengthFilter(4));
        zip.setInputFilter(new InputFilter.LengthFilter(7));

        // Registering this fragment as validator makes each field call isValid; address and city
        // are registered only when the full billing address is required.
        name.setValidator(this);
        name.setInputFilter(new InputFilter.LengthFilter(50));
        cardNumber.setValidator(this);
        expiration.setValidator(this);
        cvv.setValidator(this);
        zip.setValidator(this);

        // Autofill hints let the platform's autofill service offer stored card number, CVV, postal
        // code and name values; expiration gets no hint.
        cardNumber.setAutofillHint("creditCardNumber");
        cvv.setAutofillHint("creditCardSecurityCode");
        zip.setAutofillHint("postalCode");
        name.setAutofillHint("name");

        if (requireFullBillingAddress) {
            address.setValidator(this);
            city.setValidator(this);
        } else {
            address.setVisibility(View.GONE);
            city.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            country.setVisibility(View.GONE);

            // A view can have only one parent, so the zip is detached from the address row before
            // being added to the expiry/CVV row, where weight 1 and an 8 dp start margin let it
            // share the width.
            addressLine2.removeView(zip);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) zip.getLayoutParams();
            params.weight = 1.0f;
            params.setMarginStart(CAFUtility.convertDpToPixels(getContext(), 8.0f));
            zip.setLayoutParams(params);
            expiryCvvRow.addView(zip);
            billingTitle.setVisibility(View.GONE);
        }

        // The simple layout hides the whole scan container; the full layout hides only the scan
        // text.
        if (hideScanCard || !CAFApplication.getInstance().getClientConfiguration().isCardScanningEnabled()) {
            if(isSimple) {
                scanCardContainer.setVisibility(View.GONE);
            }
            else {
                scanCardText.setVisibility(View.GONE);
            }
        }

        // Wires the scan icon and its container to start card recognition.
        initOnClicks();

        return view;
    }

    /**
     * Empties only the card number and CVV, and only while the fragment is added and its views are
     * bound.
     */
    public void clear() {
        if (isAdded()) {
            if (cardNumber != null) {
                if (cardNumber.getText() != null && cardNumber.getText().length() > 0) {
                    cardNumber.setText("");
                }
                if (cvv.getText() != null && cvv.getText().length() > 0) {
                    cvv.setText("");
                }
            }
        }
    }

    /**
     * View references copied from whichever binding was inflated; with the simple layout header,
     * submit, delete and setDefault stay null, which is why they are null-checked elsewhere.
     */
    private ImageView cardIOButton;
    private LinearLayout addressLine2, expiryCvvRow, scanCardContainer;
    private HeaderView header;
    private CAFEditText name;
    private CAFEditText cardNumber;
    private CAFEditText expiration;
    private CAFEditText cvv;
    private CAFEditText address;
    private CAFEditText zip;
    private CAFEditText city;
    private Spinner state;
    private Spinner country;
    private Button submit;
    private Button delete;
    private TextView scanCardText;
    private TextView billingTitle;
    private CheckBox setDefault;

    /**
     * Full layout: also binds header, submit, delete and the default checkbox, and wires submit
     * and delete to onSubmitClick and onDeleteCardClick.
     */
    private void initViews(CreditCardDetailsActivityBinding binding) {
        name = binding.name;
        cardNumber = binding.cardNumber;
        expiration = binding.expiration;
        cvv = binding.cvv;
        address = binding.address;
        zip = binding.zip;
        city = binding.city;
        state = binding.state;
        country = binding.country;
        submit = binding.submit;
        delete = binding.delete;
        cardIOButton = binding.cardIOButton;
        header = binding.header;
        addressLine2 = binding.addressLine2;
        expiryCvvRow = binding.expiryCvvRow;
        scanCardContainer = binding.scanCardContainer;
        scanCardText = binding.scanCardText;
        billingTitle = binding.billingTitle;
        setDefault = binding.setDefault;

        submit.setOnClickListener((view) -> onSubmitClick());
        delete.setOnClickListener((view) -> onDeleteCardClick());
    }

    /**
     * Simple layout: submit and delete are not bound, so a host drives submission through
     * submitCard.
     */
    private void initViews(CreditCardDetailsActivitySimpleBinding binding) {
        name = binding.name;
        cardNumber = binding.cardNumber;
        expiration = binding.expiration;
        cvv = binding.cvv;
        address = binding.address;
        zip = binding.zip;
        city = binding.city;
        state = binding.state;
        country = binding.country;
        cardIOButton = binding.cardIOButton;
        addressLine2 = binding.addressLine2;
        expiryCvvRow = binding.expiryCvvRow;
        scanCardContainer = binding.scanCardContainer;
        scanCardText = binding.scanCardText;
        billingTitle = binding.billingTitle;
    }

    /**
     * Has an effect only if called before onCreateView, where the flag is read.
     */
    public void hideScanCard() {
        hideScanCard = true;
    }

    /**
     * Restores from the bundle written by onSaveInstanceState. The card number is restored only in
     * edit mode because only edit mode saves it, and the CVV is always cleared, so it has to be
     * typed again after recreation.
     */
    private void initFields(Bundle savedInstanceState) {
        name.setText(savedInstanceState.getString(NAME_KEY, ""));
        cardNumber.setText(mode == MODE_EDIT ? savedInstanceState.getString(CARD_NUMBER_KEY, "") : "");
        expiration.setText(savedInstanceState.getString(EXPIRATION_KEY, ""));
        zip.setText(savedInstanceState.getString(ZIP_KEY, ""));
        country.setSelection(savedInstanceState.getInt(COUNTRY_KEY, 0));
        cvv.setText("");
        // Each field is checked explicitly so the flags and submit button match the restored text;
        // the empty CVV fails every length rule, leaving isCvvValid false.
        isValid(name, name.getText());
        isValid(cardNumber, cardNumber.getText());
        isValid(expiration, expiration.getText());
        isValid(zip, zip.getText());
        isValid(cvv, cvv.getText());

        // Address, city and state are only restored when they are shown.
        if (requireFullBillingAddress) {
            address.setText(savedInstanceState.getString(ADDRESS_KEY, ""));
            city.setText(savedInstanceState.getString(CITY_KEY, ""));
            state.setSelection(savedInstanceState.getInt(STATE_KEY, 0));
            isValid(address, address.getText());
            isValid(city, city.getText());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveBundle) {
        // Saved even when the inputs are hidden; initFields decides whether to use them.
        saveBundle.putString(NAME_KEY, name.getText());
        saveBundle.putString(EXPIRATION_KEY, expiration.getText());
        saveBundle.putString(ADDRESS_KEY, address.getText());
        saveBundle.putString(CITY_KEY, city.getText());
        saveBundle.putString(ZIP_KEY, zip.getText());
        saveBundle.putInt(STATE_KEY, state.getSelectedItemPosition());
        saveBundle.putInt(COUNTRY_KEY, country.getSelectedItemPosition());

        // The full card number and the edited card survive recreation only in edit mode; in add
        // mode the number is never written to the bundle.
        if (mode == MODE_EDIT) {

            saveBundle.putString(CARD_NUMBER_KEY, cardNumber.getText());

            try {
                // If serialization fails, the key is absent from the bundle, and restoring depends
                // on rebuilding editingCard from it.
                saveBundle.putString(EDITING_CARD_KEY, LoganSquare.serialize(editingCard));
            } catch (IOException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize CreditCardPayment", e);
            }
        }

        // Calls super after the puts, so the values above go into the same bundle.
        super.onSaveInstanceState(saveBundle);
    }

    /**
     * Stored payment data wins when it has both a card name and an address; otherwise the
     * logged-in user's profile supplies the name and the first saved address. The spinner
     * listeners are attached only after the selections are set.
     */
    private void initFieldsForNewCard() {
        UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
        if (userPaymentData != null && userPaymentData.getCreditCardName() != null && userPaymentData.getAddress() != null) {
            name.setText(userPaymentData.getCreditCardName());
            isValid(name, name.getText());

            if (userPaymentData.getAddress() != null) {
                address.setText(userPaymentData.getAddress().getLine1());
                isValid(address, address.getText());
                zip.setText(userPaymentData.getAddress().getPostalCode());
                isValid(zip, zip.getText());
                city.setText(userPaymentData.getAddress().getCity());
                isValid(city, city.getText());

                // The adapters set in onCreateView turn the stored state code and country value
                // into spinner positions.
                StateSpinnerAdapter stateAdapter = (StateSpinnerAdapter) state.getAdapter();
                state.setSelection(stateAdapter.getIndexFromCode(userPaymentData.getAddress().getState()));

                CountrySpinnerAdapter countryAdapter = (CountrySpinnerAdapter) country.getAdapter();
                country.setSelection(countryAdapter.getIndexFromName(userPaymentData.getAddress().getCountryCode()));
            }
        } else if (UserManager.INSTANCE.getUserData() != null) {
            User user = UserManager.INSTANCE.getUserData();
            // Joins first and last name with one space, skipping parts that are null or the
            // literal text null; with only a last name, no leading space is added.
            StringBuilder name = new StringBuilder();
            if (user.getFirstName() != null && !user.getFirstName().equalsIgnoreCase("null")) {
                name.append(user.getFirstName());
            }
            if (user.getLastName() != null && !user.getLastName().equalsIgnoreCase("null")) {
                if (name.length() > 0) name.append(" ");
                name.append(user.getLastName());
            }

            this.name.setText(name.toString());
            isValid(this.name, this.name.getText());

            // Only the first saved address is used.
            List<Address> addresses = user.getAddresses();
            if (addresses != null && addresses.size() > 0) {
                address.setText(addresses.get(0).getLine1());
                isValid(address, address.getText());
                zip.setText(addresses.get(0).getPostalCode());
                isValid(zip, zip.getText());
                city.setText(addresses.get(0).getCity());
                isValid(city, city.getText());

                StateSpinnerAdapter stateAdapter = (StateSpinnerAdapter) state.getAdapter();
                state.setSelection(stateAdapter.getIndexFromCode(addresses.get(0).getState()));

                CountrySpinnerAdapter countryAdapter = (CountrySpinnerAdapter) country.getAdapter();
                country.setSelection(countryAdapter.getIndexFromName(addresses.get(0).getCountryCode()));
            }
        }

        initStateListener();
        initCountryListener();
    }

    /**
     * Fills the form from a stored card. The number is not filled in: the hint shows the last four
     * display characters and the label asks for re-entry, so isNumberValid stays false until the
     * full number is typed again.
     */
    private void initFields(CreditCardPayment card) {
        name.setText(card.getNameOnCard());
        isValid(name, name.getText());
        // Takes the last four characters of the card's display text, which must be at least four
        // long.
        cardNumber.setHint(String.format(getString(R.string.cardNumberShort), card.getDisplayText().substring(card.getDisplayText().length() - 4)));
        cardNumber.setLabel(getResources().getString(R.string.creditCardReenterCardNumber));

        // Calendar months are zero-based, so one is added: a January expiration gives month 1,
        // formatted as 01.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(card.getExpiration());
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        // Years above 2000 are shown with 2000 subtracted, so month 7 of 2031 becomes 07/31.
        if (year > 2000) {
            expiration.setText(String.format(Locale.getDefault(), "%02d", month) + "/" + (year - 2000));
        } else {
            expiration.setText(String.format(Locale.getDefault(), "%02d", month) + "/" + year);
        }

        isValid(expiration, expiration.getText());
        // Without a stored CVV, bullet placeholders are shown, four for AMEX and three otherwise.
        // They pass isValid in edit mode, which skips the digits-only check and compares only the
        // length.
        if (card.getCvv() != null && card.getCvv().length() > 0) {
            cvv.setText(card.getCvv());
        } else {
            if (editingCard.getCardType().equals("AMEX")) {
                cvv.setText("\u2022\u2022\u2022\u2022");
            } else {
                cvv.setText("\u2022\u2022\u2022");
            }
        }
        isValid(cvv, cvv.getText());

        address.setText(card.getAddress().getLine1());
        isValid(address, address.getText());
        // The card-level postal code is preferred over the address one.
        zip.setText(card.getPostalCode() != null ? card.getPostalCode() : card.getAddress().getPostalCode());
        isValid(zip, zip.getText());
        city.setText(card.getAddress().getCity());
        isValid(city, city.getText());

        StateSpinnerAdapter stateAdapter = (StateSpinnerAdapter) state.getAdapter();
        state.setSelection(stateAdapter.getIndexFromCode(card.getAddress().getState()));

        CountrySpinnerAdapter countryAdapter = (CountrySpinnerAdapter) country.getAdapter();
        country.setSelection(countryAdapter.getIndexFromCode(card.getAddress().getCountryCode()));

        // From here on, edits to other fields also re-check the re-entered number.
        postInit = true;

        initCountryListener();
        initStateListener();
    }

    private void initOnClicks() {
        View.OnClickListener cardScan = view -> onCardScanButtonClick();
        cardIOButton.setOnClickListener(cardScan);
        scanCardContainer.setOnClickListener(cardScan);
    }

    /**
     * The country is matched against "United States" through its English display name, whatever
     * the device's locale. For any other country the state is set to position
     * 51 and locked. When the United States is selected again, an "N/A" state is reset to position
     * 0 and unlocked.
     */
    private void initCountryListener() {

        // The first callback this listener receives skips re-checking the number; every later one
        // re-checks it, since the number check runs after each country change.
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (!countrySpinnerInit) {
                    isValid(cardNumber, cardNumber.getText());
                } else {
                    countrySpinnerInit = false;
                }

                if (!((Locale) country.getSelectedItem()).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase("United States")) {
                    state.setSelection(51);
                    state.setEnabled(false);
                    state.setClickable(false);
                    state.setBackground(getResources().getDrawable(R.drawable.edittext_input_bg, null));
                } else {
                    // Works with the state listener, which marks N/A invalid and disables submit
                    // while the United States is chosen.
                    if (state.getSelectedItem().toString().equalsIgnoreCase("N/A")) {
                        state.setSelection(0);
                    }
                    state.setEnabled(true);
                    state.setClickable(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Marks the state invalid only for the United States combined with N/A, showing the error
     * background and disabling submit; any other pair restores the normal background and sets
     * submit from all eight flags, whether or not the full billing address is required.
     */
    private void initStateListener() {
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Locale countryItem = (Locale) country.getSelectedItem();
                String stateItem = (String) state.getSelectedItem();

                if (countryItem.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase("United States") && stateItem.equalsIgnoreCase("N/A")) {
                    state.setBackground(getResources().getDrawable(R.drawable.edittext_input_bg_error, null));
                    isStateValid = false;
                    if (submit != null) {
                        submit.setEnabled(false);
                    }
                } else {
                    state.setBackground(getResources().getDrawable(R.drawable.edittext_input_bg, null));
                    isStateValid = true;
                    if (submit != null) {
                        submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The CVV is wiped every time the fragment stops, and in add mode the number is wiped too; in
     * edit mode the number is left in place.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mode == MODE_ADD) {
            cardNumber.setText("");
        }

        cvv.setText("");
    }

    /**
     * Each branch updates its field's flag, then enables submit and informs validatorInterface
     * from the combined flags: name, number, expiration, CVV and zip, plus address, city and state
     * when the full address is required. An unknown id returns false and changes nothing.
     */
    @Override
    public boolean isValid(View view, String text) {
        if (view.getId() == R.id.name) {
            // Once the edit form is filled, every field other than the number re-checks the number
            // first; the number branch makes no such call, so the recursion stops after one level.
            if (postInit && mode == MODE_EDIT) {
                isValid(cardNumber, cardNumber.getText());
            }

            isNameValid = TextUtility.isNameValid(text);

            if (requireFullBillingAddress) {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                }
            } else {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            if (validatorInterface != null) {
                if (requireFullBillingAddress) {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                } else {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            return isNameValid;
        } else if (view.getId() == R.id.cardNumber) {

            // Requires a non-empty number that also passes CreditCardUtility's check.
            isNumberValid = text != null && text.length() > 0 && CreditCardUtility.isCreditCardNumberValid(text);

            if (requireFullBillingAddress) {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                }
            } else {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            if (validatorInterface != null) {
                if (requireFullBillingAddress) {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                } else {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            return isNumberValid;
        } else if (view.getId() == R.id.expiration) {
            if (postInit && mode == MODE_EDIT) {
                isValid(cardNumber, cardNumber.getText());
            }
            // Only a complete five-character MM/YY is checked. The two-digit year may be at most
            // 20 above the current year minus 2000: in 2030, YY up to 50 passes and 51 fails.
            if (text.length() == 5) {
                try {
                    isExpirationValid = TextUtility.isValidDate(text) && ((Integer.parseInt(text.substring(3)) - (Calendar.getInstance().get(Calendar.YEAR) - 2000)) <= 20);
                } catch (Exception e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Credit Card Month/Year to Unt", e);
                    isExpirationValid = false;
                }
            } else {
                // An incomplete MM/YY date is never valid
                isExpirationValid = false;
            }

            if (requireFullBillingAddress) {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                }
            } else {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            if (validatorInterface != null) {
                if (requireFullBillingAddress) {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                } else {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            return isExpirationValid;
        } else if (view.getId() == R.id.cvv) {
            if (postInit && mode == MODE_EDIT) {
                isValid(cardNumber, cardNumber.getText());
            }

            // Edit mode skips the digits-only check so the bullet placeholders can pass; the
            // length rule below still applies.
            isCvvValid = mode == MODE_EDIT || TextUtility.isNumeric(text);

            // The length follows the card type: the edited card's type in edit mode, otherwise the
            // type detected from the number with spaces removed. AMEX needs 4 characters, other
            // types 3, and an undetected type accepts 3 or 4.
            if (editingCard != null) {
                if (editingCard.getCardType().equals("AMEX")) {
                    isCvvValid = isCvvValid && text.length() == 4;
                } else {
                    isCvvValid = isCvvValid && text.length() == 3;
                }
            } else {
                String cardType = Utility.INSTANCE.getCardType(cardNumber.getText().replace(" ", ""));
                if (cardType != null) {
                    if (cardType.equals("AMEX")) {
                        isCvvValid = isCvvValid && text.length() == 4;
                    } else {
                        isCvvValid = isCvvValid && text.length() == 3;
                    }
                } else {
                    isCvvValid = isCvvValid && text.length() >= 3 && text.length() <= 4;
                }
            }

            if (requireFullBillingAddress) {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                }
            } else {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            if (validatorInterface != null) {
                if (requireFullBillingAddress) {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                } else {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            return isCvvValid;
        } else if (view.getId() == R.id.address) {
            if (postInit && mode == MODE_EDIT) {
                isValid(cardNumber, cardNumber.getText());
            }

            // Address and city only need to be non-empty.
            isAddressValid = text.length() > 0;

            if (requireFullBillingAddress) {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                }
            } else {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            if (validatorInterface != null) {
                if (requireFullBillingAddress) {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                } else {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            return isAddressValid;
        } else if (view.getId() == R.id.zip) {
            if (postInit && mode == MODE_EDIT) {
                isValid(cardNumber, cardNumber.getText());
            }

            // The postal code format is judged by TextUtility.
            isZipValid = TextUtility.isPostalCodeValid(text);

            if (requireFullBillingAddress) {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                }
            } else {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            if (validatorInterface != null) {
                if (requireFullBillingAddress) {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                } else {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            return isZipValid;
        } else if (view.getId() == R.id.city) {
            if (postInit && mode == MODE_EDIT) {
                isValid(cardNumber, cardNumber.getText());
            }

            isCityValid = text.length() > 0;

            if (requireFullBillingAddress) {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                }
            } else {
                if (submit != null) {
                    submit.setEnabled(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            if (validatorInterface != null) {
                if (requireFullBillingAddress) {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isAddressValid && isZipValid && isCityValid && isStateValid);
                } else {
                    validatorInterface.isValid(isNameValid && isNumberValid && isExpirationValid && isCvvValid && isZipValid);
                }
            }

            return isCityValid;
        }

        return false;
    }

    /**
     * Confirmation callback that deletes the one card it was created for.
     */
    private class DeleteCardListener implements CAFPopupInputClickListener {

        private final CreditCardPayment card;

        public DeleteCardListener(CreditCardPayment card) {
            this.card = card;
        }

        @Override
        public void onSubmit(String input) {
            // Deletes the card, then fetches the list again before finishing so that other screens
            // see the removal through CreditCardsRetrievedEvent. A failed re-fetch still finishes
            // the activity; a failed delete keeps the screen open and posts an ErrorEvent.
            showProgressDialog();
            PaymentManager.INSTANCE.removeCreditCard(card, new Response() {
                @Override
                public void complete(Object o) {
                    PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                        @Override
                        public void complete(Object o) {
                            post(new CreditCardsRetrievedEvent());
                            hideProgressDialog();
                            getActivity().finish();
                        }

                        @Override
                        public void error(Throwable throwable) {
                            hideProgressDialog();
                            // A revoked token is reported as well as finishing the activity.
                            if(throwable instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                            getActivity().finish();
                        }
                    });
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();
                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                    // Uses the server's primary error message and code when a message is present,
                    // otherwise the generic error text with no code.
                    String errorMessage;
                    String errorCode = null;
                    if (throwable instanceof WebErrorSet) {
                        WebError webError = ((WebErrorSet) throwable).getPrimaryError();
                        if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                            errorMessage = webError.getMessage();
                            errorCode = webError.getCode();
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

        @Override
        public void onCancel(boolean isCancelled) {
            // Do nothing
        }
    }

    public void onCardScanButtonClick() {
        startCardScan();
    }

    /**
     * Asks Google Play services for a payment card recognition PendingIntent and launches it from
     * this fragment with SCAN_REQUEST, so the result arrives in this fragment's onActivityResult.
     */
    private void startCardScan() {
        AndroidPayManager.createPaymentsClient(getActivity())
                .getPaymentCardRecognitionIntent(PaymentCardRecognitionIntentRequest.getDefaultInstance())
                .addOnSuccessListener(result -> {
                    PendingIntent pendingIntent = result.getPaymentCardRecognitionPendingIntent();
                    try {
                        startIntentSenderForResult(pendingIntent.getIntentSender(), SCAN_REQUEST, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        // If the intent cannot be sent, the generic error is shown.
                        CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to start card recognition", e);
                        post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_REQUEST:
                // The result code is not checked; a null intent or a result that cannot be read
                // leaves the fields unchanged.
                if (data != null) {
                    PaymentCardRecognitionResult result = PaymentCardRecognitionResult.getFromIntent(data);
                    if (result != null) {
                        cardNumber.setText(result.getPan());
                        CreditCardExpirationDate expirationDate = result.getCreditCardExpirationDate();
                        if (expirationDate != null) {
                            // The year is cut to two digits to fit the MM/YY field: month 3 of
                            // 2027 gives 03/27.
                            String expirationText = String.format(Locale.getDefault(), "%02d/%02d", expirationDate.getMonth(), expirationDate.getYear() % 100);
                            expiration.setText(expirationText);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lets a host trigger submission from outside the layout; the listener stays set, so later
     * results also go to it instead of finishing the activity.
     */
    public void submitCard(OnAddCardListener listener) {
        this.listener = listener;
        onSubmitClick();
    }

    /**
     * Only read for new cards added by a logged-in user.
     */
    public void checkSave(boolean isSave) {
        isSaveActive = isSave;
    }

    /**
     * In add mode the card is saved to the account only for a logged-in user with saving active;
     * otherwise it is handled as a guest card. Edit mode always updates.
     */
    public void onSubmitClick() {
        if (mode == MODE_ADD) {
            if (OauthManager.INSTANCE.isLoggedIn()) {
                if (isSaveActive) {
                    createCreditCard();
                } else {
                    createGuestCreditCard();
                }
            } else {
                createGuestCreditCard();
            }
        } else if (mode == MODE_EDIT) {
            updateCreditCard();
        }
    }

    /**
     * Sends a new card object built from the form, keeping the original id and type, then fetches
     * the list again. On success the activity finishes with RESULT_OK or the listener gets true;
     * if the re-fetch fails the activity finishes with no result set or the listener gets false. A
     * failed update leaves the screen open with an ErrorEvent.
     */
    private void updateCreditCard() {
        CreditCardPayment card = new CreditCardPayment();
        card.setId(editingCard.getId());
        // Formatting spaces are removed, and the display text assumes at least four digits remain:
        // 4111 1111 1111 1111 gives 1111.
        String cardNumberText = cardNumber.getText().replaceAll(" ", "");
        card.setCardNumber(cardNumberText);
        card.setDisplayText(cardNumberText.substring(cardNumberText.length() - 4));
        card.setCvv(cvv.getText());
        card.setNameOnCard(name.getText());
        card.setPostalCode(zip.getText());
        card.setCardType(editingCard.getCardType());

        // MM/YY and MM/YYYY are both accepted: a two-digit year gets a 20 prefix, so 08/27 becomes
        // the first day of month index 7 in 2027. Any other shape leaves the expiration unset.
        String[] dates = expiration.getText().split("/");
        if (dates.length == 2) {
            String month = dates[0];
            String year = dates[1];

            Calendar expDate = Calendar.getInstance();
            // Setting the day to 1 keeps a current day such as the 31st from rolling a shorter
            // month into the next one.
            expDate.set(Calendar.DAY_OF_MONTH, 1);
            expDate.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            expDate.set(Calendar.YEAR, Integer.parseInt(year.length() == 2 ? "20" + year : year));

            card.setExpiration(expDate.getTime());
        }

        com.ixverix.android.sdk.payment.Address address = new com.ixverix.android.sdk.payment.Address();
        address.setPostalCode(zip.getText());
        if (requireFullBillingAddress) {
            address.setLine1(this.address.getText());
            address.setCity(city.getText());
            address.setState(state.getSelectedItem().toString());
        }
        address.setCountryCode(((Locale) country.getSelectedItem()).getCountry());
        card.setAddress(address);

        showProgressDialog();

        PaymentManager.INSTANCE.updateCreditCard(card, new Response() {
            @Override
            public void complete(Object o) {
                PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                    @Override
                    public void complete(Object o) {
                        hideProgressDialog();
                        post(new CreditCardsRetrievedEvent());
                        if (listener == null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            listener.onAddCard(true, null);
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        hideProgressDialog();
                        if (listener == null) {
                            getActivity().finish();
                        } else {
                            listener.onAddCard(false, null);
                        }
                    }
                });
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String errorMessage;
                String errorCode = null;
                if (throwable instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) throwable).getPrimaryError();
                    if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                        errorMessage = webError.getMessage();
                        errorCode = webError.getCode();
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
     * Builds the card locally with no network call and hands its payload JSON back: as
     * RESULT_GUEST_CARD under NEW_CARD_DATA_KEY when no listener is set, or to the listener after
     * a PaymentMethodSelectedEvent with type 2 and no id.
     */
    private void createGuestCreditCard() {
        final CreditCardPayment card = new CreditCardPayment();
        String cardNumberText = cardNumber.getText().replaceAll(" ", "");
        card.setCardNumber(cardNumberText);
        // An empty number leaves the display text unset.
        if (cardNumberText.length() > 0) {
            card.setDisplayText(cardNumberText.substring(cardNumberText.length() - 4));
        }
        card.setCvv(cvv.getText());
        card.setNameOnCard(name.getText());
        card.setPostalCode(zip.getText());
        card.setCardType(Utility.INSTANCE.getCardType(cardNumber.getText()));

        String[] dates = expiration.getText().split("/");
        if (dates.length == 2) {
            String month = dates[0];
            // The year always gets the 20 prefix here, so 08/27 gives 2027.
            String year = "20" + dates[1];

            Calendar expDate = Calendar.getInstance();
            expDate.set(Calendar.DAY_OF_MONTH, 1);
            expDate.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            expDate.set(Calendar.YEAR, Integer.parseInt(year.length() == 2 ? "20" + year : year));

            card.setExpiration(expDate.getTime());
        }

        com.ixverix.android.sdk.payment.Address address = new com.ixverix.android.sdk.payment.Address();
        address.setPostalCode(zip.getText());
        if (requireFullBillingAddress) {
            address.setLine1(this.address.getText());
            address.setCity(city.getText());
            address.setState(state.getSelectedItem().toString());
        }
        address.setCountryCode(((Locale) country.getSelectedItem()).getCountry());
        card.setAddress(address);

        if (listener == null) {
            Intent data = new Intent();
            data.putExtra(NEW_CARD_DATA_KEY, card.toPayloadJson().toString());
            getActivity().setResult(RESULT_GUEST_CARD, data);
            getActivity().finish();
        } else {
            post(new PaymentMethodSelectedEvent(new CAFPaymentPickerFragment.PaymentMethod(2, null), false, true));
            listener.onAddCard(true, card.toPayloadJson().toString());
        }
    }

    /**
     * Builds the card for the account, then makes sure the merchant payment gateways are loaded
     * before calling addCreditCard.
     */
    private void createCreditCard() {
        final CreditCardPayment card = new CreditCardPayment();
        String cardNumberText = cardNumber.getText().replaceAll(" ", "");
        card.setCardNumber(cardNumberText);
        if (cardNumberText.length() > 0) {
            card.setDisplayText(cardNumberText.substring(cardNumberText.length() - 4));
        }
        card.setCvv(cvv.getText());
        card.setNameOnCard(name.getText());
        card.setPostalCode(zip.getText());
        card.setCardType(Utility.INSTANCE.getCardType(cardNumber.getText()));
        // The card is marked default when saving is active and either the checkbox is ticked or
        // the layout has none, so in the simple layout it is always requested as default.
        card.setDefault(isSaveActive && (setDefault == null || setDefault.isChecked()));

        String[] dates = expiration.getText().split("/");
        if (dates.length == 2) {
            String month = dates[0];
            String year = dates[1];

            Calendar expDate = Calendar.getInstance();
            try {
                expDate.set(Calendar.DAY_OF_MONTH, 1);
                expDate.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                expDate.set(Calendar.YEAR, Integer.parseInt(year.length() == 2 ? "20" + year : year));
            } catch (Exception e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse expiration Month/Year to Int", e);
                return;
            }

            card.setExpiration(expDate.getTime());
        }

        com.ixverix.android.sdk.payment.Address address = new com.ixverix.android.sdk.payment.Address();
        address.setPostalCode(zip.getText());
        if (requireFullBillingAddress) {
            address.setLine1(this.address.getText());
            address.setCity(city.getText());
            address.setState(state.getSelectedItem().toString());
        }
        address.setCountryCode(((Locale) country.getSelectedItem()).getCountry());
        card.setAddress(address);

        // The current store's id is attached when a store is selected.
        Store currentStore = StoreManager.INSTANCE.getCurrentStore();
        if (currentStore != null) {
            card.setStoreId(currentStore.getStoreId());
        }

        // Gateways are fetched first when none are cached; if that fails an ErrorEvent is posted
        // and no card is added.
        if (PaymentManager.INSTANCE.getMerchantPaymentGateways() == null) {
            showProgressDialog();
            PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                @Override
                public void complete(Object o) {
                    addCreditCard(card);
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();
                    String errorMessage;
                    String errorCode = null;
                    if (throwable instanceof WebErrorSet) {
                        WebError webError = ((WebErrorSet) throwable).getPrimaryError();
                        if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                            errorMessage = webError.getMessage();
                            errorCode = webError.getCode();
                        } else {
                            errorMessage = getString(R.string.errorGeneric);
                        }
                    } else {
                        errorMessage = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(errorMessage, errorCode));
                }
            });
        } else {
            addCreditCard(card);
        }
    }

    /**
     * Adds the card, then fetches the list again. A successful add counts as success even if the
     * re-fetch fails: without a listener the activity finishes with RESULT_OK; with one, the first
     * card in the cached list is selected and the listener gets true.
     */
    private void addCreditCard(final CreditCardPayment card) {
        showProgressDialog();
        PaymentManager.INSTANCE.addCreditCard(card, new Response() {
            @Override
            public void complete(Object o) {
                PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                    @Override
                    public void complete(Object o1) {
                        hideProgressDialog();
                        post(new CreditCardsRetrievedEvent());
                        if (listener == null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            List<CreditCardPayment> creditCards = PaymentManager.INSTANCE.getCreditCards();
                            if (creditCards.size() > 0) {
                                // In the simple layout the entered CVV is copied onto that first
                                // card object in the cached list.
                                if(isSimple) {
                                    creditCards.get(0).setCvv(card.getCvv());
                                }
                                post(new PaymentMethodSelectedEvent(new CAFPaymentPickerFragment.PaymentMethod(1, creditCards.get(0).getId()), false, true));
                            }
                            listener.onAddCard(true, null);
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        hideProgressDialog();
                        if(throwable instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        if (listener == null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            List<CreditCardPayment> creditCards = PaymentManager.INSTANCE.getCreditCards();
                            if (creditCards.size() > 0) {
                                post(new PaymentMethodSelectedEvent(new CAFPaymentPickerFragment.PaymentMethod(1, creditCards.get(0).getId()), false, true));
                            }
                            listener.onAddCard(true, null);
                        }
                    }
                });
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                // With a listener, a failed add falls back to the guest path: the card's payload
                // JSON goes to the listener as a type 2 payment method. Without one, an ErrorEvent
                // is posted.
                if (listener != null) {
                    post(new PaymentMethodSelectedEvent(new CAFPaymentPickerFragment.PaymentMethod(2, null), false, true));
                    listener.onAddCard(true, card.toPayloadJson().toString());
                } else {
                    String errorMessage;
                    String errorCode = null;
                    if (throwable instanceof WebErrorSet) {
                        WebError webError = ((WebErrorSet) throwable).getPrimaryError();
                        if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                            errorMessage = webError.getMessage();
                            errorCode = webError.getCode();
                        } else {
                            errorMessage = getString(R.string.errorGeneric);
                        }
                    } else {
                        errorMessage = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(errorMessage, errorCode));
                }
            }
        });
    }

    /**
     * In edit mode asks for confirmation and deletes through DeleteCardListener; in add mode the
     * button just closes the screen.
     */
    public void onDeleteCardClick() {
        if (mode == MODE_EDIT) {
            if (editingCard == null) {
                return;
            }

            CAFPopupMessageDialog dialog = CAFPopupMessageDialog.makeInstance(getString(R.string.deleteCreditCardTitle), null, getString(R.string.deleteCreditCardButton), null, new DeleteCardListener(editingCard));

            // commitNowAllowingStateLoss adds the dialog at once and does not throw if the state
            // has already been saved.
            getChildFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();

        } else {
            if(getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
