/*
 * Shows and edits the signed-in user's profile, with the form shaped by the merchant's
 * user-validation rules. `create` reads those rules once to decide which fields are shown, which
 * carry an optional-field hint, and whether a birth year is required. It then fills the fields
 * from saved state or the cached `User`, fetching a fresh copy first when `UserManager` reports it
 * stale. Every field change goes through `isValid`, which updates a per-field validity flag and
 * calls `enableSubmit` to switch the update button. On submit, `onUpdateProfileClick` builds a
 * `User` from the visible fields, sends it with `editUserData`, and on success or after two-factor
 * verification refreshes the user and finishes. `birthYearRequired` must be set before
 * `updateFields` runs, because birthday formatting, the birthday filter, parsing and validation
 * all read it.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.view.View;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.ProfileActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoFactorAuthDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserDataRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFBiometricFragment;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.MonthDayInputFilter;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.settings.objects.UserValidation;
import com.ixverix.android.sdk.user.Birthday;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;

import java.util.List;
import java.util.Locale;

public class ProfileActivity extends CAFActivity implements CAFTextValidator {
    /**
     * Keys for the field texts kept across recreation. `onSaveInstanceState` always writes
     * `NAME_KEY`, so `updateFields` treats its presence as proof that the whole set was saved.
     */
    private static final String NAME_KEY = "name";
    private static final String FIRST_NAME_KEY = "firstName";
    private static final String LAST_NAME_KEY = "lastName";
    private static final String EMAIL_KEY = "email";
    private static final String PHONE_KEY = "phone";
    private static final String ZIP_KEY = "zip";
    private static final String BIRTHDAY_KEY = "birthday";

    private ProfileActivityBinding binding;
    /**
     * One validity flag per field. Each is written only by `isValid` for its own view and read
     * together by `enableSubmit`. They start false, so a required field stays blocking until
     * `updateFields` validates it.
     */
    private boolean isNameValid = false;
    private boolean isEmailValid = false;
    private boolean isPhoneValid = false;
    private boolean isBirthdayValid = false;
    private boolean isZipValid = false;
    private boolean isFirstNameValid = false;
    private boolean isLastNameValid = false;
    /**
     * Set in `create` only when a platform-valid "birthdayInfo.year" rule is required. It is never
     * cleared afterwards, and it decides whether the birthday text carries a four-digit year.
     */
    private boolean birthYearRequired = false;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = ProfileActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Caps the full name at 50 characters. The zip field below is capped at 7.
        binding.name.setInputFilter(new InputFilter.LengthFilter(50));
        binding.name.setValidator(this);

        binding.birthday.setValidator(this);

        binding.email.setValidator(this);

        binding.phone.setValidator(this);

        binding.zip.setInputFilter(new InputFilter.LengthFilter(7));
        binding.zip.setValidator(this);

        binding.firstName.setValidator(this);
        binding.lastName.setValidator(this);

        // The platform hint constants cover name, email, phone and postal code. The given-name and
        // family-name hints are passed as plain strings.
        binding.name.setAutofillHint(View.AUTOFILL_HINT_NAME);
        binding.email.setAutofillHint(View.AUTOFILL_HINT_EMAIL_ADDRESS);
        binding.phone.setAutofillHint(View.AUTOFILL_HINT_PHONE);
        binding.zip.setAutofillHint(View.AUTOFILL_HINT_POSTAL_CODE);
        binding.firstName.setAutofillHint("personGivenName");
        binding.lastName.setAutofillHint("personFamilyName");

        // Formats the phone text as it is typed, using US numbering rules.
        binding.phone.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));

        // Each rule is matched by property name, ignoring case. A field not named by any rule
        // keeps the visibility the layout gives it. Because firstName/lastName hide the full-name
        // field and fullName hides the split container, the rule that comes later in the list
        // wins. For example, [firstName, fullName] ends with the full name shown.
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if (merchantOptions != null) {
            for (UserValidation  userValidation: merchantOptions.getUserValidationList()) {
                List<String> platformTypes = userValidation.getPlatformTypes();
                // A rule applies to this screen when it lists no platforms or lists "Mobile". A
                // null or empty list counts as all platforms.
                boolean isPlatformValid = platformTypes == null || platformTypes.size() == 0 || platformTypes.contains("Mobile");
                if (userValidation.getProperty().equalsIgnoreCase("firstName") && isPlatformValid) {
                    binding.firstName.setVisibility(View.VISIBLE);
                    binding.firstLastNameContainer.setVisibility(View.VISIBLE);
                    binding.name.setVisibility(View.GONE);
                    // A shown field that is not required gets its hint wrapped in the
                    // optional-field format string. A required field keeps its default hint.
                    if (!userValidation.getRequired()) {
                        binding.firstName.setHint(String.format(getString(R.string.optionalField), getString(R.string.firstNameHint)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("lastName") && isPlatformValid) {
                    binding.lastName.setVisibility(View.VISIBLE);
                    binding.firstLastNameContainer.setVisibility(View.VISIBLE);
                    binding.name.setVisibility(View.GONE);
                    if (!userValidation.getRequired()) {
                        binding.lastName.setHint(String.format(getString(R.string.optionalField), getString(R.string.lastNameHint)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("birthdayInfo") && isPlatformValid) {
                    binding.birthday.setVisibility(View.VISIBLE);
                    if (!userValidation.getRequired()) {
                        binding.birthday.setHint(String.format(getString(R.string.optionalField), getString(R.string.registrationLoyaltyInfoBirthdayHeader)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("fullName") && isPlatformValid) {
                    binding.name.setVisibility(View.VISIBLE);
                    binding.firstLastNameContainer.setVisibility(View.GONE);
                    if (!userValidation.getRequired()) {
                        binding.name.setHint(String.format(getString(R.string.optionalField), getString(R.string.nameHint)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("primarySmsNumber") && isPlatformValid) {
                    binding.phone.setVisibility(View.VISIBLE);
                    if (!userValidation.getRequired()) {
                        binding.phone.setHint(String.format(getString(R.string.optionalField), getString(R.string.phoneHint)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("email") && isPlatformValid) {
                    binding.email.setVisibility(View.VISIBLE);
                    if (!userValidation.getRequired()) {
                        binding.email.setHint(String.format(getString(R.string.optionalField), getString(R.string.usernameHint)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("zip") && isPlatformValid) {
                    binding.zip.setVisibility(View.VISIBLE);
                    if (!userValidation.getRequired()) {
                        binding.zip.setHint(String.format(getString(R.string.optionalField), getString(R.string.zipHint)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("birthdayInfo.year") && isPlatformValid) {
                    if (userValidation.getRequired()) {
                        birthYearRequired = true;
                    }
                }
            }
        }
        // Chosen after the loop, since the year rule may appear anywhere in the list.
        if (birthYearRequired) {
            binding.birthday.setLabel(getString(R.string.registrationLoyaltyInfoBirthdayYearHelper));
        } else {
            binding.birthday.setLabel(getString(R.string.registrationLoyaltyInfoBirthdayHelper));
        }
        // The input filter receives the same flag, so the accepted birthday text matches what
        // `getBirthdayStr` produces and what `onUpdateProfileClick` parses.
        binding.birthday.setInputFilter(new MonthDayInputFilter(birthYearRequired));

        // When the cached user is stale, a refresh runs with a progress dialog. Its `complete`
        // fills the fields again from fresh data, and saved-instance text still takes precedence
        // over that data.
        if (UserManager.INSTANCE.isUserStale()) {
            showProgressDialog();
            UserManager.INSTANCE.retrieveUserData(new Response() {
                @Override
                public void complete(Object data) {
                    hideProgressDialog();
                    User user = UserManager.INSTANCE.getUserData();

                    updateFields(savedInstanceState, user);
                    post(new UserDataRetrievedEvent());
                }

                @Override
                public void error(Throwable data) {
                    hideProgressDialog();

                    // A revoked token posts its own event, then falls through so an `ErrorEvent`
                    // is still posted.
                    if (data instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String error;
                    String code = null;
                    // Uses the primary web error's message and code only when the message is
                    // non-empty. Any other failure posts the generic error text with a null code.
                    if (data instanceof WebErrorSet) {
                        WebError webError = ((WebErrorSet) data).getPrimaryError();
                        if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                            error = webError.getMessage();
                            code = webError.getCode();
                        } else {
                            error = getString(R.string.errorGeneric);
                        }
                    } else {
                        error = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(error, code));
                }
            });
        }

        // Runs at once with whatever user is cached, even while the stale refresh is pending. This
        // can leave the fields filled twice.
        updateFields(savedInstanceState, UserManager.INSTANCE.getUserData());
        initOnClicks();
    }

    private void initOnClicks() {
        // The update button is the only click handler. It stays disabled while `enableSubmit`
        // finds a required field invalid.
        binding.update.setOnClickListener(view -> onUpdateProfileClick());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // All seven texts are saved whether or not their fields are visible, so `updateFields` can
        // restore every key.
        outState.putString(FIRST_NAME_KEY, binding.firstName.getText());
        outState.putString(LAST_NAME_KEY, binding.lastName.getText());
        outState.putString(NAME_KEY, binding.name.getText());
        outState.putString(EMAIL_KEY, binding.email.getText());
        outState.putString(PHONE_KEY, binding.phone.getText());
        outState.putString(ZIP_KEY, binding.zip.getText());
        outState.putString(BIRTHDAY_KEY, binding.birthday.getText());
        super.onSaveInstanceState(outState);
    }

    private void updateFields(Bundle savedInstanceState, User user) {
        // Restored text wins over the user's stored values, so edits survive recreation and the
        // stale-refresh callback.
        if (savedInstanceState != null && savedInstanceState.containsKey(NAME_KEY)) {
            binding.name.setText(savedInstanceState.getString(NAME_KEY, ""));
            binding.firstName.setText(savedInstanceState.getString(FIRST_NAME_KEY, ""));
            binding.lastName.setText(savedInstanceState.getString(LAST_NAME_KEY, ""));
            binding.email.setText(savedInstanceState.getString(EMAIL_KEY, ""));
            binding.phone.setText(savedInstanceState.getString(PHONE_KEY, ""));
            binding.zip.setText(savedInstanceState.getString(ZIP_KEY, ""));
            binding.birthday.setText(savedInstanceState.getString(BIRTHDAY_KEY, ""));
        } else if (user != null) {
            // Joins first and last name with one space. For example, "Ann" and "Lee" give "Ann
            // Lee"; a null first name with "Lee" gives " Lee"; both null give "".
            binding.name.setText((user.getFirstName() != null ? user.getFirstName() : "") + (user.getLastName() != null ? " " + user.getLastName() : ""));
            binding.firstName.setText(user.getFirstName());
            binding.lastName.setText(user.getLastName());
            binding.email.setText(user.getEmail());
            // Only the phone is guarded against null here. The other values are passed to
            // `setText` as returned.
            if (user.getPrimarySmsNumber() != null) {
                binding.phone.setText(user.getPrimarySmsNumber());
            }
            binding.zip.setText(user.getZip());

            // The birthday is locked once the user is enrolled in loyalty. The exception is a
            // required year that is still missing (year 0), which stays editable so it can be
            // added. With no stored birthday, the enabled state is left untouched.
            if (user.getBirthday() != null) {
                binding.birthday.setText(getBirthdayStr(user.getBirthday()));
                if (birthYearRequired && user.getBirthday().getYear() == 0) {
                    binding.birthday.setEnabled(true);
                } else {
                    binding.birthday.setEnabled(!user.getEnrolledInLoyalty());
                }
            }
        }
        // Third-party-authenticated users cannot edit email. This runs for both restored and fresh
        // data.
        if (user != null && user.getUsesThirdPartyAuthentication()) {
            binding.email.setEnabled(false);
        }

        // Validates every field, visible or not, so each flag reflects the filled text. Each call
        // also re-runs `enableSubmit`, leaving the button state correct after loading.
        isValid(binding.name, binding.name.getText());
        isValid(binding.firstName, binding.firstName.getText());
        isValid(binding.lastName, binding.lastName.getText());
        isValid(binding.email, binding.email.getText());
        isValid(binding.phone, binding.phone.getText());
        isValid(binding.zip, binding.zip.getText());
        isValid(binding.birthday, binding.birthday.getText());
    }

    /**
     * Builds the birthday text. Month 3 and day 7 give "03/07". With `birthYearRequired` and year
     * 1990 they give "03/07/1990". A year of 0 is omitted even when required. Digits are formatted
     * in the default locale.
     */
    private String getBirthdayStr(Birthday birthday) {
        int month = birthday.getMonth();
        int day = birthday.getDay();
        int year = birthday.getYear();
        String monthStr = String.format(Locale.getDefault(), "%02d", month);
        String dayStr = String.format(Locale.getDefault(), "%02d", day);
        return monthStr  + "/" + dayStr + (birthYearRequired && year > 0 ? "/" + String.format(Locale.getDefault(), "%04d", year) : "");
    }

    /**
     * Starts from an empty `User` and copies in only the fields that are visible, so hidden fields
     * are left unset. Names are always set, possibly to "".
     */
    public void onUpdateProfileClick() {
        final User finalUser = new User();
        String firstName = "";
        String lastName = "";
        // A single full-name field is split at the first space. For example, "Mary Ann Lee" gives
        // first name "Mary" and last name "Ann Lee". Text with no space, or a leading space,
        // becomes the first name with an empty last name.
        if (binding.name.getVisibility() == View.VISIBLE) {
            String text = binding.name.getText();
            if (text.indexOf(' ') > 0 && text.indexOf(' ') < text.length()) {
                firstName = text.substring(0, text.indexOf(' '));
                lastName = text.substring(text.indexOf(' ') + 1);
            } else {
                firstName = text;
            }
        } else if (binding.firstLastNameContainer.getVisibility() == View.VISIBLE) {
            firstName = binding.firstName.getText();
            lastName = binding.lastName.getText();
        }
        finalUser.setFirstName(firstName);
        finalUser.setLastName(lastName);

        // An empty birthday sets nothing. Otherwise "03/07/1990" splits into month 3, day 7 and,
        // only when a year is required and three parts exist, year 1990. Fewer than two parts
        // store a null birthday, and a non-numeric part makes `Integer.parseInt` throw.
        if (binding.birthday.getVisibility() == View.VISIBLE && binding.birthday.getText().length() > 0) {
            String[] birthdayStr = binding.birthday.getText().split("/");
            Birthday birthday = null;
            if (birthdayStr.length >= 2) {
                int month = Integer.parseInt(birthdayStr[0]);
                int day = Integer.parseInt(birthdayStr[1]);
                birthday = new Birthday(month, day);
                if (birthYearRequired && birthdayStr.length == 3) {
                    int year = Integer.parseInt(birthdayStr[2]);
                    birthday.setYear(year);
                }
            }
            finalUser.setBirthday(birthday);
        }
        if (binding.phone.getVisibility() == View.VISIBLE) {
            finalUser.setPrimarySmsNumber(binding.phone.getText());
        }
        if (binding.email.getVisibility() == View.VISIBLE) {
            finalUser.setEmail(binding.email.getText());
        }
        if (binding.zip.getVisibility() == View.VISIBLE) {
            finalUser.setZip(binding.zip.getText());
        }

        boolean updateFingerprintEmail = false;
        // emailChanged is true only when a submitted email differs from the cached user's email.
        // The fingerprint email is then re-stored only if the biometric check on the old email
        // also passes.
        User currentUser = UserManager.INSTANCE.getUserData();
        // With no cached user, `oldEmail` is null, so any submitted email counts as changed.
        String oldEmail = currentUser != null ? currentUser.getEmail() : null;
        boolean emailChanged = finalUser.getEmail() != null && !finalUser.getEmail().equals(oldEmail);
        if (emailChanged && CAFBiometricFragment.isEnabledUser(oldEmail)) {
            updateFingerprintEmail = true;
        }

        // The dialog stays up through the success path and is hidden by `onUpdateUserSuccess` or
        // the error branch.
        showProgressDialog();
        // Copied into an effectively final local so the anonymous `Response` and the dialog lambda
        // can capture it.
        final boolean finalUpdateFingerprintEmail = updateFingerprintEmail;
        UserManager.INSTANCE.editUserData(finalUser, new Response() {
            @Override
            public void complete(Object data) {
                onUpdateUserSuccess(finalUser, finalUpdateFingerprintEmail);
            }

            @Override
            public void error(Throwable data) {
                hideProgressDialog();
                if (data instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String error;
                String code = null;
                if (data instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) data).getPrimaryError();
                    // Maps the error code to a verification type. For anything other than `NONE`,
                    // it shows the two-factor dialog addressed to the user name for `EMAIL`, or to
                    // the submitted phone number otherwise. When verification completes, the
                    // dialog re-enters the success path with the progress dialog shown.
                    TwoFactorAuthDialog.VERIFICATION_TYPE verificationType = TwoFactorAuthDialog.shouldShowTwoFactorAuth(webError.getCode());
                    if (verificationType != TwoFactorAuthDialog.VERIFICATION_TYPE.NONE) {
                        String username = verificationType == TwoFactorAuthDialog.VERIFICATION_TYPE.EMAIL ? finalUser.getUserName() : finalUser.getPrimarySmsNumber();
                        TwoFactorAuthDialog dialog = new TwoFactorAuthDialog(username, false, () -> {
                            showProgressDialog();
                            onUpdateUserSuccess(finalUser, finalUpdateFingerprintEmail);
                        });
                        // Allowing state loss lets the dialog be added even if the activity has
                        // already saved its state when the callback arrives.
                        getSupportFragmentManager().beginTransaction()
                                .add(dialog, "")
                                .commitNowAllowingStateLoss();

                        // Refreshes user data without a callback. It returns early so no
                        // `ErrorEvent` is posted for the verification case.
                        UserManager.INSTANCE.retrieveUserData(null);
                        return;
                    } else if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                        error = webError.getMessage();
                        code = webError.getCode();
                    } else {
                        error = getString(R.string.errorGeneric);
                    }
                } else {
                    error = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(error, code));
            }
        });
    }

    /**
     * Re-fetches the user after a successful edit. Both outcomes hide the dialog, store the new
     * fingerprint email when flagged, post `UserDataRetrievedEvent` and finish. Only success also
     * refreshes credit cards.
     */
    private void onUpdateUserSuccess(final User user, boolean updateFingerprintEmail) {
        UserManager.INSTANCE.retrieveUserData(new Response() {
            @Override
            public void complete(Object data) {
                hideProgressDialog();

                if (updateFingerprintEmail) {
                    CAFBiometricFragment.storeEmail(user.getEmail());
                }
                PaymentManager.INSTANCE.retrieveCreditCards(null);

                ProfileActivity.this.post(new UserDataRetrievedEvent());
                ProfileActivity.this.finish();
            }

            @Override
            public void error(Throwable data) {
                // When the refresh fails, the submitted `User` is cached instead, so later screens
                // still see the edit. That object holds only the fields that were visible.
                UserManager.INSTANCE.setUserData(user);
                hideProgressDialog();
                if (updateFingerprintEmail) {
                    CAFBiometricFragment.storeEmail(user.getEmail());
                }
                ProfileActivity.this.post(new UserDataRetrievedEvent());
                ProfileActivity.this.finish();
            }
        });
    }

    /**
     * Re-reads the merchant rules on every call to learn which fields are required. It stores the
     * field's own validity and refreshes the button. It returns false only for a required field
     * with invalid text, so an optional field with bad text still passes. An unrecognised view
     * returns false.
     */
    @Override
    public boolean isValid(View view, String text) {
        boolean returnValue = true;
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

        boolean birthdayRequired = false;
        boolean fullNameRequired = false;
        boolean emailRequired = false;
        boolean phoneRequired = false;
        boolean zipRequired = false;
        boolean firstNameRequired = false;
        boolean lastNameRequired = false;
        if (merchantOptions != null) {
            for (UserValidation validation : merchantOptions.getUserValidationList()) {
                List<String> platformTypes = validation.getPlatformTypes();
                boolean isPlatformValid = platformTypes == null || platformTypes.size() == 0 || platformTypes.contains("Mobile");
                // Same platform filter as `create`, but only required rules count. The
                // "birthdayInfo.year" rule is not scanned here; the year enters through
                // `birthYearRequired` in the birthday check.
                if (validation.getProperty().equalsIgnoreCase("birthdayInfo") && validation.getRequired() && isPlatformValid) {
                    birthdayRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("fullName") && validation.getRequired() && isPlatformValid) {
                    fullNameRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("primarySmsNumber") && validation.getRequired() && isPlatformValid) {
                    phoneRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("email") && validation.getRequired() && isPlatformValid) {
                    emailRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("zip") && validation.getRequired() && isPlatformValid) {
                    zipRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("firstName") && validation.getRequired() && isPlatformValid) {
                    firstNameRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("lastName") && validation.getRequired() && isPlatformValid) {
                    lastNameRequired = true;
                }
            }
        }

        // The view id picks which validator and flag apply. The flag is always updated, even for
        // optional fields, because `enableSubmit` decides whether it matters.
        if (view.getId() == R.id.name) {
            isNameValid = TextUtility.isNameValid(text);
            enableSubmit();
            if (fullNameRequired && !isNameValid) {
                returnValue = false;
            }
        } else if (view.getId() == R.id.email) {
            isEmailValid = TextUtility.isEmail(text);
            enableSubmit();
            if (emailRequired && !isEmailValid) {
                returnValue = false;
            }
        } else if (view.getId() == R.id.phone) {
            isPhoneValid = TextUtility.isPhoneNumberValid(text);
            enableSubmit();
            if (phoneRequired && !isPhoneValid) {
                returnValue = false;
            }
        } else if (view.getId() == R.id.birthday) {
            // The year flag makes the birthday check expect the three-part form built by
            // `getBirthdayStr`.
            isBirthdayValid = TextUtility.isValidBirthday(text, birthYearRequired);
            enableSubmit();
            if (birthdayRequired && !isBirthdayValid) {
                returnValue = false;
            }
        } else if (view.getId() == R.id.zip) {
            isZipValid = TextUtility.isPostalCodeValid(text);
            enableSubmit();
            if (zipRequired && !isZipValid) {
                returnValue = false;
            }
        } else if (view.getId() == R.id.firstName) {
            // The split name fields use the two-argument `isNameValid` with false. The full-name
            // field above uses the one-argument form.
            isFirstNameValid = TextUtility.isNameValid(text, false);
            enableSubmit();
            if (firstNameRequired && !isFirstNameValid) {
                returnValue = false;
            }
        } else if (view.getId() == R.id.lastName) {
            isLastNameValid = TextUtility.isNameValid(text, false);
            enableSubmit();
            if (lastNameRequired && !isLastNameValid) {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Recomputes the required set the same way as `isValid`. With no merchant options or no
     * required rules, nothing blocks and the button is enabled.
     */
    private void enableSubmit() {
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

        boolean birthdayRequired = false;
        boolean fullNameRequired = false;
        boolean emailRequired = false;
        boolean phoneRequired = false;
        boolean zipRequired = false;
        boolean firstNameRequired = false;
        boolean lastNameRequired = false;
        if (merchantOptions != null) {
            for (UserValidation validation : merchantOptions.getUserValidationList()) {
                List<String> platformTypes = validation.getPlatformTypes();
                boolean isPlatformValid = platformTypes == null || platformTypes.size() == 0 || platformTypes.contains("Mobile");
                if (validation.getProperty().equalsIgnoreCase("birthdayInfo") && validation.getRequired() && isPlatformValid) {
                    birthdayRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("fullName") && validation.getRequired() && isPlatformValid) {
                    fullNameRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("primarySmsNumber") && validation.getRequired() && isPlatformValid) {
                    phoneRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("email") && validation.getRequired() && isPlatformValid) {
                    emailRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("zip") && validation.getRequired() && isPlatformValid) {
                    zipRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("firstName") && validation.getRequired() && isPlatformValid) {
                    firstNameRequired = true;
                } else if (validation.getProperty().equalsIgnoreCase("lastName") && validation.getRequired() && isPlatformValid) {
                    lastNameRequired = true;
                }
            }
        }

        // Disabled when any required field has a false flag; invalid optional fields are ignored.
        // For example, if only email is required, the button follows `isEmailValid` alone.
        binding.update.setEnabled(
            !((fullNameRequired && !isNameValid) ||
            (firstNameRequired && !isFirstNameValid) ||
            (lastNameRequired && !isLastNameValid) ||
            (emailRequired && !isEmailValid) ||
            (phoneRequired && !isPhoneValid) ||
            (zipRequired && !isZipValid) ||
            (birthdayRequired && !isBirthdayValid)));
    }

    /**
     * Returns false for this screen.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

}
