/*
 * Collects a delivery or shipping address, checks that a nearby store can serve it, and returns
 * the outcome to the caller through activity result codes. Typing in the street field drives a
 * debounced Google Places autocomplete. Picking a suggestion fills city, state and country, then a
 * place-details fetch refines street, city, zip and state. Five validation flags gate the submit
 * button. Submit may first confirm overwriting a saved address of the same type. It then geocodes
 * the text, finds a store offering delivery or shipping, and either saves, updates or returns the
 * address, depending on mode and login state.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.DeliveryAddressDetailsActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.CountrySpinnerAdapter;
import com.ixverix.android.cardfreecomponents.util.StateSpinnerAdapter;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.DeliveryData;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.ShippingData;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.settings.objects.OrderMode;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.UserManager;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity that allows the user to enter/view/edit/delete their address for delivery
 */
public class DeliveryAddressDetailsActivity extends CAFActivity implements CAFTextValidator {

    /**
     * Result codes start at RESULT_FIRST_USER so they never clash with RESULT_OK or
     * RESULT_CANCELED, which this activity also returns. Only RESULT_GUEST_ADDRESS carries data,
     * the serialized address under ADDRESS_KEY; delete, sign-in and go-to-pickup results are set
     * without an intent.
     */
    public static final int RESULT_GUEST_ADDRESS = RESULT_FIRST_USER;
    public static final int RESULT_DELETE_ADDRESS = RESULT_FIRST_USER + 1;
    public static final int RESULT_SIGN_IN = RESULT_FIRST_USER + 2;
    public static final int RESULT_GO_TO_PICKUP = RESULT_FIRST_USER + 3;
    /**
     * Values read from the MODE_KEY extra. In create and proceed, any value other than MODE_ADD
     * takes the edit branch.
     */
    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;
    /**
     * Address being displayed/edited/deleted
     */
    public static final String ADDRESS_KEY = "address";
    /**
     * Intent extra key for the mode; create falls back to MODE_ADD when it is absent.
     */
    public static final String MODE_KEY = "mode";
    /**
     * Bundle keys used only by onSaveInstanceState and initFields(Bundle). State and country are
     * stored as spinner positions, not as codes.
     */
    private static final String COUNTRY_KEY = "country";
    private static final String STATE_KEY = "state";
    private static final String CITY_KEY = "city";
    private static final String STREET_KEY = "street";
    private static final String ZIP_KEY = "zip";
    private DeliveryAddressDetailsActivityBinding binding;
    /**
     * Created in create and shared by the autocomplete task and the place-details fetch.
     */
    private PlacesClient placesClient;
    //Validation Booleans
    private boolean isAddressValid = false;
    private boolean isZipValid = false;
    private boolean isCityValid = false;
    private boolean isStateValid = true;
    private boolean isTypeValid = false;
    /**
     * Zero until create reads the intent; after that it is MODE_ADD or the caller's value.
     */
    private int mode = 0;
    private boolean fromAccountSettings = false;
    /**
     * Non-null only in edit mode after the intent address parses. It supplies the id on update, is
     * excluded from the same-type overwrite check, and is the delete target.
     */
    private Address editingAddress = null;
    /**
     * Main-thread handler that delays autocomplete queries by 500 ms.
     */
    private final Handler handler = new Handler();
    /**
     * Most recent scheduled autocomplete query; stopping it lets a newer keystroke supersede it.
     */
    private QueryPlacesTask queryTask;
    /**
     * Time of the last suggestion pick. Text changes within 1500 ms of it start no query, so
     * filling the street field from a pick does not reopen the list.
     */
    private long lastAddressPickedTime = 0;

