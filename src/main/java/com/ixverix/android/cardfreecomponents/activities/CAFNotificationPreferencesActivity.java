/*
 * Shows the signed-in user's email, SMS, push and marketing notification switches and sends each
 * change to the server, turning the switch back if the update fails. create fills the switches
 * from the cached user data at once, and again when the UserManager refresh it starts succeeds or
 * fails. Each toggle handler writes the new value into the shared prefs field and calls
 * submitPrefs, which reports success or failure so the handler can undo both the field and the
 * switch. The SMS terms text comes from account-creation content picked from the merchant's
 * loyalty settings.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.NotificationPrefsLayoutBinding;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.user.NotificationPreferences;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;

/**
 * Allows users to choose notification preferences (SMS, push, email, etc...).
 */
public class CAFNotificationPreferencesActivity extends CAFActivity {

    private NotificationPrefsLayoutBinding binding;
    /**
     * Reassigned from the user's data by checkNotificationState and by every toggle handler before
     * use; the failure callbacks read it again once the server answers.
     */
    private NotificationPreferences prefs = null;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = NotificationPrefsLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        showProgressDialog();

        // The refresh runs asynchronously, and both outcomes redraw from whatever user data is
        // cached, so a failed refresh still shows the older values.
        UserManager.INSTANCE.retrieveUserData(new Response() {
            @Override
            public void error(Throwable e) {
                hideProgressDialog();
                User userData = UserManager.INSTANCE.getUserData();
                checkNotificationState(userData);
            }

            @Override
            public void complete(Object result) {
                hideProgressDialog();
                User userData = UserManager.INSTANCE.getUserData();
                checkNotificationState(userData);
            }
        });

        // Draws the cached values right away so the switches are correct while the refresh is
        // still running; no listeners are attached yet, so these setChecked calls send nothing.
        User userData = UserManager.INSTANCE.getUserData();
        checkNotificationState(userData);

        // Only the marketing and SMS switches block drags, so those two change state only on a
        // tap.
        binding.marketingSwitch.setOnTouchListener(new DisableSwipeMotionListener());
        binding.smsSwitch.setOnTouchListener(new DisableSwipeMotionListener());

        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();

        ContentData createAccountContent;
        // && binds tighter than ||, so loyalty content is used when there are no options, no
        // loyalty options, or loyalty is enabled and either public enrollment is on or the user is
        // enrolled; for example, loyalty enabled with public enrollment off and an unenrolled user
        // gives the standard content.
        if (options == null
                || options.getLoyaltyOptions() == null
                || options.getLoyaltyOptions().getLoyaltyEnabled()
                && (options.getLoyaltyOptions().getPublicEnrollmentEnabled()
                || userData != null && userData.getEnrolledInLoyalty())) {
            createAccountContent = getContentData("CreateAccountLoyalty");
        }
        else {
            createAccountContent = getContentData("CreateAccountStandard");
        }
        // The layout's own SMS text is replaced only when non-empty terms exist; the HTML links
        // become tappable through LinkMovementMethod.
        if (createAccountContent != null && createAccountContent.getMetaData() != null) {
            String smsDisclaimer = createAccountContent.getMetaData().getSmsTerms();
            if (smsDisclaimer != null && smsDisclaimer.length() > 0) {
                binding.smsInfoText.setText(Html.fromHtml(smsDisclaimer, Html.FROM_HTML_MODE_LEGACY));
                binding.smsInfoText.setMovementMethod(new LinkMovementMethod());
            }
        }

        // With the disclaimer option on, the terms show inline and the tappable info view is
        // hidden; otherwise the info view shows and opens the dialog instead.
        if (options != null && options.getShowSmsDisclaimer()) {
            binding.smsInfoText.setVisibility(View.VISIBLE);
            binding.smsInfo.setVisibility(View.GONE);
        }
        else {
            binding.smsInfoText.setVisibility(View.GONE);
            binding.smsInfo.setVisibility(View.VISIBLE);
        }

        // With no merchant options the SMS switch stays enabled.
        binding.smsSwitch.setEnabled(options == null || options.getSmsPreferenceToggleEnabled());

