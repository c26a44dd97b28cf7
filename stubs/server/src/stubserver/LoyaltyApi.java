package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import static stubserver.BackendServer.*;

/** Loyalty points, tiers and rewards; account offers, redemption codes and claim codes. */
final class LoyaltyApi {
    private LoyaltyApi() { }

    static void register(BackendServer s) {
        s.on("GET", "v1/account/me/loyaltyprogram", r -> {
            Db.Account a = r.user();
            if (r.q("storeId") != null) CatalogApi.store(r.db, r.q("storeId"));
            if (!a.enrolled()) throw err(404, "not-enrolled-in-loyalty", "This account has not joined the rewards program.");
            return loyaltyJson(r.db, a);
        });
        s.on("PUT", "v1/account/me/loyaltyprogram", r -> {
            Db.Account a = r.user();
            if (!a.enrolled()) enroll(r.db, a);
            return loyaltyJson(r.db, a);
        });
        s.on("GET", "v1/account/me/member-activities", r -> {
            Db.Account a = r.user();
            int limit = r.q("limit") == null ? 50 : Integer.parseInt(r.q("limit")), offset = r.q("offset") == null ? 0 : Integer.parseInt(r.q("offset"));
            JsonArray out = new JsonArray();
            for (int i = a.activities.size() - 1 - offset, n = 0; i >= 0 && n < limit; i--, n++) out.add(a.activities.get(i).deepCopy());
            return obj("activities", out);
        });
        s.on("POST", "v1/account/me/point-gifts", LoyaltyApi::sendPoints);
        s.on("POST", "v1/account/me/point-gifts/{code}/claim", LoyaltyApi::claimPoints);
        s.on("POST", "v1/account/me/single-scan-check-in-tokens", r -> {
            Db.Account a = r.user();
            JsonObject b = r.obj();
            String th = str(b, "offerConversionThresholdPublicId");
            if (th != null) affordable(r.db, a, th);
            // the SDK sends the source as a number: 1 a saved credit card, 2 a saved gift card
            if (str(b, "paymentToken") != null && "1".equals(str(b, "savedPaymentMethodSource")) && !a.cards.containsKey(str(b, "paymentToken")))
                throw err(404, "credit-card-not-found", "No saved card " + str(b, "paymentToken"));
            if (str(b, "paymentToken") != null && "2".equals(str(b, "savedPaymentMethodSource"))) WalletApi.gift(r.db, a, str(b, "paymentToken"));
            return checkin(r.db, a, "single-scan", b, 10);
        });
        s.on("POST", "v1/account/me/retro-claims", LoyaltyApi::retroClaim);

        s.on("GET", "v1/offer/me", r -> {
            Db.Account a = r.userOrGuest();
            JsonArray out = new JsonArray();
            if (a == null) return out;
            List<String> rc = r.qs("rc");
            for (JsonObject al : a.allocations.values()) {
                JsonObject o = offerJson(r.db, a, al);
                if (!"Redeemable".equals(str(o, "status"))) continue;
                boolean channel = rc.isEmpty();
                for (JsonElement c : arrOf(o, "redemptionChannels")) channel |= rc.contains(c.getAsString());
                if (channel) out.add(o);
            }
            return out;
        });
        s.on("POST", "v1/offer/me/in-store-redemptions", r -> redemptionCode(r, false));
        s.on("POST", "v1/offer/me/redemption-codes", r -> redemptionCode(r, true));
        s.on("POST", "v1/account/me/convert-points-by-threshold", r -> {
            Db.Account a = r.user();
            JsonObject th = affordable(r.db, a, reqStr(r.obj(), "conversionThresholdPublicId"));
            addPoints(r.db, a, -(int) num(th, "cost", 0), "Reward unlocked: " + str(objOf(th, "reward"), "title"));
            JsonObject al = allocate(r.db, a, str(objOf(th, "reward"), "cardfreeOfferPublicId"));
            return obj("offerAllocationPublicId", str(al, "offerAllocationPublicId"), "pointBalance", a.points);
        });
        s.on("POST", "v1/account/me/pending-redemptions", r -> {
            Db.Account a = r.user();
            String id = reqStr(r.obj(), "conversionThresholdPublicId");
            affordable(r.db, a, id);
            JsonObject c = checkin(r.db, a, "pending-redemption", r.obj(), 15);
            c.addProperty("conversionThresholdPublicId", id);
            c.addProperty("redemptionEndDate", str(c, "expirationDate"));
            return c;
        });
        s.on("POST", "v1/account/me/gift-claims", r -> {
            Db.Account a = r.user();
            String code = reqStr(r.obj(), "claimCode");
            for (JsonElement e : r.db.offers) {
                JsonObject o = e.getAsJsonObject();
                if (!code.equalsIgnoreCase(str(o, "claimCode"))) continue;
                for (JsonObject al : a.allocations.values())
                    if (str(o, "cardfreeOfferPublicId").equals(str(al, "offerId")) && bool(al, "claimed"))
                        throw err(400, "claim-code-already-used", "This code was already claimed.");
                allocate(r.db, a, str(o, "cardfreeOfferPublicId")).addProperty("claimed", true);
                return obj("merchantInAppMessagePublicId", str(o, "inAppMessagePublicId"));
            }
            throw err(404, "claim-code-not-found", "This code is not valid.");
        });
    }