    /**
     * Builds the form, sets visibility by login state, mode and origin, restores or loads values,
     * and wires validators, listeners and the debounced autocomplete. The spinner adapters must be
     * set before either initFields runs, because both look positions up through those adapters.
     */
    @Override
    public void create(final Bundle savedInstanceState) {
        binding = DeliveryAddressDetailsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Places is initialized with the API key resource before the client is built. The client
        // must exist before any text change can run a query.
        Places.initialize(this, getString(R.string.googleApiKey));
        placesClient = Places.createClient(this);

        // When true, new addresses get no save or delete button. It also selects the single-button
        // not-found dialog, passes no confirm label to the delivery warning, and allows the
        // shipping fallback when delivery fails.
        fromAccountSettings = getIntent().getBooleanExtra("fromAccountSettings", false);
        // Logged-in users choose Home, Work or Other. Guests have no type group, so their type
        // flag is forced true. They see sign-in unless merchant options exist and disable sign-up;
        // missing options leave sign-in visible.
        if (OauthManager.INSTANCE.isLoggedIn()) {
            binding.addressTypeGroup.setVisibility(View.VISIBLE);
            binding.typeHeader.setVisibility(View.VISIBLE);
        } else {
            binding.addressTypeGroup.setVisibility(View.GONE);
            binding.typeHeader.setVisibility(View.GONE);
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
            if (merchantOptions != null && !merchantOptions.getSignUpEnabled()) {
                binding.signIn.setVisibility(View.GONE);
                binding.signInText.setVisibility(View.GONE);
            } else {
                binding.signIn.setVisibility(View.VISIBLE);
                binding.signInText.setVisibility(View.VISIBLE);
            }
            isTypeValid = true;
        }

        // Any change to the checked radio recomputes the type flag and the submit state.
        binding.addressTypeGroup.setOnCheckedChangeListener(
                (radioGroup, i) -> {
                    isTypeValid = radioGroup.getCheckedRadioButtonId() != 0;
                    binding.submit.setEnabled(isAddressValid && isZipValid && isCityValid && isStateValid && isTypeValid);
                });

        //Set up country spinner
        binding.country.setAdapter(new CountrySpinnerAdapter(this, CAFUtility.getCountries()));
        // Both spinners start at position 0 before any restored or edited values are applied.
        binding.country.setSelection(0);

        //Set up state spinner
        binding.state.setAdapter(new StateSpinnerAdapter(this, getResources().getStringArray(R.array.statesAbbr)));
        binding.state.setSelection(0);
        mode = getIntent().getIntExtra(MODE_KEY, MODE_ADD);
        // Restored state is applied first. In edit mode the intent address is applied afterwards
        // and overwrites the restored text and spinner selections.
        if (savedInstanceState != null) {
            initFields(savedInstanceState);
        }
        // For logged-in users the buttons depend on mode. Adding from account settings hides save
        // and delete and relabels submit. Adding elsewhere offers the save toggle. Editing shows
        // delete, an edit header and an edit submit label. Guests only lose the save toggle,
        // whatever the mode.
        if (OauthManager.INSTANCE.isLoggedIn()) {
            if (mode == MODE_ADD) {
                if (fromAccountSettings) {
                    binding.save.setVisibility(View.GONE);
                    binding.delete.setVisibility(View.GONE);
                    binding.submit.setText(getResources().getString(R.string.deliverAddressDetailsSaveCheck));
                } else {
                    binding.save.setVisibility(View.VISIBLE);
                    binding.delete.setVisibility(View.GONE);
                }
            } else {
                binding.header.setText(getResources().getString(R.string.deliverAddressDetailsEditHeader));
                binding.save.setVisibility(View.GONE);
                binding.delete.setVisibility(View.VISIBLE);
                binding.submit.setText(R.string.deliverAddressDetailsSubmitEditButton);
                String addressStr = getIntent().getStringExtra(ADDRESS_KEY);
                // The address arrives as LoganSquare JSON. If parsing fails, the error is
                // reported, editingAddress stays null, and the form keeps its defaults or restored
                // values.
                try {
                    editingAddress = LoganSquare.parse(addressStr, Address.class);
                    initFields(editingAddress);
                } catch (IOException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse address", e);
                }
            }
        } else {
            binding.save.setVisibility(View.GONE);
        }

        // Zip input is capped at 7 characters; TextUtility.isPostalCodeValid decides whether the
        // text is accepted.
        binding.zip.setInputFilter(new InputFilter.LengthFilter(7));
        // This activity validates the three text fields itself through isValid, keyed by view id.
        binding.address.setValidator(this);
        binding.zip.setValidator(this);
        binding.city.setValidator(this);

        binding.zip.setAutofillHint("postalCode");
        binding.address.setAutofillHint("postalAddress");
        binding.city.setAutofillHint("addressLocality");

        initCountryListener();
        initStateListener();
        initOnClicks();

        // Clearing the street field also closes the suggestion list and drops its adapter.
        binding.address.setEndIconClickListener(view -> {
            binding.address.setText("");
            updateAutoCompleteVisibility(false);
        });

        binding.address.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A query is scheduled 500 ms after a change only when the text has at least 2
                // characters and the last pick was more than 1500 ms ago. The previous task is
                // marked stopped, so typing 12 then 123 within 500 ms sends only the query for
                // 123.
                long timeSincePick = System.currentTimeMillis() - lastAddressPickedTime;
                if (charSequence.length() >= 2 && timeSincePick > 1500) {
                    if (queryTask != null) {
                        queryTask.stop();
                    }
                    queryTask = new QueryPlacesTask(charSequence.toString());
                    handler.postDelayed(queryTask, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Go, Done or Next closes the suggestion list and consumes the action; other actions get
        // default handling.
        binding.address.setOnEditorActionListener(
                (v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_GO ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_NEXT) {
                        updateAutoCompleteVisibility(false);
                        return true;
                    }
                    return false;
                });
    }

    /**
     * Swaps between the suggestion list and the rest of the form. Hiding the list also clears its
     * adapter, so stale rows are not shown when it reopens.
     */
    private void updateAutoCompleteVisibility(boolean showAutoComplete) {
        if (showAutoComplete) {
            binding.autocompleteContainer.setVisibility(View.VISIBLE);
            binding.addressContainer.setVisibility(View.GONE);
        } else {
            binding.autocompleteContainer.setVisibility(View.GONE);
            binding.addressContainer.setVisibility(View.VISIBLE);
            binding.autocompleteList.setAdapter(null);
        }
    }

    /**
     * Fetches only the address components of the picked place and writes them into the form. Zip
     * and city are set as their components appear; the street line is assembled after the loop
     * from street number and route.
     */
    private void searchForAddressWithPlaceId(final String placeId) {
        final List<Place.Field> placeFields = new ArrayList<>();
        placeFields.add(Place.Field.ADDRESS_COMPONENTS);

        final FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields)
                .build();

        // Both listeners are registered with the activity, so the Tasks API removes them when the
        // activity stops.
        placesClient.fetchPlace(request)
                .addOnSuccessListener(this, (response) -> {
                    final Place place = response.getPlace();
                    final AddressComponents addressComponents = place.getAddressComponents();

                    String houseNbr = null;
                    String street = null;

                    // With no components in the response, the form is left unchanged.
                    if (addressComponents != null) {
                        for ( final AddressComponent component : addressComponents.asList()) {
                            // A component can list several types and each one is matched. A later
                            // component of the same type overwrites an earlier value.
                            for (final String type : component.getTypes()) {
                                switch(type) {
                                    case "street_number":
                                        houseNbr = component.getName();
                                        break;
                                    case "route":
                                        street = component.getName();
                                        break;
                                    case "postal_code":
                                        binding.zip.setText(component.getName());
                                        break;
                                    case "locality":
                                        binding.city.setText(component.getName());
                                        break;
                                    case "administrative_area_level_1":
                                        // State uses the short name as a code when present.
                                        // Otherwise the full name is first converted to an
                                        // abbreviation.
                                        final StateSpinnerAdapter stateAdapter = (StateSpinnerAdapter)binding.state.getAdapter();
                                        if (component.getShortName() != null) {
                                            binding.state.setSelection(stateAdapter.getIndexFromCode(component.getShortName()));
                                        } else {
                                            final String state = CAFUtility.getAbbreviationFromState(component.getName());
                                            binding.state.setSelection(stateAdapter.getIndexFromCode(state));
                                        }
                                        break;
                                }
                            }
                        }
                        // Example: street_number 221 and route Main St give 221 Main St. With only
                        // one of them, that part alone is used; with neither, setText receives
                        // null.
                        if (houseNbr != null && street != null) {
                            binding.address.setText(houseNbr + " " + street);
                        } else if (houseNbr != null) {
                            binding.address.setText(houseNbr);
                        } else {
                            binding.address.setText(street);
                        }
                    }
                }).addOnFailureListener(this, e -> {
                    // A failure posts an ErrorEvent with the exception message, or with the
                    // generic error text when there is none.
                    if (e.getMessage() != null) {
                        bus.post(new ErrorEvent(e.getMessage(), null));
                    } else {
                        bus.post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    }
                });
    }

