/*
 * Changes the user's password through a three-field form. Each field reports through isValid,
 * which records one flag per field and re-evaluates the submit button after every change, so the
 * button and onSubmitClick test the same three flags. On submit, the current and new text go to
 * UserManager in one UpdatePassword request. Success sets RESULT_OK, finishes and posts a success
 * banner after a short delay. Failure posts an error event built from the server's primary error,
 * or from a generic message.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.user.UpdatePassword;
import com.ixverix.android.sdk.user.UserManager;

/**
 * Changes the signed-in user's password: the current password, the new one and its confirmation.
 * Submit is enabled once the current password is filled in, the new one is valid and the
 * confirmation matches it. Success returns RESULT_OK; an error keeps the screen open.
 */
public class CAFUpdatePasswordActivity extends CAFActivity implements CAFTextValidator {
    private CAFEditText currentPassword;
    private CAFEditText newPassword;
    private CAFEditText confirmPassword;
    private View submit;

    /**
     * One flag per field, set only by isValid. All three must be true for the button and for
     * onSubmitClick, and they start false so nothing can be sent before each field has been
     * checked.
     */
    private boolean isCurrentValid = false;
    private boolean isNewValid = false;
    private boolean isConfirmValid = false;

    @Override
    public void create(Bundle savedInstanceState) {
        setContentView(R.layout.update_password_activity);

        HeaderView header = findViewById(R.id.header);
        header.setType(HeaderView.TYPE_BACK);
        header.setText(getString(R.string.updatePasswordTitle));

        currentPassword = findViewById(R.id.currentPassword);
        newPassword = findViewById(R.id.newPassword);
        confirmPassword = findViewById(R.id.confirmPassword);
        submit = findViewById(R.id.submit);

        // The same 50-character limit as the registration password.
        for (CAFEditText field : new CAFEditText[]{currentPassword, newPassword, confirmPassword}) {
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            field.setInputFilter(new InputFilter.LengthFilter(50));
            field.setValidator(this);
        }
        currentPassword.setHint(R.string.updatePasswordCurrentHint);
        newPassword.setHint(R.string.updatePasswordNewHint);
        confirmPassword.setHint(R.string.updatePasswordConfirmHint);
        currentPassword.setAutofillHint(View.AUTOFILL_HINT_PASSWORD);
        // Both new-password fields share the same hint string, while the current field uses the
        // platform password hint.
        newPassword.setAutofillHint("newPassword");
        confirmPassword.setAutofillHint("newPassword");

        submit.setOnClickListener(v -> onSubmitClick());
        // Called while all flags are still false, so the button starts disabled.
        enableSubmit();
    }

    @Override
    public boolean isValid(View view, String text) {
        // The field is told apart by view id. An unknown view returns false and changes no flag.
        if (view.getId() == R.id.currentPassword) {
            // Only emptiness is checked here. No password format rule applies to the current
            // password.
            isCurrentValid = text != null && text.length() > 0;
            enableSubmit();
            return isCurrentValid;
        } else if (view.getId() == R.id.newPassword) {
            isNewValid = TextUtility.isPasswordValid(text);
            // A new password edited after the confirmation is checked against it again.
            isConfirmValid = confirmPassword.getText().length() > 0 && confirmPassword.getText().equals(text);
            // For example, with confirm "abc1", changing the new password to "abc12" clears
            // isConfirmValid and disables submit.
            enableSubmit();
            return isNewValid;
        } else if (view.getId() == R.id.confirmPassword) {
            // Compared with the new field's present text using equals, which is case-sensitive.
            // New "Secret1" with confirm "secret1" fails.
            isConfirmValid = text != null && text.length() > 0 && text.equals(newPassword.getText());
            enableSubmit();
            return isConfirmValid;
        }
        return false;
    }

    private void enableSubmit() {
        submit.setEnabled(isCurrentValid && isNewValid && isConfirmValid);
    }

    public void onSubmitClick() {
        // Guards against a click arriving while the button should be disabled, using the same
        // three flags as enableSubmit.
        if (!(isCurrentValid && isNewValid && isConfirmValid)) {
            return;
        }
        showProgressDialog();
        // Only the current and new text are sent. The confirmation is used only in the local
        // check.
        UserManager.INSTANCE.updatePassword(new UpdatePassword(currentPassword.getText(), newPassword.getText()), new Response() {
            @Override
            public void complete(Object response) {
                hideProgressDialog();
                setResult(RESULT_OK);
                finish();
                // Posted once this screen has gone, so the banner shows on the screen below.
                new Handler().postDelayed(() -> post(new MessageEvent(0, getString(R.string.updatePasswordSuccess), null, (int) DROPDOWN_SHOWN_DURATION)), 300);
            }

            @Override
            public void error(Throwable error) {
                // Both callbacks hide the dialog first, so it never outlives the request.
                hideProgressDialog();

                // A revoked token posts its own event and still falls through to the error event.
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message;
                String code = null;
                // The primary error's message and code are used only when the message is
                // non-empty. Otherwise the event carries a generic message and a null code.
                if (error instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) error).getPrimaryError();
                    if (webError != null && webError.getMessage() != null && webError.getMessage().length() > 0) {
                        message = webError.getMessage();
                        code = webError.getCode();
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

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }
}
