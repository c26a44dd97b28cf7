/*
 * Runs a sign-up screen that either registers a new account or, when linking or enrolling,
 * collects the profile fields a signed-in user is missing and then opts them into email and
 * loyalty. create() reads intent extras, merchant options and content data to decide which inputs
 * are shown, which are required and which are already satisfied, and the same merchant validation
 * list is scanned again by enableSubmit(), onSmsSwitchChanged() and onPushSwitchChanged(). Each
 * input reports through isValid(), which stores a per-field flag and then re-evaluates whether
 * submit is enabled. Submitting goes either to register(), then login, then onRegisterSuccess(),
 * or to updateAccount(), then enroll(), then finishEnroll(). Each of these chains asynchronous
 * Response callbacks and ends by finishing the activity and posting bus events.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.CodeClaimData;
import com.ixverix.android.cardfreecomponents.data.PointClaimData;
import com.ixverix.android.cardfreecomponents.databinding.RegistrationActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoFactorAuthDialog;
import com.ixverix.android.cardfreecomponents.enums.PrimarySetupType;
import com.ixverix.android.cardfreecomponents.events.BiometricStatusChangedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteStoresRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.OffersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.OrderHistoryRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ShowEnrollConfirmationEvent;
import com.ixverix.android.cardfreecomponents.events.UserDataRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFBiometricFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFBiometricPromptListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.AlphaNumericInputFilter;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.MonthDayInputFilter;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.events.LoggedInEvent;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.Attribute;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.settings.objects.UserValidation;
import com.ixverix.android.sdk.store.FavoriteStore;
import com.ixverix.android.sdk.store.FavoriteStoreList;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Birthday;
import com.ixverix.android.sdk.user.RegistrationData;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements CAFTextValidator so every input field with a validator calls back into isValid().
 * Implements CAFBiometricPromptListener so the biometric prompt shown after a successful
 * registration reports back through onRetrieveEncryptionData(), onBiometricError(),
 * onBiometricFinished() and onCancelBiometric().
 */
public class RegistrationActivity extends CAFActivity implements CAFTextValidator, CAFBiometricPromptListener {
    /**
     * Result codes passed to setResult() when registration or enrollment succeeds.
     * RESULT_SELECT_FAV is the request code for the store picker and is matched again in
     * onActivityResult().
     */
    public static final int RESULT_REGISTER = 4098;
    public static final int RESULT_ENROLL = 4099;
    public static final int RESULT_SELECT_FAV = 4100;
    /**
     * Intent extra keys read in create(). The receipt token and both claim-data keys are also
     * forwarded to LoginActivity when the user switches to login, so the claim survives the
     * switch.
     */
    public static final String RECEIPT_TOKEN_KEY = "receiptToken";
    public static final String REFERRAL_CODE_KEY = "referralCode";
    public static final String IS_ENROLLING_KEY = "isEnrolling";
    public static final String GO_TO_HOME_KEY = "goToHome";
    public static final String IS_LINKING_ACCOUNT_KEY = "isLinkingAccount";
    public static final String CANCELLABLE_KEY = "cancellable";
    public static final String USER_DATA_KEY = "userData";
    public static final String POINT_CLAIM_DATA_KEY = "pointClaimData";
    public static final String CODE_CLAIM_DATA_KEY = "codeClaimData";

    /**
     * Bundle keys written in onSaveInstanceState() and read back in create(). FIRST_NAME_KEY holds
     * the whole name whenever the single name field is visible. FAV_STORE_KEY is the same string
     * that onActivityResult() reads from the picker's result.
     */
    private static final String EMAIL_KEY = "email";
    public static final String FAV_STORE_KEY = "favStoreId";
    private static final String FIRST_NAME_KEY = "firstName";
    private static final String LAST_NAME_KEY = "lastName";
    private static final String FINGERPRINT_KEY = "fingerprint";

    /**
     * View binding inflated in create(). Every handler reads and writes the form through it, so
     * none of them may run before create() has set it.
     */
    private RegistrationActivityBinding binding;

    /**
     * The store chosen in the picker, or one built from the first saved favorite when linking an
     * account. While it is null, submit stays disabled whenever an applicable favoriteStoreId
     * entry is required.
     */
    private Store favStore;
    /**
     * Per-field validity flags. enableSubmit() reads a flag only when its property is marked
     * required, so a false flag on an optional field never blocks submit. birthYearRequired
     * changes both the birthday input filter and the birthday check. isLinkingAccount is forced
     * true whenever isEnrolling is true. shouldGoToHome defaults to true when the extra is absent.
     */
    private boolean isNameValid = false,
            isEmailValid = false,
            isPasswordValid = false,
            isPhoneValid = false,
            isBirthdayValid = false,
            isZipValid = false,
            isSmsNotificationsValid = false,
            isPushNotificationValid = false,
            isFirstNameValid = false,
            isLastNameValid = false,
            birthYearRequired = false,
            isLoyaltyEnabled = false,
            isLinkingAccount = false,
            isEnrolling = false,
            shouldGoToHome = true;
    /**
     * Content block chosen in create() from isLoyaltyEnabled. While it is null, the SMS and push
     * info handlers show no dialog.
     */
    private ContentData content = null;
    private String referralCode = null,
            receiptToken = null;
    /**
     * Both are parsed from intent JSON. pointClaimData triggers a points claim after sign-up or
     * enrollment. codeClaimData is handed to claimCode() when the enroll or register flow ends.
     */
    private PointClaimData pointClaimData = null;
    private CodeClaimData codeClaimData = null;
    /**
     * Set for the length of the close animation, so a second tap on close cannot restart the
     * slide-out while it is still running.
     */
    private boolean isAnimating = false;