    /**
     * Tapping the container background closes the suggestion list.
     */
    private void initOnClicks() {
        binding.submit.setOnClickListener(view -> onSubmitClick());
        binding.delete.setOnClickListener(view -> onDeleteClick());
        binding.signIn.setOnClickListener(view -> onSignInClick());
        binding.container.setOnClickListener(view -> {
            updateAutoCompleteVisibility(false);
        });
    }

    /**
     * Loads a saved address into the form. State and country are matched by code through their
     * adapters. The type is matched case-insensitively to a radio id, and an unknown type checks
     * id 0. The three validators then run on the loaded text, so the flags and submit state match
     * the form.
     */
    private void initFields(Address address) {
        binding.address.setText(address.getLine1());
        binding.zip.setText(address.getPostalCode());
        binding.city.setText(address.getCity());

        StateSpinnerAdapter stateSpinnerAdapter = (StateSpinnerAdapter) binding.state.getAdapter();
        binding.state.setSelection(stateSpinnerAdapter.getIndexFromCode(address.getState()));
        CountrySpinnerAdapter countrySpinnerAdapter = (CountrySpinnerAdapter) binding.country.getAdapter();
        binding.country.setSelection(countrySpinnerAdapter.getIndexFromCode(address.getCountryCode()));
        String addressType = address.getType();
        int checkedId = 0;
        if (addressType.equalsIgnoreCase("Home")) {
            checkedId = R.id.typeHome;
        } else if (addressType.equalsIgnoreCase("Work")) {
            checkedId = R.id.typeWork;
        } else if (addressType.equalsIgnoreCase("Other")) {
            checkedId = R.id.typeOther;
        }
        binding.addressTypeGroup.check(checkedId);

        isValid(binding.address, binding.address.getText());
        isValid(binding.zip, binding.zip.getText());
        isValid(binding.city, binding.city.getText());
    }

