/*
 * Lets the user pick which other gift cards to merge into one target card, whose id comes from the
 * launching intent. `create` checks the shared payment data, splits the stored cards into the
 * target and the candidate sources, and builds the list. Row taps add or remove cards in the
 * shared `selected` set and refresh the projected balance and the merge button. Tapping merge runs
 * a chain of steps: confirm turning off auto-reload on selected cards, turn it off, optionally ask
 * for a password, merge, reload the cards, and finish with RESULT_OK; failures are reported by
 * posting an `ErrorEvent`.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.GiftCardMergeActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFBottomAlignedInputDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.giftcard.CardAutoReload;
import com.ixverix.android.sdk.payment.giftcard.CardDesignModel;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings;
import com.ixverix.android.sdk.store.StoreManager;
import com.google.android.material.internal.CheckableImageButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Activity which allows for merging card balances.  The card given by {@link #GIFT_CARD_ID_KEY} is the card which the
 * balances of all selected cards will be transferred to.
 */
public class GiftCardMergeActivity extends CAFActivity {

    public static final String GIFT_CARD_ID_KEY = "giftCardId";

    private GiftCardMergeActivityBinding binding;

    /**
     * Candidate source cards: every stored card except the target whose amount is above zero; set
     * once in `create` and handed to the adapter.
     */
    private List<GiftCard> mergeFrom;
    /**
     * Source cards the user has ticked. Membership uses GiftCard's equals and hashCode, and both
     * the row binding and the merge request read from this set.
     */
    private final HashSet<GiftCard> selected = new HashSet<>();
    /**
     * Target card that receives the balances; still null if `create` finds no card with the
     * requested id.
     */
    private GiftCard card = null;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = GiftCardMergeActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Tapping the background or the close button dismisses the screen without merging.
        binding.background.setOnClickListener(v -> finish());
        binding.close.setOnClickListener(v -> finish());
        binding.contents.setOnClickListener(v -> {
            //Swallow tap events
        });
        binding.mergeCardButton.setOnClickListener(v -> GiftCardMergeActivity.this.onMergeTapped());

        // A missing extra gives a null id; `equals(null)` then matches no card, so the `card ==
        // null` check below ends the screen.
        String giftCardId = getIntent().getStringExtra(GIFT_CARD_ID_KEY);
        List<GiftCard> giftCards = PaymentManager.INSTANCE.getGiftCards();
        GiftCardSettings settings = PaymentManager.INSTANCE.getGiftCardSettings();

        // Fails when there are no settings or no cards to look the target up in.
        if (settings == null || giftCards == null || giftCards.size() <= 0) {
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
            finish();
            return;
        }

        if (settings != null && settings.getRemoveCardAfterMerge()) {
            binding.removeCardsMessage.setVisibility(View.VISIBLE);
        }

        mergeFrom = new ArrayList<>();

        // Example: cards A (id matches, 10.00), B (5.00) and C (0.00) make A the target and give a
        // source list of only B; C is left out because it has no balance to move.
        for (GiftCard crd : giftCards) {
            if (crd.getId().equals(giftCardId)) {
                card = crd;
            } else if (crd.getAmount() > 0) {
                mergeFrom.add(crd);
            }
        }

        // An id that matches no card, or no id at all, ends the screen.
        if (card == null) {
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
            finish();
            return;
        }

        // Ending here means the list never shows an empty state, and `initUI` can assume at least
        // one row.
        if (mergeFrom.size() == 0) {
            post(new ErrorEvent(getString(R.string.errorNoCardsToMerge), null));
            finish();
            return;
        }