    // ---- points ----

    static void addPoints(Db db, Db.Account a, int points, String title) {
        if (points == 0) return;
        a.points += points;
        if (points > 0) a.lifetimePoints += points;
        JsonObject cur = objOf(db.loyalty, "currency");
        JsonArray left = new JsonArray(), right = new JsonArray();
        left.add(obj("content", DateTimeFormatter.ofPattern("M/d/yyyy").format(db.now().atOffset(ZoneOffset.UTC)), "appearance", "Secondary"));
        right.add(obj("content", "Balance " + a.points + " " + str(cur, "pluralShortName"), "appearance", "Secondary"));
        a.activities.add(obj("title", title, "layoutType", points > 0 ? "Earned" : "Redeemed",
                "primaryAchievement", obj("content", (points > 0 ? "+" : "") + points + " " + str(cur, "pluralShortName"), "appearance", points > 0 ? "Special1" : "Body"),
                "leftDetails", left, "rightDetails", right, "activityDate", Db.fmt(db.now())));
    }

    static void enroll(Db db, Db.Account a) {
        a.profile.addProperty("isEnrolledInLoyalty", true);
        addPoints(db, a, (int) num(db.loyalty, "signUpBonus", 0), "Welcome bonus");
    }

    static Db.Account referrer(Db db, String code) {
        for (Db.Account x : db.accounts.values()) if (code.equalsIgnoreCase(str(x.profile, "referralCode"))) return x;
        throw err(400, "invalid-referral-code", "The referral code is not valid.");
    }

    static int pointsFor(Db db, double spend) { return (int) Math.floor(Math.max(0, spend) * num(db.loyalty, "pointsPerDollar", 0)); }

    private static JsonObject affordable(Db db, Db.Account a, String thresholdId) {
        JsonObject th = db.thresholdById.get(thresholdId);
        if (th == null) throw err(404, "reward-not-found", "No reward " + thresholdId);
        if (!a.enrolled()) throw err(400, "not-enrolled-in-loyalty", "Join the rewards program first.");
        if (a.points < num(th, "cost", 0)) throw err(400, "insufficient-points", "Not enough points for this reward.");
        return th;
    }

