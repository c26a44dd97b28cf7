/*
 * Shows one offer or reward in detail and lets the user add it to the active order. create takes
 * the offer either from a JSON conversion threshold, which also shows the reward's point cost, or
 * from plain offer JSON, and it finishes at once if neither yields an offer. Intent flags choose
 * which of the redeem, reward and terms sections show, and the redeem button is enabled only for
 * an active account. The account verification text is built by CAFUtility, rebuilt when the
 * account status changes and refreshed when the app comes to the foreground. Redeeming adds the
 * threshold if one was given, otherwise the offer, and closes with RESULT_OK.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.OfferDetailsActivityBinding;
import com.ixverix.android.cardfreecomponents.events.AppForegroundedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.AccountVerificationListener;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Coupon;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.order.Currency;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OfferDetailsActivity extends CAFActivity {
    /**
     * Intent extra holding the offer as JSON; it is read only when THRESHOLD_KEY is absent.
     */
    public static final String DATA_KEY = "data";
    /**
     * Intent extra holding a ConversionThreshold as JSON; it takes precedence over DATA_KEY and
     * supplies the offer through its reward offer.
     */
    public static final String THRESHOLD_KEY = "threshold";
    /**
     * Boolean extra that hides the redeem section but keeps the reward details and shows the terms
     * title; it is checked before TERMS_ONLY_KEY, so it wins when both are set.
     */
    public static final String HIDE_BUTTON_KEY = "hideButton";
    /**
     * Boolean extra that hides both the redeem and the reward sections, leaving the terms title
     * and text.
     */
    public static final String TERMS_ONLY_KEY = "termsOnly";
    private Offer offer;
    /**
     * Set only when the threshold extra parses; onAddToOrderClick then redeems the threshold
     * instead of the offer.
     */
    private ConversionThreshold threshold;
    private OfferDetailsActivityBinding binding;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = OfferDetailsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (getIntent().hasExtra(THRESHOLD_KEY)) {
            String json = getIntent().getStringExtra(THRESHOLD_KEY);
            try {
                // A parse failure is reported and leaves both fields null, so the activity
                // finishes below.
                threshold = LoganSquare.parse(json, ConversionThreshold.class);
                if (threshold != null) {
                    offer = threshold.getRewardOffer();
                    // The cost is cast to a whole number. A cost of exactly 1 picks the currency's
                    // short name and any other cost its plural short name, upper-cased, so 150
                    // reads as 150 followed by the plural name. The points string resource is used
                    // when there is no loyalty, primary ledger or currency.
                    int cost = (int) threshold.getCost();
                    binding.rewardPointsCost.setVisibility(View.VISIBLE);
                    Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
                    String currencyName = getString(R.string.loyaltyPointsFlag);
                    if (loyalty != null && loyalty.getPrimaryLedger() != null) {
                        Currency currency = loyalty.getPrimaryLedger().getCurrency();
                        if (currency != null) {
                            currencyName = cost == 1 ? currency.getShortName().toUpperCase() : currency.getPluralShortName().toUpperCase();
                        }
                    }
                    // Locale.US fixes how the number is printed, whatever the device locale.
                    String finalString = String.format(Locale.US, "%d %s", cost, currencyName);
                    binding.rewardPointsCost.setText(finalString);
                    binding.rewardContainer.setVisibility(View.VISIBLE);
                }
            } catch (IOException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception throw trying to parse ConversionThreshold", e);
            }
        } else {
            String json = getIntent().getStringExtra(DATA_KEY);
            try {
                offer = LoganSquare.parse(json, Offer.class);
            } catch (IOException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Offer", e);
            }
        }

        // The return is needed because every later step reads offer.
        if (offer == null) {
            finish();
            return;
        }

        // The wrapped offer supplies the displayed texts and image; the outer offer is tracked and redeemed
        Offer displayOffer = offer;
        if (offer.getOffer() != null) {
            displayOffer = offer.getOffer();
        }
        AnalyticsUtility.getInstance(getApplicationContext()).viewPromo(offer);

        // Both flags default to false, which shows the redeem and reward sections and hides the
        // terms title.
        boolean hideButton = getIntent().getBooleanExtra(HIDE_BUTTON_KEY, false);
        boolean termsOnly = getIntent().getBooleanExtra(TERMS_ONLY_KEY, false);
        if (hideButton) {
            binding.redeemContainer.setVisibility(View.GONE);
            binding.rewardContainer.setVisibility(View.VISIBLE);
            binding.termsTitle.setVisibility(View.VISIBLE);
        } else if (termsOnly){
            binding.redeemContainer.setVisibility(View.GONE);
            binding.rewardContainer.setVisibility(View.GONE);
            binding.termsTitle.setVisibility(View.VISIBLE);
        } else {
            binding.redeemContainer.setVisibility(View.VISIBLE);
            binding.rewardContainer.setVisibility(View.VISIBLE);
            binding.termsTitle.setVisibility(View.GONE);
        }

        // The external-reward icon replaces the default only when the offer lists the WebUrl
        // channel and has a non-empty web redemption URL; whether the icon shows at all is decided
        // by the merchant option below.
        List<String> redemptionMethods = offer.getRedemptionChannels();
        if (redemptionMethods != null && redemptionMethods.size() > 0) {
            if (redemptionMethods.contains("WebUrl")) {
                if (offer.getWebRedemptionUrl() != null && offer.getWebRedemptionUrl().length() > 0) {
                    binding.rewardIcon.setImageResource(R.drawable.ic_external_reward);
                }
            }
        }

        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
        if (options != null && options.getShowRewardGiftIcon()) {
            binding.rewardIcon.setVisibility(View.VISIBLE);
        } else {
            binding.rewardIcon.setVisibility(View.GONE);
        }

        binding.title.setText(displayOffer.getTitle());
        binding.offerDescription.setText(displayOffer.getDescription());

        // Fine print is rendered as compact HTML, and links inside it and bare web URLs become
        // tappable.
        if (displayOffer.getFinePrint() != null) {
            binding.description.setText(Html.fromHtml(displayOffer.getFinePrint(), Html.FROM_HTML_MODE_COMPACT));
            binding.description.setMovementMethod(new LinkMovementMethod());
            Linkify.addLinks(binding.description, Linkify.WEB_URLS);
        }

        // Redeeming needs loaded user data whose account status equals active, compared without
        // regard to case.
        binding.redeemButton.setEnabled(UserManager.INSTANCE.getUserData() != null && UserManager.INSTANCE.getUserData().getAccountStatus().equalsIgnoreCase("active"));
        updateVerificationMessage();

        // The expiry comes from the outer offer and prints month and day without leading zeros;
        // with no end date the label is made INVISIBLE, so its space in the layout is kept.
        Date date = offer.getEndDate();
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());
        if (date != null) {
            binding.expiration.setVisibility(View.VISIBLE);
            binding.expiration.setText(String.format(Locale.getDefault(), getString(R.string.offersExpirationFormatString), format.format(date)));
        } else {
            binding.expiration.setVisibility(View.INVISIBLE);
        }

        String url = null;
        // The image comes from the first coupon of the displayed offer whose channel name is
        // exactly app; with no such coupon no image is loaded.
        if (displayOffer.getCoupons() != null && displayOffer.getCoupons().size() > 0) {
            for (Coupon coupon1 : displayOffer.getCoupons()) {
                if (coupon1.getChannelName().equals("app")) {
                    url = coupon1.getImageUrl();
                    break;
                }
            }
        }

        if (url != null) {
            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), url), binding.offerImage);
        }

        initOnClicks();
    }

    private void initOnClicks() {
        binding.redeemButton.setOnClickListener(view -> onAddToOrderClick());
        binding.close.setOnClickListener(view -> onCloseClick());
    }

    /**
     * Hands the verification text and a listener to CAFUtility, which drives the spinner, errors
     * and messages through this activity; onAccountStatusUpdated calls this method again to
     * rebuild the text.
     */
    private void updateVerificationMessage() {
        CAFUtility.setupAccountVerification(binding.verificationText, getResources(), new AccountVerificationListener() {
            @Override
            public void showSpinner() {
                showProgressDialog();
            }

            @Override
            public void hideSpinner() {
                hideProgressDialog();
            }

            @Override
            public void onErrorEvent(Throwable error) {
                // A revoked token posts its own event, then falls through to post the primary web
                // error message and code or the generic error string.
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message;
                String code = null;

                if (error instanceof WebErrorSet) {
                    WebError primError = ((WebErrorSet) error).getPrimaryError();
                    if (primError.getMessage() != null && primError.getMessage().length() > 0) {
                        message = primError.getMessage();
                        code = primError.getCode();
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(message, code));
            }

            @Override
            public void onShowMessageEvent(String message) {
                // These messages pass 5000 as the extra MessageEvent argument.
                post(new MessageEvent(0, message, null, 5000));
            }

            @Override
            public FragmentManager getFragManager() {
                return getSupportFragmentManager();
            }

            @Override
            public String getResString(int stringRes) {
                return getString(stringRes);
            }

            @Override
            public void onAccountStatusUpdated() {
                updateVerificationMessage();
            }
        });
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * Runs only when there is an active order; the callback closes the screen with RESULT_OK on
     * success and posts an ErrorEvent on failure.
     */
    public void onAddToOrderClick() {
        if (OrderManager.INSTANCE.getActiveOrder() != null) {
            showProgressDialog();
            Response callback = new Response() {
                @Override
                public void complete(Object response) {
                    hideProgressDialog();
                    setResult(Activity.RESULT_OK);
                    onCloseClick();
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();

                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String message;
                    String code = null;

                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet) throwable).getPrimaryError();
                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            code = error.getCode();
                        } else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(message, code));
                }
            };

            // When present, the threshold is both tracked and added in place of its reward offer.
            if (threshold != null) {
                AnalyticsUtility.getInstance(getApplicationContext()).selectPromo(threshold);
                OrderManager.INSTANCE.getActiveOrder().addOfferToOrder(threshold, callback);
            } else {
                AnalyticsUtility.getInstance(getApplicationContext()).selectPromo(offer);
                OrderManager.INSTANCE.getActiveOrder().addOfferToOrder(offer, callback);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through onCloseClick, so both exits share one path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onCloseClick() {
        finish();
    }

    @Subscribe
    public void onAppForegroundEvent(AppForegroundedEvent event) {
        if (binding.verificationText.getVisibility() == View.VISIBLE) {
            UserManager.INSTANCE.retrieveUserData(new Response() {
                @Override
                public void complete(Object response) {
                    if (!CAFUtility.showVerificationMessage()) {
                        binding.verificationText.setVisibility(View.GONE);
                    } else {
                        updateVerificationMessage();
                    }
                }

                @Override
                public void error(Throwable throwable) {

                }
            });
        }
    }
}