        initUI();
    }

    private void initUI() {
        // Reads `card` without a null check, which is safe only because `create` returns before
        // reaching this call when no target was found.
        String cardNumber = String.format(getString(R.string.cardNumberShort), getLastFourCardNum(card));
        binding.mergeToCardNum.setText(cardNumber);

        String amount = String.format(getString(R.string.priceFormatString), card.getAmount());
        binding.mergeToAmount.setText(amount);

        binding.mergeFromList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.mergeFromList.setAdapter(new MergeFromAdapter(mergeFrom));

        CardDesignModel design = card.getDesign();
        if (design != null) {
            String image = design.getArt();
            // Shows the generic gift card drawable while the design art loads, and also when the
            // card has no design.
            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), image, true)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_giftcard)), binding.cardIcon);
        } else {
            binding.cardIcon.setImageResource(R.drawable.ic_giftcard);
        }

        // Nothing is selected yet, so the first pass shows the target's own balance and leaves the
        // merge button disabled.
        updateUI();
    }

    /**
     * Returns the last 4 digits of the card number specified, the whole number if the length is 4 or less,
     * or an empty string if there is no number
     */
    private String getLastFourCardNum(GiftCard card) {
        // Example: "123456789" gives "6789", "1234" and "123" come back whole, and a null number
        // gives "".
        if (card.getNumber() != null && card.getNumber().length() > 4) {
            return card.getNumber().substring(card.getNumber().length() - 4);
        }
        return card.getNumber() != null ? card.getNumber() : "";
    }

    /**
     * Called after each selection change so the shown total and the button state always match
     * `selected`.
     */
    private void updateUI() {
        updateAmountDisplay();
        updateCTA();
    }

    private void updateCTA() {
        // Disabled with an empty selection, so a merge can never be requested without at least one
        // source card.
        binding.mergeCardButton.setEnabled(selected.size() > 0);
    }

    /**
     * Projected balance after merging: target amount plus each selected card's amount. Example:
     * target 10.00 with selected 5.00 and 2.50 gives 17.50.
     */
    private double getTotalAmount() {
        double result = card != null ? card.getAmount() : 0;
        for (GiftCard giftCard : selected) {
            result += giftCard.getAmount();
        }
        return result;
    }

    /**
     * Take the cancel auto reload cards, as well as initiate merge cards operation
     */
    private void onMergeTapped () {
        // Only selected cards with auto-reload turned on need confirming; unselected sources are
        // ignored here even if they reload.
        final List<GiftCard> cancelAutoReload = new ArrayList<>();
        for (GiftCard card : selected) {
            if (card.getAutoReload() != null && card.getAutoReload().getEnabled()) {
                cancelAutoReload.add(card);
            }
        }

        // With no auto-reload to turn off, the confirmation dialog is skipped and the flow goes
        // straight to the password or merge step.
        if (cancelAutoReload.size() == 0) {
            mergeCardsStart();
        } else {
            CAFPopupInputClickListener clickListener = new CAFPopupInputClickListener() {
                @Override
                public void onSubmit(String input) {
                    // The merge starts only once every request that turns off auto-reload has
                    // succeeded.
                    clearAutoReloadFromCards(cancelAutoReload);
                }

                // Cancelling leaves the selection unchanged and starts nothing, so the user can
                // tap merge again.
                @Override
                public void onCancel(boolean didCancel) {
                }
            };
            //Confirm auto reloading should be cancelled before moving on
            String message;
            if (cancelAutoReload.size() == 1) {
                GiftCard card = cancelAutoReload.get(0);
                String cardLastFour = getLastFourCardNum(card);
                message = String.format(getString(R.string.cancelAutoReloadSingularDescription), cardLastFour);
            } else {
                // Builds a readable list of last-four numbers. Example with three cards: "1111,
                // 2222, 3333, " loses its last two characters to become "1111, 2222, 3333", then
                // its last comma becomes " and", giving "1111, 2222 and 3333"; with two cards the
                // result is "1111 and 2222".
                StringBuilder builder = new StringBuilder("");
                for (GiftCard card : cancelAutoReload) {
                    String number = getLastFourCardNum(card);
                    builder.append(number);
                    builder.append(", ");
                }
                //Remove trailing comma and space
                builder.replace(builder.length() - 2, builder.length(), "");
                int lastCommaIndex = builder.lastIndexOf(",");
                builder.replace(lastCommaIndex, lastCommaIndex + 1, " and");
                message  = String.format(getString(R.string.cancelAutoReloadMultipleDescription), builder.toString());
            }

            CAFBottomAlignedInputDialog dialog = CAFBottomAlignedInputDialog.makeInstance(getString(R.string.cancelAutoReloadTitle),
                    message, null, getString(R.string.cancelAutoReloadButton), clickListener);
            // `commitNowAllowingStateLoss` adds the dialog at once, even after the activity state
            // has been saved.
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Sends one request per card to turn auto-reload off, all at the same time, and continues to
     * the merge only when every request has succeeded.
     */
    private void clearAutoReloadFromCards(List<GiftCard> cancelAutoReload) {
        // One-element arrays let the anonymous callbacks change these shared counters, which plain
        // local variables would not allow.
        final int[] remaining = {cancelAutoReload.size()};
        final boolean[] failed = {false};
        for (GiftCard card : cancelAutoReload) {
            // The settings object has auto-reload disabled and its amount fields set to zero.
            CardAutoReload autoReload = new CardAutoReload(false, 0, 0, null, null, null);
            PaymentManager.INSTANCE.updateGiftCardAutoReloadSettings(card, autoReload, new Response() {
                @Override
                public void complete(Object result) {
                    // The merge starts on the last completion only. If any request has failed,
                    // `failed` stays true and the merge is never started, even when the other
                    // requests complete.
                    remaining[0]--;
                    if (remaining[0] == 0 && !failed[0]) {
                        mergeCardsStart();
                    }
                }

                @Override
                public void error(Throwable t) {
                    // The guard makes sure several failing requests produce only one error event
                    // instead of one per card.
                    if (!failed[0]) {
                        failed[0] = true;
                        if (t instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    }
                }
            });
        }
    }

    private void mergeCardsStart () {
        GiftCardSettings settings = PaymentManager.INSTANCE.getGiftCardSettings();
        // A password is asked for when the setting requires it and also when there are no settings
        // at all.
        boolean requirePassword = settings == null || settings.getRequireCredentialsOnMergeGiftCards();
        if (requirePassword) {
            CAFPopupInputClickListener clickListener = new CAFPopupInputClickListener() {
                @Override
                public void onSubmit(String input) {
                    mergeCards(input);
                }

                @Override
                public void onCancel(boolean didCancel) {
                }
            };

            //Validate the input length
            CAFTextValidator validator = (view, input) -> {
                return input.length() > 0;
            };
            CAFBottomAlignedInputDialog dialog = CAFBottomAlignedInputDialog.makeInstance(getString(R.string.verifyPasswordTitle),
                    getString(R.string.verifyPasswordMergeMessage), getString(R.string.passwordHint), getString(R.string.mergeGiftCardButton), clickListener);
            dialog.configureInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, validator);
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        } else {
            // With no password required, the merge request is sent with a null password.
            mergeCards(null);
        }
    }

    private void mergeCards(String password) {
        //merge the selected cards, then refresh the gift cards
        showProgressDialog();
        // The current store's id goes with the request when a store is selected; otherwise null is
        // sent.
        String storeId = StoreManager.INSTANCE.getCurrentStore() != null ? StoreManager.INSTANCE.getCurrentStore().getStoreId() : null;
        // The selection is passed as a new list built from the set, so the request does not hold
        // the live `selected` set that rows keep changing.
        PaymentManager.INSTANCE.mergeGiftCards(new ArrayList<>(selected), card, password, storeId, new Response() {
            @Override
            public void error(Throwable t) {
                // On failure the progress dialog is closed and the screen stays open, so the user
                // can change the selection and try again.
                hideProgressDialog();

                if (t instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message;
                String code = null;
                // A server error with a non-empty message shows that message and its code; an
                // empty or missing message, or any other exception type, shows the generic text
                // with a null code.
                if (t instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) t).getPrimaryError();
                    if (webError.getMessage() == null || webError.getMessage().length() <= 0) {
                        message = getString(R.string.errorGeneric);
                    } else {
                        message = webError.getMessage();
                        code = webError.getCode();
                    }
                } else {
                    message = getString(com.ixverix.android.cardfreecomponents.R.string.errorGeneric);
                }
                post(new ErrorEvent(message, code));
            }

            @Override
            public void complete(Object result) {
                // After a merge succeeds, the stored gift cards are reloaded so the caller sees
                // the new balances.
                PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
                    @Override
                    public void complete(Object result) {
                        hideProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    // The merge already succeeded, so the screen still finishes with RESULT_OK
                    // when the reload fails; the reload error is then reported the same way as
                    // merge errors.
                    @Override
                    public void error(Throwable t) {
                        hideProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                        if (t instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        String message;
                        String code = null;
                        if (t instanceof WebErrorSet) {
                            WebError webError = ((WebErrorSet) t).getPrimaryError();
                            if (webError.getMessage() == null || webError.getMessage().length() <= 0) {
                                message = getString(R.string.errorGeneric);
                            } else {
                                message = webError.getMessage();
                                code = webError.getCode();
                            }
                        } else {
                            message = getString(com.ixverix.android.cardfreecomponents.R.string.errorGeneric);
                        }
                        post(new ErrorEvent(message, code));
                    }
                });
            }
        });
    }

    /**
     * The shown total is recomputed in full from `selected` each time rather than adjusted by each
     * tap.
     */
    private void updateAmountDisplay() {
        double total = getTotalAmount();
        String totalAmount = String.format(getString(R.string.priceFormatString), total);
        binding.newBalanceAmount.setText(totalAmount);
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * Binds the source cards as checkable rows; it reads and writes the activity's `selected` set
     * directly instead of keeping its own selection.
     */
    private class MergeFromAdapter extends RecyclerView.Adapter<ViewHolder> {

        List<GiftCard> mergeFromCards;

        public MergeFromAdapter(List<GiftCard> mergeFromCards) {
            // A null list is replaced with an empty one, so later size and item lookups do not
            // fail on null.
            if (mergeFromCards == null) {
                this.mergeFromCards = new ArrayList<>();
            } else {
                this.mergeFromCards = mergeFromCards;
            }
        }

        public int getCount() {
            return mergeFromCards.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.merge_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            GiftCard giftCard = getItem(position);
            String cardNumber = String.format(getString(R.string.cardNumberShort), getLastFourCardNum(giftCard));
            holder.cardNum.setText(cardNumber);

            String amount = String.format(getString(R.string.mergeGiftBalanceFormatString), giftCard.getAmount());
            holder.balance.setText(amount);

            CardDesignModel design = giftCard.getDesign();
            if (design != null) {
                String image = design.getArt();
                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(GiftCardMergeActivity.this), image, true)
                        .apply(new RequestOptions().placeholder(R.drawable.ic_giftcard)), holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.ic_giftcard);
            }

            // The auto-reload icon shows which rows will trigger the confirmation dialog when
            // selected.
            if (giftCard.getAutoReload() != null && giftCard.getAutoReload().getEnabled()) {
                holder.autoReloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.autoReloadIcon.setVisibility(View.GONE);
            }

            // The checked state comes from `selected` each time a row is bound, so recycled views
            // do not keep another card's tick.
            holder.checkbox.setChecked(selected.contains(giftCard));

            // A tap flips membership in `selected` and updates this row's checkbox directly, then
            // `updateUI` refreshes the total and the merge button.
            holder.itemView.setOnClickListener(v -> {
                if (selected.contains(giftCard)) {
                    selected.remove(giftCard);
                    holder.checkbox.setChecked(false);
                } else {
                    selected.add(giftCard);
                    holder.checkbox.setChecked(true);
                }
                updateUI();
            });
        }

        public GiftCard getItem(int position) {
            return mergeFromCards.get(position);
        }

        @Override
        public int getItemCount() {
            return mergeFromCards.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, which stay valid only because the source list never changes
            // after it is built.
            return position;
        }
    }

    /**
     * Holds the views of one merge row, looked up once when the row is created so that binding
     * does not search again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckableImageButton checkbox;
        final TextView cardNum;
        final TextView balance;
        final ImageView icon;
        final ImageView autoReloadIcon;

        ViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.giftCardSelection);
            cardNum = itemView.findViewById(R.id.cardNum);
            balance = itemView.findViewById(R.id.balance);
            autoReloadIcon = itemView.findViewById(R.id.autoReloadIcon);
            icon = itemView.findViewById(R.id.mergeCardIcon);
        }
    }
}