    static JsonObject loyaltyJson(Db db, Db.Account a) {
        JsonObject L = db.loyalty, cur = objOf(L, "currency");
        JsonArray ths = new JsonArray();
        for (JsonObject th : db.thresholdById.values()) {
            JsonObject reward = rewardOffer(th);
            ths.add(obj("publicId", str(th, "publicId"), "cost", num(th, "cost", 0), "currencyPublicId", str(cur, "publicId"),
                    "rewardOffer", reward, "rewardPublicId", str(reward, "cardfreeOfferPublicId"), "autoConvert", false, "isManuallyRunnable", a.points >= num(th, "cost", 0)));
        }
        JsonObject ledger = obj("ledgerPublicId", str(L, "ledgerPublicId"), "currentBalance", a.points, "balanceAsOfDate", Db.fmt(db.now()),
                "currency", copy(cur), "conversionThresholds", ths);
        JsonObject current = null, next = null;
        for (JsonElement t : arrOf(L, "tiers")) {
            JsonObject tier = obj("name", str(t.getAsJsonObject(), "name"), "badgeDefaultUrl", str(t.getAsJsonObject(), "badgeDefaultUrl"));
            if (a.lifetimePoints >= num(t.getAsJsonObject(), "minimumLifetimePoints", 0)) current = tier;
            else if (next == null) next = tier;
        }
        JsonArray ledgers = new JsonArray();
        ledgers.add(ledger);
        return obj("loyaltyNumber", "HR" + a.id.replaceAll("\\D", ""), "publicId", a.id + "-loyalty",
                "checkinToken", str(checkin(db, a, "check-in", null, 60 * 24), "checkinToken"),
                "pointBalance", a.points, "pointBalanceAsOfDate", Db.fmt(db.now()), "primaryLedger", ledger.deepCopy(), "ledgers", ledgers,
                "tier", obj("current", current, "next", next), "tierSummaryContent", copy(objOf(L, "tierSummaryContent")),
                "referralLink", str(L, "referralBaseUrl") + str(a.profile, "referralCode"),
                "profileShowProgressIndicatorEnabled", true, "profileSummaryDisplayFormat", "MembershipTier");
    }

    private static JsonObject rewardOffer(JsonObject th) {
        JsonObject o = copy(objOf(th, "reward"));
        o.addProperty("status", "Redeemable");
        return o;
    }

    /** A short-lived token that the store's scanner would read; kept so that codes are unique. */
    static JsonObject checkin(Db db, Db.Account a, String kind, JsonObject details, int minutes) {
        String token = Db.digits(12);
        Instant end = db.now().plus(minutes, ChronoUnit.MINUTES);
        if (details != null) db.outbox.add(obj("kind", kind, "accountId", a.id, "checkinToken", token, "details", details.deepCopy()));
        return obj("checkinToken", token, "expirationDate", endDate(end));
    }

    private static String sendPoints(BackendServer.Req r) {
        Db.Account a = r.user();
        JsonObject b = r.obj(), cur = objOf(r.db.loyalty, "currency"), policy = objOf(cur, "pointGiftPolicy");
        if (!str(cur, "publicId").equals(reqStr(b, "currencyPublicId"))) throw err(400, "invalid-currency", "Unknown points currency.");
        int n = (int) num(b, "numberOfPoints", 0);
        if (!bool(policy, "isActive")) throw err(400, "point-gifting-disabled", "Points can't be gifted.");
        if (n < num(policy, "minPointsPerGift", 1) || n > num(policy, "maxPointsPerGift", Integer.MAX_VALUE))
            throw err(400, "invalid-point-amount", "Gifts must be between " + str(policy, "minPointsPerGift") + " and " + str(policy, "maxPointsPerGift") + " points.");
        if (n > a.points) throw err(400, "insufficient-points", "Not enough points.");
        String to = reqStr(b, "recipientEmailAddress");
        if (to.equalsIgnoreCase(a.login())) throw err(400, "invalid-recipient", "You can't gift points to yourself.");
        String code = Db.secret(5).toUpperCase();
        addPoints(r.db, a, -n, "Points gifted to " + to);
        r.db.pointGifts.put(code, obj("code", code, "from", a.id, "to", to, "points", n));
        r.db.outbox.add(obj("to", to, "kind", "point-gift", "code", code, "points", n));
        return code;
    }

    private static JsonObject claimPoints(BackendServer.Req r) {
        Db.Account a = r.user();
        JsonObject g = r.db.pointGifts.get(r.v("code").toUpperCase());
        if (g == null) throw err(404, "point-gift-not-found", "This gift code is not valid.");
        if (bool(g, "claimed")) throw err(400, "point-gift-already-claimed", "This gift was already claimed.");
        if (a.id.equals(str(g, "from"))) throw err(400, "invalid-recipient", "You can't claim your own gift.");
        if (!a.enrolled()) enroll(r.db, a);
        Db.Account from = r.db.accounts.get(str(g, "from"));
        int n = (int) num(g, "points", 0);
        addPoints(r.db, a, n, "Points gift from " + str(from.profile, "firstName"));
        g.addProperty("claimed", true);
        return obj("numberOfPoints", n, "currencyPluralName", str(objOf(r.db.loyalty, "currency"), "pluralName"),
                "senderFirstName", str(from.profile, "firstName"), "senderLastName", str(from.profile, "lastName"));
    }

