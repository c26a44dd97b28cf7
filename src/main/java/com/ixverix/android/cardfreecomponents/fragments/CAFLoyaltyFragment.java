/*
 * Shows the signed-in user's loyalty card: an enrolment prompt when the user is not enrolled or no
 * loyalty data is cached, and otherwise points, tier, progress, the count of available offers, and
 * the earnings from a finished engagement. onCreateView inflates the binding and draws the cached
 * loyalty at once. It then asks for fresh loyalty when stale and redraws through updateUI when
 * that finishes. onResume, the bus's loyalty event, showing a hidden fragment and returning from
 * point gifting also redraw. setDetailsPage and setLoyaltyEngagementData switch between the
 * details layout, the home layout and the earnings mode, and are read on each draw, so they belong
 * before the view is created. A login or logout detaches and reattaches the fragment to rebuild
 * the whole view, and because the binding is cleared when the view is destroyed, every drawing
 * method checks it first.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFFAQActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFQRActivity;
import com.ixverix.android.cardfreecomponents.activities.ContainerActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftLoyaltyPointsActivity;
import com.ixverix.android.cardfreecomponents.activities.RegistrationActivity;
import com.ixverix.android.cardfreecomponents.databinding.LoyaltyFragmentBinding;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.Award;
import com.ixverix.android.sdk.cart.order.Currency;
import com.ixverix.android.sdk.cart.order.LoyaltyEngagementData;
import com.ixverix.android.sdk.cart.order.PointConversion;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.events.LoggedInEvent;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.loyalty.LoyaltyOptions;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.LoyaltyContentData;
import com.ixverix.android.sdk.user.loyalty.LoyaltyMetaData;
import com.ixverix.android.sdk.user.loyalty.LoyaltyTier;
import com.ixverix.android.sdk.user.loyalty.LoyaltyTransaction;
import com.ixverix.android.sdk.user.loyalty.UnlockedReward;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.ixverix.android.sdk.user.loyalty.pointgifting.PointGiftPolicy;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One fragment class drives both the home card and the details page, with drawing split across
 * updateUI (control visibility), handleLoyalty (enrolled or not, tiers), showPoints (balance and
 * progress), displayEarnings and updateOffers (reward counter), all writing to the same binding.
 */
public class CAFLoyaltyFragment extends CAFFragment {

    public static final String TAG = "CAFLoyaltyFragment";

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on REQUEST_GIFT_POINTS,
     * so an enrolment result is picked up by the redraw in onResume instead.
     */
    public static final int REQUEST_ENROLL = 1;
    public static final int REQUEST_GIFT_POINTS = 2;

    /**
     * Non-null only between onCreateView and onDestroyView; code reached from async callbacks or
     * lifecycle events must check it before touching views.
     */
    private LoyaltyFragmentBinding binding;
    /**
     * Progress bar maximum, 100 until showPoints finds conversion thresholds; it also gives the
     * points still needed when no next threshold is chosen, and it keeps its last value between
     * draws.
     */
    private int max = 100;

    /**
     * Chooses the details layout (learn more, gift, activities) over the home layout, and the
     * Loyalty-screen rather than Home-screen scan content types.
     */
    private boolean isDetailsPage = false;
    /**
     * Read only by displayEarnings, and only while isDisplayingEarnings is true; the setter sets
     * both together.
     */
    private LoyaltyEngagementData engagementData;

    private boolean isDisplayingEarnings = false;
    private boolean isEnrolled = false;

    /**
     * Number of manually runnable thresholds found by the last showPoints call, added to the offer
     * count in updateOffers; it stays 0 while the first threshold auto-converts or there are none.
     */
    private int unlockedRewards = 0;

    /**
     * Routes scan taps to the QR pay flow instead of the loyalty scan; only the enrolled home-page
     * scan-to-pay branch of updateUI sets it, and no code here clears it, so it stays true for
     * this instance.
     */
    private boolean isScanToPay = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = LoyaltyFragmentBinding.inflate(getLayoutInflater(), container, false);

        // Sets the default maximum before any progress value is applied, so early progress is
        // scaled against 100.
        binding.progress.setMax(max);

        if(OauthManager.INSTANCE.isLoggedIn()) {
            // Enrolment has to be known before handleLoyalty, which branches on isEnrolled;
            // missing user data counts as not enrolled.
            isEnrolled = UserManager.INSTANCE.getUserData() != null && UserManager.INSTANCE.getUserData().getEnrolledInLoyalty();

            // Draws whatever loyalty is cached right away, so the card is not blank while a
            // refresh is in flight.
            handleLoyalty(UserLoyaltyManager.INSTANCE.getLoyalty());

            // Non-forced query: it fetches only when the cached loyalty is stale, otherwise
            // updateUI runs at once through the callback.
            queryLoyalty(false, this::updateUI);
        } else {
            // Logged out, so no query is made; updateUI finds no loyalty and shows the enrolment
            // state.
            updateUI();
        }

