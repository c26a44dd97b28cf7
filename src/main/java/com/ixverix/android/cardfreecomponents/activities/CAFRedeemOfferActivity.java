/*
 * Shows a scannable in-store code for one offer as text, a QR image or both, and counts down until
 * it expires. Setup reads the intent: with no check-in token the offer is found among the loaded
 * offers and its code is fetched from the server; with a token the reward offer of a loyalty
 * threshold is used and the token itself is shown. The expiry time sets the seconds left, which
 * drive a one-second countdown timer. Pausing stops the timer and resuming recomputes the time
 * left. Expiry either fetches a fresh code or switches to the expired view.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.webkit.URLUtil;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.RedeemOfferLayoutBinding;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonBottomDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Coupon;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity that allows a user to redeem their in-store credit or coupon
 */

public class CAFRedeemOfferActivity extends CAFActivity {

    /**
     * The id of the offer
     */
    public static final String OFFER_ID_KEY = "offer";

    /**
     * The date checkin token will expire if user has checked in
     */
    public static final String CHECKIN_TOKEN_EXPIRATION_KEY = "checkinTokenExpiration";
    /**
     * The checkin token if user has checked-in at a specific location
     */
    public static final String CHECKIN_TOKEN_KEY = "checkinToken";
    /**
     * Whether or not the merchant is Integrated or Non-Integrated
     */
    public static final String IS_INTEGRATED = "isIntegrated";

    /**
     * View binding inflated in create; every UI method below depends on it being set first.
     */
    private RedeemOfferLayoutBinding binding;
    /**
     * Text put before the raw code in the code label; comes from content metadata or a string
     * resource.
     */
    private String codePrefix = "";

    /**
     * Server-driven copy for the "InStoreRedemption" screen; when null or without metadata, string
     * resources are used instead.
     */
    private ContentData content = null;

    /**
     * Expiry moment in UTC, set only by the options branch of showQr; while null, parseTimeLeft
     * leaves timeLeft as it is.
     */
    private Calendar endDate;
    private boolean isIntegrated;

    private CountDownTimer timer;
    /**
     * Seconds remaining on the code; defaults to 120 and is replaced by the merchant display time,
     * then by the parsed expiry. The ticking timer does not decrement it.
     */
    private long timeLeft = 2 * 60;

