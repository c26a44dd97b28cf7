/*
 * Shows one gift card as a scan page: updateUi draws the card art, the balance and a QR code of
 * the card number, and wires the add-funds and details buttons. It draws only when both the view
 * exists and a card has been set, so setGiftCard works before or after onCreateView. Balance
 * refreshes go through PaymentManager, from the refresh button or after the add-funds screen
 * returns OK, and use the page's own overlay rather than a dialog. The large QR overlay opens from
 * the small code and closes when it is tapped or the home tab changes.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.GiftCardAddValueActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardDetailsActivity;
import com.ixverix.android.cardfreecomponents.databinding.SingleScanFragmentBinding;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.HomeScreenTabChanged;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.google.zxing.WriterException;
import com.squareup.otto.Subscribe;

import java.util.Locale;

/**
 * One page of the gift card scan tab: the card's design and balance and a QR code of its number
 * for the cashier to scan. Tapping the code enlarges it. The page also leads to adding funds and to
 * the card's details.
 */
public class GiftCardScanFragment extends CAFFragment {
    /**
     * Request code that onActivityResult matches to refresh the balance after adding funds.
     */
    private static final int ADD_FUNDS_REQUEST = 12291;

    private SingleScanFragmentBinding binding;
    /**
     * Set from outside through setGiftCard, possibly before the view exists.
     */
    private GiftCard giftCard;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SingleScanFragmentBinding.inflate(inflater, container, false);
        // The card number does not expire, so there is no countdown, and no credit card panel.
        binding.timer.setVisibility(View.GONE);
        binding.creditCardInfoContainer.setVisibility(View.GONE);
        // The progress overlay consumes taps while the balance loads.
        binding.singleScanProgressContainer.setOnClickListener(v -> {
        });
        // The small and large codes share one bitmap, so the enlarged view always matches.
        binding.qrCode.setOnClickListener(v -> showLargeQrCode(true));
        binding.qrCodeLarge.setOnClickListener(v -> showLargeQrCode(false));
        // Consumes taps around the large code, so only the code itself collapses it.
        binding.qrContainerLarge.setOnClickListener(v -> {
        });
        // Draws at once if the card was set before the view was created.
        updateUi();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public void setGiftCard(GiftCard giftCard) {
        this.giftCard = giftCard;
        // updateUi returns early when the view is not yet created; onCreateView draws it then.
        updateUi();
    }

    @Subscribe
    public void onHomeTabChanged(HomeScreenTabChanged event) {
        // Leaving or changing the tab collapses the enlarged code, so it is not left open on
        // return.
        showLargeQrCode(false);
    }

    private void showLargeQrCode(boolean show) {
        if (binding != null) {
            binding.qrContainerLarge.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void updateUi() {
        // A context is needed for getString and for encoding the QR code.
        if (binding == null || giftCard == null || getContext() == null) {
            return;
        }

        // A card without a design gives a null URL, and only the placeholder shows.
        String design = giftCard.getDesign() != null ? giftCard.getDesign().getArt() : null;
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.gift_card_large).centerCrop();
        ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), design, true).apply(requestOptions), binding.giftCardDesign);
        binding.giftCardDesignContainer.setVisibility(View.VISIBLE);

        binding.giftCardBalanceContainer.setVisibility(View.VISIBLE);
        binding.giftCardBalance.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), giftCard.getAmount()));
        binding.refreshGiftCardBalance.setOnClickListener(v -> refreshBalance());

        // Without a card number the code images are left as they were.
        if (giftCard.getNumber() != null) {
            try {
                Bitmap qrCode = CAFUtility.encode(getContext(), giftCard.getNumber());
                binding.qrCode.setImageBitmap(qrCode);
                binding.qrCodeLarge.setImageBitmap(qrCode);
            } catch (WriterException e) {
                // On failure the error is reported and the code views keep their previous image.
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to encode the gift card number", e);
            }
        }

        binding.bottomMetaContainer.setVisibility(View.VISIBLE);
        binding.addFundsContainer.setVisibility(View.VISIBLE);
        binding.addFundsContainer.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GiftCardAddValueActivity.class);
            // The listener reads the giftCard field when tapped, so it uses the card set most
            // recently.
            intent.putExtra("giftCardId", giftCard.getId());
            startActivityForResult(intent, ADD_FUNDS_REQUEST);
        });
        binding.manageContainer.setVisibility(View.VISIBLE);
        binding.manageContainer.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GiftCardDetailsActivity.class);
            intent.putExtra(GiftCardDetailsActivity.GIFT_CARD_ID_KEY, giftCard.getId());
            startActivity(intent);
        });
        binding.singleScanContainer.setBackgroundResource(R.drawable.page_background2_rounded);
    }

    /**
     * The payment manager writes the new balance into the card itself, so the page just redraws.
     */
    private void refreshBalance() {
        showProgressDialog();
        // The card object itself is passed, so the result lands in the card that updateUi then
        // reads.
        PaymentManager.INSTANCE.retrieveGiftCardBalance(giftCard, null, false, new Response() {
            @Override
            public void complete(Object result) {
                hideProgressDialog();
                updateUi();
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                // Nothing is shown without a context, since getString needs one.
                if (getContext() != null) {
                    String message = getString(R.string.errorGeneric);
                    String code = null;
                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet) throwable).getPrimaryError();
                        // Only a non-empty primary error message replaces the generic text, and it
                        // brings its code with it.
                        if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            code = error.getCode();
                        }
                    }
                    post(new ErrorEvent(message, code));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed add-funds screen leaves the shown balance unchanged.
        if (requestCode == ADD_FUNDS_REQUEST && resultCode == Activity.RESULT_OK) {
            refreshBalance();
        }
    }

    @Override
    public void showProgressDialog() {
        if (binding != null) {
            binding.singleScanProgressContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (binding != null) {
            binding.singleScanProgressContainer.setVisibility(View.GONE);
        }
    }
}
