/*
 * Shows saved credit cards, an optional guest card, a Google Pay row and gift cards as selectable
 * lists, and keeps one current PaymentMethod chosen among them. Card data comes from
 * PaymentManager.INSTANCE: refreshCards and refreshGiftCards show the cached lists, fetch fresh
 * ones when they are stale and a user is logged in, and then call refreshUI. refreshUI works out
 * the selection through getSelectedPaymentMethod and passes it to the list adapters. Each
 * selection change goes through savePaymentMethod, which holds it in currentPaymentMethod, posts a
 * PaymentMethodSelectedEvent and can store it as JSON under RECENT_PAYMENT_KEY. isOrder switches
 * between a checkout picker and a card-management screen and is read while the view is built, so
 * it is set before onCreateView.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.ContainerActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardAddValueActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardDetailsActivity;
import com.ixverix.android.cardfreecomponents.activities.LoginActivity;
import com.ixverix.android.cardfreecomponents.activities.PaymentSelectActivity;
import com.ixverix.android.cardfreecomponents.data.UserPaymentData;
import com.ixverix.android.cardfreecomponents.databinding.PaymentPickerFragmentBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupMessageDialog;
import com.ixverix.android.cardfreecomponents.dialogs.LinkGiftCardDialog;
import com.ixverix.android.cardfreecomponents.events.AddPaymentEvent;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.PaymentMethodSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.SelectFirstCreditCardEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.LinkGiftCardListener;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.CreditCardUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.payment.giftcard.CardDesignModel;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.internal.CheckableImageButton;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import sqip.CardEntry;

public class CAFPaymentPickerFragment extends CAFFragment
{
    public static final String TAG = "CAFPaymentPickerFragment";

    /**
     * onActivityResult tells the launched screens apart by these request codes; ADD_CARD_REQUEST
     * is public because the same code is also passed on to a hosting PaymentSelectActivity.
     */
    public static final int ADD_CARD_REQUEST = 4097;
    private static final int EDIT_CARD_REQUEST = 4098;
    private static final int GUEST_SIGNIN_REQUEST = 4099;
    private static final int SQUARE_ADD_CARD_REQUEST = 4100;
    private static final int PURCHASE_GIFT_CARD_REQUEST = 4101;

    /**
     * savePaymentMethod writes the serialized PaymentMethod under this cache key, or an empty
     * string when the selection is cleared, and getSelectedPaymentMethod reads it back.
     */
    public static final String RECENT_PAYMENT_KEY = "recentpayment";

    /**
     * Set in onCreateView and cleared in onDestroyView, so code that touches views works only
     * while the fragment's view exists.
     */
    private PaymentPickerFragmentBinding binding;

    /**
     * canEdit gates long-press editing and is read at press time.
     */
    private boolean canEdit = true;
    /**
     * When true the screen is a checkout picker with selectable rows, CVV entry and no swipe; when
     * false it manages cards, with default-card toggles and swipe.
     */
    private boolean isOrder = true;
    /**
     * Set when a card was just added; it goes with the next PaymentMethodSelectedEvent that
     * savePaymentMethod posts and is then reset.
     */
    private boolean afterNewCard = false;

    /**
     * The selection held in memory; null means nothing has been chosen yet, and
     * getSelectedPaymentMethod then falls back to the default card or the cached choice.
     */
    private PaymentMethod currentPaymentMethod = null;
    /**
     * A card entered for this checkout without an account id; the adapters recognise it by its
     * null id, and it is selected through TYPE_GUEST_CREDIT_CARD.
     */
    private CreditCardPayment guestCard = null;

    private boolean isAndroidPayEnabled = false;
    /**
     * Read only in onCreateView, where false hides both add-card entries.
     */
    private boolean canAddCard = true;
    /**
     * When false, each place that shows saved cards passes an empty list instead, so only a guest
     * card can appear.
     */
    private boolean isSavedCreditCardsEnabled = false;

    /**
     * When set, refreshUI keeps the gift card container hidden whatever the gift card settings
     * say.
     */
    private boolean hideGiftCards = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        binding = PaymentPickerFragmentBinding.inflate(inflater, container, false);

        // The Google Pay row can only be tapped, never swiped open.
        binding.androidPayContainer.getRoot().setSwipeEnabled(false);

        // Saved cards count as enabled if any gateway's payment methods allow them, and also when
        // there is no gateway list at all. For example, two gateways of which only the second
        // allows saved cards give true.
        List<MerchantPaymentGateway> merchantPaymentGateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();

        if (merchantPaymentGateways != null)
        {
            for (MerchantPaymentGateway gateway : merchantPaymentGateways)
            {
                if ((gateway.getPaymentMethods() != null) && gateway.getPaymentMethods().getSavedCreditCardsEnabled())
                {
                    isSavedCreditCardsEnabled = true;
                }
            }
        }
        else
        {
            isSavedCreditCardsEnabled = true;
        }

        // In checkout one add-payment call to action replaces the separate add-card and
        // add-gift-card buttons.
        if (isOrder)
        {
            binding.addPaymentCTA.setVisibility(View.VISIBLE);

            binding.addCard.setVisibility(View.GONE);
            binding.addGiftCard.setVisibility(View.GONE);
        }
        else
        {
            binding.addPaymentCTA.setVisibility(View.GONE);
        }

        // The lists are rendered before the click listeners are wired; refreshCards can reach
        // refreshUI at once, and refreshUI reads the adapter that showCreditCards has just
        // installed.
        refreshCards();
        refreshGiftCards();

        // Applies again a flag that may have been set before the view existed, now that
        // setAndroidPayEnabled can reach its views.
        setAndroidPayEnabled(isAndroidPayEnabled);

        // A false canAddCard overrides the isOrder choice above and hides both add entries.
        if (!canAddCard) {
            binding.addCard.setVisibility(View.GONE);
            binding.addPaymentCTA.setVisibility(View.GONE);
        }

        initOnClicks();

        // A guest card supplied before the view existed is applied now, which also selects it and
        // caches the choice.
        if (guestCard != null) {
            setGuestCard(guestCard);
        }

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs after onCreateView too, so the lists refresh twice on first display and
        // again each time the screen returns to view, for example after an add-card or gift card
        // screen.
        refreshCards();
        refreshGiftCards();
    }

    /**
     * Takes effect only at the next refreshUI, since the flag is read nowhere else.
     */
    public void hideGiftCards()
    {
        hideGiftCards = true;
    }

    private void initOnClicks() {
        // The checkout call to action and the add-card button share one listener, so both go
        // through the gateway check in onAddCardLinkClick.
        binding.androidPayContainer.getRoot().setOnClickListener(view -> onAndroidPayClick());
        View.OnClickListener addPaymentListener = view -> { onAddCardLinkClick(); };
        binding.addPaymentCTA.setOnClickListener(addPaymentListener);
        binding.addCard.setOnClickListener(addPaymentListener);
        binding.guestSignIn.setOnClickListener(view -> onGuestSignInClick());
        binding.noPaymentAddPaymentCTA.setOnClickListener(view -> onNoPaymentAddPaymentClick());
        binding.purchaseGiftCard.setOnClickListener(view -> purchaseGiftCards());
        binding.addGiftCard.setOnClickListener(view -> linkGiftCard());
    }

    private void linkGiftCard()
    {
        // Choosing purchase in the dialog reuses the purchase flow, and a linked card re-renders
        // from PaymentManager's gift card list without fetching.
        LinkGiftCardDialog dialog = LinkGiftCardDialog.makeInstance(new LinkGiftCardListener()
        {
            @Override
            public void onPurchaseCardSelected()
            {
                purchaseGiftCards();
            }

            @Override
            public void onGiftCardAdded()
            {
                showGiftCards(PaymentManager.INSTANCE.getGiftCards());
            }
        });

        // The dialog is added only while the fragment is attached and not being removed;
        // commitNowAllowingStateLoss lets it show even after state has been saved.
        if (isAdded() && !isRemoving())
        {
            getChildFragmentManager().beginTransaction().add(dialog, "LinkGiftCardDialog").commitNowAllowingStateLoss();
        }
    }

    private void purchaseGiftCards()
    {
        Intent intent = new Intent(getActivity(), GiftCardAddValueActivity.class);
        // The add-value screen is asked to offer auto-reload; on return onActivityResult calls
        // refreshGiftCards.
        intent.putExtra("showAutoReload", true);
        startActivityForResult(intent, PURCHASE_GIFT_CARD_REQUEST);
    }

    private void refreshCards()
    {
        // The cached list is shown first so the screen fills at once, then it is fetched again
        // only when PaymentManager marks it stale and a user is logged in, so a guest never causes
        // a fetch.
        List<CreditCardPayment> cards = PaymentManager.INSTANCE.getCreditCards();

        showCreditCards(isSavedCreditCardsEnabled ? cards : new ArrayList<>());

        if (PaymentManager.INSTANCE.isCreditCardsStale() && OauthManager.INSTANCE.isLoggedIn())
        {
            PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                @Override
                public void complete(Object result) {
                    // refreshUI checks binding itself, so a fetch that completes after the view is
                    // gone changes nothing.
                    refreshUI();
                }

                @Override
                public void error(Throwable throwable) {
                    // A revoked token is posted even when detached, ahead of the isAdded check;
                    // the UI and the error message are updated only while attached.
                    if (throwable instanceof TokenRevokedException)
                    {
                        post(new UserTokenRevokedEvent());
                    }

                    if (!isAdded())
                    {
                        return;
                    }

                    refreshUI();

                    String message = "";
                    String code = null;

                    // A WebErrorSet whose primary error has a non-empty message gives that message
                    // and its code; a null or empty message, or any other throwable, gives the
                    // generic string with a null code.
                    if ((throwable instanceof WebErrorSet))
                    {
                        WebError primaryError = ((WebErrorSet) throwable).getPrimaryError();

                        if ((primaryError.getMessage() == null) || (primaryError.getMessage().length() <= 0))
                        {
                            message = getString(R.string.errorGeneric);
                        }
                        else
                        {
                            message = primaryError.getMessage();
                            code = primaryError.getCode();
                        }
                    }
                    else
                    {
                        message = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(message, code));
                }
            });
        }
        else
        {
            refreshUI();
        }
    }

    /**
     * Gift card version of refreshCards: show the cached list, fetch when stale and logged in, and
     * end in refreshUI either way.
     */
    private void refreshGiftCards()
    {
        List<GiftCard> cards = PaymentManager.INSTANCE.getGiftCards();

        showGiftCards(cards);

        if (PaymentManager.INSTANCE.isGiftCardsStale() && OauthManager.INSTANCE.isLoggedIn())
        {
            PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
                @Override
                public void complete(Object result) {
                    refreshUI();
                }

                @Override
                public void error(Throwable throwable) {
                    if (throwable instanceof TokenRevokedException)
                    {
                        post(new UserTokenRevokedEvent());
                    }

                    if (!isAdded())
                    {
                        return;
                    }

                    refreshUI();

                    String message = "";
                    String code = null;

                    // Picks the error message by the same rule as the credit card fetch.
                    if ((throwable instanceof WebErrorSet))
                    {
                        WebError primaryError = ((WebErrorSet) throwable).getPrimaryError();

                        if ((primaryError.getMessage() == null) || (primaryError.getMessage().length() <= 0))
                        {
                            message = getString(R.string.errorGeneric);
                        }
                        else
                        {
                            message = primaryError.getMessage();
                            code = primaryError.getCode();
                        }
                    }
                    else
                    {
                        message = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(message, code));
                }
            });
        }
        else
        {
            refreshUI();
        }
    }

    /**
     * Rebuilds both lists from PaymentManager, decides whether gift cards show and whether their
     * limit is reached, then matches the current selection against the lists.
     */
    public void refreshUI()
    {
        if(binding == null)
        {
            return;
        }

        List<CreditCardPayment> cards = PaymentManager.INSTANCE.getCreditCards();

        showCreditCards(isSavedCreditCardsEnabled ? cards : new ArrayList<>());

        GiftCardSettings settings = PaymentManager.INSTANCE.getGiftCardSettings();

        // The gift card section shows only when hideGiftCards was not called and gift card
        // settings exist with management enabled.
        if (!hideGiftCards && settings != null && settings.getGiftCardManagementEnabled())
        {
            if (PaymentManager.INSTANCE.getGiftCardSettings() != null)
            {
                binding.giftCardContainer.setVisibility(View.VISIBLE);

                List<GiftCard> giftCards = PaymentManager.INSTANCE.getGiftCards();

                showGiftCards(giftCards);

                // At or above the configured maximum, linking and purchasing are disabled and the
                // limit text is shown. For example, a maximum of 5 with 5 cards gives atMax true
                // and with 4 gives false; a maximum of 0 treats even an empty list as full.
                int size = settings.getMaxAllowedSavedCards();

                boolean atMax = giftCards.size() >= size;

                binding.addGiftCard.setEnabled(!atMax);
                binding.purchaseGiftCard.setEnabled(!atMax);

                if (atMax)
                {
                    binding.giftCardMaxText.setVisibility(View.VISIBLE);
                }
                else
                {
                    binding.giftCardMaxText.setVisibility(View.GONE);
                }
            }
            else
            {
                binding.giftCardContainer.setVisibility(View.GONE);
            }
        }
        else
        {
            binding.giftCardContainer.setVisibility(View.GONE);
        }

        // The other-payments title goes back to plain, non-clickable text on each refresh.
        binding.otherPaymentsTitle.setDrawable(null);
        binding.otherPaymentsTitle.setClickable(false);

        // getSelectedPaymentMethod may fill the selection from the default card or the cache, and
        // may clear the cache when the stored card no longer exists.
        currentPaymentMethod = getSelectedPaymentMethod();
        if (currentPaymentMethod != null) {
            if ((currentPaymentMethod.getType() == PaymentMethod.PaymentType.TYPE_CREDIT_CARD) ||
                currentPaymentMethod.getType() == PaymentMethod.PaymentType.TYPE_GUEST_CREDIT_CARD)
            {
                if (binding.creditCardList.getAdapter() != null) {
                    // When the adapter finds this card and it has not expired, the choice is
                    // announced. Otherwise the selection and cache are cleared, and with exactly
                    // one listed card an AddPaymentEvent is posted. For example, a single saved
                    // card that expired last month makes setSelected return false with a count of
                    // 1, so AddPaymentEvent is posted.
                    if (((CreditCardListAdapter) binding.creditCardList.getAdapter()).setSelected(currentPaymentMethod)) {
                     post(new PaymentMethodSelectedEvent(getSelectedPaymentMethod()));
                    } else {
                         savePaymentMethod(null, true);
                        if (binding.creditCardList.getAdapter() != null && binding.creditCardList.getAdapter().getCount() == 1) {
                            post(new AddPaymentEvent());
                        }
                    }
                }
            }
            else if (currentPaymentMethod.getType() == PaymentMethod.PaymentType.TYPE_ANDROID_PAY)
            {
                // Google Pay unhighlights every card row; outside checkout the check mark is
                // hidden rather than ticked, and no event is posted.
                CheckableImageButton checkbox = binding.androidPayContainer.checkbox;
                if (binding.creditCardList.getAdapter() != null) {
                    ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setSelected(-1);
                }
                if(isOrder){
                    checkbox.setChecked(true);
                    post(new PaymentMethodSelectedEvent(currentPaymentMethod));
                } else {
                    checkbox.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            // With nothing selected, the first listed card is tried. It is typed as a saved card
            // when a user is logged in and as a guest card otherwise, and the id of the first list
            // entry goes with it.
            CreditCardListAdapter adapter = ((CreditCardListAdapter) binding.creditCardList.getAdapter());

            if (adapter.getCount() > 0)
            {
                PaymentMethod method = new PaymentMethod((OauthManager.INSTANCE.isLoggedIn() ? PaymentMethod.PaymentType.TYPE_CREDIT_CARD :
                        PaymentMethod.PaymentType.TYPE_GUEST_CREDIT_CARD),
                        adapter.creditCards.get(0).getId());

                // Same outcome rule as above: a usable card is selected and announced, otherwise
                // the choice is cleared and a lone card leads to a request for a new payment.
                if (adapter.setSelected(method))
                {
                    currentPaymentMethod = method;
                    post(new PaymentMethodSelectedEvent(currentPaymentMethod));
                }
                else
                {
                    savePaymentMethod(null, true);
                    if (adapter.getCount() == 1)
                    {
                        post(new AddPaymentEvent());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets refreshUI, setGuestCard and clearSelectedPaymentMethod detect
        // that the view is gone.
        binding = null;
    }

    /**
     * Stores the flag and always shows the payment container in place of the no-payment info. When
     * disabled, the Google Pay row and the other-payments section are hidden; when enabled they
     * show unless the app setting "disable-google-pay" is the string "true".
     */
    public void setAndroidPayEnabled(boolean isEnabled) {
        isAndroidPayEnabled = isEnabled;
        binding.paymentContainer.setVisibility(View.VISIBLE);
        binding.noPaymentInfo.setVisibility(View.GONE);
        if (!isEnabled) {
            binding.androidPayContainer.getRoot().setVisibility(View.GONE);
            binding.otherPaymentsContainer.setVisibility(View.GONE);
        } else {
            AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
            if(appSettings != null && appSettings.getResourceFromKey("disable-google-pay") != null && appSettings.getResourceFromKey("disable-google-pay").equals("true")) {
                binding.androidPayContainer.getRoot().setVisibility(View.GONE);
                binding.otherPaymentsContainer.setVisibility(View.GONE);
            } else {
                binding.androidPayContainer.getRoot().setVisibility(View.VISIBLE);
                binding.otherPaymentsContainer.setVisibility(View.VISIBLE);
            }
            // The label and icon are set whenever the flag is on, even if the setting hid the row.
            binding.androidPayContainer.text.setText(R.string.androidPay);
            binding.androidPayContainer.icon.setImageResource(R.drawable.android_pay_icon);
        }
    }

    /**
     * Turns on the adapter's CVV error flag; the message appears only on the selected checkout row
     * of a card that requires a CVV.
     */
    public void showCVVError() {
        if (binding.creditCardList.getAdapter() != null)
        {
            ((CreditCardListAdapter) binding.creditCardList.getAdapter()).showCVVError();
        }
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    public void setCanAddCard(boolean canAddCard) {
        this.canAddCard = canAddCard;
    }

    /**
     * Read in onCreateView, in row rendering and in click handlers; a change shows fully only when
     * the view is built again.
     */
    public void setIsOrder(boolean isOrder) {
        this.isOrder = isOrder;
    }

    /**
     * Otto calls this when a CreditCardsRetrievedEvent is posted on a bus the fragment is
     * registered with; the event's contents are not used.
     */
    @Subscribe
    public void onCreditCardsRetrievedEvent(CreditCardsRetrievedEvent event) {
        refreshUI();
    }

    /**
     * Highlights and saves row 0 without checking expiry. A card with an id becomes a saved-card
     * method and a card with a null id becomes a guest method.
     */
    @Subscribe
    public void onSelectFirstCreditCardEvent(SelectFirstCreditCardEvent event) {
        CreditCardPayment card = ((CreditCardListAdapter) binding.creditCardList.getAdapter()).getItem(0);
        if (card != null) {
            ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setSelected(0);
            savePaymentMethod(new PaymentMethod((card.getId() != null ? PaymentMethod.PaymentType.TYPE_CREDIT_CARD :
                        PaymentMethod.PaymentType.TYPE_GUEST_CREDIT_CARD), card.getId()), true);
        }
    }

    @Subscribe
    public void onPaymentMethodSelectedEvent(PaymentMethodSelectedEvent event) {
        // When the event asks to be saved, the choice is persisted, and savePaymentMethod posts a
        // further PaymentMethodSelectedEvent.
        currentPaymentMethod = event.getPaymentMethod();
        if (event.isShouldSave()) {
            savePaymentMethod(currentPaymentMethod, true);
        }

        CheckableImageButton checkbox = binding.androidPayContainer.checkbox;

        // The check mark follows Google Pay. For Google Pay the credit card adapter's type check
        // falls through and clears its row; for a gift card only the gift card list is updated and
        // the credit card row keeps its highlight.
        if ((currentPaymentMethod != null) && currentPaymentMethod.getType() == PaymentMethod.PaymentType.TYPE_ANDROID_PAY)
        {
            checkbox.setChecked(true);
            ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setSelected(currentPaymentMethod);
        }
        else if ((currentPaymentMethod != null) && currentPaymentMethod.getType() == PaymentMethod.PaymentType.TYPE_GIFT_CARD) {
            checkbox.setChecked(false);
            ((GiftCardListAdapter) binding.giftCardList.getAdapter()).setSelected(currentPaymentMethod);
        }
        else {
            // Card methods and a null method go to the credit card adapter; a null method returns
            // early there and leaves the previous row highlighted.
            checkbox.setChecked(false);
            if (binding.creditCardList.getAdapter() != null) {
                ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setSelected(currentPaymentMethod);
            }
        }
    }

    /**
     * Clears memory and cache first, then unhighlights any card row; it still works when the view
     * is gone.
     */
    public void clearSelectedPaymentMethod()
    {
        savePaymentMethod(null, true);
        if ((binding != null) && (binding.creditCardList.getAdapter() != null))
        {
            ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setSelected(-1);
        }
    }

    /**
     * With nothing in memory, the user's default saved card is tried first and then the cached
     * JSON. When several cards are marked default, the last in the list wins. A default card is
     * returned without being stored in currentPaymentMethod, so each call works it out again.
     */
    public PaymentMethod getSelectedPaymentMethod() {
        if (currentPaymentMethod == null) {
            PaymentMethod method = null;
            CreditCardPayment defaultCard = null;

            List<CreditCardPayment> cards = PaymentManager.INSTANCE.getCreditCards();
            if (cards != null) {
                for (CreditCardPayment card : cards) {
                    if (card.getUsersDefaultCard()) {
                        defaultCard = card;
                    }
                }
            }

            if (defaultCard != null) {
                method = new PaymentMethod();

                method.setType(PaymentMethod.PaymentType.TYPE_CREDIT_CARD);
                method.setCardId(defaultCard.getId());

                return method;
            } else {
                String storedMethod = (String) AppSettingsManager.INSTANCE.getFromCache(RECENT_PAYMENT_KEY);

                if (storedMethod != null) {
                    try {
                        // A cached Google Pay choice is dropped while Google Pay is off. A cached
                        // card choice is kept only if getPaymentFromMethod finds its card,
                        // otherwise the cache is cleared; since that lookup returns null for gift
                        // cards, a cached gift card choice is always cleared here. For example,
                        // {"paymentCard":"c1","paymentType":1} with card c1 present becomes the
                        // selection.
                        method = LoganSquare.parse(storedMethod, PaymentMethod.class);

                        // if android pay isnt enabled and android pay was stored, dont use it
                        if (method != null && method.getType() == PaymentMethod.PaymentType.TYPE_ANDROID_PAY && !isAndroidPayEnabled) {
                            savePaymentMethod(null, true);
                            method = null;
                        }

                        // if saved method isn't android pay, make sure its card still exists
                        if (method != null && method.getType() != PaymentMethod.PaymentType.TYPE_ANDROID_PAY &&
                            getPaymentFromMethod(method) == null) {
                            savePaymentMethod(null, true);
                        }
                        else {
                            currentPaymentMethod = method;
                        }
                    }
                    catch (IOException e) {
                        // A parse failure is reported and the selection stays null.
                        CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse PaymentMethod", e);
                    }
                }
            }
        }

        return currentPaymentMethod;
    }

    /**
     * Saved-card methods are matched by id in PaymentManager's list, guest methods map to
     * guestCard, and any other type gives null. When a saved card's id is missing from a list that
     * is not stale, the choice is also cleared from memory and cache; with a stale list it is kept
     * until a fresh list can confirm it.
     */
    public CreditCardPayment getPaymentFromMethod(PaymentMethod paymentMethod) {
        if (paymentMethod == null) {
            return null;
        }
        if (paymentMethod.getType() != PaymentMethod.PaymentType.TYPE_CREDIT_CARD && paymentMethod.getType() !=
                PaymentMethod.PaymentType.TYPE_GUEST_CREDIT_CARD) {
            return null;
        }
        if (paymentMethod.getType() == PaymentMethod.PaymentType.TYPE_CREDIT_CARD) {
            String id = paymentMethod.getCardId();
            List<CreditCardPayment> cards = PaymentManager.INSTANCE.getCreditCards();
            if (cards != null) {
                for (CreditCardPayment card : cards) {
                    if ((card.getId() != null) && card.getId().equals(id)) {
                        return card;
                    }
                }
            }
            if (!PaymentManager.INSTANCE.isCreditCardsStale()) {
                savePaymentMethod(null, true);
            }
            return null;
        } else {
            return guestCard;
        }
    }

    /**
     * All selection changes pass through here: the choice goes into memory, and when a bus exists
     * a PaymentMethodSelectedEvent is posted carrying afterNewCard, which is then reset. Only with
     * toCache is the choice written out, as JSON or as an empty string for null. For example, type
     * 1 with id "c1" is cached as {"paymentCard":"c1","paymentType":1}.
     */
    public void savePaymentMethod(PaymentMethod method, boolean toCache) {
        currentPaymentMethod = method;
        if (bus != null) {
            post(new PaymentMethodSelectedEvent(currentPaymentMethod, false, afterNewCard));
            afterNewCard = false;
        }

        if (toCache) {
            try {
                if (method != null) {
                    String serialized = LoganSquare.serialize(method);

                    AppSettingsManager.INSTANCE.putInCache(RECENT_PAYMENT_KEY, serialized);
                } else {
                    AppSettingsManager.INSTANCE.putInCache(RECENT_PAYMENT_KEY, "");
                }
            }
            catch (IOException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize PaymentMethod", e);
            }
        }
    }

    /**
     * Copies the list so the guest card can be appended without changing PaymentManager's list;
     * the guest card goes last unless the list already contains it. Checkout hides the title, and
     * an empty list shows the subtitle only outside checkout. The adapter is created once and
     * later only given new data.
     */
    private void showCreditCards(List<CreditCardPayment> cards) {
        if (isAdded()) {
            List<CreditCardPayment> sorted = new ArrayList<>(cards);
            if (guestCard != null && !sorted.contains(guestCard)) {
                sorted.add(guestCard);
            }
            if (sorted.size() <= 0) {
                if (isOrder) {
                    binding.cardTitle.setVisibility(View.GONE);
                    binding.cardSubtitle.setVisibility(View.GONE);
                } else {
                    binding.cardTitle.setVisibility(View.VISIBLE);
                    binding.cardSubtitle.setVisibility(View.VISIBLE);
                }
            } else {
                if (isOrder) {
                    binding.cardTitle.setVisibility(View.GONE);
                } else {
                    binding.cardTitle.setVisibility(View.VISIBLE);
                }
                binding.cardSubtitle.setVisibility(View.GONE);
                if (isOrder) {
                    binding.cardTitle.setText(R.string.creditCardListTitleOrder);
                } else {
                    binding.cardTitle.setText(R.string.creditCardListTitle);
                }
            }

            if (!(binding.creditCardList.getAdapter() instanceof CreditCardListAdapter)) {
                CreditCardListAdapter creditCardsAdapter = new CreditCardListAdapter(sorted);
                binding.creditCardList.setAdapter(creditCardsAdapter);
            } else {
                ((CreditCardListAdapter)binding.creditCardList.getAdapter()).setData(sorted);
            }
        }
    }

    /**
     * An empty list shows the subtitle and leaves the title as it was; filtering by balance and
     * sorting happen in the adapter.
     */
    private void showGiftCards(List<GiftCard> cards)
    {
        if (isAdded())
        {
            List<GiftCard> sorted = new ArrayList<>(cards);
            if (sorted.size() <= 0)
            {
                binding.giftCardSubtitle.setVisibility(View.VISIBLE);
            }
            else
            {
                binding.giftCardTitle.setVisibility(View.VISIBLE);
                binding.giftCardSubtitle.setVisibility(View.GONE);
            }

            if (!(binding.giftCardList.getAdapter() instanceof GiftCardListAdapter))
            {
                GiftCardListAdapter creditCardsAdapter = new GiftCardListAdapter(sorted);
                binding.giftCardList.setAdapter(creditCardsAdapter);
            }
            else
            {
                ((GiftCardListAdapter)binding.giftCardList.getAdapter()).setData(sorted);
            }
        }
    }

    /**
     * Opens the container screen in mode 2 and type 3 with the card id for editing; a press is
     * ignored while canEdit is false.
     */
    public void onCreditCardLongClick(CreditCardPayment card) {
        if (canEdit) {
            Intent i = new Intent(getActivity(), ContainerActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("mode", 2);
            bundle.putString("cardId", card.getId());
            i.putExtra("args", bundle);
            i.putExtra("type", 3);
            startActivityForResult(i, EDIT_CARD_REQUEST);
        }
    }

    /**
     * PaymentMethod equality treats all Google Pay methods as equal, so tapping while Google Pay
     * is already chosen does nothing; otherwise card rows are unhighlighted and the choice is
     * saved and cached.
     */
    public void onAndroidPayClick() {
        PaymentMethod method = new PaymentMethod(PaymentMethod.PaymentType.TYPE_ANDROID_PAY, null);
        if (!method.equals(currentPaymentMethod)) {
            resetOtherPayments();
            binding.androidPayContainer.checkbox.setChecked(true);
            if (binding.creditCardList.getAdapter() != null) {
                ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setSelected(-1);
            }
            savePaymentMethod(method, true);
        }
    }

    /**
     * Checks length only: type "AMEX" needs exactly 4 characters and any other non-null type
     * exactly 3, while a null card, type or text fails. For example, "123" passes for a non-AMEX
     * type and fails for AMEX; the characters themselves are not checked.
     */
    private boolean isCvvValid(CreditCardPayment card, String text) {
        boolean val = false;
        if (card != null && card.getCardType() != null && text != null) {
            if (card.getCardType() != null) {
                if (card.getCardType().equals("AMEX")) {
                    if (text.length() == 4) {
                        val = true;
                    }
                } else if (text.length() == 3) {
                    val = true;
                }
            }
        }
        return val;
    }

    /**
     * Only the Google Pay check mark is cleared here; card and gift card rows are cleared by their
     * own adapters.
     */
    private void resetOtherPayments() {
        binding.androidPayContainer.checkbox.setChecked(false);
    }

    /**
     * If any gateway's provider equals "Square" ignoring case, Square's card entry activity starts
     * under SQUARE_ADD_CARD_REQUEST, whose result onActivityResult ignores. Otherwise the
     * container add-card screen opens in mode 1 with isCheckout and type 3.
     */
    public void onAddCardLinkClick()
    {
        List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();

        boolean isTypeSquare = false;

        if (gateways != null)
        {
            for (MerchantPaymentGateway gateway : gateways)
            {
                if ((gateway.getProvider() != null) && gateway.getProvider().equalsIgnoreCase("Square"))
                {
                    isTypeSquare = true;
                }
            }
        }

        if (isTypeSquare)
        {
            CardEntry.startCardEntryActivity(
                    getActivity(),
                    true,
                    SQUARE_ADD_CARD_REQUEST);
        }
        else
        {
            Intent i = new Intent(getActivity(), ContainerActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("mode", 1);
            bundle.putBoolean("isCheckout", isOrder);
            i.putExtra("args", bundle);
            i.putExtra("type", 3);
            startActivityForResult(i, ADD_CARD_REQUEST);
        }
    }

    /**
     * Opens login without the create-account option; the result is handled under
     * GUEST_SIGNIN_REQUEST.
     */
    public void onGuestSignInClick() {
        Intent i = new Intent(getActivity(), LoginActivity.class);
        i.putExtra("showCreateAccount", false);
        startActivityForResult(i, GUEST_SIGNIN_REQUEST);
    }

    /**
     * Opens the same add-card screen as the non-Square path of onAddCardLinkClick, without the
     * gateway check.
     */
    public void onNoPaymentAddPaymentClick() {
        Intent i = new Intent(getActivity(), ContainerActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putBoolean("isCheckout", isOrder);

        i.putExtra("args", bundle);
        i.putExtra("type", 3);
        startActivityForResult(i, ADD_CARD_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PURCHASE_GIFT_CARD_REQUEST:
                // Whatever the outcome, the gift card list is shown again and fetched if stale.
                refreshGiftCards();
                break;

            case ADD_CARD_REQUEST: {
                // After a successful add the list is redrawn and the first card in
                // PaymentManager's list is saved as the choice, with afterNewCard set so the event
                // posted by savePaymentMethod carries it.
                if (resultCode == Activity.RESULT_OK) {
                    afterNewCard = true;
                    List<CreditCardPayment> cards = PaymentManager.INSTANCE.getCreditCards();

                    showCreditCards(isSavedCreditCardsEnabled ? cards : new ArrayList<>());

                    if (cards.size() > 0) {
                        savePaymentMethod(new PaymentMethod(PaymentMethod.PaymentType.TYPE_CREDIT_CARD, cards.get(0).getId()), true);
                    }
                }
                else if (resultCode == EDIT_CARD_REQUEST) {
                    afterNewCard = true;
                    String cardData = data.getStringExtra("newCardData");
                    try {
                        if (binding.creditCardList.getAdapter() != null) {
                            ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setData(new ArrayList<>());
                        }
                        setGuestCard(LoganSquare.parse(cardData, CreditCardPayment.class));

                        UserPaymentData paymentData = CAFApplication.getInstance().getUserPaymentData();
                        if (paymentData == null) {
                            paymentData = new UserPaymentData();
                            CAFApplication.getInstance().setUserPaymentData(paymentData);
                        }

                        paymentData.setCreditCardName(guestCard.getNameOnCard());
                        paymentData.setAddress(guestCard.getAddress());
                        savePaymentMethod(new PaymentMethod(PaymentMethod.PaymentType.TYPE_GUEST_CREDIT_CARD, null), false);
                    }
                    catch (IOException e) {
                        CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse CreditCardPayment", e);
                    }
                }
                // A hosting PaymentSelectActivity receives both outcomes under ADD_CARD_REQUEST.
                if (getActivity() != null && getActivity() instanceof PaymentSelectActivity) {
                    ((PaymentSelectActivity)getActivity()).onActivityResult(ADD_CARD_REQUEST, resultCode, data);
                }
                break;
            }
            case EDIT_CARD_REQUEST: {
                // Only a successful edit redraws the list; the selection is left as it is.
                if (resultCode == Activity.RESULT_OK) {
                    List<CreditCardPayment> cards = PaymentManager.INSTANCE.getCreditCards();
                    showCreditCards(isSavedCreditCardsEnabled ? cards : new ArrayList<>());
                }
                break;
            }
            case SQUARE_ADD_CARD_REQUEST: {
                break;
            }
            case GUEST_SIGNIN_REQUEST: {
                // Any result other than RESULT_FIRST_USER counts as a finished sign-in attempt.
                // When logged in, the guest sign-in button is hidden and cards are refreshed,
                // which can now fetch; otherwise a generic error with an empty code is posted.
                if (resultCode != Activity.RESULT_FIRST_USER) {
                    if (OauthManager.INSTANCE.isLoggedIn()) {
                        binding.guestSignIn.setVisibility(View.GONE);
                        refreshCards();
                    }
                    else {
                        post(new ErrorEvent(getResources().getString(R.string.errorGeneric), ""));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public CreditCardPayment getGuestCard() {
        return guestCard;
    }

    /**
     * Stores the card and, when a view exists, rebuilds the list from saved cards (when enabled)
     * plus the guest card, then highlights and caches the guest method. Without a view only the
     * field changes, and onCreateView applies it later.
     */
    public void setGuestCard(CreditCardPayment guestCard) {
        this.guestCard = guestCard;
        if (binding != null) {
            if (binding.creditCardList.getAdapter() != null) {
                List<CreditCardPayment> cards = new ArrayList<>();
                if (isSavedCreditCardsEnabled && PaymentManager.INSTANCE.getCreditCards() != null)
                {
                     cards.addAll(PaymentManager.INSTANCE.getCreditCards());
                }

                cards.add(this.guestCard);
                ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setData(cards);
            } else {
                List<CreditCardPayment> cards = new ArrayList<>();
                cards.add(this.guestCard);
                CreditCardListAdapter creditCardsAdapter = new CreditCardListAdapter(cards);
                binding.creditCardList.setAdapter(creditCardsAdapter);
            }
            PaymentMethod method = new PaymentMethod(PaymentMethod.PaymentType.TYPE_GUEST_CREDIT_CARD, null);
            ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setSelected(method);
            savePaymentMethod(method, true);
        }
    }

    /**
     * Exposes the Google Pay check mark; the view must exist.
     */
    public CheckableImageButton getAndroidPayCheck() {
        return binding.androidPayContainer.checkbox;
    }

    /**
     * List adapter over credit cards that tracks a selected row (-1 for none) and a CVV error
     * flag; it draws the rows and maps a PaymentMethod to a row. The list passed in is kept as
     * given, and addCard and removeCard change it in place.
     */
    private class CreditCardListAdapter extends BaseAdapter {
        private List<CreditCardPayment> creditCards;
        private int selected = -1;

        private boolean showCVVError = false;

        public CreditCardListAdapter(List<CreditCardPayment> cards) {
            creditCards = cards;
        }

        public void setData(List<CreditCardPayment> cards) {
            creditCards = cards;
            notifyDataSetChanged();
        }

        /**
         * An existing card moves to the end and a new one is appended.
         */
        public void addCard(CreditCardPayment card) {
            if (creditCards != null) {
                creditCards.remove(card);
                creditCards.add(card);
            }
            notifyDataSetChanged();
        }

        public void removeCard(CreditCardPayment card) {
            if (creditCards != null) {
                creditCards.remove(card);
            }
            notifyDataSetChanged();
        }

        public void showCVVError() {
            showCVVError = true;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (creditCards != null) {
                return creditCards.size();
            } else {
                return 0;
            }
        }

        @Override
        public CreditCardPayment getItem(int i) {
            CreditCardPayment card = null;
            if (creditCards != null) {
                card = creditCards.get(i);
            }
            return card;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Highlights a row by index, with -1 for none, and redraws.
         */
        private void setSelected(int i) {
            selected = i;
            notifyDataSetChanged();
        }

        /**
         * Saved-card methods match by id, and guest methods match the first card with a null id. A
         * matched card is highlighted only while now is before its expiration; otherwise the
         * highlight is cleared and false returned. Other types clear the highlight, and a method
         * with no matching card returns false and keeps the previous row.
         */
        private boolean setSelected(PaymentMethod method) {
            if (method == null) {
                return false;
            }
            if (method.getType() == PaymentMethod.PaymentType.TYPE_CREDIT_CARD) {
                if (creditCards != null) {
                    String id = method.getCardId();
                    if (id == null) {
                        return false;
                    }
                    for (int i = 0; i < creditCards.size(); i++) {
                        CreditCardPayment card = creditCards.get(i);
                        if (card.getId() != null && card.getId().equals(id)) {
                            Calendar now = Calendar.getInstance();
                            Calendar cardExpiry = Calendar.getInstance();
                            cardExpiry.setTime(card.getExpiration());
                            if (now.before(cardExpiry)) {
                                setSelected(i);
                                return true;
                            } else {
                                setSelected(-1);
                                return false;
                            }
                        }
                    }
                }
            }
            else if (method.getType() == PaymentMethod.PaymentType.TYPE_GUEST_CREDIT_CARD) {
                if (creditCards != null) {
                    for (int i = 0; i < creditCards.size(); i++) {
                        CreditCardPayment card = creditCards.get(i);
                        if (card.getId() == null) {
                            Calendar now = Calendar.getInstance();
                            Calendar cardExpiry = Calendar.getInstance();
                            cardExpiry.setTime(card.getExpiration());
                            if (now.before(cardExpiry)) {
                                setSelected(i);
                                return true;
                            } else {
                                setSelected(-1);
                                return false;
                            }
                        }
                    }
                }
            }
            else {
                setSelected(-1);
            }
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null)
            {
                // Without an activity there is no inflater, so no row is built.
                if (getActivity() == null)
                {
                    return null;
                }

                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.payment_item, viewGroup, false);
                viewHolder = new ViewHolder(view);
            }
            else
            {
                // A reused row gets the ViewHolder its constructor stored in the tag.
                viewHolder = (ViewHolder) view.getTag();
            }
            final CreditCardPayment card = creditCards.get(i);

            int resId = CreditCardUtility.getImageForCardType(card.getCardType());

            if (resId != -1)
            {
                viewHolder.icon.setImageResource(resId);
            }

            // Only the last four characters of the display text fill the short-number format.
            String cardNumber = String.format(getString(R.string.cardNumberShort), card.getDisplayText().substring(card.getDisplayText().length() - 4));
            viewHolder.text.setText(cardNumber);

            SimpleDateFormat dfSlash = new SimpleDateFormat("MM/yy", Locale.getDefault());
            Calendar now = Calendar.getInstance();
            Calendar exp = Calendar.getInstance();
            exp.setTime(card.getExpiration());
            // expiryAlert is midnight on the first day of the expiration month. An expired card
            // gets the error background and text; otherwise the date shows as MM/yy and turns red
            // once the alert point has passed. For example, an expiration of 30 June viewed on 10
            // June is past 1 June, so the date is red while the card stays selectable.
            Calendar expiryAlert = (Calendar) exp.clone();
            expiryAlert.set(Calendar.DAY_OF_MONTH, 1);
            expiryAlert.set(Calendar.HOUR_OF_DAY, 0);
            expiryAlert.set(Calendar.MINUTE, 0);
            expiryAlert.set(Calendar.SECOND, 0);
            if (now.after(exp)) {
                viewHolder.itemContainer.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.card_error_background));
                viewHolder.expDate.setTextColor(getResources().getColor(R.color.error));
                viewHolder.expDate.setText(R.string.paymentListCardExpired);
                viewHolder.text.setTextColor(getResources().getColor(R.color.error));
            } else {
                viewHolder.expDate.setText(String.format(getString(R.string.paymentListExpiration), dfSlash.format(exp.getTime())));
                viewHolder.itemContainer.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.pageBackground2));
                if (now.after(expiryAlert)) {
                    viewHolder.expDate.setTextColor(getResources().getColor(R.color.error));
                } else {
                    viewHolder.expDate.setTextColor(getResources().getColor(R.color.medium1));
                }
            }
            // In checkout the check mark shows only on unexpired cards and is ticked on the
            // selected row.
            if (isOrder) {
                viewHolder.checkbox.setImageResource(R.drawable.checkbox);
                if (now.before(exp)) {
                    viewHolder.checkbox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkbox.setVisibility(View.GONE);
                }
                viewHolder.checkbox.setChecked(i == selected);
                // The selected row asks for a CVV when the card requires one: input is capped at 4
                // characters, and the validator stores the text on the card only when isCvvValid
                // passes, otherwise an empty string.
                if (i == selected && card.getRequireCvv()) {
                    viewHolder.cvvContainer.setVisibility(View.VISIBLE);
                    viewHolder.cvv.setInputFilter(new InputFilter.LengthFilter(4));
                    viewHolder.cvv.setValidator((editText, newText) -> {
                        boolean isValid =
                            isCvvValid(card, newText);
                        if (isValid) {
                            card.setCvv(newText);
                        } else {
                            card.setCvv("");
                        }
                        return isValid;
                    });
                    // The error text names the card type and short number, with that name in bold.
                    if (showCVVError) {
                        String name = "";
                        if (card.getCardType() != null) {
                            name += card.getCardType();
                        }
                        name += " " + cardNumber;
                        Spannable text = Spannable.Factory.getInstance().newSpannable(String.format(getString(R.string.paymentListEnterCVV), name));
                        CAFUtility.setSpannable(viewHolder.cvvError, text,
                                new StyleSpan(Typeface.BOLD), name);

                        viewHolder.cvvError.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.cvvError.setVisibility(View.GONE);
                    }
                } else {
                    // Other rows hide and empty the CVV field; saved cards also drop their CVV,
                    // while a guest card with a null id keeps its CVV.
                    viewHolder.cvvContainer.setVisibility(View.GONE);
                    viewHolder.cvv.setText("");
                    if (card.getId() != null) {
                        card.setCvv(null);
                    }
                }
            } else {
                // In management mode the check mark shows the user's default card.
                viewHolder.checkbox.setImageResource(R.drawable.checkbox);
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                viewHolder.checkbox.setChecked(card.getUsersDefaultCard());
            }

            // Row taps and the edit icon share one handler; swipe is turned off in checkout.
            viewHolder.itemContainer.setOnClickListener(new OnRowClickListener(i, card));
            viewHolder.swipeLayout.setSwipeEnabled(!isOrder);//disable swipe for checkout

            viewHolder.edit.setOnClickListener(new OnRowClickListener(i, card));
            viewHolder.delete.setOnClickListener(new DeleteClickListener(card));
            viewHolder.itemContainer.setOnLongClickListener(v -> {
                onCreditCardLongClick(card);
                return true;
            });

            return view;
        }

        private class ViewHolder {
            private final ImageView icon;
            private final TextView text;
            private final TextView expDate;
            private final CheckableImageButton checkbox;
            private final ImageView edit;
            private final ImageView delete;
            private final RelativeLayout itemContainer;
            private final SwipeLayout swipeLayout;
            private final LinearLayout cvvContainer;
            private final CAFEditText cvv;
            private final TextView cvvError;

            /**
             * Looks up the row's views once per inflated row and stores itself in the tag for
             * reuse.
             */
            private ViewHolder(View view) {
                icon = view.findViewById(R.id.icon);
                text = view.findViewById(R.id.text);
                expDate = view.findViewById(R.id.expDate);
                checkbox = view.findViewById(R.id.checkbox);
                edit = view.findViewById(R.id.edit);
                delete = view.findViewById(R.id.delete);
                itemContainer = view.findViewById(R.id.itemContainer);
                swipeLayout = view.findViewById(R.id.swipeLayout);
                cvvContainer = view.findViewById(R.id.cvvContainer);
                cvv = view.findViewById(R.id.cvv);
                cvvError = view.findViewById(R.id.cvvError);

                view.setTag(this);
            }
        }

        /**
         * Holds the position and card that were bound when the row was drawn.
         */
        private class OnRowClickListener implements View.OnClickListener {
            private final CreditCardPayment card;
            private final int pos;

            public OnRowClickListener(int pos, CreditCardPayment card) {
                this.card = card;
                this.pos = pos;
            }

            @Override
            public void onClick(View view) {
                // In checkout only an unexpired card can be chosen. Tapping the saved card already
                // chosen does nothing, because equals matches saved cards by id; a guest card
                // never compares equal, so each tap saves it again.
                if (isOrder) {
                    Calendar now = Calendar.getInstance();
                    Calendar exp = Calendar.getInstance();
                    exp.setTime(card.getExpiration());
                    if (now.before(exp)) {
                        PaymentMethod method = new PaymentMethod((card.getId() != null ? PaymentMethod.PaymentType.TYPE_CREDIT_CARD :
                            PaymentMethod.PaymentType.TYPE_GUEST_CREDIT_CARD), card.getId());

                        if (!method.equals(currentPaymentMethod)) {
                            resetOtherPayments();
                            selected = pos;
                            notifyDataSetChanged();
                            savePaymentMethod(method, true);
                        }
                    }
                } else {
                    // In management mode, tapping a non-default card sets it as the default on the
                    // server and then fetches the list again.
                    if (!card.getDefault())
                    {
                        showProgressDialog();
                        card.setDefault(true);

                        PaymentManager.INSTANCE.updateDefaultCreditCard(card, new Response() {
                            @Override
                            public void complete(Object result)
                            {
                                // If the fetch fails, the list is patched locally instead: the
                                // tapped card is flagged as the user's default, and when it has an
                                // id, each card in PaymentManager's list is flagged only if its id
                                // matches.
                                PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                                    @Override
                                    public void complete(Object result) {
                                        hideProgressDialog();
                                        setData(PaymentManager.INSTANCE.getCreditCards());
                                    }

                                    @Override
                                    public void error(Throwable throwable) {
                                        hideProgressDialog();

                                        card.setUsersDefaultCard(true);

                                        List<CreditCardPayment> cards = PaymentManager.INSTANCE.getCreditCards();
                                        if (cards != null) {
                                            if (card.getId() != null) {
                                                for (CreditCardPayment card2 : cards)
                                                {
                                                    card2.setUsersDefaultCard(card.getId().equals(card2.getId()));
                                                }
                                            }
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                            // The default-card update failed; progress is hidden and an error is
                            // posted by the shared message rule.
                            @Override
                            public void error(Throwable throwable)
                            {
                                hideProgressDialog();
                                if (throwable instanceof TokenRevokedException)
                                {
                                    post(new UserTokenRevokedEvent());
                                }

                                String message = "";
                                String code = null;

                                if ((throwable instanceof WebErrorSet))
                                {
                                    WebError primaryError = ((WebErrorSet) throwable).getPrimaryError();

                                    if ((primaryError.getMessage() == null) || (primaryError.getMessage().length() <= 0))
                                    {
                                        message = getString(R.string.errorGeneric);
                                    }
                                    else
                                    {
                                        message = primaryError.getMessage();
                                        code = primaryError.getCode();
                                    }
                                }

                                else
                                {
                                    message = getString(R.string.errorGeneric);
                                }

                                post(new ErrorEvent(message, code));
                            }
                        });
                    }
                }
            }
        }

        private class DeleteClickListener implements View.OnClickListener {
            private CreditCardPayment card;

            public DeleteClickListener(CreditCardPayment card) {
                this.card = card;
            }

            @Override
            public void onClick(View view) {
                // Shows a confirmation dialog; submitting runs the removal, and cancelling does
                // nothing.
                CAFPopupMessageDialog dialog = CAFPopupMessageDialog.makeInstance(getString(R.string.deleteCreditCardTitle), null, getString(R.string.deleteCreditCardButton), null, new DeleteCardListener(card));
                getChildFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
            }

            private class DeleteCardListener implements CAFPopupInputClickListener {
                private CreditCardPayment card;

                public DeleteCardListener(CreditCardPayment card) {
                    super();
                    this.card = card;
                }
                @Override
                public void onSubmit(String value) {
                    showProgressDialog();
                    // The card is removed and the list fetched again. On success a
                    // CreditCardsRetrievedEvent is posted and the list is redrawn from
                    // PaymentManager without the saved-card check. The selection is then worked
                    // out again and passed to the adapter, which highlights it only if it is still
                    // listed and unexpired.
                    PaymentManager.INSTANCE.removeCreditCard(card, new Response() {
                        @Override
                        public void complete(Object result)
                        {
                            PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                                @Override
                                public void complete(Object result)
                                {
                                    post(new CreditCardsRetrievedEvent());
                                    hideProgressDialog();
                                    showCreditCards(PaymentManager.INSTANCE.getCreditCards());
                                    PaymentMethod selectedPayment = getSelectedPaymentMethod();
                                    resetOtherPayments();
                                    ((CreditCardListAdapter) binding.creditCardList.getAdapter()).setSelected(selectedPayment);
                                }
                                @Override
                                public void error(Throwable throwable)
                                {
                                    // A failed fetch after removal only hides progress and reports
                                    // token revocation; no message is shown.
                                    hideProgressDialog();
                                    if (throwable instanceof TokenRevokedException)
                                    {
                                        post(new UserTokenRevokedEvent());
                                    }
                                }
                            });
                        }

                        @Override
                        public void error(Throwable throwable)
                        {
                            hideProgressDialog();
                            if (throwable instanceof TokenRevokedException)
                            {
                                post(new UserTokenRevokedEvent());
                            }

                            String message = "";
                            String code = null;

                            if ((throwable instanceof WebErrorSet))
                            {
                                WebError primaryError = ((WebErrorSet) throwable).getPrimaryError();

                                if ((primaryError.getMessage() == null) || (primaryError.getMessage().length() <= 0))
                                {
                                    message = getString(R.string.errorGeneric);
                                }
                                else
                                {
                                    message = primaryError.getMessage();
                                    code = primaryError.getCode();
                                }
                            }

                            else
                            {
                                message = getString(R.string.errorGeneric);
                            }

                            post(new ErrorEvent(message, code));
                        }
                    });
                }

                @Override
                public void onCancel(boolean backPressed) {

                }
            }
        }
    }

    /**
     * List adapter over gift cards that filters them by balance in checkout, orders them with
     * GiftCardSorter and tracks the selected row for checkout and the default card for management.
     */
    private class GiftCardListAdapter extends BaseAdapter
    {
        private List<GiftCard> cards;
        private int selected = -1;

        private boolean showCVVError = false;

        private GiftCard defaultCard = null;

        /**
         * Checkout lists only cards with a positive balance, and management lists every card. For
         * example, balances 0, 10 and 5 in checkout leave two rows. After sorting, defaultCard is
         * set only when the first card is the user's default.
         */
        public GiftCardListAdapter(List<GiftCard> cards)
        {
            this.cards = new ArrayList<>();

            for(GiftCard card : cards)
            {
                if((card.getAmount() > 0 ) || !isOrder)
                {
                    this.cards.add(card);
                }
            }

            if(this.cards.size() > 0)
            {
                this.cards.sort(new GiftCardSorter());

                if(this.cards.get(0).getUsersDefaultCard())
                {
                    defaultCard = this.cards.get(0);
                }
            }
        }

        /**
         * Filters and sorts the same way as the constructor; when the first card is not a default,
         * defaultCard keeps its earlier value.
         */
        public void setData(List<GiftCard> cards)
        {
            this.cards = new ArrayList<>();

            for(GiftCard card : cards)
            {
                if((card.getAmount() > 0 ) || !isOrder)
                {
                    this.cards.add(card);
                }
            }

            if(this.cards.size() > 0)
            {
                this.cards.sort(new GiftCardSorter());

                if(this.cards.get(0).getUsersDefaultCard())
                {
                    defaultCard = this.cards.get(0);
                }
            }

            notifyDataSetChanged();
        }

        public void addCard(GiftCard card)
        {
            if (cards != null)
            {
                cards.remove(card);
                cards.add(card);
            }
            notifyDataSetChanged();
        }

        public void removeCard(GiftCard card)
        {
            if (cards != null)
            {
                cards.remove(card);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            if (cards != null)
            {
                return cards.size();
            }
            else
            {
                return 0;
            }
        }

        @Override
        public GiftCard getItem(int i)
        {
            GiftCard card = null;
            if (cards != null)
            {
                card = cards.get(i);
            }
            return card;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        private void setSelected(int i)
        {
            selected = i;
            notifyDataSetChanged();
        }

        /**
         * Matches by card id only, without checking the type; a null method, a null id or no match
         * returns false and leaves the row unchanged.
         */
        private boolean setSelected(PaymentMethod method)
        {
            if (method == null)
            {
                return false;
            }
            if (cards != null)
            {
                String id = method.getCardId();

                if (id != null)
                {
                    for (int i = 0; i < cards.size(); i++)
                    {
                        GiftCard card = cards.get(i);
                        if (card.getId() != null && card.getId().equals(id))
                        {
                            setSelected(i);
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            ViewHolder viewHolder;
            if (view == null)
            {
                if (getActivity() == null)
                {
                    return null;
                }
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.payment_item, viewGroup, false);
                viewHolder = new ViewHolder(view);
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }
            final GiftCard card = cards.get(i);

            // The auto-reload icon shows only when the card has an auto-reload setting that is
            // enabled.
            if ((card.getAutoReload() != null)
                    && card.getAutoReload().getEnabled())
            {
                viewHolder.autoReloadIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.autoReloadIcon.setVisibility(View.GONE);
            }

            // The design's art URL loads through Glide with the gift card drawable as placeholder;
            // without a design that drawable is shown directly.
            CardDesignModel cardDesign = card.getDesign();

            if (cardDesign != null)
            {
                String imageUrl = cardDesign.getArt();

                ImageUtil.loadRequestInto(
                        ImageUtil.loadImage(GlideApp.with(getActivity()), imageUrl, true).apply(new RequestOptions().placeholder(R.drawable.ic_giftcard)),
                        viewHolder.icon);
            }
            else
            {
                viewHolder.icon.setImageResource(R.drawable.ic_giftcard);
            }

            // The last 4 characters fill the short format, a shorter number whole, and no number as empty.
            String number = card.getNumber() != null ? card.getNumber() : "";
            String cardNumber = String.format(getString(R.string.cardNumberShort), number.substring(Math.max(0, number.length() - 4)));
            viewHolder.text.setText(cardNumber);

            // The date field shows the balance in the price format, at 10sp.
            viewHolder.expDate.setText(String.format(getString(R.string.giftCardPriceFormatString), card.getAmount()));
            viewHolder.expDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            // Checkout marks the selected row with a square check mark; management ticks the
            // user's default and turns the mark into a default toggle.
            if (isOrder)
            {
                viewHolder.checkbox.setImageResource(R.drawable.checkbox_square);
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                viewHolder.checkbox.setChecked(i == selected);
            }
            else
            {
                viewHolder.checkbox.setImageResource(R.drawable.checkbox);
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                viewHolder.checkbox.setChecked(card.getUsersDefaultCard());

                viewHolder.checkbox.setOnClickListener(new OnCheckClickListener(card, defaultCard));
            }

            viewHolder.itemContainer.setOnClickListener(new OnRowClickListener(i, card));
            viewHolder.swipeLayout.setSwipeEnabled(
                    // disable swipe for checkout
                    !isOrder &&
                    // only cards with a zero balance can be swiped
                    (card.getAmount() == 0));
            viewHolder.edit.setOnClickListener(new OnRowClickListener(i, card));
            viewHolder.delete.setOnClickListener(new DeleteClickListener(card));

            return view;
        }

        private class ViewHolder
        {
            private final ImageView icon;
            private final TextView text;
            private final TextView expDate;
            private final CheckableImageButton checkbox;
            private final ImageView edit;
            private final ImageView delete;
            private final RelativeLayout itemContainer;
            private final SwipeLayout swipeLayout;
            private final LinearLayout cvvContainer;
            private final CAFEditText cvv;
            private final TextView cvvError;
            private final ImageView autoReloadIcon;

            private ViewHolder(View view)
            {
                icon = view.findViewById(R.id.icon);
                text = view.findViewById(R.id.text);
                expDate = view.findViewById(R.id.expDate);
                checkbox = view.findViewById(R.id.checkbox);
                edit = view.findViewById(R.id.edit);
                delete = view.findViewById(R.id.delete);
                itemContainer = view.findViewById(R.id.itemContainer);
                swipeLayout = view.findViewById(R.id.swipeLayout);
                cvvContainer = view.findViewById(R.id.cvvContainer);
                cvv = view.findViewById(R.id.cvv);
                cvvError = view.findViewById(R.id.cvvError);
                autoReloadIcon = view.findViewById(R.id.autoReloadIcon);

                view.setTag(this);
            }
        }

        /**
         * Captures the bound card and the adapter's default card at draw time, so the earlier
         * default can be restored if the update fails.
         */
        private class OnCheckClickListener implements View.OnClickListener
        {
            private final GiftCard card;
            private final GiftCard defaultCard;

            public OnCheckClickListener(GiftCard card, GiftCard defaultCard)
            {
                super();
                this.card = card;
                this.defaultCard = defaultCard;
            }

            @Override
            public void onClick(View view)
            {
                // Flags are changed locally before the server call, so the list looks updated at
                // once; tapping the current default does nothing.
                if (!card.getUsersDefaultCard())
                {
                    card.setDefault(true);
                    card.setUsersDefaultCard(true);

                    if (defaultCard != null)
                    {
                        defaultCard.setUsersDefaultCard(false);
                    }

                    showProgressDialog();
                    PaymentManager.INSTANCE.updateDefaultGiftCard(card, new Response()
                    {
                        @Override
                        public void complete(Object result)
                        {
                            hideProgressDialog();

                            // On success the adapter records this card as the default, so the next
                            // toggle can unflag it.
                            GiftCardListAdapter.this.defaultCard = card;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void error(Throwable throwable)
                        {
                            // On failure the earlier default's flag is restored and this card's
                            // flags are cleared; a message is posted only while a context exists.
                            if (defaultCard != null)
                            {
                                defaultCard.setUsersDefaultCard(true);
                            }

                            card.setDefault(false);
                            card.setUsersDefaultCard(false);
                            notifyDataSetChanged();

                            hideProgressDialog();
                            if (throwable instanceof TokenRevokedException)
                            {
                                post(new UserTokenRevokedEvent());
                            }

                            if (getContext() != null)
                            {
                                String message;
                                String code = null;
                                if (throwable instanceof WebErrorSet)
                                {
                                    WebError primaryError = ((WebErrorSet) throwable).getPrimaryError();

                                    if (primaryError != null &&
                                            primaryError.getMessage() != null &&
                                            (primaryError.getMessage().length() > 0))
                                    {
                                        message = primaryError.getMessage();
                                        code = primaryError.getCode();
                                    }
                                    else
                                    {
                                        message = getString(R.string.errorGeneric);
                                    }
                                }
                                else
                                {
                                    message = getString(R.string.errorGeneric);
                                }

                                bus.post(new ErrorEvent(message, code));
                            }
                        }
                    });
                }
            }
        }

        private class OnRowClickListener implements View.OnClickListener
        {
            private final GiftCard card;
            private final int pos;

            public OnRowClickListener(int pos, GiftCard card)
            {
                this.card = card;
                this.pos = pos;
            }

            @Override
            public void onClick(View view)
            {
                if (isOrder)
                {
                    // A card with no expiration counts as valid until five years from now, so it
                    // can always be chosen. Gift card methods never compare equal, so each tap
                    // saves the choice again.
                    Calendar now = Calendar.getInstance();
                    Calendar exp = Calendar.getInstance();

                    if (card.getExpiration() != null)
                    {
                        exp.setTime(card.getExpiration());
                    }
                    else
                    {
                        exp.add(Calendar.YEAR, 5);
                    }
                    if (now.before(exp))
                    {
                        PaymentMethod method = new PaymentMethod(PaymentMethod.PaymentType.TYPE_GIFT_CARD, card.getId());

                        if (!method.equals(currentPaymentMethod))
                        {
                            resetOtherPayments();
                            selected = pos;
                            notifyDataSetChanged();
                            savePaymentMethod(method, true);
                        }
                    }
                }
                else
                {
                    // Management mode opens the details screen with the card's id under
                    // "giftCardId".
                    Intent i = new Intent(getActivity(), GiftCardDetailsActivity.class);

                    i.putExtra("giftCardId", card.getId());

                    startActivity(i);
                }
            }
        }

        private class DeleteClickListener implements View.OnClickListener
        {
            private GiftCard card;

            public DeleteClickListener(GiftCard card)
            {
                this.card = card;
            }

            @Override
            public void onClick(View view)
            {
                CAFPopupMessageDialog dialog = CAFPopupMessageDialog.makeInstance(getString(R.string.deleteCreditCardTitle), null, getString(R.string.deleteCreditCardButton), null, new DeleteCardListener(card));
                getChildFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
            }

            private class DeleteCardListener implements CAFPopupInputClickListener
            {
                private GiftCard card;

                public DeleteCardListener(GiftCard card)
                {
                    super();
                    this.card = card;
                }
                @Override
                public void onSubmit(String value)
                {
                    showProgressDialog();
                    // Whether a user is logged in is passed to the delete call. After the fetch a
                    // CreditCardsRetrievedEvent is posted, which triggers refreshUI when delivered
                    // to this fragment, and the gift card selection is worked out again.
                    PaymentManager.INSTANCE.deleteGiftCard(OauthManager.INSTANCE.isLoggedIn(), card, new Response()
                    {
                        @Override
                        public void complete(Object result)
                        {
                            PaymentManager.INSTANCE.retrieveGiftCards(new Response()
                            {
                                @Override
                                public void complete(Object result)
                                {
                                    post(new CreditCardsRetrievedEvent());
                                    hideProgressDialog();
                                    showGiftCards(PaymentManager.INSTANCE.getGiftCards());
                                    PaymentMethod selectedPayment = getSelectedPaymentMethod();
                                    resetOtherPayments();
                                    ((GiftCardListAdapter) binding.giftCardList.getAdapter()).setSelected(selectedPayment);
                                }
                                // A failed fetch after deletion only hides progress and reports
                                // token revocation.
                                @Override
                                public void error(Throwable throwable)
                                {
                                    hideProgressDialog();
                                    if (throwable instanceof TokenRevokedException)
                                    {
                                        post(new UserTokenRevokedEvent());
                                    }
                                }
                            });
                        }

                        @Override
                        public void error(Throwable throwable)
                        {
                            hideProgressDialog();
                            if (throwable instanceof TokenRevokedException)
                            {
                                post(new UserTokenRevokedEvent());
                            }

                            String message = "";
                            String code = null;

                            if ((throwable instanceof WebErrorSet))
                            {
                                WebError primaryError = ((WebErrorSet) throwable).getPrimaryError();

                                if ((primaryError.getMessage() == null) || (primaryError.getMessage().length() <= 0))
                                {
                                    message = getString(R.string.errorGeneric);
                                }
                                else
                                {
                                    message = primaryError.getMessage();
                                    code = primaryError.getCode();
                                }
                            }

                            else
                            {
                                message = getString(R.string.errorGeneric);
                            }

                            post(new ErrorEvent(message, code));
                        }
                    });
                }

                @Override
                public void onCancel(boolean backPressed)
                {

                }
            }
        }

        /**
         * Places a non-null card before a null one and returns -1 whenever the first argument is
         * the user's default, otherwise 0; the order of two non-default cards is not ranked at
         * all.
         */
        private class GiftCardSorter implements Comparator<GiftCard>
        {
            @Override
            public int compare(GiftCard cardId1, GiftCard cardId2)
            {
                if ((cardId1 == null) && (cardId2 == null))
                {
                    return 0;
                }

                if ((cardId1 != null) && (cardId2 == null))
                {
                    return -1;
                }

                if ((cardId1 == null) && (cardId2 != null))
                {
                    return 1;
                }

                if(cardId1.getUsersDefaultCard())
                {
                    return -1;
                }

                return 0;
            }
        }
    }

    /**
     * The selection value held in memory and cached through the JSON mapper; the package-private
     * no-argument constructor is the one the mapper's parse uses.
     */
    public static class PaymentMethod
    {
        private int type;
        private String cardId;

        PaymentMethod() {}

        public PaymentMethod(int type, String cardId) {
            this.type = type;
            this.cardId = cardId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality needs the same type: Google Pay methods are always equal, and saved-card
            // methods are equal when the ids match and this id is not null. Guest, gift card and
            // other types never compare equal.
            if (obj == null) {
                return false;
            }
            else if (!(obj instanceof PaymentMethod)) {
                return false;
            }
            PaymentMethod other = (PaymentMethod) obj;
            if (type == other.getType()) {
                if (type == PaymentType.TYPE_ANDROID_PAY) {
                    return true;
                } else if (type == PaymentType.TYPE_CREDIT_CARD) {
                    if (cardId != null) {
                        return cardId.equals(other.getCardId());
                    }
                }
            }
            return false;
        }

        /**
         * Integer codes kept in PaymentMethod's type and written as "paymentType" in JSON;
         * TYPE_APPLE_PAY is not referenced by this class.
         */
        public class PaymentType
        {
            public static final int TYPE_CREDIT_CARD = 1;
            public static final int TYPE_GUEST_CREDIT_CARD = 2;
            public static final int TYPE_ANDROID_PAY = 3;
            public static final int TYPE_GIFT_CARD = 4;
            public static final int TYPE_APPLE_PAY = 5;
        }
    }

}
