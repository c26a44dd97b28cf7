/*
 * Shows a non-cancelable dialog that asks for a device verification code sent to a phone number or
 * email, and shows that address masked in its message. The code is submitted through OauthManager,
 * either from the button or automatically once a configured length is typed. The static
 * shouldShowTwoFactorAuth lets callers turn an API message into a verification type before showing
 * the dialog. create builds the default view, then updateContent may replace the title, message
 * and button text with merchant content for phone numbers. The binding exists only between create
 * and onDestroyView, so the validator and verify path check it for null.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.TwoFactorAuthDialogBinding;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.interfaces.TwoFactorAuthListener;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.AppSettings;

import java.util.List;

public class TwoFactorAuthDialog extends CAFDialogFragment implements CAFTextValidator {

    /**
     * Kinds of verification an API message can request; NONE means the message asked for none.
     */
    public enum VERIFICATION_TYPE {
        PHONE,
        EMAIL,
        PHONE_IN_USE,
        EMAIL_IN_USE,
        NONE
    }

    /**
     * Set in create and cleared in onDestroyView; isValid and onVerifyTapped skip UI work while it
     * is null.
     */
    private TwoFactorAuthDialogBinding binding;

    /**
     * Kept unmasked and sent as is to OauthManager; masking is for display only, and a '@' marks
     * it as an email.
     */
    private final String phoneNumberOrEmail;
    private final boolean fromRegister;
    private final TwoFactorAuthListener listener;
    /**
     * When non-null and non-empty it is placed above the standard message, separated by a blank
     * line; any non-null value also stops updateContent from applying merchant SMS content.
     */
    private String additionalMessage = null;

    /**
     * Used by the framework when it recreates the fragment. Field state is not kept, so a
     * recreated instance is dismissed in onCreate.
     */
    public TwoFactorAuthDialog() {
        this("", false, null);
    }

    public TwoFactorAuthDialog(String phoneNumberOrEmail, boolean fromRegister, TwoFactorAuthListener listener) {
        this.phoneNumberOrEmail = phoneNumberOrEmail;
        this.fromRegister = fromRegister;
        this.listener = listener;
    }

    public TwoFactorAuthDialog(String phoneNumberOrEmail, String additionalMessage, boolean fromRegister, TwoFactorAuthListener listener) {
        this(phoneNumberOrEmail, fromRegister, listener);
        this.additionalMessage = additionalMessage;
    }

    /**
     * Matches exact, case-sensitive strings; any other value, including null, gives NONE because
     * equals is called on the literal.
     */
    public static VERIFICATION_TYPE shouldShowTwoFactorAuth(String apiResponseMessage) {
        if ("email-verification-required".equals(apiResponseMessage)) {
            return VERIFICATION_TYPE.EMAIL;
        } else if ("phone-number-verification-required".equals(apiResponseMessage)) {
            return VERIFICATION_TYPE.PHONE;
        } else if ("email-already-exists-verification-required".equals(apiResponseMessage)) {
            return VERIFICATION_TYPE.EMAIL_IN_USE;
        } else if ("phone-already-exists-verification-required".equals(apiResponseMessage)) {
            return VERIFICATION_TYPE.PHONE_IN_USE;
        }

        return VERIFICATION_TYPE.NONE;
    }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Back press and outside taps do not close the dialog, so it closes only through the
            // close button, which is hidden when fromRegister, or a successful verify.
            setCancelable(false);

            CAFApplication.getInstance().getCFComponentsInjector().inject(this);
            if (savedInstanceState != null) {
                dismiss();
            }
        }

        @Override
        public void create(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
            binding = TwoFactorAuthDialogBinding.inflate(inflater, container, true);

            String maskedPhoneNumberOrEmail = getMaskedPhoneNumberOrEmail(phoneNumberOrEmail);
            StringBuilder messageBuilder = new StringBuilder();

            if (additionalMessage != null && additionalMessage.length() > 0) {
                messageBuilder.append(additionalMessage).append("\n\n");
            }

            // The masked address fills the format placeholder, then setSpannable colors that same
            // masked text in the message.
            messageBuilder.append(String.format(getString(R.string.twoFactorAuthMsg), maskedPhoneNumberOrEmail));

            Spannable spannableMessage = Spannable.Factory.getInstance().newSpannable(messageBuilder.toString());
            CAFUtility.setSpannable(binding.dialogMessage, spannableMessage,
                    new ForegroundColorSpan(getResources().getColor(R.color.primary1, null)),
                    maskedPhoneNumberOrEmail);

            Spannable spannableResend = Spannable.Factory.getInstance().newSpannable(getString(R.string.twoFactorAuthResend));
            CAFUtility.setSpannable(binding.dialogResend, spannableResend,
                    new StyleSpan(Typeface.BOLD),
                    getString(R.string.twoFactorAuthResendTappable));

            // The same Spannable instance gets a second span, so the tappable phrase is both bold
            // and clickable.
            CAFUtility.setSpannable(binding.dialogResend, spannableResend,
                    new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Draws the link in the primary color with no underline instead of the
                            // default link look.
                            ds.setColor(getResources().getColor(R.color.primary1, null));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            onResendTapped();
                        }
                    }, getString(R.string.twoFactorAuthResendTappable));

            // A ClickableSpan in a TextView receives taps only when a LinkMovementMethod is set.
            binding.dialogResend.setMovementMethod(new LinkMovementMethod());

            binding.dialogInput.setValidator(this);
            // Lets autofill services offer a one-time code received by SMS for this field.
            binding.dialogInput.setAutofillHint("smsOTPCode");
            binding.dialogInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
            // The setting is a string; a value that fails to parse is swallowed by the empty
            // catch, and a length of zero or below adds no watcher, so in both cases only the
            // button submits.
            if (appSettings != null && appSettings.getResourceFromKey("device-verification-code-length") != null) {
                try {
                    int codeLength = Integer.parseInt(appSettings.getResourceFromKey("device-verification-code-length"));

                    if (codeLength > 0) {
                        // Submit automatically once the expected number of digits has been entered
                        binding.dialogInput.setTextWatcher(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Fires only when the length reaches codeLength from below.
                                // Further edits at or above the limit do not start another
                                // verify request.
                                if (s.length() >= codeLength && s.length() - count + before < codeLength) {
                                    // For example, with codeLength 6: typing the sixth digit gives
                                    // length 6 and a previous length of 5, so it fires. Pasting
                                    // six digits into an empty field gives a previous length of 0,
                                    // so it fires once. Deleting back to 5 does not fire.
                                    onVerifyTapped();
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                    }
                } catch (Exception ignored) { }
            }

            // Manual submit; isValid keeps this button enabled only for input it accepts.
            binding.positiveButton.setOnClickListener(v -> onVerifyTapped());

            // In the register flow there is no close button, so the user can leave only by
            // verifying.
            if (fromRegister) {
                binding.dialogClose.setVisibility(View.GONE);
            } else {
                binding.dialogClose.setOnClickListener(v -> onCloseTapped());
            }

            // Must run after the default title and message are set, because it may overwrite them.
            updateContent();
        }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks that arrive after this see null and skip their UI work.
        binding = null; // Clear reference
    }

    private String getMaskedPhoneNumberOrEmail(String phoneNumberOrEmail) {
        int atCharIndex = phoneNumberOrEmail.indexOf('@');
        if (atCharIndex != -1) {
            String domain = phoneNumberOrEmail.substring(atCharIndex);
            if (atCharIndex >= 2) {
                StringBuilder emailBuilder = new StringBuilder(phoneNumberOrEmail.substring(0, atCharIndex));

                for (int i = 1; i < emailBuilder.length() - 1; i++) {
                    emailBuilder.setCharAt(i, '*');
                }

                return emailBuilder.append(domain).toString();
            } else {
                return "**" + domain;
            }
        } else if (phoneNumberOrEmail.length() > 2) {
            return "(***) ***-**" + phoneNumberOrEmail.substring(phoneNumberOrEmail.length() - 2);
        }

        return phoneNumberOrEmail;
    }

    @Nullable
    private ContentData getSmsContent() {
        // Returns the first merchant content entry whose type equals
        // "TwoFactorAuthenticationModal", ignoring case, or null when there is no list or no
        // match.
        List<ContentData> modals = AppSettingsManager.INSTANCE.getMerchantContent();
        if (modals != null) {
            for (ContentData modal : modals) {
                if (modal.getType().equalsIgnoreCase("TwoFactorAuthenticationModal")) {
                    return modal;
                }
            }
        }
        return null;
    }

    private void updateContent() {
        // Applies only to phone numbers shown without an additional message; emails keep the
        // default content from create.
        if (!phoneNumberOrEmail.contains("@") && additionalMessage == null) {
            ContentData smsContent = getSmsContent();
            if (smsContent != null) {
                binding.dialogTitle.setText(smsContent.getTitle());

                String maskedPhoneNumberOrEmail = getMaskedPhoneNumberOrEmail(phoneNumberOrEmail);
                StringBuilder messageBuilder = new StringBuilder();
                if (additionalMessage != null && additionalMessage.length() > 0) {
                    messageBuilder.append(additionalMessage).append("\n\n");
                }

                // The description is placed above the masked number, for example "Enter the code
                // we sent\n(***) ***-**67", and the number is then colored as in create.
                messageBuilder.append(String.format("%1$s\n%2$s",
                        smsContent.getDescription(),
                        maskedPhoneNumberOrEmail));

                Spannable spannableMessage = Spannable.Factory.getInstance().newSpannable(messageBuilder.toString());
                CAFUtility.setSpannable(binding.dialogMessage, spannableMessage,
                        new ForegroundColorSpan(getResources().getColor(R.color.primary1, null)),
                        maskedPhoneNumberOrEmail);

                if (smsContent.getMetaData() != null) {
                    // The button label changes only when the content has metadata; otherwise the
                    // layout's label stays.
                    binding.positiveButton.setText(smsContent.getMetaData().getCta());
                }
            }
        }
    }

    @Override
    public boolean isValid(View view, String text) {
        // Needs at least two characters, all numeric by TextUtility: "7" fails and "12" passes.
        // The result also drives the button's enabled state.
        boolean isValid = text.length() > 1 && TextUtility.isNumeric(text);
        if (binding != null) {
            binding.positiveButton.setEnabled(isValid);
        }
        return isValid;
    }

    public void onCloseTapped() {
        dismiss();
    }

    public void onVerifyTapped() {
        if (binding != null) {
            showProgressDialog();

            // Sends the unmasked address with the code currently in the input field.
            OauthManager.INSTANCE.verifyDeviceVerificationCode(phoneNumberOrEmail, binding.dialogInput.getText(), new Response() {
                @Override
                public void complete(Object data) {
                    hideProgressDialog();
                    dismiss();

                    // The dialog is dismissed first; the listener is posted to the main looper, so
                    // it runs on the main thread after this callback returns.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (listener != null) {
                            listener.onVerifySuccess();
                        }
                    });
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();

                    String errorMessage;
                    // Uses the primary error's message when it is non-empty, and the generic text
                    // for anything else; the dialog stays open so the user can retry.
                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet) throwable).getPrimaryError();
                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            errorMessage = error.getMessage();
                        } else {
                            errorMessage = getString(R.string.errorGeneric);
                        }
                    } else {
                        errorMessage = getString(R.string.errorGeneric);
                    }

                    showErrorBanner(errorMessage);
                }
            });
        }
    }

    public void onResendTapped() {
        showProgressDialog();

        // Resend does not read the binding, so it runs without a null check; success shows a
        // dropdown notice, and failure shows the same error banner logic as verify.
        OauthManager.INSTANCE.resendDeviceVerificationCode(phoneNumberOrEmail, new Response() {
            @Override
            public void complete(Object data) {
                hideProgressDialog();

                showDropdownMessage(0,
                        getString(R.string.twoFactorAuthResendSuccess),
                        null, 5000);
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();

                String errorMessage;
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) throwable).getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        errorMessage = error.getMessage();
                    } else {
                        errorMessage = getString(R.string.errorGeneric);
                    }
                } else {
                    errorMessage = getString(R.string.errorGeneric);
                }

                showErrorBanner(errorMessage);
            }
        });
    }

}
