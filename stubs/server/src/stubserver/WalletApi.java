/*
 * Registers HTTP routes on a BackendServer that serve an account's saved credit cards, its gift
 * cards and e-gifts, and the merchant's payment-gateway and gift-card settings. Each handler reads
 * the caller's account, body, path variables or query from the request, then checks and changes
 * in-memory state in Db. That state is the account's card map and gift-card list, the shared
 * gift-card registry, the e-gift table and the outbox; handlers return JSON copies of it.
 * Gift-card purchases, reloads and e-gifts all go through pay, and the new-card paths first create
 * the card, then remove it again if pay throws an ApiError. Card numbers are checked only locally,
 * by the Luhn sum, prefix rules and expiry. Payment records, and the card registration link
 * returned by the wallet-tokens route, are built from generated ids and hashes without contacting
 * any outside service. Failures surface as err(status, code, message).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import static stubserver.BackendServer.*;

/** Payment gateways, saved credit cards, payments, gift cards (balances, reloads, purchases, merges) and e-gifts. */
final class WalletApi {
    private WalletApi() { }

    static void register(BackendServer s) {
        s.on("GET", "v1/merchant/paymentgateways", r -> {
            if (r.q("storeId") != null) CatalogApi.store(r.db, r.q("storeId"));
            return arrOf(r.db.merchant, "paymentGateways").deepCopy();
        });
        s.on("GET", "v1/account/me/credit-card", r -> {
            JsonArray out = new JsonArray();
            r.user().cards.values().forEach(c -> out.add(c.deepCopy()));
            return out;
        });
        s.on("POST", "v1/account/me/credit-card", r -> saveCard(r.db, r.user(), r.obj()).deepCopy());
        s.on("PUT", "v1/account/me/credit-card/{id}", r -> {
            Db.Account a = r.user();
            JsonObject c = card(a, r.v("id")), b = r.obj();
            if (b.has("nameOnCard")) c.addProperty("nameOnCard", str(b, "nameOnCard"));
            if (b.has("postalCode")) c.addProperty("postalCode", str(b, "postalCode"));
            if (objOf(b, "billingAddress") != null) c.add("billingAddress", objOf(b, "billingAddress").deepCopy());
            if (b.has("expiration") && !b.get("expiration").isJsonNull()) c.add("expiration", expiration(b.get("expiration")));
            if (bool(b, "isDefault")) makeDefault(a, r.v("id"));
            c.addProperty("lastModified", Db.fmt(r.db.now()));
            return c.deepCopy();
        });
        s.on("DELETE", "v1/account/me/credit-card/{id}", r -> {
            Db.Account a = r.user();
            JsonObject c = card(a, r.v("id"));
            a.cards.remove(r.v("id"));
            if (bool(c, "isUsersDefaultCard") && !a.cards.isEmpty()) makeDefault(a, a.cards.keySet().iterator().next());
            return obj();
        });
        s.on("PUT", "v1/account/me/credit-card/{id}/default", r -> {
            Db.Account a = r.user();
            card(a, r.v("id"));
            makeDefault(a, r.v("id"));
            return card(a, r.v("id")).deepCopy();
        });

        s.on("GET", "v1/merchant/gift-card/configuration", r -> copy(objOf(r.db.merchant, "giftCardConfiguration")));
        s.on("GET", "v1/account/me/gift-card", r -> {
            Db.Account a = r.user();
            boolean positive = "true".equals(r.q("ensurePositiveBalance"));
            JsonArray out = new JsonArray();
            for (String id : a.giftCards) { Db.GiftCard c = r.db.giftCards.get(id); if (!positive || c.balance > 0) out.add(giftJson(r.db, a, c)); }
            return out;
        });
        s.on("POST", "v1/account/me/gift-card", WalletApi::addGiftCard);
        s.on("POST", "v1/account/me/gift-card/merge-balance", WalletApi::merge);
        s.on("PUT", "v1/account/me/gift-card/{id}", r -> {
            Db.Account a = r.user();
            Db.GiftCard c = gift(r.db, a, r.v("id"));
            JsonObject b = r.obj();
            if (b.has("nickname")) c.nickname = str(b, "nickname");
            if (bool(b, "setAsDefault")) a.defaultGiftCard = c.id;
            return giftJson(r.db, a, c);
        });
        s.on("DELETE", "v1/account/me/gift-card/{id}", r -> {
            Db.Account a = r.user();
            Db.GiftCard c = gift(r.db, a, r.v("id"));
            a.giftCards.remove(c.id);
            c.ownerId = null;
            if ("true".equals(r.q("disableAssociatedAutoreloads"))) c.autoReload = null;
            if (c.id.equals(a.defaultGiftCard)) a.defaultGiftCard = a.giftCards.isEmpty() ? null : a.giftCards.get(0);
            return obj();
        });
        s.on("GET", "v1/account/me/gift-card/{id}/balance", r -> { Db.Account a = r.user(); return obj("amount", gift(r.db, a, r.v("id")).balance, "currencyCode", "USD"); });
        s.on("PUT", "v1/account/me/gift-card/{id}/auto-reload", r -> {
            Db.Account a = r.user();
            Db.GiftCard c = gift(r.db, a, r.v("id"));
            c.autoReload = autoReload(r.db, a, r.obj());
            return giftJson(r.db, a, c);
        });
        s.on("POST", "v1/account/me/gift-card/{id}/reload", WalletApi::reload);
        s.on("POST", "v1/account/me/gift-card/{id}/wallet-tokens", r -> {
            Db.Account a = r.user();
            Db.GiftCard c = gift(r.db, a, r.v("id"));
            String provider = str(r.obj(), "walletProvider") == null ? "Google" : str(r.obj(), "walletProvider");
            return "https://pay.google.com/gp/v/save/" + Db.sha256(provider + c.id + a.id).substring(0, 32);
        });
        s.on("GET", "v1/gift-card/balance", r -> {
            r.owner();
            return obj("amount", byNumberAndPin(r.db, r.q("cardNumber"), r.q("pin")).balance, "currencyCode", "USD");
        });
        s.on("POST", "v1/account/me/gifting", WalletApi::sendEGift);
        s.on("POST", "v1/account/me/gifting/redeem", r -> {
            Db.Account a = r.user();
            JsonObject g = r.db.eGifts.get(reqStr(r.obj(), "giftId"));
            if (g == null) throw err(404, "egift-not-found", "This gift link is not valid.");
            if (bool(g, "redeemed")) throw err(400, "egift-already-redeemed", "This gift was already added to an account.");
            Db.GiftCard c = r.db.giftCards.get(str(g, "cardId"));
            c.ownerId = a.id;
            a.giftCards.add(c.id);
            if (a.defaultGiftCard == null) a.defaultGiftCard = c.id;
            g.addProperty("redeemed", true);
            return obj("giftPurseId", str(g, "giftId"), "amount", obj("amount", c.balance, "currencyCode", "USD"), "giftCard", giftJson(r.db, a, c));
        });
    }