    /** Points for an order placed without signing in, claimed later by its receipt token. */
    private static JsonObject retroClaim(BackendServer.Req r) {
        Db.Account a = r.user();
        JsonObject b = r.obj();
        String token = str(b, "cfReceiptToken") != null ? str(b, "cfReceiptToken") : reqStr(b, "posReceiptToken");
        OrderApi.Ord o = r.db.orders.get(r.db.receipts.get(token));
        if (o == null) throw err(404, "receipt-not-found", "No order has this receipt.");
        if (o.pointsAccount != null) throw err(400, "receipt-already-claimed", "Points for this order were already claimed.");
        if (!a.enrolled()) throw err(400, "not-enrolled-in-loyalty", "Join the rewards program first.");
        int pts = pointsFor(r.db, o.pointsBasis);
        o.pointsAccount = a.id;
        addPoints(r.db, a, pts, "Order " + o.id + " claimed");
        return obj("pointsEarned", pts, "pointBalance", a.points);
    }

    // ---- offers ----

    static JsonObject allocate(Db db, Db.Account a, String offerId) {
        JsonObject def = db.offerById.get(offerId);
        if (def == null) throw err(404, "offer-not-found", "No offer " + offerId);
        Instant now = db.now();
        JsonObject al = obj("offerAllocationPublicId", db.id("alloc"), "offerId", offerId, "status", "Redeemable", "startDate", Db.fmt(now),
                "endDate", def.has("validDays") ? Db.fmt(now.plus((long) num(def, "validDays", 0), ChronoUnit.DAYS)) : null);
        a.allocations.put(str(al, "offerAllocationPublicId"), al);
        return al;
    }

    static JsonObject offerJson(Db db, Db.Account a, JsonObject al) {
        JsonObject def = db.offerById.get(str(al, "offerId")), o = new JsonObject();
        for (String k : new String[]{"cardfreeOfferPublicId", "name", "title", "subtitle", "description", "finePrint", "finePrintUrl", "type", "redemptionChannels"})
            if (def.has(k)) o.add(k, def.get(k).deepCopy());
        o.add("offer", o.deepCopy());
        o.addProperty("offerAllocationPublicId", str(al, "offerAllocationPublicId"));
        put(o, "startDate", str(al, "startDate"));
        put(o, "endDate", str(al, "endDate"));
        String status = str(al, "status");
        if ("Redeemable".equals(status) && str(al, "endDate") != null && Db.parseDate(str(al, "endDate")).isBefore(db.now())) status = "Expired";
        o.addProperty("status", status);
        boolean applied = db.orders.values().stream().anyMatch(x -> x.submitted == null && x.uses(str(al, "offerAllocationPublicId")));
        o.addProperty("isApplied", applied);
        o.addProperty("applicationStatus", applied ? "Applied" : "NotApplied");
        return o;
    }

    /** A code's or token's end, as the screens read it (CAFRedeemOfferActivity, SingleScanFragment): UTC with milliseconds and a Z. */
    private static String endDate(Instant t) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(t.atOffset(ZoneOffset.UTC));
    }

    private static JsonObject redemptionCode(BackendServer.Req r, boolean integrated) {
        Db.Account a = r.user();
        JsonObject al = a.allocations.get(reqStr(r.obj(), "offerAllocationPublicId"));
        if (al == null || !"Redeemable".equals(str(offerJson(r.db, a, al), "status"))) throw err(404, "offer-not-found", "This offer is not available.");
        int seconds = (int) num(objOf(objOf(objOf(r.db.merchant, "options"), "offersOptions"), "inStoreRedemptionOptions"), "redemptionCodeDisplayTime", 300);
        String code = Db.digits(integrated ? 12 : 8);
        JsonObject out = obj("redemptionCode", code, "redemptionEndDate", endDate(r.db.now().plusSeconds(seconds)));
        out.addProperty(integrated ? "checkinToken" : "posRedemptionCode", code);
        r.db.outbox.add(obj("kind", "offer-redemption-code", "accountId", a.id, "offerAllocationPublicId", str(al, "offerAllocationPublicId"), "code", code));
        return out;
    }
}
