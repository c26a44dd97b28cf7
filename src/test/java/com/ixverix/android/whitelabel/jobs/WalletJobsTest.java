package com.ixverix.android.whitelabel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.viewpager2.widget.ViewPager2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixverix.android.cardfreecomponents.activities.CAFPaymentListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFQRActivity;
import com.ixverix.android.cardfreecomponents.activities.ContainerActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardDetailsActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardMergeActivity;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * J10 payment methods, J11 gift cards, J14 scan to pay and earn: driven from HomeActivity as a person would, against
 * the backend replacement.
 */
public class WalletJobsTest extends DrivenAppTest {

    /**
     * J10: More > Payment Methods lists the saved card; a card typed into the app's card form is saved to the
     * account and listed; tapping it makes it the account's default; a long press edits a card. Google Pay
     * (its stand-in is never ready to pay) offers no row.
     */
    @Test
    public void paymentMethods() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("More");
        tapText("Payment Methods");
        assertTop(CAFPaymentListActivity.class);
        assertShows("**** 1111");
        assertShows("Exp. 12/30");
        assertFalse(view("androidPayContainer").isShown());

        tap("addCard");                                  // the app's own card form
        assertTop(ContainerActivity.class);
        type("name", "Dana Reyes");
        type("cardNumber", "5555555555554444");
        type("expiration", "11/29");
        type("cvv", "321");
        type("zip", "78701");
        tap("submit");
        assertTop(CAFPaymentListActivity.class);
        assertShows("**** 4444");
        assertShows("Exp. 11/29");

        tapText("**** 4444");
        call(r -> PaymentManager.INSTANCE.retrieveCreditCards(r));
        List<CreditCardPayment> cards = PaymentManager.INSTANCE.getCreditCards();
        assertEquals(2, cards.size());
        for (CreditCardPayment c : cards) assertEquals(c.getDisplayText(), c.getDisplayText().endsWith("4444"), c.getUsersDefaultCard());