    /**
     * Builds a new Address from the form: zip, street, city, the selected state string, the
     * country code of the selected Locale, and the radio type. The type is null if none of the
     * three is checked. No id is set here; proceed copies it in edit mode.
     */
    public void onSubmitClick() {
        final Address address = new Address();
        address.setPostalCode(binding.zip.getText());
        address.setLine1(binding.address.getText());
        address.setCity(binding.city.getText());
        address.setState(binding.state.getSelectedItem().toString());
        address.setCountryCode(((Locale) binding.country.getSelectedItem()).getCountry());
        String type = null;
        int selectedId = binding.addressTypeGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.typeHome) {
            type = "Home";
        } else if (selectedId == R.id.typeWork) {
            type = "Work";
        } else if (selectedId == R.id.typeOther) {
            type = "Other";
        }
        address.setType(type);
        // The overwrite confirmation is shown only when the address will be stored on the account:
        // either an existing address is being edited, the screen was opened from account settings,
        // or the save toggle is checked. Only a confirmation proceeds to checkAddress; cancelling
        // stops the submit.
        if (mode == MODE_EDIT || (mode == MODE_ADD && (fromAccountSettings || binding.save.isChecked()))) {
            // The dialog title gets the quoted type inserted at the first space of the resource
            // string. For a text A B and type Home, this yields A "Home" B. The string must
            // contain a space for the insert position to be valid.
            int insertionIndex = getResources().getString(R.string.deliverAddressAddressListWarningMessage).indexOf(" ");
            StringBuilder warningMessageText = new StringBuilder(getResources().getString(R.string.deliverAddressAddressListWarningMessage));
            warningMessageText.insert(insertionIndex, " \"" + type + "\"");
            // The dialog appears only when another saved address already uses this type; otherwise
            // control falls through to checkAddress.
            if (getIdOfSavedAddressWithSameType(address) != null) {
                final TwoButtonAlertDialog twoButtonDialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.ic_address),
                        ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
                        warningMessageText.toString(),
                        getResources().getString(R.string.deliverAddressOverrideMessage1) + type + getResources().getString(R.string.deliverAddressOverrideMessage2),
                        getResources().getString(R.string.deliverAddressAddressListWarningCancelButton), getResources().getString(R.string.deliverAddressAddressListWarningConfirmButton));
                twoButtonDialog.setPositiveButtonOnClickListener(v -> {
                    twoButtonDialog.dismiss();
                    checkAddress(address);
                });
                twoButtonDialog.setNegativeButtonOnClickListenner(v -> twoButtonDialog.dismiss());
                // Committing immediately while allowing state loss keeps the dialog add from
                // throwing if state was already saved.
                if (!twoButtonDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(twoButtonDialog, "").commitNowAllowingStateLoss();
                }
                return;
            }
        }
        checkAddress(address);
    }

    /**
     * Geocodes the form address and picks a path. With no order data, or with a delivery order, it
     * takes the delivery path; any other pickup type takes the shipping path. A null location
     * shows the matching not-found dialog instead.
     */
    private void checkAddress(Address address) {
        Location location = getLocationFromAddress(address);
        if (location != null) {
            if (CAFApplication.getInstance().getOrderData() != null) {
                if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
                    validateAddress(location, address);
                } else {
                    validateShippingAddress(location, address);
                }
            } else {
                validateAddress(location, address);
            }


        } else { // location is null
            if (CAFApplication.getInstance().getOrderData() != null) {
                if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
                    deliveryAddressNotFound();
                } else {
                    shippingAddressNotFound();
                }
            } else {
                deliveryAddressNotFound();
            }
        }
    }

    /**
     * Outside account settings, the positive button only dismisses so the user can correct the
     * address, and the negative button ends the screen with RESULT_CANCELED. From account
     * settings, a single-button dialog is posted to the main loop and skipped if the activity is
     * already finishing.
     */
    private void deliveryAddressNotFound() {
        if (!fromAccountSettings) {
            final TwoButtonAlertDialog twoButtonDialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.ic_address),
                    ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
                    getResources().getString(R.string.deliverAddressAddressListAddressNotFoundTitle),
                    getResources().getString(R.string.deliverAddressAddressListAddressNotFoundMessage),
                    getResources().getString(R.string.deliverAddressAddressListAddressNotFoundCancelButton), getResources().getString(R.string.deliverAddressAddressListAddressNotFoundConfirmButton));
            twoButtonDialog.setPositiveButtonOnClickListener(v -> twoButtonDialog.dismiss());
            twoButtonDialog.setNegativeButtonOnClickListenner(v -> {
                twoButtonDialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            });
            if (!twoButtonDialog.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(twoButtonDialog, "").commitNowAllowingStateLoss();
            }
        } else {
            final SingleButtonAlertDialog singleButtonAlertDialog = new SingleButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.ic_address),
                    ContextCompat.getDrawable(this, R.drawable.ic_close_badge), getResources().getString(R.string.deliverAddressAddressListAddressNotFoundTitle),
                    getResources().getString(R.string.deliverAddressAddressListAddressNotFoundFromAccountSettingsMessage),
                    getResources().getString(R.string.deliverAddressAddressListAddressNotFoundConfirmButton), true);
            Handler handler = new Handler();
            handler.post(() -> {
                if (!singleButtonAlertDialog.isAdded() && !isFinishing()) {
                    getSupportFragmentManager().beginTransaction().add(singleButtonAlertDialog, "").commitNowAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Shown when the address for a non-delivery order cannot be geocoded. This method does not
     * finish the activity.
     */
    private void shippingAddressNotFound() {
        final SingleButtonAlertDialog singleButtonAlertDialog = new SingleButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.ic_address),
                ContextCompat.getDrawable(this, R.drawable.ic_close_badge), getResources().getString(R.string.deliverAddressAddressListShippingAddressNotFoundTitle),
                getResources().getString(R.string.deliverAddressAddressListShippingAddressNotFoundMessage),
                getResources().getString(R.string.deliverAddressAddressListShippingAddressNotFoundConfirmButton), true);
        if (!singleButtonAlertDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(singleButtonAlertDialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Delivery check chain: stores near the location, then the first store with delivery and
     * mobile ordering, then a delivery estimate for the ASAP time, then that store's payment
     * gateways. The progress dialog stays up across the chain and is hidden at its end or when the
     * warning is shown.
     */
    private void validateAddress(final Location loc, final Address address) {
        showProgressDialog();

        // The search radius comes from merchant options, or is 5000 when the options are missing.
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        boolean shippingEnabled = false;

        // Shipping counts as enabled from the mobile flag of the Shipping order mode. If several
        // modes match, the last one wins; with no order modes it stays false.
        List<OrderMode> availableOrderModes = AppSettingsManager.INSTANCE.getAvailableOrderModes();
        if(availableOrderModes != null) {
            for(OrderMode mode : availableOrderModes) {
                if (mode.getType() != null && mode.getType().equalsIgnoreCase("Shipping")) {
                    shippingEnabled = mode.getMobile();
                }
            }
        }

        // Final copy so the anonymous callbacks can read the flag.
        boolean finalShippingEnabled = shippingEnabled;
        StoreManager.INSTANCE.retrieveStoresNearLoc(
                loc.getLatitude(), loc.getLongitude(), merchantOptions != null ? merchantOptions.getSearchRadiusInMiles() : 5000, new Response() {
                    @Override
                    public void complete(Object obj) {

                        // The store list is read back from StoreManager rather than from the
                        // callback argument.
                        List<Store> stores = StoreManager.INSTANCE.getStoresNearLoc();
                        Store locStore = findStore(stores, address);
                        if (locStore != null) {
                            // The estimate time is formatted in UTC as yyyy-MM-dd'T'HH:mm:ss with
                            // a literal Z, using the US locale so digits stay ASCII.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String dateString = sdf.format(getASAPTime());
                            DeliveryData deliveryData = new DeliveryData(locStore.getStoreId(), address, 0, dateString);
                            OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {

                                @Override
                                public void complete(Object obj) {
                                    // Load the saved payment methods
                                    PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(
                                            StoreManager.INSTANCE.getCurrentStore(),
                                            new Response() {
                                                @Override
                                                public void complete(Object obj) {
                                                    // The gateway result is ignored: both success and
                                                    // failure hide progress and proceed.
                                                    hideProgressDialog();
                                                    proceed(address);
                                                }

                                                @Override
                                                public void error(Throwable e) {
                                                    hideProgressDialog();
                                                    proceed(address);
                                                }
                                            });
                                }

                                @Override
                                public void error(Throwable e) {
                                    // A failed estimate falls back to the shipping check only when
                                    // shipping is enabled and the screen came from account
                                    // settings. Otherwise progress is hidden and the
                                    // delivery-not-available dialog appears.
                                    if (finalShippingEnabled && fromAccountSettings) {
                                        validateShippingAddress(loc, address);
                                    } else {
                                        hideProgressDialog();
                                        showStoreSearchWarning();
                                    }
                                }
                            });

                        } else {
                            // Same fallback when no nearby store has both delivery and mobile
                            // ordering enabled.
                            if (finalShippingEnabled && fromAccountSettings) {
                                validateShippingAddress(loc, address);
                            } else {
                                hideProgressDialog();
                                showStoreSearchWarning();
                            }
                        }

                    }

                    @Override
                    public void error(Throwable e) {
                        // A revoked token also posts UserTokenRevokedEvent; the fallback or
                        // warning still follows.
                        if (e instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        if (finalShippingEnabled && fromAccountSettings) {
                            validateShippingAddress(loc, address);
                        } else {
                            hideProgressDialog();
                            showStoreSearchWarning();
                        }

                    }
                });
    }

    /**
     * Shipping check chain, run for non-delivery orders or as the fallback from validateAddress.
     * It always searches a 5000 radius, takes the first store with shipping and mobile ordering,
     * validates shipping with it, loads gateways and proceeds. A store search failure, no matching
     * store, or a shipping validation failure shows the shipping-not-available dialog.
     */
    private void validateShippingAddress(final Location loc, final Address address) {
        showProgressDialog();
        StoreManager.INSTANCE.retrieveStoresNearLoc(loc.getLatitude(), loc.getLongitude(), 5000, new Response() {
            @Override
            public void complete(Object obj) {
                // Progress is hidden as soon as stores arrive, and shown again only when a
                // matching store is found.
                hideProgressDialog();
                List<Store> stores = StoreManager.INSTANCE.getStoresNearLoc();
                Store locStore = findShippingStore(stores, address);
                if (locStore != null) {
                    showProgressDialog();
                    ShippingData shippingData = new ShippingData(locStore.getStoreId(), address, 0);
                    OrderManager.INSTANCE.validateShipping(shippingData, new Response() {
                        @Override
                        public void complete(Object obj) {
                            // Load the saved payment methods
                            PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(
                                    StoreManager.INSTANCE.getCurrentStore(),
                                    new Response() {
                                        @Override
                                        public void complete(Object obj) {
                                            hideProgressDialog();
                                            proceed(address);
                                        }

                                        @Override
                                        public void error(Throwable e) {
                                            hideProgressDialog();
                                            proceed(address);
                                        }
                                    });
                        }

                        @Override
                        public void error(Throwable e) {
                            hideProgressDialog();
                            showShippingNotAvailableWarning();
                        }
                    });

                } else {
                    showShippingNotAvailableWarning();
                }
            }

            @Override
            public void error(Throwable e) {
                hideProgressDialog();
                if (e instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                showShippingNotAvailableWarning();
            }
        });
    }

    /**
     * Informational dialog. This method neither changes order data nor finishes.
     */
    private void showShippingNotAvailableWarning() {
        final SingleButtonAlertDialog singleButtonAlertDialog = new SingleButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.order_shipping),
                ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
                getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableTitle),
                getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableMessage),
                getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableConfirmButton), true);
        if (!singleButtonAlertDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(singleButtonAlertDialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Returns now plus one minute plus the store's lead pickup time. The lead time is 00:15:00
     * when there is no current store or its lead time is empty. Colon-separated parts are weighted
     * by powers of 60 from the right: 00:15:00 gives 0*3600 + 15*60 + 0 = 900 seconds, so the
     * result is 16 minutes from now. A value of 45:00 would give 2700 seconds.
     */
    private Date getASAPTime() {
        Store currentStore = StoreManager.INSTANCE.getCurrentStore();
        String leadTimeStr = null;
        if (currentStore != null && currentStore.getLeadPickupTime().length() > 0) {
            leadTimeStr = currentStore.getLeadPickupTime();
        } else {
            leadTimeStr = "00:15:00";
        }

        String[] leadTimeParts = leadTimeStr.split(":");
        int seconds = 0;
        for (int i=0; i<leadTimeParts.length; i++) {
            double dur = Math.pow(60, (leadTimeParts.length-i-1));
            int part = Integer.parseInt(leadTimeParts[i]);
            // Compound assignment casts the double product back to int on each step.
            seconds += part*dur;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /**
     * Scans stores in list order and returns the first whose attributes include both an enabled
     * Delivery and an enabled MobileOrdering. That store also becomes the current store, which the
     * later gateway lookup reads. Flags reset for each store. A disabled Delivery or
     * MobileOrdering attribute met before both are found ends that store's scan. Example:
     * [MobileOrdering on, Delivery on] matches at the second attribute, while [Delivery off,
     * MobileOrdering on] is skipped.
     */
    private Store findStore(List<Store> stores, Address address) {

        for (Store store : stores) {
            boolean foundMobileOrdering = false;
            boolean foundDelivery = false;
            for (StoreAttributes attributes : store.getAttributes()) {
                if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.Delivery)) {
                    if (StoreUtility.isAttributeEnabled(attributes)) {
                        foundDelivery = true;
                    } else {
                        break;
                    }
                } else if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.MobileOrdering)) {
                    if (StoreUtility.isAttributeEnabled(attributes)) {
                        foundMobileOrdering = true;
                    } else {
                        break;
                    }
                }
                if (foundMobileOrdering && foundDelivery) {
                    StoreManager.INSTANCE.setCurrentStore(store);
                    return store;
                }
            }
        }

        return null;
    }

    /**
     * Same scan as findStore, with Shipping in place of Delivery; the match also becomes the
     * current store.
     */
    private Store findShippingStore(List<Store> stores, Address address) {

        for (Store store : stores) {
            boolean foundMobileOrdering = false;
            boolean foundShipping = false;
            for (StoreAttributes attributes : store.getAttributes()) {
                if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.Shipping)) {
                    if (StoreUtility.isAttributeEnabled(attributes)) {
                        foundShipping = true;
                    } else {
                        break;
                    }
                } else if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.MobileOrdering)) {
                    if (StoreUtility.isAttributeEnabled(attributes)) {
                        foundMobileOrdering = true;
                    } else {
                        break;
                    }
                }
                if (foundMobileOrdering && foundShipping) {
                    StoreManager.INSTANCE.setCurrentStore(store);
                    return store;
                }
            }
        }
        return null;
    }

    /**
     * From account settings, no confirm label is passed. The confirm button switches the app to a
     * take-out order, posts GoToHomeTabEvent, and finishes with RESULT_GO_TO_PICKUP. Cancel only
     * dismisses, leaving the form open for editing.
     */
    private void showStoreSearchWarning() {
        final TwoButtonAlertDialog twoButtonDialog;
        twoButtonDialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.ic_truck),
                ContextCompat.getDrawable(this, R.drawable.ic_close_badge), getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableTitle),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableMessage),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableCancelButton),
                fromAccountSettings ? null : getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableConfirmButton));
        twoButtonDialog.setPositiveButtonOnClickListener(v -> {
            twoButtonDialog.dismiss();
            CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
            post(new GoToHomeTabEvent(DeliveryAddressDetailsActivity.this, 2));
            setResult(RESULT_GO_TO_PICKUP);
            finish();
        });
        twoButtonDialog.setNegativeButtonOnClickListenner(v -> twoButtonDialog.dismiss());
        if (!twoButtonDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(twoButtonDialog, "").commitNowAllowingStateLoss();
        }
    }



    /**
     * Last step after a store check succeeds. Adding with the save toggle checked while logged in
     * stores the address on the account. Any other add returns it serialized as
     * RESULT_GUEST_ADDRESS, including for a logged-in user who left save unchecked. Edits update
     * the saved address.
     */
    private void proceed(final Address address) {
        if (mode == MODE_ADD) {
            if (binding.save.isChecked() && OauthManager.INSTANCE.isLoggedIn()) {
                saveAddress(address);
            } else {
                Intent intent = new Intent();
                try {
                    // If serialization fails, the error is reported and the result intent goes
                    // back without the address extra.
                    intent.putExtra(ADDRESS_KEY, LoganSquare.serialize(address));
                } catch (IOException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Address", e);
                }
                setResult(RESULT_GUEST_ADDRESS, intent);
                finish();
            }
        } else {
            // When the form-built address has no id, the id of the address being edited is copied
            // over; an id already present is kept.
            if (editingAddress != null && address.getId() == null) {
                address.setId(editingAddress.getId());
            }
            editAddress(address);
        }
    }

    /**
     * Geocodes one line of the form line1, city, state zip, for example 1 Main St, Springfield, IL
     * 12345, synchronously on the calling thread. Only the first result counts. It must carry a
     * street, locality, country code and postal code; otherwise, or after an IOException, null is
     * returned.
     */
    private Location getLocationFromAddress(Address address) {
        final Geocoder geocoder = new Geocoder(this);
        List<android.location.Address> addresses = null;

        StringBuilder fullAddress = new StringBuilder().append(address.getLine1()).append(", ")
                .append(address.getCity()).append(", ").append(address.getState()).append(" ").append(address.getPostalCode());
        try {
            addresses = geocoder.getFromLocationName(fullAddress.toString(), 1);
        } catch (IOException e) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to geocode address", e);
        }

        if (addresses != null && addresses.size() > 0) {
            android.location.Address bestAddress = addresses.get(0);
            if (bestAddress.getThoroughfare() != null && bestAddress.getLocality() != null
                    && bestAddress.getCountryCode() != null && bestAddress.getPostalCode() != null) {
                // The provider name is empty; only latitude and longitude are read downstream.
                Location location = new Location("");
                location.setLatitude(bestAddress.getLatitude());
                location.setLongitude(bestAddress.getLongitude());
                return location;
            }
        }
        return null;
    }

    /**
     * Adds the address to the account, then refreshes the cached address list. The activity
     * finishes with RESULT_OK and the serialized address whether the refresh succeeds or fails. If
     * the add itself fails, the screen stays open and an ErrorEvent is posted.
     */
    private void saveAddress(final Address address) {
        showProgressDialog();
        UserManager.INSTANCE.addAddress(address, new Response() {
            @Override
            public void complete(Object obj) {
                UserManager.INSTANCE.retrieveAddresses(new Response() {
                    @Override
                    public void complete(Object obj) {
                        Intent intent = new Intent();
                        try {
                            intent.putExtra(ADDRESS_KEY, LoganSquare.serialize(address));
                        } catch (IOException e) {
                            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Address", e);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void error(Throwable e) {
                        if (e instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        Intent intent = new Intent();
                        try {
                            intent.putExtra(ADDRESS_KEY, LoganSquare.serialize(address));
                        } catch (IOException e1) {
                            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Address", e1);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void error(Throwable e) {
                // The primary web error's message and code are used when its message is non-empty.
                // Any other failure posts the generic text with a null code. A revoked token
                // additionally posts UserTokenRevokedEvent.
                String errMsg;
                String statusCode = null;
                hideProgressDialog();

                if (e instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                if (e instanceof WebErrorSet) {
                    WebErrorSet errSet = (WebErrorSet) e;
                    WebError mainError = errSet.getPrimaryError();
                    if (mainError.getMessage() != null && mainError.getMessage().length() > 0) {
                        errMsg = mainError.getMessage();
                        statusCode = mainError.getCode();
                    } else {
                        errMsg = getString(R.string.errorGeneric);
                    }
                } else {
                    errMsg = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(errMsg, statusCode));
            }
        });
    }

    /**
     * Same flow as saveAddress, but updates the existing address identified by its id instead of
     * adding one.
     */
    private void editAddress(final Address address) {
        showProgressDialog();
        UserManager.INSTANCE.updateAddress(address, new Response() {
            @Override
            public void complete(Object obj) {
                UserManager.INSTANCE.retrieveAddresses(new Response() {
                    @Override
                    public void complete(Object obj) {
                        Intent intent = new Intent();
                        try {
                            intent.putExtra(ADDRESS_KEY, LoganSquare.serialize(address));
                        } catch (IOException e) {
                            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Address", e);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void error(Throwable e) {
                        if (e instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        Intent intent = new Intent();
                        try {
                            intent.putExtra(ADDRESS_KEY, LoganSquare.serialize(address));
                        } catch (IOException e1) {
                            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Address", e1);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void error(Throwable e) {
                // Error mapping matches saveAddress: primary web error message and code if
                // present, else the generic text.
                String errMsg;
                String statusCode = null;
                hideProgressDialog();

                if (e instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                if (e instanceof WebErrorSet) {
                    WebErrorSet errSet = (WebErrorSet) e;
                    WebError mainError = errSet.getPrimaryError();
                    if (mainError.getMessage() != null && mainError.getMessage().length() > 0) {
                        errMsg = mainError.getMessage();
                        statusCode = mainError.getCode();
                    } else {
                        errMsg = getString(R.string.errorGeneric);
                    }
                } else {
                    errMsg = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(errMsg, statusCode));
            }
        });
    }

    /**
     * Searches the cached account address list for an address with the same type, compared
     * case-insensitively, and returns the first matching id. The check is by id, so re-saving an
     * edited address under its own type does not prompt. Returns null for a missing or empty list,
     * or for a null type.
     */
    private String getIdOfSavedAddressWithSameType(Address address) {

        List<Address> addresses = UserManager.INSTANCE.getAddresses();
        if (addresses != null && addresses.size() > 0) {
            if (address != null && address.getType() != null) {
                for (Address addressSet : addresses) {
                    String type = addressSet.getType();
                    if (type != null && type.equalsIgnoreCase(address.getType())) {
                        //if editingAddress is not null, it is being edited. We do not want to compare against that address.
                        if (editingAddress == null || !editingAddress.getId().equals(addressSet.getId())) {
                            return addressSet.getId();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Asks for confirmation first; only the positive button calls deleteAddress.
     */
    public void onDeleteClick() {
        final TwoButtonAlertDialog twoButtonDialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.ic_address),
                ContextCompat.getDrawable(this, R.drawable.ic_error_trash),
                getResources().getString(R.string.deliverAddressAddressListAddressDeleteAddressTitle),
                getResources().getString(R.string.deliverAddressAddressListAddressDeleteAddressMessage),
                getResources().getString(R.string.deliverAddressAddressListDeleteAddressCancelButton), getResources().getString(R.string.deliverAddressAddressListDeleteAddressConfirmButton));
        twoButtonDialog.setPositiveButtonOnClickListener(v -> {
            twoButtonDialog.dismiss();
            deleteAddress();
        });
        twoButtonDialog.setNegativeButtonOnClickListenner(v -> twoButtonDialog.dismiss());
        if (!twoButtonDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(twoButtonDialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * When the list refresh after a delete fails, the activity still finishes with
     * RESULT_DELETE_ADDRESS, since the delete itself succeeded. With
     * no address being edited, it simply finishes.
     */
    private void deleteAddress() {
        // Deletes the address parsed from the intent. If the delete fails, the screen stays open
        // with progress hidden and an ErrorEvent posted.
        if (editingAddress != null) {
            showProgressDialog();
            UserManager.INSTANCE.deleteAddress(editingAddress, new Response() {
                @Override
                public void complete(Object obj) {
                    UserManager.INSTANCE.retrieveAddresses(new Response() {
                        @Override
                        public void complete(Object obj) {
                            setResult(RESULT_DELETE_ADDRESS);
                            finish();
                        }

                        @Override
                        public void error(Throwable e) {
                            if (e instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                            setResult(RESULT_DELETE_ADDRESS);
                            finish();
                        }
                    });
                }

                @Override
                public void error(Throwable e) {
                    // Same error mapping as saveAddress, including the UserTokenRevokedEvent for a
                    // revoked token.
                    String errMsg;
                    String statusCode = null;
                    hideProgressDialog();
                    if (e instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    if (e instanceof WebErrorSet) {
                        WebErrorSet errSet = (WebErrorSet) e;
                        WebError mainError = errSet.getPrimaryError();
                        if (mainError.getMessage() != null && mainError.getMessage().length() > 0) {
                            errMsg = mainError.getMessage();
                            statusCode = mainError.getCode();
                        } else {
                            errMsg = getString(R.string.errorGeneric);
                        }
                    } else {
                        errMsg = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(errMsg, statusCode));
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Hands sign-in back to the caller through RESULT_SIGN_IN without showing anything here.
     */
    public void onSignInClick() {
        setResult(RESULT_SIGN_IN);
        finish();
    }

    /**
     * Restores the text and spinner positions written by onSaveInstanceState, falling back to
     * empty text and position 0. It then reruns the validators so the flags match. The type radio
     * is not part of this bundle.
     */
    private void initFields(Bundle extras) {
        binding.address.setText(extras.getString(STREET_KEY, ""));
        binding.zip.setText(extras.getString(ZIP_KEY, ""));
        binding.city.setText(extras.getString(CITY_KEY, ""));
        binding.state.setSelection(extras.getInt(STATE_KEY, 0));
        binding.country.setSelection(extras.getInt(COUNTRY_KEY, 0));
        isValid(binding.address, binding.address.getText());
        isValid(binding.zip, binding.zip.getText());
        isValid(binding.city, binding.city.getText());
    }



    /**
     * For US with N/A selected, the state is marked invalid with an error background and submit is
     * disabled. Any other combination restores the normal background, marks the state valid, and
     * recomputes submit from all flags. Selection changes made by the country listener can also
     * trigger it.
     */
    private void initStateListener() {
        binding.state.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        Locale selectedCountry = (Locale) binding.country.getSelectedItem();
                        String selectedState = (String) binding.state.getSelectedItem();
                        if ("US".equals(selectedCountry.getCountry()) &&
                                selectedState.equalsIgnoreCase("N/A")) {
                            binding.state.setBackground(ContextCompat.getDrawable(DeliveryAddressDetailsActivity.this, R.drawable.edittext_input_bg_error));
                            isStateValid = false;
                            binding.submit.setEnabled(false);
                        } else {
                            //When the state is not N/A, all the other fields are validated and that's when the button is enabled
                            binding.state.setBackground(ContextCompat.getDrawable(DeliveryAddressDetailsActivity.this, R.drawable.edittext_input_bg));
                            isStateValid = true;
                            binding.submit.setEnabled(isAddressValid && isZipValid && isCityValid && isStateValid && isTypeValid);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
    }

    /**
     * The state validity set by the state listener depends on the country chosen here. A non-US
     * country therefore leaves the state valid once its selection lands, and switching back to US
     * must move off N/A to avoid the error state. Submit is recomputed with the state flag as it
     * currently stands.
     */
    private void initCountryListener() {
        binding.country.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        Locale selectedCountry = (Locale) binding.country.getSelectedItem();

                        //Disable the state spinner if a country other than US is selected
                        //Populate the state spinner with N/A
                        if (!"US".equals(selectedCountry.getCountry())) {
                            binding.state.setSelection(51);
                            binding.state.setEnabled(false);
                            binding.state.setClickable(false);
                            binding.state.setBackground(ContextCompat.getDrawable(DeliveryAddressDetailsActivity.this, R.drawable.edittext_input_bg));
                        } else {
                            //When selecting US, if the state N/A is still selected, have the first state display
                            if (binding.state.getSelectedItem().toString().equalsIgnoreCase("N/A"))
                                binding.state.setSelection(0);

                            //When the country is US, all the other fields are validated and that's when the button is enabled
                            binding.submit.setEnabled(isAddressValid && isZipValid && isCityValid && isStateValid && isTypeValid);
                            binding.state.setEnabled(true);
                            binding.state.setClickable(true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
    }

    /**
     * Saves street, city and zip text plus spinner positions before the superclass call; create
     * passes this bundle to initFields(Bundle).
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(STREET_KEY, binding.address.getText());
        outState.putString(CITY_KEY, binding.city.getText());
        outState.putString(ZIP_KEY, binding.zip.getText());
        outState.putInt(STATE_KEY, binding.state.getSelectedItemPosition());
        outState.putInt(COUNTRY_KEY, binding.country.getSelectedItemPosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * Validator callback for the three text fields, chosen by view id. Street and city need
     * non-empty text; zip must pass TextUtility.isPostalCodeValid. Each call updates one flag and
     * recomputes submit. Any other view returns false and changes nothing.
     */
    @Override
    public boolean isValid(View v, String inputText) {
        if (v.getId() == R.id.address) {
            isAddressValid = inputText.length() > 0;
            binding.submit.setEnabled(isAddressValid && isZipValid && isCityValid && isStateValid && isTypeValid);
            return isAddressValid;
        } else if (v.getId() == R.id.zip) {
            isZipValid = TextUtility.isPostalCodeValid(inputText);
            binding.submit.setEnabled(isAddressValid && isZipValid && isCityValid && isStateValid && isTypeValid);
            return isZipValid;
        } else if (v.getId() == R.id.city) {
            isCityValid = inputText.length() > 0;
            binding.submit.setEnabled(isAddressValid && isZipValid && isCityValid && isStateValid&& isTypeValid);
            return isCityValid;
        }
        return false;
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * One debounced autocomplete query. stop only sets a flag, so a stopped task still runs from
     * the handler but does nothing.
     */
    private class QueryPlacesTask implements Runnable {
        private final String query;
        private boolean stopped = false;

        public QueryPlacesTask(String query) {
            this.query = query;
        }

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            // Countries come from the merchant's comma-separated in-market codes, so US,CA,MX
            // yields three codes. Missing or empty options fall back to US and CA. Each query gets
            // a fresh session token and asks only for address predictions.
            if (!stopped) {
                final AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
                MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                String[] defaultCountries = {"US", "CA"};
                String[] codes = merchantOptions != null && merchantOptions.getInMarketCountryCodes() != null && merchantOptions.getInMarketCountryCodes().length() > 0 ?
                        merchantOptions.getInMarketCountryCodes().split(",") :
                        defaultCountries;
                final FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setCountries(codes)
                        .setTypeFilter(TypeFilter.ADDRESS)
                        .setSessionToken(token)
                        .setQuery(query)
                        .build();
                // Results open the list with a new adapter, and an empty result hides it. Failures
                // are ignored, leaving the form as it was.
                placesClient.findAutocompletePredictions(request)
                        .addOnSuccessListener((response) -> {
                            final List<AutocompletePrediction> predictions = response.getAutocompletePredictions();
                            if (predictions.size() > 0) {
                                updateAutoCompleteVisibility(true);
                                binding.autocompleteList.setAdapter(new AutocompleteAdapter(predictions));
                            } else {
                                updateAutoCompleteVisibility(false);
                            }
                        }).addOnFailureListener((exception) -> {});
            }
        }
    }

    /**
     * Adapter over one prediction response; each new response gets a new adapter rather than
     * updating this one.
     */
    private class AutocompleteAdapter extends BaseAdapter {

        private final List<AutocompletePrediction> predictions;

        public AutocompleteAdapter(final List<AutocompletePrediction> predictions) {
            this.predictions = predictions;
        }

        @Override
        public int getCount() {
            // A null list reads as empty.
            return predictions != null ? predictions.size() : 0;
        }

        @Override
        public AutocompletePrediction getItem(int position) {
            return predictions != null ? predictions.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder constructor stores itself as the row's tag, so the new instance need
            // not be kept. Recycled rows read it back from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.autocomplete_item, parent, false);
                new ViewHolder(convertView);
            }
            final AutocompletePrediction prediction = getItem(position);
            if (prediction != null) {
                final ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.secondary.setText(prediction.getSecondaryText(null));
                // The primary text is passed to CAFUtility.setSpannable together with the current
                // street text and a primary-colour span. The secondary text is shown as is.
                final String text = binding.address.getText();
                Spannable span = Spannable.Factory.getInstance().newSpannable(prediction.getPrimaryText(null));
                CAFUtility.setSpannable(holder.primary, span,
                        new ForegroundColorSpan(getResources().getColor(R.color.primary1, null)), text);
            }
            // A fresh click listener is set on every bind, so a recycled row always selects the
            // prediction it now shows.
            convertView.setOnClickListener(new OnRowClickListener(prediction));
            return convertView;
        }

        private class ViewHolder {

            TextView primary;
            TextView secondary;

            public ViewHolder(final View parent) {
                primary = parent.findViewById(R.id.primary);
                secondary = parent.findViewById(R.id.secondary);
                parent.setTag(this);
            }
        }

        private class OnRowClickListener implements View.OnClickListener {

            private final AutocompletePrediction prediction;

            public OnRowClickListener(final AutocompletePrediction prediction) {
                this.prediction = prediction;
            }

            @Override
            public void onClick(View v) {
                // The pick time must be recorded before the street text is set. Otherwise that
                // text change would schedule a new query and reopen the list.
                lastAddressPickedTime = System.currentTimeMillis();
                updateAutoCompleteVisibility(false);
                binding.address.setText(prediction.getPrimaryText(null).toString());
                // Secondary text is split on comma and space. Springfield, IL, USA gives city
                // Springfield, a two-letter state code used directly, and a third part passed to
                // the country adapter. A longer state part such as Illinois is first converted to
                // its abbreviation. Missing parts leave their fields unchanged.
                String[] secondaryText = prediction.getSecondaryText(null).toString().split(", ");
                if (secondaryText.length > 0) binding.city.setText(secondaryText[0]);
                if (secondaryText.length > 1) {
                    final StateSpinnerAdapter stateAdapter = (StateSpinnerAdapter)binding.state.getAdapter();
                    if (secondaryText[1].length() == 2) {
                        binding.state.setSelection(stateAdapter.getIndexFromCode(secondaryText[1]));
                    } else {
                        final String state = CAFUtility.getAbbreviationFromState(secondaryText[1]);
                        binding.state.setSelection(stateAdapter.getIndexFromCode(state));
                    }
                }
                if (secondaryText.length > 2) {
                    final CountrySpinnerAdapter countryAdapter = (CountrySpinnerAdapter)binding.country.getAdapter();
                    binding.country.setSelection(countryAdapter.getIndexFromCode(secondaryText[2]));
                }
                // The place-details fetch then overwrites street, city, zip and state with
                // component values where the place has them.
                searchForAddressWithPlaceId(prediction.getPlaceId());
            }
        }
    }
}
