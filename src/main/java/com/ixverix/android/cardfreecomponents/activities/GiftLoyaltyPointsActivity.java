/*
 * Runs a two-step screen where the signed-in user gifts loyalty points to an email recipient, with
 * an entry panel and a confirmation panel in one layout. create builds the binding, resolves the
 * currency names, and then fills labels and gift limits from the loyalty manager's cached loyalty
 * and optional content data. The two input fields report their text back through isValid, which
 * updates numPoints, recipient and the two validity flags that enableSendPointsButton combines to
 * enable the send button. Confirming calls sendPoints, then refreshes loyalty and finishes with a
 * delayed success message whether or not that refresh succeeds; send failures become ErrorEvents.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.GiftLoyaltyPointsLayoutBinding;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.Currency;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.ixverix.android.sdk.user.loyalty.pointgifting.PointGiftPolicy;
import com.ixverix.android.sdk.user.loyalty.pointgifting.SendPointsData;

import java.util.Locale;

public class GiftLoyaltyPointsActivity extends CAFActivity implements CAFTextValidator {

    private GiftLoyaltyPointsLayoutBinding binding;

    private String currencyStr;
    private String currencyPluralStr;
    private String currencyShort;
    private String currencyShortPlural;
    private String recipient;

    /**
     * Fallback gift limits; initContent replaces them only when the primary ledger has a currency.
     * A bound of zero or less counts as no bound in the checks below.
     */
    private int minimumGift = 1;
    private int maximumGift = 100000;
    /**
     * Set only when the loyalty has a primary ledger; otherwise it stays 0, so no positive amount
     * can pass the numPoints <= numPointsAvailable check.
     */
    private int numPointsAvailable = 0;
    private int numPoints = 0;
    private boolean isNumPointsValid = false;
    private boolean isEmailValid = false;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = GiftLoyaltyPointsLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initOnClicks();
        // Must run before initContent, which reads currencyPluralStr for its labels.
        initCurrencyStrings();
        initContent();
        binding.pointsToGift.setValidator(this);
        binding.recipient.setValidator(this);
        // Done or Next re-checks the button with showErrors set, so only this path can post the
        // insufficient-balance ErrorEvent; returning true consumes the action.
        binding.pointsToGift.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    enableSendPointsButton(true);
                    return true;
                }
                return false;
            }
        });
        binding.sendPointsBtn.setOnClickListener(v -> onSendPointsClick());
        binding.confirmationBack.setOnClickListener(v -> returnToSendPoints());
        binding.confirmSendBtn.setOnClickListener(v -> confirmSend());
    }

    /**
     * Sends the numPoints and recipient last stored by isValid. If loyalty, the primary ledger or
     * its currency is null, nothing happens and no progress dialog is shown.
     */
    private void confirmSend() {
        Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
        if(loyalty != null) {
            if(loyalty.getPrimaryLedger() != null) {
                Currency currency = loyalty.getPrimaryLedger().getCurrency();
                if(currency != null) {
                    showProgressDialog();
                    SendPointsData data = new SendPointsData(currency.getPublicId(), numPoints, recipient);
                    // On success the cached loyalty is re-fetched so the balance reflects the gift
                    // before the screen closes.
                    UserLoyaltyManager.INSTANCE.sendPoints(data, new Response() {
                        @Override
                        public void complete(Object response) {
                            // refresh...
                            UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                                @Override
                                public void complete(Object body) {
                                    // The activity finishes first and the success message is
                                    // posted 400 ms later. For example, 250 with plural name
                                    // "points" yields the text "250 points" in the message.
                                    setResult(RESULT_OK);
                                    finish();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            String pts = numPoints + " " + currencyPluralStr;
                                            String msg = String.format(Locale.getDefault(), getString(R.string.giftPointsSuccessMessage), pts, recipient);
                                            bus.post(new MessageEvent(0, msg, null));
                                        }
                                    }, 400);
                                }
                                @Override
                                public void error(Throwable throwable) {
                                    // The gift itself already succeeded, so a failed refresh still
                                    // reports RESULT_OK and the same success message.
                                    setResult(RESULT_OK);
                                    finish();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            String pts = numPoints + " " + currencyPluralStr;
                                            String msg = String.format(Locale.getDefault(), getString(R.string.giftPointsSuccessMessage), pts, recipient);
                                            bus.post(new MessageEvent(0, msg, null));
                                        }
                                    }, 400);
                                }
                            });
                        }
                        @Override
                        public void error(Throwable throwable) {
                            hideProgressDialog();
                            // A revoked token posts its own event, and the generic or server
                            // ErrorEvent below is still posted as well.
                            if(throwable instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                            String message = null;
                            String code = null;
                            // The server's primary message and code are used only when that
                            // message is non-empty; every other failure gets the generic text with
                            // a null code.
                            if(throwable instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet) throwable).getPrimaryError();
                                if(error.getMessage() != null && error.getMessage().length() > 0) {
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
                    });
                }
            }
        }
    }

    /**
     * Enables sending only when both flags hold, then recolours the min/max hint. showErrors is
     * true only from the keyboard action, so validation while typing never posts an ErrorEvent.
     */
    private void enableSendPointsButton(boolean showErrors) {
        boolean enabled = isNumPointsValid && isEmailValid;
        binding.sendPointsBtn.setEnabled(enabled);
        if(enabled) {
            binding.minMaxPoints.setTextColor(getColor(R.color.darkText));
            binding.error.setVisibility(View.GONE);
        } else {
            if(!isNumPointsValid) {
                // The ErrorEvent is posted only for exceeding the balance. Going below the minimum
                // or above the maximum is shown only through the highlighted hint.
                if(showErrors && numPoints > numPointsAvailable) {
                    bus.post(new ErrorEvent(getString(R.string.giftPointsErrorLabel), null));
                }
                String minMax = getMinMaxText();
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(minMax);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.error, null));
                String spanStr = "";
                // Picks which part of the hint to colour red. For example, with min 10 and 5
                // entered, the min text is marked; with max 800 and 900 entered, the max text is
                // marked.
                if(minimumGift > 0 && numPoints < minimumGift) {
                    spanStr = getMinText();
                } else if(maximumGift > 0 && numPoints > maximumGift) {
                    spanStr = getMaxText();
                }
                CAFUtility.setSpannable(binding.minMaxPoints, spannable, span, spanStr);
            } else {
                // must be the email address...
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.darkText, null));
                String minmax = getMinMaxText();
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(minmax);
                CAFUtility.setSpannable(binding.minMaxPoints, spannable, span, minmax);
            }
        }
    }

    private String getMinText() {
        return String.format(Locale.getDefault(), getString(R.string.giftPointsMinText), minimumGift);
    }

    private String getMaxText() {
        return String.format(Locale.getDefault(), getString(R.string.giftPointsMaxText), maximumGift);
    }

    /**
     * Builds the hint by putting both formatted limit strings into one template, so changes to
     * either limit show up here.
     */
    private String getMinMaxText() {
        return String.format(Locale.getDefault(), getString(R.string.giftPointsMinMaxText), getMinText(), getMaxText());
    }

    /**
     * Only swaps panels and does no validation, so it relies on the button being disabled while
     * the input is invalid.
     */
    private void onSendPointsClick() {
        binding.sendPointsContainer.setVisibility(View.GONE);
        binding.confirmationContainer.setVisibility(View.VISIBLE);
        binding.confirmationBack.setVisibility(View.VISIBLE);
    }

    private void returnToSendPoints() {
        binding.sendPointsContainer.setVisibility(View.VISIBLE);
        binding.confirmationContainer.setVisibility(View.GONE);
        binding.confirmationBack.setVisibility(View.GONE);
    }

    /**
     * Uses server content when present and falls back to string resources. The capitalising
     * substring calls need currencyPluralStr to be non-null and non-empty, for example turning
     * "points" into "Points".
     */
    private void initContent() {
        ContentData contentData = getContentData("PointGiftingModal");
        if(contentData != null) {
            binding.title.setText(contentData.getTitle());
            binding.subtitle.setText(contentData.getDescription());
            MetaData metaData = contentData.getMetaData();
            if (metaData != null) {
                binding.sendPointsBtn.setText(metaData.getCta());
            } else {
                binding.sendPointsBtn.setText(String.format(Locale.getDefault(), getString(R.string.giftPointsSendPointsButton), currencyPluralStr.toUpperCase()));
            }
        } else {
            String plural = currencyPluralStr.substring(0,1).toUpperCase() + currencyPluralStr.substring(1);
            binding.title.setText(String.format(Locale.getDefault(), getString(R.string.giftPointsTitle), plural));
            binding.subtitle.setText(String.format(Locale.getDefault(), getString(R.string.giftPointsSubtitle), currencyPluralStr));
            binding.sendPointsBtn.setText(String.format(Locale.getDefault(), getString(R.string.giftPointsSendPointsButton), currencyPluralStr.toUpperCase()));
        }
        binding.pointsToGift.setHint(String.format(Locale.getDefault(), getString(R.string.giftPointsInputHint), currencyPluralStr.substring(0,1).toUpperCase() + currencyPluralStr.substring(1)));

        Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
        if(loyalty != null) {
            if(loyalty.getPrimaryLedger() != null) {
                Currency currency = loyalty.getPrimaryLedger().getCurrency();
                if(currency != null) {
                    PointGiftPolicy policy = currency.getPointGiftPolicy();
                    if(policy != null) {
                        // A non-positive policy minimum falls back to 1.
                        if (policy.getMinPointsPerGift() > 0) {
                            minimumGift = policy.getMinPointsPerGift();
                        } else {
                            minimumGift = 1;    // default minimums to 1
                        }
                        // With a policy, the maximum is the current balance capped at 100000. A
                        // balance of 250000 gives 100000, and a balance of 800 gives 800. A
                        // balance of 0 gives 0, which the checks treat as no maximum, though
                        // numPointsAvailable still blocks the gift.
                        maximumGift = loyalty.getPointBalance();
                        if (maximumGift > 100000) {
                            maximumGift = 100000;    // default maximums to 100000
                        }
                    } else {
                        minimumGift = 1;    // default minimums to 1
                        maximumGift = 100000;    // default maximums to 100000
                    }
                    // The limits hint is filled only when a currency exists; otherwise the view
                    // keeps its layout text.
                    binding.minMaxPoints.setText(getMinMaxText());
                }
            }
            // Runs whenever loyalty exists, even without a ledger, showing the full balance before
            // any amount is typed.
            setRemainder(loyalty.getPointBalance());
        }
        binding.ptsFlag.setText(currencyPluralStr.substring(0, 1).toUpperCase() + currencyPluralStr.substring(1));
        ContentData confirmationData = getContentData("PointGiftingConfirmationModal");
        if(confirmationData != null) {
            binding.confirmationTitle.setText(confirmationData.getTitle());
            binding.confirmationSubitle.setText(confirmationData.getDescription());
            MetaData metaData = confirmationData.getMetaData();
            if (metaData != null) {
                binding.confirmSendBtn.setText(metaData.getCta());
            } else {
                binding.confirmSendBtn.setText(R.string.giftPointsConfirmButton);
            }
        } else {
            binding.confirmationTitle.setText(R.string.giftPointsConfirmTitle);
            binding.confirmationSubitle.setText(R.string.giftPointsConfirmSubtitle);
            binding.confirmSendBtn.setText(R.string.giftPointsConfirmButton);
        }
    }

    /**
     * Shows the balance left after the gift on both panels and colours only the number and
     * currency part. For example, 750 gives "750 points" inside the template. The value goes
     * negative when the entry exceeds the balance, such as 100 - 150 = -50.
     */
    private void setRemainder(int remainder) {
        String remainderStr = remainder + " " + currencyPluralStr;
        String str = String.format(Locale.getDefault(), getString(R.string.giftPointsRemainder), remainderStr);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.tertiary, null));
        CAFUtility.setSpannable(binding.remainder, spannable, foregroundColorSpan, remainderStr);
        CAFUtility.setSpannable(binding.confirmationRemainder, spannable, foregroundColorSpan, remainderStr);
    }

    private void initCurrencyStrings() {
        // Set from a resource up front so later label code has a value even when no loyalty is
        // cached; the other three strings stay null in that case.
        currencyPluralStr = getString(R.string.loyaltyCurrencyPlural);
        Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
        if(loyalty != null) {
            if (loyalty.getPrimaryLedger() != null) {
                Currency currency = loyalty.getPrimaryLedger().getCurrency();
                // Captured even when the ledger has no currency; it is the balance at screen
                // start, while setRemainder later reads the live balance.
                numPointsAvailable = loyalty.getPointBalance();
                if (currency != null) {
                    currencyStr = currency.getName();
                    currencyPluralStr = currency.getPluralName();
                    currencyShort = currency.getShortName();
                    currencyShortPlural = currency.getPluralShortName();
                } else {
                    // Resource fallbacks are used only when a ledger exists but has no currency.
                    currencyStr = getString(R.string.loyaltyCurrency);
                    currencyPluralStr = getString(R.string.loyaltyCurrencyPlural);
                    currencyShort = getString(R.string.loyaltyPointsFlag);
                    currencyShortPlural = getString(R.string.loyaltyPointsFlag);
                }
            }
        }
    }

    private void initOnClicks() {
        binding.close.setOnClickListener(v -> onCloseClick());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the whole screen, even from the confirmation panel, instead of
        // returning to the entry panel.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onCloseClick() {
        finish();
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * Called through setValidator for both input fields; it stores the parsed value, updates the
     * dependent views and returns whether that field is acceptable. Any other view returns false.
     */
    @Override
    public boolean isValid(View v, String text) {
        if(v.getId() == R.id.pointsToGift) {
            if (text.length() > 0) {
                try {
                    // Non-numeric or out-of-range text such as "abc" or "2147483648" throws and
                    // becomes 0, which is never valid.
                    numPoints = Integer.parseInt(text);
                } catch (NumberFormatException nfe) {
                    numPoints = 0;
                }
            } else {
                numPoints = 0;
            }
            // Mirrors the parsed value, so "abc" shows as "0".
            binding.currentPoints.setText(numPoints + "");
            Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
            if(loyalty != null) {
                setRemainder(loyalty.getPointBalance() - numPoints);
            }
            // Requires a positive amount within both limits and the starting balance. With min 10,
            // max 800 and 800 available, 5 fails, 500 passes and 900 fails.
            isNumPointsValid = numPoints > 0 && (minimumGift <= 0 || numPoints >= minimumGift) && (maximumGift <= 0 || numPoints <= maximumGift) && numPoints <= numPointsAvailable;
            enableSendPointsButton(false);
            return isNumPointsValid;
        } else if(v.getId() == R.id.recipient) {
            // The recipient is stored and mirrored to the confirmation panel even when it is not a
            // valid email, but sending stays disabled until isEmail passes.
            recipient = text;
            binding.recipientConfirmation.setText(recipient);
            isEmailValid = TextUtility.isEmail(recipient);
            enableSendPointsButton(false);
            return isEmailValid;
        }
        return false;
    }
}
