/*
 * Shows the signed-in user's offers and, when loyalty applies, a second list of point-cost reward
 * tiers with two tabs, with labels and images taken from merchant content metadata. onCreateView
 * sets up the static sections, then init() works out the tier state and fills both lists from
 * OfferManager's cached offers. queryOffers() refreshes that cache, and the isQueryingOffers flag
 * keeps requests from overlapping. Redeeming a tier either converts points or fetches a pending
 * check-in token, then CheckForConvertedOfferTask polls for the new offer and sends it to in-store
 * redemption or single-scan activation. All parts share binding, tiers, isMultiTier and content,
 * and bus events arrive through the @Subscribe methods.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFRedeemOfferActivity;
import com.ixverix.android.cardfreecomponents.activities.LoyaltyReferralActivity;
import com.ixverix.android.cardfreecomponents.activities.OfferDetailsActivity;
import com.ixverix.android.cardfreecomponents.databinding.OffersFragmentBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFBottomAlignedMessageDialog;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonBottomDialog;
import com.ixverix.android.cardfreecomponents.events.AppForegroundedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.OfferActivatedEvent;
import com.ixverix.android.cardfreecomponents.events.OffersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.StartOrderEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.OfferRedemptionCodeSingleton;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Coupon;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.Currency;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.events.LoggedInEvent;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.loyalty.InStoreLoyaltyOptions;
import com.ixverix.android.sdk.settings.loyalty.LoyaltyOptions;
import com.ixverix.android.sdk.settings.loyalty.PointConversionOptions;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uses helpers that this class never defines, namely showProgressDialog, hideProgressDialog, post,
 * getContentData, updateVerificationMessage, refreshVerification and the bus field, so it depends
 * on its superclass chain for progress UI, event posting and content lookup.
 */
public class CAFOffersFragment extends CAFFragment {
    public static final String TAG = "CAFOffersFragment";

    /**
     * Request code for OfferDetailsActivity; onActivityResult posts a confirmation MessageEvent
     * only when that activity returns RESULT_OK.
     */
    private static final int OFFER_DETAILS_REQUEST = 1;
    private static final int PERMISSIONS_REQUEST = 0x1003;
    /**
     * Request code for CAFRedeemOfferActivity; onActivityResult forces an offers refetch for this
     * code whatever the result code is.
     */
    public static final int REDEEM_REQUEST = 2;

    /**
     * Set in onCreateView and cleared in onDestroyView. Code that can run after the view is gone
     * (showOffers, updateMultiTierUI, the delayed tab selection) checks it for null first.
     */
    private OffersFragmentBinding binding;

    /**
     * Conversion thresholds of the primary ledger, sorted in place by ascending cost in
     * checkForTiers. TierRewardsAdapter copies this list before filtering, so filtering never
     * changes it.
     */
    private List<ConversionThreshold> tiers;
    /**
     * Content entry of type "Loyalty". It is assigned only when the loyalty section is built and
     * stays null otherwise. OffersAdapter reads its metadata for the external-redeem button label.
     */
    private ContentData content = null;
    /**
     * True when the cheapest tier does not auto-convert. It decides whether the rewards tab and
     * tier list are offered, and onLoggedOutEvent resets it together with tiers.
     */
    private boolean isMultiTier = false;
    /**
     * Set just before retrieveOffers starts and cleared in both its callbacks, so a second
     * queryOffers call made while a request is in flight is ignored rather than queued.
     */
    private AtomicBoolean isQueryingOffers = new AtomicBoolean(false);

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = OffersFragmentBinding.inflate(inflater, container, false);

        binding.header.setOnHeaderClickListener(this);

        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
        User user = UserManager.INSTANCE.getUserData();
        // The loyalty section is built only when merchant and loyalty options exist, loyalty is
        // enabled, and either public enrollment is allowed or the current user is enrolled. For
        // example, with enrollment closed and no user data the else branch shows the plain offers
        // header and hides the loyalty container.
        if (options != null && options.getLoyaltyOptions() != null && options.getLoyaltyOptions().getLoyaltyEnabled() && (options.getLoyaltyOptions().getPublicEnrollmentEnabled() ||
                (user != null && user.getEnrolledInLoyalty()))) {

            // Both entries are looked up by content type. Referral only decides whether the
            // referral row may appear, while the Loyalty entry drives the header, tab labels,
            // empty states and logo.
            ContentData referral = getContentData("Referral");
            content = getContentData("Loyalty");

            // The referral row needs three things: the Referral content, an enrolled user and the
            // profile referral UI flag. Even after it is made visible here, the metadata check
            // further down hides it again when both referral title and subtitle are empty.
            if (referral != null) {
                LoyaltyOptions loyaltyOptions = options.getLoyaltyOptions();
                boolean referralEnabled = false;
                if (loyaltyOptions != null && loyaltyOptions.getReferralOptions() != null) {
                    referralEnabled = loyaltyOptions.getReferralOptions().getProfileReferralUIEnabled();
                }
                if (UserManager.INSTANCE.getUserData() != null &&
                        UserManager.INSTANCE.getUserData().getEnrolledInLoyalty() &&
                        referralEnabled) {
                    binding.referralContainer.setVisibility(View.VISIBLE);
                } else {
                    binding.referralContainer.setVisibility(View.GONE);
                }
            } else {
                binding.referralContainer.setVisibility(View.GONE);
            }

            if (content != null) {
                binding.header.setText(content.getTitle());

                MetaData meta = content.getMetaData();

                if (meta != null) {
                    binding.rewardsTab.setText(meta.getRewardStore());
                    binding.offersTab.setText(meta.getRewards());

                    // An empty subtitle hides its view. The empty-state texts below are replaced
                    // only by non-empty values, so otherwise they keep the text from the layout.
                    if (meta.getRewardsSubtitle() != null && meta.getRewardsSubtitle().length() > 0) {
                        binding.offersSubtitle.setText(meta.getRewardsSubtitle());
                    } else {
                        binding.offersSubtitle.setVisibility(View.GONE);
                    }

                    if (meta.getRewardStoreEmptyStateTagline() != null && meta.getRewardStoreEmptyStateTagline().length() > 0) {
                        binding.emptyTitle.setText(meta.getRewardStoreEmptyStateTagline());
                    }

                    if (meta.getOffersEmptyStateTagline() != null && meta.getOffersEmptyStateTagline().length() > 0) {
                        binding.emptyOfferTitle.setText(meta.getOffersEmptyStateTagline());
                    }

                    if (meta.getRewardStoreEmptyStateMessage() != null && meta.getRewardStoreEmptyStateMessage().length() > 0) {
                        binding.emptyMessage.setText(meta.getRewardStoreEmptyStateMessage());
                    }

                    if (meta.getOffersEmptyStateMessage() != null && meta.getOffersEmptyStateMessage().length() > 0) {
                        binding.emptyOfferMessage.setText(meta.getOffersEmptyStateMessage());
                    }

                    // Both texts are set when either one is non-empty, so a missing subtitle is
                    // set as null. When both are empty the whole row is hidden, overriding the
                    // earlier referral decision.
                    if ((meta.getReferFriendsTitle() != null && meta.getReferFriendsTitle().length() > 0) || (meta.getReferFriendsSubTitle() != null && meta.getReferFriendsSubTitle().length() > 0)) {
                        binding.referralTitle.setText(meta.getReferFriendsTitle());
                        binding.referralSubtitle.setText(meta.getReferFriendsSubTitle());
                    } else {
                        binding.referralContainer.setVisibility(View.GONE);
                    }

                    String logoUrl = meta.getBannerLogoImageUrl();

                    // The banner logo is loaded only for a non-empty URL that URLUtil accepts. It
                    // is requested at original size, centred inside the view with a placeholder,
                    // and the view is hidden otherwise.
                    if (logoUrl != null && logoUrl.length() > 0 &&
                            URLUtil.isValidUrl(logoUrl)) {
                        binding.logoCenter.setVisibility(View.VISIBLE);

                        ImageUtil.loadRequestInto(
                            ImageUtil.loadImage(
                                GlideApp.with(CAFOffersFragment.this),
                                logoUrl
                            ).apply(new RequestOptions()
                                .placeholder(R.drawable.wl_default_item)
                                .centerInside())
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL),
                            binding.logoCenter
                        );
                    } else {
                        binding.logoCenter.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without Loyalty content only the header gets a default string; tab labels and
                // empty-state texts keep their layout values.
                binding.header.setText(getString(R.string.offersLoyaltyHeader));
            }

            binding.loyaltyContainer.setVisibility(View.VISIBLE);

            // The embedded loyalty fragment is flagged as a details page. Using replace means a
            // recreated view swaps the fragment in the container instead of stacking a second one.
            CAFLoyaltyFragment loyaltyFrag = new CAFLoyaltyFragment();
            loyaltyFrag.setDetailsPage(true);

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.loyaltyContainer, loyaltyFrag, "CAFLoyaltyFragment")
                    .commit();
        } else {
            // When loyalty is unavailable the header falls back to the generic offers string and
            // the embedded loyalty fragment is never created.
            binding.header.setText(getString(R.string.offersHeader));
            binding.loyaltyContainer.setVisibility(View.GONE);
        }

