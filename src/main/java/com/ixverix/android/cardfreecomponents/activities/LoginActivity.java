/*
 * Runs the sign-in screen, which offers email or phone with a password, a biometric prompt that
 * replays stored credentials, and Google, Facebook and Apple sign-in, which all end in the shared
 * SDK managers. On open, create reads the launch extras (receipt token, point and code claim data,
 * goToHome), builds the header, tabs and social buttons from merchant settings and content data,
 * and wires the click handlers. A password or biometric login goes through login and
 * onLoginSuccess, which refreshes the user, loyalty, orders, cards and offers and then finishes. A
 * social login goes through socialLogin, onSocialLoginSuccess and finishSocialLogin, which do the
 * same refresh and then open the account-linking registration screen. Progress dialogs, error
 * banners and events go through the inherited post and bus helpers.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.CodeClaimData;
import com.ixverix.android.cardfreecomponents.data.PointClaimData;
import com.ixverix.android.cardfreecomponents.databinding.LoginActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupInputDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoFactorAuthDialog;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GiftCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.OffersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.OrderHistoryRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFBiometricFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFBiometricPromptListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.events.LoggedInEvent;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.Oauth;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.settings.objects.MerchantSettings;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.OAuthProvider;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for the forgot-password popup (onSubmit), as the field validator for the
 * username (isValid), and as the biometric prompt callback. When a stored credential is decrypted,
 * the biometric callback starts doAutoLogin.
 */
public class LoginActivity extends CAFActivity implements CAFPopupInputClickListener, CAFTextValidator, CAFBiometricPromptListener {

    /**
     * Intent extra key, read here with a default of true and forwarded unchanged to the
     * registration screens this activity opens.
     */
    public static final String GO_TO_HOME_KEY = "goToHome";

    /**
     * Receives the Facebook login result only because onActivityResult forwards every activity
     * result to it first. Without that call, the callback registered in create would never fire.
     */
    private CallbackManager fbCallbackManager;
    private GoogleSignInClient signInClient;
    /**
     * Request code passed to startActivityForResult for the Google sign-in intent and matched in
     * onActivityResult to recognise that result.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST = 0;

    /**
     * Intent extra key. Only an explicit false hides the create-account row, because a missing
     * extra defaults to true.
     */
    public static final String SHOW_CREATE_ACCOUNT = "showCreateAccount";

    private LoginActivityBinding binding;
    /**
     * Stays null when getContentData finds nothing. The header then falls back to the built-in
     * log-in string, and the subtitle and logo keep their layout defaults.
     */
    private ContentData content = null;

    /**
     * Filled from the launch intent in create and forwarded to both the registration landing
     * screen and the account-linking registration screen.
     */
    private boolean goToHome = true;
    /**
     * Optional token from the launch intent. After a login succeeds, it is claimed through
     * OrderManager.claimOrder, but only when it is non-empty.
     */
    private String receiptToken = null;
    /**
     * Parsed from a string extra in create. When present, it shows the claim-points banner, and
     * claimPoints redeems it after login.
     */
    private PointClaimData pointClaimData = null;
    private CodeClaimData codeClaimData = null;

    /**
     * The submit button is enabled only when both flags are true. The username starts invalid, so
     * submit stays disabled until isValid accepts the username text. The password starts valid, so
     * until a password is checked the button depends only on the username.
     */
    private boolean isUsernameValid = false;
    private boolean isPasswordValid = true;

    /**
     * Set as the activity result at the start of onLoginSuccess. The caller therefore receives it
     * even if the following user-data retrieval fails.
     */
    public static final int RESULT_LOGIN = 4097;

