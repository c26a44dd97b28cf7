/*
 * Shows the support contact screen: the app version, plus a phone number, an email address and
 * instructions taken from a ContactSupportData object. If merchant options are already loaded,
 * that data is read and shown at once; otherwise AppSettingsManager fetches it, and both the
 * success and the error callback show whatever data it then holds. The error callback also posts
 * events for the failure. Taps on the phone and email icons read the shared contactSupportData
 * field, which stays null until data is assigned, so taps before then do nothing.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;

import androidx.core.text.util.LinkifyCompat;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.ContactSupportActivityBinding;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.ContactSupportData;

import java.util.Locale;
import java.util.regex.Pattern;

public class CAFContactSupportActivity extends CAFActivity {

    private ContactSupportActivityBinding binding;
    private ContactSupportData contactSupportData;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = ContactSupportActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Joins the version name and code with a dot, e.g. name "2.3" and code 41 give
            // "2.3.41".
            String version = String.format(Locale.getDefault(), "%s.%d", pInfo.versionName, pInfo.versionCode);
            binding.appVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // A placeholder version is shown so the field is never left empty, and the lookup
            // failure is passed to the application's exception hook.
            binding.appVersion.setText("0.0.0");
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to get App Version", e);
        }

        // Merchant options already carry the contact data, so no network request is made on this
        // path.
        if (AppSettingsManager.INSTANCE.getMerchantOptions() != null) {
            contactSupportData = AppSettingsManager.INSTANCE.getMerchantOptions().getContact();
            populateUI(contactSupportData);
        } else {
            AppSettingsManager.INSTANCE.retrieveContactSupportInfo(new Response() {
                @Override
                public void complete(Object obj) {
                    contactSupportData = AppSettingsManager.INSTANCE.getContactSupportData();
                    populateUI(contactSupportData);
                }

                @Override
                public void error(Throwable error) {
                    // The screen is still populated on failure from whatever AppSettingsManager
                    // holds; if that is null, populateUI hides both the phone and email rows.
                    contactSupportData = AppSettingsManager.INSTANCE.getContactSupportData();
                    populateUI(contactSupportData);

                    // A revoked token triggers its own event, and the ErrorEvent below is still
                    // posted as well.
                    if (error instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String errorMessage;
                    String errorCode = null;

                    // The server's message and code are used only when the primary error has a
                    // non-empty message; every other case gets the generic string and a null code.
                    if (error instanceof WebErrorSet) {
                        WebError primaryError = ((WebErrorSet) error).getPrimaryError();

                        if (primaryError.getMessage() != null && primaryError.getMessage().length() > 0) {
                            errorMessage = primaryError.getMessage();
                            errorCode = primaryError.getCode();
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

        // Listeners are attached right away, even while the fetch is pending, which is why the
        // click handlers check for null data.
        initOnClicks();
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * Phone and email are handled independently: each is either filled in, or its label, value,
     * icon and divider are all hidden. With null data both groups are hidden and the instructions
     * keep the layout's own text.
     */
    private void populateUI(ContactSupportData contactSupport) {
        if (contactSupport != null) {
            if (contactSupport.getPhoneNumber() != null) {
                // Only the displayed text is formatted; onPhoneClick dials from the raw number
                // stored in contactSupportData.
                binding.phoneNumber.setText(CAFUtility.formatPhoneNumber(contactSupport.getPhoneNumber()));
            } else {
                binding.phoneNumberLabel.setVisibility(View.GONE);
                binding.phoneNumber.setVisibility(View.GONE);
                binding.phoneIcon.setVisibility(View.GONE);
                binding.instructionsPhoneDivider.setVisibility(View.GONE);
            }

            if (contactSupport.getEmail() != null) {
                binding.emailContact.setText(contactSupport.getEmail());
            } else {
                binding.emailLabel.setVisibility(View.GONE);
                binding.emailContact.setVisibility(View.GONE);
                binding.emailIcon.setVisibility(View.GONE);
                binding.phoneEmailDivider.setVisibility(View.GONE);
            }

            if (contactSupport.getDescription() != null) {
                // The description is HTML. LinkMovementMethod makes its links tappable, and
                // Linkify then adds links for URLs, emails, phone numbers and addresses it
                // detects.
                binding.contactInstructions.setText(Html.fromHtml(contactSupport.getDescription(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                binding.contactInstructions.setMovementMethod(new LinkMovementMethod());
                LinkifyCompat.addLinks(binding.contactInstructions, Linkify.ALL);
                // Also link phone numbers written in free form within the description
                Pattern phoneNumberPattern = Pattern.compile("([\\d|\\(][\\h|\\(\\d{3}\\)|\\.|\\-|\\d]{4,}\\d{4,})", Pattern.CASE_INSENSITIVE);
                LinkifyCompat.addLinks(binding.contactInstructions, phoneNumberPattern, "tel://", null, null, null);
            } else {
                // With no description, a built-in default instruction string is shown instead.
                binding.contactInstructions.setText(R.string.contactUsInstrDefault);
            }
        } else {
            binding.phoneNumberLabel.setVisibility(View.GONE);
            binding.phoneNumber.setVisibility(View.GONE);
            binding.phoneIcon.setVisibility(View.GONE);
            binding.instructionsPhoneDivider.setVisibility(View.GONE);
            binding.emailLabel.setVisibility(View.GONE);
            binding.emailContact.setVisibility(View.GONE);
            binding.emailIcon.setVisibility(View.GONE);
            binding.phoneEmailDivider.setVisibility(View.GONE);
        }
    }

    private void initOnClicks() {
        binding.phoneIcon.setOnClickListener(view -> onPhoneClick());
        binding.emailIcon.setOnClickListener(view -> onEmailClick());
    }

    public void onPhoneClick() {
        if (contactSupportData == null) {
            return;
        }
        // Removes whitespace, hyphens and parentheses, e.g. "(555) 123-4567" becomes "5551234567".
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        String cleanPhone = contactSupportData.getPhoneNumber().replaceAll("[\\s\\-()]", "");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cleanPhone));
        startActivity(intent);
    }

    public void onEmailClick() {
        if (contactSupportData == null) {
            return;
        }
        // ACTION_SENDTO with a mailto URI limits the targets to apps that handle email addresses.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contactSupportData.getEmail(), null));
        proceedWithEmailing(emailIntent);
    }

    private void proceedWithEmailing(Intent emailIntent) {
        // The chooser lets the user pick an email app each time, titled with the contactUs string.
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.contactUs)));
    }
}