    // ---- credit cards ----

    private static JsonObject card(Db.Account a, String id) {
        JsonObject c = a.cards.get(id);
        if (c == null) throw err(404, "credit-card-not-found", "No saved card " + id);
        return c;
    }

    private static void makeDefault(Db.Account a, String id) {
        a.cards.forEach((k, c) -> c.addProperty("isUsersDefaultCard", k.equals(id)));
    }

    static String cardType(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("^(5[1-5]|2[2-7]).*")) return "MasterCard";
        if (number.matches("^3[47].*")) return "AmericanExpress";
        if (number.matches("^(6011|65).*")) return "Discover";
        return "Unknown";
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return n.length() >= 12 && sum % 10 == 0;
    }

    /** {month, year} from {month, year}, {Month, Year} or "MM/YY"; refuses a past month. */
    static JsonObject expiration(JsonElement e) {
        int m, y;
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            m = (int) num(o, "month", num(o, "Month", 0));
            y = (int) num(o, "year", num(o, "Year", 0));
        } else {
            String[] p = e.getAsString().split("/");
            m = Integer.parseInt(p[0].trim());
            y = Integer.parseInt(p[1].trim());
        }
        if (y < 100) y += 2000;
        if (m < 1 || m > 12) throw err(400, "invalid-expiration", "The expiration date is not valid.");
        if (YearMonth.of(y, m).isBefore(YearMonth.now())) throw err(400, "card-expired", "The card has expired.");
        return obj("month", m, "year", y);
    }

    /** Checks a new card (number with Luhn, or a processor nonce/token with its last four) and returns its masked form. */
    static JsonObject checkNewCard(JsonObject b) {
        String number = str(b, "cardNumber") == null ? null : str(b, "cardNumber").replaceAll("[\\s-]", "");
        String last4, type = str(b, "cardType");
        if (number != null && number.matches("\\d+")) {
            if (!luhn(number)) throw err(400, "invalid-card-number", "The card number is not valid.");
            last4 = number.substring(number.length() - 4);
            type = cardType(number);
        } else {
            String tokenised = str(b, "cardNonce") != null ? str(b, "cardNonce") : str(b, "token") != null ? str(b, "token")
                    : str(b, "encryptedCardNumber") != null ? str(b, "encryptedCardNumber") : number;
            if (tokenised == null || tokenised.isBlank()) throw err(400, "invalid-card-number", "A card number or payment token is required.");
            last4 = str(b, "cardNumberLastFour") != null ? str(b, "cardNumberLastFour") : str(b, "displayText");
            if (last4 == null || !last4.matches("\\d{4}")) throw err(400, "invalid-card-number", "The card's last four digits are missing.");
        }
        JsonObject out = obj("cardNumberLastFour", last4, "cardType", type == null ? "Unknown" : type,
                "cardNumberFirstSix", number != null && number.matches("\\d{6,}") ? number.substring(0, 6) : null);
        if (b.has("expiration") && !b.get("expiration").isJsonNull()) out.add("expiration", expiration(b.get("expiration")));
        else if (number != null && number.matches("\\d+")) throw err(400, "invalid-expiration", "The expiration date is required.");
        return out;
    }

    static JsonObject saveCard(Db db, Db.Account a, JsonObject b) {
        JsonObject m = checkNewCard(b);
        String id = db.id("cc");
        JsonObject c = obj("creditCardId", id, "displayText", str(m, "cardNumberLastFour"), "cardType", str(m, "cardType"),
                "cardNumberFirstSix", str(m, "cardNumberFirstSix"), "nameOnCard", str(b, "nameOnCard"), "expiration", objOf(m, "expiration"),
                "postalCode", str(b, "postalCode"), "billingAddress", objOf(b, "billingAddress") == null ? null : objOf(b, "billingAddress").deepCopy(),
                "isUsersDefaultCard", false, "requireCvv", false, "createdDate", Db.fmt(db.now()), "lastModified", Db.fmt(db.now()));
        a.cards.put(id, c);
        if (a.cards.size() == 1 || bool(b, "isDefault") || bool(b, "isUsersDefaultCard")) makeDefault(a, id);
        return c;
    }

    // ---- payments ----

    /**
     * Pays `due`: gift cards first (each with its "amount"), the rest by the paymentType.
     * Balances change only once every part has been checked.
     */
    static JsonArray pay(Db db, Db.Account a, JsonObject b, double due, String receipt, String reference) {
        JsonArray out = new JsonArray();
        List<Object[]> fromCards = new ArrayList<>();
        double rest = money(due);
        for (JsonElement e : arrOf(b, "giftCards")) {
            JsonObject g = e.getAsJsonObject();
            Db.GiftCard c = a != null && str(g, "cardId") != null ? gift(db, a, str(g, "cardId")) : byNumberAndPin(db, str(g, "cardNumber"), str(g, "pin"));
            double use = money(Math.min(rest, num(g, "amount", c.balance)));
            if (use > c.balance + 0.001) throw err(400, "insufficient-gift-card-balance", "The gift card ending " + last4(c.number) + " has only $" + c.balance + ".");
            if (use <= 0) continue;
            fromCards.add(new Object[]{c, use});
            rest = money(rest - use);
        }
        String type = str(b, "paymentType") == null ? "" : str(b, "paymentType");
        JsonObject p = null;
        switch (type) {
            case "GiftCard", "Offer" -> {
                if (rest > 0.004) throw err(400, "payment-insufficient", "The payment does not cover the total of $" + money(due) + ".");
            }
            case "CreditCard", "Nonce" -> {
                JsonObject m = checkNewCard(b);
                if ("CreditCard".equals(type) && str(b, "cardNumber") != null && str(b, "cardNumber").matches("[\\d\\s-]+")
                        && (str(b, "cvv") == null || !str(b, "cvv").matches("\\d{3,4}"))) throw err(400, "invalid-cvv", "The security code is not valid.");
                p = payment(db, type, rest, receipt, reference, str(m, "cardType"), str(m, "cardNumberLastFour"), str(b, "nameOnCard"));
            }
            case "SavedCreditCard" -> {
                if (a == null) throw err(403, "sign-in-required", "Sign in to use a saved card.");
                JsonObject c = card(a, reqStr(b, "creditCardId"));
                p = payment(db, type, rest, receipt, reference, str(c, "cardType"), str(c, "displayText"), str(c, "nameOnCard"));
            }
            case "GooglePay" -> {
                reqStr(b, "walletToken");
                p = payment(db, type, rest, receipt, reference, str(b, "cardType"), str(b, "cardNumberLastFour"), null);
            }
            case "InStore" -> {
                p = payment(db, type, rest, receipt, reference, null, null, null);
                p.addProperty("isCaptured", false);
                p.addProperty("hasActiveCharges", true);
            }
            default -> throw err(400, "unsupported-payment-type", "Payment type " + type + " is not accepted.");
        }
        for (Object[] f : fromCards) {
            Db.GiftCard c = (Db.GiftCard) f[0];
            double use = (double) f[1];
            db.record(c, "Purchase", -use);
            JsonObject gp = payment(db, "GiftCard", use, receipt, reference, "GiftCard", last4(c.number), null);
            gp.addProperty("giftCardRemainingBalance", c.balance);
            out.add(gp);
            autoReload(db, c);
        }
        if (p != null && (p.get("amount").getAsDouble() > 0 || out.size() == 0)) out.add(p);
        return out;
    }

    private static JsonObject payment(Db db, String type, double amount, String receipt, String reference, String cardType, String last4, String holder) {
        JsonArray tx = new JsonArray();
        tx.add(obj("isSuccess", true, "operationStatus", "Captured", "paymentTransactionId", db.id("ptx")));
        return obj("id", db.id("pay"), "amount", money(amount), "paymentType", type, "receiptToken", receipt, "cardType", cardType,
                "cardNumberLastFour", last4, "cardHolderName", holder, "isCaptured", true, "hasActiveCharges", false,
                "clientReferenceKey", reference, "transactionDateTime", Db.fmt(db.now()), "transactions", tx);
    }

    private static String last4(String n) { return n.substring(Math.max(0, n.length() - 4)); }

    // ---- gift cards ----

    static Db.GiftCard gift(Db db, Db.Account a, String id) {
        Db.GiftCard c = db.giftCards.get(id);
        if (c == null || !a.id.equals(c.ownerId)) throw err(404, "gift-card-not-found", "No gift card " + id);
        return c;
    }

    private static Db.GiftCard byNumberAndPin(Db db, String number, String pin) {
        Db.GiftCard c = db.cardByNumber(number);
        if (c == null || (c.pin != null && !c.pin.equals(pin))) throw err(404, "gift-card-not-found", "The card number or PIN is not correct.");
        return c;
    }

    static JsonObject giftJson(Db db, Db.Account a, Db.GiftCard c) {
        JsonObject design = null;
        for (JsonElement d : arrOf(settings(db), "designs"))
            if (d.getAsJsonObject().get("id").getAsString().equals(c.designId)) design = d.getAsJsonObject();
        JsonObject out = obj("cardId", c.id, "cardNumber", c.number, "amount", c.balance, "isVirtual", c.number.startsWith("600649999"),
                "isUsersDefaultCard", a != null && c.id.equals(a.defaultGiftCard), "nickname", c.nickname,
                "status", obj("code", "Active", "displayValue", "Active"),
                "program", obj("programId", "gc-program", "programName", "Harbor Grill Gift Card", "programType", "StoredValue", "baseCurrencyCode", "USD"));
        if (design != null) {
            out.add("cardDesign", obj("id", str(design, "id"), "name", str(design, "name"), "url", str(design, "url")));
            out.add("cardArt", obj("giftCardArtId", str(design, "id"), "name", str(design, "name"), "displayName", str(design, "name"),
                    "imageUrl", str(design, "url"), "thumbUrl", str(design, "url")));
        }
        if (c.autoReload != null) out.add("giftCardAutoReloadSettings", c.autoReload.deepCopy());
        return out;
    }

    private static JsonObject settings(Db db) { return objOf(db.merchant, "giftCardConfiguration"); }

    private static void checkLoad(Db db, Db.GiftCard c, double amount) {
        JsonObject s = settings(db);
        if (amount < num(s, "minimumReloadAmount", 0) || (c != null && amount > num(s, "maximumReloadAmount", Double.MAX_VALUE)))
            throw err(400, "invalid-amount", "Amounts must be between $" + str(s, "minimumReloadAmount") + " and $" + str(s, "maximumReloadAmount") + ".");
        if ((c == null ? 0 : c.balance) + amount > num(s, "maximumCardAmount", Double.MAX_VALUE))
            throw err(400, "card-maximum-exceeded", "A card can hold at most $" + str(s, "maximumCardAmount") + ".");
    }

    private static Db.GiftCard newCard(Db db, String designId) {
        String number;
        do number = "600649999" + Db.digits(7); while (db.cardByNumber(number) != null);
        Db.GiftCard c = new Db.GiftCard(db.id("gc"), number, Db.digits(4), 0, designId);
        db.giftCards.put(c.id, c);
        return c;
    }

    private static void own(Db.Account a, Db.GiftCard c, boolean makeDefault) {
        c.ownerId = a.id;
        if (!a.giftCards.contains(c.id)) a.giftCards.add(c.id);
        if (makeDefault || a.defaultGiftCard == null) a.defaultGiftCard = c.id;
    }

    /** Buys a new card with funds, or links an existing physical card by number and PIN. */
    private static JsonObject addGiftCard(BackendServer.Req r) {
        Db.Account a = r.user();
        JsonObject b = r.obj();
        int max = (int) num(settings(r.db), "maxAllowedSavedCards", 0);
        if (max > 0 && a.giftCards.size() >= max) throw err(400, "gift-card-limit", "An account can hold at most " + max + " gift cards.");
        if (objOf(b, "existingCard") != null) {
            JsonObject e = objOf(b, "existingCard");
            Db.GiftCard c = byNumberAndPin(r.db, reqStr(e, "cardNumber"), str(e, "pin"));
            if (c.ownerId != null && !c.ownerId.equals(a.id)) throw err(409, "gift-card-already-registered", "This card belongs to another account.");
            own(a, c, bool(e, "setAsUserDefaultGiftCard"));
            return giftJson(r.db, a, c);
        }
        JsonObject n = objOf(b, "newCard");
        if (n == null) throw err(400, "missing-newCard", "newCard or existingCard is required.");
        double amount = money(num(objOf(n, "loadAmount"), "amount", 0));
        checkLoad(r.db, null, amount);
        Db.GiftCard c = newCard(r.db, str(n, "cardDesignId") != null ? str(n, "cardDesignId") : "1");
        JsonObject checkout = objOf(n, "checkoutDetails") != null ? objOf(n, "checkoutDetails") : objOf(b, "checkoutDetails");
        if (checkout == null) throw err(400, "missing-checkoutDetails", "Payment details are required.");
        try {
            pay(r.db, a, checkout, amount, Db.secret(10), c.id);
        } catch (ApiError e) { r.db.giftCards.remove(c.id); throw e; }
        r.db.record(c, "Activation", amount);
        own(a, c, bool(n, "setAsUserDefaultGiftCard"));
        if (objOf(n, "giftCardAutoReloadSettings") != null) c.autoReload = autoReload(r.db, a, objOf(n, "giftCardAutoReloadSettings"));
        return giftJson(r.db, a, c);
    }

    private static JsonObject reload(BackendServer.Req r) {
        Db.Account a = r.user();
        Db.GiftCard c = gift(r.db, a, r.v("id"));
        JsonObject b = r.obj();
        double amount = money(num(objOf(b, "loadAmount"), "amount", num(objOf(b, "checkoutDetails"), "amount", 0)));
        if (amount <= 0 && c.balance <= 0 && !bool(settings(r.db), "allowZeroBalanceReloads")) throw err(400, "invalid-amount", "Choose an amount.");
        checkLoad(r.db, c, amount);
        if (objOf(b, "checkoutDetails") == null) throw err(400, "missing-checkoutDetails", "Payment details are required.");
        pay(r.db, a, objOf(b, "checkoutDetails"), amount, Db.secret(10), c.id);
        r.db.record(c, "Reload", amount);
        if (objOf(b, "giftCardAutoReloadSettings") != null) c.autoReload = autoReload(r.db, a, objOf(b, "giftCardAutoReloadSettings"));
        return giftJson(r.db, a, c);
    }

    private static JsonObject autoReload(Db db, Db.Account a, JsonObject in) {
        JsonObject s = settings(db), b = in.deepCopy(), o = in.deepCopy();
        if (b.has("creditCardNumber")) b.add("cardNumber", b.get("creditCardNumber"));
        for (String k : new String[]{"cvv", "cardNumber", "creditCardNumber"}) o.remove(k);
        if (!bool(b, "enabled")) { o.addProperty("enabled", false); return o; }
        if (!bool(s, "autoReloadEnabled")) throw err(400, "auto-reload-disabled", "Automatic reloads are not offered.");
        double reload = num(b, "reloadAmount", 0), trigger = num(b, "thresholdTriggerAmount", 0);
        if (reload < num(s, "autoReloadMinimumAmount", 0) || reload > num(s, "autoReloadMaximumAmount", Double.MAX_VALUE))
            throw err(400, "invalid-amount", "Reloads must be between $" + str(s, "autoReloadMinimumAmount") + " and $" + str(s, "autoReloadMaximumAmount") + ".");
        if (trigger < num(s, "minimumThresholdAmount", 0) || trigger > num(s, "maximumThresholdAmount", Double.MAX_VALUE))
            throw err(400, "invalid-amount", "The trigger must be between $" + str(s, "minimumThresholdAmount") + " and $" + str(s, "maximumThresholdAmount") + ".");
        if (str(b, "paymentCreditCardId") != null) card(a, str(b, "paymentCreditCardId"));
        else if ("GooglePay".equals(str(b, "paymentMethod"))) reqStr(b, "walletToken");
        else o.add("paymentCard", checkNewCard(b));
        return o;
    }

    /** Tops a card up from its saved card once a purchase takes it below the trigger amount. */
    private static void autoReload(Db db, Db.GiftCard c) {
        if (c.autoReload == null || !bool(c.autoReload, "enabled") || c.balance >= num(c.autoReload, "thresholdTriggerAmount", 0)) return;
        double amount = num(c.autoReload, "reloadAmount", 0);
        if (c.balance + amount > num(settings(db), "maximumCardAmount", Double.MAX_VALUE)) return;
        db.record(c, "AutoReload", amount);
    }

    private static JsonObject merge(BackendServer.Req r) {
        Db.Account a = r.user();
        JsonObject b = r.obj(), s = settings(r.db);
        if (!bool(s, "allowBalanceMerge")) throw err(400, "merge-disabled", "Balances can't be merged.");
        if (bool(s, "requireCredentialsOnMergeGiftCards") && !a.checkPassword(str(objOf(b, "credentials"), "password")))
            throw err(400, "invalid-password", "The password is not correct.");
        Db.GiftCard to = gift(r.db, a, reqStr(b, "destinationCardId"));
        List<Db.GiftCard> from = new ArrayList<>();
        double sum = 0;
        for (JsonElement e : arrOf(b, "sourceCardIds")) {
            Db.GiftCard c = gift(r.db, a, e.getAsString());
            if (c == to) throw err(400, "invalid-merge", "A card can't be merged into itself.");
            from.add(c);
            sum += c.balance;
        }
        if (from.isEmpty()) throw err(400, "invalid-merge", "Choose the cards to merge.");
        if (to.balance + sum > num(s, "maximumCardAmount", Double.MAX_VALUE)) throw err(400, "card-maximum-exceeded", "A card can hold at most $" + str(s, "maximumCardAmount") + ".");
        for (Db.GiftCard c : from) {
            double moved = c.balance;
            r.db.record(c, "BalanceTransferOut", -moved);
            r.db.record(to, "BalanceTransferIn", moved);
            if (bool(s, "removeCardAfterMerge")) { a.giftCards.remove(c.id); c.ownerId = null; }
        }
        if (!a.giftCards.contains(a.defaultGiftCard)) a.defaultGiftCard = to.id;
        return giftJson(r.db, a, to);
    }

    private static JsonObject sendEGift(BackendServer.Req r) {
        Db.Account a = r.user();
        JsonObject b = r.obj(), to = objOf(b, "recipient");
        if (!bool(settings(r.db), "giftingEnabled")) throw err(400, "gifting-disabled", "Gift cards can't be sent.");
        if (to == null || (str(to, "email") == null && str(to, "primarySmsNumber") == null))
            throw err(400, "missing-recipient", "The recipient's email or phone number is required.");
        double amount = money(num(b, "amount", 0));
        checkLoad(r.db, null, amount);
        if (objOf(b, "payment") == null) throw err(400, "missing-payment", "Payment details are required.");
        Db.GiftCard c = newCard(r.db, str(b, "carddesignid") != null ? str(b, "carddesignid") : "1");
        try {
            pay(r.db, a, objOf(b, "payment"), amount, Db.secret(10), c.id);
        } catch (ApiError e) { r.db.giftCards.remove(c.id); throw e; }
        r.db.record(c, "Activation", amount);
        String giftId = Db.secret(8);
        java.time.Instant when = Db.parseDate(str(b, "deliveryDate"));
        JsonObject g = obj("giftId", giftId, "cardId", c.id, "from", a.id, "amount", amount, "message", str(b, "message"),
                "recipient", to.deepCopy(), "status", when != null && when.isAfter(r.db.now()) ? "Scheduled" : "Sent",
                "deliveryDate", Db.fmt(when != null ? when : r.db.now()));
        r.db.eGifts.put(giftId, g);
        r.db.outbox.add(obj("to", str(to, "email") != null ? str(to, "email") : str(to, "primarySmsNumber"), "kind", "egift", "giftId", giftId, "amount", amount));
        return obj("giftId", giftId, "status", str(g, "status"), "amount", obj("amount", amount, "currencyCode", "USD"));
    }
}