    /**
     * Builds the screen in a fixed order: read extras, pick content, wire validators, prefill,
     * apply merchant validations, restore saved state, then, when linking, pre-validate from the
     * stored user and possibly finish at once. The order matters for two reasons. The linking
     * block hides fields that the merchant loop made visible. Restored text is passed to
     * isValid(), which depends on birthYearRequired already being settled.
     */
    @Override
    public void create(Bundle savedInstanceState) {
        binding = RegistrationActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Animation animation = AnimationUtils.loadAnimation(RegistrationActivity.this, R.anim.slide_in_upward);
        binding.container.startAnimation(animation);

        // Extras are read once here. An enrolling launch counts as linking, so on submit it takes
        // the account-update path instead of register(), and the login link is hidden.
        if(getIntent() != null) {
            receiptToken = getIntent().getStringExtra(RECEIPT_TOKEN_KEY);
            referralCode = getIntent().getStringExtra(REFERRAL_CODE_KEY);
            isEnrolling = getIntent().getBooleanExtra(IS_ENROLLING_KEY, false);
            shouldGoToHome = getIntent().getBooleanExtra(GO_TO_HOME_KEY, true);
            isLinkingAccount = isEnrolling || getIntent().getBooleanExtra(IS_LINKING_ACCOUNT_KEY, false);
            // A claim payload that fails to parse is rethrown as a RuntimeException, so create()
            // does not continue past this point.
            String pointClaim = getIntent().getStringExtra(POINT_CLAIM_DATA_KEY);
            if(pointClaim != null) {
                try {
                    pointClaimData = LoganSquare.parse(pointClaim, PointClaimData.class);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            String codeClaim = getIntent().getStringExtra(CODE_CLAIM_DATA_KEY);
            if(codeClaim != null) {
                try {
                    codeClaimData = LoganSquare.parse(codeClaim, CodeClaimData.class);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // The gift-points banner appears only when point-claim data arrived. The claim's plural
        // point label is formatted into the banner's string resource.
        if(pointClaimData != null) {
            binding.claimPointsText.setText(String.format(Locale.getDefault(), getString(R.string.claimGiftPointsRegistrationText), pointClaimData.getPointLabelPlural()));
            binding.claimPointsContainer.setVisibility(View.VISIBLE);
        } else {
            binding.claimPointsContainer.setVisibility(View.GONE);
        }

        //***** Set user data if we have it *****
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        User user = UserManager.INSTANCE.getUserData();

        // Loyalty counts as enabled unless the options rule it out. It is false when loyalty is
        // switched off, or when public enrollment is off and the user is absent or not enrolled.
        // Missing merchant or loyalty options leave it true. Example: loyalty on, public
        // enrollment off, user enrolled; the inner clause is false, so isLoyaltyEnabled is true.
        isLoyaltyEnabled = !(merchantOptions != null
                && merchantOptions.getLoyaltyOptions() != null
                && (!merchantOptions.getLoyaltyOptions().getLoyaltyEnabled()
                || (!merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled()
                && (user == null || !user.getEnrolledInLoyalty()))));

        // The content key depends on isLoyaltyEnabled, so loyalty and standard sign-up can have
        // different titles, images, terms and button text.
        if(isLoyaltyEnabled) {
            content = getContentData("CreateAccountLoyalty");
        } else {
            content = getContentData("CreateAccountStandard");
        }

        // Each header piece shows only when its content value is non-empty. Button text and terms
        // text are overwritten only when supplied; otherwise the layout's own text stays.
        if(content != null) {
            if(content.getTitle() != null && content.getTitle().length() > 0) {
                binding.loyaltyHeaderText.setText(content.getTitle());
                binding.loyaltyHeaderText.setVisibility(View.VISIBLE);
            } else {
                binding.loyaltyHeaderText.setVisibility(View.GONE);
            }

            MetaData metaData = content.getMetaData();

            // The logo loads only for a non-empty, well-formed URL; otherwise the image view is
            // hidden so it takes no space.
            if(metaData.getImageUrl() != null && metaData.getImageUrl().length() > 0 && URLUtil.isValidUrl(metaData.getImageUrl())) {
                RequestOptions requestOptions = new RequestOptions().override(CAFUtility.convertDpToPixels(this, 120f), CAFUtility.convertDpToPixels(this, 120f)).fitCenter();
                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), metaData.getImageUrl())
                        .apply(requestOptions)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL), binding.logo);

                binding.logo.setVisibility(View.VISIBLE);
            } else {
                binding.logo.setVisibility(View.GONE);
            }

            if(metaData.getSubtitle() != null && metaData.getSubtitle().length() > 0) {
                binding.loyaltyHeaderSubtext.setText(metaData.getSubtitle());
                binding.loyaltyHeaderSubtext.setVisibility(View.VISIBLE);
            } else {
                binding.loyaltyHeaderSubtext.setVisibility(View.GONE);
            }

            if(metaData.getButtonCta() != null && metaData.getButtonCta().length() > 0) {
                binding.submit.setText(metaData.getButtonCta());
            }

            if(metaData.getTermsAndConditions() != null && metaData.getTermsAndConditions().length() > 0) {
                // The terms come as HTML. LinkMovementMethod makes the links in them tappable;
                // without it they would render but not respond.
                binding.termsExplanation.setText(Html.fromHtml(metaData.getTermsAndConditions(), Html.FROM_HTML_MODE_LEGACY));
                binding.termsExplanation.setMovementMethod(new LinkMovementMethod());
            }

            // Each attribute inflates one row item with its text and an icon requested at 37dp
            // with fitCenter. The item is added without attaching during inflation, so the
            // weighted params below take effect.
            if(metaData.getAttributes() != null && metaData.getAttributes().size() > 0) {
                binding.loyaltyIconsContainer.setVisibility(View.VISIBLE);
                List<Attribute> attributeList = metaData.getAttributes();
                LayoutInflater inflater = getLayoutInflater();
                for(Attribute attribute : attributeList) {
                    View view = inflater.inflate(R.layout.registration_attributes_layout, binding.loyaltyIconsContainer, false);
                    TextView attributeText = view.findViewById(R.id.attributesText);
                    ImageView attributeIcon = view.findViewById(R.id.attributesIcon);
                    attributeText.setText(attribute.getAttributeText());
                    RequestOptions requestOptions = new RequestOptions().override(CAFUtility.convertDpToPixels(this, 37f), CAFUtility.convertDpToPixels(this, 37f)).fitCenter();
                    ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), attribute.getIconUrl(), false)
                            .apply(requestOptions)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL), attributeIcon);
                    // Zero width with weight 1 makes the items share the row equally; for example,
                    // three attributes each get one third.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1f;
                    binding.loyaltyIconsContainer.addView(view, layoutParams);
                }
            } else {
                binding.loyaltyIconsContainer.setVisibility(View.GONE);
            }

            // SMS terms, when present, are rendered as HTML with tappable links in the inline SMS
            // text view.
            String smsTerms = metaData.getSmsTerms();
            if(smsTerms != null && smsTerms.length() > 0) {
                binding.smsInfoText.setText(Html.fromHtml(smsTerms, Html.FROM_HTML_MODE_LEGACY));
                binding.smsInfoText.setMovementMethod(new LinkMovementMethod());
            }

            // The merchant's SMS-disclaimer setting chooses between the inline terms text and the
            // info control, which opens the same terms in a dialog through onSmsInfoClick(). This
            // choice is made only when content exists.
            if(merchantOptions != null && merchantOptions.getShowSmsDisclaimer()) {
                binding.smsInfoText.setVisibility(View.VISIBLE);
                binding.smsInfo.setVisibility(View.GONE);
            } else {
                binding.smsInfoText.setVisibility(View.GONE);
                binding.smsInfo.setVisibility(View.VISIBLE);
            }
        } else if(!isLoyaltyEnabled) {
            binding.loyaltyHeaderText.setText(R.string.registrationNonLoyaltyHeaderTitle);
            binding.loyaltyHeaderText.setVisibility(View.VISIBLE);
        }

        // Only the substring given by the clickable resource opens the terms screen.
        // updateDrawState removes the underline and applies the primary color so the link blends
        // into the sentence.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(getString(R.string.registrationLoyaltyInfoTermsCheck));
        CAFUtility.setSpannable(binding.agreeToTerms, spannable, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                Intent intent = new Intent(RegistrationActivity.this, CAFTermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary1));
            }
        }, getString(R.string.registrationLoyaltyInfoTermsCheckClickable));
        binding.agreeToTerms.setMovementMethod(new LinkMovementMethod());

        // Cancel is hidden unless the caller asks for it. When it is shown, cancel and submit are
        // each given weight 0.5 so they split the button row.
        boolean cancellable = getIntent() != null && getIntent().getBooleanExtra(CANCELLABLE_KEY, false);
        if(cancellable) {
            binding.cancel.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.cancel.getLayoutParams();
            layoutParams.weight = .5f;
            binding.cancel.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) binding.submit.getLayoutParams();
            layoutParams.weight = .5f;
            binding.submit.setLayoutParams(layoutParams);
        }

        // The login link forwards the receipt token and any claim data (sent as their toString()
        // text) to LoginActivity. It then finishes this screen with a fade, so going back does not
        // return here.
        String loginText = getString(R.string.clickableLoginString);

        Spannable loginSpannable = Spannable.Factory.getInstance().newSpannable(loginText);
        CAFUtility.setSpannable(binding.loginText, loginSpannable, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                Intent intent = new  Intent(RegistrationActivity.this, LoginActivity.class);
                intent.putExtra(RECEIPT_TOKEN_KEY, receiptToken);
                if(pointClaimData != null) {
                    intent.putExtra(POINT_CLAIM_DATA_KEY, pointClaimData.toString());
                }
                if(codeClaimData != null) {
                    intent.putExtra(CODE_CLAIM_DATA_KEY, codeClaimData.toString());
                }

                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary1));
            }

        }, loginText);
        binding.loginText.setMovementMethod(new LinkMovementMethod());

        // Length filters cap name and password at 50 characters and zip at 7. The phone watcher
        // formats input as US numbers. The referral code gets only an alphanumeric filter and no
        // validator, so it has no validity flag.
        binding.name.setInputFilter(new InputFilter.LengthFilter(50));
        binding.name.setValidator(this);
        binding.birthday.setValidator(this);
        binding.email.setValidator(this);
        binding.phone.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));
        binding.phone.setValidator(this);
        binding.password.setInputFilter(new InputFilter.LengthFilter(50));
        binding.password.setValidator(this);
        binding.zip.setInputFilter(new InputFilter.LengthFilter(7));
        binding.zip.setValidator(this);
        binding.firstName.setValidator(this);
        binding.lastName.setValidator(this);
        binding.referralCode.setInputFilter(new AlphaNumericInputFilter());

        //Set auto-fill hints
        binding.name.setAutofillHint(View.AUTOFILL_HINT_NAME);
        binding.email.setAutofillHint(View.AUTOFILL_HINT_EMAIL_ADDRESS);
        binding.phone.setAutofillHint(View.AUTOFILL_HINT_PHONE);
        // The new-password, given-name and family-name hints are passed as literal strings because
        // no View constant is used for them here.
        binding.password.setAutofillHint("newPassword");
        binding.zip.setAutofillHint(View.AUTOFILL_HINT_POSTAL_CODE);
        binding.firstName.setAutofillHint("personGivenName");
        binding.lastName.setAutofillHint("personFamilyName");

        //Fill out user information if provided
        String userDataString = null;
        if(getIntent() != null) {
            userDataString = getIntent().getStringExtra(USER_DATA_KEY);
        }

        if(userDataString != null) {
            try {
                User userAccount = LoganSquare.parse(userDataString, User.class);
                StringBuilder nameBuilder = new StringBuilder();

                if(userAccount.getFirstName() != null && userAccount.getFirstName().length() > 0) {
                    nameBuilder.append(userAccount.getFirstName());
                    if(userAccount.getLastName() != null && userAccount.getLastName().length() > 0) {
                        nameBuilder.append(" ");
                    }
                }
                if(userAccount.getLastName() != null && userAccount.getLastName().length() > 0) {
                    nameBuilder.append(userAccount.getLastName());
                }

                if(nameBuilder.length() > 0) {
                    binding.name.setText(nameBuilder.toString());
                }

                if(userAccount.getEmail() != null && userAccount.getEmail().length() > 0) {
                    binding.email.setText(userAccount.getEmail());
                }

                if(userAccount.getPrimarySmsNumber() != null && userAccount.getPrimarySmsNumber().length() > 0) {
                    binding.phone.setText(userAccount.getPrimarySmsNumber());
                }
            } catch (IOException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse user data", e);
            }
        }

        //***** Implement Merchant Options *****
        if(merchantOptions != null) {
            List<UserValidation> userValidationList = merchantOptions.getUserValidationList();
            // The validation list is iterated without a null check, so the merchant options are
            // expected to carry a non-null list whenever they exist.
            for(UserValidation userValidation : userValidationList) {

                List<String> platformTypes = userValidation.getPlatformTypes();
                boolean platformCheckPassed = false;
                if (platformTypes == null || platformTypes.size() == 0 || (platformTypes != null && platformTypes.contains("Mobile"))) {
                    platformCheckPassed = true;
                }

                if (userValidation.getProperty().equalsIgnoreCase("firstName") && platformCheckPassed) {
                    binding.firstName.setVisibility(View.VISIBLE);
                    binding.firstLastNameContainer.setVisibility(View.VISIBLE);
                    binding.name.setVisibility(View.GONE);

                    if(!userValidation.getRequired()) {
                        binding.firstName.setHint(String.format(getString(R.string.optionalField), getString(R.string.firstNameHint)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("lastName") && platformCheckPassed) {
                    binding.lastName.setVisibility(View.VISIBLE);
                    binding.firstLastNameContainer.setVisibility(View.VISIBLE);
                    binding.name.setVisibility(View.GONE);

                    if(!userValidation.getRequired()) {
                        binding.lastName.setHint(String.format(getString(R.string.optionalField), getString(R.string.lastNameHint)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("birthdayInfo") && platformCheckPassed) {
                    binding.birthday.setVisibility(View.VISIBLE);
                    if(!userValidation.getRequired()) {
                        binding.birthday.setHint(String.format(getString(R.string.optionalField), getString(R.string.registrationLoyaltyInfoBirthdayHeader)));
                    }
                } else if (userValidation.getProperty().equalsIgnoreCase("fullName") && platformCheckPassed) {
                    binding.name.setVisibility(View.VISIBLE);
                    binding.firstLastNameContainer.setVisibility(View.GONE);
                    if(!userValidation.getRequired()) {
                        binding.name.setHint(String.format(getString(R.string.optionalField), getString(R.string.nameHint)));
                    }
                } else if(userValidation.getProperty().equalsIgnoreCase("primarySmsNumber") && platformCheckPassed) {
                    binding.phone.setVisibility(View.VISIBLE);
                    if(!userValidation.getRequired()) {
                        binding.phone.setHint(String.format(getString(R.string.optionalField), getString(R.string.phoneHint)));
                    }
                } else if(userValidation.getProperty().equalsIgnoreCase("email") && platformCheckPassed) {
                    binding.email.setVisibility(View.VISIBLE);
                    if(!userValidation.getRequired()) {
                        binding.email.setHint(String.format(getString(R.string.optionalField), getString(R.string.usernameHint)));
                    }
                } else if(userValidation.getProperty().equalsIgnoreCase("password") && platformCheckPassed) {
                    binding.password.setVisibility(View.VISIBLE);
                    if(!userValidation.getRequired()) {
                        binding.password.setHint(String.format(getString(R.string.optionalField), getString(R.string.passwordHint)));
                    }
                } else if(userValidation.getProperty().equalsIgnoreCase("zip") && platformCheckPassed) {
                    binding.zip.setVisibility(View.VISIBLE);
                    if(!userValidation.getRequired()) {
                        binding.zip.setHint(String.format(getString(R.string.optionalField), getString(R.string.zipHint)));
                    }
                } else if(userValidation.getProperty().equalsIgnoreCase("inviteCode") && platformCheckPassed) {
                    binding.referralCode.setVisibility(View.VISIBLE);
                    if(!userValidation.getRequired()) {
                        binding.referralCode.setHint(String.format(getString(R.string.optionalField), getString(R.string.referralCodeHint)));
                    }
                } else if(userValidation.getProperty().equalsIgnoreCase("pushNotificationCheckbox") && platformCheckPassed){
                    binding.pushContainer.setVisibility(View.VISIBLE);
                    if(isEnrolling && user != null && user.getNotificationPreferences() != null) {
                        binding.pushSwitch.setChecked(user.getNotificationPreferences().getPush());
                    } else {
                        binding.pushSwitch.setChecked(userValidation.getRequired());
                    }
                    isPushNotificationValid = binding.pushSwitch.isChecked();
                } else if(userValidation.getProperty().equalsIgnoreCase("birthdayInfo.year") && platformCheckPassed) {
                    if(userValidation.getRequired()) {
                        birthYearRequired = true;
                    }
                } else if(userValidation.getProperty().equalsIgnoreCase("favoriteStoreId") && platformCheckPassed) {
                    binding.favoriteStore.setVisibility(View.VISIBLE);
                }
            }
        }

        // birthYearRequired is settled once the loop ends. It picks the helper label and the
        // MonthDayInputFilter mode here, and isValid() later passes it to isValidBirthday().
        if(birthYearRequired) {
            binding.birthday.setLabel(getString(R.string.registrationLoyaltyInfoBirthdayYearHelper));
        } else {
            binding.birthday.setLabel(getString(R.string.registrationLoyaltyInfoBirthdayHelper));
        }

        binding.birthday.setInputFilter(new MonthDayInputFilter(birthYearRequired));

        // The fingerprint option is hidden when linking, when the client configuration disables
        // it, or when the device reports no biometric support.
        if(isLinkingAccount || !CAFApplication.getInstance().getClientConfiguration().isFingerprintEnabled() || !CAFBiometricFragment.isBiometricAvailable(this)) {
            binding.fingerprintContainer.setVisibility(View.GONE);
        }

        // The favorite-store field behaves as a button. It has no end icon, cannot be typed into
        // or focused, and a tap opens the picker through onFavoriteStoreClick().
        binding.favoriteStore.setEndIconMode(TextInputLayout.END_ICON_NONE);
        binding.favoriteStore.setInputClickable(false);
        binding.favoriteStore.setTextFocusable(false);
        binding.favoriteStore.setClickListener(v -> onFavoriteStoreClick());

        // Validity flags are not saved, so each restored value is run through isValid() to rebuild
        // its flag. Which keys go to which fields depends on whether the single name field ended
        // up visible, which mirrors onSaveInstanceState().
        if(savedInstanceState != null) {
            binding.fingerprintSwitch.setChecked(savedInstanceState.getBoolean(FINGERPRINT_KEY, false));
            binding.email.setText(savedInstanceState.getString(EMAIL_KEY, ""));
            isValid(binding.email, binding.email.getText());

            if(binding.name.getVisibility() == View.VISIBLE) {
                binding.name.setText(savedInstanceState.getString(FIRST_NAME_KEY, ""));
                isValid(binding.name, binding.name.getText());
            } else {
                binding.firstName.setText(savedInstanceState.getString(FIRST_NAME_KEY, ""));
                isValid(binding.firstName, binding.firstName.getText());
                binding.lastName.setText(savedInstanceState.getString(LAST_NAME_KEY, ""));
                isValid(binding.lastName, binding.lastName.getText());
            }
        }

        // A referral code from the intent prefills its field, even if merchant options left that
        // field hidden.
        if(referralCode != null && referralCode.length() > 0) {
            binding.referralCode.setText(referralCode);
        }

        // When linking, the login link is hidden. For a signed-in user, each field whose value the
        // account already has is hidden and marked valid, so only missing data is collected. If
        // submit then turns out to be enabled, the flow proceeds without any input from the user.
        if(isLinkingAccount) {
            binding.loyaltyHeader.setVisibility(View.VISIBLE);
            binding.loginContainer.setVisibility(View.GONE);

            // These required flags are local and feed only the terms pre-check below.
            // enableSubmit() computes its own set, which also covers the password.
            boolean nameRequired = false,
                    emailRequired = false,
                    phoneRequired = false,
                    zipRequired = false,
                    smsNotificationsRequired = false,
                    birthdayRequired = false,
                    pushNotificationsRequired = false,
                    firstNameRequired = false,
                    lastNameRequired = false,
                    favoriteStoreRequired = false;

            if(user != null) {
                if(merchantOptions != null) {
                    List<UserValidation> userValidationList = merchantOptions.getUserValidationList();
                    for(UserValidation userValidation : userValidationList) {

                        List<String> platformTypes = userValidation.getPlatformTypes();
                        boolean platformCheckPassed = false;
                        if (platformTypes == null || platformTypes.size() == 0 || (platformTypes != null && platformTypes.contains("Mobile"))) {
                            platformCheckPassed = true;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("birthdayInfo") && userValidation.getRequired() && platformCheckPassed) {
                            birthdayRequired = true;
                            continue;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("fullName") && userValidation.getRequired() && platformCheckPassed) {
                            nameRequired = true;
                            continue;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("primarySmsNumber") && userValidation.getRequired() && platformCheckPassed) {
                            phoneRequired = true;
                            continue;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("email") && userValidation.getRequired() && platformCheckPassed) {
                            emailRequired = true;
                            continue;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("zip") && userValidation.getRequired() && platformCheckPassed) {
                            zipRequired = true;
                            continue;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("smsNotificationCheckbox") && userValidation.getRequired() && platformCheckPassed) {
                            smsNotificationsRequired = true;
                            continue;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("pushNotificationCheckbox") && userValidation.getRequired() && platformCheckPassed) {
                            pushNotificationsRequired = true;
                            continue;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("firstName") && userValidation.getRequired() && platformCheckPassed) {
                            firstNameRequired = true;
                            continue;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("lastName") && userValidation.getRequired() && platformCheckPassed) {
                            lastNameRequired = true;
                            continue;
                        }

                        if(userValidation.getProperty().equalsIgnoreCase("favoriteStoreId") && userValidation.getRequired() && platformCheckPassed){
                            favoriteStoreRequired = true;
                            continue;
                        }
                    }
                }

                // An existing user keeps their credentials, so the password field is hidden and
                // counted valid.
                binding.password.setVisibility(View.GONE);
                isPasswordValid = true;

                // Each block below follows the same pattern. It does nothing, leaving the field
                // visible and its flag false, only when the account lacks the value and it is
                // required. Otherwise the flag is set true, and the field is hidden only when the
                // account holds a non-empty value. Here the first name answers both the fullName
                // and the firstName requirement.
                if(user.getFirstName() == null && (nameRequired || firstNameRequired)) {

                } else {
                    if (user.getFirstName() != null && user.getFirstName().length() > 0) {
                        binding.name.setVisibility(View.GONE);
                        binding.firstName.setVisibility(View.GONE);
                    }

                    isNameValid = true;
                    isFirstNameValid = true;
                }

                if(user.getLastName() == null && lastNameRequired) {

                } else {
                    if(user.getLastName() != null && user.getLastName().length() > 0) {
                        binding.lastName.setVisibility(View.GONE);
                    }

                    isLastNameValid = true;
                }

                if(user.getEmail() == null && emailRequired) {

                } else {
                    if (user.getEmail() != null && user.getEmail().length() > 0) {
                        binding.email.setVisibility(View.GONE);
                    }

                    isEmailValid = true;
                }

                if(user.getPrimarySmsNumber() == null && phoneRequired) {

                } else {
                    if (user.getPrimarySmsNumber() != null && user.getPrimarySmsNumber().length() > 0) {
                        binding.phone.setVisibility(View.GONE);
                    }

                    isPhoneValid = true;
                }

                // The birthday is handled differently. It is hidden and valid only when stored
                // and, if a year is required, its year is above zero. A stored birthday that lacks
                // a required year stays visible and counts as valid only when the birthday itself
                // is not required. Example: year required, birthday required, stored year 0; the
                // field stays visible and invalid.
                if(user.getBirthday() == null && birthdayRequired) {

                } else {
                    if (user.getBirthday() != null && (!birthYearRequired || user.getBirthday().getYear() > 0)) {
                        binding.birthday.setVisibility(View.GONE);
                        isBirthdayValid = true;
                    } else {
                        isBirthdayValid = !birthdayRequired;
                    }
                }

                if(user.getZip() == null && zipRequired) {

                } else {
                    if (user.getZip() != null && user.getZip().length() > 0) {
                        binding.zip.setVisibility(View.GONE);
                    }

                    isZipValid = true;
                }

                // Notification checkboxes count as valid when the account has any notification
                // preferences at all, or when they are not required.
                if(user.getNotificationPreferences() != null || !smsNotificationsRequired) {
                    isSmsNotificationsValid = true;
                }

                if(user.getNotificationPreferences() != null || !pushNotificationsRequired) {
                    isPushNotificationValid = true;
                }

                // The first saved favorite becomes favStore, with only its description as the name
                // and its business location id set. This satisfies a favoriteStoreId requirement.
                List<FavoriteStore> favoriteStoreList = StoreManager.INSTANCE.getFavStores();
                if(favoriteStoreList != null && favoriteStoreList.size() > 0) {
                    FavoriteStore favoriteStore = favoriteStoreList.get(0);
                    favStore = new Store();
                    favStore.setName(favoriteStore.getDescription());
                    favStore.setBusinessLocationId(favoriteStore.getBusinessLocationId());
                }

                // Only an existing favStore hides the picker. A required but missing store leaves
                // the picker visible.
                if(favStore != null || !favoriteStoreRequired) {
                    if(favStore != null) {
                        binding.favoriteStore.setVisibility(View.GONE);
                    }
                }

                // The terms box is pre-checked only when not enrolling and every locally required
                // item is satisfied. An enrolling user therefore must tick it before submit can be
                // enabled.
                binding.agreeToTerms.setChecked(
                        !isEnrolling
                                && (!nameRequired || isNameValid)
                                && (!emailRequired || isEmailValid)
                                && (!birthdayRequired || isBirthdayValid)
                                && (!phoneRequired || isPhoneValid)
                                && (!zipRequired || isZipValid)
                                && (!smsNotificationsRequired || isSmsNotificationsValid)
                                && (!pushNotificationsRequired || isPushNotificationValid)
                                && (!favoriteStoreRequired || favStore != null));

                // enableSubmit() runs here so that the isEnabled() check below reflects the flags
                // set above. When submit is enabled and the user is not enrolling, linking ends at
                // once: the screen finishes, LoggedInEvent is posted, and a home-tab event follows
                // when requested.
                enableSubmit();

                if(binding.submit.isEnabled()) {
                    //Go ahead and enroll here
                    if(isEnrolling) {
                        enroll(user.getEmail());
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.fade_out);
                        post(new LoggedInEvent());
                        if(shouldGoToHome) {
                            post(new GoToHomeTabEvent(this, 0));
                        }
                    }
                }
            }
        }

        // Listeners are attached last, so the programmatic setChecked calls above do not trigger
        // onSmsSwitchChanged() or onPushSwitchChanged().
        initOnClicks();
    }

    /**
     * Each listener delegates to a public handler. The switch listeners ignore the new value they
     * receive, and the handlers read it again from the binding.
     */
    private void initOnClicks() {
        binding.close.setOnClickListener(v -> onCloseClick());

        binding.fingerprintContainer.setOnClickListener(v -> onFingerprintContainerClick());

        binding.smsContainer.setOnClickListener(v -> onSmsContainerClick());
        binding.smsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSmsSwitchChanged());

        binding.smsInfo.setOnClickListener(v -> onSmsInfoClick());

        binding.pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onPushSwitchChanged());

        binding.pushInfo.setOnClickListener(v -> onPushInfoClick());

        binding.favoriteStore.setOnClickListener(v ->onFavoriteStoreClick());

        binding.agreeToTerms.setOnClickListener(v -> onAgreeClick());

        binding.submit.setOnClickListener(v -> onSubmitClick());

        binding.cancel.setOnClickListener(v -> onCancelClick());

    }

    /**
     * Handles only a successful store-picker result that carries data. The chosen store arrives as
     * JSON under favStoreId and is shown by its display name when non-empty, otherwise by its
     * name. Submit is re-evaluated because the store may satisfy a requirement. A parse failure is
     * reported and favStore keeps its previous value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == RESULT_SELECT_FAV && resultCode == RESULT_OK && data != null) {
            String favStoreString = data.getStringExtra("favStoreId");
            if(favStoreString != null) {
                try {
                    favStore = LoganSquare.parse(favStoreString, Store.class);
                    String text = favStore.getDisplayName() != null && favStore.getDisplayName().length() > 0 ? favStore.getDisplayName() : favStore.getName();
                    binding.favoriteStore.setText(text);
                    enableSubmit();
                } catch (IOException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Store", e);
                }
            }
        }
    }

    /**
     * A new listener is built on every tap, but the animation starts only when no close animation
     * is running. finish() waits for the slide-out to end, and overridePendingTransition(0, 0)
     * suppresses a second exit animation on top of it.
     */
    public void onCloseClick() {
        Animation animation = AnimationUtils.loadAnimation(RegistrationActivity.this, R.anim.slide_out_downward);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        if(!isAnimating) {
            binding.container.startAnimation(animation);
        }
    }

    public void onFingerprintContainerClick() {
        binding.fingerprintSwitch.toggle();
    }

    /**
     * Toggling the switch fires its checked-change listener, so onSmsSwitchChanged() runs as well.
     */
    public void onSmsContainerClick() {
        binding.smsSwitch.toggle();
    }

    /**
     * SMS validity follows the switch only when an applicable smsNotificationCheckbox entry is
     * required. Otherwise, or when there are no merchant options, SMS is always valid. Example:
     * required with the switch off gives false, and submit is disabled.
     */
    public void onSmsSwitchChanged() {
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if(merchantOptions != null) {
            List<UserValidation> userValidationList = merchantOptions.getUserValidationList();

            boolean smsRequired = false;
            for(UserValidation userValidation : userValidationList) {
                List<String> platformTypes = userValidation.getPlatformTypes();
                boolean platformCheckPassed = false;
                if (platformTypes == null || platformTypes.size() == 0 || (platformTypes != null && platformTypes.contains("Mobile"))) {
                    platformCheckPassed = true;
                }

                if (userValidation.getProperty().equalsIgnoreCase("smsNotificationCheckbox") && userValidation.getRequired() && platformCheckPassed) {
                    smsRequired = true;
                    break;
                }
            }

            if(smsRequired) {
                isSmsNotificationsValid = binding.smsSwitch.isChecked();
            } else {
                isSmsNotificationsValid = true;
            }
        } else {
            isSmsNotificationsValid = true;
        }
        enableSubmit();
    }

    /**
     * The dialog shows the content's SMS terms as HTML when present, otherwise the default
     * disclaimer. The movement method is set after show() because the message view exists only
     * then; it makes links in the terms tappable.
     */
    public void onSmsInfoClick() {
        if(content != null) {

            MetaData metaData = content.getMetaData();
            String smsTerms = null;
            if(metaData != null) {
                smsTerms = metaData.getSmsTerms();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if(smsTerms != null && smsTerms.length() > 0) {
                builder.setMessage(Html.fromHtml(smsTerms, Html.FROM_HTML_MODE_LEGACY));
            } else {
                builder.setMessage(R.string.smsDisclaimer);
            }
            builder.setPositiveButton(R.string.okayCaps, (dialog, which) -> { });
            AlertDialog dialog = builder.create();
            dialog.show();
            TextView textView = dialog.findViewById(android.R.id.message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Same rule as the SMS handler, keyed on pushNotificationCheckbox. A required push checkbox is
     * valid only while its switch is on.
     */
    public void onPushSwitchChanged() {
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if(merchantOptions != null) {
            List<UserValidation> userValidationList = merchantOptions.getUserValidationList();

            boolean pushRequired = false;
            for(UserValidation userValidation : userValidationList) {
                List<String> platformTypes = userValidation.getPlatformTypes();
                boolean platformCheckPassed = false;
                if(platformTypes == null || platformTypes.size() == 0 || platformTypes.contains("Mobile")) {
                    platformCheckPassed = true;
                }

                if(userValidation.getProperty().equalsIgnoreCase("pushNotificationCheckbox") && userValidation.getRequired() && platformCheckPassed) {
                    pushRequired = true;
                    break;
                }
            }

            if(pushRequired) {
                isPushNotificationValid = binding.pushSwitch.isChecked();
            } else {
                isPushNotificationValid = true;
            }
        } else {
            isPushNotificationValid = true;
        }
        enableSubmit();
    }

    /**
     * Push terms are shown as plain text with no link handling, unlike the HTML SMS terms. The
     * default push disclaimer is used when the terms are empty.
     */
    public void onPushInfoClick() {
        if(content != null) {

            MetaData metaData = content.getMetaData();
            String pushTerms = metaData.getPushTerms();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if(pushTerms != null && pushTerms.length() > 0) {
                builder.setMessage(pushTerms);
            } else {
                builder.setMessage(R.string.pushDisclaimer);
            }
            builder.setPositiveButton(R.string.okayCaps, (dialog, which) -> { });
            builder.show();
        }
    }

    /**
     * Opens the container screen in store-picker mode and passes the current store id so the
     * picker can preselect it. The choice comes back in onActivityResult() under
     * RESULT_SELECT_FAV.
     */
    public void onFavoriteStoreClick() {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("selectFavStoreRequest", true);
        intent.putExtra("isEnrolling", true);
        if(favStore != null) {
            intent.putExtra("selectedFavStore", favStore.getStoreId());
        }
        startActivityForResult(intent, RESULT_SELECT_FAV);
    }

    /**
     * Only the names, email and fingerprint switch are written here. With the single name field
     * showing, its whole text goes under FIRST_NAME_KEY; otherwise first and last are saved
     * separately, which matches how create() restores them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(binding.name.getVisibility() == View.VISIBLE) {
            outState.putString(FIRST_NAME_KEY, binding.name.getText());
        } else {
            outState.putString(FIRST_NAME_KEY, binding.firstName.getText());
            outState.putString(LAST_NAME_KEY, binding.lastName.getText());
        }

        outState.putString(EMAIL_KEY, binding.email.getText());
        outState.putBoolean(FINGERPRINT_KEY, binding.fingerprintSwitch.isChecked());
        super.onSaveInstanceState(outState);
    }

    /**
     * Scans the merchant validation list again on every call. Submit is enabled when each required
     * and applicable property has its flag set, the terms box is checked and, if required, a store
     * is picked. Example: only email required, email valid, terms checked; submit is enabled even
     * though the name is invalid. With no merchant options nothing is required, so only the terms
     * box matters.
     */
    private void enableSubmit() {
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        boolean nameRequired = false,
                firstNameRequired = false,
                lastNameRequired = false,
                emailRequired = false,
                passwordRequired = false,
                phoneRequired = false,
                zipRequired = false,
                smsNotificationsRequired = false,
                pushNotificationsRequired = false,
                birthdayRequired = false,
                favStoreRequired = false;

        if(merchantOptions != null) {
            List<UserValidation> userValidationList = merchantOptions.getUserValidationList();
            for(UserValidation userValidation : userValidationList) {

                List<String> platformTypes = userValidation.getPlatformTypes();
                boolean platformCheckPassed = false;
                if (platformTypes == null || platformTypes.size() == 0 || (platformTypes != null && platformTypes.contains("Mobile"))) {
                    platformCheckPassed = true;
                }

                if(userValidation.getProperty().equalsIgnoreCase("birthdayInfo") && userValidation.getRequired() && platformCheckPassed) {
                    birthdayRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("fullName") && userValidation.getRequired() && platformCheckPassed) {
                    nameRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("primarySmsNumber") && userValidation.getRequired() && platformCheckPassed) {
                    phoneRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("email") && userValidation.getRequired() && platformCheckPassed) {
                    emailRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("password") && userValidation.getRequired() && platformCheckPassed) {
                    passwordRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("zip") && userValidation.getRequired() && platformCheckPassed) {
                    zipRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("smsNotificationCheckbox") && userValidation.getRequired() && platformCheckPassed) {
                    smsNotificationsRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("pushNotificationCheckbox") && userValidation.getRequired() && platformCheckPassed) {
                    pushNotificationsRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("firstName") && userValidation.getRequired() && platformCheckPassed) {
                    firstNameRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("lastName") && userValidation.getRequired() && platformCheckPassed) {
                    lastNameRequired = true;
                    continue;
                }

                if(userValidation.getProperty().equalsIgnoreCase("favoriteStoreId") && userValidation.getRequired() && platformCheckPassed) {
                    favStoreRequired = true;
                    continue;
                }
            }
        }

        binding.submit.setEnabled(
                (!nameRequired || isNameValid)
                        && (!firstNameRequired || isFirstNameValid)
                        && (!lastNameRequired || isLastNameValid)
                        && (!emailRequired || isEmailValid)
                        && (!passwordRequired || isPasswordValid)
                        && (!phoneRequired || isPhoneValid)
                        && (!zipRequired || isZipValid)
                        && (!smsNotificationsRequired || isSmsNotificationsValid)
                        && (!pushNotificationsRequired || isPushNotificationValid)
                        && (!birthdayRequired || isBirthdayValid)
                        && binding.agreeToTerms.isChecked()
                        && (!favStoreRequired || favStore != null));
    }

    /**
     * The terms box is part of enableSubmit()'s check, so each click re-evaluates submit.
     */
    public void onAgreeClick() {
        enableSubmit();
    }

    /**
     * Picks the check by view id, stores the result in that field's flag, then re-evaluates submit
     * before returning the result. First and last names use the two-argument isNameValid with
     * false, and the birthday check takes birthYearRequired. An unrecognized view returns false
     * and changes no flag.
     */
    @Override
    public boolean isValid(View view, String text) {
        if(view.getId() == R.id.name) {
            isNameValid = TextUtility.isNameValid(text);
            enableSubmit();
            return isNameValid;
        } else if(view.getId() == R.id.email) {
            isEmailValid = TextUtility.isEmail(text);
            enableSubmit();
            return isEmailValid;
        } else if(view.getId() == R.id.password) {
            isPasswordValid = TextUtility.isPasswordValid(text);
            enableSubmit();
            return isPasswordValid;
        } else if(view.getId() == R.id.phone) {
            isPhoneValid = TextUtility.isPhoneNumberValid(text);
            enableSubmit();
            return isPhoneValid;
        } else if(view.getId() == R.id.birthday) {
            isBirthdayValid = TextUtility.isValidBirthday(text, birthYearRequired);
            enableSubmit();
            return isBirthdayValid;
        } else if(view.getId() == R.id.zip) {
            isZipValid = TextUtility.isPostalCodeValid(text);
            enableSubmit();
            return isZipValid;
        } else if (view.getId()== R.id.firstName){
            isFirstNameValid = TextUtility.isNameValid(text, false);
            enableSubmit();
            return isFirstNameValid;
        } else if (view.getId()== R.id.lastName){
            isLastNameValid = TextUtility.isNameValid(text, false);
            enableSubmit();
            return isLastNameValid;
        }

        return false;
    }

    /**
     * Reports RESULT_CANCELED to the caller and closes with a fade, with no further requests.
     */
    public void onCancelClick() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Hides the keyboard first, using a fresh View when nothing has focus so that getWindowToken()
     * has something to be called on. Linking and enrolling go to updateAccount(); all other cases
     * go to register().
     */
    public void onSubmitClick() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if(view == null) {
            view = new View(this);
        }
        if(inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if(isLinkingAccount) {
            updateAccount();
        } else {
            register();
        }
    }

    /**
     * Copies only the visible fields onto the stored user, or onto a new User when none is stored.
     * It saves the user with editUserData and enrolls on success. The favorite-store update at the
     * end starts in this same call and does not wait for the edit to finish.
     */
    public void updateAccount() {
        User user = UserManager.INSTANCE.getUserData();
        if(user == null) {
            user = new User();
        }

        String firstName = "";
        String lastName = "";
        // The single name field splits at its first space: 'A B C' gives first 'A' and last 'B C'.
        // With no space, or with a space at index 0, the whole text becomes the first name and the
        // last name stays empty.
        if(binding.name.getVisibility() == View.VISIBLE) {
            String name = binding.name.getText();
            if (name.indexOf(' ') > 0
                    && name.indexOf(' ') < name.length()) {
                firstName = name.substring(0, name.indexOf(' '));
                lastName = name.substring(name.indexOf(' ') + 1);
            } else {
                firstName = name;
            }
        } else {
            if(binding.firstLastNameContainer.getVisibility() == View.VISIBLE){
                firstName = binding.firstName.getText();
                lastName = binding.lastName.getText();
            }
        }

        // Names are written only from visible inputs, so a name field that was hidden because the
        // account already has it keeps its stored value.
        if(binding.name.getVisibility() == View.VISIBLE) {
            user.setFirstName(firstName);
            user.setLastName(lastName);
        } else if(binding.firstLastNameContainer.getVisibility() == View.VISIBLE) {
            if(binding.firstName.getVisibility() == View.VISIBLE) {
                user.setFirstName(firstName);
            }
            if(binding.lastName.getVisibility() == View.VISIBLE) {
                user.setLastName(lastName);
            }
        }

        // Birthday text is split on '/', so 'mm/dd' gives a month and a day. A third part becomes
        // the year only when birthYearRequired is set. Fewer than two parts leave birthday null,
        // and the stored birthday is then left untouched.
        Birthday birthday = null;
        if(binding.birthday.getText().length() > 0) {
            String[] parts = binding.birthday.getText().split("/");
            if(parts.length >= 2) {
                int month = Integer.parseInt(parts[0]);
                int day = Integer.parseInt(parts[1]);
                birthday = new Birthday(month, day);
                if(birthYearRequired && parts.length == 3) {
                    birthday.setYear(Integer.parseInt(parts[2]));
                }
            }
        }

        if(birthday != null) {
            user.setBirthday(birthday);
        }

        // Phone, email and zip are copied only from visible inputs. Hidden ones keep the account's
        // existing values.
        if(binding.phone.getVisibility() == View.VISIBLE) {
            user.setPrimarySmsNumber(binding.phone.getText());
        }

        if(binding.email.getVisibility() == View.VISIBLE) {
            user.setEmail(binding.email.getText());
        }

        if(binding.zip.getVisibility() == View.VISIBLE) {
            user.setZip(binding.zip.getText());
        }

        showProgressDialog();
        // The user is copied into a variable the callbacks can capture, since user itself is
        // reassigned above.
        User finalUser = user;
        UserManager.INSTANCE.editUserData(user, new Response() {
            @Override
            public void complete(Object payload) {
                // Check if we have saved CCs
                PaymentManager.INSTANCE.retrieveCreditCards(null);
                enroll(finalUser.getEmail());
            }

            @Override
            public void error(Throwable buildError) {
                // A two-factor error code opens TwoFactorAuthDialog. It is given the user name for
                // email verification or the SMS number otherwise, and once verified it runs the
                // same card refresh and enroll(). Other web errors post their message and code;
                // anything else posts the generic message.
                hideProgressDialog();
                if(buildError instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                String error;
                String errorCode = null;
                if(buildError instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet)buildError).getPrimaryError();
                    TwoFactorAuthDialog.VERIFICATION_TYPE verificationType = TwoFactorAuthDialog.shouldShowTwoFactorAuth(webError.getCode());
                    if(verificationType != TwoFactorAuthDialog.VERIFICATION_TYPE.NONE) {
                        String verificationValue = verificationType == TwoFactorAuthDialog.VERIFICATION_TYPE.EMAIL ? finalUser.getUserName() : finalUser.getPrimarySmsNumber();
                        TwoFactorAuthDialog dialog = new TwoFactorAuthDialog(verificationValue, true, () -> {
                            showProgressDialog();
                            PaymentManager.INSTANCE.retrieveCreditCards(null);
                            enroll(finalUser.getEmail());
                        });
                        // Committed at once and allowing state loss, so the dialog attaches even
                        // when this callback arrives after the activity state has been saved.
                        getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                        return;
                    }

                    if(webError.getMessage() != null && webError.getMessage().length() > 0) {
                        error = webError.getMessage();
                        errorCode = webError.getCode();
                    } else {
                        error = getString(R.string.errorGeneric);
                    }
                } else {
                    error = getString(R.string.errorGeneric);
                }

                post(new ErrorEvent(error, errorCode));
            }
        });

        // Runs only when the picker was shown and a store was chosen. With a one-store limit and
        // an existing favorite, the old favorite is sent unfavorited together with the new one. In
        // every other case only the new store is sent. Example: limit 1, saved favorite S1, picked
        // S2; the list is [S1 favorite=false, S2 favorite=true].
        if(binding.favoriteStore.getVisibility() == View.VISIBLE && favStore != null) {
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
            List<FavoriteStore> favoriteStoreList = StoreManager.INSTANCE.getFavStores();
            if(merchantOptions != null && merchantOptions.getMaximumCountFavoriteStore() == 1 && favoriteStoreList != null && favoriteStoreList.size() > 0) {
                showProgressDialog();
                List<FavoriteStore> newFavStoresList = new ArrayList<>();
                FavoriteStore oldFavStore = favoriteStoreList.get(0);
                oldFavStore.setFavorite(false);
                newFavStoresList.add(oldFavStore);

                FavoriteStore newFavStore = new FavoriteStore(favStore.getName(), favStore.getStoreId(), true);
                newFavStore.setDisplayName(favStore.getDisplayName());
                newFavStoresList.add(newFavStore);

                FavoriteStoreList storeList = new FavoriteStoreList(newFavStoresList);
                StoreManager.INSTANCE.updateFavStores(storeList, new Response() {
                    @Override
                    public void complete(Object payload) { }

                    @Override
                    public void error(Throwable buildError) {
                        String error;
                        String errorCode = null;
                        if(buildError instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        if(buildError instanceof WebErrorSet) {
                            WebError webError = ((WebErrorSet)buildError).getPrimaryError();
                            if(webError.getMessage() != null && webError.getMessage().length() > 0) {
                                error = webError.getMessage();
                                errorCode = webError.getCode();
                            } else {
                                error = getString(R.string.errorGeneric);
                            }
                        }  else {
                            error = getString(R.string.errorGeneric);
                        }

                        post(new ErrorEvent(error, errorCode));
                    }
                });
            } else {
                FavoriteStore newFavStore = new FavoriteStore(favStore.getName(), favStore.getStoreId(), true);
                newFavStore.setDisplayName(favStore.getDisplayName());
                List<FavoriteStore> newFavStoresList = new ArrayList<>();
                newFavStoresList.add(newFavStore);

                FavoriteStoreList storeList = new FavoriteStoreList(newFavStoresList);

                showProgressDialog();
                StoreManager.INSTANCE.updateFavStores(storeList, new Response() {
                    @Override
                    public void complete(Object payload) {
                        // Success tells listeners that favorites changed. A failure here only
                        // reports a revoked token.
                        post(new FavoriteStoresRetrievedEvent());
                    }

                    @Override
                    public void error(Throwable buildError) {
                        if(buildError instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                    }
                });
            }
        }
    }

    /**
     * Opts the email in or out according to the terms box. When loyalty is enabled it then enrolls
     * in loyalty and refreshes loyalty, user data and, if enabled, offers, one after another,
     * before finishEnroll(). An opt-in failure or a failure in any refresh step still reaches
     * finishEnroll(). Only a failed loyalty enroll stops the flow, with RESULT_CANCELED and an
     * error event.
     */
    private void enroll(String email) {
        UserManager.INSTANCE.emailOptIn(email, binding.agreeToTerms.isChecked(), new Response() {
            @Override
            public void complete(Object payload) {
                // The success result is set before the loyalty steps. The loyalty enroll error
                // path overwrites it with RESULT_CANCELED.
                setResult(RESULT_ENROLL);

                post(new LoggedInEvent());
                if(isLoyaltyEnabled) {
                    UserLoyaltyManager.INSTANCE.enroll(new Response() {
                        @Override
                        public void complete(Object payload) {
                            UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                                @Override
                                public void complete(Object payload) {
                                    UserManager.INSTANCE.retrieveUserData(new Response() {
                                        @Override
                                        public void complete(Object payload) {
                                            post(new LoyaltyRetrievedEvent());
                                            post(new UserDataRetrievedEvent());
                                            if (CAFApplication.getInstance().getClientConfiguration().isOffersEnabled()) {
                                                OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, new Response() {
                                                    @Override
                                                    public void complete(Object payload) {
                                                        post(new OffersRetrievedEvent());
                                                        finishEnroll();
                                                    }

                                                    @Override
                                                    public void error(Throwable buildError) {
                                                        hideProgressDialog();
                                                        finishEnroll();
                                                    }
                                                });
                                            } else {
                                                hideProgressDialog();
                                                finishEnroll();
                                            }
                                        }

                                        @Override
                                        public void error(Throwable buildError) {
                                            hideProgressDialog();
                                            finishEnroll();
                                        }
                                    });
                                }

                                @Override
                                public void error(Throwable buildError) {
                                    hideProgressDialog();
                                    finishEnroll();
                                }
                            });
                        }

                        @Override
                        public void error(Throwable buildError) {
                            hideProgressDialog();
                            if (buildError instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                            setResult(RESULT_CANCELED);
                            String error;
                            String errorCode = null;
                            if(buildError instanceof WebErrorSet) {
                                WebError webError = ((WebErrorSet)buildError).getPrimaryError();
                                if(webError.getMessage() != null && webError.getMessage().length() > 0) {
                                    error = webError.getMessage();
                                    errorCode = webError.getCode();
                                } else {
                                    error = getString(R.string.errorGeneric);
                                }
                            }  else {
                                error = getString(R.string.errorGeneric);
                            }

                            post(new ErrorEvent(error, errorCode));
                        }
                    });
                } else {
                    // Without loyalty, only user data is refreshed, and finishEnroll() runs
                    // whether that refresh succeeds or fails.
                    UserManager.INSTANCE.retrieveUserData(new Response() {
                        @Override
                        public void complete(Object payload) {
                            hideProgressDialog();
                            finishEnroll();
                        }

                        @Override
                        public void error(Throwable buildError) {
                            hideProgressDialog();
                            finishEnroll();
                        }
                    });

                }
            }

            @Override
            public void error(Throwable buildError) {
                hideProgressDialog();
                finishEnroll();
            }
        });
    }

    /**
     * Claims gift points when claim data exists, then refreshes loyalty. Every outcome runs
     * claimCode(), finishes, posts a home-tab event when requested and shows the enroll
     * confirmation. The confirmation carries claimed-point details only when the claim itself
     * succeeded.
     */
    private void finishEnroll() {
        if(pointClaimData != null) {
            UserLoyaltyManager.INSTANCE.claimPoints(pointClaimData.getPgcc(), new Response(){

                @Override
                public void complete(Object payload) {
                    // A JSON payload supplies the claimed count and the plural label; for example,
                    // numberOfPoints 50 gives pgcc '50'. A null payload falls back to the
                    // placeholder string split on spaces, with the first word as the count and the
                    // second as the label.
                    PointClaimData pointClaimed = new PointClaimData();
                    if(payload != null) {
                        JsonObject jsonObject = (JsonObject) payload;
                        pointClaimed.setPgcc("" + jsonObject.get("numberOfPoints").getAsInt());
                        pointClaimed.setPointLabelPlural(jsonObject.get("currencyPluralName").getAsString());
                    } else {
                        String[] parts = getString(R.string.claimGiftPointsLoginSuccessMessagePointsPlaceholder).split(" ");
                        pointClaimed.setPointLabelPlural(parts[1]);
                        pointClaimed.setPgcc(parts[0]);
                    }

                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response(){

                        @Override
                        public void complete(Object payload) {
                            claimCode(codeClaimData);
                            finish();
                            overridePendingTransition(0, R.anim.fade_out);
                            if(shouldGoToHome){
                                post(new GoToHomeTabEvent(RegistrationActivity.this, 6));
                            }
                            showEnrollConfirmation(pointClaimed);
                        }

                        @Override
                        public void error(Throwable buildError) {
                            claimCode(codeClaimData);
                            finish();
                            overridePendingTransition(0, R.anim.fade_out);
                            if(shouldGoToHome){
                                post(new GoToHomeTabEvent(RegistrationActivity.this, 6));
                            }
                            showEnrollConfirmation(pointClaimed);
                        }
                    });
                }

                @Override
                public void error(Throwable buildError) {
                    claimCode(codeClaimData);
                    finish();
                    overridePendingTransition(0, R.anim.fade_out);
                    if(shouldGoToHome){
                        post(new GoToHomeTabEvent(RegistrationActivity.this, 6));
                    }
                    showEnrollConfirmation(null);
                }
            });
        } else {
            claimCode(codeClaimData);
            finish();
            overridePendingTransition(0, R.anim.fade_out);
            if(shouldGoToHome){
                post(new GoToHomeTabEvent(RegistrationActivity.this, 6));
            }
            showEnrollConfirmation(null);
        }
    }

    /**
     * When going home, the confirmation is posted on the bus for the screen that is shown next.
     * Otherwise it is passed straight to onShowEnrollConfirmationEvent() on this activity.
     */
    private void showEnrollConfirmation(PointClaimData pointClaimData) {
        if(shouldGoToHome) {
            post(new ShowEnrollConfirmationEvent(pointClaimData));
        } else {
            onShowEnrollConfirmationEvent(new ShowEnrollConfirmationEvent(pointClaimData));
        }
    }

    /**
     * Builds RegistrationData from the form, registers, then logs in with the same password.
     * enroll is true when loyalty is enabled or the merchant has a sign-up offer. SMS and push
     * preferences are passed as null when their containers are hidden, and the favorite store id
     * is null until a store is picked.
     */
    private void register() {
        showProgressDialog();
        boolean enroll = isLoyaltyEnabled || (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getHasSignUpOffer());

        // Same name splitting as in updateAccount(): 'A B C' gives first 'A' and last 'B C'.
        String firstName = "";
        String lastName = "";
        if(binding.name.getVisibility() == View.VISIBLE) {
            String name = binding.name.getText();
            if (name.indexOf(' ') > 0
                    && name.indexOf(' ') < name.length()) {
                firstName = name.substring(0, name.indexOf(' '));
                lastName = name.substring(name.indexOf(' ') + 1);
            } else {
                firstName = name;
            }
        } else {
            if(binding.firstLastNameContainer.getVisibility() == View.VISIBLE){
                firstName = binding.firstName.getText();
                lastName = binding.lastName.getText();
            }
        }
        // Same birthday parsing as in updateAccount(). The year is kept only when
        // birthYearRequired is set and the text has three parts.
        Birthday birthday = null;
        if(binding.birthday.getText().length() > 0) {
            String[] parts = binding.birthday.getText().split("/");
            if(parts.length >= 2) {
                int month = Integer.parseInt(parts[0]);
                int day = Integer.parseInt(parts[1]);
                birthday = new Birthday(month, day);
                if(birthYearRequired && parts.length == 3) {
                    birthday.setYear(Integer.parseInt(parts[2]));
                }
            }
        }

        //SetUpUserData
        RegistrationData registrationData = new RegistrationData(
                binding.password.getText(),
                binding.email.getText(),
                binding.email.getText(),
                firstName,
                lastName,
                binding.phone.getText(),
                binding.zip.getText(),
                birthday,
                favStore != null ? favStore.getStoreId() : null,
                binding.referralCode.getText(),
                binding.smsContainer.getVisibility() == View.VISIBLE ? Boolean.valueOf(binding.smsSwitch.isChecked()) : null,
                binding.pushContainer.getVisibility() == View.VISIBLE ? Boolean.valueOf(binding.pushSwitch.isChecked()) : null,
                enroll);
        boolean finalEnroll = enroll;
        UserManager.INSTANCE.register(registrationData, false, new Response() {
            @Override
            public void complete(Object payload) {
                setResult(RESULT_REGISTER);
                // Logs in with the email by default. For phone or both setup types with a
                // non-empty phone entered, the phone is used instead, and hasPhone is later passed
                // as true so biometric storage also uses the phone.
                PrimarySetupType setupType = PrimarySetupType.get();
                String username = binding.email.getText();
                if ((setupType == PrimarySetupType.PHONE || setupType == PrimarySetupType.BOTH)
                        && binding.phone.getText() != null
                        && !binding.phone.getText().isEmpty()) {
                    username = binding.phone.getText();
                }
                OauthManager.INSTANCE.login(new LoginData(binding.password.getText(), username), new Response() {
                    @Override
                    public void complete(Object payload) {
                        onRegisterSuccess(finalEnroll,
                                setupType == PrimarySetupType.PHONE || setupType == PrimarySetupType.BOTH);
                    }

                    @Override
                    public void error(Throwable buildError) {
                        // Two-factor codes open the verification dialog, which continues to
                        // onRegisterSuccess() once verified, flagging a phone only for phone
                        // verification. Other failures finish the screen, and the ErrorEvent is
                        // posted through a main-looper Handler, so it is delivered after this
                        // callback has returned.
                        String error;
                        String errorCode = null;
                        if(buildError instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        if(buildError instanceof WebErrorSet) {
                            WebError webError = ((WebErrorSet) buildError).getPrimaryError();
                            TwoFactorAuthDialog.VERIFICATION_TYPE verificationType = TwoFactorAuthDialog.shouldShowTwoFactorAuth(webError.getCode());
                            if(verificationType != TwoFactorAuthDialog.VERIFICATION_TYPE.NONE) {
                                String verificationValue = verificationType == TwoFactorAuthDialog.VERIFICATION_TYPE.EMAIL ? registrationData.getUserName() : registrationData.getPrimarySmsNumber();
                                TwoFactorAuthDialog dialog = new TwoFactorAuthDialog(verificationValue, true, () -> {
                                    showProgressDialog();
                                    onRegisterSuccess(finalEnroll, verificationType == TwoFactorAuthDialog.VERIFICATION_TYPE.PHONE);
                                });
                                getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                                return;
                            }

                            if(webError.getMessage() != null && webError.getMessage().length() > 0) {
                                error = webError.getMessage();
                                errorCode = webError.getCode();
                            } else {
                                error = getString(R.string.errorGeneric);
                            }
                        } else {
                            error = getString(R.string.errorGeneric);
                        }
                        finish();
                        overridePendingTransition(0, R.anim.fade_out);

                        String finalError = error;
                        String finalErrorCode = errorCode;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> post(new ErrorEvent(finalError, finalErrorCode)));
                    }
                });
            }

            @Override
            public void error(Throwable buildError) {
                // Hides the progress dialog and reports a revoked token. Two-factor cases,
                // including an email or phone already in use, open the dialog: email types get the
                // user name and the others get the SMS number. The in-use types show the server
                // message, and the rest show errorCode.
                hideProgressDialog();
                if (buildError instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                String error;
                String errorCode = null;
                if(buildError instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet)buildError).getPrimaryError();
                    TwoFactorAuthDialog.VERIFICATION_TYPE verificationType = TwoFactorAuthDialog.shouldShowTwoFactorAuth(webError.getCode());
                    if(verificationType != TwoFactorAuthDialog.VERIFICATION_TYPE.NONE) {
                        String verificationValue = verificationType == TwoFactorAuthDialog.VERIFICATION_TYPE.EMAIL || verificationType == TwoFactorAuthDialog.VERIFICATION_TYPE.EMAIL_IN_USE ? registrationData.getUserName() : registrationData.getPrimarySmsNumber();
                        String verificationMessage = verificationType == TwoFactorAuthDialog.VERIFICATION_TYPE.EMAIL_IN_USE || verificationType == TwoFactorAuthDialog.VERIFICATION_TYPE.PHONE_IN_USE ? webError.getMessage() : errorCode;
                        TwoFactorAuthDialog dialog = new TwoFactorAuthDialog(verificationValue, verificationMessage, true, () -> {
                            showProgressDialog();
                            // After verification, hasPhone is true only for the phone-in-use case.
                            onRegisterSuccess(finalEnroll, verificationType == TwoFactorAuthDialog.VERIFICATION_TYPE.PHONE_IN_USE);
                        });
                        getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                        return;
                    }

                    if(webError.getMessage() != null && webError.getMessage().length() > 0) {
                        error = webError.getMessage();
                        errorCode = webError.getCode();
                    } else {
                        error = getString(R.string.errorGeneric);
                    }
                } else {
                    error = getString(R.string.errorGeneric);
                }

                post(new ErrorEvent(error, errorCode));
            }
        });
    }

    /**
     * Refreshes user data first. Then it hands any active order to the user, initializes Firebase,
     * fetches offers and loyalty, claims a receipt order and posts LoggedInEvent. Finally it
     * either shows the biometric prompt or claims points and calls endRegister(). Favorite stores
     * are requested immediately, independent of the user data call.
     */
    private void onRegisterSuccess(boolean enroll, boolean hasPhone) {
        UserManager.INSTANCE.retrieveUserData(new Response() {
            @Override
            public void complete(Object payload) {
                if(OrderManager.INSTANCE.getActiveOrder() != null) {
                    OrderManager.INSTANCE.getActiveOrder().assignOrderToUser(null);
                }
                CAFUtility.initFirebase();
                if(CAFApplication.getInstance().getClientConfiguration().isOffersEnabled()) {
                    OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, new Response() {
                        @Override
                        public void complete(Object payload) {
                            post(new OffersRetrievedEvent());
                            // When a sign-up offer is expected but the first fetch returns no
                            // offers, offers are fetched once more after 5000 ms.
                            if(AppSettingsManager.INSTANCE.getMerchantOptions() != null
                                    && AppSettingsManager.INSTANCE.getMerchantOptions().getHasSignUpOffer()
                                    && (OfferManager.INSTANCE.getOffers() == null || OfferManager.INSTANCE.getOffers().size() <= 0)) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, new Response() {
                                            @Override
                                            public void complete(Object payload) {
                                                post(new OffersRetrievedEvent());
                                            }

                                            @Override
                                            public void error(Throwable buildError) {
                                                if (buildError instanceof TokenRevokedException) {
                                                    post(new UserTokenRevokedEvent());
                                                }
                                            }
                                        });
                                    }
                                }, 5000);
                            }
                        }

                        @Override
                        public void error(Throwable buildError) {
                            if (buildError instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                        }
                    });
                }

                UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                    @Override
                    public void complete(Object payload) {
                        // The loyalty event is posted 200 ms after the fetch completes, not
                        // immediately.
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                post(new LoyaltyRetrievedEvent());
                            }
                        }, 200);
                    }

                    @Override
                    public void error(Throwable buildError) {
                        if (buildError instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                    }
                });

                // A receipt token from the intent claims that order for the new account. The
                // loyalty and order-history events are posted through the bus whether their
                // refreshes succeed or fail. A failed claim is ignored.
                if(receiptToken != null && receiptToken.length() > 0) {
                    OrderManager.INSTANCE.claimOrder(receiptToken, new Response() {
                        @Override
                        public void complete(Object payload) {
                            UserLoyaltyManager.INSTANCE.retrieveLoyalty(StoreManager.INSTANCE.getCurrentStore() != null ? StoreManager.INSTANCE.getCurrentStore().getStoreId() : null, new Response() {
                                @Override
                                public void complete(Object payload) {
                                    bus.post(new LoyaltyRetrievedEvent());
                                }

                                @Override
                                public void error(Throwable buildError) {
                                    bus.post(new LoyaltyRetrievedEvent());
                                }
                            });
                            OrderManager.INSTANCE.retrieveOrderHistory(new Response() {
                                @Override
                                public void complete(Object payload) {
                                    bus.post(new OrderHistoryRetrievedEvent());
                                }

                                @Override
                                public void error(Throwable buildError) {
                                    bus.post(new OrderHistoryRetrievedEvent());
                                }
                            });
                        }

                        @Override
                        public void error(Throwable buildError) {

                        }
                    });
                }

                post(new LoggedInEvent());

                // With the fingerprint switch on, progress is hidden and the biometric prompt
                // takes over. The flow then continues in the listener callbacks below instead of
                // reaching endRegister().
                if(binding.fingerprintSwitch.isChecked()) {
                    hideProgressDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putString("biometricTitle", getString(R.string.fingerprintRegister));
                    bundle.putString("biometricDescription", getString(R.string.fingerprintTitle));
                    bundle.putString("biometricNegativeButton", getString(R.string.fingerprintCancel));
                    bundle.putBoolean("registration", true);

                    showBiometricPrompt(hasPhone, bundle, RegistrationActivity.this);
                } else {
                    // Points are claimed the same way as in finishEnroll(). A successful claim
                    // passes its details on even if the following loyalty refresh fails.
                    if(pointClaimData != null) {
                        UserLoyaltyManager.INSTANCE.claimPoints(pointClaimData.getPgcc(), new Response(){

                            @Override
                            public void complete(Object payload) {
                                PointClaimData pointClaimed = new PointClaimData();
                                if(payload != null) {
                                    JsonObject jsonObject = (JsonObject) payload;
                                    pointClaimed.setPgcc("" + jsonObject.get("numberOfPoints").getAsInt());
                                    pointClaimed.setPointLabelPlural(jsonObject.get("currencyPluralName").getAsString());
                                } else {
                                    String[] parts = getString(R.string.claimGiftPointsLoginSuccessMessagePointsPlaceholder).split(" ");
                                    pointClaimed.setPointLabelPlural(parts[1]);
                                    pointClaimed.setPgcc(parts[0]);
                                }

                                UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response(){

                                    @Override
                                    public void complete(Object payload) {
                                        endRegister(pointClaimed);
                                    }

                                    @Override
                                    public void error(Throwable buildError) {
                                        endRegister(pointClaimed);
                                    }
                                });
                            }

                            @Override
                            public void error(Throwable buildError) {
                                endRegister(null);
                            }
                        });
                    } else {
                        endRegister(null);
                    }
                }
            }

            // Runs claimCode() and posts LoggedInEvent. When going home, it finishes, posts the
            // home-tab event and posts the confirmation 300 ms later. Otherwise it shows the
            // confirmation on this screen only when enroll was requested, and if not it just
            // finishes. The parameter shadows the pointClaimData field.
            private void endRegister(PointClaimData pointClaimData) {
                claimCode(codeClaimData);
                post(new LoggedInEvent());
                if(shouldGoToHome) {
                    finish();
                    overridePendingTransition(0, R.anim.fade_out);

                    post(new GoToHomeTabEvent(RegistrationActivity.this, 0));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            post(new ShowEnrollConfirmationEvent(pointClaimData));
                        }
                    }, 300);
                } else {
                    if(enroll) {
                        showEnrollConfirmation(pointClaimData);
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.fade_out);
                    }
                }
            }

            // If the user data refresh fails, the screen simply finishes, and a revoked token is
            // reported first.
            @Override
            public void error(Throwable buildError) {
                if (buildError instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });

        StoreManager.INSTANCE.retrieveFavStores(null);
    }

    /**
     * Supplies the credentials that the biometric fragment stores: the email and password, or for
     * phone setups the phone with every non-digit removed as the user name, so '(12) 3-4' becomes
     * '1234'.
     */
    @Override
    public CAFBiometricFragment.UserData onRetrieveEncryptionData(boolean hasPhone) {
        String primarySmsNumber = binding.phone.getText();
        String userName = binding.email.getText();
        if(hasPhone) {
            primarySmsNumber = primarySmsNumber.replaceAll("[^\\d]", "");
            userName = primarySmsNumber;
        }

        return new CAFBiometricFragment.UserData(userName, binding.password.getText());
    }

    /**
     * Nothing is done with decrypted data on this screen.
     */
    @Override
    public void onDecryptUserData(CAFBiometricFragment.UserData userData) {

    }

    @Override
    public void onBiometricError(String error, int errorCode, boolean showDisabledDialog) {
        // 10: the user canceled the biometric prompt
        if(errorCode == 10) {
            return;
        }

        // Errors other than cancellation either show the disabled-biometrics dialog, with this
        // activity as its listener, or finish and post the error on a later pass of the current
        // thread's looper.
        if(showDisabledDialog) {
            CAFBiometricFragment.showDisabledDialog(this, getString(R.string.errorGeneric), this);
        } else {
            finish();
            overridePendingTransition(0, R.anim.fade_out);

            new Handler().post(() -> post(new ErrorEvent(error, null)));
        }
    }

    /**
     * Always finishes. With saved data it posts the login, biometric-status and optional home-tab
     * events. Then, when loyalty or a sign-up offer applies, it claims points and shows the
     * confirmation. Without saved data nothing further is posted.
     */
    @Override
    public void onBiometricFinished(boolean hasSavedData) {
        finish();
        overridePendingTransition(0, R.anim.fade_out);

        if(hasSavedData) {
            post(new LoggedInEvent());
            post(new BiometricStatusChangedEvent(hasSavedData));
            if(shouldGoToHome) {
                post(new GoToHomeTabEvent(this, 0));
            }

            if(isLoyaltyEnabled || (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getHasSignUpOffer())) {
                if(pointClaimData != null) {
                    UserLoyaltyManager.INSTANCE.claimPoints(pointClaimData.getPgcc(), new Response(){

                        @Override
                        public void complete(Object payload) {
                            PointClaimData pointClaimed = new PointClaimData();
                            if(payload != null) {
                                JsonObject jsonObject = (JsonObject) payload;
                                pointClaimed.setPgcc("" + jsonObject.get("numberOfPoints").getAsInt());
                                pointClaimed.setPointLabelPlural(jsonObject.get("currencyPluralName").getAsString());
                            } else {
                                String[] parts = getString(R.string.claimGiftPointsLoginSuccessMessagePointsPlaceholder).split(" ");
                                pointClaimed.setPointLabelPlural(parts[1]);
                                pointClaimed.setPgcc(parts[0]);
                            }

                            UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response(){

                                @Override
                                public void complete(Object payload) {
                                    showEnrollConfirmation(pointClaimed);
                                }

                                @Override
                                public void error(Throwable buildError) {
                                    showEnrollConfirmation(pointClaimed);
                                }
                            });
                        }

                        @Override
                        public void error(Throwable buildError) {
                            showEnrollConfirmation(null);
                        }
                    });
                } else {
                    showEnrollConfirmation(null);
                }
            }
        }
    }

    /**
     * This screen never shows the checkout icon.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * Dismissing the prompt only closes the screen. Registration and login have already completed
     * by this point, and no confirmation is shown.
     */
    @Override
    public void onCancelBiometric() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }
}
