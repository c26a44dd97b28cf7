/*
 * Shows a QR code for a short-lived check-in token and keeps it current by counting down to the
 * token's expiration and then fetching a replacement. Fetching runs expire, then
 * getSingleScanToken, which asks OfferRedemptionCodeSingleton for a redemption code with this
 * fragment as the callback. Its complete then calls getTokenFromBackend, and the server's reply
 * goes to showToken, parseTimeLeft and startTimer, whose onFinish calls expire again. The shared
 * state is scanValue, expiration, timeLeft and timer, plus the optional giftCard or creditCard,
 * which changes both the layout and the payment fields sent with the token request. Card actions
 * (make default, merge, delete, add funds) open child dialogs or activities and report outcomes as
 * bus events.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.GiftCardAddValueActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardMergeActivity;
import com.ixverix.android.cardfreecomponents.databinding.SingleScanFragmentBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupMessageDialog;
import com.ixverix.android.cardfreecomponents.dialogs.ScanManageCardDialog;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GiftCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.HomeScreenTabChanged;
import com.ixverix.android.cardfreecomponents.events.OfferActivatedEvent;
import com.ixverix.android.cardfreecomponents.events.ScanTipSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.CreditCardUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.OfferRedemptionCodeSingleton;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.user.loyalty.SingleScanCheckinTokenData;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements Response so the fragment itself can be handed to OfferRedemptionCodeSingleton as the
 * listener for the redemption-code step.
 */
public class SingleScanFragment extends CAFFragment implements Response {
    public static final String TAG = "SingleScanFragment";
    /**
     * Request codes that onActivityResult uses to tell the add-funds and merge screens apart.
     */
    public static final int ADD_FUNDS_REQUEST = 12289;
    public static final int MERGE_CARDS_REQUEST = 12290;
    
    /**
     * Seconds until the current token expires. parseTimeLeft recomputes it before each startTimer
     * call, so the initial two minutes is replaced before any countdown starts.
     */
    private long timeLeft = 2 * 60;
    /**
     * Expiration instant of the current token. It is null when no token has arrived yet or the
     * server's date failed to parse.
     */
    private Calendar expiration;
    /**
     * At most one countdown runs at a time: startTimer cancels any previous one, and onPause
     * cancels and clears it.
     */
    private CountDownTimer timer;
    /**
     * Raw token text that showToken encodes into both QR bitmaps.
     */
    private String scanValue;
    private SingleScanFragmentBinding binding;

    /**
     * Once true, the large QR stays visible, because showLargeQrCode turns every hide request into
     * a show.
     */
    private boolean forceLarge = false;
    private CreditCardPayment creditCard;
    private GiftCard giftCard;
    /**
     * Wall-clock time in milliseconds of the last successful token response.
     */
    private long lastQuery = 0L;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // binding is null until this runs, and updateUi, updateTimerUI, the progress methods and
        // the token steps all check for that before touching views.
        binding = SingleScanFragmentBinding.inflate(getLayoutInflater(), container, false );
        // A click listener that does nothing makes the progress overlay consume taps, so controls
        // underneath can't be used while a request is running.
        binding.singleScanProgressContainer.setOnClickListener(v -> {});
        // Tapping the small code opens the large one, and tapping the large one closes it again
        // unless forceLarge is set.
        binding.qrCode.setOnClickListener((v) -> {
            showLargeQrCode(true);
        });
        binding.qrCodeLarge.setOnClickListener((v) -> {
            showLargeQrCode(false);
        });
        // The empty listener makes the large container swallow taps around the enlarged code, so
        // they don't reach the views behind it.
        binding.qrContainerLarge.setOnClickListener(v -> {

        });

        // setGiftCard or setCreditCard may have run before the view existed, when updateUi
        // returned early, so the layout is applied here once binding is set.
        updateUi();

        // Redraws a token kept from an earlier view. With no token yet, expire starts a fetch.
        if(scanValue != null && expiration != null) {
            showToken(scanValue, expiration);
        } else {
            expire();
        }

        // Applies a forceLarge call made before the view was created.
        if(forceLarge) {
            showLargeQrCode(true);
        }

