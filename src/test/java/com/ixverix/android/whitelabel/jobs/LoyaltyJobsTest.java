package com.ixverix.android.whitelabel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixverix.android.cardfreecomponents.activities.CAFRedeemOfferActivity;
import com.ixverix.android.cardfreecomponents.activities.CheckoutActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftLoyaltyPointsActivity;
import com.ixverix.android.cardfreecomponents.activities.LoyaltyReferralActivity;
import com.ixverix.android.cardfreecomponents.activities.OfferDetailsActivity;
import com.ixverix.android.cardfreecomponents.activities.RegistrationActivity;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.ixverix.android.sdk.user.loyalty.pointgifting.SendPointsData;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import org.junit.Test;

/**
 * J12 loyalty and J13 offers, driven from HomeActivity's Rewards tab as a person would, against the backend
 * replacement.
 */
public class LoyaltyJobsTest extends DrivenAppTest {
    private static final String VERIFY = "verify@harborgrill.example", VERIFY_PASSWORD = "Verify123!";
    private static final String LINK = "https://order.harborgrill.example/harborgrill";

    /** J12: the Rewards tab's card (tier), the rewards the points unlock, the referral link, a gift of points and the activity it leaves. */
    @Test
    public void loyalty() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Rewards");
        later(400);
        assertShows("You are a Bronze member. Keep earning to reach Silver.");
        tap("rewardsTabContainer");
        assertShows("Free fountain soda");    // 500 of the demo's 650 points: unlocked
        assertShows("500 PTS");
        assertNull("a locked reward shows", findText(root(), "Free fries"));

        tap("referralContainer");
        assertTop(LoyaltyReferralActivity.class);
        String link = ((CAFEditText) view("link")).getText();
        assertTrue(link, link.matches("https://order\\.harborgrill\\.example/refer/ACCT\\d+"));
        back();

        tap("giftPoints");
        assertTop(GiftLoyaltyPointsActivity.class);
        assertShows("Remaining after gift: 650 Points");
        type("pointsToGift", "100");
        type("recipient", VERIFY);
        tap("sendPointsBtn");
        assertShows("Remaining after gift: 550 Points");
        tap("confirmSendBtn");
        assertTop(HomeActivity.class);
        later(400);
        assertShows("You sent 100 Points to verify@harborgrill.example.");
        assertEquals(550, UserLoyaltyManager.INSTANCE.getLoyalty().getPointBalance());
        assertEquals(100, pointGift().get("points").getAsInt());

