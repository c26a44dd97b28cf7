/*
 * Builds the scan screen from the starting intent and adds two receipt-claiming paths. create
 * fills the screen once and raises brightness. In scan-to-pay mode the fragment container shows a
 * card-bound token: showCreditCardScan runs from create, from the card retrieval callback and from
 * the CreditCardsRetrievedEvent subscriber, and shownCardId keeps those calls from replacing a
 * fragment that still shows the same card. The scan button starts an external scanner and reads
 * its result in onActivityResult. The manual button opens an input dialog, and so does a missing
 * scanner. Both paths end in claimReceipt, which claims the order, then reloads loyalty and posts
 * the outcome as events.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupInputDialog;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupMessageDialog;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.SingleScanAddPaymentMethodsFragment;
import com.ixverix.android.cardfreecomponents.fragments.SingleScanFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.zxing.WriterException;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Objects;

/**
 * Full-screen QR code to be scanned at the register, built from the caller's extras:
 * <ul>
 * <li>"title", "message" and "image" (a URL) head the screen;</li>
 * <li>"qrCode" (e.g. a gift card number) with its "qrLabel", or else "checkinQr" (the loyalty
 * check-in token), is drawn as the QR code;</li>
 * <li>"isCCDisplay" (scan to pay) shows instead a single-scan check-in token tied to the user's
 * default credit card, tip included, or the add-payment choices when no card is saved;</li>
 * <li>"message2", "barcodeBtn" and "manualBarcodeBtn" offer to claim points for a paper receipt,
 * by scanning its barcode or typing it;</li>
 * <li>"learnMore" is the link text of a dialog with "learnMoreTitle"/"learnMoreMessage" (receipt
 * scanning) and "learnMoreTitle2"/"learnMoreMessage2" (check-in).</li>
 * </ul>
 * Screen brightness is raised while the screen shows, so the code scans well.
 */
public class CAFQRActivity extends CAFActivity {
    /**
     * Request code of the barcode scanner app (the ZXing scan intent protocol).
     */
    private static final int SCAN_BARCODE_REQUEST = 0x9101;
    /**
     * onScanBarcodeClick sends this action, and onActivityResult reads the scanned code from the
     * SCAN_RESULT extra of the returned intent.
     */
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * Set once in create; onCreditCardsRetrieved checks it so that a card list loaded elsewhere
     * adds no fragment to a screen that is not in scan-to-pay mode.
     */
    private boolean isCCDisplay = false;
    /**
     * Id of the card whose fragment is shown. It is null both before any fragment and while the
     * add-payment choices show, so showCreditCardScan also checks that a fragment exists before
     * skipping.
     */
    private String shownCardId = null;

