package com.ixverix.android.sdk.payment;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixverix.android.sdk.Globals;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.WebCaller;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface;
import com.ixverix.android.sdk.payment.creditcard.interfaces.CreditCardPaymentInterface;
import com.ixverix.android.sdk.payment.creditcard.interfaces.MerchantPaymentGatewayInterface;
import com.ixverix.android.sdk.payment.giftcard.CombineGiftCards;
import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings;
import com.ixverix.android.sdk.payment.giftcard.egift.interfaces.EGiftCardInterface;
import com.ixverix.android.sdk.payment.giftcard.egift.interfaces.EGiftPaymentInterface;
import com.ixverix.android.sdk.payment.giftcard.interfaces.CardAutoReloadInterface;
import com.ixverix.android.sdk.payment.giftcard.interfaces.GiftCardInterface;
import com.ixverix.android.sdk.payment.giftcard.interfaces.GiftCardPaymentDataInterface;
import com.ixverix.android.sdk.payment.giftcard.interfaces.RegisterGiftCardInterface;
import com.ixverix.android.sdk.payment.interfaces.UpdateGiftCardDataInterface;
import com.ixverix.android.sdk.payment.transaction.interfaces.PaymentTransactionInterface;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantSettings;
import com.ixverix.android.sdk.store.interfaces.StoreInterface;
import com.ixverix.android.sdk.util.ManagerCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web calls for a user's means of payment: the merchant's payment gateways, saved credit cards,
 * gift cards (balance, purchase, reload, auto-reload, merge, wallet), e-gifts and room charge
 * inquiries. Each call builds a WebCaller with the manager's isSynchronous flag, the available
 * token and the headers. The subclass parses the results in the *Complete hooks, which run before
 * the caller's response is told, and keeps the caches fresh.
 *
 * T credit card, Y gift card, E e-gift to send, P gift card payment, D card design, R physical
 * gift card to register, C e-gift, V e-gift recipient, Z gift card transaction, G gift card
 * purchase, U gift card update, M gift card merge, W wallet registration, X payment gateway,
 * S store, H room charge answer, N payment transaction.
 */
