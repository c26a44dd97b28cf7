/*
 * Shows the terms of service as styled HTML in a web view and closes when the OK button is
 * pressed. The terms held by AppSettingsManager are used directly unless they are marked stale.
 * Stale terms are refetched first and shown once the request completes. A failed fetch posts an
 * ErrorEvent, plus a token-revoked event when that applies, and leaves the view empty.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.os.Bundle;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.TermsActivityBinding;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.documents.Folder;

/**
 * Component for displaying terms of service
 */
public class CAFTermsActivity extends CAFActivity {
    /**
     * Font family inserted into every heading, bold and body style rule.
     */
    private static final String fontFamily = "Roboto";

    private TermsActivityBinding binding;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = TermsActivityBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        // No progress dialog is shown while stale terms are fetched.
        if (AppSettingsManager.INSTANCE.isTermsStale()) {
            AppSettingsManager.INSTANCE.retrieveTerms(new Response() {
                @Override
                public void complete(Object parameter) {
                    showTerms(AppSettingsManager.INSTANCE.getTerms());
                }

                @Override
                public void error(Throwable error) {
                    String message;
                    String key = null;

                    // A revoked token posts its own event and still goes on to post an ErrorEvent.
                    // That event carries the primary web error's message and code, or the generic
                    // message.
                    if(error instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    if (error instanceof WebErrorSet) {
                        WebError webError = ((WebErrorSet) error).getPrimaryError();
                        if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                            message = webError.getMessage();
                            key = webError.getCode();
                        } else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(message, key));
                }
            });
        } else {
            showTerms(AppSettingsManager.INSTANCE.getTerms());
        }

        initOnClicks();
    }

    private void initOnClicks() {
        binding.okButton.setOnClickListener(view -> onButtonClick());
    }

    /**
     * Helper method to show the folder terms
     * @param folder The folder containing the terms to show
     */
    private void showTerms(Folder folder) {
        String hexColorPrimary;
        String hexColorMedium;
        String termsText;

        // A null terms string renders an empty body. Zero-width spaces are stripped from non-null
        // text.
        if (folder.getTermsOfService() != null) {
            termsText = folder.getTermsOfService().replaceAll("\u200B", "");
        } else {
            termsText = "";
        }

        // A color resource read as a string may carry an alpha byte, as in "#FF336699". Anything
        // longer than seven characters keeps "#" plus the last six hex digits, giving "#336699", a
        // plain RGB value for the CSS rules.
        hexColorPrimary = getString(R.color.secondary1);
        hexColorPrimary = (hexColorPrimary.length() > 7 ? "#" + hexColorPrimary.substring(3) : hexColorPrimary);

        hexColorMedium = getString(R.color.medium1);
        hexColorMedium = (hexColorMedium.length() > 7 ? "#" + hexColorMedium.substring(3) : hexColorMedium);

        // Placeholders: 1 is the font, 2 the secondary color for headings and bold, 3 the medium
        // color for body text, and 4 the terms markup. Links get fixed colors.
        String terms = "<html><head>" +
                "<style type=\"text/css\">h1 {font-family: %1$s;color:%2$s} " +
                "h2 {font-family: %1$s;color:%2$s} " +
                "h3 {font-family: %1$s;color:%2$s} " +
                "h4 {font-family: %1$s;color:%2$s} " +
                "h5 {font-family: %1$s;color:%2$s} " +
                "h6 {font-family: %1$s;color:%2$s} " +
                "b {font-family: %1$s;color:%2$s} " +
                "body {font-family: %1$s;color:%3$s} " +
                "a { color: #0000EE } a:visited { color: #551A8B } " +
                "</style></head><body>" +
                "%4$s" +
                "</body></html>";
        // The terms text goes in as an argument, so percent signs inside it are not read as format
        // specifiers.
        terms = String.format(terms, fontFamily, hexColorPrimary, hexColorMedium, termsText);
        // Loaded as UTF-8 HTML with no base URL and no history URL.
        binding.terms.loadDataWithBaseURL(null, terms, "text/html", "utf-8", null);
    }

    /** Handler for the OK button, finish this activity **/
    public void onButtonClick() {
        this.finish();
    }

    /**
     * The checkout icon is hidden on this screen.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }
}