        // Fills the verification text view from the superclass. onAppForegroundEvent refreshes it
        // later only while this view is visible.
        updateVerificationMessage(binding.verificationText);

        if (options != null && options.getLoyaltyOptions() != null) {
            LoyaltyOptions loyaltyOptions = options.getLoyaltyOptions();

            // The scan row needs an enrolled user, card check-in turned off, and at least one of
            // QR check-in or receipt scanning turned on. In every other case, including missing
            // loyalty options, it stays hidden.
            if (UserManager.INSTANCE.getUserData() != null && UserManager.INSTANCE.getUserData().getEnrolledInLoyalty() &&
                    (!loyaltyOptions.getLoyaltyCardCheckInEnabled() && (loyaltyOptions.getLoyaltyCheckInEnabled() || loyaltyOptions.getLoyaltyReceiptScanningEnabled()))) {
                binding.scanContainer.setVisibility(View.VISIBLE);

                List<ContentData> data = AppSettingsManager.INSTANCE.getMerchantContent();

                boolean checkInModuleOpen = loyaltyOptions.getLoyaltyCheckInEnabled();
                boolean scanReceiptModuleOpen = loyaltyOptions.getLoyaltyReceiptScanningEnabled();

                ContentData single = null;

                // Picks the content screen that matches the exact mix of enabled modules: check-in
                // only, receipt scanning only, or both. The first matching entry wins, and if none
                // matches, single stays null and the default string resource is used.
                for (ContentData d : data) {
                    if (checkInModuleOpen && !scanReceiptModuleOpen && d.getType().equalsIgnoreCase("ScanToCheckInLoyaltyScreen")) {
                        single = d;
                        break;
                    } else if (scanReceiptModuleOpen && !checkInModuleOpen && d.getType().equalsIgnoreCase("ScanToEarnLoyaltyScreen")) {
                        single = d;
                        break;
                    } else if (checkInModuleOpen & scanReceiptModuleOpen && d.getType().equalsIgnoreCase("ScanToCheckInAndEarnLoyaltyScreen")) {
                        single = d;
                        break;
                    }
                }

                // The call to action prefers the check-in text and falls back to the earn text
                // when the check-in text is null or empty. So with an empty check-in CTA and a
                // non-empty earn CTA, the earn CTA is shown.
                if (single != null && single.getMetaData() != null &&
                        (single.getMetaData().getScanToCheckInCta() != null ||
                                single.getMetaData().getScanToEarnCta() != null)) {

                    String text = single.getMetaData().getScanToCheckInCta();

                    if (text == null || text.length() == 0) {
                        text = single.getMetaData().getScanToEarnCta();
                    }

                    // The bold typeface is loaded from the activity's assets, so when the fragment
                    // is not attached to an activity neither the span nor the text is applied.
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                    if (getActivity() != null) {
                        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
                        CAFUtility.setSpannable(binding.offerQRScanText, spannable, new TypefaceSpan(font), getString(R.string.offerQRScanTextBold));
                    }
                } else {
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(getString(R.string.offerQRScanText));
                    if (getActivity() != null) {
                        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
                        CAFUtility.setSpannable(binding.offerQRScanText, spannable, new TypefaceSpan(font), getString(R.string.offerQRScanTextBold));
                    }
                }
            } else {
                binding.scanContainer.setVisibility(View.GONE);
            }
        } else {
            binding.scanContainer.setVisibility(View.GONE);
        }

        // init() runs after every section's visibility is set because it fills the lists and
        // schedules the tab selection. Click handlers are wired last, once every container is
        // configured.
        init();
        initOnClicks();