public abstract class AbstractPaymentManager<
        T extends CreditCardPaymentInterface<X>,
        Y extends GiftCardInterface,
        E extends EGiftPaymentInterface<P, ?, D>,
        P extends GiftCardPaymentDataInterface,
        D,
        R extends RegisterGiftCardInterface,
        C extends EGiftCardInterface<D, ?, ?, ?>,
        V,
        Z,
        G extends GiftCardPurchaseData,
        U extends UpdateGiftCardDataInterface<D>,
        M extends CombineGiftCards,
        W extends GiftCardWalletData,
        X extends MerchantPaymentGatewayInterface,
        S extends StoreInterface<?, ?, ?>,
        H,
        N extends PaymentTransactionInterface> extends ManagerCore {

    /**
     * With withTimer, a card whose balance was fetched less than this long ago is not asked again.
     */
    private static final long BALANCE_TIMER_MS = 30000L;

    private List<X> merchantPaymentGateways;
    private List<T> creditCards = new ArrayList<>();
    private List<Y> giftCards = new ArrayList<>();
    private List<Y> guestGiftCards;
    private GiftCardSettings giftCardSettings;
    private List<Z> giftCardTransactions = new ArrayList<>();
    private List<C> sentEGifts = new ArrayList<>();
    private List<C> receivedEGifts = new ArrayList<>();
    private List<V> eGiftRecipients = new ArrayList<>();
    private H roomCharge;
    private final Map<String, Long> balanceTimestamps = new HashMap<>();

    //region Hooks

    public abstract boolean isMerchantPaymentGatewaysStale();

    public abstract boolean isCreditCardsStale();

    public abstract boolean isGiftCardsStale();

    public abstract boolean isGiftCardTransactionsStale();

    public abstract boolean isEGiftsStale();

    public abstract boolean isEGiftRecipientsStale();

    protected abstract void retrieveMerchantPaymentGatewayComplete(JsonArray json);

    protected abstract void retrieveCreditCardsComplete(JsonArray json);

    protected abstract void addCreditCardComplete(JsonObject json);

    protected abstract void removeCreditCardComplete(JsonObject json);

    protected abstract void updateCreditCardComplete(JsonObject json);

    protected abstract void retrieveGiftCardsComplete(JsonArray json);

    protected abstract void retrieveGiftCardByIdComplete(boolean isLoggedIn, JsonObject jsonObject);

    protected abstract void purchaseGiftCardComplete(JsonObject jsonObject);

    protected abstract void retrieveGiftCardSettingsComplete(JsonObject json);

    protected abstract void deleteGiftCardComplete(boolean isLoggedIn, Y giftCard);

    protected abstract void retrieveGiftCardBalanceComplete(Y giftCard, JsonObject jsonObject);

    protected abstract void registerPhysicalGiftCardComplete(boolean isLoggedIn, JsonObject jsonObject);

    protected abstract void redeemEGiftComplete(JsonObject jsonObject);

    protected abstract void retrieveGiftCardTransactionsComplete(JsonObject jsonObject);

    protected abstract void retrieveEGiftsComplete(JsonObject jsonObject);

    protected abstract void retrieveEGiftRecipientsComplete(JsonArray jsonArray);

    protected abstract void retrieveRoomChargeReservationComplete(JsonObject jsonObject);

    /**
     * Otto reaches this only on the subclass that declares it with @Subscribe.
     */
    public abstract void onLoggedOutEvent(LoggedOutEvent event);

    //endregion

    //region Merchant payment gateways

    /**
     * A null store leaves the storeId parameter off, giving the merchant-wide gateways.
     */
    public void retrieveMerchantPaymentGateways(S store, Response response) {
        StringBuilder url = url(Constants.MERCHANT + Constants.PAYMENT_GATEWAYS);
        if (store != null) {
            addQuery(url, "storeId" + Constants.EQUALS + Uri.encode(store.getStoreId()));
        }
        call(WebCaller.Type.GET, url.toString(), null, WebCaller.ResponseType.JSON_ARR, response,
                obj -> retrieveMerchantPaymentGatewayComplete((JsonArray) obj));
    }

    public List<X> getMerchantPaymentGateways() {
        return merchantPaymentGateways;
    }

    public void setMerchantPaymentGateways(List<X> merchantPaymentGateways) {
        this.merchantPaymentGateways = merchantPaymentGateways;
    }

    /**
     * The gateway that card payloads are built for: the first one, or null before any is known.
     */
    private X getPaymentGateway() {
        return merchantPaymentGateways != null && !merchantPaymentGateways.isEmpty() ? merchantPaymentGateways.get(0) : null;
    }

    //endregion

    //region Credit cards

    public void retrieveCreditCards(Response response) {
        call(WebCaller.Type.GET, creditCardsUrl().toString(), null, WebCaller.ResponseType.JSON_ARR, response,
                obj -> retrieveCreditCardsComplete((JsonArray) obj));
    }

    /**
     * Saves a new card. The payload is built for the current gateway, which may encrypt the card
     * number and cvv.
     */
    public void addCreditCard(T card, Response response) {
        String body = card.toPayloadJson(getPaymentGateway()).toString();
        call(WebCaller.Type.POST, creditCardsUrl().toString(), body, WebCaller.ResponseType.JSON_OBJ, response,
                obj -> addCreditCardComplete((JsonObject) obj));
    }

    public void updateCreditCard(T card, Response response) {
        String body = card.toPayloadJson(getPaymentGateway()).toString();
        call(WebCaller.Type.PUT, creditCardUrl(card).toString(), body, WebCaller.ResponseType.JSON_OBJ, response,
                obj -> updateCreditCardComplete((JsonObject) obj));
    }

    /**
     * Deletes the card and drops it from the cached list.
     */
    public void removeCreditCard(T card, Response response) {
        call(WebCaller.Type.DELETE, creditCardUrl(card).toString(), null, WebCaller.ResponseType.JSON_OBJ, response,
                obj -> {
                    removeCreditCardFromList(card);
                    removeCreditCardComplete((JsonObject) obj);
                });
    }

    public void updateDefaultCreditCard(T card, Response response) {
        StringBuilder url = creditCardUrl(card).append(Constants.DEFAULT);
        call(WebCaller.Type.PUT, url.toString(), null, WebCaller.ResponseType.JSON_OBJ, response, null);
    }

    public List<T> getCreditCards() {
        return creditCards;
    }

    public void setCreditCards(List<T> creditCards) {
        this.creditCards = creditCards;
    }

    /**
     * Replaces the cached card that equals this one, or adds it.
     */
    protected void addCreditCardToList(T card) {
        if (creditCards == null) {
            creditCards = new ArrayList<>();
        }
        int index = creditCards.indexOf(card);
        if (index >= 0) {
            creditCards.set(index, card);
        } else {
            creditCards.add(card);
        }
    }

    private void removeCreditCardFromList(T card) {
        if (creditCards != null) {
            Iterator<T> i = creditCards.iterator();
            while (i.hasNext()) {
                T listed = i.next();
                if (listed.getId() != null && listed.getId().equals(card.getId())) {
                    i.remove();
                }
            }
        }
    }

    //endregion

    //region Gift cards

    public void retrieveGiftCards(Response response) {
        retrieveGiftCards(false, response);
    }

    /**
     * With ensurePositiveBalance only the cards that still hold money are listed.
     */
    public void retrieveGiftCards(boolean ensurePositiveBalance, Response response) {
        StringBuilder url = giftCardsUrl();
        if (ensurePositiveBalance) {
            addQuery(url, Constants.ENSURE_POSITIVE_BALANCE_ARGS);
        }
        call(WebCaller.Type.GET, url.toString(), null, WebCaller.ResponseType.JSON_ARR, response,
                obj -> retrieveGiftCardsComplete((JsonArray) obj));
    }

    /**
     * A signed-in user's card comes from the account; a guest reads the card by its id.
     */
    public void retrieveGiftCardById(boolean isLoggedIn, String giftCardId, Response response) {
        StringBuilder url = isLoggedIn ? giftCardsUrl() : url(Constants.GIFT_CARD);
        url.append(Constants.SLASH).append(Uri.encode(giftCardId));
        call(WebCaller.Type.GET, url.toString(), null, WebCaller.ResponseType.JSON_OBJ, response,
                obj -> retrieveGiftCardByIdComplete(isLoggedIn, (JsonObject) obj));
    }

    /**
     * The card with this id among the user's gift cards, or null.
     */
    public Y getGiftCardById(String giftCardId) {
        if (giftCards != null && giftCardId != null) {
            for (Y card : giftCards) {
                if (giftCardId.equals(card.getId())) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * A card with an id is asked through the account; a card entered by number and pin through
     * the gift card lookup. realTime asks the card processor rather than a cached balance.
     */
    public void retrieveGiftCardBalance(Y giftCard, String storeId, boolean realTime, Response response) {
        retrieveGiftCardBalance(giftCard, storeId, realTime, false, response);
    }

    /**
     * With withTimer, a balance fetched for the same card in the last 30 seconds is kept, and
     * the response completes with null without a call.
     */
    public void retrieveGiftCardBalance(Y giftCard, String storeId, boolean realTime, boolean withTimer, Response response) {
        String key = giftCard.getId() != null ? giftCard.getId() : giftCard.getNumber();
        Long fetched = key != null ? balanceTimestamps.get(key) : null;
        if (withTimer && fetched != null && System.currentTimeMillis() - fetched < BALANCE_TIMER_MS) {
            if (response != null) {
                response.complete(null);
            }
            return;
        }

        StringBuilder url;
        if (giftCard.getId() != null) {
            url = giftCardUrl(giftCard).append(Constants.BALANCE);
        } else {
            url = url(Constants.GIFT_CARD + Constants.BALANCE)
                    .append(Constants.CARD_NUMBER_ARGS).append(Uri.encode(giftCard.getNumber()))
                    .append(Constants.CARD_PIN_ARGS).append(Uri.encode(giftCard.getPin() != null ? giftCard.getPin() : ""));
        }
        if (realTime) {
            addQuery(url, Constants.REAL_TIME_TRUE);
            addQuery(url, Constants.REAL_TIME_BALANCE_ARGS);
        }
        if (storeId != null) {
            addQuery(url, "storeId" + Constants.EQUALS + Uri.encode(storeId));
        }
        call(WebCaller.Type.GET, url.toString(), null, WebCaller.ResponseType.JSON_OBJ, response,
                obj -> {
                    if (key != null) {
                        balanceTimestamps.put(key, System.currentTimeMillis());
                    }
                    retrieveGiftCardBalanceComplete(giftCard, (JsonObject) obj);
                });
    }

    public void retrieveGiftCardSettings(Response response) {
        StringBuilder url = url(Constants.MERCHANT + Constants.GIFT_CARD + Constants.CONFIGURATION);
        call(WebCaller.Type.GET, url.toString(), null, WebCaller.ResponseType.JSON_OBJ, response,
                obj -> retrieveGiftCardSettingsComplete((JsonObject) obj));
    }

    /**
     * The retrieved settings, else the gift card configuration of the merchant settings.
     */
    public GiftCardSettings getGiftCardSettings() {
        if (giftCardSettings == null) {
            Object merchantSettings = AppSettingsManager.INSTANCE.getMerchantSettings();
            if (merchantSettings instanceof MerchantSettings) {
                return ((MerchantSettings) merchantSettings).getGiftCardConfiguration();
            }
        }
        return giftCardSettings;
    }

    public void setGiftCardSettings(GiftCardSettings giftCardSettings) {
        this.giftCardSettings = giftCardSettings;
    }

    /**
     * A signed-in user's card is deleted from the account, with its auto-reloads turned off; a
     * guest's card is only dropped from the list.
     */
    public void deleteGiftCard(boolean isLoggedIn, Y giftCard, Response response) {
        if (!isLoggedIn) {
            deleteGiftCardComplete(false, giftCard);
            if (response != null) {
                response.complete(null);
            }
            return;
        }
        StringBuilder url = giftCardUrl(giftCard);
        addQuery(url, Constants.AUTO_RELOAD_DISABLE);
        call(WebCaller.Type.DELETE, url.toString(), null, WebCaller.ResponseType.JSON_OBJ, response,
                obj -> deleteGiftCardComplete(true, giftCard));
    }

    /**
     * Changes the nickname or default flag of a gift card.
     */
    public void updateGiftCard(U data, Response response) {
        StringBuilder url = giftCardsUrl().append(Constants.SLASH).append(Uri.encode(data.getGiftCardId()));
        call(WebCaller.Type.PUT, url.toString(), data.toJSONObject().toString(), WebCaller.ResponseType.JSON_OBJ, response, null);
    }

    public void updateDefaultGiftCard(Y giftCard, Response response) {
        JSONObject body = new JSONObject();
        try {
            body.put(Constants.SET_AS_DEFAULT, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        call(WebCaller.Type.PUT, giftCardUrl(giftCard).toString(), body.toString(), WebCaller.ResponseType.JSON_OBJ, response, null);
    }

    public void updateGiftCardAutoReloadSettings(Y giftCard, CardAutoReloadInterface autoReload, Response response) {
        StringBuilder url = giftCardUrl(giftCard).append(Constants.SLASH).append(Constants.AUTO_RELOAD_SETTINGS);
        JSONObject body = autoReload.toJsonObject();
        call(WebCaller.Type.PUT, url.toString(), body != null ? body.toString() : null, WebCaller.ResponseType.JSON_OBJ, response, null);
    }

    /**
     * Adds value to a card: {loadAmount{amount, currencyCode}, checkoutDetails,
     * giftCardAutoReloadSettings?}.
     */
    public void reloadGiftCard(Y giftCard, P purchaseData, String storeId, Response response) {
        StringBuilder url = giftCardUrl(giftCard).append(Constants.RELOAD);
        if (storeId != null) {
            addQuery(url, "storeId" + Constants.EQUALS + Uri.encode(storeId));
        }
        JSONObject body = new JSONObject();
        try {
            JSONObject loadAmount = new JSONObject();
            loadAmount.put(Constants.NEW_CARD_AMOUNT, purchaseData.getAmount());
            loadAmount.put(Constants.NEW_CARD_CURRENCY_CODE, purchaseData.getCurrencyCode());
            body.put(Constants.NEW_CARD_LOAD_AMOUNT, loadAmount);
            body.put("checkoutDetails", purchaseData.toJSONObject());
            CardAutoReloadInterface autoReload = purchaseData.getAutoReload();
            if (autoReload != null && autoReload.getEnabled()) {
                body.put(Constants.CARD_AUTO_RELOAD_SETTINGS, autoReload.toJsonObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        call(WebCaller.Type.POST, url.toString(), body.toString(), WebCaller.ResponseType.JSON_OBJ, response, null);
    }

    public void purchaseGiftCard(G purchaseData, Response response) {
        call(WebCaller.Type.POST, giftCardsUrl().toString(), purchaseData.toJSONObject().toString(), WebCaller.ResponseType.JSON_OBJ, response,
                obj -> purchaseGiftCardComplete((JsonObject) obj));
    }

    /**
     * A signed-in user links the card to the account; a guest looks the card up by number and pin.
     */
    public void registerPhysicalGiftCard(boolean isLoggedIn, R registerGiftCard, Response response) {
        WebCallerHook hook = obj -> registerPhysicalGiftCardComplete(isLoggedIn, (JsonObject) obj);
        if (isLoggedIn) {
            call(WebCaller.Type.POST, giftCardsUrl().toString(), registerGiftCard.toJsonObject().toString(), WebCaller.ResponseType.JSON_OBJ, response, hook);
        } else {
            StringBuilder url = url(Constants.GIFT_CARD)
                    .append(Constants.CARD_NUMBER_ARGS).append(Uri.encode(registerGiftCard.getCardNumber()))
                    .append(Constants.CARD_PIN_ARGS).append(Uri.encode(registerGiftCard.getPin()));
            call(WebCaller.Type.GET, url.toString(), null, WebCaller.ResponseType.JSON_OBJ, response, hook);
        }
    }

    /**
     * Moves the balances of the given cards onto giftCard. The password is sent when the merchant
     * asks for credentials.
     */
    public void mergeGiftCards(List<Y> sourceCards, Y giftCard, String password, String storeId, Response response) {
        StringBuilder url = giftCardsUrl().append(Constants.MERGE_BALANCE);
        if (storeId != null) {
            addQuery(url, "storeId" + Constants.EQUALS + Uri.encode(storeId));
        }
        String body = new CombineGiftCards(new ArrayList<GiftCardInterface>(sourceCards), giftCard, password).toJSONObject().toString();
        call(WebCaller.Type.POST, url.toString(), body, WebCaller.ResponseType.JSON_OBJ, response, null);
    }

    /**
     * Registers a card with a wallet app. The response is the link that saves the card to the
     * wallet, as a string.
     */
    public void registerGiftCardWithWallet(W walletData, Response response) {
        StringBuilder url = giftCardsUrl().append(Constants.SLASH).append(Uri.encode(walletData.getGiftCardId()))
                .append(Constants.WALLET_TOKENS);
        if (walletData.getWithDisplayName()) {
            url.append(Constants.WALLET_ARGS);
        }
        call(WebCaller.Type.POST, url.toString(), walletData.toJSONObject().toString(), WebCaller.ResponseType.STRING, response, null);
    }

    public void retrieveGiftCardTransactions(Y giftCard, Response response) {
        StringBuilder url = giftCardUrl(giftCard).append(Constants.TRANSACTIONS);
        call(WebCaller.Type.GET, url.toString(), null, WebCaller.ResponseType.JSON_OBJ, response,
                obj -> retrieveGiftCardTransactionsComplete((JsonObject) obj));
    }

    public List<Y> getGiftCards() {
        return giftCards;
    }

    public void setGiftCards(List<Y> giftCards) {
        this.giftCards = giftCards;
    }

    public List<Y> getGuestGiftCards() {
        return guestGiftCards;
    }

    public void setGuestGiftCards(List<Y> guestGiftCards) {
        this.guestGiftCards = guestGiftCards;
    }

    public List<Z> getGiftCardTransactions() {
        return giftCardTransactions;
    }

    public void setGiftCardTransactions(List<Z> giftCardTransactions) {
        this.giftCardTransactions = giftCardTransactions;
    }

    protected void addGiftCardToList(Y giftCard) {
        giftCards = addOrReplace(giftCards, giftCard);
    }

    protected void addGuestGiftCardToList(Y giftCard) {
        guestGiftCards = addOrReplace(guestGiftCards, giftCard);
    }

    /**
     * Replaces the entry with the same id, or adds the card at the end.
     */
    private List<Y> addOrReplace(List<Y> list, Y giftCard) {
        List<Y> cards = list != null ? list : new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (giftCard.getId() != null && giftCard.getId().equals(cards.get(i).getId())) {
                cards.set(i, giftCard);
                return cards;
            }
        }
        cards.add(giftCard);
        return cards;
    }

    //endregion

    //region E-gifts

    public void sendEGift(E eGift, Response response) {
        call(WebCaller.Type.POST, eGiftsUrl().toString(), eGift.toPayloadJson().toString(), WebCaller.ResponseType.JSON_OBJ, response, null);
    }

    /**
     * Adds the e-gift with this code to the user's gift cards. The response is
     * {giftPurseId, amount, giftCard}.
     */
    public void redeemEGift(String giftId, Response response) {
        JSONObject body = new JSONObject();
        try {
            body.put(Constants.GIFT_ID, giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder url = eGiftsUrl().append(Constants.GIFT_REDEEM);
        call(WebCaller.Type.POST, url.toString(), body.toString(), WebCaller.ResponseType.JSON_OBJ, response,
                obj -> redeemEGiftComplete((JsonObject) obj));
    }

    public void retrieveEGifts(Response response) {
        call(WebCaller.Type.GET, eGiftsUrl().toString(), null, WebCaller.ResponseType.JSON_OBJ, response,
                obj -> retrieveEGiftsComplete((JsonObject) obj));
    }

    public void retrieveEGiftRecipients(Response response) {
        StringBuilder url = eGiftsUrl().append(Constants.RECIPIENTS);
        call(WebCaller.Type.GET, url.toString(), null, WebCaller.ResponseType.JSON_ARR, response,
                obj -> retrieveEGiftRecipientsComplete((JsonArray) obj));
    }

    public List<C> getSentEGifts() {
        return sentEGifts;
    }

    public void setSentEGifts(List<C> sentEGifts) {
        this.sentEGifts = sentEGifts;
    }

    public List<C> getReceivedEGifts() {
        return receivedEGifts;
    }

    public void setReceivedEGifts(List<C> receivedEGifts) {
        this.receivedEGifts = receivedEGifts;
    }

    public List<V> getEGiftRecipients() {
        return eGiftRecipients;
    }

    public void setEGiftRecipients(List<V> eGiftRecipients) {
        this.eGiftRecipients = eGiftRecipients;
    }

    //endregion

    //region Room charge

    /**
     * Asks the hotel's property management system for the reservation of a room:
     * {storeId, roomNumber, lastName}.
     */
    public void retrieveRoomChargeReservation(String storeId, String roomNumber, String lastName, Response response) {
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", storeId);
            body.put("roomNumber", roomNumber);
            body.put("lastName", lastName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder url = url(Constants.PAYMENT_ENDPOINT + Constants.PMS + Constants.INQUIRE);
        call(WebCaller.Type.POST, url.toString(), body.toString(), WebCaller.ResponseType.JSON_OBJ, response,
                obj -> retrieveRoomChargeReservationComplete((JsonObject) obj));
    }

    public H getRoomCharge() {
        return roomCharge;
    }

    public void setRoomCharge(H roomCharge) {
        this.roomCharge = roomCharge;
    }

    //endregion

    /**
     * Empties every per-user list; the gateways and gift card settings belong to the merchant and
     * stay.
     */
    protected void resetCards() {
        creditCards = new ArrayList<>();
        giftCards = new ArrayList<>();
        guestGiftCards = null;
        giftCardTransactions = new ArrayList<>();
        sentEGifts = new ArrayList<>();
        receivedEGifts = new ArrayList<>();
        eGiftRecipients = new ArrayList<>();
        roomCharge = null;
        balanceTimestamps.clear();
    }

    //region Web calls

    /**
     * Runs with the body before the caller's response is told.
     */
    private interface WebCallerHook {
        void complete(Object obj);
    }

    /**
     * Server errors reach the response as a WebErrorSet and a revoked token as a
     * TokenRevokedException; an expired token goes to userTokenExpired, which repeats the call.
     */
    private void call(int method, String url, String body, int responseType, Response response, WebCallerHook hook) {
        WebCallerResponseInterface wcri = new WebCallerResponseInterface() {
            @Override
            public void complete(Object obj) {
                if (hook != null) {
                    hook.complete(obj);
                }
                if (response != null) {
                    response.complete(obj);
                }
            }

            @Override
            public void error(int code, WebError... message) {
                if (response != null) {
                    response.error(new WebErrorSet(message));
                }
            }

            @Override
            public void error(Throwable exception) {
                if (response != null) {
                    response.error(exception);
                }
            }

            @Override
            public void tokenExpired(WebCaller webCaller) {
                userTokenExpired(webCaller);
            }

            @Override
            public void tokenRevoked() {
                if (response != null) {
                    response.error(new TokenRevokedException());
                }
            }
        };

        new WebCaller.Builder(isSynchronous(), method, url, wcri)
                .setToken(getAvailableToken())
                .setBody(body)
                .addHeaders(getHeaders())
                .setResponseType(responseType)
                .build()
                .execute();
    }

    /**
     * Globals.baseUrl + "v1" + path, e.g. "v1/merchant/paymentgateways".
     */
    private StringBuilder url(String path) {
        return new StringBuilder(Globals.INSTANCE.getBaseUrl()).append("v1").append(path);
    }

    /**
     * Appends a query fragment with "?" for the first one and "&" after it.
     */
    private static void addQuery(StringBuilder url, String fragment) {
        url.append(url.indexOf(Constants.FIRST_ARG) < 0 ? Constants.FIRST_ARG : "&").append(fragment);
    }

    private StringBuilder creditCardsUrl() {
        return url(Constants.ACCOUNT + Constants.ME + Constants.CREDIT_CARD);
    }

    private StringBuilder creditCardUrl(T card) {
        return creditCardsUrl().append(Constants.SLASH).append(Uri.encode(card.getId()));
    }

    private StringBuilder giftCardsUrl() {
        return url(Constants.ACCOUNT + Constants.ME + Constants.GIFT_CARD);
    }

    private StringBuilder giftCardUrl(Y giftCard) {
        return giftCardsUrl().append(Constants.SLASH).append(Uri.encode(giftCard.getId()));
    }

    private StringBuilder eGiftsUrl() {
        return url(Constants.ACCOUNT + Constants.ME + Constants.GIFTING);
    }

    //endregion
}