        // a long press opens the card's details to edit it; the number is entered again
        longPress("**** 1111");
        assertTop(ContainerActivity.class);
        assertShows("Edit Card");
        assertShows("Dana Reyes");
        type("cardNumber", "4111111111111111");
        type("expiration", "10/31");
        type("cvv", "123");
        tap("submit");
        assertTop(CAFPaymentListActivity.class);
        assertShows("Exp. 10/31");
    }

    private void longPress(String text) throws Exception {
        View v = findText(root(), text);
        while (!v.hasOnLongClickListeners()) v = (View) v.getParent();
        assertTrue(v.performLongClick());
        settle();
    }

    /**
     * J11: Payment Methods > Buy a gift card pays $10 with the saved card; the new card is listed; its details offer a
     * merge, which moves the $25 of the demo card onto it (the demo card is then removed).
     */
    @Test
    public void buyAndMergeGiftCards() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("More");
        tapText("Payment Methods");
        tap("purchaseGiftCard");
        tap("amountLow");
        tap("purchaseButton");
        assertShows("**** 1111");      // the payment step, with the saved card chosen
        tap("submitPayment");
        assertShows("Thank you");
        assertShows("$10.00");
        tap("endReceiptButton");
        assertTop(CAFPaymentListActivity.class);
        String bought = null;
        for (GiftCard g : PaymentManager.INSTANCE.getGiftCards())
            if (!g.getNumber().endsWith("0001")) bought = "**** " + g.getNumber().substring(g.getNumber().length() - 4);
        assertShows(bought);
        assertShows("Balance: $10.00");

        tapText(bought);
        assertTop(GiftCardDetailsActivity.class);
        tap("merge");
        assertTop(GiftCardMergeActivity.class);
        tapText("**** 0001");
        assertShows("$35.00");          // the new balance shown before merging
        tap("mergeCardButton");
        assertTop(GiftCardDetailsActivity.class);
        assertShows("$35.00");

        call(r -> PaymentManager.INSTANCE.retrieveGiftCards(r));
        List<GiftCard> cards = PaymentManager.INSTANCE.getGiftCards();
        assertEquals(1, cards.size());
        assertEquals(bought.substring(5), cards.get(0).getNumber().substring(cards.get(0).getNumber().length() - 4));
        assertEquals(35.0, cards.get(0).getAmount(), 0.001);
    }

    /** J11: a gift card's details > Add Funds reloads it with the saved card; Add a gift card links a card by number and PIN. */
    @Test
    public void reloadAndLinkGiftCards() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("More");
        tapText("Payment Methods");
        tapText("**** 0001");
        assertTop(GiftCardDetailsActivity.class);
        assertShows("$25.00");
        tap("addFundsBtn");
        tap("amountMid");
        tap("purchaseButton");
        tap("submitPayment");
        assertShows("Thank you");
        tap("endReceiptButton");
        assertTop(GiftCardDetailsActivity.class);
        assertShows("$50.00");
        tap("scan");                    // the card's number as a QR code to show at the register
        assertTop(CAFQRActivity.class);
        back();
        back();

        tap("addGiftCard");
        type("giftCardNumber", "6006490000000099");
        type("giftCardPin", "4321");
        tap("linkCtaOne");
        back();
        assertTop(CAFPaymentListActivity.class);
        assertShows("**** 0099");
        assertShows("Balance: $15.00");
        assertShows("Balance: $50.00");
    }

    /**
     * J14: the Scan tab shows a check-in QR code for the demo gift card (the backend issued its token for that card),
     * with the tips of the settings; a chosen tip asks for a new token carrying it; the next page is the saved credit
     * card, whose token names that card.
     *
     * A page that asks for a token makes every scan page made so far ask again at once (they all wait on the offer's
     * redemption code), so the backend takes those requests in no set order: each token is looked for among those
     * issued since the step, never taken as the last one.
     */
    @Test
    public void scanToPay() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        int issued = checkins().size();
        tapText("Scan");
        assertShows("Scan to Pay");
        assertShows("Scan & Pay");
        assertShows("$25.00");
        assertTrue(view("qrCode").isShown());
        String refresh = ((android.widget.TextView) view("timer")).getText().toString();
        assertTrue(refresh, refresh.startsWith("Code refreshes in 9:"));   // the token's 10 minutes count down
        String giftCardId = PaymentManager.INSTANCE.getGiftCards().get(0).getId();
        JsonObject token = checkinSince(issued, giftCardId);
        assertNotNull("no token was asked for the gift card", token);
        assertEquals(2, token.get("savedPaymentMethodSource").getAsInt());
        assertFalse(token.has("tipInCents"));

        assertShows("$0");
        assertShows("$5");
        issued = checkins().size();
        tap("tipMid");
        token = checkinSince(issued, giftCardId);
        assertNotNull("no token was asked with the tip", token);
        assertEquals(200, token.get("tipInCents").getAsInt());

        issued = checkins().size();
        ((ViewPager2) view("scanPager")).setCurrentItem(1, false);
        // the pager lays the card's page out on a coming frame, which then asks for its token
        String creditCardId = PaymentManager.INSTANCE.getCreditCards().get(0).getId();
        for (int i = 0; i < 20 && (token = checkinSince(issued, creditCardId)) == null; i++) later(100);
        assertNotNull("no token was asked for the credit card", token);
        assertEquals(1, token.get("savedPaymentMethodSource").getAsInt());
        assertEquals(200, token.get("tipInCents").getAsInt());

        // the plain Scan tab pays with no card, so its token carries neither a card nor the chosen tip
        issued = checkins().size();
        tapText("Scan Only");
        token = checkinSince(issued, null);
        assertNotNull("no token was asked without a card", token);
        assertFalse(token.has("tipInCents"));
    }

    /** J11: More > Send a Gift Card buys a $25 e-gift with the saved card; the backend sends it to the recipient. */
    @Test
    public void sendEGift() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("More");
        tapText("Send a Gift Card");
        assertShows("Send a Gift Card");   // the full-screen header
        type("recipientName", "Sam Rivera");
        type("recipientEmail", "sam@example.com");
        type("recipientMessage", "Enjoy!");
        tap("amountMid");
        tap("purchaseButton");
        assertShows("sam@example.com");   // the payment step sums up the recipient
        assertShows("**** 1111");
        tapText("Submit payment");
        assertShows("Thank you");
        assertShows("$25.00");

        JsonArray sent = JsonParser.parseString(http("GET", "__test/sent")).getAsJsonArray();
        JsonObject gift = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals("egift", gift.get("kind").getAsString());
        assertEquals("sam@example.com", gift.get("to").getAsString());
        assertEquals(25.0, gift.get("amount").getAsDouble(), 0.001);
    }

    /** Linking a gift card with a PIN that isn't the card's shows the backend's refusal and links nothing. */
    @Test
    public void linkGiftCardWithWrongPin() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("More");
        tapText("Payment Methods");
        tap("addGiftCard");
        type("giftCardNumber", "6006490000000099");
        type("giftCardPin", "1111");
        tap("linkCtaOne");
        assertShows("The card number or PIN is not correct.");
        back();
        assertTop(CAFPaymentListActivity.class);
        call(r -> PaymentManager.INSTANCE.retrieveGiftCards(r));
        assertEquals(1, PaymentManager.INSTANCE.getGiftCards().size());
    }

    /** A custom scan tip goes to the check-in token in whole cents as typed (0.29 is 29 cents, not 28). */
    @Test
    public void customScanTip() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Scan");
        tap("customTip");
        type("popupInput", "0.29");
        int issued = checkins().size();
        tap("submit");
        assertShows("$0.29");
        JsonObject token = checkinSince(issued, PaymentManager.INSTANCE.getGiftCards().get(0).getId());
        assertNotNull("no token was asked with the tip", token);
        assertEquals(29, token.get("tipInCents").getAsInt());
    }

    /** The details the app sent with each single-scan check-in token that the backend issued, oldest first. */
    private static List<JsonObject> checkins() throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(http("GET", "__test/sent")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if ("single-scan".equals(o.get("kind").getAsString())) out.add(o.getAsJsonObject("details"));
        }
        return out;
    }

    /** The first token issued after the first {@code from} that names the card paymentToken (null: no card), or null. */
    private static JsonObject checkinSince(int from, String paymentToken) throws Exception {
        List<JsonObject> all = checkins();
        for (JsonObject o : all.subList(from, all.size())) {
            String named = o.has("paymentToken") ? o.get("paymentToken").getAsString() : null;
            if (java.util.Objects.equals(paymentToken, named)) return o;
        }
        return null;
    }
}
