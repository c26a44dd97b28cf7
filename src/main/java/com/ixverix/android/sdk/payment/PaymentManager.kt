/*
 * Singleton that turns server JSON responses for credit cards, merchant payment gateways, gift
 * cards, gift card transactions, eGifts, eGift recipients and room charges into LoganSquare-parsed
 * models held in the inherited manager fields. The list-retrieval callbacks record a retrieval
 * time only when parsing succeeds and fall back to an empty list when it fails. The matching stale
 * checks compare that time against a TTL. Gift card callbacks that take an isLoggedIn flag route a
 * card to either the logged-in list or the guest list. The object registers itself on the shared
 * Otto bus when first used, so a LoggedOutEvent resets the cards and zeroes the retrieval times.
 */
package com.ixverix.android.sdk.payment

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway
import com.ixverix.android.sdk.payment.giftcard.CardDesignModel
import com.ixverix.android.sdk.payment.giftcard.CombineGiftCards
import com.ixverix.android.sdk.payment.giftcard.GiftCard
import com.ixverix.android.sdk.payment.giftcard.GiftCardPaymentData
import com.ixverix.android.sdk.payment.giftcard.GiftCardSettings
import com.ixverix.android.sdk.payment.giftcard.RegisterGiftCard
import com.ixverix.android.sdk.payment.giftcard.Transaction
import com.ixverix.android.sdk.payment.giftcard.egift.EGiftCard
import com.ixverix.android.sdk.payment.giftcard.egift.EGiftPayment
import com.ixverix.android.sdk.payment.giftcard.egift.EGiftRecipient
import com.ixverix.android.sdk.payment.roomcharge.RoomCharge
import com.ixverix.android.sdk.payment.transaction.PaymentTransaction
import com.ixverix.android.sdk.settings.AppSettingsManager
import com.ixverix.android.sdk.store.Store
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe

import java.io.IOException
import java.util.ArrayList