        return binding.getRoot();
    }

    /**
     * Showing the large code plays an expand animation, using the bottom-right variant in
     * gift-card mode. A forced-large code appears without animation, and hiding never animates.
     */
    public void showLargeQrCode(boolean show) {
        if(forceLarge) {
            show = true;
        }

        binding.qrContainerLarge.setVisibility(show ? View.VISIBLE : View.GONE);

        if(show && !forceLarge) {
            int animation = R.anim.expand;
            if(giftCard != null) {
                animation = R.anim.expand_bottom_right;
            }

            Animation animationId = AnimationUtils.loadAnimation(getContext(), animation);
            binding.qrCodeLarge.startAnimation(animationId);
        }
    }

    /**
     * Sets the flag only. Views change on the next showLargeQrCode call, which includes the one in
     * onCreateView.
     */
    public void forceLarge() {
        forceLarge = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs at every start as well, so a retained token is redrawn and its countdown restarted
        // from the true remaining time.
        if(scanValue != null && expiration != null) {
            showToken(scanValue, expiration);
        } else {
            expire();
        }
    }

    @Subscribe
    public void onHomeTabChanged(HomeScreenTabChanged homeScreenTabChanged) {
        // Switching home tabs collapses the enlarged code.
        showLargeQrCode(false);
    }

    /**
     * Picks one of three layouts. Credit-card mode wins when both cards are set, gift-card mode
     * comes next, and otherwise only the bare QR layout is shown. It returns quietly when there is
     * no view or activity.
     */
    private void updateUi() {
        if(binding == null || getActivity() == null) {
            return;
        }

        if(creditCard != null) {
            binding.creditCardInfoContainer.setVisibility(View.VISIBLE);
            binding.giftCardDesignContainer.setVisibility(View.GONE);
            if (creditCard.getCardType() != null) {
                binding.creditCardLogo.setImageResource(CreditCardUtility.getLargeImageForCardType(creditCard.getCardType()));
                binding.creditCardLogo.setVisibility(View.VISIBLE);
            } else {
                binding.creditCardLogo.setVisibility(View.GONE);
            }
            // Shows the last four characters of the card's display text in the cardNumberShort
            // format; for example, a display text ending in "4242" gives "4242".
            binding.creditCardNum.setText(String.format(getString(R.string.cardNumberShort), creditCard.getDisplayText().substring(creditCard.getDisplayText().length() - 4)));
            binding.giftCardBalanceContainer.setVisibility(View.GONE);
            binding.bottomMetaContainer.setVisibility(View.VISIBLE);
            binding.addFundsContainer.setVisibility(View.GONE);
            binding.manageContainer.setVisibility(View.VISIBLE);

            // Listeners are reassigned on every updateUi call, so each one acts on the card that
            // is current at that time.
            binding.manageContainer.setOnClickListener(v -> {
                manageCreditCard();
            });
            binding.singleScanContainer.setBackgroundResource(R.drawable.page_background2_rounded);
        }
        else if(giftCard != null){
            binding.giftCardDesignContainer.setVisibility(View.VISIBLE);

            String design = giftCard.getDesign().getArt();

            // The placeholder fills the design view until the card art loads, and also when it
            // can't load.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.gift_card_large)
                    .centerCrop();

            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), design, true).apply(requestOptions), binding.giftCardDesign);

            binding.giftCardBalanceContainer.setVisibility(View.VISIBLE);
            // Balance is formatted from giftCard.getAmount() with the device locale and the
            // priceFormatString pattern.
            binding.giftCardBalance.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), giftCard.getAmount()));
            // Refresh ignores the callback's result and calls updateUi, which re-reads the amount
            // from the giftCard field. Errors go to the fragment's error, which also hides the
            // overlay.
            binding.refreshGiftCardBalance.setOnClickListener(v -> {
                showProgressDialog();
                PaymentManager.INSTANCE.retrieveGiftCardBalance(giftCard, null, false,new Response() {
                    @Override
                    public void complete(@Nullable Object result) {
                        hideProgressDialog();
                        updateUi();
                    }

                    @Override
                    public void error(Throwable throwable) {
                        SingleScanFragment.this.error(throwable);
                    }
                });
            });
            binding.bottomMetaContainer.setVisibility(View.VISIBLE);
            binding.manageContainer.setVisibility(View.VISIBLE);
            binding.manageContainer.setOnClickListener(v -> {
                manageGiftCard();
            });
            binding.addFundsContainer.setVisibility(View.VISIBLE);
            binding.addFundsContainer.setOnClickListener(v -> {
                addFundsToGiftCard();
            });
            binding.singleScanContainer.setBackgroundResource(R.drawable.page_background2_rounded);
        }
        else {
            // Neither card is set, so the card-specific views are hidden and the plain QR
            // background is used.
            binding.giftCardDesignContainer.setVisibility(View.GONE);
            binding.creditCardInfoContainer.setVisibility(View.GONE);
            binding.giftCardBalanceContainer.setVisibility(View.GONE);
            binding.bottomMetaContainer.setVisibility(View.GONE);

            binding.singleScanContainer.setBackgroundResource(R.drawable.single_scan_qr_background);
        }

    }

    /**
     * The shown token is not refetched here. The card is only sent with the next token request.
     */
    public void setGiftCard(GiftCard giftCard) {
        this.giftCard = giftCard;

        updateUi();
    }

    public void setCreditCard(CreditCardPayment creditCard) {
        this.creditCard = creditCard;

        updateUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case MERGE_CARDS_REQUEST:
                // Only a RESULT_OK return acts; a cancelled merge leaves everything as it was.
                if(resultCode == Activity.RESULT_OK) {
                    // Refresh the users gift cards
                    bus.post(new GiftCardsRetrievedEvent());
                }
                break;
            case ADD_FUNDS_REQUEST:
                // The balance is reloaded only after a successful payment screen, and updateUi
                // then redraws it from the giftCard field.
                if(resultCode == Activity.RESULT_OK) {
                    // Return from payment
                    PaymentManager.INSTANCE.retrieveGiftCardBalance(giftCard, null, false, new Response() {
                        @Override
                        public void complete(@Nullable Object result) {
                            updateUi();
                        }

                        @Override
                        public void error(Throwable throwable) {
                            SingleScanFragment.this.error(throwable);
                        }
                    });
                }
                break;
        }
    }

    private void addFundsToGiftCard() {
        // Start payment activity
        Intent addFundsActivity = new Intent(getContext(), GiftCardAddValueActivity.class);
        // Only the gift-card layout shows the add-funds control, so giftCard is set whenever this
        // runs from there.
        addFundsActivity.putExtra("giftCardId", giftCard.getId());
        startActivityForResult(addFundsActivity, ADD_FUNDS_REQUEST);
    }

    private void manageGiftCard() {
        // The first argument is true for gift-card mode and false in manageCreditCard. The second
        // is true only when the card exists, has a positive amount and is virtual.
        ScanManageCardDialog manageCardDialog = new ScanManageCardDialog(true, giftCard != null && giftCard.getAmount() > 0 && giftCard.getVirtual(), new ScanManageCardDialog.ScanManageCreditCardListener() {
            @Override
            public void onDefaultClick() {
                // Acts only when the card isn't already the default. The flag is set on the local
                // object before the server call, and on success the gift-card list is reloaded and
                // GiftCardsRetrievedEvent is posted.
                if(!giftCard.getUsersDefaultCard()) {
                    giftCard.setDefault(true);
                    PaymentManager.INSTANCE.updateDefaultGiftCard(giftCard, new Response() {
                        @Override
                        public void complete(@Nullable Object result) {
                            PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
                                @Override
                                public void complete(@Nullable Object result) {
                                    bus.post(new GiftCardsRetrievedEvent());
                                }

                                @Override
                                public void error(Throwable throwable) {

                                }
                            });
                        }

                        @Override
                        public void error(Throwable throwable) {
                            // A revoked token posts its own event, and the error message below is
                            // still posted as well.
                            if(throwable instanceof TokenRevokedException){
                                post(new UserTokenRevokedEvent());
                            }
                            String errorMessage = null;
                            String errorCode = null;

                            // The primary web error's message and code are used when the message
                            // is non-empty. Otherwise the generic text is posted with a null code.
                            if (throwable instanceof WebErrorSet) {
                                WebError webError = ((WebErrorSet) throwable).getPrimaryError();
                                if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                                    errorMessage = webError.getMessage();
                                    errorCode = webError.getCode();
                                } else {
                                    errorMessage = getString(R.string.errorGeneric);
                                }
                            }
                            else {
                                errorMessage = getString(R.string.errorGeneric);
                            }

                            post(new ErrorEvent(errorMessage, errorCode));
                        }
                    });
                }
            }

            @Override
            public void onMergeClick() {
                // Open a new screen to pick a gift card
                Intent mergeIntent = new Intent(getActivity(), GiftCardMergeActivity.class);
                mergeIntent.putExtra("giftCardId", giftCard.getId());
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult under MERGE_CARDS_REQUEST.
                SingleScanFragment.this.startActivityForResult(mergeIntent, MERGE_CARDS_REQUEST);
            }

            @Override
            public void onDeleteClick() {
                // The confirmation listener is built with the card that is current now, so it
                // deletes that card even if the field changes later.
                CAFPopupMessageDialog dialog = CAFPopupMessageDialog.makeInstance(getString(R.string.deleteCreditCardTitle), null, getString(R.string.deleteCreditCardButton),
                        null, new DeleteGiftCardListener(giftCard));
                // commitNowAllowingStateLoss adds the dialog at once and does not throw if the
                // fragment's state has already been saved.
                getChildFragmentManager()
                        .beginTransaction()
                        .add(dialog, "")
                        .commitNowAllowingStateLoss();
            }
        });

        getChildFragmentManager()
                .beginTransaction()
                .add(manageCardDialog, "")
                .commitNowAllowingStateLoss();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    private void manageCreditCard() {
        // Both flags are false here, which puts the dialog in credit-card mode with the second
        // option off.
        ScanManageCardDialog manageCardDialog = new ScanManageCardDialog(false, false,new ScanManageCardDialog.ScanManageCreditCardListener() {
            @Override
            public void onDefaultClick() {
                // Credit cards report default status through getDefault, not getUsersDefaultCard.
                // On success the credit-card list is reloaded and CreditCardsRetrievedEvent is
                // posted.
                if(!creditCard.getDefault()) {
                    creditCard.setDefault(true);
                    PaymentManager.INSTANCE.updateDefaultCreditCard(creditCard, new Response() {
                        @Override
                        public void complete(@Nullable Object result) {
                            PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                                @Override
                                public void complete(@Nullable Object result) {
                                    bus.post(new CreditCardsRetrievedEvent());
                                }

                                @Override
                                public void error(Throwable throwable) {

                                }
                            });
                        }

                        @Override
                        public void error(Throwable throwable) {

                            if(throwable instanceof TokenRevokedException){
                                post(new UserTokenRevokedEvent());
                            }
                            String errorMessage = null;
                            String errorCode = null;

                            if (throwable instanceof WebErrorSet) {
                                WebError webError = ((WebErrorSet) throwable).getPrimaryError();
                                if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                                    errorMessage = webError.getMessage();
                                    errorCode = webError.getCode();
                                } else {
                                    errorMessage = getString(R.string.errorGeneric);
                                }
                            }
                            else {
                                errorMessage = getString(R.string.errorGeneric);
                            }

                            post(new ErrorEvent(errorMessage, errorCode));
                        }
                    });

                }
            }

            // Merging is only wired for gift cards, so this listener ignores the merge action.
            @Override
            public void onMergeClick() {

            }

            @Override
            public void onDeleteClick() {
                CAFPopupMessageDialog dialog = CAFPopupMessageDialog.makeInstance(getString(R.string.deleteCreditCardTitle), null, getString(R.string.deleteCreditCardButton),
                        null, new DeleteCreditCardListener(creditCard));
                getChildFragmentManager()
                        .beginTransaction()
                        .add(dialog, "")
                        .commitNowAllowingStateLoss();
            }
        });

        getChildFragmentManager()
                .beginTransaction()
                .add(manageCardDialog, "")
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The enlarged code is collapsed whenever the fragment is shown or hidden.
        showLargeQrCode(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        showLargeQrCode(false);
        // Cancelling stops ticks and onFinish from firing while paused. Clearing the field lets
        // onResume start a fresh countdown.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showLargeQrCode(false);

        // Time may have passed while paused, so the remaining seconds are recomputed from
        // expiration. A token that is already expired, or missing (timeLeft 0), triggers a fetch
        // instead.
        parseTimeLeft(expiration);
        if(timeLeft > 0) {
            startTimer();
        }
        else{
            expire();
        }
    }

    private void expire() {
        // Fetching a new token is the only action taken on expiry.
        getSingleScanToken();
    }

    /**
     * Sets timeLeft to the whole seconds between now, taken from the app's true time, and
     * expiration, or to 0 when expiration is null. For example, 149,500 ms remaining gives 149,
     * and a past expiration gives a negative value. A Calendar's epoch milliseconds don't depend
     * on its zone, so the UTC setting doesn't change the difference.
     */
    private void parseTimeLeft(Calendar expiration){
        if(expiration != null){
            Calendar now = Calendar.getInstance();
            now.setTimeZone(TimeZone.getTimeZone("UTC"));
            now.setTime(CAFApplication.getInstance().getTrueTime().now());

            //seconds remaining until expiration, measured against the app's true time
            timeLeft = (int)((expiration.getTimeInMillis() - now.getTimeInMillis()) / 1000);
        }
        else{
            timeLeft = 0;
        }
    }

    private void startTimer(){
        // Cancelling first prevents two countdowns from both calling expire.
        if(timer != null){
            timer.cancel();
        }

        //use the time left as the countdown
        long timeLeft = this.timeLeft;

        // Shows the starting value right away instead of waiting for the first tick.
        updateTimerUI(timeLeft);
        // A 149-second timeLeft gives a 149,000 ms countdown that ticks every second and calls
        // expire when it finishes, which fetches the next token.
        timer = new CountDownTimer(timeLeft * 1000, 1000) { // 1 sec tick
            @Override
            public void onTick(long millisUntilFinished) {
                // Clamps the remaining time so the display never shows negative time.
                if (millisUntilFinished < 0) {
                    millisUntilFinished = 0;
                }
                // Integer division drops the milliseconds; for example, 61,999 ms shows as 61
                // seconds, which is 1 minute and 1 second.
                updateTimerUI(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                expire();
            }
        };

        timer.start();
    }

    /**
     * Splits seconds into minutes and remainder; for example, 149 becomes 2 and 29, passed in that
     * order to the singleScanRefresh format. It does nothing once the view or context is gone.
     */
    private void updateTimerUI(long timeLeft) {
        if(getContext() == null || binding == null) {
            return;
        }

        long minutes = timeLeft / 60;
        long seconds = timeLeft % 60;

        String timeFormat = getString(R.string.singleScanRefresh);

        String timeText = String.format(Locale.getDefault(), timeFormat, minutes, seconds);
        binding.timer.setText(timeText);
    }

    private void getSingleScanToken()  {
        // With no view there is nothing to draw, so the fragment stops listening to the singleton
        // instead of starting a request.
        if(binding == null){
            OfferRedemptionCodeSingleton.getInstance().removeListener(this);
            return;
        }
        showProgressDialog();
        // The singleton answers through this fragment's complete or error.
        OfferRedemptionCodeSingleton.getInstance().retrieveRedemptionCode(this);
    }

    /**
     * The result is ignored; getTokenFromBackend reads the offer from the singleton itself.
     */
    @Override
    public void complete(@Nullable Object result) {
        getTokenFromBackend();
    }

    /**
     * Hides the overlay for every failure in the token chain. The error message needs getString,
     * so it is only posted while a context exists. Unlike the card-action handlers, this one also
     * tolerates a null primary error.
     */
    @Override
    public void error(Throwable throwable) {
        hideProgressDialog();

        if(throwable instanceof TokenRevokedException){
            post(new UserTokenRevokedEvent());
        }

        if(getContext() != null) {
            String errorMessage = null;
            String errorCode = null;

            if (throwable instanceof WebErrorSet) {
                WebError webError = ((WebErrorSet) throwable).getPrimaryError();
                if (webError != null && webError.getMessage() != null && webError.getMessage().length() > 0) {
                    errorMessage = webError.getMessage();
                    errorCode = webError.getCode();
                } else {
                    errorMessage = getString(R.string.errorGeneric);
                }
            }
            else {
                errorMessage = getString(R.string.errorGeneric);
            }

            bus.post(new ErrorEvent(errorMessage, errorCode));
        }
    }

    private void getTokenFromBackend() {
        // The same no-view guard as getSingleScanToken, because the singleton can call back after
        // the view is destroyed.
        if(binding == null){
            OfferRedemptionCodeSingleton.getInstance().removeListener(this);
            return;
        }

        SingleScanCheckinTokenData checkinTokenData = new SingleScanCheckinTokenData();

        //test for an offer
        Offer offer = OfferRedemptionCodeSingleton.getInstance().getOffer();
        // An activated offer adds its redemption code to the request.
        if(offer != null) {
            checkinTokenData.setOfferRedemptionCode(offer.getRedemptionCode());
        }

        //test for a tip
        double tip = CAFApplication.getInstance().getScanTip();
        // A tip is sent only when it is positive and a card is selected. Converting through
        // String.valueOf gives BigDecimal the short decimal text instead of the double's exact
        // binary value; for example, a tip of 2.5 becomes "2.5" and then 250 cents. intValue keeps
        // only the whole part.
        if(tip > 0 && (giftCard != null || creditCard != null)) {
            String tipInDollars = String.valueOf(tip);
            BigDecimal tipInCents = new BigDecimal(tipInDollars).multiply(new BigDecimal("100"));
            checkinTokenData.setTipInCents(tipInCents.intValue());
        }

        // The gift card takes precedence when both cards are set, and each card type sends its own
        // source number with its id.
        if(giftCard != null) {
            checkinTokenData.setPaymentToken(giftCard.getId());
            checkinTokenData.setSavedPaymentMethodSource(2);
        } else if (creditCard != null) {
            checkinTokenData.setPaymentToken(creditCard.getId());
            checkinTokenData.setSavedPaymentMethodSource(1);
        }

        UserLoyaltyManager.INSTANCE.retrieveSingleScanCheckinToken(checkinTokenData, new Response() {
            @Override
            public void complete(@androidx.annotation.Nullable Object result) {
                // The overlay is hidden before the reply is read.
                hideProgressDialog();

                //JsonObject { checkinToken : string, expirationDate: UTC DateTime string }
                JsonObject jo = (JsonObject)result;
                scanValue = jo.get("checkinToken").getAsString();
                String expirationDate = jo.get("expirationDate").getAsString();

                // The 'Z' is a quoted literal, not a zone pattern, so the UTC zone set below is
                // what makes the parse read the time as UTC. The input must have exactly this
                // shape, including milliseconds. Any other shape throws ParseException and clears
                // expiration.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {
                    Date date = dateFormat.parse(expirationDate);

                    // A null date is treated the same as a parse failure.
                    if(date  != null) {
                        expiration = Calendar.getInstance();
                        expiration.setTime(date);
                    }
                    else {
                        expiration = null;
                    }
                }
                catch (ParseException ex){
                    expiration = null;
                }

                // With expiration null, showToken draws the code but starts no countdown and does
                // not fetch again.
                showToken(scanValue, expiration);
                lastQuery = System.currentTimeMillis();
            }

            @Override
            public void error(@androidx.annotation.Nullable Throwable throwable) {
            SingleScanFragment.this.error(throwable);
            }
        });


    }

    /**
     * Encodes scanValue once and puts the same bitmap in the small and large views. A
     * WriterException is rethrown unchecked. It then computes the remaining time and either starts
     * the countdown or, if the token has already expired, fetches another. It does nothing without
     * a context.
     */
    private void showToken(String scanValue, Calendar expiration) {
        if(getContext() == null){
            return;
        }

        if(scanValue != null) {
            try {
                Bitmap qrCode = CAFUtility.encode(getContext(), scanValue);
                binding.qrCode.setImageBitmap(qrCode);
                binding.qrCodeLarge.setImageBitmap(qrCode);
            } catch (WriterException e) {
                throw new RuntimeException(e);
            }
        }
        if(expiration != null) {
            parseTimeLeft(expiration);
            if(timeLeft > 0) {
                startTimer();
            }
            else{
                expire();
            }
        }
    }

    /**
     * The progress indicator is the in-layout overlay, not a separate dialog, and it is skipped
     * when there is no view.
     */
    @Override
    public void showProgressDialog() {
        if(binding != null){
            binding.singleScanProgressContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        if(binding != null){
            binding.singleScanProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A newly activated offer requests a fresh token so the code carries its redemption code.
     */
    @Subscribe
    public void onOfferActivated(OfferActivatedEvent event) {
        getSingleScanToken();
    }

    /**
     * A tip change requests a fresh token so the new tip is sent in cents.
     */
    @Subscribe
    public void onTipSelected(ScanTipSelectedEvent event) {
        getSingleScanToken();
    }

    /**
     * Deletes the card it was given at construction once the user confirms, ignoring any typed
     * input. On success it reloads the gift-card list and posts GiftCardsRetrievedEvent, and it
     * hides the overlay on every outcome.
     */
    private class DeleteGiftCardListener implements CAFPopupInputClickListener {
        private GiftCard card;

        public DeleteGiftCardListener(GiftCard card) {
            this.card = card;
        }

        @Override
        public void onSubmit(String input) {
            showProgressDialog();
            // The current login state is passed along with the card.
            PaymentManager.INSTANCE.deleteGiftCard(OauthManager.INSTANCE.isLoggedIn(), card, new Response() {
                @Override
                public void complete(@Nullable Object result) {
                    PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
                        @Override
                        public void complete(@Nullable Object result) {
                            hideProgressDialog();
                            bus.post(new GiftCardsRetrievedEvent());
                        }

                        @Override
                        public void error(Throwable throwable) {
                            hideProgressDialog();
                        }
                    });
                }

                @Override
                public void error(Throwable throwable) {
                    // Uses the same error mapping as the default-card handlers, after the overlay
                    // is hidden.
                    hideProgressDialog();
                    if(throwable instanceof TokenRevokedException){
                        post(new UserTokenRevokedEvent());
                    }
                    String errorMessage = null;
                    String errorCode = null;

                    if (throwable instanceof WebErrorSet) {
                        WebError webError = ((WebErrorSet) throwable).getPrimaryError();
                        if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                            errorMessage = webError.getMessage();
                            errorCode = webError.getCode();
                        } else {
                            errorMessage = getString(R.string.errorGeneric);
                        }
                    }
                    else {
                        errorMessage = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(errorMessage, errorCode));
                }
            });
        }

        /**
         * Dismissing the confirmation leaves the card untouched.
         */
        @Override
        public void onCancel(boolean userPressed) {

        }
    }

    /**
     * The credit-card counterpart of DeleteGiftCardListener: it removes the card, reloads the
     * credit-card list, posts CreditCardsRetrievedEvent, and hides the overlay on every path.
     */
    private class DeleteCreditCardListener implements CAFPopupInputClickListener {
        private CreditCardPayment card;

        public DeleteCreditCardListener(CreditCardPayment card) {
            this.card = card;
        }

        @Override
        public void onSubmit(String input) {
            showProgressDialog();
            PaymentManager.INSTANCE.removeCreditCard(card, new Response() {
                @Override
                public void complete(@Nullable Object result) {
                    PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                        @Override
                        public void complete(@Nullable Object result) {
                            hideProgressDialog();
                            post(new CreditCardsRetrievedEvent());
                        }

                        @Override
                        public void error(Throwable throwable) {
                            hideProgressDialog();

                        }
                    });
                }

                @Override
                public void error(Throwable throwable) {
                    // A revoked token posts its own event, and the mapped error message is still
                    // posted afterwards.
                    hideProgressDialog();
                    if(throwable instanceof TokenRevokedException){
                        post(new UserTokenRevokedEvent());
                    }
                    String errorMessage = null;
                    String errorCode = null;

                    if (throwable instanceof WebErrorSet) {
                        WebError webError = ((WebErrorSet) throwable).getPrimaryError();
                        if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                            errorMessage = webError.getMessage();
                            errorCode = webError.getCode();
                        } else {
                            errorMessage = getString(R.string.errorGeneric);
                        }
                    }
                    else {
                        errorMessage = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(errorMessage, errorCode));
                }
            });
        }

        /**
         * Dismissing the confirmation leaves the card untouched.
         */
        @Override
        public void onCancel(boolean userPressed) {

        }
    }
}
