/*
 * Starts in an entry step whose link button stays disabled until the number and pin both hold
 * non-blank text, then registers the card through PaymentManager while a progress dialog shows. On
 * success the same dialog switches to a balance step through showBalance and the listener hears
 * onGiftCardAdded. On failure an error banner shows the server's primary error text when there is
 * any. The binding is shared by all methods and cleared in onDestroyView, so the request callback
 * checks it before touching views.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.LinkGiftCardDialogBinding;
import com.ixverix.android.cardfreecomponents.interfaces.LinkGiftCardListener;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.giftcard.RegisterGiftCard;

import java.util.Locale;

/**
 * Links a physical gift card by number and pin, or sends the customer off to buy one. After a
 * successful link the dialog shows the card's balance and reports onGiftCardAdded; the first card
 * linked becomes the default.
 */
public class LinkGiftCardDialog extends CAFDialogFragment {

    /**
     * Set only by makeInstance; an instance made with the plain constructor, or recreated by the
     * framework, has null and reports nothing.
     */
    private LinkGiftCardListener listener;
    private LinkGiftCardDialogBinding binding;

    public static LinkGiftCardDialog makeInstance(LinkGiftCardListener listener) {
        LinkGiftCardDialog dialog = new LinkGiftCardDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing true attaches the inflated layout to the container handed in by create.
        binding = LinkGiftCardDialogBinding.inflate(inflater, container, true);

        binding.title.setText(R.string.linkGiftCardTitle);
        binding.message.setText(R.string.linkGiftCardMessage);
        binding.giftCardNumber.setHint(getString(R.string.linkGiftCardNumberHint));
        binding.giftCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        binding.giftCardPin.setHint(getString(R.string.linkGiftCardPinHint));
        // Digits only, and the password variation masks the pin as it is typed.
        binding.giftCardPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        binding.giftCardBalanceText.setText(R.string.linkGiftCardBalanceLabel);
        // Hides the balance views so the dialog opens in the entry step.
        showBalance(false);

        // A single watcher serves both fields and rechecks after every edit, so whichever field
        // changes last decides the button state.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, number "1234" with pin "  " trims to an empty pin, so the button
                // stays disabled.
                binding.linkCtaOne.setEnabled(isComplete());
            }
        };
        binding.giftCardNumber.setTextWatcher(watcher);
        binding.giftCardPin.setTextWatcher(watcher);

        binding.linkCtaOne.setText(R.string.linkGiftCardLinkButton);
        binding.linkCtaOne.setEnabled(false);
        // showBalance(true) replaces this listener with a plain dismiss.
        binding.linkCtaOne.setOnClickListener(v -> linkCard());
        binding.linkCtaTwo.setText(R.string.linkGiftCardPurchaseButton);
        binding.linkCtaTwo.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPurchaseCardSelected();
            }
        });
        binding.close.setOnClickListener(v -> dismiss());
        // A tap on the dimmed area around the card closes the dialog.
        binding.background.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped here so the destroyed view is not held; the request callback tests it for null.
        binding = null;
    }

    private boolean isComplete() {
        String number = binding.giftCardNumber.getText();
        String pin = binding.giftCardPin.getText();
        // Lengths are taken after trim, so text made only of spaces counts as empty.
        return number != null && number.trim().length() > 0 && pin != null && pin.trim().length() > 0;
    }

    private void linkCard() {
        // Checked again at tap time, so no request goes out with a blank field.
        if (!isComplete()) {
            return;
        }
        // True when PaymentManager holds no gift cards, whether its list is null or empty.
        boolean isFirstCard = PaymentManager.INSTANCE.getGiftCards() == null || PaymentManager.INSTANCE.getGiftCards().isEmpty();
        // Number and pin are sent trimmed, so " 1234 " goes out as "1234".
        RegisterGiftCard card = new RegisterGiftCard(isFirstCard, binding.giftCardNumber.getText().trim(), binding.giftCardPin.getText().trim(), null);
        showProgressDialog();
        // The signed-in state is passed along with the card.
        PaymentManager.INSTANCE.registerPhysicalGiftCard(OauthManager.INSTANCE.isLoggedIn(), card, new Response() {
            @Override
            public void complete(Object result) {
                // The progress dialog is hidden first on both paths, so it never stays up after a
                // reply.
                hideProgressDialog();
                // If the view was destroyed while the request ran, the balance is skipped but the
                // listener is still told.
                if (binding != null) {
                    double amount = 0;
                    // A result that is not a JsonObject, or has no "amount", shows 0 through
                    // priceFormatString in the device locale.
                    if (result instanceof JsonObject && ((JsonObject) result).has("amount")) {
                        amount = ((JsonObject) result).get("amount").getAsDouble();
                    }
                    binding.giftCardBalance.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), amount));
                    showBalance(true);
                }
                if (listener != null) {
                    listener.onGiftCardAdded();
                }
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();
                // Stays null unless the failure is a WebErrorSet whose primary error has non-empty
                // text, and null is what showErrorBanner then receives.
                String message = null;
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) throwable).getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                    }
                }
                showErrorBanner(message);
            }
        });
    }

    /**
     * Switches between entering the card and its linked balance; in the balance step the first
     * button closes the dialog.
     */
    private void showBalance(boolean linked) {
        // Entry and balance views always take opposite visibilities, so only one step shows at a
        // time.
        int entryVisibility = linked ? View.GONE : View.VISIBLE;
        int balanceVisibility = linked ? View.VISIBLE : View.GONE;
        binding.message.setVisibility(entryVisibility);
        binding.giftCardNumber.setVisibility(entryVisibility);
        binding.giftCardPin.setVisibility(entryVisibility);
        binding.linkCtaTwo.setVisibility(entryVisibility);
        binding.giftCardBalanceText.setVisibility(balanceVisibility);
        binding.giftCardBalance.setVisibility(balanceVisibility);
        binding.giftCardBalanceDivider.setVisibility(balanceVisibility);
        if (linked) {
            binding.title.setText(R.string.linkGiftCardSuccessTitle);
            binding.linkCtaOne.setText(R.string.linkGiftCardDoneButton);
            // Enabled directly because the watcher's check no longer applies, and its click now
            // only dismisses, so a second tap doesn't register the card again.
            binding.linkCtaOne.setEnabled(true);
            binding.linkCtaOne.setOnClickListener(v -> dismiss());
        }
    }
}
