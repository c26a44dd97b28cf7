/*
 * Shows one gift card's details and actions. The card is looked up by id in PaymentManager's
 * cached list, or else parsed from a JSON extra, and the activity finishes when neither yields a
 * card. create draws the balance, shortened number, art and QR code, then decides which buttons
 * are visible from the card, the gift card settings, app settings, merchant options and Google Pay
 * availability. Buttons open other screens with request codes, and onActivityResult refreshes the
 * balance through refreshCardBalance, which replaces the card field and redraws it with showCard.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.GiftCardDetailsActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupMessageDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.HideProgressDialogEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.GiftCardWalletData;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.giftcard.CardAutoReload;
import com.ixverix.android.sdk.payment.giftcard.CardDesignModel;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.settings.objects.TransactionValidation;
import com.google.android.gms.pay.Pay;
import com.google.android.gms.pay.PayClient;
import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GiftCardDetailsActivity extends CAFActivity {
    /**
     * Extra keys for the caller. The id key is checked first, and the string key, holding card
     * JSON, is read only when no id extra is present.
     */
    public static final String GIFT_CARD_ID_KEY = "giftCardId";
    public static final String GIFT_CARD_STRING_KEY = "giftCardString";
    /**
     * Request codes for the child screens started here. onActivityResult refreshes the card only
     * for an OK result of the add-funds or merge code.
     */
    public static final int ADD_FUNDS_REQUEST = 1;
    public static final int MERGE_CARDS_REQUEST = 2;
    public static final int SAVE_TO_WALLET_REQUEST = 3;

    private GiftCardDetailsActivityBinding binding;
    /**
     * The card on screen. refreshCardBalance replaces it with the stored copy fetched by id, but
     * the button listeners built in create keep the instance they were given.
     */
    private GiftCard card;
    /**
     * Google Pay client, used here only to ask whether the Pay API is available before keeping the
     * save-to-wallet button.
     */
    private PayClient payClient;

    @Override
    public void create(Bundle savedInstanceState) {
        // Inflated first because every later step, showCard included, writes into these views.
        binding = GiftCardDetailsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        payClient = Pay.getClient(getApplicationContext());

        String giftCardId = getIntent().getStringExtra(GiftCardDetailsActivity.GIFT_CARD_ID_KEY);
        String giftCardString = getIntent().getStringExtra(GIFT_CARD_STRING_KEY);

        // An id takes precedence over the JSON string. If the id matches no cached card, card
        // stays null and the check below finishes the activity.
        if (giftCardId != null) {
            List<GiftCard> giftCards = PaymentManager.INSTANCE.getGiftCards();
            // With no cached cards there is nothing to match against, so the screen closes at
            // once.
            if (giftCards == null || giftCards.size() <= 0) {
                finish();
                return;
            }
            for (GiftCard giftCard : giftCards) {
                if (giftCard.getId().equals(giftCardId)) {
                    card = giftCard;
                    break;
                }
            }
        } else if (giftCardString != null) {
            try {
                // A JSON string that LoganSquare cannot parse closes the screen, as a missing card
                // does.
                card = LoganSquare.parse(giftCardString, GiftCard.class);
            } catch (IOException e) {
                finish();
                return;
            }
        }

        // Also reached when neither extra was supplied.
        if (card == null) {
            finish();
            return;
        }

        // For a positive-balance virtual card this choice stands, because showCard leaves
        // autoReload untouched in that branch. For other cards showCard overrides it from
        // allowZeroBalanceReloads.
        GiftCardSettings giftCardSettings = PaymentManager.INSTANCE.getGiftCardSettings();
        if (giftCardSettings != null && giftCardSettings.getAutoReloadEnabled()) {
            binding.autoReload.setVisibility(View.VISIBLE);
        } else {
            binding.autoReload.setVisibility(View.GONE);
        }

        showCard(card);

        // The shown form follows the checkbox state read at click time: checked shows the
        // shortened number, unchecked the full one. The checked state is then inverted by hand.
        binding.checkbox.setOnClickListener((v) -> {
            if (binding.checkbox.isChecked()) {
                // The number is shortened as in showCard.
                String number = card.getNumber() != null ? card.getNumber() : "";
                String giftCardNumber = String.format(getString(R.string.cardNumberShort), number.substring(Math.max(0, number.length() - 4)));
                binding.giftCardNumber.setText(giftCardNumber);
            } else {
                binding.giftCardNumber.setText(card.getNumber());
            }
            binding.checkbox.setChecked(!binding.checkbox.isChecked());
        });

        binding.delete.setOnClickListener(new GiftCardDetailsActivity.DeleteClickListener(card));
        binding.merge.setOnClickListener(new GiftCardDetailsActivity.MergeCardClickListener(card));
        binding.editAutoReload.setOnClickListener(new GiftCardDetailsActivity.AutoReloadClickListener(card));
        binding.saveToGoogle.setOnClickListener(new GiftCardDetailsActivity.SaveToWalletClickListener(card));
        // Opens the QR screen with fixed texts and the full card number as the code to show.
        binding.scan.setOnClickListener((v) -> {
            Intent intent = new Intent(this, CAFQRActivity.class);
            intent.putExtra("title", getString(R.string.giftCardScanTitle));
            intent.putExtra("message", getString(R.string.giftCardScanMessage));
            intent.putExtra("qrLabel", getString(R.string.giftCardScanQRLabel));
            intent.putExtra("qrCode", card.getNumber());
            startActivity(intent);
        });

        try {
            // The QR bitmap is encoded once from the full number and shared by both image views. A
            // WriterException is rethrown unchecked, so it propagates out of create.
            Bitmap bitmap = CAFUtility.encode(this, card.getNumber());
            binding.qrCode.setImageBitmap(bitmap);
            binding.qrCodeEmbedded.setImageBitmap(bitmap);
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // Only the app-settings value "true", in any letter case, hides the QR codes. Missing
        // settings or a missing key fall back to "", which keeps them visible.
        String hideQRCodeValue = appSettings != null && appSettings.getResourceFromKey("hide-gift-card-qr-code") != null ? appSettings.getResourceFromKey("hide-gift-card-qr-code") : "";
        boolean hideQRCode = hideQRCodeValue != null && hideQRCodeValue.equalsIgnoreCase("true");
        if (hideQRCode) {
            binding.qrCode.setVisibility(View.GONE);
            binding.qrCodeEmbedded.setVisibility(View.GONE);
        }

        // Same "true" rule as the QR flag, read here for the save-to-wallet button.
        String hideSaveToWalletValue = appSettings != null && appSettings.getResourceFromKey("hide-gift-card-save-to-wallet") != null ? appSettings.getResourceFromKey("hide-gift-card-save-to-wallet") : "";
        boolean hideSaveToWallet = hideSaveToWalletValue != null && hideSaveToWalletValue.equalsIgnoreCase("true");
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        // The button is shown only when merchant options and a validation list both exist.
        if (merchantOptions != null) {
            List<TransactionValidation> transactionValidationList = merchantOptions.getTransactionValidationList();
            if (transactionValidationList != null) {
                // Stays true when no entry's property is "saveToWallet". Otherwise the first
                // matching entry's display flag decides.
                boolean enabled = true;
                for (TransactionValidation transactionValidation : transactionValidationList) {
                    String property = transactionValidation.getProperty();
                    if (property != null && property.equalsIgnoreCase("saveToWallet")) {
                        enabled = transactionValidation.getDisplay();
                        break;
                    }
                }
                // Hidden by the flag, by a disabled validation, or by a balance of zero or less
                // unless settings allow zero-balance reloads. For example, an amount of 0 with
                // null settings hides it, while an amount of 0 with allowZeroBalanceReloads true
                // and nothing else hiding it shows it.
                if (hideSaveToWallet || !enabled || (card.getAmount() <= 0 && (giftCardSettings == null || !giftCardSettings.getAllowZeroBalanceReloads()))) {
                    binding.saveToGoogle.setVisibility(View.GONE);
                } else {
                    binding.saveToGoogle.setVisibility(View.VISIBLE);
                }
            } else {
                binding.saveToGoogle.setVisibility(View.GONE);
            }
        } else {
            binding.saveToGoogle.setVisibility(View.GONE);
        }

        // This asynchronous check can only hide the button: any status other than 0, or a failed
        // task, sets it GONE after the decision above. It never makes the button visible.
        payClient.getPayApiAvailabilityStatus(2)
                .addOnSuccessListener(status -> {
                    if (status != 0)
                        binding.saveToGoogle.setVisibility(View.GONE);
                })
                .addOnFailureListener((e) -> {
                    binding.saveToGoogle.setVisibility(View.GONE);
                });

        maximizeBrightness();
        // First refresh uses the timer and redraws the card when the balance arrives.
        refreshCardBalance(true, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Refreshes with the timer but without touching the UI. Because updateUI is false, any
        // error is also dropped.
        refreshCardBalance(true, false);
    }

    /**
     * Asks PaymentManager for the card's balance, passing withTimer through. On success with
     * updateUI set, it re-reads the card by id and redraws it. Without updateUI, both success and
     * failure are silent.
     */
    private void refreshCardBalance(boolean withTimer, boolean updateUI) {
        PaymentManager.INSTANCE.retrieveGiftCardBalance(card, null, false, withTimer, new Response() {
            @Override
            public void complete(Object o) {
                if (updateUI) {
                    // The field is replaced before the lifecycle check, so it holds the stored
                    // copy even when the redraw is skipped.
                    card = PaymentManager.INSTANCE.getGiftCardById(card.getId());
                    // The callback may arrive after the screen is gone, and drawing into a
                    // destroyed activity is skipped.
                    if (binding == null || isDestroyed()) {
                        return;
                    }
                    showCard(card);
                }
            }

            @Override
            public void error(Throwable throwable) {
                // Only a refresh that redraws the card reports its failure.
                if (!updateUI) {
                    return;
                }
                if (throwable instanceof TokenRevokedException) {
                    // A revoked token posts its own event, and the generic or server error below
                    // is still posted after it.
                    post(new UserTokenRevokedEvent());
                }
                String message = getString(R.string.errorGeneric);
                String code = null;
                // The server message is used only when the primary error has a non-empty message,
                // and then its code goes with it. Any other failure gives the generic text with a
                // null code.
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) throwable).getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                        code = error.getCode();
                    }
                }

                post(new ErrorEvent(message, code));
            }
        });
    }

    /**
     * Redraws from the given card. It is called in create and after each UI refresh, so every
     * visibility it sets is recomputed from the current card each time.
     */
    private void showCard(GiftCard giftCard) {
        CardDesignModel design = giftCard.getDesign();
        // Art is loaded only when the card has a design. The large gift card drawable shows while
        // the image loads, and the image is center-cropped.
        if (design != null) {
            String design_art = design.getArt();
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.gift_card_large)
                    .centerCrop();
            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), design_art, true).apply(requestOptions), binding.design);
        }

        // Formatted with the device's default locale, so separators follow the user's settings.
        binding.balance.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), giftCard.getAmount()));
        // For "6006491234567890" only "7890" is passed to the cardNumberShort format; a shorter
        // number is passed whole, and no number as empty.
        String number = giftCard.getNumber() != null ? giftCard.getNumber() : "";
        String giftCardNumber = String.format(getString(R.string.cardNumberShort), number.substring(Math.max(0, number.length() - 4)));
        binding.giftCardNumber.setText(giftCardNumber);

        // Cards with a positive balance that are virtual get add-funds and maybe merge. Every
        // other card, such as a physical card with a balance of 25 or any card at 0, can be
        // deleted and gets add-funds only if zero-balance reloads are allowed.
        if (giftCard.getAmount() > 0 && giftCard.getVirtual()) {
            binding.delete.setVisibility(View.GONE);
            binding.merge.setVisibility(canShowMerge() ? View.VISIBLE : View.GONE);
            binding.addFundsBtn.setText(R.string.giftCardDetailsAddFundsButton);
            // Rebuilt on every redraw with the card being shown, so add-funds uses the latest card
            // passed to showCard.
            binding.addFundsBtn.setOnClickListener(new GiftCardDetailsActivity.AddFundsClickListener(giftCard));
            binding.canAddFundsOrMergeMessage.setVisibility(View.VISIBLE);
        } else {
            binding.delete.setVisibility(View.VISIBLE);
            binding.merge.setVisibility(View.GONE);
            // Read fresh on each redraw rather than reusing the settings read in create.
            GiftCardSettings giftCardSettings = PaymentManager.INSTANCE.getGiftCardSettings();
            if (giftCardSettings != null && giftCardSettings.getAllowZeroBalanceReloads()) {
                binding.addFundsBtn.setText(R.string.giftCardDetailsAddFundsButton);
                binding.addFundsBtn.setOnClickListener(new GiftCardDetailsActivity.AddFundsClickListener(giftCard));
                binding.autoReload.setVisibility(View.VISIBLE);
                binding.footer.setVisibility(View.VISIBLE);
            } else {
                binding.footer.setVisibility(View.GONE);
                binding.autoReload.setVisibility(View.GONE);
            }
            binding.canAddFundsOrMergeMessage.setVisibility(View.GONE);
        }

        CardAutoReload autoReload = giftCard.getAutoReload();
        // The description's format receives the reload amount first and the trigger threshold
        // second.
        if (autoReload != null && autoReload.getEnabled()) {
            binding.autoReloadDescription.setText(
                    String.format(
                            getString(R.string.giftCardDetailsAutoReloadDescription),
                            autoReload.getReloadAmount(),
                            autoReload.getThresholdTriggerAmount()
                    )
            );
            binding.autoReloadDescription.setVisibility(View.VISIBLE);
        } else {
            binding.autoReloadDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }


    /**
     * True when at least two cached cards have a positive balance, unless the settings forbid
     * merging. Null settings leave merging allowed. For example, balances 10, 0 and 5 give a count
     * of 2, so the result is true.
     */
    private boolean canShowMerge() {
        boolean merge = false;
        int activeGiftCardCount = 0;

        List<GiftCard> giftCards = PaymentManager.INSTANCE.getGiftCards();
        if (giftCards != null) {
            for (GiftCard giftCard : giftCards) {
                if (giftCard.getAmount() > 0) {
                    activeGiftCardCount++;
                    if (activeGiftCardCount > 1) {
                        merge = true;
                    }
                }
            }
        }

        GiftCardSettings giftCardSettings = PaymentManager.INSTANCE.getGiftCardSettings();
        if (merge && (giftCardSettings != null && !giftCardSettings.getAllowBalanceMerge())) {
            merge = false;
        }

        return merge;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled result or any other request code leaves the card as it is. A refresh here
        // skips the timer but redraws.
        if ((requestCode == ADD_FUNDS_REQUEST || requestCode == MERGE_CARDS_REQUEST) && resultCode == RESULT_OK)
            refreshCardBalance(false, true);
    }

    /**
     * Asks for confirmation before deleting. The dialog is committed immediately, and state loss
     * is allowed, so it can appear even after the activity's state has been saved.
     */
    private class DeleteClickListener implements View.OnClickListener {
        private GiftCard card;

        public DeleteClickListener(GiftCard card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            CAFPopupMessageDialog dialog = CAFPopupMessageDialog.makeInstance(getString(R.string.deleteCreditCardTitle), null, getString(R.string.deleteCreditCardButton), null, new DeleteCardListener(card));
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        }

        private class DeleteCardListener implements CAFPopupInputClickListener {
            private GiftCard card;

            public DeleteCardListener(GiftCard card) {
                this.card = card;
            }

            @Override
            public void onSubmit(String input) {
                showProgressDialog();
                PaymentManager.INSTANCE.deleteGiftCard(OauthManager.INSTANCE.isLoggedIn(), card, new Response() {
                    @Override
                    public void complete(Object o) {
                        PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
                            @Override
                            public void complete(Object response) {
                                hideProgressDialog();
                                finish();
                            }

                            @Override
                            public void error(Throwable throwable) {
                                hideProgressDialog();
                                // A revoked token during the list fetch is reported, but the
                                // deletion has already succeeded, so the screen still closes.
                                if (throwable instanceof TokenRevokedException) {
                                    post(new UserTokenRevokedEvent());
                                }
                                finish();
                            }
                        });
                    }

                    @Override
                    public void error(Throwable throwable) {
                        hideProgressDialog();
                        if (throwable instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        String message = getString(R.string.errorGeneric);
                        String code = null;
                        // Same error mapping as refreshCardBalance: a non-empty server message and
                        // its code, or else the generic text.
                        if (throwable instanceof WebErrorSet) {
                            WebError error = ((WebErrorSet) throwable).getPrimaryError();
                            if (error.getMessage() != null && error.getMessage().length() > 0) {
                                message = error.getMessage();
                                code = error.getCode();
                            }
                        }

                        post(new ErrorEvent(message, code));
                    }
                });
            }

            @Override
            public void onCancel(boolean canceled) {

            }
        }
    }

    /**
     * Opens the merge screen for this card's id. Its OK result triggers a redrawing refresh
     * through MERGE_CARDS_REQUEST.
     */
    private class MergeCardClickListener implements View.OnClickListener {
        private GiftCard card;

        public MergeCardClickListener(GiftCard card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GiftCardDetailsActivity.this, GiftCardMergeActivity.class);
            intent.putExtra(GiftCardDetailsActivity.GIFT_CARD_ID_KEY, card.getId());
            startActivityForResult(intent, MERGE_CARDS_REQUEST);
        }
    }

    /**
     * Opens the add-value screen limited to auto-reload settings. It shares ADD_FUNDS_REQUEST, so
     * an OK result refreshes the card the same way as adding funds.
     */
    private class AutoReloadClickListener implements View.OnClickListener {
        private GiftCard card;

        public AutoReloadClickListener(GiftCard card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GiftCardDetailsActivity.this, GiftCardAddValueActivity.class);
            intent.putExtra(GiftCardDetailsActivity.GIFT_CARD_ID_KEY, card.getId());
            intent.putExtra("autoReloadOnly", true);
            startActivityForResult(intent, ADD_FUNDS_REQUEST);
        }
    }

    /**
     * Holds the card given in create, not any later refreshed copy.
     */
    private class SaveToWalletClickListener implements View.OnClickListener {
        private GiftCard card;

        public SaveToWalletClickListener(GiftCard card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            saveGiftCardToGooglePay(card);
        }
    }

    /**
     * Registers the card with the wallet under the "GooglePay" label. A null card or id is sent as
     * an empty id. On success, the response's string form is opened as a URI with ACTION_VIEW, and
     * a null response shows the generic error.
     */
    private void saveGiftCardToGooglePay(GiftCard giftCard) {
        GiftCardWalletData giftCardWalletData = new GiftCardWalletData(
                giftCard != null && giftCard.getId() != null ? giftCard.getId() : "", "GooglePay", true);
        showProgressDialog();
        PaymentManager.INSTANCE.registerGiftCardWithWallet(giftCardWalletData, new Response() {
            @Override
            public void complete(Object response) {
                hideProgressDialog();
                if (response != null) {
                    Uri uri = Uri.parse(response.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    post(new ErrorEvent(getString(R.string.errorGeneric), null));
                }
            }

            @Override
            public void error(Throwable throwable) {
                // On failure, the progress dialog is hidden through a posted event, and then the
                // same error mapping as the other handlers follows.
                post(new HideProgressDialogEvent());
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                String message = getString(R.string.errorGeneric);
                String code = null;
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) throwable).getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                        code = error.getCode();
                    }
                }

                post(new ErrorEvent(message, code));
            }
        });
    }

    /**
     * Created in showCard for the card being drawn, and launches the add-value screen with
     * ADD_FUNDS_REQUEST so a successful top-up redraws the balance.
     */
    private class AddFundsClickListener implements View.OnClickListener {
        private GiftCard card;

        public AddFundsClickListener(GiftCard card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GiftCardDetailsActivity.this, GiftCardAddValueActivity.class);
            intent.putExtra(GiftCardDetailsActivity.GIFT_CARD_ID_KEY, card.getId());
            startActivityForResult(intent, ADD_FUNDS_REQUEST);
        }
    }
}