object PaymentManager : AbstractPaymentManager<CreditCardPayment, GiftCard, EGiftPayment, GiftCardPaymentData,CardDesignModel, RegisterGiftCard, EGiftCard, EGiftRecipient,
        Transaction, GiftCardPurchaseData, UpdateGiftCardData, CombineGiftCards, GiftCardWalletData, MerchantPaymentGateway, Store, RoomCharge, PaymentTransaction>() {

    private const val CREDIT_CARDS_TTL = 300000L // five minutes in milliseconds

    /**
     * A value of zero means never fetched: now minus zero far exceeds every TTL here, so a zero
     * stamp always reads as stale.
     */
    private var creditCardsRetrievedTimestamp: Long = 0

    private const val PAYMENT_GATEWAYS_KEY: String = "paymentgateways"
    /**
     * resetCacheTimestamps does not zero this stamp, so logging out does not by itself mark the
     * gateways stale.
     */
    private var merchantGatewaysRetrievedTimestamp: Long = 0
    private const val MERCHANT_GATEWAYS_TTL = 300000L

    private var giftCardsRetrievedTimestamp: Long = 0
    private const val GIFT_CARDS_TTL = 300000L

    private var transactionsRetrievedTimestamp: Long = 0
    private const val TRANSACTIONS_TTL = 300000L

    private var eGiftsRetrievedTimestamp: Long = 0
    /**
     * Ten minutes, twice as long as the other TTLs in this object.
     */
    private const val EGIFTS_TTL = 600000L

    private var eGiftRecipientRetrievedTimestamp: Long = 0
    private const val EGIFT_RECIPIENT_TTL = 300000L

    init {
        // Registering lets Otto deliver LoggedOutEvent to onLoggedOutEvent. Loading the cached
        // gateways gives callers a list before any network reply. The gateway stamp is still zero,
        // so isMerchantPaymentGatewaysStale reports stale until a retrieval completes.
        ManagerCore.bus.register(this)
        refreshPaymentGateways()
    }

    override fun isMerchantPaymentGatewaysStale(): Boolean {
        // Uses a strict greater-than: with a stamp of 1,000,000 and now at 1,300,000 the gap
        // equals the TTL and the list counts as fresh, while at 1,300,001 it is stale.
        return merchantPaymentGateways == null || (System.currentTimeMillis() - merchantGatewaysRetrievedTimestamp) > MERCHANT_GATEWAYS_TTL
    }

    override fun retrieveMerchantPaymentGatewayComplete(json: JsonArray?) {
        var gateways: List<MerchantPaymentGateway>? = null

        try {
            gateways = LoganSquare.parseList(json.toString(), MerchantPaymentGateway::class.java)
            // The stamp moves only on a successful parse. A failed parse stores an empty list but
            // keeps the previous stamp.
            merchantGatewaysRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        merchantPaymentGateways = gateways ?: ArrayList()
        // Writes the result, even an empty fallback list, under PAYMENT_GATEWAYS_KEY so that
        // refreshPaymentGateways can read it back on the next start.
        storePaymentGateways()
    }

    private fun storePaymentGateways() {
        merchantPaymentGateways?.run {
            AppSettingsManager.putInCache(PAYMENT_GATEWAYS_KEY, this)
        }
    }

    fun refreshPaymentGateways() {
        try {
            // The cast checks only that the cached value is a List, not its element type. A
            // non-List value throws, is caught, and leaves the current gateways unchanged. A null
            // cache value sets the field to null.
            merchantPaymentGateways = AppSettingsManager.getFromCache(PAYMENT_GATEWAYS_KEY) as List<MerchantPaymentGateway>?
        } catch (cce: ClassCastException) {
            cce.printStackTrace()
        }
    }

    override fun isCreditCardsStale(): Boolean {
        return creditCards == null || (System.currentTimeMillis() - creditCardsRetrievedTimestamp) > CREDIT_CARDS_TTL
    }

    override fun retrieveCreditCardsComplete(json: JsonArray?) {
        var cards: List<CreditCardPayment>? = null

        try {
            cards = LoganSquare.parseList(json.toString(), CreditCardPayment::class.java)
            creditCardsRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // After a failed parse the list is empty but not null. If the previous stamp is still
        // within five minutes, isCreditCardsStale then reports fresh.
        creditCards = cards ?: ArrayList()
    }

    override fun addCreditCardComplete(json: JsonObject?) {

        try {
            LoganSquare.parse(json.toString(), CreditCardPayment::class.java)
                    ?.let { creditCard ->
                        if (creditCards == null) {
                            creditCards = ArrayList()
                            creditCards?.run { add(creditCard) }
                        } else {
                            addCreditCardToList(creditCard)
                        }
                    }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun removeCreditCardComplete(json: JsonObject?) {

    }

    override fun updateCreditCardComplete(json: JsonObject?) {

    }

    override fun isGiftCardsStale(): Boolean {
        return giftCards == null || (System.currentTimeMillis() - giftCardsRetrievedTimestamp) > GIFT_CARDS_TTL
    }

    override fun isGiftCardTransactionsStale(): Boolean {
        // Unlike the null checks above, this tests for emptiness, so an account with no
        // transactions reads as stale on every check whatever the stamp.
        return giftCardTransactions.isEmpty() || (System.currentTimeMillis() - transactionsRetrievedTimestamp) > TRANSACTIONS_TTL
    }

    override fun retrieveGiftCardByIdComplete(isLoggedIn: Boolean, jsonObject: JsonObject?) {

        if (jsonObject == null) return

        var giftCard: GiftCard?

        try {
            giftCard = LoganSquare.parse(jsonObject.toString(), GiftCard::class.java)
        } catch (e: IOException) {
            giftCard = null
            e.printStackTrace()
        }

        // isLoggedIn picks the target list. A card that fails to parse is dropped and neither list
        // changes.
        if (isLoggedIn) {

            giftCard?.run {
                if (giftCards == null) {
                    giftCards = ArrayList()
                    giftCards!!.add(this)
                } else {
                    addGiftCardToList(this)
                }
            }

        } else {
            giftCard?.run {
                if (guestGiftCards == null) {
                    guestGiftCards = ArrayList()
                    guestGiftCards!!.add(this)
                } else {
                    addGuestGiftCardToList(this)
                }
            }
        }
    }

    override fun retrieveGiftCardsComplete(json: JsonArray?) {

        // A null response returns before any state changes, so the previous list and its stamp
        // both stay in place.
        if (json == null) return

        var giftCards: List<GiftCard>? = null
        try {
            giftCards = LoganSquare.parseList(json.toString(), GiftCard::class.java)
            giftCardsRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The local variable shadows the inherited property, so the qualifier this is needed to
        // assign the field.
        this.giftCards = giftCards ?: ArrayList()
    }

    override fun purchaseGiftCardComplete(jsonObject: JsonObject?) {
        if (jsonObject == null) return

        var giftCard: GiftCard?

        try {
            giftCard = LoganSquare.parse(jsonObject.toString(), GiftCard::class.java)
        } catch (e: IOException) {
            giftCard = null
            e.printStackTrace()
        }

        // Purchased cards always go to the logged-in list, with no guest branch.
        giftCard?.run {
            if (giftCards == null) {
                giftCards = ArrayList()
                giftCards!!.add(this)
            } else {
                addGiftCardToList(this)
            }
        }
    }

    override fun retrieveGiftCardSettingsComplete(json: JsonObject?) {

        try {
            // A failed parse leaves the previous settings in place rather than clearing them.
            giftCardSettings = LoganSquare.parse(json.toString(), GiftCardSettings::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun deleteGiftCardComplete(isLoggedIn: Boolean, giftCard: GiftCard?) {
        giftCard ?: return

        if (isLoggedIn) {
            giftCards?.run {
                // Removing through the iterator lets entries be dropped during the walk without a
                // ConcurrentModificationException. Every entry whose id matches is removed, not
                // only the first.
                val i = iterator()
                while (i.hasNext()) {
                    val list = i.next()
                    if (list.getId() == giftCard.getId())
                        i.remove()
                }
            }
        } else {
            guestGiftCards?.run {
                val i = iterator()
                while (i.hasNext()) {
                    val list = i.next()
                    if (list.getId() == giftCard.getId())
                        i.remove()
                }
            }
        }
    }

    override fun retrieveGiftCardBalanceComplete(giftCard: GiftCard, jsonObject: JsonObject?) {
        jsonObject?.run {
            val amountJson = get("amount")
            // A response without an amount field sets -1.0. A null response leaves the card's
            // amount untouched.
            giftCard.amount = amountJson?.asDouble ?: -1.0
        }
    }

    override fun registerPhysicalGiftCardComplete(isLoggedIn: Boolean,jsonObject: JsonObject?) {

        if (jsonObject == null) return

        var giftCard: GiftCard?

        try {
            giftCard = LoganSquare.parse(jsonObject.toString(), GiftCard::class.java)
        } catch (e: IOException) {
            giftCard = null
            e.printStackTrace()
        }

        // The same isLoggedIn routing as retrieveGiftCardByIdComplete.
        if (isLoggedIn) {
            giftCard?.run {
                if (giftCards == null) {
                    giftCards = ArrayList()
                    giftCards!!.add(this)
                } else {
                    addGiftCardToList(this)
                }
            }

        } else {
            giftCard?.run {
                if (guestGiftCards == null) {
                    guestGiftCards = ArrayList()
                    guestGiftCards!!.add(this)
                } else {
                    addGuestGiftCardToList(this)
                }
            }
        }
    }

    override fun redeemEGiftComplete(jsonObject: JsonObject?) {

    }

    override fun retrieveGiftCardTransactionsComplete(jsonObject: JsonObject?) {
        var transactions: List<Transaction>? = null

        try {
            // Expects a response shaped {"data": [...]}. Any other shape yields an empty list.
            val data = jsonObject!!.get("data").asJsonArray
            transactions = LoganSquare.parseList(data.toString(), Transaction::class.java)
            transactionsRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        giftCardTransactions = transactions ?: ArrayList()
    }

    override fun retrieveEGiftsComplete(jsonObject: JsonObject?) {
        if (jsonObject == null || jsonObject.isJsonNull())
            return

        var sentGifts: List<EGiftCard>? = null
        var receivedGifts: List<EGiftCard>? = null

        // The tries are nested. If the sent list fails, the received list is never attempted and
        // both end empty. If only the received list fails, the sent gifts are kept. The stamp
        // moves only when both parse.
        try {
            val sentObject = jsonObject!!.get("sentGiftCards").asJsonObject
            val receivedObject = jsonObject!!.get("receivedGiftCards").asJsonObject
            sentGifts = LoganSquare.parseList(sentObject!!.get("data").asJsonArray.toString(), EGiftCard::class.java)
            try {
                receivedGifts = LoganSquare.parseList(receivedObject!!.get("data").asJsonArray.toString(), EGiftCard::class.java)
                eGiftsRetrievedTimestamp = System.currentTimeMillis()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        sentEGifts = sentGifts ?: ArrayList()
        receivedEGifts = receivedGifts ?: ArrayList()
    }

    override fun retrieveEGiftRecipientsComplete(jsonArray: JsonArray?) {
        if (jsonArray == null || jsonArray.isJsonNull())
            return

        var eGiftRecipient: List<EGiftRecipient>? = null

        try {
            eGiftRecipient = LoganSquare.parseList(jsonArray.toString(), EGiftRecipient::class.java)
            eGiftRecipientRetrievedTimestamp = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        eGiftRecipients = eGiftRecipient ?: ArrayList()

    }

    override fun isEGiftsStale(): Boolean {
        // Staleness depends only on sent gifts: with no sent gifts and three received ones, this
        // reports stale on every call.
        return sentEGifts.isEmpty() || (System.currentTimeMillis() - eGiftsRetrievedTimestamp) > EGIFTS_TTL
    }

    override fun isEGiftRecipientsStale(): Boolean {
        return eGiftRecipients.isEmpty() || (System.currentTimeMillis() - eGiftRecipientRetrievedTimestamp) > EGIFT_RECIPIENT_TTL
    }

    override fun retrieveRoomChargeReservationComplete(jsonObject: JsonObject?) {
        if (jsonObject == null || jsonObject.isJsonNull)
            return

        try {

            // Unlike the list callbacks, a failed parse keeps the previous room charge rather than
            // replacing it.
            roomCharge = LoganSquare.parse(jsonObject.toString(), RoomCharge::class.java)

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Otto calls this because init registered the object on the bus.
     */
    @Subscribe
    override fun onLoggedOutEvent(event: LoggedOutEvent?) {
        resetCards()
        resetCacheTimestamps()
    }

    /**
     * Overrides the current single-use token.
     *
     * @param token The token to override our current token with.
     * @return this
     */
    fun overrideToken(token: String?): PaymentManager {
        // Null is accepted and stored as is. Returning the manager allows the call to be chained.
        singleUseToken = token
        return this
    }

    /**
     * Zeroing these stamps makes the matching stale checks report stale on their next call. The
     * merchant gateway stamp is left as it is.
     */
    private fun resetCacheTimestamps() {
        creditCardsRetrievedTimestamp = 0
        giftCardsRetrievedTimestamp = 0
        transactionsRetrievedTimestamp = 0
        eGiftsRetrievedTimestamp = 0
        eGiftRecipientRetrievedTimestamp = 0
    }
}