    @Override
    public void create(Bundle savedInstanceState) {
        setContentView(R.layout.qr_activity);
        // Raised before any content loads, so the code is bright from its first frame.
        maximizeBrightness();

        HeaderView header = findViewById(R.id.header);
        header.setType(HeaderView.TYPE_CLOSE);

        Intent intent = getIntent();
        isCCDisplay = intent.getBooleanExtra("isCCDisplay", false);

        // A missing extra and an empty one are handled alike: the view is hidden.
        setTextOrHide(R.id.qrTitle, intent.getStringExtra("title"));
        setTextOrHide(R.id.qrMessage, intent.getStringExtra("message"));
        setTextOrHide(R.id.qrMessage2, intent.getStringExtra("message2"));

        ImageView image = findViewById(R.id.qrImage);
        String imageUrl = intent.getStringExtra("image");
        if (imageUrl != null && imageUrl.length() > 0) {
            image.setVisibility(View.VISIBLE);
            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), imageUrl), image);
        } else {
            image.setVisibility(View.GONE);
        }

        // A given code (gift card) comes before the loyalty check-in token.
        String code = intent.getStringExtra("qrCode");
        // An empty qrCode counts as missing. For example, qrCode "" and checkinQr "abc" draws
        // "abc".
        if (code == null || code.length() == 0) {
            code = intent.getStringExtra("checkinQr");
        }
        View codeContainer = findViewById(R.id.qrCodeContainer);
        // In scan-to-pay mode no code is drawn here, even when one is given; the fragment below
        // shows the token instead.
        if (!isCCDisplay && code != null && code.length() > 0) {
            try {
                Bitmap bitmap = CAFUtility.encode(this, code);
                ((ImageView) findViewById(R.id.qrCode)).setImageBitmap(bitmap);
                codeContainer.setVisibility(View.VISIBLE);
            } catch (WriterException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to encode the QR code", e);
                codeContainer.setVisibility(View.GONE);
            }
            setTextOrHide(R.id.qrLabel, intent.getStringExtra("qrLabel"));
        } else {
            codeContainer.setVisibility(View.GONE);
        }

        View fragmentContainer = findViewById(R.id.qrFragmentContainer);
        if (isCCDisplay) {
            fragmentContainer.setVisibility(View.VISIBLE);
            // A null list means the cards were never loaded. An empty list counts as loaded and
            // goes straight to the add-payment choices.
            if (PaymentManager.INSTANCE.getCreditCards() == null) {
                showProgressDialog();
                PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                    @Override
                    public void complete(Object response) {
                        hideProgressDialog();
                        showCreditCardScan();
                    }

                    @Override
                    public void error(Throwable throwable) {
                        hideProgressDialog();
                        // On failure no fragment is added, so the container stays visible but
                        // empty.
                        post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    }
                });
            } else {
                showCreditCardScan();
            }
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }

        TextView barcodeButton = findViewById(R.id.barcodeButton);
        String barcodeText = intent.getStringExtra("barcodeBtn");
        if (barcodeText != null && barcodeText.length() > 0) {
            barcodeButton.setText(barcodeText);
            barcodeButton.setVisibility(View.VISIBLE);
            barcodeButton.setOnClickListener(v -> onScanBarcodeClick());
        } else {
            barcodeButton.setVisibility(View.GONE);
        }

        TextView manualBarcodeButton = findViewById(R.id.manualBarcodeButton);
        String manualText = intent.getStringExtra("manualBarcodeBtn");
        if (manualText != null && manualText.length() > 0) {
            manualBarcodeButton.setText(manualText);
            manualBarcodeButton.setVisibility(View.VISIBLE);
            manualBarcodeButton.setOnClickListener(v -> onManualBarcodeClick());
        } else {
            manualBarcodeButton.setVisibility(View.GONE);
        }

        TextView learnMore = findViewById(R.id.learnMore);
        String learnMoreText = intent.getStringExtra("learnMore");
        if (learnMoreText != null && learnMoreText.length() > 0) {
            learnMore.setText(learnMoreText);
            learnMore.setVisibility(View.VISIBLE);
            learnMore.setOnClickListener(v -> onLearnMoreClick());
        } else {
            learnMore.setVisibility(View.GONE);
        }
    }

    private void setTextOrHide(int id, String text) {
        TextView view = findViewById(id);
        if (text != null && text.length() > 0) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the check-in token of the default credit card (else the first saved one), or the
     * add-payment choices without a saved card. The fragment is replaced only when the card
     * changes, so a token in use is not thrown away.
     */
    private void showCreditCardScan() {
        List<CreditCardPayment> cards = PaymentManager.INSTANCE.getCreditCards();
        CreditCardPayment card = null;
        if (cards != null) {
            // The first card with either default flag wins. Without one, the first saved card is
            // used, and with no cards card stays null.
            for (CreditCardPayment c : cards) {
                if (c.getUsersDefaultCard() || c.getDefault()) {
                    card = c;
                    break;
                }
            }
            if (card == null && cards.size() > 0) {
                card = cards.get(0);
            }
        }
        String cardId = card != null ? card.getId() : null;
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.qrFragmentContainer);
        // Objects.equals treats two nulls as equal, so an add-payment fragment stays in place
        // while there is still no card.
        if (current != null && Objects.equals(cardId, shownCardId)) {
            return;
        }
        shownCardId = cardId;

        Fragment fragment;
        if (card != null) {
            SingleScanFragment scanFragment = new SingleScanFragment();
            scanFragment.setCreditCard(card);
            fragment = scanFragment;
        } else {
            fragment = new SingleScanAddPaymentMethodsFragment();
        }
        // This can run from a network callback or a bus event after the activity state is saved; a
        // plain commit would throw then, and this one does not.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.qrFragmentContainer, fragment)
                .commitAllowingStateLoss();
    }

    @Subscribe
    public void onCreditCardsRetrieved(CreditCardsRetrievedEvent event) {
        // Skipped outside scan-to-pay mode, where the fragment container is hidden.
        if (isCCDisplay) {
            showCreditCardScan();
        }
    }

    /**
     * Scans the receipt barcode with a barcode scanner app. Without one, the code is typed in.
     */
    public void onScanBarcodeClick() {
        // With no app that handles the scan action, starting it throws ActivityNotFoundException,
        // and the code is typed in instead.
        Intent intent = new Intent(SCAN_ACTION);
        try {
            startActivityForResult(intent, SCAN_BARCODE_REQUEST);
        } catch (ActivityNotFoundException e) {
            onManualBarcodeClick();
        }
    }

    public void onManualBarcodeClick() {
        CAFPopupInputDialog dialog = CAFPopupInputDialog.makeInstance(getString(R.string.qrReceiptCodeTitle), null,
                getString(R.string.qrReceiptCodeButton), getString(R.string.qrReceiptCodeHint), 0, new CAFPopupInputClickListener() {
                    @Override
                    public void onSubmit(String input) {
                        claimReceipt(input);
                    }

                    @Override
                    public void onCancel(boolean isCancelButton) {
                    }
                });
        // Committed at once, with an empty tag, so the dialog shows even after the state is saved.
        getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, another request code or a missing result intent claims nothing; a
        // result without the extra stops at the blank check in claimReceipt.
        if (requestCode == SCAN_BARCODE_REQUEST && resultCode == RESULT_OK && data != null) {
            claimReceipt(data.getStringExtra(SCAN_RESULT));
        }
    }

    /**
     * Claims the points of a paper receipt by its barcode, then reloads loyalty so the new balance
     * shows.
     */
    private void claimReceipt(String code) {
        // Null or blank input, from the dialog or the scanner, returns without a request;
        // otherwise the trimmed code is sent.
        if (code == null || code.trim().length() == 0) {
            return;
        }
        showProgressDialog();
        UserLoyaltyManager.INSTANCE.claimOrder(code.trim(), new Response() {
            @Override
            public void complete(Object response) {
                hideProgressDialog();
                post(new MessageEvent(0, getString(R.string.qrReceiptClaimedMessage), null, (int) DROPDOWN_SHOWN_DURATION));
                // Loyalty is reloaded only after a successful claim. A failed reload is silent,
                // and the success message is already posted.
                UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                    @Override
                    public void complete(Object response) {
                        post(new LoyaltyRetrievedEvent());
                    }

                    @Override
                    public void error(Throwable throwable) {
                    }
                });
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();
                // A revoked token posts the revocation event and still goes on to post an error
                // message.
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message;
                String errorCode = null;
                // The message and code come from the primary web error when its message is
                // non-empty. Any other failure gets the generic text with a null code.
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) throwable).getPrimaryError();
                    if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                        errorCode = error.getCode();
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(message, errorCode));
            }
        });
    }

    /**
     * The receipt scanning title comes first, else the check-in one; the check-in and receipt
     * explanations are both shown when both are given.
     */
    public void onLearnMoreClick() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("learnMoreTitle");
        if (title == null || title.length() == 0) {
            title = intent.getStringExtra("learnMoreTitle2");
        }
        StringBuilder message = new StringBuilder();
        // The check-in text comes first, then the receipt text. With both given they are joined by
        // a blank line; with one given it shows alone, with no separator.
        for (String part : new String[]{intent.getStringExtra("learnMoreMessage2"), intent.getStringExtra("learnMoreMessage")}) {
            if (part != null && part.length() > 0) {
                if (message.length() > 0) {
                    message.append("\n\n");
                }
                message.append(part);
            }
        }
        CAFPopupMessageDialog dialog = CAFPopupMessageDialog.makeInstance(title, message.toString(), getString(R.string.qrLearnMoreButton), null, new CAFPopupInputClickListener() {
            @Override
            public void onSubmit(String input) {
            }

            @Override
            public void onCancel(boolean isCancelButton) {
            }
        });
        getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        // This screen never shows the checkout icon.
        return false;
    }
}