        // Listeners are attached after inflation because they are set on the new binding's views.
        initOnClicks();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume recomputes enrolment from UserManager and redraws, which also picks up the
        // result of the registration activity.
        updateUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the reference lets late callbacks see the destroyed view through the null
        // checks in updateUI, handleLoyalty and updateOffers.
        binding = null;
    }

    private void initOnClicks() {
        // The scan container and the check-in button share one listener; onScanClick decides
        // between paying and loyalty scanning from isScanToPay.
        final View.OnClickListener onScanClickListener = view -> onScanClick();
        binding.scanContainer.setOnClickListener(onScanClickListener);
        binding.scanCheckInButton.setOnClickListener(onScanClickListener);
        binding.learnMore.setOnClickListener(view -> onLearnMoreClick());
        binding.background.setOnClickListener(view -> onBackgroundClick());
        binding.enroll.setOnClickListener(view -> onEnrollClick());
        binding.giftPoints.setOnClickListener(view -> onGiftPointsClick());
    }

    @SuppressWarnings("deprecation")
    private void initScanToPay() {
        ContentData contentData = null;

        final List<ContentData> contentDatas = AppSettingsManager.INSTANCE.getMerchantContent();

        final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        boolean receiptScanningEnabled = false;
        boolean loyaltyCheckInEnabled = false;
        if(merchantOptions != null) {
            final LoyaltyOptions loyaltyOptions = merchantOptions.getLoyaltyOptions();
            if(loyaltyOptions != null) {
                loyaltyCheckInEnabled = loyaltyOptions.getLoyaltyCheckInEnabled();
                receiptScanningEnabled = loyaltyOptions.getLoyaltyReceiptScanningEnabled();
            }

        }

        for(final ContentData data : contentDatas) {
            if (isDetailsPage) {
                if (loyaltyCheckInEnabled && !receiptScanningEnabled && data.getType().equalsIgnoreCase("ScanToCheckInLoyaltyScreen")) {
                    contentData = data;
                    break;
                } else if (receiptScanningEnabled && !loyaltyCheckInEnabled && data.getType().equalsIgnoreCase("ScanToEarnLoyaltyScreen")) {
                    contentData = data;
                    break;
                } else if (receiptScanningEnabled & loyaltyCheckInEnabled && data.getType().equalsIgnoreCase("ScanToCheckInAndEarnLoyaltyScreen")) {
                    contentData = data;
                    break;
                }

            } else {
                if (loyaltyCheckInEnabled && !receiptScanningEnabled && data.getType().equalsIgnoreCase("ScanToCheckInHomeScreen")) {
                    contentData = data;
                    break;
                } else if (receiptScanningEnabled && !loyaltyCheckInEnabled && data.getType().equalsIgnoreCase("ScanToEarnHomeScreen")) {
                    contentData = data;
                    break;
                } else if (receiptScanningEnabled & loyaltyCheckInEnabled && data.getType().equalsIgnoreCase("ScanToCheckInAndEarnHomeScreen")) {
                    contentData = data;
                    break;
                }

            }
        }

        if(contentData != null && contentData.getMetaData() != null) {
            // The check-in call to action is used when it is non-empty; otherwise the earn call to
            // action is used for both the text and the button, even if that one is null.
            if (contentData.getMetaData().getScanToCheckInCta() != null && contentData.getMetaData().getScanToCheckInCta().length() != 0) {
                binding.scanToPayText.setText(contentData.getMetaData().getScanToCheckInCta());
                binding.scanCheckInButton.setText(contentData.getMetaData().getScanToCheckInCta());
            } else {
                binding.scanToPayText.setText(contentData.getMetaData().getScanToEarnCta());
                binding.scanCheckInButton.setText(contentData.getMetaData().getScanToEarnCta());
            }
        } else {
            // Without matching content, the container text depends on the page and the button uses
            // the tier scan message.
            binding.scanToPayText.setText(isDetailsPage ? R.string.loyaltyScanToPayRewardsButtonText : R.string.loyaltyScanToPayButtonText);
            binding.scanCheckInButton.setText(getString(R.string.loyaltyTierScanMessage));
        }
    }

    public void onScanClick() {
        // isScanToPay is set by updateUI, so the action taken depends on the last home-page draw.
        if(isScanToPay) {
            handleScanToPayClick();
        } else {
            handleLoyaltyScanClick();
        }
    }

    private void handleScanToPayClick() {
        // Opens the QR screen in credit-card display mode. With ScanAndPayQRCodeModal content and
        // at least one saved card, it passes the content title and metadata subtitle. With content
        // but no cards, it passes the empty-state title and subtitle. With no content, it passes
        // no title or message.
        final Intent intent = new Intent(getActivity(), CAFQRActivity.class);

        // Hit up the content manager for the right text don't duplicate it here.
        final ContentData contentData = getContentData("ScanAndPayQRCodeModal");
        if(contentData != null) {
            final MetaData metaData = contentData.getMetaData();
            // Check to see if they've added any payments methods.
            final List<CreditCardPayment> creditCardOptions = PaymentManager.INSTANCE.getCreditCards();
            if (creditCardOptions != null && creditCardOptions.size() > 0) {
                intent.putExtra("title", contentData.getTitle());
                if(metaData != null) {
                    intent.putExtra("message", metaData.getSubtitle());

                }
            } else if (metaData != null) {
                intent.putExtra("title", metaData.getEmptyStateTitle());
                intent.putExtra("message", metaData.getEmptyStateSubtitle());
            }
        }

        // Set in every case, including when no content was found.
        intent.putExtra("isCCDisplay", true);

        startActivity(intent);
    }

    private void handleLoyaltyScanClick() {
        openQRScanActivity();
    }

    public void onLearnMoreClick() {
        final Intent intent = new Intent(getActivity(), CAFFAQActivity.class);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden) {
            queryLoyalty(true, () -> handleLoyalty(UserLoyaltyManager.INSTANCE.getLoyalty()));
        }
    }

    /**
     * This recomputes enrolment, redraws the loyalty and offers, then sets the visibility of the
     * gift, scan and activity controls. It returns early when the view has been destroyed.
     */
    @SuppressWarnings("deprecation")
    private void updateUI() {
        if(binding == null) {
            return;
        }
        // Enrolment is re-read on each draw because handleLoyalty and the control choices below
        // depend on it.
        if(UserManager.INSTANCE.getUserData() != null) {
            isEnrolled = UserManager.INSTANCE.getUserData().getEnrolledInLoyalty();
        } else {
            isEnrolled = false;
        }

        final Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
        handleLoyalty(loyalty);
        updateOffers();

        // Details page: learn more is always shown, and the gift button depends on the primary
        // ledger's currency policy.
        if(isDetailsPage) {
            binding.learnMore.setVisibility(View.VISIBLE);

            // on the details page, it's cool to have the gift button
            if(loyalty != null) {
                if(loyalty.getPrimaryLedger() != null) {
                    final Currency currency = loyalty.getPrimaryLedger().getCurrency();
                    if(currency != null) {
                        // The minimum balance for gifting is the policy's per-gift minimum when
                        // positive, else 1. Example: a minimum of 50 with a balance of 40 hides
                        // the button, and a balance of 60 shows it; with no minimum, a balance of
                        // 0 hides it.
                        int minPoints = 1;
                        final PointGiftPolicy pointGiftPolicy = currency.getPointGiftPolicy();
                        if(pointGiftPolicy != null && pointGiftPolicy.getMinPointsPerGift() > 0) {
                            // the policy's minimum applies if it has gifting requirements
                            // otherwise 1 is good.
                            minPoints = pointGiftPolicy.getMinPointsPerGift();
                        }
                        // The policy must also be active; a missing ledger, currency or loyalty
                        // hides the button in the branches below.
                        if(currency.getPointGiftPolicy() != null && currency.getPointGiftPolicy().getActive() && minPoints <= loyalty.getPointBalance()) {
                            binding.giftPoints.setVisibility(View.VISIBLE);

                        } else {
                            binding.giftPoints.setVisibility(View.GONE);
                        }
                    } else {
                        binding.giftPoints.setVisibility(View.GONE);
                    }
                } else {
                    binding.giftPoints.setVisibility(View.GONE);
                }
            } else {
                binding.giftPoints.setVisibility(View.GONE);
            }

            final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
            if(merchantOptions != null) {
                // Scan controls and member activity are offered only to enrolled users when
                // merchant options exist.
                if(isEnrolled) {
                    final LoyaltyOptions loyaltyOptions = merchantOptions.getLoyaltyOptions();
                    if (loyaltyOptions != null) {
                        // Card check-in needs both check-in flags and shows the standalone button;
                        // otherwise scan-to-pay shows the container. isScanToPay is not set on
                        // this page, so a container tap runs the loyalty scan.
                        if (loyaltyOptions.getLoyaltyCheckInEnabled() && loyaltyOptions.getLoyaltyCardCheckInEnabled()) {
                            binding.scanCheckInButton.setVisibility(View.VISIBLE);
                            binding.scanContainer.setVisibility(View.GONE);
                        } else if (merchantOptions.getScanToPayEnabled()) {
                            binding.scanCheckInButton.setVisibility(View.GONE);
                            binding.scanContainer.setVisibility(View.VISIBLE);
                            initScanToPay();
                        } else {
                            binding.scanCheckInButton.setVisibility(View.GONE);
                            binding.scanContainer.setVisibility(View.GONE);
                        }
                    } else if (merchantOptions.getScanToPayEnabled()) {
                        binding.scanCheckInButton.setVisibility(View.GONE);
                        binding.scanContainer.setVisibility(View.VISIBLE);
                        initScanToPay();
                    } else {
                        binding.scanCheckInButton.setVisibility(View.GONE);
                        binding.scanContainer.setVisibility(View.GONE);
                    }
                    if (loyaltyOptions != null && loyaltyOptions.getMemberActivityUIEnabled()) {
                        binding.rewardActivities.setVisibility(View.VISIBLE);
                        binding.rewardActivities.setOnClickListener(v -> {
                            // A configured activity tab is reached by posting a home-tab event;
                            // otherwise a container activity is started with the type extra.
                            if (isLoyaltyActivityTabEnabled()) {
                                post(new GoToHomeTabEvent(getActivity(), 7));
                            } else {
                                final Intent intent = new Intent(getActivity(), ContainerActivity.class);
                                intent.putExtra("type", 4);
                                startActivity(intent);
                            }
                        });

                    } else {
                        binding.rewardActivities.setVisibility(View.GONE);
                    }
                } else {
                    // Not enrolled: the container and activity link are hidden, while the check-in
                    // button keeps whatever visibility it already had.
                    binding.scanContainer.setVisibility(View.GONE);
                    binding.rewardActivities.setVisibility(View.GONE);
                }
            } else {
                binding.scanContainer.setVisibility(View.GONE);
                binding.rewardActivities.setVisibility(View.GONE);
            }

            // Runs on every details draw, so the scan texts are set even when both scan controls
            // are hidden.
            initScanToPay();
        } else {
            // Earnings mode on the home page only recolours the background and leaves the scan
            // controls as they were.
            if(isDisplayingEarnings) {
                binding.background.setBackgroundColor(getResources().getColor(R.color.loyaltyBackground, null));
            } else {
                final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                if(merchantOptions != null) {
                    if(merchantOptions.getLoyaltyOptions() != null) {
                        final LoyaltyOptions loyaltyOptions = merchantOptions.getLoyaltyOptions();
                        // Precedence for enrolled users is check-in, then receipt scanning, then
                        // scan-to-pay. In each case card check-in chooses the button over the
                        // container. Example: check-in off, receipts off, scan-to-pay on and card
                        // check-in off show the container and set isScanToPay, so taps open the QR
                        // pay flow.
                        if (isEnrolled && loyaltyOptions.getLoyaltyCheckInEnabled()) {
                            if (loyaltyOptions.getLoyaltyCardCheckInEnabled()) {
                                binding.scanCheckInButton.setVisibility(View.VISIBLE);
                                binding.scanContainer.setVisibility(View.GONE);
                            } else {
                                binding.scanCheckInButton.setVisibility(View.GONE);
                                binding.scanContainer.setVisibility(View.VISIBLE);
                            }
                            initScanToPay();

                        } else if (isEnrolled && merchantOptions.getLoyaltyOptions().getLoyaltyReceiptScanningEnabled()) {
                            if (loyaltyOptions.getLoyaltyCardCheckInEnabled()) {
                                binding.scanCheckInButton.setVisibility(View.VISIBLE);
                                binding.scanContainer.setVisibility(View.GONE);
                            } else {
                                binding.scanCheckInButton.setVisibility(View.GONE);
                                binding.scanContainer.setVisibility(View.VISIBLE);
                            }
                            initScanToPay();
                        } else if (isEnrolled && merchantOptions.getScanToPayEnabled()) {
                            if (loyaltyOptions.getLoyaltyCardCheckInEnabled()) {
                                binding.scanCheckInButton.setVisibility(View.VISIBLE);
                                binding.scanContainer.setVisibility(View.GONE);
                            } else {
                                binding.scanCheckInButton.setVisibility(View.GONE);
                                binding.scanContainer.setVisibility(View.VISIBLE);
                            }
                            isScanToPay = true;
                            initScanToPay();
                        } else {
                            binding.scanCheckInButton.setVisibility(View.GONE);
                            binding.scanContainer.setVisibility(View.GONE);
                        }
                    } else if (isEnrolled && merchantOptions.getScanToPayEnabled()) {
                        binding.scanCheckInButton.setVisibility(View.GONE);
                        binding.scanContainer.setVisibility(View.VISIBLE);
                        initScanToPay();
                    } else {
                        binding.scanCheckInButton.setVisibility(View.GONE);
                        binding.scanContainer.setVisibility(View.GONE);
                    }
                } else {
                    binding.scanCheckInButton.setVisibility(View.GONE);
                    binding.scanContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Subscribe
    public void onLoyaltyRetrieved(final LoyaltyRetrievedEvent event) {

        if(UserManager.INSTANCE.getUserData() != null) {
            isEnrolled = UserManager.INSTANCE.getUserData().getEnrolledInLoyalty();
        } else {
            isEnrolled = false;
        }

        updateUI();
    }

    /**
     * Read on each draw, not only at creation; a change shows on the next updateUI.
     */
    public void setDetailsPage(final boolean detailsPage) {
        isDetailsPage = detailsPage;
    }

    /**
     * Switches to earnings mode for good; the data must be non-null, because displayEarnings reads
     * it whenever the flag is set.
     */
    public void setLoyaltyEngagementData(final LoyaltyEngagementData engagementData) {
        this.engagementData = engagementData;
        isDisplayingEarnings = true;
    }

    public void onBackgroundClick() {
        // Only the home card is tappable as a whole; on the details page the tap does nothing.
        if(!isDetailsPage) {
            post(new GoToHomeTabEvent(getActivity(), 6));
        }
    }

    /**
     * Fills in the balance, pts flag, progress, subtitle and title from the primary ledger.
     * Currency names come from the ledger's currency or from string resources. With no ledger it
     * sets only the balance and the progress, and the title gets an empty currency name.
     */
    private void showPoints(final Loyalty loyalty) {
        final String pluralCurrency;
        String pluralPoints = "";
        String subtitleCurrency;
        String points;

        final LoyaltyTransaction ledger = loyalty.getPrimaryLedger();
        if(ledger != null) {
            final Currency currency = ledger.getCurrency();
            if(currency != null) {
                pluralPoints = currency.getPluralName();
                pluralCurrency = currency.getPluralShortName().toUpperCase();
                subtitleCurrency = currency.getName();
                points = currency.getShortName().toUpperCase();
            } else {
                pluralPoints = getString(R.string.loyaltyCurrencyPlural);
                pluralCurrency = getString(R.string.loyaltyPointsFlag);
                subtitleCurrency = getString(R.string.loyaltyCurrency);
                points = getString(R.string.loyaltyPointsFlag);
            }

            // The capitalised plural name becomes the title argument at the end; an empty name is
            // left empty.
            final StringBuilder title = new StringBuilder(pluralPoints);
            if (title.length() != 0) {
                title.setCharAt(0, Character.toUpperCase(title.charAt(0)));
            }

            ConversionThreshold next = null;
            final List<ConversionThreshold> thresholds = ledger.getConversionThresholds();
            // If the first threshold auto-converts, its cost alone sets the maximum and the
            // target, and the later thresholds are ignored. Otherwise every cost becomes a
            // progress marker, the maximum is the highest cost, runnable thresholds are counted as
            // unlocked, and the target is the cheapest of the rest. Example: balance 30 and
            // thresholds 50 (runnable), 100 and 200 give markers [50, 100, 200], max 200, one
            // unlocked reward, target 100, and 70 points still needed.
            if(thresholds != null && thresholds.size() > 0) {
                final ConversionThreshold threshold = thresholds.get(0);
                if(threshold.getAutoConvert()) {
                    next = threshold;
                    // The cast drops any fractional part of the cost.
                    max = (int) next.getCost();
                } else {
                    next = null;
                    final List<Double> markers = new ArrayList<>();
                    int unlocked = 0;
                    double highest = 0;
                    for(final ConversionThreshold conversionThreshold : thresholds) {
                        final double cost = conversionThreshold.getCost();
                        if(highest < cost) {
                            highest = cost;
                        }
                        markers.add(cost);
                        if(conversionThreshold.getManuallyRunnable()) {
                            unlocked++;
                            continue;
                        }
                        // The same balance is subtracted on both sides, so this keeps the
                        // lowest-cost non-runnable threshold, and ties keep the earlier one.
                        if(next == null || (conversionThreshold.getCost() - ledger.getCurrentBalance() < next.getCost() - ledger.getCurrentBalance())) {
                            next = conversionThreshold;
                        }
                    }
                    binding.progress.setProgressMarker(markers);
                    max = (int) highest;
                    unlockedRewards = unlocked;
                }
                // Reached only when thresholds exist; with none, max keeps its earlier value,
                // either 100 or the last computed one.
                binding.progress.setMax(max);
            }

            binding.currentPoints.setText(String.valueOf(ledger.getCurrentBalance()));
            binding.progress.setProgress(ledger.getCurrentBalance());
            // The singular short name is used only for a balance of exactly 1.
            binding.ptsFlag.setText(ledger.getCurrentBalance() == 1 ? points : pluralCurrency);

            final int diff;
            if(next != null) {
                // Points still needed: the target's cost minus the balance, or the maximum minus
                // the balance when every threshold was runnable. Zero or less selects the
                // unlocked-all subtitle.
                diff = ((int)next.getCost()) - ledger.getCurrentBalance();
            } else {
                diff = max - ledger.getCurrentBalance();
            }

            if(diff <= 0) {
                binding.subtitle.setText(getString(R.string.loyaltySubtitleUnlockedAll));
            } else {
                // The singular currency name is used only when exactly 1 point remains.
                final String subtitle = String.format(Locale.getDefault(), getString(R.string.loyaltySubtitle), diff, diff == 1 ? subtitleCurrency : pluralPoints);
                binding.subtitle.setText(subtitle);
            }
            pluralPoints = title.toString();
        } else {
            // Without a ledger the flag and subtitle keep their earlier text.
            binding.currentPoints.setText(String.valueOf(loyalty.getPointBalance()));
            binding.progress.setProgress(loyalty.getPointBalance());
        }

        final String title = String.format(getString(R.string.loyaltyTitle), pluralPoints == null ? "" : pluralPoints);
        binding.title.setText(title);
        binding.pointsContainer.setVisibility(View.VISIBLE);
    }

    private void displayEarnings() {
        // Earnings mode only. The title sums the points of awards whose currency is primary but
        // takes its name from the first award's currency. Example: awards of 10 primary and 5
        // non-primary points show 10.0 points. The local list shadows the unlockedRewards count,
        // which is not changed here.
        if(isDisplayingEarnings) {
            final List<Award> awards = engagementData.getAwards();
            final List<PointConversion> pointConversions = engagementData.getPointConversions();
            final List<UnlockedReward> unlockedRewards = engagementData.getUnlockedRewards();

            if(awards != null && awards.size() > 0) {
                double points = 0;
                for(final Award award : awards) {
                    if(award.getCurrency() != null && award.getCurrency().getPrimaryCategory()) {
                        points += award.getPointsEarned();
                    }
                }
                final Award firstAward = awards.get(0);
                if(firstAward.getCurrency() != null) {
                    binding.title.setText(String.format(getString(R.string.loyaltyTitleEarnings), points, points == 1 ? firstAward.getCurrency().getName() : firstAward.getCurrency().getPluralName()));
                } else {
                    binding.title.setText(R.string.loyaltyTitleEarningsNoPoints);
                }
            } else {
                binding.title.setText(R.string.loyaltyTitleEarningsNoPoints);
            }

            // The cheapest unlocked reward is shown and the subtitle hidden; with equal costs the
            // earlier one stays.
            if(unlockedRewards != null && unlockedRewards.size() > 0) {
                UnlockedReward unlock = null;
                for(final UnlockedReward reward : unlockedRewards) {
                    if(unlock == null || (unlock.getCost() > reward.getCost())) {
                        unlock = reward;
                    }

                }
                binding.rewardContainer.setVisibility(View.VISIBLE);
                final Currency currency = unlock.getCurrency();
                binding.loyaltyRewardSubtitle.setText(String.format(getString(R.string.loyaltyRewardSubtitleUnlocked), unlock.getCost(), unlock.getCost() == 1 ? currency.getName() : currency.getPluralName()));
                if(unlock.getReward() != null && unlock.getReward().getOffer() != null) {
                    final Offer offer = unlock.getReward().getOffer();
                    binding.loyaltyRewardName.setText(String.format(getString(R.string.loyaltyRewardName), offer.getTitle()));
                }
                binding.subtitle.setVisibility(View.GONE);

            } else if(pointConversions.size() > 0 ){
                binding.rewardContainer.setVisibility(View.VISIBLE);
                final PointConversion pointConversion = pointConversions.get(0);
                final Currency currency = pointConversion.getCurrency();
                binding.loyaltyRewardSubtitle.setText(String.format(getString(R.string.loyaltyRewardSubtitle), pointConversion.getCost(), pointConversion.getCost() == 1 ? currency.getName() : currency.getPluralName()));
                final Offer offer = pointConversion.getOffer();
                binding.loyaltyRewardName.setText(String.format(getString(R.string.loyaltyRewardName), offer != null ? offer.getTitle() : ""));
                binding.subtitle.setVisibility(View.GONE);
            } else {
                binding.subtitle.setVisibility(View.VISIBLE);
                binding.rewardContainer.setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void handleLoyalty(final Loyalty loyalty) {
        // This returns when the fragment is detached, since getString and Glide need a context,
        // or when the view has been destroyed.
        if(getContext() == null || binding == null) {
            return;
        }
        // Merchant content typed Loyalty supplies the enrolment texts, the image and the gift
        // button text.
        final ContentData contentData = getContentData("Loyalty");

        // Missing loyalty is treated like non-enrolment, so an enrolled user with no cached
        // loyalty also sees the enrol button.
        if(!isEnrolled || loyalty == null) {
            binding.rewardActivities.setVisibility(View.GONE);
            binding.enroll.setVisibility(View.VISIBLE);
            binding.rewardCounter.setVisibility(View.GONE);
            binding.pointsContainer.setVisibility(View.GONE);
            // Resets the progress so a previous balance does not stay visible behind the enrolment
            // texts.
            binding.progress.setProgress(0);

            // enroll/not-enrolled state
            if (contentData != null) {
                binding.logo.setVisibility(View.GONE);

                final MetaData metaData = contentData.getMetaData();
                if(metaData != null) {
                    binding.title.setText(metaData.getUnenrolledTitle());
                    binding.subtitle.setText(metaData.getUnenrolledSubtitle());

                    binding.enroll.setText(metaData.getUnenrolledButtonCta());

                    // does it have an image URL experience?
                    final String url = metaData.getImageUrl();
                    // A valid image URL shows the logo, and the text is laid out before it.
                    // Otherwise the points container is shown again and the text is placed before
                    // that. addRule replaces any earlier START_OF anchor on the same params.
                    if(url != null && url.length() > 0 && URLUtil.isValidUrl(url)) {
                        binding.logo.setVisibility(View.VISIBLE);
                        final RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) binding.textContainer.getLayoutParams();
                        newParams.addRule(RelativeLayout.START_OF, R.id.logo);
                        binding.textContainer.setLayoutParams(newParams);
                        ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), url).apply(new RequestOptions().centerInside()), binding.logo);
                    } else {
                        binding.logo.setVisibility(View.GONE);
                        binding.pointsContainer.setVisibility(View.VISIBLE);
                        final RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) binding.textContainer.getLayoutParams();
                        newParams.addRule(RelativeLayout.START_OF, R.id.pointsContainer);
                        binding.textContainer.setLayoutParams(newParams);
                    }

                    binding.giftPoints.setText(metaData.getGiftPointsButtonCta());

                } else {
                    binding.title.setText(R.string.loyaltyNotEnrolledTitle);
                    binding.subtitle.setText(R.string.loyaltyNotEnrolledSubtitle);
                }

            } else {
                binding.title.setText(R.string.loyaltyNotEnrolledTitle);
                binding.subtitle.setText(R.string.loyaltyNotEnrolledSubtitle);
            }

            // Can show the reward counter again, which was hidden just above, when offers exist
            // outside earnings mode.
            updateOffers();

        } else {

            // Display all of the points and rewards info
            binding.logo.setVisibility(View.GONE);
            binding.pointsContainer.setVisibility(View.VISIBLE);

            // A tier object hides both the logo and the points; only a non-empty current tier name
            // leads to tier texts, and otherwise points are shown.
            if(loyalty.getTier() != null) {
                binding.logo.setVisibility(View.GONE);
                binding.pointsContainer.setVisibility(View.GONE);
                final LoyaltyTier current = loyalty.getTier().getCurrent();
                final LoyaltyTier next = loyalty.getTier().getNext();

                // Check to see if they have a current tier.
                if(current != null && current.getName() != null && current.getName().length() > 0) {
                    binding.subtitle.setVisibility(View.VISIBLE);
                    // Check the display format on how they want it displayed.
                    final String tierDisplay = loyalty.getProfileSummaryDisplayFormat();

                    final LoyaltyContentData loyaltyContentData = loyalty.getTierSummaryContent();

                    // How does the summary want to display it?
                    if(tierDisplay != null) {
                        if (tierDisplay.equalsIgnoreCase("LedgerProgression")) {
                            // Show the tier name, or fall back to the points if there is none.

                            if(current.getName() != null && current.getName().length() > 0) {
                                binding.title.setText(String.format(getString(R.string.loyaltyTierTitle), current.getName()));
                                if (next == null || next.getName() == null || next.getName().length() <= 0) {
                                    binding.subtitle.setText(String.format(getString(R.string.loyaltyTierMessageNoNext), current.getName()));
                                } else {
                                    binding.subtitle.setText(String.format(getString(R.string.loyaltyTierMessage), current.getName(), next.getName()));
                                }

                            } else {
                                showPoints(loyalty);
                                binding.subtitle.setVisibility(View.GONE);
                            }

                        } else if (tierDisplay.equalsIgnoreCase("MembershipTier")) {
                            // This is saying show their logo UP TOP and then just let me show the names

                            // Pick out the badge of the current tier
                            final String logoURL = current.getBadgeUrl();
                            // An invalid or empty badge URL leaves the logo hidden from above.
                            if (logoURL != null && logoURL.length() > 0 && URLUtil.isValidUrl(logoURL)) {
                                binding.logo.setVisibility(View.VISIBLE);
                                final RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) binding.textContainer.getLayoutParams();
                                newParams.addRule(RelativeLayout.START_OF, R.id.logo);
                                binding.textContainer.setLayoutParams(newParams);
                                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), logoURL).apply(new RequestOptions().centerInside()), binding.logo);
                            }

                            // Check to see if the managed content has a title
                            if(loyaltyContentData == null || loyaltyContentData.getTitle() == null || loyaltyContentData.getTitle().length() <= 0) {
                                // No managed content for this tier, so show the tier names.
                                if(current.getName() != null && current.getName().length() > 0) {
                                    binding.title.setText(String.format(getString(R.string.loyaltyTierTitle), current.getName()));
                                    if (next == null || next.getName() == null || next.getName().length() <= 0) {
                                        binding.subtitle.setText(String.format(getString(R.string.loyaltyTierMessageNoNext), current.getName()));
                                    } else {
                                        binding.subtitle.setText(String.format(getString(R.string.loyaltyTierMessage), current.getName(), next.getName()));
                                    }

                                } else {
                                    // Default block (if we get here we will just show points)
                                    showPoints(loyalty);
                                    binding.subtitle.setVisibility(View.GONE);
                                }
                            } else {
                                // Managed content exists, so show its title
                                binding.title.setText(loyaltyContentData.getTitle());

                                // Pick the subtitle depending on whether there is a next tier.
                                final LoyaltyMetaData loyaltyMetaData = loyaltyContentData.getMetaData();
                                // Without content metadata, the tier messages come from string
                                // resources. With it, the next-tier flag chooses between the two
                                // managed messages, and an empty message hides the subtitle.
                                if(loyaltyMetaData == null) {

                                    if(next == null || next.getName() == null || next.getName().length() <= 0) {
                                        binding.subtitle.setText(String.format(getString(R.string.loyaltyTierMessageNoNext), current.getName()));
                                    } else {
                                        binding.subtitle.setText(String.format(getString(R.string.loyaltyTierMessage), current.getName(), next.getName()));
                                    }
                                } else {
                                    if(loyaltyMetaData.getHasNextTier()) {
                                        binding.subtitle.setText(loyaltyMetaData.getMessage());
                                        if(loyaltyMetaData.getMessage() == null || loyaltyMetaData.getMessage().length() == 0) {
                                            binding.subtitle.setVisibility(View.GONE);
                                        } else {
                                            binding.subtitle.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        binding.subtitle.setText(loyaltyMetaData.getMessageNoNextTier());
                                        if(loyaltyMetaData.getMessageNoNextTier() == null || loyaltyMetaData.getMessageNoNextTier().length() == 0) {
                                            binding.subtitle.setVisibility(View.GONE);
                                        } else {
                                            binding.subtitle.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }

                        }

                    } else {
                        // With no display format, a managed title is shown if present; otherwise
                        // points are shown without a subtitle.
                        if(loyaltyContentData != null && loyaltyContentData.getTitle() != null && loyaltyContentData.getTitle().length() > 0) {
                            binding.title.setText(loyaltyContentData.getTitle());
                        } else {
                            showPoints(loyalty);
                            binding.subtitle.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Just show the points
                    showPoints(loyalty);
                }
            } else {
                // Both branches call showPoints, which handles a missing ledger itself.
                if(loyalty.getPrimaryLedger() != null) {
                    showPoints(loyalty);
                } else {
                    showPoints(loyalty);
                }
            }

            binding.enroll.setVisibility(View.GONE);

            // Runs after the points so that in earnings mode the earnings title overwrites the
            // points title.
            displayEarnings();
            updateOffers();

            if (contentData != null) {
                final MetaData metaData = contentData.getMetaData();
                if(metaData != null) {
                    binding.giftPoints.setText(metaData.getGiftPointsButtonCta());
                }
            }

            // Without the progress bar the balance is enlarged, 36sp and 18sp instead of 20sp and
            // 9sp.
            if(!loyalty.getProfileShowProgressIndicatorEnabled()) {
                binding.progress.setVisibility(View.GONE);
                binding.currentPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                binding.ptsFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                binding.progress.setVisibility(View.VISIBLE);
                binding.currentPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                binding.ptsFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }
        }
    }

    public void onEnrollClick() {
        // The enrolment result is not handled in onActivityResult; the redraw comes from onResume
        // when this fragment returns.
        final Intent intent = new Intent(getActivity(), RegistrationActivity.class);
        intent.putExtra("isEnrolling", true);
        startActivityForResult(intent, REQUEST_ENROLL);
    }

    public void onGiftPointsClick() {
        final Intent intent = new Intent(getActivity(), GiftLoyaltyPointsActivity.class);
        startActivityForResult(intent, REQUEST_GIFT_POINTS);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The result code is ignored, so even a cancelled gift redraws from cached loyalty,
        // without a new query.
        if(requestCode == REQUEST_GIFT_POINTS) {
            handleLoyalty(UserLoyaltyManager.INSTANCE.getLoyalty());
            updateOffers();
        }
    }

    private static boolean isLoyaltyActivityTabEnabled() {
        // The feature is on only when the setting exists and equals true ignoring case; a missing
        // setting or missing app settings mean off.
        final AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();

        return appSettings != null && appSettings.getResourceFromKey("loyalty-activity-tab-enabled") != null && appSettings.getResourceFromKey("loyalty-activity-tab-enabled").equalsIgnoreCase("true");

    }

    @SuppressWarnings("deprecation")
    private void updateOffers() {
        if(getContext() == null || binding == null) {
            return;
        }
        final List<Offer> offers = OfferManager.INSTANCE.getOffers();

        int totalOffers = 0;
        if(offers != null) {
            totalOffers = offers.size();
        }

        totalOffers += unlockedRewards;

        if(totalOffers > 0 && !isDisplayingEarnings) {
            String buttonText = String.format(Locale.getDefault(), getString(R.string.loyaltyRewardNotice), totalOffers);
            if(totalOffers == 1) {
                // For a total of 1 the uppercase word REWARDS becomes singular; if the formatted
                // text lacks that exact word, it is left unchanged.
                buttonText = buttonText.replace("REWARDS", "REWARD");
            }
            binding.rewardCounter.setText(buttonText);
            binding.rewardCounter.setVisibility(View.VISIBLE);
        } else {
            binding.rewardCounter.setVisibility(View.GONE);
        }
    }

    private void queryLoyalty(final boolean force, final Callback callback) {
        // Fetches only when logged in and either forced or stale; otherwise the callback runs at
        // once on the calling thread. On error the callback is not run, and a revoked token is
        // reported on the bus.
        if(OauthManager.INSTANCE.isLoggedIn() && (force || UserLoyaltyManager.INSTANCE.isLoyaltyStale())) {
            UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                @Override
                public void complete(Object o) {
                    if (callback != null) {
                        callback.isComplete();
                    }
                }

                @Override
                public void error(Throwable throwable) {
                    if(throwable instanceof TokenRevokedException) {
                        CAFLoyaltyFragment.this.post(new UserTokenRevokedEvent());
                    }
                }
            });
        } else if(callback != null) {
            callback.isComplete();
        }
    }

    @Subscribe
    public void onLoggedInEvent(final LoggedInEvent event) {
        // A null fragment manager means the fragment is not attached, so there is nothing to
        // rebuild.
        if(getFragmentManager() == null) {
            return;
        }

        // Detach and attach destroy and recreate the view, rerunning onCreateView with the new
        // login state; committing allowing state loss lets this run even after the state has been
        // saved.
        getFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commitAllowingStateLoss();
    }

    @Subscribe
    public void onLoggedOutEvent(final LoggedOutEvent event) {
        if(getFragmentManager() == null) {
            return;
        }

        // Same rebuild as for login, so the card falls back to the logged-out enrolment state.
        getFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commitAllowingStateLoss();
    }

    /**
     * Hook run once loyalty is up to date, either after a successful fetch or at once when no
     * fetch was needed.
     */
    private interface Callback {
        void isComplete();
    }
}