    private Offer offer = null;
    /**
     * Check-in token from the intent; when present it is itself the displayed code, and it also
     * stops expire from fetching a new one.
     */
    private String token = null;

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    @Override
    public void create(Bundle savedInstanceState) {

        binding = RedeemOfferLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The integrated flag picks the timer string, makes the finish button skip the warning,
        // and allows code refresh on expiry.
        isIntegrated = getIntent().getBooleanExtra(IS_INTEGRATED, false);
        token = getIntent().getStringExtra(CHECKIN_TOKEN_KEY);
        String offerId = getIntent().getStringExtra(OFFER_ID_KEY);
        // No token means a regular offer: match the id against the loaded offers. Otherwise the id
        // names a loyalty conversion threshold whose reward offer is shown.
        if (token == null) {
            for (Offer offer : OfferManager.INSTANCE.getOffers()) {
                if (offer.getId().equals(offerId)) {
                    this.offer = offer;
                    break;
                }
            }
        } else {
            Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
            if (loyalty != null && loyalty.getPrimaryLedger() != null) {
                for (ConversionThreshold threshold : loyalty.getPrimaryLedger().getConversionThresholds()) {
                    if (threshold.getId().equals(offerId)) {
                        this.offer = threshold.getRewardOffer();
                        break;
                    }
                }
            }
        }

        // Only the case with neither an offer nor a token closes here. With a token but no
        // matching threshold, the flow goes on and initOffer(null, false) calls finish.
        if (offer == null && token == null) {
            finish();
            return;
        }

        content = getContentData("InStoreRedemption");

        // Metadata overrides header, instructions, button text, prefix and expired copy. The
        // fallback sets only the description, button and prefix from resources.
        if (content != null && content.getMetaData() != null) {
            binding.header.setText(content.getMetaData().getHeader());
            binding.codeDescription.setText(content.getMetaData().getCodeUsageInstructions());
            binding.finishButton.setText(content.getMetaData().getCodeDismissCta());
            codePrefix = content.getMetaData().getCodeTextPrefix();

            binding.expiredTitle.setText(content.getMetaData().getCompleteTitle());
            binding.expiredDescription.setText(content.getMetaData().getExpiredMessage());
        } else {
            binding.codeDescription.setText(R.string.offersInStoreRedeemCodeDescription);
            binding.finishButton.setText(R.string.offersInStoreRedeemCodeButton);
            codePrefix = getString(R.string.offersInStoreRedeemCodePrefix);
        }

        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
        if (options != null && options.getOffersOptions() != null && options.getOffersOptions().getInStoreRedemptionOptions() != null) {
            String timeString = options.getOffersOptions().getInStoreRedemptionOptions().getRedemptionCodeDisplayTime();
            // The display time is colon-separated, with the last part as seconds. For example
            // "2:30" splits into 2*60 + 30*1 = 150 seconds, and "1:00:00" gives 3600. Each part
            // must parse as an integer or parseInt throws.
            String[] split = timeString.split(":");
            int time = 0;
            for (int i = 0; i < split.length; i++) {
                double modifier = Math.pow(60, split.length - i - 1);
                // The compound assignment narrows the double product back to int.
                time += modifier * Integer.parseInt(split[i]);
            }
            timeLeft = time;
        }

        if (token == null) {
            // The regular path fetches the code from the server with a progress dialog and shows
            // it when the response arrives.
            initOffer(offer);
        } else {
            // The token path needs no server call: the token is shown directly with the expiry
            // passed in the intent.
            initOffer(offer, false);
            String checkinTokenExpiration = getIntent().getStringExtra(CHECKIN_TOKEN_EXPIRATION_KEY);
            showQr(token, checkinTokenExpiration);
        }

        initOnClicks();

        // Full brightness helps a scanner read the code off the screen.
        maximizeBrightness();

    }

    /**
     * Generate a Qr code for the specified String to encode.
     */
    private Bitmap encode(String stringToEncode) throws WriterException {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;

        // A null input yields a null bitmap, which leaves the QR image view empty.
        if (stringToEncode == null) {
            return null;
        }

        // Requests a 200dp square matrix in pixels.
        int qrSize = CAFUtility.convertDpToPixels(this, 200);
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(stringToEncode,
                    BarcodeFormat.QR_CODE, qrSize, qrSize, null);
        } catch (IllegalArgumentException iae) {
            // Encoding problems reported as IllegalArgumentException are logged and produce no
            // image. WriterException is passed to the caller.
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to generate QR code", iae);
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        // Row-major ARGB buffer: set modules become opaque black and the rest opaque white.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride passed is qrSize, which matches the row width w when the matrix has the
        // requested width.
        bitmap.setPixels(pixels, 0, qrSize, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Initializes the offer UI and gathers the redemption code
     *
     * @param offer The offer to initialize
     */
    private void initOffer(Offer offer) {
        initOffer(offer, true);
    }

    /**
     * Initializes the offer UI and gathers the redemption code if specified
     *
     * @param offer               The offer to initialize
     * @param getRedemptionOption Whether or not to get the redemption code
     */
    private void initOffer(Offer offer, boolean getRedemptionOption) {
        if (offer == null) {
            finish();
            return;
        }

        String imageUrl = null;

        if (offer.getOffer() != null) {
            // A wrapping offer is replaced by its nested offer for display. The field this.offer
            // keeps the wrapper for code retrieval and terms.
            offer = offer.getOffer();
        }
        binding.offerTitle.setText(offer.getTitle());
        binding.offerDescription.setText(offer.getDescription());
        if (offer.getCoupons() != null && offer.getCoupons().size() > 0) {
            // Uses the image of the first coupon on the "app" channel; with none, no image is
            // loaded.
            for (Coupon coupon : offer.getCoupons()) {
                if (coupon.getChannelName().equals("app")) {
                    imageUrl = coupon.getImageUrl();
                    break;
                }

            }
        }

        // Load the image if it exists
        if (imageUrl != null) {
            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), imageUrl), binding.offerImage);
        }