        return binding.getRoot();
    }

    /**
     * Does nothing while the tier list is already visible. Otherwise it highlights the rewards
     * tab, hides the offers views and shows either the tier list or its empty state, depending on
     * whether an adapter with at least one row exists.
     */
    private void onRewardsClick() {
        if (binding.tierRewardsContainer.getVisibility() != View.VISIBLE) {
            binding.rewardsTab.setTextColor(getResources().getColor(R.color.tertiary, null));
            binding.rewardsTabDivider.setBackgroundColor(getResources().getColor(R.color.tertiary, null));
            binding.offersTab.setTextColor(getResources().getColor(R.color.darkText, null));
            binding.offersTabDivider.setBackgroundColor(getResources().getColor(R.color.disabled1, null));

            binding.offersContainer.setVisibility(View.GONE);
            binding.offerEmpty.setVisibility(View.GONE);

            if (binding.tierRewardsList.getAdapter() == null || binding.tierRewardsList.getAdapter().getCount() <= 0) {
                binding.tierRewardsContainer.setVisibility(View.GONE);
                binding.rewardEmpty.setVisibility(View.VISIBLE);
            } else {
                binding.tierRewardsContainer.setVisibility(View.VISIBLE);
                binding.rewardEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of onRewardsClick for the offers tab and also a no-op when the offers list is
     * visible. The offers tab text gets the highlight colour only in multi-tier mode; with a
     * single list the tab bar is hidden and the text stays dark.
     */
    private void onOffersClick() {
        if (binding.offersContainer.getVisibility() != View.VISIBLE) {
            binding.rewardsTab.setTextColor(getResources().getColor(R.color.darkText, null));
            binding.rewardsTabDivider.setBackgroundColor(getResources().getColor(R.color.disabled1, null));
            binding.offersTab.setTextColor(getResources().getColor(isMultiTier ? R.color.tertiary : R.color.darkText, null));
            binding.offersTabDivider.setBackgroundColor(getResources().getColor(R.color.tertiary, null));

            binding.tierRewardsContainer.setVisibility(View.GONE);
            binding.rewardEmpty.setVisibility(View.GONE);

            if (binding.offersList.getAdapter() == null || binding.offersList.getAdapter().getCount() <= 0) {
                binding.offerEmpty.setVisibility(View.VISIBLE);
                binding.offersContainer.setVisibility(View.GONE);
            } else {
                binding.offersContainer.setVisibility(View.VISIBLE);
                binding.offerEmpty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets late callbacks and the delayed runnable detect that the view
        // no longer exists.
        binding = null;
    }

    private void initOnClicks() {
        binding.scanContainer.setOnClickListener((View.OnClickListener) view -> onScanClick());
        binding.referralContainer.setOnClickListener((View.OnClickListener) view -> onReferralClick());
        binding.rewardsTabContainer.setOnClickListener((View.OnClickListener) view -> onRewardsClick());
        binding.offersTabContainer.setOnClickListener((View.OnClickListener) view -> onOffersClick());
    }

    @Override
    public void onStart() {
        super.onStart();
        queryOffers();
    }

    public void onScanClick() {
        openQRScanActivity();
    }

    public void onReferralClick() {
        Intent intent = new Intent(getActivity(), LoyaltyReferralActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onLoggedInEvent(LoggedInEvent event) {
        queryOffers();
    }

    @Subscribe
    public void onLoggedOutEvent(LoggedOutEvent event) {
        if (isMultiTier) {
            isMultiTier = false;
            tiers = null;
            binding.tierRewardsContainer.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onAppForegroundEvent(AppForegroundedEvent event) {
        if (binding.verificationText.getVisibility() == View.VISIBLE) {
            refreshVerification();
        }
    }

    @Override
    public TextView getVerificationTextView() {
        if (binding != null) {
            return binding.verificationText;
        }
        return null;
    }

    /**
     * The order matters: checkForTiers must fill tiers and isMultiTier before updateMultiTierUI
     * reads them. A forced query then starts while the cached offers are drawn at once. The
     * Handler is created on the calling thread and selects the offers tab after 400 ms, checking
     * the binding because the view may be destroyed by then.
     */
    private void init() {
        checkForTiers();
        updateMultiTierUI();

        queryOffers(true);

        showOffers(OfferManager.INSTANCE.getOffers());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    onOffersClick();
                }
            }
        }, 400);
    }

    /**
     * Sorts thresholds by ascending cost and sets isMultiTier from the cheapest one. For costs
     * 500, 100 and 250 the order becomes 100, 250, 500, and multi-tier mode turns on if the
     * 100-point tier is not auto-convert. With no loyalty, ledger or thresholds, tiers and
     * isMultiTier keep their previous values.
     */
    private void checkForTiers() {
        Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
        if (loyalty != null && loyalty.getPrimaryLedger() != null) {
            tiers = loyalty.getPrimaryLedger().getConversionThresholds();

            if (tiers != null && tiers.size() > 0) {
                tiers.sort((o1, o2) -> (int) (o1.getCost() - o2.getCost()));

                this.isMultiTier = !tiers.get(0).getAutoConvert();
            }
        }
    }

    private void updateMultiTierUI() {
        if (binding == null) {
            return;
        }

        // isMultiTier is set true only when tiers is non-empty and is cleared together with tiers,
        // so tiers is non-null here. An existing adapter is refilled through setTiers instead of
        // being replaced.
        if (isMultiTier && tiers.size() > 0) {
            if (binding.tierRewardsList.getAdapter() != null) {
                ((TierRewardsAdapter)binding.tierRewardsList.getAdapter()).setTiers(tiers);
            } else {
                TierRewardsAdapter adapter = new TierRewardsAdapter(tiers);
                binding.tierRewardsList.setAdapter(adapter);
            }

            binding.rewardsTabContainer.setVisibility(View.VISIBLE);
            binding.offersTabDivider.setVisibility(View.VISIBLE);

            // With the rewards tab present the offers tab text is centred beside it; in
            // single-list mode it is start-aligned and its divider hidden.
            binding.offersTab.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            binding.tierRewardsContainer.setVisibility(View.GONE);
            binding.rewardsTabContainer.setVisibility(View.GONE);
            binding.offersTabDivider.setVisibility(View.GONE);

            binding.offersTab.setGravity(Gravity.START);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws cached offers and recomputes tiers when returning from other screens, such as
        // the details or redeem activities, so point changes show without a network call.
        showOffers(OfferManager.INSTANCE.getOffers());
        checkForTiers();
        updateMultiTierUI();
    }

    private void queryOffers() {
        queryOffers(false);
    }

    /**
     * Nothing happens when logged out or while a request is in flight. forceRetrieve bypasses the
     * staleness check; when a fetch is not needed, the cached offers are redrawn instead. Only the
     * network path shows the progress dialog.
     */
    private void queryOffers(boolean forceRetrieve) {
        if (OauthManager.INSTANCE.isLoggedIn() && !isQueryingOffers.get()) {
            if (OfferManager.INSTANCE.isOffersStale() || forceRetrieve) {
                isQueryingOffers.set(true);

                showProgressDialog();

                OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, new Response() {
                    @Override
                    public void complete(Object result) {
                        // The in-flight flag is cleared last, after the list is redrawn and
                        // OffersRetrievedEvent is posted to other listeners.
                        hideProgressDialog();
                        showOffers(OfferManager.INSTANCE.getOffers());
                        post(new OffersRetrievedEvent());

                        isQueryingOffers.set(false);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        // UI work and getString need an attached fragment, so they are skipped
                        // after detachment. The flag is still cleared so that a later query can
                        // run.
                        if (isAdded()) {
                            hideProgressDialog();

                            // A revoked token posts UserTokenRevokedEvent and then still falls
                            // through to post an ErrorEvent.
                            if (throwable instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }

                            String msg;
                            String code = null;

                            // The primary WebError's message and code are used when the message is
                            // non-empty. Any other failure, or an empty message, posts the generic
                            // error string with a null code.
                            if (throwable instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet)throwable).getPrimaryError();

                                if (error.getMessage() != null && error.getMessage().length() > 0) {
                                    msg = error.getMessage();
                                    code = error.getCode();
                                } else {
                                    msg = getString(R.string.errorGeneric);
                                }
                            } else {
                                msg = getString(R.string.errorGeneric);
                            }

                            post(new ErrorEvent(msg, code));
                        }

                        isQueryingOffers.set(false);
                    }
                });
            } else {
                showOffers(OfferManager.INSTANCE.getOffers());
            }
        }
    }

    /**
     * A null or empty list changes nothing, so the previous adapter and empty-state views stay as
     * they were. A non-empty list hides both empty states and installs a new adapter each time.
     * The offers container's own visibility is left to onOffersClick.
     */
    private void showOffers(List<Offer> offers) {
        if (binding == null) {
            return;
        }

        if (offers != null && offers.size() > 0) {
            binding.rewardEmpty.setVisibility(View.GONE);
            binding.offerEmpty.setVisibility(View.GONE);

            if (offers.size() > 0) {
                OffersAdapter adapter = new OffersAdapter(offers);
                binding.offersList.setAdapter(adapter);
            }
        }
    }

    /**
     * The offer is serialized to JSON under "data". If serialization throws, the exception is
     * reported and the activity still opens without that extra. termsOnly chooses which boolean
     * extra is set: "termsOnly" or "hideButton".
     */
    private void showOfferDetails(Offer offer, boolean termsOnly) {
        Intent intent = new Intent(getActivity(), OfferDetailsActivity.class);

        try {
            intent.putExtra("data", LoganSquare.serialize(offer));
        } catch (IOException e) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Offer", e);
        }

        intent.putExtra(termsOnly ? "termsOnly" : "hideButton", true);

        startActivityForResult(intent, OFFER_DETAILS_REQUEST);
    }

    /**
     * Same as the offer variant, but the tier is serialized under "threshold", so the details
     * activity receives a threshold instead of an offer.
     */
    private void showOfferDetails(ConversionThreshold tier, boolean termsOnly) {
        Intent intent = new Intent(getActivity(), OfferDetailsActivity.class);

        try {
            intent.putExtra("threshold", LoganSquare.serialize(tier));
        } catch (IOException e) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Offer", e);
        }

        intent.putExtra(termsOnly ? "termsOnly" : "hideButton", true);

        startActivityForResult(intent, OFFER_DETAILS_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the details request, the confirmation message is posted through a Handler, which
        // runs it on a later turn of the message loop instead of inside this callback. For the
        // redeem request, the offers are refetched so that a redeemed offer drops out of the list.
        switch (requestCode) {
            case OFFER_DETAILS_REQUEST: {
                if (resultCode == Activity.RESULT_OK) {
                    new Handler().post(() -> post(new MessageEvent(0, getString(R.string.offersOfferAddedToOrderTitle), getString(R.string.offersOfferAddedToOrderMessage))));
                }
                break;
            }
            case REDEEM_REQUEST: {
                queryOffers(true);
            }
        }
    }

    /**
     * Integrated redemption opens the redeem activity directly with the offer id. Non-integrated
     * redemption first shows a confirmation sheet whose button opens the same activity, with
     * title, message and button text from "InStoreRedemption" metadata, or from string resources
     * when that content is missing.
     */
    private void redeemInStore(Offer offer, boolean isIntegrated) {
        if (isIntegrated) {
            Intent intent = new Intent(getContext(), CAFRedeemOfferActivity.class);
            intent.putExtra("offer", offer.getId());
            intent.putExtra("isIntegrated", isIntegrated);
            startActivityForResult(intent, REDEEM_REQUEST);
        } else {
            // Get strings for dialog
            String title, message, button;
            ContentData data = getContentData("InStoreRedemption");

            if (data != null && data.getMetaData() != null) {
                MetaData meta = data.getMetaData();
                title = meta.getConfirmationTitle();
                message = meta.getConfirmationDescription();
                button = meta.getConfirmationCta();
            } else {
                title = getString(R.string.offersInStoreRedeemDialogTitle);
                message = getString(R.string.offersInStoreRedeemDialogMessage);
                button = getString(R.string.offersInStoreRedeemDialogButton);
            }

            SingleButtonBottomDialog dialog = new SingleButtonBottomDialog(R.drawable.in_store_redeem_warning, title, message, button, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), CAFRedeemOfferActivity.class);
                    intent.putExtra("offer", offer.getId());
                    intent.putExtra("isIntegrated", isIntegrated);
                    startActivityForResult(intent, REDEEM_REQUEST);
                }
            });

            // The dialog is added with an empty tag through commitNowAllowingStateLoss, which
            // commits at once even after state is saved. The null check skips the dialog when the
            // fragment has no manager.
            if (!dialog.isAdded() && getFragmentManager() != null) {
                getFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * The merchant's unlocked-reward redemption flow picks the server call.
     * "GenerateCheckinTokenForDisplay" fetches pending redemptions; any other value, or missing
     * conversion options, converts points to an offer.
     */
    private void redeemTier(ConversionThreshold threshold) {
        // On the paths shown, this progress dialog is hidden by the error callbacks, by the
        // check-in token branch or by CheckForConvertedOfferTask.onPostExecute.
        showProgressDialog();

        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
        LoyaltyOptions loyaltyOptions = null;

        if (options != null) {
            loyaltyOptions = options.getLoyaltyOptions();
        }

        PointConversionOptions opts = null;

        if (loyaltyOptions != null) {
            opts = loyaltyOptions.getPointConversionOptions();
        }

        if (opts != null && opts.getUnlockedRewardInStoreRedemptionFlow().equals("GenerateCheckinTokenForDisplay")) {
            OfferManager.INSTANCE.retrievePendingRedemptions(threshold.getId(), new Response() {
                @Override
                public void complete(Object result) {
                    // The result is read as a JSON object. A non-empty checkinToken either opens
                    // the redeem activity with the threshold public id, the token and the
                    // redemption end date, or, when in-store redemption is disabled, redraws the
                    // lists and switches to the offers tab. A missing or empty token falls back to
                    // polling for the converted offer.
                    JsonObject data = (JsonObject) result;

                    if (data != null && data.has("checkinToken")) {
                        String token = data.get("checkinToken").getAsString();

                        if (token != null && token.length() > 0) {
                            hideProgressDialog();

                            boolean inStoreRedemptionDisabled = false;

                            if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null) {
                                InStoreLoyaltyOptions inStoreLoyaltyOptions = AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getInStoreLoyaltyOptions();

                                if (inStoreLoyaltyOptions != null && inStoreLoyaltyOptions.getDisableInStoreRedemption()) {
                                    inStoreRedemptionDisabled = true;
                                }
                            }

                            if (!inStoreRedemptionDisabled) {
                                Intent intent = new Intent(getContext(), CAFRedeemOfferActivity.class);
                                intent.putExtra("offer", data.get("conversionThresholdPublicId").getAsString());
                                intent.putExtra("checkinToken", token);
                                intent.putExtra("checkinTokenExpiration", data.get("redemptionEndDate").getAsString());
                                startActivityForResult(intent, REDEEM_REQUEST);
                            } else {
                                List<Offer> offers = OfferManager.INSTANCE.getOffers();
                                updateMultiTierUI();
                                showOffers(offers);
                                onOffersClick();
                            }
                        } else {
                            new CheckForConvertedOfferTask(threshold).execute();
                        }
                    } else {
                        new CheckForConvertedOfferTask(threshold).execute();
                    }

                    // Loyalty is refreshed after either outcome so balances change on screen;
                    // success posts LoyaltyRetrievedEvent and failure is ignored.
                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                        @Override
                        public void complete(Object result) {
                            bus.post(new LoyaltyRetrievedEvent());
                        }

                        @Override
                        public void error(Throwable throwable) {
                            // DO NOTHING
                        }
                    });
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();

                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String msg;
                    String code = null;

                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet)throwable).getPrimaryError();

                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            msg = error.getMessage();
                            code = error.getCode();
                        } else {
                            msg = getString(R.string.errorGeneric);
                        }
                    } else {
                        msg = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(msg, code));
                }
            });
        } else {
            // After a successful conversion, the polling task looks for the new offer and hides
            // the progress dialog when it finishes, while loyalty is refreshed at the same time.
            OfferManager.INSTANCE.convertPointsToOffer(threshold.getId(), new Response() {
                @Override
                public void complete(Object result) {
                    new CheckForConvertedOfferTask(threshold).execute();

                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                        @Override
                        public void complete(Object result) {
                            bus.post(new LoyaltyRetrievedEvent());
                        }

                        @Override
                        public void error(Throwable throwable) {
                            // DO NOTHING
                        }
                    });
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();

                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String msg;
                    String code = null;

                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet)throwable).getPrimaryError();

                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            msg = error.getMessage();
                            code = error.getCode();
                        } else {
                            msg = getString(R.string.errorGeneric);
                        }
                    } else {
                        msg = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(msg, code));
                }
            });
        }
    }

    /**
     * Lists reward tiers with their cost, image and redeem button. The redemption flags are read
     * once in the constructor, and the list is copied so that removing locked tiers never changes
     * the fragment's tiers.
     */
    private class TierRewardsAdapter extends BaseAdapter {
        private List<ConversionThreshold> tiers;
        private Currency currency;
        private boolean isOutOrderRedemptionEnabled = false;
        private boolean showLockedRewards = true;

        public TierRewardsAdapter(List<ConversionThreshold> tiers) {
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

            if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null) {
                LoyaltyOptions loyaltyOptions = merchantOptions.getLoyaltyOptions();

                if (loyaltyOptions.getPointConversionOptions() != null) {
                    // Outside-order redemption stays false unless point conversion options exist
                    // and enable it.
                    isOutOrderRedemptionEnabled = loyaltyOptions.getPointConversionOptions().getUnlockedRewardRedemptionOutsideOrderEnabled();
                }

                // Locked tiers are shown by default and are hidden only when loyalty options exist
                // and turn this off.
                showLockedRewards = loyaltyOptions.getLoyaltyShowLockedRewardsEnabled();
            }

            this.tiers = new ArrayList<>(tiers);

            removeLockedTiersIfRequired(this.tiers);

            Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
            if (loyalty != null && loyalty.getPrimaryLedger() != null) {
                currency = loyalty.getPrimaryLedger().getCurrency();
            }
        }

        /**
         * Re-copies and re-filters using the flags captured at construction, then notifies the
         * list view to redraw.
         */
        public void setTiers(List<ConversionThreshold> tiers) {
            this.tiers = new ArrayList<>(tiers);

            removeLockedTiersIfRequired(this.tiers);
            notifyDataSetChanged();
        }

        /**
         * When locked rewards are hidden, every tier that is not manually runnable is removed
         * through the iterator, so no concurrent-modification error occurs. For example, tiers A
         * (runnable) and B (not runnable) become just A.
         */
        private void removeLockedTiersIfRequired(List<ConversionThreshold> tiers) {
            if (!showLockedRewards) {
                Iterator<ConversionThreshold> itr = tiers.iterator();

                while (itr.hasNext()) {
                    ConversionThreshold threshold = itr.next();

                    if (!threshold.getManuallyRunnable()) {
                        itr.remove();
                    }
                }
            }
        }

        /**
         * Returns the uppercased plural or singular short name of the ledger currency, or a string
         * resource when no currency is known.
         */
        private String getCurrencyStr(boolean isPlural) {
            if (currency != null) {
                return isPlural ? currency.getPluralShortName().toUpperCase() : currency.getShortName().toUpperCase();
            }

            return getString(R.string.loyaltyPointsFlag);
        }

        @Override
        public int getCount() {
            return tiers != null ? tiers.size() : 0;
        }

        @Override
        public ConversionThreshold getItem(int position) {
            return tiers != null ? tiers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows are inflated and get a ViewHolder, which stores itself as the view tag;
            // recycled rows get their holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.loyalty_tier_reward_cell, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ConversionThreshold item = getItem(position);

            if (item != null) {
                Offer offer = item.getRewardOffer();

                if (offer != null) {
                    holder.name.setText(offer.getTitle());

                    String desc = offer.getDescription();

                    if (desc != null && desc.trim().length() > 0) {
                        holder.desc.setText(desc);
                        holder.desc.setVisibility(View.VISIBLE);

                        holder.name.setMaxLines(2);
                    } else {
                        holder.desc.setVisibility(View.GONE);

                        holder.name.setMaxLines(3);
                    }

                    // The cost is cast to int and formatted in the US locale, and the plural label
                    // is used for any cost other than 1. A cost of 1 gives "1" with the singular
                    // name; a cost of 250 gives "250" with the plural name.
                    String points = String.format(Locale.US, "%d %s", (int)item.getCost(), getCurrencyStr(item.getCost() != 1));
                    holder.points.setText(points);

                    String imageUrl = null;

                    // A coupon on the "loyaltyRewardTier" channel is preferred and the "app"
                    // coupon is the fallback. The loop does not break, so the last coupon of each
                    // kind wins. With coupons app:X and loyaltyRewardTier:Y the image is Y.
                    if (offer.getCoupons() != null && offer.getCoupons().size() > 0) {
                        String defaultImageUrl = null;

                        for (Coupon coupon : offer.getCoupons()) {
                            if (coupon.getChannelName().equals("loyaltyRewardTier")) {
                                imageUrl = coupon.getImageUrl();
                            } else if (coupon.getChannelName().equals("app")) {
                                defaultImageUrl = coupon.getImageUrl();
                            }
                        }

                        if (imageUrl == null) {
                            imageUrl = defaultImageUrl;
                        }
                    }

                    if (imageUrl != null && URLUtil.isValidUrl(imageUrl)) {
                        holder.image.setVisibility(View.VISIBLE);

                        ImageUtil.loadRequestInto(
                            ImageUtil.loadImage(
                                GlideApp.with(CAFOffersFragment.this),
                                imageUrl
                            ).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL),
                            holder.image
                        );
                    } else {
                        holder.image.setVisibility(View.GONE);
                    }

                    holder.container.setOnClickListener(new OnTermsClickListener(item));

                    boolean showRedeemBtn = false;
                    boolean storeSpecificEnabled = false;

                    // Redeeming from this list counts as blocked when in-store redemption is
                    // disabled or loyalty is store-specific, but only when in-store loyalty
                    // options exist.
                    if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null) {
                        InStoreLoyaltyOptions inStoreLoyaltyOptions = AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getInStoreLoyaltyOptions();

                        if (inStoreLoyaltyOptions != null && (inStoreLoyaltyOptions.getDisableInStoreRedemption() || AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getStoreSpecificLoyalty())) {
                            storeSpecificEnabled = true;
                        }
                    }

                    // The active redeem button needs unblocked redemption, outside-order
                    // redemption, an unlocked tier and a reward offer. It is enabled only when the
                    // user may redeem offers or redeem in store. Under store-specific loyalty the
                    // button shows but stays disabled. Otherwise it is INVISIBLE, which keeps its
                    // space in the row.
                    if (!storeSpecificEnabled && isOutOrderRedemptionEnabled && item.getManuallyRunnable() && item.getRewardOffer() != null) {
                        // Show redeem button
                        holder.redeemBtn.setOnClickListener(new OnTierRedeemClickListener(item));

                        showRedeemBtn = true;

                        User user = UserManager.INSTANCE.getUserData();

                        if (user != null && (user.getAllowOfferRedemption() || user.getAllowInStoreOfferRedemption())) {
                            holder.redeemBtn.setEnabled(true);
                        } else {
                            holder.redeemBtn.setEnabled(false);
                        }
                    } else if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getStoreSpecificLoyalty()) {
                        showRedeemBtn = true;
                        holder.redeemBtn.setEnabled(false);
                    }

                    if (showRedeemBtn) {
                        holder.redeemBtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.redeemBtn.setVisibility(View.INVISIBLE);
                    }
                }

                // Locked and unlocked styling needs a context, so it is skipped when the fragment
                // is detached. It applies whether or not the tier has a reward offer.
                if (getActivity() != null) {
                    if (item.getManuallyRunnable()) {
                        holder.container.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tier_rewards_border_unlocked));
                        holder.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkText));
                        holder.desc.setTextColor(ContextCompat.getColor(getActivity(), R.color.medium1));
                        holder.points.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.page_background1_rounded));
                        holder.points.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkText));
                        holder.overlay.setVisibility(View.GONE);
                        holder.border.setVisibility(View.VISIBLE);
                    } else {
                        holder.container.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tier_rewards_border_locked));
                        holder.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.disabled1));
                        holder.desc.setTextColor(ContextCompat.getColor(getActivity(), R.color.disabled1));
                        holder.points.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.medium1_rounded));
                        holder.points.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryText));
                        holder.overlay.setVisibility(View.VISIBLE);
                        holder.border.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        /**
         * Looks up the tier cell's views once per inflated row and stores itself as the row's tag
         * so getView can reuse it.
         */
        private class ViewHolder {
            ConstraintLayout container;
            ImageView image;
            TextView points;
            TextView name;
            TextView desc;
            TextView redeemBtn;
            FrameLayout overlay;
            FrameLayout border;

            ViewHolder(View view) {
                container = view.findViewById(R.id.tierRewardContainer);
                image = view.findViewById(R.id.tierRewardImage);
                points = view.findViewById(R.id.tierRewardPoints);
                name = view.findViewById(R.id.tierRewardName);
                desc = view.findViewById(R.id.tierRewardDesc);
                redeemBtn = view.findViewById(R.id.redeemBtn);
                overlay = view.findViewById(R.id.tierRewardImageOverlay);
                border = view.findViewById(R.id.border);
                view.setTag(this);
            }
        }

        /**
         * Asks for confirmation before spending points. The title comes from the
         * "LoyaltyRedeemConfirmationModal" content and the message and button from its metadata,
         * with string resources as the fallback. Accepting calls redeemTier; closing does nothing.
         */
        private class OnTierRedeemClickListener implements View.OnClickListener {
            private final ConversionThreshold tier;

            OnTierRedeemClickListener(ConversionThreshold tier) {
                this.tier = tier;
            }

            @Override
            public void onClick(View view) {
                String title, message, button;
                ContentData data = getContentData("LoyaltyRedeemConfirmationModal");

                if (data != null && data.getMetaData() != null) {
                    MetaData meta = data.getMetaData();
                    title = data.getTitle();
                    message = meta.getMessage();
                    button = meta.getRedeemCta();
                } else {
                    title = getString(R.string.convertPointsWarningTitle);
                    message = getString(R.string.convertPointsWarningMessage);
                    button = getString(R.string.convertPointsWarningButton);
                }

                CAFBottomAlignedMessageDialog dialog = CAFBottomAlignedMessageDialog.makeInstance(title, message, button, new CAFBottomAlignedMessageDialog.OnMessageClickListener() {
                    @Override
                    public void onMessageAccepted() {
                        redeemTier(tier);
                    }

                    @Override
                    public void onMessageClosed() {
                        /* DO NOTHING */
                    }
                });

                // The dialog goes into the child fragment manager with an empty tag and is
                // committed at once, even if state has already been saved.
                getChildFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
            }
        }

        /**
         * Opens the tier reward's fine-print URL in an external viewer when it is valid. Otherwise
         * it opens the details activity with termsOnly false, which sets "hideButton". Nothing
         * happens when the tier has no reward offer.
         */
        private class OnTermsClickListener implements View.OnClickListener {
            private final ConversionThreshold tier;

            OnTermsClickListener(ConversionThreshold tier) {
                this.tier = tier;
            }

            @Override
            public void onClick(View view) {
                Offer offer = tier.getRewardOffer();

                if (offer != null) {
                    if (offer.getFinePrintUrl() != null && offer.getFinePrintUrl().length() > 0 &&
                            URLUtil.isValidUrl(offer.getFinePrintUrl())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getFinePrintUrl()));
                        startActivity(intent);
                    } else {
                        showOfferDetails(tier, false);
                    }
                }
            }
        }
    }

    /**
     * Renders the user's offers with expiry, image and redemption buttons. It keeps the list it
     * was given without copying it, and showOffers installs a new instance on every non-empty
     * update.
     */
    private class OffersAdapter extends BaseAdapter {
        private List<Offer> offers;

        public OffersAdapter(List<Offer> offers) {
            this.offers = offers;
        }

        @Override
        public int getCount() {
            // Reporting zero rows while detached stops the list from asking for rows whose binding
            // needs getActivity and getString.
            if (!isAdded()) {
                return 0;
            }

            return offers != null ? offers.size() : 0;
        }

        @Override
        public Offer getItem(int position) {
            return offers != null ? offers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A detached fragment returns the incoming convertView unchanged, which may be null.
            if (getActivity() == null) {
                return convertView;
            }

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.offer_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Offer offer = getItem(position);

            if (offer == null) {
                return convertView;
            }

            // Title and description come from the nested offer returned by getOffer(), not from
            // the outer offer that holds dates and channels.
            holder.title.setText(offer.getOffer().getTitle());
            holder.description.setText(offer.getOffer().getDescription());

            // Expiry is shown as month/day/year in the default locale. Without an end date the
            // field is INVISIBLE, so the row keeps its height.
            DateFormat format = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());
            if (offer.getEndDate() != null) {
                holder.expiration.setVisibility(View.VISIBLE);
                holder.expiration.setText(String.format(getString(R.string.offersListExpirationFormatString), format.format(offer.getEndDate())));
            } else {
                holder.expiration.setVisibility(View.INVISIBLE);
            }

            String mobileCouponImageUrl = null;

            // Unlike the tier list, only the first "app" channel coupon supplies the image.
            if (offer.getOffer().getCoupons() != null && offer.getOffer().getCoupons().size() > 0) {
                for (Coupon coupon : offer.getOffer().getCoupons()) {
                    if (coupon.getChannelName().equals("app")) {
                        mobileCouponImageUrl = coupon.getImageUrl();

                        break;
                    }
                }
            }

            if (mobileCouponImageUrl != null && URLUtil.isValidUrl(mobileCouponImageUrl)) {
                holder.image.setVisibility(View.VISIBLE);

                ImageUtil.loadRequestInto(
                    ImageUtil.loadImage(
                        GlideApp.with(CAFOffersFragment.this),
                        mobileCouponImageUrl
                    ).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL),
                    holder.image
                );
            } else {
                holder.image.setVisibility(View.GONE);
            }

            holder.detailsButton.setOnClickListener(new OnTermsClickListener(offer));

            // The gift icon follows the merchant flag; a WebUrl offer further down swaps its
            // drawable for the external-reward icon.
            MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
            if (options != null && options.getShowRewardGiftIcon()) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // Redemption counts as blocked when in-store redemption is disabled or loyalty is
            // store-specific. The start-order flag comes from the same in-store options, and all
            // flags stay false when those options are missing.
            List<String> channels = offer.getRedemptionChannels();
            boolean startOrderEnabled = false;
            boolean inStoreRedeemDisabled = false;
            boolean storeSpecificEnabled = false;

            if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null) {
                InStoreLoyaltyOptions inStoreLoyaltyOptions = AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getInStoreLoyaltyOptions();

                if (inStoreLoyaltyOptions != null) {
                    inStoreRedeemDisabled = inStoreLoyaltyOptions.getDisableInStoreRedemption();
                    startOrderEnabled = inStoreLoyaltyOptions.getStartOrderFromOffer();
                }

                storeSpecificEnabled = inStoreRedeemDisabled || AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getStoreSpecificLoyalty();
            }

            // The start-order button label comes from "LoyaltyOfferRedemption" metadata when
            // present and otherwise keeps its layout text.
            if (startOrderEnabled) {
                holder.startOrderButton.setVisibility(View.VISIBLE);
                holder.startOrderButton.setOnClickListener(new OnStartOrderListener());

                ContentData startOrderContent = getContentData("LoyaltyOfferRedemption");
                if (startOrderContent != null && startOrderContent.getMetaData() != null) {
                    holder.startOrderButton.setText(startOrderContent.getMetaData().getStartMobileOrderCta());
                }
            } else {
                holder.startOrderButton.setVisibility(View.GONE);
            }

            // Redemption buttons appear only for unblocked offers with at least one channel. A
            // WebUrl channel with a non-empty URL shows the external button, labelled from the
            // Loyalty content metadata when available.
            if (!storeSpecificEnabled && channels != null && channels.size() > 0) {
                if (channels.contains("WebUrl")) {
                    // Show button
                    if (offer.getWebRedemptionUrl() != null &&
                            offer.getWebRedemptionUrl().length() > 0) {
                        holder.externalRedeem.setVisibility(View.VISIBLE);

                        if (content != null && content.getMetaData() != null) {
                            holder.externalRedeem.setText(content.getMetaData().getButtonCta());
                        }

                        holder.externalRedeem.setOnClickListener(new OnExternalRedeemClickListener(offer));

                        holder.icon.setImageResource(R.drawable.ic_external_reward);
                    } else {
                        holder.externalRedeem.setVisibility(View.GONE);
                    }
                } else {
                    holder.externalRedeem.setVisibility(View.GONE);
                }

                // When both in-store channels are present, the integrated block runs second and
                // replaces the listener, so the click redeems as integrated. When the single-scan
                // activate button is shown instead, the in-store button is hidden.
                if (channels.contains("WLAppInStoreNonIntegratedPos")) {
                    if (!showActivateButton(holder, offer)) {
                        holder.inStoreRedeem.setOnClickListener(new OnInStoreRedeemClickListener(offer, false));
                        holder.inStoreRedeem.setVisibility(View.VISIBLE);
                    } else {
                        holder.inStoreRedeem.setVisibility(View.GONE);
                    }
                } else {
                    holder.inStoreRedeem.setVisibility(View.GONE);
                }

                if (channels.contains("PosIntegratedAppRedemptionCode")) {
                    if (!showActivateButton(holder, offer)) {
                        holder.inStoreRedeem.setOnClickListener(new OnInStoreRedeemClickListener(offer, true));
                        holder.inStoreRedeem.setVisibility(View.VISIBLE);
                    } else {
                        holder.inStoreRedeem.setVisibility(View.GONE);
                    }
                } else if (!channels.contains("WLAppInStoreNonIntegratedPos")) {
                    holder.inStoreRedeem.setVisibility(View.GONE);
                }

                // Both the in-store and external buttons are enabled only for users allowed
                // in-store redemption, and they are disabled when there is no user data.
                User user = UserManager.INSTANCE.getUserData();
                if (user != null && user.getAllowInStoreOfferRedemption()) {
                    holder.inStoreRedeem.setEnabled(true);
                    holder.externalRedeem.setEnabled(true);
                } else {
                    holder.inStoreRedeem.setEnabled(false);
                    holder.externalRedeem.setEnabled(false);
                }
            } else {
                // When redemption is blocked or there are no channels, store-specific loyalty
                // shows a disabled in-store button and any other case hides it; the external
                // button is hidden in both cases.
                if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getStoreSpecificLoyalty()) {
                    holder.inStoreRedeem.setVisibility(View.VISIBLE);
                    holder.inStoreRedeem.setEnabled(false);
                } else {
                    holder.inStoreRedeem.setVisibility(View.GONE);
                }

                holder.externalRedeem.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Reads the app-settings resource "single-scan-enable-activate-offer-option". Only a
         * case-insensitive "true" shows the activate button, wires it and enables it for users
         * allowed to redeem offers. It returns whether the button is shown and hides it otherwise;
         * missing settings leave the empty default, which gives false.
         */
        private boolean showActivateButton(ViewHolder holder, Offer offer) {
            AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();

            String singlescanActivateOfferEnable = "";

            if (appSettings != null) {
                if (appSettings.getResourceFromKey("single-scan-enable-activate-offer-option") != null) {
                    singlescanActivateOfferEnable = appSettings.getResourceFromKey("single-scan-enable-activate-offer-option");
                }
            }

            boolean singlescanActivateOfferEnabled = singlescanActivateOfferEnable.equalsIgnoreCase("true");

            if (singlescanActivateOfferEnabled) {
                holder.activateOffer.setVisibility(View.VISIBLE);
                holder.activateOffer.setOnClickListener(new OnActivateOfferClickListener(offer));

                User user = UserManager.INSTANCE.getUserData();
                if (user != null && user.getAllowOfferRedemption()) {
                    holder.activateOffer.setEnabled(true);
                } else {
                    holder.activateOffer.setEnabled(false);
                }

                return true;
            } else {
                holder.activateOffer.setVisibility(View.GONE);
            }

            return false;
        }

        /**
         * Looks up the offer row's views once per inflated row and stores itself as the row's tag.
         */
        private class ViewHolder {
            TextView title;
            TextView description;
            TextView expiration;
            TextView detailsButton;
            ImageView icon;
            ImageView image;
            Button externalRedeem;
            Button inStoreRedeem;
            Button activateOffer;
            Button startOrderButton;

            ViewHolder(View view) {
                title = view.findViewById(R.id.title);
                description = view.findViewById(R.id.description);
                expiration = view.findViewById(R.id.expiration);
                detailsButton = view.findViewById(R.id.redeem);
                icon = view.findViewById(R.id.rewardIcon);
                image = view.findViewById(R.id.offerImage);
                externalRedeem = view.findViewById(R.id.externalRedeem);
                inStoreRedeem = view.findViewById(R.id.inStoreRedeem);
                activateOffer = view.findViewById(R.id.activateOffer);
                startOrderButton = view.findViewById(R.id.startOrderButton);
                view.setTag(this);
            }
        }

        /**
         * Reads the fine-print URL from the nested offer, but passes the outer offer to the
         * details activity with termsOnly true.
         */
        private class OnTermsClickListener implements View.OnClickListener {
            private final Offer offer;

            OnTermsClickListener(Offer offer) {
                this.offer = offer;
            }

            @Override
            public void onClick(View view) {
                Offer baseOffer = offer.getOffer();

                if (baseOffer.getFinePrintUrl() != null && baseOffer.getFinePrintUrl().length() > 0 &&
                        URLUtil.isValidUrl(baseOffer.getFinePrintUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseOffer.getFinePrintUrl()));
                    startActivity(intent);
                } else {
                    showOfferDetails(offer, true);
                }
            }
        }

        /**
         * Posts the home-tab switch with index 0 before StartOrderEvent, so listeners see the tab
         * change first.
         */
        public class OnStartOrderListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                bus.post(new GoToHomeTabEvent(getActivity(), 0));
                bus.post(new StartOrderEvent());
            }
        }

        /**
         * Checks the web redemption URL again at click time and posts an error event when it is
         * empty.
         */
        private class OnExternalRedeemClickListener implements View.OnClickListener {
            private final Offer offer;

            OnExternalRedeemClickListener(Offer offer) {
                this.offer = offer;
            }

            @Override
            public void onClick(View view) {
                if (offer.getWebRedemptionUrl() != null && offer.getWebRedemptionUrl().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getWebRedemptionUrl()));
                    startActivity(intent);
                } else {
                    post(new ErrorEvent(getString(R.string.errorOfferRedeem), null));
                }
            }
        }

        /**
         * Carries the integrated flag chosen in getView into redeemInStore.
         */
        public class OnInStoreRedeemClickListener implements View.OnClickListener {
            private boolean isIntegrated;
            private final Offer offer;

            OnInStoreRedeemClickListener(Offer offer, boolean isIntegrated) {
                this.offer = offer;
                this.isIntegrated = isIntegrated;
            }

            @Override
            public void onClick(View view) {
                redeemInStore(offer, isIntegrated);
            }
        }

        /**
         * Stores the offer in OfferRedemptionCodeSingleton before posting OfferActivatedEvent and
         * the home-tab switch with index 8, so receivers of those events can read it.
         */
        public class OnActivateOfferClickListener implements View.OnClickListener {
            private final Offer offer;

            OnActivateOfferClickListener(Offer offer) {
                this.offer = offer;
            }

            @Override
            public void onClick(View view) {
                OfferRedemptionCodeSingleton.getInstance().setOffer(this.offer);
                bus.post(new OfferActivatedEvent());
                bus.post(new GoToHomeTabEvent(getActivity(), 8));
            }
        }
    }

    /**
     * Polls for the offer produced by converting a tier, up to three times after waits of 1, 4 and
     * 5 seconds, about ten seconds in total. A match is an offer whose public id equals the tier
     * reward offer's public id, ignoring case. It returns null at once when the tier has no reward
     * offer.
     */
    private class CheckForConvertedOfferTask extends AsyncTask<Void, Void, Offer> {
        /**
         * The attempt counter lives in the task instance, which AsyncTask allows to run only once.
         */
        private int count = 0;
        private ConversionThreshold tier;
        private Offer redeemedOffer;

        public CheckForConvertedOfferTask(ConversionThreshold tier) {
            this.tier = tier;
        }

        @Override
        protected Offer doInBackground(Void... voids) {
            if (tier.getRewardOffer() == null) {
                return null;
            }

            while (count < 3) {
                long sleepTime;
                switch (count) {
                    case 0: {
                        sleepTime = 1000;
                        break;
                    }
                    case 1: {
                        sleepTime = 4000;
                        break;
                    }
                    case 2: {
                        sleepTime = 5000;
                        break;
                    }
                    default: {
                        sleepTime = 0;
                        break;
                    }
                }

                try {
                    // The sleep runs on the background thread; an interrupt aborts the task by
                    // rethrowing it as a RuntimeException.
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

                // The list is read right after retrieveOffers with a null callback, so this step
                // relies on the call finishing while synchronous mode is switched on. The mode is
                // switched off again before the list is read.
                OfferManager.INSTANCE.setSynchronous(true);
                OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, null);
                OfferManager.INSTANCE.setSynchronous(false);

                List<Offer> offers = OfferManager.INSTANCE.getOffers();

                for (Offer offer : offers) {
                    if (tier.getRewardOffer().getPublicId().equalsIgnoreCase(offer.getPublicId())) {
                        return offer;
                    }
                }

                // Each miss, including the last, asks the UI thread to redraw, so partial updates
                // show while polling continues.
                publishProgress();

                count++;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            List<Offer> offers = OfferManager.INSTANCE.getOffers();
            updateMultiTierUI();
            showOffers(offers);
        }

        @Override
        protected void onPostExecute(Offer offer) {
            // Hides the progress dialog that redeemTier showed, whether or not the offer was
            // found.
            hideProgressDialog();

            if (offer == null) {
                bus.post(new ErrorEvent(getString(R.string.errorTierRedeemNoOffer), null));
            } else {
                // Unlike the adapters, this check ignores the store-specific loyalty flag and
                // looks only at whether in-store redemption is disabled.
                boolean storeSpecificEnabled = false;
                if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null) {
                    InStoreLoyaltyOptions inStoreLoyaltyOptions = AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getInStoreLoyaltyOptions();

                    if (inStoreLoyaltyOptions != null && inStoreLoyaltyOptions.getDisableInStoreRedemption()) {
                        storeSpecificEnabled = true;
                    }
                }

                if (!storeSpecificEnabled) {
                    AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
                    String singlescanEnable = "";

                    CAFConfig clientConfiguration = CAFApplication.getInstance().getClientConfiguration();

                    if (appSettings != null) {
                        if (appSettings.getResourceFromKey("single-scan-enabled") != null) {
                            singlescanEnable = appSettings.getResourceFromKey("single-scan-enabled");
                        }
                    }

                    boolean singlescanEnabled = singlescanEnable.equalsIgnoreCase("true");
                    // Single scan is on when either the client configuration or the
                    // "single-scan-enabled" app setting (case-insensitive "true") enables it. In
                    // that case the offer is activated through the singleton and the home-tab
                    // switch; otherwise in-store redemption runs, as integrated only when the
                    // offer lists the integrated channel.
                    if (clientConfiguration.isSingleScanEnabled() || singlescanEnabled) {
                        OfferRedemptionCodeSingleton.getInstance().setOffer(offer);
                        bus.post(new OfferActivatedEvent());
                        bus.post(new GoToHomeTabEvent(getActivity(), 8));
                    } else {
                        List<String> channels = offer.getRedemptionChannels();
                        redeemInStore(offer, channels != null && channels.contains("PosIntegratedAppRedemptionCode"));
                    }
                } else {
                    // When in-store redemption is disabled, the converted offer is not redeemed
                    // here: the lists are redrawn and the offers tab is selected.
                    List<Offer> offers = OfferManager.INSTANCE.getOffers();
                    updateMultiTierUI();
                    showOffers(offers);
                    onOffersClick();
                }
            }
        }
    }
}
