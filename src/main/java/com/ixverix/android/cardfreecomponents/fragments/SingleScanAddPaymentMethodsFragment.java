/*
 * Shows buttons to add a credit card, link a gift card or buy a gift card. The labels can be
 * overridden by the "PayScreen" content metadata. Both gift card buttons are disabled and a limit
 * message is shown once the saved gift card count reaches the maximum in the gift card settings.
 * Those settings are fetched first if they are not cached. Adding a card launches Square's card
 * entry or a ContainerActivity screen, depending on the merchant's gateway. Results come back
 * through onActivityResult, which posts refresh events on the bus.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.activities.ContainerActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardAddValueActivity;
import com.ixverix.android.cardfreecomponents.databinding.SingleScanAddPaymentFragmentBinding;
import com.ixverix.android.cardfreecomponents.dialogs.LinkGiftCardDialog;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GiftCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.LinkGiftCardListener;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.payment.giftcard.CardDesignModel;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import sqip.CardEntry;

public class SingleScanAddPaymentMethodsFragment extends CAFFragment {

    /**
     * Request codes that tell the two activity results apart in onActivityResult.
     */
    public static final String TAG = "SingleScanAddPaymentMethodsFragment";
    public static final int ADD_CARD_REQUEST = 8193;
    private static final int PURCHASE_GIFT_CARD_REQUEST = 8194;

    private SingleScanAddPaymentFragmentBinding binding;
    /**
     * When true, the credit card button is hidden; the no-argument constructor leaves it shown.
     */
    private boolean disableCreditCards = false;

    public SingleScanAddPaymentMethodsFragment() {
        this(false);
    }

    public SingleScanAddPaymentMethodsFragment(boolean disableCreditCards) {
        this.disableCreditCards = disableCreditCards;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SingleScanAddPaymentFragmentBinding.inflate(getLayoutInflater(), container, false);

        binding.addCreditCard.setOnClickListener(view -> onAddCreditCardClick());
        binding.addCreditCard.setVisibility(disableCreditCards? View.GONE : View.VISIBLE);
        binding.addGiftCard.setOnClickListener(view -> onAddGiftCardClick());
        binding.purchaseGiftCard.setOnClickListener(view -> purchaseGiftCards());

        // Each label is replaced only by a non-null, non-empty metadata string, so blank content
        // keeps the layout's default text.
        ContentData contentData = getContentData("PayScreen");
        if (contentData != null) {
            MetaData metaData = contentData.getMetaData();
            if (metaData.getAddACreditCard() != null && metaData.getAddACreditCard().length() > 0)
                binding.addCreditCard.setText(metaData.getAddACreditCard());
            if (metaData.getAddAGiftCard() != null && metaData.getAddAGiftCard().length() > 0)
                binding.addGiftCard.setText(metaData.getAddAGiftCard());
            if (metaData.getPurchaseAGiftCard() != null && metaData.getPurchaseAGiftCard().length() > 0)
                binding.purchaseGiftCard.setText(metaData.getPurchaseAGiftCard());
            if (metaData.getGiftCardLimit() != null && metaData.getGiftCardLimit().length() > 0)
                binding.giftCardMaxText.setText(metaData.getGiftCardLimit());
        }

        // The limit rule disables at or above the maximum. For example, with a maximum of 5,
        // having 5 saved cards disables both gift card buttons and shows the limit text, while 4
        // keeps them enabled.
        List<GiftCard> giftCards = PaymentManager.INSTANCE.getGiftCards();
        GiftCardSettings giftCardSettings = PaymentManager.INSTANCE.getGiftCardSettings();
        if (giftCardSettings != null) {
            int maxAllowed = giftCardSettings.getMaxAllowedSavedCards();
            boolean disable = giftCards.size() >= maxAllowed;
            binding.addGiftCard.setEnabled(!disable);
            binding.purchaseGiftCard.setEnabled(!disable);

            if (disable) {
                binding.giftCardMaxText.setVisibility(View.VISIBLE);
            } else {
                binding.giftCardMaxText.setVisibility(View.GONE);
            }
        } else {
            // Without cached settings, the same limit check runs after retrieval, reading the
            // settings the manager now holds.
            PaymentManager.INSTANCE.retrieveGiftCardSettings(new Response() {
                @Override
                public void complete(Object response) {
                    if(response != null) {
                        // Copies each design's isDefault flag from the response onto the cached
                        // design with the same id. The inner loop stops at the first id match, and
                        // designs without a match are left unchanged.
                        JsonArray designs = ((JsonObject)response).getAsJsonArray("designs");
                        GiftCardSettings settings = PaymentManager.INSTANCE.getGiftCardSettings();
                        for(CardDesignModel d : settings.getDesigns()) {
                            for(int i = 0; i < designs.size(); i++) {
                                JsonObject design = designs.get(i).getAsJsonObject();
                                int designId = design.get("id").getAsInt();
                                if(designId == d.getId()) {
                                    boolean isDefault = design.get("isDefault").getAsBoolean();
                                    d.setDefault(isDefault);
                                    break;
                                }
                            }
                        }
                    }

                    GiftCardSettings giftCardSettings = PaymentManager.INSTANCE.getGiftCardSettings();
                    List<GiftCard> giftCards = PaymentManager.INSTANCE.getGiftCards();
                    int maxAllowed = giftCardSettings.getMaxAllowedSavedCards();
                    boolean disable = giftCards.size() >= maxAllowed;
                    binding.addGiftCard.setEnabled(!disable);
                    binding.purchaseGiftCard.setEnabled(!disable);

                    if (disable) {
                        binding.giftCardMaxText.setVisibility(View.VISIBLE);
                    } else {
                        binding.giftCardMaxText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(Throwable error) {
                    binding.addGiftCard.setEnabled(true);
                    binding.purchaseGiftCard.setEnabled(true);
                    binding.giftCardMaxText.setVisibility(View.GONE);
                }
            });
        }

        return binding.getRoot();
    }

    public void onAddGiftCardClick() {
        // Buying from inside the link dialog reuses this fragment's purchase flow. A successful
        // link posts GiftCardsRetrievedEvent so gift card lists reload.
        LinkGiftCardDialog dialog = LinkGiftCardDialog.makeInstance(new LinkGiftCardListener() {
            @Override
            public void onPurchaseCardSelected() {
                purchaseGiftCards();
            }

            @Override
            public void onGiftCardAdded() {
                bus.post(new GiftCardsRetrievedEvent());
            }
        });

        // Added only while the fragment is attached and not being removed. The commit runs
        // immediately, even after state is saved.
        if (isAdded() && !isRemoving()) {
            getChildFragmentManager().beginTransaction().add(dialog, "LinkGiftCardDialog")
                    .commitNowAllowingStateLoss();
        }
    }

    public void purchaseGiftCards() {
        Intent purchaseGiftCardIntent = new Intent(getActivity(), GiftCardAddValueActivity.class);
        // Opens the value screen with auto-reload shown; the result returns under
        // PURCHASE_GIFT_CARD_REQUEST.
        purchaseGiftCardIntent.putExtra("showAutoReload", true);
        startActivityForResult(purchaseGiftCardIntent, PURCHASE_GIFT_CARD_REQUEST);
    }

    public void onAddCreditCardClick() {
        // Any gateway whose provider matches "Square" (case-insensitive) switches to Square card
        // entry. A null list or no match uses the app's own card screen.
        List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        boolean isSquare = false;
        if (gateways != null) {
            for (MerchantPaymentGateway gateway : gateways) {
                if (gateway.getProvider() != null && gateway.getProvider().equalsIgnoreCase("Square")) {
                    isSquare = true;
                }
            }
        }
        if (isSquare) {
            // This path does not start an activity for a result under ADD_CARD_REQUEST, so
            // onActivityResult's add-card branch is not triggered by it.
            CardEntry.startCardEntryActivity(getActivity(), true, 0);
        } else {
            // The container screen reads "type" 3 and an "args" bundle with mode 1 and isCheckout
            // false.
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            Bundle b = new Bundle();
            b.putInt("mode", 1);
            b.putBoolean("isCheckout", false);
            intent.putExtra("args", b);
            intent.putExtra("type", 3);
            startActivityForResult(intent, ADD_CARD_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case ADD_CARD_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The credit card refresh event is posted one second after a successful add
                    // rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bus.post(new CreditCardsRetrievedEvent());
                        }
                    }, 1000);
               }
                break;
            case PURCHASE_GIFT_CARD_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    bus.post(new GiftCardsRetrievedEvent());
                }
                break;
            // Other request codes and cancelled results are ignored here, apart from the super
            // call.
            default:
                break;
        }
    }
}