        if (getRedemptionOption) {
            retrieveRedeemCode(true);
        }

    }

    /**
     * Retrieve redemption code from server
     *
     * @param showProgress Whether or not to show progress while performing request
     */
    private void retrieveRedeemCode(boolean showProgress) {
        // No offer means nothing to fetch; this covers the token path, where expire never calls
        // here anyway.
        if (offer == null) {
            return;
        }

        if (showProgress) {
            showProgressDialog();
        }

        offer.retrieveRedemptionCode(isIntegrated, new Response() {
            @Override
            public void complete(Object response) {
                hideProgressDialog();
                // A screen closed while the code loaded starts no countdown, which nothing would cancel.
                if (isFinishing()) {
                    return;
                }
                // The response is expected to be a JsonObject with a "redemptionEndDate" string.
                // The code itself is then read from the offer, which the retrieval call is
                // expected to have filled.
                JsonObject result = (JsonObject) response;
                String endDate = result.get("redemptionEndDate").getAsString();
                showQr(offer.getRedemptionCode(), endDate);
            }

            @Override
            public void error(Throwable error) {
                // Any failure closes the screen before the error is reported.
                finish();

                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message = null;
                String code = null;
                // The server message and code are used only when the primary error has a non-empty
                // message. Otherwise a generic message with a null code is used.
                if (error instanceof WebErrorSet) {
                    WebErrorSet webErrorSet = (WebErrorSet) error;
                    WebError webError = webErrorSet.getPrimaryError();
                    if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                        message = webError.getMessage();
                        code = webError.getCode();
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }

                final String finalMessage = message;
                final String finalCode = code;
                // Posting through a new Handler defers the event to a later pass of the current
                // thread's message loop instead of sending it inside the callback.
                new Handler().post(() -> post(new ErrorEvent(finalMessage, finalCode)));

            }
        });

    }

    /**
     * Shows the qr code or raw code or both based on merchant options. Start timer if applicable
     *
     * @param code          The code
     * @param endTimeString The date string when the code will expire
     */
    private void showQr(String code, String endTimeString) {

        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();

        // Without in-store options both the text and the QR are shown. The countdown runs from the
        // current timeLeft, either the default 120 seconds or a value set earlier.
        if (options == null || options.getOffersOptions() == null || options.getOffersOptions().getInStoreRedemptionOptions() == null) {
            // If options do not exist show both
            binding.code.setText(codePrefix + code);
            binding.code.setVisibility(View.VISIBLE);

            try {
                Bitmap bitmap = encode(code);
                binding.qrCode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to generate QR code", e);
                // A QR failure closes the screen, but the calls that follow in this method still
                // run.
                finish();
            }

            binding.qrCode.setVisibility(View.VISIBLE);

            startTimer();

            // Do not parse dates if options do not exist
            return;
        } else {
            // With options, each of text and QR is shown or hidden by its own flag, so both can be
            // hidden.
            if (options.getOffersOptions().getInStoreRedemptionOptions().getDisplayRedemptionCodeText()) {
                binding.code.setText(codePrefix + code);
                binding.code.setVisibility(View.VISIBLE);
            } else{
                binding.code.setVisibility(View.GONE);
            }

            if (options.getOffersOptions().getInStoreRedemptionOptions().getDisplayRedemptionQrCode()) {
                try {
                    Bitmap bitmap = encode(code);
                    binding.qrCode.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to generate QR code", e);
                    finish();
                }

                binding.qrCode.setVisibility(View.VISIBLE);
            } else{
                binding.qrCode.setVisibility(View.GONE);
            }
        }


        // The expiry must match this UTC pattern with milliseconds and a literal Z. A null or
        // malformed string throws through the RuntimeException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date parsedDate = sdf.parse(endTimeString);
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTime(parsedDate);
            endDate = cal;
            // Converts the expiry into seconds from now before the timer is started with that
            // value.
            parseTimeLeft(endDate);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        startTimer();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer while paused keeps expire from running in the background. onResume
        // recomputes the remaining time from endDate.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after create, so a timer started there is replaced. startTimer
        // cancels the old one first.
        parseTimeLeft(endDate);

        // Zero or negative time left means the code lapsed while paused, so it expires at once
        // instead of counting down.
        if (timeLeft > 0) {
            startTimer();
        } else {
            expire();
        }
    }

    /**
     * Initializes click listeners
     */
    private void initOnClicks() {
        binding.finishButton.setOnClickListener((v) -> onFinishClick());
        binding.terms.setOnClickListener((v) -> onTermsClick());
    }

    /**
     * Parses the date until the code will expire
     *
     * @param parsedDate The date when the code will expire
     */
    private void parseTimeLeft(Calendar parsedDate) {
        if (parsedDate != null) {
            Calendar now = Calendar.getInstance();
            now.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Measures against the application's time source rather than the device clock. The
            // result is negative once the expiry has passed.
            now.setTime(CAFApplication.getInstance().getTrueTime().now());

            // Integer division truncates: an expiry 90,500 ms ahead gives 90 seconds.
            timeLeft = (int) ((parsedDate.getTimeInMillis() - now.getTimeInMillis()) / 1000);
        }
    }

    /**
     * Shows expiration container or refreshes the code if options allow
     */
    private void expire() {
        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
        // Missing options count as refresh enabled.
        boolean shouldRexpire = true;
        if (options != null && options.getOffersOptions() != null && options.getOffersOptions().getInStoreRedemptionOptions() != null) {
            shouldRexpire = options.getOffersOptions().getInStoreRedemptionOptions().getRefreshRedemptionCodeOnExpirationEnabled();
        }

        // A new code is fetched only for integrated offers without a check-in token. It is fetched
        // silently, and a successful response calls showQr, which restarts the countdown.
        if (token == null && isIntegrated && shouldRexpire) {
            retrieveRedeemCode(false);
        } else {
            // Otherwise the code is hidden in favour of the expired view. That view stays open
            // when refresh is enabled but not applicable, and the screen closes when refresh is
            // disabled.
            binding.codeContainer.setVisibility(View.GONE);
            binding.expiredContainer.setVisibility(View.VISIBLE);

            if (content != null && content.getMetaData() != null) {
                binding.finishButton.setText(content.getMetaData().getCompleteCta());
            }

            if (!shouldRexpire) {
                finish();
            }
        }
    }

    /**
     * Starts countdown timer before the code expires
     */
    private void startTimer() {

        // Cancelling first ensures only one countdown ever calls expire.
        if (timer != null) {
            timer.cancel();
        }

        // Snapshot of the seconds left; later changes to timeLeft do not affect this timer.
        final long finalTime = timeLeft;

        // Draws the starting value at once instead of waiting for the first tick.
        updateTimerUI(finalTime);

        timer = new CountDownTimer(finalTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ensure time is positive (this can happen on the edge)
                if (millisUntilFinished < 0) {
                    millisUntilFinished = 0;
                }

                // Update the UI
                updateTimerUI(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Runs when the countdown reaches zero; onPause cancels the timer so this does not
                // fire while paused.
                expire();
            }

        }.start();
    }

    /**
     * The UI to show until the code expires
     */
    private void updateTimerUI(long timeInSeconds) {
        // Splits seconds for display, e.g. 150 gives 2 minutes and 30 seconds.
        long minutes = timeInSeconds / 60;
        long seconds = timeInSeconds % 60;

        String prefix = getString(R.string.offersInStoreRedeemCodeTimerPrefix);
        if (content != null && content.getMetaData() != null) {
            // Metadata replaces the resource prefix even when its value is null or empty; the
            // prefix line is then left out.
            prefix = content.getMetaData().getRefreshCode();
        }

        // The chosen resource is a format string that receives minutes and seconds as long values.
        String timeString = isIntegrated ? getString(R.string.offersInStoreRedeemCodeTimer) : getString(R.string.offersInStoreRedeemCodeTimerNonIntegrated);
        String formattedString = String.format(Locale.getDefault(), timeString, minutes, seconds);
        formattedString = ((prefix != null && prefix.length() > 0) ? (prefix + "\n") : "") + formattedString;

        binding.timer.setText(formattedString);
    }

    /**
     * Override back press to intercept user and show warning popup before finishing activity
     */
    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the finish button.
        onFinishClick();
    }

    /**
     * Handle an event when the user clicks the finish button.
     * Confirms that the user really wants to close the activity
     */
    public void onFinishClick() {
        // If integrated or expired don't show a warning, just finish
        if (isIntegrated || timeLeft <= 0) {
            finish();
        } else {
            String title, desc, button;

            if (content != null && content.getMetaData() != null) {
                title = content.getMetaData().getDismissalConfirmationTitle();
                desc = content.getMetaData().getDismissalConfirmationSubtitle();
                button = content.getMetaData().getDismissalConfirmationCta();
            } else {
                title = getString(R.string.offersInStoreRedeemCodeCloseWarningTitle);
                desc = getString(R.string.offersInStoreRedeemCodeCloseWarningMessage);
                button = getString(R.string.offersInStoreRedeemCodeCloseWarningButton);
            }

            // Only the dialog's button closes the activity; dismissing the dialog keeps the code
            // on screen.
            SingleButtonBottomDialog bottomSheetDialog = new SingleButtonBottomDialog
                    (-1, title, desc, button, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

            if (!bottomSheetDialog.isAdded()) {
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // has been saved.
                getSupportFragmentManager().beginTransaction().add(bottomSheetDialog, "").commitAllowingStateLoss();
                getFragmentManager().executePendingTransactions();
            }

        }
    }

    /**
     * If the offer has a finePrintUrl the url is opened in the browser.  Otherwise the standard offer details
     * view is opened.
     */
    public void onTermsClick() {
        Offer specificOffer = null;
        if (offer != null) {
            // Fine print comes from the nested offer, so an offer without one always falls back to
            // the details screen.
            specificOffer = offer.getOffer();
        }

        // The URL must be non-empty and pass URLUtil's validity check before it is handed to a
        // viewer app.
        if (specificOffer != null && specificOffer.getFinePrintUrl() != null && specificOffer.getFinePrintUrl().length() > 0 && URLUtil.isValidUrl(specificOffer.getFinePrintUrl())) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(specificOffer.getFinePrintUrl()));
            startActivity(browserIntent);
        } else {
            // Passes the outer offer, not the nested one, to the details screen.
            showOfferDetails(offer);
        }

    }

    /**
     * Serializes the offer and shows the appropriate view in a new activity
     * @param offer The offer to show
     */
    private void showOfferDetails(Offer offer) {
        if (offer == null) return;
        Intent intent = new Intent(this, OfferDetailsActivity.class);
        try {
            // The details screen receives the offer as JSON under "data". If serialization fails,
            // it is still opened, without that extra.
            intent.putExtra("data", LoganSquare.serialize(offer));
        } catch (IOException e) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Offer", e);
        }
        // Asks the details screen to hide its action button, since redemption happens here.
        intent.putExtra("hideButton", true);
        startActivity(intent);
    }
}