        tapText("Activity");    // the card's link to the member's activity
        assertShows("Points gifted to verify@harborgrill.example");
        assertShows("-100 pts");
        assertShows("Balance 550 pts");
    }

    /** J12: points gifted to a member are claimed from the gift's link, on the recipient's signed-in app. */
    @Test
    public void claimGiftedPoints() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        call(r -> UserLoyaltyManager.INSTANCE.sendPoints(new SendPointsData("cur-pts", 100, VERIFY), r));
        String code = pointGift().get("code").getAsString();
        tapText("More");
        tap("logOut");
        signIn(VERIFY, VERIFY_PASSWORD);
        type("dialogInput", JsonParser.parseString(http("GET", "__test/verification-codes")).getAsJsonObject().get(VERIFY).getAsString());
        assertTop(HomeActivity.class);

        openLink("/order/loyalty/point-gift-claims?pgcc=" + code + "&currencyName=Point&currencyPluralName=Points");
        assertShows("Someone sent you Points. Claim them on this account, or on a new account.");
        tapText("Claim on this account");
        assertShows("You received 100 Points from Dana Reyes!");
        assertEquals(100, UserLoyaltyManager.INSTANCE.getLoyalty().getPointBalance());
    }

    /** J12: signing out forgets the member's activity; the next account's list doesn't start from it. */
    @Test
    public void signOutForgetsActivity() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        call(r -> UserLoyaltyManager.INSTANCE.sendPoints(new SendPointsData("cur-pts", 100, VERIFY), r));
        tapText("Rewards");
        later(400);
        tapText("Activity");
        assertShows("Points gifted to verify@harborgrill.example");
        tapText("More");
        tap("logOut");
        assertNull(UserLoyaltyManager.INSTANCE.getLoyaltyActivities());
    }

    /** J12: a member who hasn't joined joins from the Rewards tab's card and gets the sign-up bonus. */
    @Test
    public void enrol() throws Exception {
        start();
        signIn("join@harborgrill.example", "Join1234!");
        tapText("Rewards");
        later(400);
        assertShows("Join Harbor Rewards");
        tap("enroll");
        assertTop(RegistrationActivity.class);
        tap("agreeToTerms");
        tap("submit");
        assertTop(HomeActivity.class);
        assertShows("You are a Bronze member. Keep earning to reach Silver.");
        assertTrue(UserManager.INSTANCE.getUserData().getEnrolledInLoyalty());
        assertEquals(100, UserLoyaltyManager.INSTANCE.getLoyalty().getPointBalance());
    }

    /** J12: an unlocked reward is redeemed in store: the backend's check-in token for it shows as the code. */
    @Test
    public void redeemReward() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Rewards");
        later(400);
        tap("rewardsTabContainer");
        tapText("Redeem");
        tapText("Convert Points");
        assertTop(CAFRedeemOfferActivity.class);
        assertShows("Free fountain soda");
        JsonObject pending = sent("pending-redemption");
        assertEquals("th-1", pending.getAsJsonObject("details").get("conversionThresholdPublicId").getAsString());
        assertShows("Code: " + pending.get("checkinToken").getAsString());
    }

    /** J13: the Rewards tab lists the offers; one's terms, then a code to redeem it in store, which the backend issued. */
    @Test
    public void offers() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Rewards");
        later(400);
        assertShows("$3 off your next order");
        assertShows("Free regular fries");
        tapText("Details");
        assertTop(OfferDetailsActivity.class);
        assertShows("One use. Orders of $10 or more.");
        back();

        tapText("Redeem in store");
        assertShows("Redeem In Store?");
        tapText("Redeem Now");
        assertTop(CAFRedeemOfferActivity.class);
        assertShows("$3 off your next order");
        JsonObject issued = sent("offer-redemption-code");
        assertShows("Code: " + issued.get("code").getAsString());
        assertEquals("$3 off your next order", offer(issued.get("offerAllocationPublicId").getAsString()).getOffer().getTitle());
    }

    /** J13: at checkout an offer's details apply it to the order; the backend's discount takes the item off. */
    @Test
    public void applyOfferToOrder() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        addToOrder("Downtown", "Sides", "Fries");
        tap("checkout");
        tap("mainButton");    // no upsell
        assertTop(CheckoutActivity.class);
        tapText("Free regular fries");
        assertTop(OfferDetailsActivity.class);
        tap("redeemButton");
        assertTop(CheckoutActivity.class);
        assertShows("FREEFRIES");
        assertShows("-$3.49");
        assertEquals(3.49, OrderManager.INSTANCE.getActiveOrder().getDiscount(), 0.001);
    }

    // ---- the rules and error paths the jobs rest on ----

    /** J12: a gift below the policy's minimum or above the balance can't be sent; nothing leaves the account. */
    @Test
    public void giftOutsideTheLimitsIsRefused() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Rewards");
        tap("giftPoints");
        type("recipient", VERIFY);
        type("pointsToGift", "5");
        assertFalse("5 points can be sent", view("sendPointsBtn").isEnabled());
        assertShows("Minimum: 10 | Maximum: 650");
        type("pointsToGift", "700");
        assertFalse("700 points can be sent", view("sendPointsBtn").isEnabled());
        assertShows("Remaining after gift: -50 Points");
        type("pointsToGift", "650");
        assertTrue(view("sendPointsBtn").isEnabled());
        assertEquals("[]", http("GET", "__test/sent"));
    }

    /** J13: an offer the order doesn't qualify for is refused with the backend's words; the order keeps its total. */
    @Test
    public void offerTheOrderDoesNotQualifyFor() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        addToOrder("Downtown", "Sides", "Fries");
        tap("checkout");
        tap("mainButton");
        tapIn("offersList", "$3 off your next order", "redeem");
        assertTop(CheckoutActivity.class);
        assertShows("The order doesn't qualify for $3 off your next order.");
        assertEquals(0, OrderManager.INSTANCE.getActiveOrder().getDiscount(), 0.001);
    }

    /**
     * J13: an offer for the store's integrated till opens its code at once (no warning; the backend's 12-digit
     * check-in token); when the merchant's display time (5 minutes) runs out, the backend issues a new code, and a
     * screen closed meanwhile counts down no more.
     */
    @Test
    public void inStoreCodes() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        tapText("Rewards");
        later(400);
        tapIn("offersList", "Free regular fries", "inStoreRedeem");
        assertTop(CAFRedeemOfferActivity.class);
        String code = sent("offer-redemption-code").get("code").getAsString();
        assertEquals(12, code.length());
        assertShows("Code: " + code);
        // the phone's countdown (Robolectric's CountDownTimer runs only when told): as long as the display time
        CountDownTimer timer = (CountDownTimer) field(top(), "timer");
        long millis = shadowOf(timer).getMillisInFuture();
        assertTrue(String.valueOf(millis), millis > 290_000 && millis <= 300_000);
        shadowOf(timer).invokeFinish();
        settle();
        assertTop(CAFRedeemOfferActivity.class);
        String next = sent("offer-redemption-code").get("code").getAsString();
        assertNotEquals(code, next);
        assertShows("Code: " + next);
        // closed while the next code is on its way: the code that comes starts no countdown on the closed screen
        Activity redeem = top();
        shadowOf((CountDownTimer) field(redeem, "timer")).invokeFinish();
        redeem.onBackPressed();
        follow();
        settle();
        assertNull(field(redeem, "timer"));
    }

    /** J12: a gift's code is claimed once only; the second claim is refused and adds nothing. */
    @Test
    public void aGiftIsClaimedOnce() throws Exception {
        start();
        signIn(DEMO, DEMO_PASSWORD);
        call(r -> UserLoyaltyManager.INSTANCE.sendPoints(new SendPointsData("cur-pts", 50, VERIFY), r));
        String code = pointGift().get("code").getAsString();
        tapText("More");
        tap("logOut");
        signIn(VERIFY, VERIFY_PASSWORD);
        type("dialogInput", JsonParser.parseString(http("GET", "__test/verification-codes")).getAsJsonObject().get(VERIFY).getAsString());
        call(r -> UserLoyaltyManager.INSTANCE.claimPoints(code, r));

        openLink("/order/loyalty/point-gift-claims?pgcc=" + code + "&currencyName=Point&currencyPluralName=Points");
        tapText("Claim on this account");
        assertShows("This gift was already claimed.");
        call(r -> UserLoyaltyManager.INSTANCE.retrieveLoyalty(r));
        assertEquals(50, UserLoyaltyManager.INSTANCE.getLoyalty().getPointBalance());
    }

    // ---- helpers of these jobs ----

    /** A link of the merchant's site tapped on the phone: it opens the app's launcher screen with it. */
    private void openLink(String path) throws Exception {
        top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + path)).setClass(top(), HomeActivity.class));
        settle();
    }

    /** The last message of the kind that the backend sent. */
    private static JsonObject sent(String kind) throws Exception {
        JsonObject found = null;
        for (JsonElement e : JsonParser.parseString(http("GET", "__test/sent")).getAsJsonArray())
            if (kind.equals(e.getAsJsonObject().get("kind").getAsString())) found = e.getAsJsonObject();
        assertNotNull("nothing of kind " + kind + " sent", found);
        return found;
    }

    private static JsonObject pointGift() throws Exception { return sent("point-gift"); }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Offer offer(String allocationId) {
        for (Offer o : OfferManager.INSTANCE.getOffers()) if (allocationId.equals(o.getId())) return o;
        throw new AssertionError("no offer " + allocationId);
    }
}