        initOnClicks();
    }

    /**
     * Called last in create so that the initial setChecked calls from checkNotificationState reach
     * no listener.
     */
    private void initOnClicks() {
        binding.smsInfo.setOnClickListener(view -> onSmsInfoClick());
        binding.marketingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onMarketingSwitchToggle());
        binding.emailSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onEmailSwitchToggle());
        binding.smsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSmsSwitchToggle());
        binding.pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onPushSwitchToggle());
    }

    /**
     * Picks the content with the same loyalty rule as create, using the current user data. If no
     * content is found, no dialog appears. Otherwise it shows a dialog that can only be closed
     * with its button, using the HTML SMS terms or, when those are empty, the packaged disclaimer
     * string.
     */
    public void onSmsInfoClick() {
        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
        User userData = UserManager.INSTANCE.getUserData();

        ContentData createAccountContent;
        if (options == null
                || options.getLoyaltyOptions() == null
                || options.getLoyaltyOptions().getLoyaltyEnabled()
                && (options.getLoyaltyOptions().getPublicEnrollmentEnabled()
                || userData != null && userData.getEnrolledInLoyalty())) {
            createAccountContent = getContentData("CreateAccountLoyalty");
        }
        else {
            createAccountContent = getContentData("CreateAccountStandard");
        }
        if (createAccountContent != null) {
            String smsDisclaimer = createAccountContent.getMetaData() != null
                    ? createAccountContent.getMetaData().getSmsTerms() : null;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if (smsDisclaimer != null && smsDisclaimer.length() > 0) {
                builder.setMessage(Html.fromHtml(smsDisclaimer, Html.FROM_HTML_MODE_LEGACY));
            }
            else {
                builder.setMessage(R.string.smsDisclaimer);
            }
            builder.setPositiveButton(R.string.okayCaps, (dialog, which) -> {
            });
            AlertDialog visibleDialog = builder.create();
            visibleDialog.show();
            // The message view is looked up after show() so that the dialog's views exist; setting
            // the movement method lets links in the HTML terms be tapped.
            TextView messageView = visibleDialog.findViewById(android.R.id.message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Besides saving the opt-in, this switch also shows or hides the container holding the other
     * preference switches.
     */
    public void onMarketingSwitchToggle() {
        User user = UserManager.INSTANCE.getUserData();
        if (user == null) {
            return;
        }

        prefs = user.getNotificationPreferences();
        if (prefs != null) {
            // Sends nothing when the stored value already equals the switch, as happens when
            // checkNotificationState sets the switches after a refresh.
            if (prefs.getMarketingOptIn() == binding.marketingSwitch.isChecked()) return;
            prefs.setMarketingOptIn(binding.marketingSwitch.isChecked());
            binding.prefsContainer.setVisibility(prefs.getMarketingOptIn() ? View.VISIBLE : View.GONE);
            submitPrefs(prefs, success -> {
                if (!success) {
                    // The switch still holds the value that failed, so its negation is the earlier
                    // value: if the user turned marketing on and the update fails, the preference
                    // and the switch both go back to off, and the container is hidden again.
                    if (prefs != null) prefs.setMarketingOptIn(!binding.marketingSwitch.isChecked());
                    binding.marketingSwitch.setChecked(!binding.marketingSwitch.isChecked());
                    binding.prefsContainer.setVisibility(binding.marketingSwitch.isChecked() ? View.VISIBLE : View.GONE);
                }
            });
        }
        else {
            // Without preferences there is nothing to update, so the tap is undone and a generic
            // error event is posted.
            binding.marketingSwitch.setChecked(!binding.marketingSwitch.isChecked());
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
        }
    }

    /**
     * Same flow as the marketing toggle for the email flag, without any container visibility
     * change.
     */
    public void onEmailSwitchToggle() {
        User user = UserManager.INSTANCE.getUserData();
        if (user == null) {
            return;
        }

        prefs = user.getNotificationPreferences();
        if (prefs != null) {
            if (prefs.getEmail() == binding.emailSwitch.isChecked()) return;
            prefs.setEmail(binding.emailSwitch.isChecked());
            submitPrefs(prefs, success -> {
                if (!success) {
                    if (prefs != null) prefs.setEmail(!binding.emailSwitch.isChecked());
                    binding.emailSwitch.setChecked(!binding.emailSwitch.isChecked());
                }
            });
        }
        else {
            binding.emailSwitch.setChecked(!binding.emailSwitch.isChecked());
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
        }
    }

    /**
     * Same flow for the SMS flag; this switch may be disabled by merchant options in create.
     */
    public void onSmsSwitchToggle() {
        User user = UserManager.INSTANCE.getUserData();
        if (user == null) {
            return;
        }

        prefs = user.getNotificationPreferences();
        if (prefs != null) {
            if (prefs.getSms() == binding.smsSwitch.isChecked()) return;
            prefs.setSms(binding.smsSwitch.isChecked());
            submitPrefs(prefs, success -> {
                if (!success) {
                    if (prefs != null) prefs.setSms(!binding.smsSwitch.isChecked());
                    binding.smsSwitch.setChecked(!binding.smsSwitch.isChecked());
                }
            });
        }
        else {
            binding.smsSwitch.setChecked(!binding.smsSwitch.isChecked());
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
        }

    }

    /**
     * Same flow for the push flag.
     */
    public void onPushSwitchToggle() {
        User user = UserManager.INSTANCE.getUserData();
        if (user == null) {
            return;
        }

        prefs = user.getNotificationPreferences();
        if (prefs != null) {
            if (prefs.getPush() == binding.pushSwitch.isChecked()) return;
            prefs.setPush(binding.pushSwitch.isChecked());
            submitPrefs(prefs, success -> {
                if (!success) {
                    if (prefs != null) prefs.setPush(!binding.pushSwitch.isChecked());
                    binding.pushSwitch.setChecked(!binding.pushSwitch.isChecked());
                }
            });
        }
        else {
            binding.pushSwitch.setChecked(!binding.pushSwitch.isChecked());
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
        }
    }

    /**
     * The listener is called before the error message is built, so the rollback happens before the
     * error event is posted. A revoked token posts its own event and then a generic error as well.
     * On success, user data is fetched again with empty callbacks so the cached user reflects the
     * server.
     */
    private void submitPrefs(NotificationPreferences options, OnSubmitListener listener) {
        showProgressDialog();

        UserManager.INSTANCE.updateNotificationPreferences(options, new Response() {
            @Override
            public void error(Throwable e) {
                hideProgressDialog();
                if (e instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                if (listener != null) {
                    listener.onComplete(false);
                }

                String errorMessage;
                String errorCode = null;

                if (e instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) e).getPrimaryError();
                    // A primary error with a non-empty message supplies both the text and its
                    // code; otherwise the generic string is used with a null code.
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        errorMessage = error.getMessage();
                        errorCode = error.getCode();
                    }
                    else {
                        errorMessage = getString(R.string.errorGeneric);
                    }
                }
                else {
                    errorMessage = getString(R.string.errorGeneric);
                }

                post(new ErrorEvent(errorMessage, errorCode));
            }

            @Override
            public void complete(Object result) {
                if (listener != null) {
                    listener.onComplete(true);
                }

                hideProgressDialog();
                UserManager.INSTANCE.retrieveUserData(new Response() {
                    @Override
                    public void error(Throwable e) {

                    }

                    @Override
                    public void complete(Object result) {

                    }
                });
            }
        });
    }

    /**
     * A missing user or missing preferences leaves the switches as they are.
     */
    private void checkNotificationState(User user) {
        if (user == null) {
            return;
        }

        prefs = user.getNotificationPreferences();
        if (prefs == null) {
            return;
        }

        binding.emailSwitch.setChecked(prefs.getEmail());
        binding.smsSwitch.setChecked(prefs.getSms());
        binding.pushSwitch.setChecked(prefs.getPush());
        binding.marketingSwitch.setChecked(prefs.getMarketingOptIn());

        // The other preference switches are only visible while marketing opt-in is on.
        binding.prefsContainer.setVisibility(prefs.getMarketingOptIn() ? View.VISIBLE : View.GONE);
    }


    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * Tells a toggle handler whether the update succeeded, so it can roll back.
     */
    private interface OnSubmitListener {
        void onComplete(boolean success);
    }

    private class DisableSwipeMotionListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consuming only ACTION_MOVE drops drag gestures while down and up still reach the
            // switch, so a tap still toggles it.
            return event.getActionMasked() == MotionEvent.ACTION_MOVE;
        }
    }
}