    /**
     * Builds the whole screen once per launch and depends on the intent extras and on the settings
     * already cached in AppSettingsManager and UserManager. initOnClicks is its last step, so the
     * buttons only respond after all views and the sign-in clients exist.
     */
    @Override
    public void create(Bundle savedInstanceState) {

        // The binding must be inflated and set as the content view before any binding field or
        // findViewById lookup below is used.
        binding = LoginActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        receiptToken = getIntent().getStringExtra("receiptToken");

        // Claim data arrives as a serialized string and is parsed with LoganSquare. A missing
        // extra leaves the field null, which later skips the banner and the claim call.
        String pointDataString = getIntent().getStringExtra("pointClaimData");

        if (pointDataString != null) {
            try {
                pointClaimData = LoganSquare.parse(pointDataString, PointClaimData.class);
            } catch (IOException e) {
                // Malformed claim data is not tolerated: the IOException is rethrown unchecked, so
                // create fails instead of silently dropping the claim.
                throw new RuntimeException(e);
            }
        }

        String codeDataString = getIntent().getStringExtra("codeClaimData");
        if (codeDataString != null) {
            try {
                codeClaimData = LoganSquare.parse(codeDataString, CodeClaimData.class);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        goToHome = getIntent().getBooleanExtra(GO_TO_HOME_KEY, true);

        // The banner text formats the merchant's plural point label into the login string. Without
        // claim data, the whole container is removed from layout.
        if (pointClaimData != null) {
            binding.claimPointsText.setText(String.format(Locale.getDefault(), getString(R.string.claimGiftPointsLoginText), pointClaimData.getPointLabelPlural()));
            binding.claimPointsContainer.setVisibility(View.VISIBLE);
        } else {
            binding.claimPointsContainer.setVisibility(View.GONE);
        }

        final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        User user = UserManager.INSTANCE.getUserData();
        // Loyalty content is chosen only when loyalty is enabled and either public enrollment is
        // on or the cached user is already enrolled. For example, loyalty enabled with enrollment
        // closed and no cached user falls back to SignInStandard.
        if (merchantOptions != null
                && merchantOptions.getLoyaltyOptions() != null
                && merchantOptions.getLoyaltyOptions().getLoyaltyEnabled()
                && (merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled()
                || (user != null && user.getEnrolledInLoyalty()))) {
            content = getContentData("SignInLoyalty");

        } else {
            content = getContentData("SignInStandard");
        }

        MerchantSettings merchantSettings = AppSettingsManager.INSTANCE.getMerchantSettings();

        // The email and phone tabs appear only when merchant settings allow phone login. Otherwise
        // the tab container keeps its layout visibility and the username field stays in the email
        // configuration set below.
        if (merchantSettings != null && merchantSettings.getAllowLoginByPhoneNumber()) {
            binding.tabContainer.setVisibility(View.VISIBLE);
            binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    ColorStateList colors = getColorStateList();
                    // The tab is told apart by comparing its label to the email tab string, not by
                    // its position. Renaming that string resource without updating the tab would
                    // send every selection to the phone branch.
                    if (TextUtils.equals(tab.getText(), getString(R.string.loginEmailTab))) {
                        // Switching to email removes the input filter used for phone entry and
                        // restores the email hint, email keyboard and email icon.
                        binding.username.removeInputFilter();
                        binding.username.setHint(getString(R.string.usernameHint));
                        binding.username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        binding.username.setIcon(ContextCompat.getDrawable(LoginActivity.this, R.drawable.ic_email), colors);
                    } else {
                        // The phone tab attaches a formatter that uses US number formatting while
                        // typing. onLoginClick later strips that formatting back to digits.
                        binding.username.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));
                        binding.username.setHint(getString(R.string.phoneHint));
                        binding.username.setInputType(InputType.TYPE_CLASS_PHONE);
                        binding.username.setIcon(ContextCompat.getDrawable(LoginActivity.this, R.drawable.ic_phone), colors);
                    }

                    // Switching tabs always clears the typed text and any error. It also marks the
                    // username invalid, so submit cannot stay enabled with a value checked against
                    // the other tab's rule.
                    binding.username.setText("");
                    binding.username.clearError();

                    isUsernameValid = false;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

        // Content data can override the header, button text, subtitle and logo. Each piece is
        // applied only when it is non-empty, and a missing metadata block leaves the subtitle and
        // logo as laid out.
        if (content != null) {

            if (content.getTitle() != null && content.getTitle().length() > 0) {
                binding.loginHeader.setText(content.getTitle());
                binding.loginHeader.setVisibility(View.VISIBLE);
            } else {
                binding.loginHeader.setVisibility(View.GONE);
            }

            if (content.getMetaData() != null) {
                MetaData metaData = content.getMetaData();

                // An empty call-to-action keeps the submit button's layout text instead of
                // blanking it.
                if (metaData.getButtonCta() != null && metaData.getButtonCta().length() > 0) {
                    binding.submit.setText(metaData.getButtonCta());
                }

                if (metaData.getSubtitle() != null && metaData.getSubtitle().length() > 0) {
                    binding.loginSubtitle.setText(metaData.getSubtitle());
                    binding.loginSubtitle.setVisibility(View.VISIBLE);
                } else {
                    binding.loginSubtitle.setVisibility(View.GONE);
                }

                // The logo loads only when the URL is non-empty and passes URLUtil.isValidUrl. It
                // is requested at 120 by 120 dp and fit-centered into the logo view.
                if (metaData.getImageUrl() != null && metaData.getImageUrl().length() > 0 && URLUtil.isValidUrl(metaData.getImageUrl())) {
                    ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), metaData.getImageUrl()).apply((new RequestOptions().override(CAFUtility.convertDpToPixels(this, 120), CAFUtility.convertDpToPixels(this, 120))).fitCenter()), binding.logo);

                    binding.logo.setVisibility(View.VISIBLE);

                    // Only the first visible element in the order header, subtitle, tabs, username
                    // gets the extra 66 dp top margin. For example, with the header hidden and the
                    // subtitle shown, only the subtitle moves. The margin is added to the current
                    // value, so running this block twice would add it twice.
                    if (binding.loginHeader.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.loginHeader.getLayoutParams();
                        params.topMargin += CAFUtility.convertDpToPixels(this, 66);
                        binding.loginHeader.setLayoutParams(params);
                    } else if (binding.loginSubtitle.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.loginSubtitle.getLayoutParams();
                        params.topMargin += CAFUtility.convertDpToPixels(this, 66);
                        binding.loginSubtitle.setLayoutParams(params);
                    } else if (binding.tabContainer.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.tabContainer.getLayoutParams();
                        params.topMargin += CAFUtility.convertDpToPixels(this, 66);
                        binding.tabContainer.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.username.getLayoutParams();
                        params.topMargin += CAFUtility.convertDpToPixels(this, 66);
                        binding.username.setLayoutParams(params);
                    }
                } else {
                    binding.logo.setVisibility(View.GONE);
                }
            }
        } else {
            // With no content data, the default log-in header is shown.
            binding.loginHeader.setText(R.string.logInHeader);
            binding.loginHeader.setVisibility(View.VISIBLE);
        }

        // Turns the registration prompt into a link. setSpannable receives the whole string as the
        // clickable part, and LinkMovementMethod below is what lets the span receive taps.
        String clickableString = getString(R.string.clickableRegistrationString);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(clickableString);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Both link spans turn off the underline and use the primary1 color so they read
                // as styled text, not default links.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary1));

            }

            @Override
            public void onClick(View widget) {
                // Moves to the registration landing screen and carries forward goToHome, the
                // receipt token and any claim data under the same extra keys this activity reads.
                // That way a claim started here survives a switch to sign-up.
                Intent registrationLandingIntent = new Intent(LoginActivity.this, RegistrationLandingActivity.class);
                registrationLandingIntent.putExtra(GO_TO_HOME_KEY, goToHome);
                registrationLandingIntent.putExtra("receiptToken", receiptToken);

                if (pointClaimData != null) registrationLandingIntent.putExtra("pointClaimData", pointClaimData.toString());
                if (codeClaimData != null) registrationLandingIntent.putExtra("codeClaimData", codeClaimData.toString());

                startActivity(registrationLandingIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // The login screen is finished, so going back from registration does not return
                // here.
                finish();
            }
        };

        CAFUtility.setSpannable(binding.registrationText, spannable, clickableSpan, getString(R.string.clickableRegistrationString));

        binding.registrationText.setMovementMethod(new LinkMovementMethod());

        Spannable forgotPasswordSpannable = Spannable.Factory.getInstance().newSpannable(getString(R.string.forgotPassword));

        ClickableSpan forgotPasswordClickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary1));

            }

            @Override
            public void onClick(View widget) {
                // Opens the input popup for a password reset, with this activity as its listener,
                // so the entered value reaches onSubmit.
                CAFPopupInputDialog popupInputDialog = CAFPopupInputDialog.makeInstance(getString(R.string.forgotPasswordTitle), null, getString(R.string.forgotPasswordButton),
                        getString(R.string.forgotPasswordSubmessage), 0, LoginActivity.this);
                // The popup's validator accepts only text that TextUtility treats as an email,
                // whichever tab is active here.
                popupInputDialog.setTextValidator((view, text) -> TextUtility.isEmail(text));
                // Prefills the popup with whatever is in the username field, so an email already
                // typed does not need to be typed again.
                popupInputDialog.setInputPrepopulation(binding.username.getText());
                // The popup is added without a container and committed immediately, allowing state
                // loss so a tap during a state save does not throw.
                getSupportFragmentManager().beginTransaction().add(popupInputDialog, "").commitNowAllowingStateLoss();
            }
        };

        CAFUtility.setSpannable(binding.forgotPassword, forgotPasswordSpannable, forgotPasswordClickableSpan, getString(R.string.forgotPassword));

        binding.forgotPassword.setMovementMethod(new LinkMovementMethod());

        // Only the username field is wired to isValid here. That is why the username flag starts
        // false and the password flag starts true.
        binding.username.setValidator(this);

        // The biometric prompt opens automatically on launch only when the client configuration
        // enables fingerprint, the device supports biometrics and CAFBiometricFragment reports it
        // enabled. In any other case, the fingerprint label and icon are removed.
        if (CAFApplication.getInstance().getClientConfiguration().isFingerprintEnabled() && CAFBiometricFragment.isBiometricAvailable(this) && CAFBiometricFragment.isEnabled()) {
            onFingerprintClick();
        } else {
            binding.fingerprintText.setVisibility(View.GONE);
            binding.fingerprintIcon.setVisibility(View.GONE);
        }

        if (getIntent() != null && !getIntent().getBooleanExtra(SHOW_CREATE_ACCOUNT, true)) {
            binding.createAccountLayout.setVisibility(View.GONE);
        }

        // Each social button is shown only when its type name appears in the supported third-party
        // login list. If app settings are missing, the buttons keep their layout visibility.
        if (AppSettingsManager.INSTANCE.getAppSettings() != null) {
            List<String> thirdParty = AppSettingsManager.INSTANCE.getAppSettings().getSupportedThirdPartyLoginTypes();

            if (thirdParty.contains("Google")) {
                binding.googleLogin.setVisibility(View.VISIBLE);
            } else {
                binding.googleLogin.setVisibility(View.GONE);
            }

            if (thirdParty.contains("Facebook")) {
                binding.facebookLogin.setVisibility(View.VISIBLE);
            } else {
                binding.facebookLogin.setVisibility(View.GONE);
            }

            if (thirdParty.contains("Apple")) {
                binding.appleLogin.setVisibility(View.VISIBLE);
            } else {
                binding.appleLogin.setVisibility(View.GONE);
            }

            // The social section is hidden as a whole only when all three buttons are gone.
            if (binding.facebookLogin.getVisibility() == View.GONE && binding.googleLogin.getVisibility() == View.GONE && binding.appleLogin.getVisibility() == View.GONE) {
                binding.socialLoginContainer.setVisibility(View.GONE);
            } else {
                binding.socialLoginContainer.setVisibility(View.VISIBLE);
            }
        }

        // The Google client asks for the email and an ID token for the configured OAuth client.
        // The ID token, not an access token, is what onActivityResult sends as Google login data.
        String googleClientToken = getString(R.string.googleOauthKey);

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleClientToken)
                .build();

        signInClient = GoogleSignIn.getClient(LoginActivity.this, googleSignInOptions);

        // The hidden Facebook LoginButton receives the callback and the email read permission. The
        // visible Facebook button only calls performClick on it, so this setup must happen before
        // any click.
        fbCallbackManager = CallbackManager.Factory.create();
        LoginButton fbLoginButton = (LoginButton) findViewById(R.id.facebookLoginHidden);
        fbLoginButton.setReadPermissions(Collections.singletonList("email"));
        fbLoginButton.registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful Facebook login sends the Facebook access token string into the same
                // socialLogin path used by Google and Apple.
                LoginData loginData = new LoginData(LoginData.SocialLoginType.FACEBOOK, loginResult.getAccessToken().getToken());

                socialLogin(loginData);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // A Facebook error is shown through an ErrorEvent with its localized message and
                // an empty code. A cancel is ignored.
                post(new ErrorEvent(error.getLocalizedMessage(), ""));
            }
        });

        // Both fields use the same tertiary tint for their icons. The username icon set here is
        // the email one, matching the default email mode.
        ColorStateList colors = getColorStateList();
        binding.username.setIcon(ContextCompat.getDrawable(LoginActivity.this, R.drawable.ic_email), colors);
        binding.password.setIcon(ContextCompat.getDrawable(LoginActivity.this, R.drawable.ic_password), colors);

        // Autofill hints let password managers fill both fields. This matters because the username
        // field may hold an email or a phone number.
        binding.username.setAutofillHint("username");
        binding.password.setAutofillHint("password");

        // Wired last, after the sign-in clients and views exist, because the handlers use
        // signInClient and the Facebook button.
        initOnClicks();
    }

    /**
     * Both the enabled and the disabled state map to the tertiary color, so an icon keeps the same
     * tint when its field is disabled.
     */
    private ColorStateList getColorStateList() {
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[] {
                getResources().getColor(R.color.tertiary, null),
                getResources().getColor(R.color.tertiary, null)
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Connects the visible buttons to the handlers below. Each lambda ignores the view and calls a
     * method with no arguments.
     */
    private void initOnClicks() {
        binding.appleLogin.setOnClickListener(view -> onAppleClick());
        binding.googleLogin.setOnClickListener(view -> onGoogleClick());
        binding.facebookLogin.setOnClickListener(view -> onFacebookLogin());
        binding.close.setOnClickListener(view -> onCancelClick());
        binding.submit.setOnClickListener(view -> onLoginClick());
        binding.fingerprintIcon.setOnClickListener(view -> onFingerprintClick());
    }

    /**
     * Signs in with Apple through Firebase's OAuth provider, asking for the email and name scopes.
     * Either way, success produces APPLE login data for socialLogin, and failure posts the generic
     * Apple sign-in error.
     */
    public void onAppleClick() {
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
        provider.setScopes(new ArrayList<String>() {{
            add("email");
            add("name");
        }});

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // Firebase returns a pending task when a provider sign-in is already under way, for
        // example after the activity was recreated. Listening to that task avoids starting a
        // second sign-in.
        Task<AuthResult> pendingResultTask = firebaseAuth.getPendingAuthResult();

        if (pendingResultTask != null) {
            pendingResultTask.addOnSuccessListener((AuthResult result) -> {
                FirebaseUser user = result.getUser();
                // The credential may be null. The access token then stays null and LoginData is
                // built with a null token.
                OAuthCredential credential = (OAuthCredential) result.getCredential();
                String accessToken = null;
                if (credential != null) {
                    accessToken = credential.getAccessToken();
                }

                // The Firebase user's email is set as the user name when available. That user name
                // is also what the two-factor dialog in socialLogin receives.
                LoginData loginData = new LoginData(LoginData.SocialLoginType.APPLE, accessToken);
                if (user != null) {
                    loginData.setUserName(user.getEmail());
                }
                socialLogin(loginData);
            }).addOnFailureListener(error -> post(new ErrorEvent(getString(R.string.errorAppleSignIn), "")));
        } else {
            // With no pending result, a new provider flow is launched from this activity, and its
            // result is handled exactly as the pending case above.
            firebaseAuth.startActivityForSignInWithProvider(LoginActivity.this, provider.build())
                    .addOnSuccessListener(result -> {
                        FirebaseUser user = result.getUser();
                        OAuthCredential credential = (OAuthCredential) result.getCredential();

                        String accessToken = null;
                        if (credential != null) {
                            accessToken = credential.getAccessToken();
                        }

                        LoginData loginData = new LoginData(LoginData.SocialLoginType.APPLE, accessToken);
                        if (user != null) {
                            loginData.setUserName(user.getEmail());
                        }
                        socialLogin(loginData);
                    })
                    .addOnFailureListener(error -> post(new ErrorEvent(getString(R.string.errorAppleSignIn), "")));
        }
    }

    /**
     * The result returns through onActivityResult with GOOGLE_SIGN_IN_REQUEST.
     */
    public void onGoogleClick() {
        startActivityForResult(signInClient.getSignInIntent(), GOOGLE_SIGN_IN_REQUEST);
    }

    /**
     * Delegates to the hidden Facebook LoginButton, so the SDK's own login flow and the callback
     * registered in create are used. Nothing happens if the view is missing.
     */
    public void onFacebookLogin() {
        LoginButton fbLoginButton = findViewById(R.id.facebookLoginHidden);

        if (fbLoginButton != null) fbLoginButton.performClick();
    }

    /**
     * Ends a social login by opening the registration screen in account-linking mode, passing
     * goToHome and the receipt token. This screen finishes, with a fade-out.
     */
    private void goToUserData() {
        Intent registrationIntent = new Intent(LoginActivity.this, RegistrationActivity.class);
        registrationIntent.putExtra(GO_TO_HOME_KEY, goToHome);
        registrationIntent.putExtra("isLinkingAccount", true);
        registrationIntent.putExtra("receiptToken", receiptToken);
        startActivity(registrationIntent);
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Exchanges a provider token for a session through OauthManager. On success it continues to
     * onSocialLoginSuccess. On failure it clears any Facebook session, hides the progress dialog
     * and either opens two-factor verification or posts an error.
     */
    private void socialLogin(LoginData loginData) {

        showProgressDialog();

        OauthManager.INSTANCE.socialLogin(loginData, new Response() {
            @Override
            public void complete(Object data) {
                onSocialLoginSuccess();
            }

            @Override
            public void error(Throwable t) {
                // Logging out of the Facebook SDK on error means the next Facebook tap starts a
                // new provider login instead of reusing the session that was just rejected.
                LoginManager.getInstance().logOut();
                hideProgressDialog();
                // A revoked token also posts UserTokenRevokedEvent. The generic error handling
                // below still runs afterwards.
                if (t instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String errorCode = null;
                String errorMessage;

                if (t instanceof WebErrorSet) {

                    WebError webError = ((WebErrorSet) t).getPrimaryError();

                    // The primary error's code decides whether two-factor verification is needed.
                    // Any type other than NONE opens the dialog instead of posting an error.
                    TwoFactorAuthDialog.VERIFICATION_TYPE verification_type = TwoFactorAuthDialog.shouldShowTwoFactorAuth(webError.getCode());

                    if (verification_type != TwoFactorAuthDialog.VERIFICATION_TYPE.NONE) {
                        // After verification succeeds, the dialog's callback shows progress again
                        // and resumes the normal social success path, so the caller does not have
                        // to repeat the provider sign-in.
                        TwoFactorAuthDialog dialog = new TwoFactorAuthDialog(loginData.getUserName(), false, () -> {
                            showProgressDialog();
                            onSocialLoginSuccess();
                        });

                        // Unlike the password path, this dialog is placed into the inherited
                        // fragment container. The early return stops the error event from also
                        // being posted.
                        getSupportFragmentManager().beginTransaction().add(cafBinding.fragmentContainer.getId(), dialog, "").commitNowAllowingStateLoss();
                        return;
                    }

                    // The server message and its code are used together only when the message is
                    // non-empty. Otherwise a generic message with a null code is posted. This rule
                    // is repeated in each error handler in this activity.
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
     * Clears the Facebook SDK session once the backend session exists, then loads the user
     * profile. A profile failure still moves on to the account-linking screen instead of leaving
     * the user here.
     */
    private void onSocialLoginSuccess() {

        LoginManager.getInstance().logOut();
        UserManager.INSTANCE.retrieveUserData(new Response() {
            @Override
            public void complete(Object data) {
                finishSocialLogin();
            }

            @Override
            public void error(Throwable t) {
                hideProgressDialog();
                if (t instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                goToUserData();
            }
        });
    }

    /**
     * Runs after a social login's profile load. It posts LoggedInEvent (after loyalty, when
     * loyalty applies), claims the receipt and any gifts, refreshes orders, offers and cards, and
     * moves to the account-linking screen only once the card request returns.
     */
    private void finishSocialLogin () {
        CAFUtility.initFirebase();

        final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        User user = UserManager.INSTANCE.getUserData();
        // This is the exact negation of the loyalty test in create. When loyalty does not apply,
        // LoggedInEvent is posted at once. Otherwise it waits for the loyalty fetch and is posted
        // whether that fetch succeeds or fails.
        if (merchantOptions == null
                || merchantOptions.getLoyaltyOptions() == null
                || !merchantOptions.getLoyaltyOptions().getLoyaltyEnabled()
                || (!merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled()
                && (user == null || !user.getEnrolledInLoyalty()))) {

            post(new LoggedInEvent());

        } else {
            UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                @Override
                public void complete(Object data) {
                    post(new LoyaltyRetrievedEvent());
                    post(new LoggedInEvent());
                }

                @Override
                public void error(Throwable t) {
                    if (t instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                    post(new LoggedInEvent());
                }
            });
        }
        // A non-empty receipt token is claimed. Only on success are loyalty (for the current
        // store, or a null store ID when none is selected) and order history refreshed, and both
        // events are posted whatever the outcome. A failed claim is ignored.
        if (receiptToken != null && receiptToken.length() > 0) {
            OrderManager.INSTANCE.claimOrder(receiptToken, new Response() {
                @Override
                public void complete(Object data) {

                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(StoreManager.INSTANCE.getCurrentStore() != null ? StoreManager.INSTANCE.getCurrentStore().getStoreId() : null, new Response() {
                        @Override
                        public void complete(Object data) {
                            bus.post(new LoyaltyRetrievedEvent());
                        }

                        @Override
                        public void error(Throwable t) {
                            bus.post(new LoyaltyRetrievedEvent());
                        }
                    });

                    OrderManager.INSTANCE.retrieveOrderHistory(new Response() {
                        @Override
                        public void complete(Object data) {
                            bus.post(new OrderHistoryRetrievedEvent());
                        }

                        @Override
                        public void error(Throwable t) {
                            bus.post(new OrderHistoryRetrievedEvent());
                        }
                    });
                }

                @Override
                public void error(Throwable t) {

                }
            });
        }

        // Gift claims run after the session exists. claimPoints does nothing when no point claim
        // data arrived with the intent.
        claimPoints(pointClaimData);
        claimCode(codeClaimData);

        // The order history and offer refreshes are gated by client configuration. Their results
        // only post events, and they do not delay navigation.
        if (CAFApplication.getInstance().getClientConfiguration().isOrderHistoryEnabled()) {
            OrderManager.INSTANCE.retrieveOrderHistory(10, new Response() {
                @Override
                public void complete(Object data) {
                    post(new OrderHistoryRetrievedEvent());
                }

                @Override
                public void error(Throwable t) {
                    if (t instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                }
            });
        }

        if (CAFApplication.getInstance().getClientConfiguration().isOffersEnabled()) {
            OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, new Response() {
                @Override
                public void complete(Object data) {
                    post(new OffersRetrievedEvent());
                }

                @Override
                public void error(Throwable t) {
                    if (t instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                }
            });
        }

        // An order already in progress is passed to assignOrderToUser with null as soon as the
        // login completes.
        if (OrderManager.INSTANCE.getActiveOrder() != null) {
            OrderManager.INSTANCE.getActiveOrder().assignOrderToUser(null);
        }
        // Navigation to the linking screen is tied to the card request. Both outcomes reach
        // goToUserData, but only the success branch hides the progress dialog.
        PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
            @Override
            public void complete(Object data) {
                post(new CreditCardsRetrievedEvent());
                hideProgressDialog();
                goToUserData();
            }

            @Override
            public void error(Throwable t) {
                if (t instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                goToUserData();
            }
        });
    }

    /**
     * The Facebook callback manager sees every result before the Google request code is checked,
     * because the Facebook login button's result uses a request code of its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOOGLE_SIGN_IN_REQUEST) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in failed or was cancelled. That
                // case is reported through onExceptionThrown and posted as the Google sign-in
                // error.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LoginData loginData = new LoginData(LoginData.SocialLoginType.GOOGLE, account.getIdToken());
                socialLogin(loginData);

            } catch (ApiException e) {

                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to sign in with Google", e);

                post(new ErrorEvent(getString(R.string.errorGoogleSignIn), ""));
            }
        }
    }

    /**
     * Logs in with stored credentials. When no OAuth access token is held yet (null or empty), a
     * client-credentials token is fetched first with the app's client ID and secret, and only then
     * is login called. Otherwise login is called at once.
     */
    public void doAutoLogin(final String emailAddress, final String password) {
        showProgressDialog();
        if (OauthManager.INSTANCE.getAccessToken() == null || OauthManager.INSTANCE.getAccessToken().length() <= 0) {
            OauthManager.INSTANCE.oauth(new Oauth(getString(R.string.clientId), getString(R.string.clientSecret)), new Response() {
                @Override
                public void complete(Object access_token) {
                    // The progress dialog is hidden before login runs. That is why login's own
                    // error path hides it again and its success path does not show it.
                    hideProgressDialog();
                    LoginData loginData = new LoginData(password, emailAddress);
                    login(loginData);
                }

                @Override
                public void error(Throwable t) {
                    hideProgressDialog();
                    if (t instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String errorCode = null;
                    String errorMessage;

                    if (t instanceof WebErrorSet) {

                        WebError webError = ((WebErrorSet) t).getPrimaryError();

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
            // Note the argument order: LoginData takes the password first and the user name
            // second, as in onLoginClick.
            LoginData loginData = new LoginData(password, emailAddress);
            login(loginData);
        }
    }

    /**
     * Leaves with RESULT_CANCELED, so the caller can tell a dismissal from RESULT_LOGIN.
     */
    public void onCancelClick() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Validates whichever field calls in and updates the submit button on every call. Tab position
     * 0 checks the username as an email and any other position as a phone number. Views other than
     * the username and the password return false.
     */
    @Override
    public boolean isValid(View view, String text) {
        if (view.getId() == R.id.username) {
            if (binding.tabLayout.getSelectedTabPosition() == 0) {
                isUsernameValid = TextUtility.isEmail(text);
            } else {
                isUsernameValid = TextUtility.isPhoneNumberValid(text);
            }

            // The combined check means a valid password alone cannot enable submit while the
            // username is still invalid.
            binding.submit.setEnabled(isUsernameValid && isPasswordValid);

            return isUsernameValid;
        } else if (view.getId() == R.id.password) {
            isPasswordValid = TextUtility.isPasswordValid(text);

            binding.submit.setEnabled(isUsernameValid && isPasswordValid);

            return isPasswordValid;
        }
        return false;
    }

    /**
     * Reads the fields and starts login with the progress dialog showing. On the phone tab,
     * position 1, every non-digit is removed, so "(555) 123-4567" becomes "5551234567" before it
     * is sent.
     */
    public void onLoginClick() {
        showProgressDialog();
        String username = binding.username.getText();

        if (binding.tabLayout.getSelectedTabPosition() == 1) {
            username = username.replaceAll("[^\\d]", "");
        }

        LoginData loginData = new LoginData(binding.password.getText(), username);

        login(loginData);

    }

    /**
     * Opens the biometric prompt with its title, description and cancel text. The decrypted
     * credentials come back through onDecryptUserData.
     */
    public void onFingerprintClick() {

        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("biometricTitle", getString(R.string.fingerprintSignIn));
        bundle.putString("biometricDescription", getString(R.string.fingerprintTitle));
        bundle.putString("biometricNegativeButton", getString(R.string.fingerprintCancel));
        showBiometricPrompt(false, bundle, LoginActivity.this);
    }

    /**
     * Shared password login used by onLoginClick and doAutoLogin. Success goes to onLoginSuccess.
     * Failure hides the progress dialog, may post UserTokenRevokedEvent, and then either opens
     * two-factor verification or posts an error event.
     */
    private void login(final LoginData data) {

        OauthManager.INSTANCE.login(data, new Response() {
            @Override
            public void complete(Object data) {
                onLoginSuccess();
            }

            @Override
            public void error(Throwable t) {
                hideProgressDialog();
                if (t instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String errorCode = null;
                String errorMessage;

                if (t instanceof WebErrorSet) {

                    WebError webError = ((WebErrorSet) t).getPrimaryError();

                    // Works like socialLogin's check, but this dialog is added without a
                    // container, and its callback resumes onLoginSuccess with the progress dialog
                    // shown again.
                    TwoFactorAuthDialog.VERIFICATION_TYPE verification_type = TwoFactorAuthDialog.shouldShowTwoFactorAuth(webError.getCode());

                    if (verification_type != TwoFactorAuthDialog.VERIFICATION_TYPE.NONE) {
                        TwoFactorAuthDialog dialog = new TwoFactorAuthDialog(data.getUserName(), false, () -> {
                            showProgressDialog();
                            onLoginSuccess();
                        });

                        getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                        return;
                    }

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
     * Redeems a gifted-points code after login and shows the result after a one-second delay. The
     * success message falls back to placeholder strings when the response carries no data.
     */
    private void claimPoints(final PointClaimData pointClaimData) {
        if (this.pointClaimData != null) {
            UserLoyaltyManager.INSTANCE.claimPoints(pointClaimData.getPgcc(), new Response() {
                @Override
                public void complete(Object data) {
                    // Default message built from the placeholder strings, kept when the server
                    // returns no data.
                    String message = String.format(Locale.getDefault(), LoginActivity.this.getString(R.string.claimGiftPointsLoginSuccessMessage), LoginActivity.this.getString(R.string.claimGiftPointsLoginSuccessMessagePointsPlaceholder), LoginActivity.this.getString(R.string.claimGiftPointsLoginSuccessMessageSenderPlaceholder));

                    if (data != null) {
                        JsonObject jsonObject = (JsonObject) data;
                        // The response is read as a JsonObject. For example, numberOfPoints 50
                        // with currencyPluralName "Points" gives "50 Points", and the sender is
                        // the first and last name joined by a space.
                        String pointsString = jsonObject.get("numberOfPoints").getAsInt() + " " + jsonObject.get("currencyPluralName").getAsString();
                        String senderString = jsonObject.get("senderFirstName").getAsString() + " " + jsonObject.get("senderLastName").getAsString();

                        message = String.format(Locale.getDefault(), LoginActivity.this.getString(R.string.claimGiftPointsLoginSuccessMessage), pointsString, senderString);
                    }

                    final String msg = message;

                    // Loyalty is refreshed before the message is shown, and the message is posted
                    // one second later whether that refresh succeeds or fails.
                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                        @Override
                        public void complete(Object data) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoginActivity.this.post(new MessageEvent(0, msg, null));
                                }
                            }, 1000L);
                        }

                        @Override
                        public void error(Throwable t) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoginActivity.this.post(new MessageEvent(0, msg, null));
                                }
                            }, 1000L);
                        }
                    });
                }

                @Override
                public void error(Throwable t) {

                    hideProgressDialog();
                    if (t instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String errorCode = null;
                    String errorMessage;

                    if (t instanceof WebErrorSet) {
                        WebError webError = ((WebErrorSet) t).getPrimaryError();

                        if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                            errorMessage = webError.getMessage();
                            errorCode = webError.getCode();
                        } else {
                            errorMessage = LoginActivity.this.getString(R.string.errorGeneric);
                        }

                    } else {
                        errorMessage = LoginActivity.this.getString(R.string.errorGeneric);
                    }

                    final String msg = errorMessage;
                    final String code = errorCode;

                    // Claim errors follow the shared message and code rule but are also posted one
                    // second later, like the success message.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            post(new ErrorEvent(msg, code));
                        }
                    }, 1000L);
                }
            });
        }
    }

    /**
     * Completes a password or biometric login. It sets RESULT_LOGIN, reloads the user, posts
     * LoggedInEvent, and starts the loyalty, receipt, claim, order, gift card, offer, favorite
     * store and card requests together. The screen finishes only when the card request returns.
     */
    private void onLoginSuccess() {

        setResult(RESULT_LOGIN);
        UserManager.INSTANCE.retrieveUserData(new Response() {
            @Override
            public void complete(Object data) {
                // LoggedInEvent is posted as soon as the user data arrives, before any of the
                // follow-up requests, unlike the social path.
                post(new LoggedInEvent());

                CAFUtility.initFirebase();

                final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                User user = UserManager.INSTANCE.getUserData();
                // Unlike create and finishSocialLogin, this decides loyalty with the merchant's
                // CardFree loyalty and enrollment flags. Loyalty is skipped when that loyalty is
                // off, or when enrollment is closed and the user is not enrolled.
                if (merchantOptions == null
                        || !merchantOptions.getCardFreeLoyaltyEnabled()
                        || (!merchantOptions.getAllowLoyaltyEnrollment()
                        && (user == null || !user.getEnrolledInLoyalty()))) {

                    // LoggedInEvent has already been posted above.

                } else {
                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                        @Override
                        public void complete(Object data) {
                            post(new LoyaltyRetrievedEvent());
                        }

                        @Override
                        public void error(Throwable t) {
                            if (t instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                            post(new LoyaltyRetrievedEvent());
                        }
                    });
                }

                if (receiptToken != null && receiptToken.length() > 0) {
                    // The receipt claim is fired with no callback, so its result is not observed
                    // here.
                    OrderManager.INSTANCE.claimOrder(receiptToken, null);
                }

                claimPoints(pointClaimData);
                claimCode(codeClaimData);

                if (CAFApplication.getInstance().getClientConfiguration().isOrderHistoryEnabled()) {
                    OrderManager.INSTANCE.retrieveOrderHistory(10, new Response() {
                        @Override
                        public void complete(Object data) {
                            post(new OrderHistoryRetrievedEvent());
                        }

                        @Override
                        public void error(Throwable t) {
                            if (t instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                        }
                    });
                }

                // Gift cards are always refreshed. Only success posts GiftCardsRetrievedEvent, and
                // a failure posts only a revoked-token event.
                PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
                    @Override
                    public void complete(Object data) {
                        bus.post(new GiftCardsRetrievedEvent());
                    }

                    @Override
                    public void error(Throwable t) {
                        if (t instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                    }
                });

                if (CAFApplication.getInstance().getClientConfiguration().isOffersEnabled()) {
                    OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, new Response() {
                        @Override
                        public void complete(Object data) {
                            post(new OffersRetrievedEvent());
                        }

                        @Override
                        public void error(Throwable t) {
                            if (t instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                        }
                    });
                }

                if (OrderManager.INSTANCE.getActiveOrder() != null) {
                    OrderManager.INSTANCE.getActiveOrder().assignOrderToUser(null);
                }

                // The favorite stores result is not used here. Only a revoked token is reported.
                StoreManager.INSTANCE.retrieveFavStores(new Response() {
                    @Override
                    public void complete(Object data) {

                    }

                    @Override
                    public void error(Throwable t) {
                        if (t instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                    }
                });

                // Finishing is tied to this request. Both outcomes post CreditCardsRetrievedEvent
                // and close the screen with a fade-out.
                PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                    @Override
                    public void complete(Object data) {
                        post(new CreditCardsRetrievedEvent());
                        finish();
                        overridePendingTransition(0, R.anim.fade_out);
                    }

                    @Override
                    public void error(Throwable t) {
                        if (t instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        post(new CreditCardsRetrievedEvent());
                        finish();
                        overridePendingTransition(0, R.anim.fade_out);
                    }
                });
            }

            // If the profile cannot be loaded, the activity still finishes. RESULT_LOGIN was
            // already set above.
            @Override
            public void error(Throwable t) {
                if (t instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });
    }

    /**
     * Called by the forgot-password popup with the validated email. A User holding only that user
     * name is sent to resetUserPassword. Success shows a confirmation dropdown, and failure posts
     * the usual message and code.
     */
    @Override
    public void onSubmit(String input) {
        User user = new User();
        user.setUserName(input);

        showProgressDialog();

        UserManager.INSTANCE.resetUserPassword(user, new Response() {
            @Override
            public void complete(Object data) {
                hideProgressDialog();
                showDropdownMessage(0, getString(R.string.forgotPasswordConfirmationTitle), getString(R.string.forgotPasswordConfirmationMessage));
            }

            @Override
            public void error(Throwable t) {
                hideProgressDialog();
                if (t instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                String errorCode = null;
                String errorMessage;

                if (t instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) t).getPrimaryError();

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
     * Cancelling the prompt only hides it. The manual login fields stay available.
     */
    @Override
    public void onCancel(boolean isVisa) {
        hideBiometricPrompt();
    }

    /**
     * Returns null because this screen only decrypts stored credentials and never supplies data to
     * encrypt.
     */
    @Override
    public CAFBiometricFragment.UserData onRetrieveEncryptionData(boolean isExistingUser) {
        //do nothing
        return null;
    }

    /**
     * Stored credentials from the biometric prompt go straight into doAutoLogin, which obtains a
     * client token first if needed.
     */
    @Override
    public void onDecryptUserData(CAFBiometricFragment.UserData userData) {
        doAutoLogin(userData.getEmail(), userData.getPassword());
    }

    @Override
    public void onBiometricFinished(boolean isExistingUser) {
        hideBiometricPrompt();
    }

    /**
     * A user cancel is ignored after the prompt is hidden. A lockout opens the disabled dialog.
     * Any other error shows a banner and removes the fingerprint option for the rest of this
     * screen's life.
     */
    @Override
    public void onBiometricError(String errorMessage, int errorCode, boolean lockout) {
        hideBiometricPrompt();

        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) return;

        if (lockout) {
            CAFBiometricFragment.showDisabledDialog(this, getString(R.string.errorGeneric), this);
        } else {
            showErrorBanner(errorMessage);
            binding.fingerprintText.setVisibility(View.GONE);
            binding.fingerprintIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the prompt, as onCancel and onBiometricFinished do.
     */
    @Override
    public void onCancelBiometric() {
        hideBiometricPrompt();
    }

    /**
     * The login screen never shows the checkout icon.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }
}
