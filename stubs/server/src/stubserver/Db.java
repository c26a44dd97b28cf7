package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.BackendServer.*;

/** The backend replacement's in-memory state, filled from the data files at start. */
final class Db {
    static final long TOKEN_SECONDS = 3600, CLIENT_TOKEN_SECONDS = 30L * 24 * 3600;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject merchant, menu, loyalty, content;
    final JsonArray stores, offers;
    final Map<String, JsonObject> storeById = new LinkedHashMap<>();
    final Map<String, JsonObject> itemById = new LinkedHashMap<>();
    final Map<String, JsonObject> offerById = new LinkedHashMap<>();
    final Map<String, JsonObject> thresholdById = new LinkedHashMap<>();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<String, OrderApi.Ord> orders = new LinkedHashMap<>();
    final Map<String, String> receipts = new HashMap<>();
    final Map<String, GiftCard> giftCards = new LinkedHashMap<>();
    final Map<String, JsonObject> pointGifts = new HashMap<>();
    final Map<String, JsonObject> eGifts = new LinkedHashMap<>();
    final Map<String, Set<String>> viewedMessages = new HashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final JsonArray outbox = new JsonArray();
    final List<JsonObject> surveyAnswers = new ArrayList<>();
    Instant fixedNow;
    private long seq = 1000;

    Db(Path dir) throws IOException {
        merchant = load(dir, "merchant.json").getAsJsonObject();
        stores = load(dir, "stores.json").getAsJsonArray();
        menu = load(dir, "menu.json").getAsJsonObject();
        offers = load(dir, "offers.json").getAsJsonArray();
        loyalty = load(dir, "loyalty.json").getAsJsonObject();
        content = load(dir, "content.json").getAsJsonObject();
        for (JsonElement s : stores) storeById.put(str(s.getAsJsonObject(), "storeId"), s.getAsJsonObject());
        for (JsonElement c : arrOf(menu, "categories"))
            for (JsonElement i : arrOf(c.getAsJsonObject(), "menuItems")) {
                JsonObject item = i.getAsJsonObject();
                item.addProperty("categoryId", Integer.parseInt(str(c.getAsJsonObject(), "categoryId")));
                fillGroupIds(arrOf(item, "modifierGroups"), null);
                // The menu API gives every list field of an item, empty when it has nothing.
                for (String list : new String[] {"attributes", "modifierGroups", "modifiers", "priceOverrides"})
                    if (!item.has(list)) item.add(list, new JsonArray());
                // One order line takes 1 to 99 of an item (OrderApi.line); the unit price counts the default modifiers.
                if (!item.has("minRequired")) item.addProperty("minRequired", 1);
                if (!item.has("maxAllowed")) item.addProperty("maxAllowed", 99);
                double unit = num(item, "price", 0);
                for (JsonElement g : arrOf(item, "modifierGroups"))
                    for (JsonElement m : arrOf(g.getAsJsonObject(), "modifiers"))
                        if (bool(m.getAsJsonObject(), "isDefault")) unit += num(m.getAsJsonObject(), "price", 0);
                item.addProperty("pricePerUnitAfterMods", Math.round(unit * 100) / 100.0);
                itemById.put(str(item, "menuItemId"), item);
            }
        for (JsonElement o : offers) offerById.put(str(o.getAsJsonObject(), "cardfreeOfferPublicId"), o.getAsJsonObject());
        for (JsonElement t : arrOf(loyalty, "thresholds")) {
            JsonObject th = t.getAsJsonObject();
            thresholdById.put(str(th, "publicId"), th);
            offerById.put(str(objOf(th, "reward"), "cardfreeOfferPublicId"), objOf(th, "reward"));
        }
        JsonObject seed = load(dir, "accounts.json").getAsJsonObject();
        for (JsonElement g : arrOf(seed, "giftCards")) {
            JsonObject o = g.getAsJsonObject();
            GiftCard c = new GiftCard(id("gc"), str(o, "cardNumber"), str(o, "pin"), num(o, "balance", 0), str(o, "designId"));
            giftCards.put(c.id, c);
        }
        for (JsonElement a : arrOf(seed, "accounts")) AccountApi.seed(this, a.getAsJsonObject());
    }

    /** Each modifier learns its group id and parent, as the app's menu does for one nested level. */
    private static void fillGroupIds(JsonArray groups, String parent) {
        for (JsonElement g : groups)
            for (JsonElement m : arrOf(g.getAsJsonObject(), "modifiers")) {
                JsonObject mod = m.getAsJsonObject();
                if (!mod.has("modifierGroupId")) mod.add("modifierGroupId", g.getAsJsonObject().get("modifierGroupId"));
                if (parent != null && !mod.has("parentModifierId")) mod.addProperty("parentModifierId", parent);
                fillGroupIds(arrOf(mod, "modifierGroups"), str(mod, "modifierId"));
            }
    }

    private static JsonElement load(Path dir, String name) throws IOException {
        return JsonParser.parseString(readFile(dir.resolve(name)));
    }

    String id(String prefix) { return prefix + "-" + (++seq); }

    static String secret(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    static String sha256(String s) { return hash("SHA-256", s); }

    static String md5(String s) { return hash("MD5", s == null ? "" : s); }

    private static String hash(String algorithm, String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---- time ----

    Instant now() { return fixedNow != null ? fixedNow : Instant.now(); }

    /** Model dates: yyyy-MM-dd'T'HH:mm:ss in UTC. */
    static String fmt(Instant t) { return t == null ? null : DATE.format(t.atOffset(ZoneOffset.UTC)); }

    /** Reads a date sent by the app: with Z or an offset, or without a zone (taken as UTC). */
    static Instant parseDate(String s) {
        if (s == null || s.isBlank()) return null;
        try { return OffsetDateTime.parse(s).toInstant(); } catch (RuntimeException e) { /* no zone */ }
        try { return LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s).toInstant(ZoneOffset.UTC); }
        catch (RuntimeException e) { throw err(400, "invalid-date", "Unreadable date: " + s); }
    }

    // ---- tokens ----

    static final class Token {
        String access, refresh, accountId;
        long expiresAt;
        boolean revoked;
    }

    Token issue(String accountId) {
        Token t = new Token();
        t.access = secret(16);
        t.refresh = accountId == null ? null : secret(16);
        t.accountId = accountId;
        t.expiresAt = now().getEpochSecond() + (accountId == null ? CLIENT_TOKEN_SECONDS : TOKEN_SECONDS);
        tokens.put(t.access, t);
        if (t.refresh != null) refreshTokens.put(t.refresh, t);
        return t;
    }

    JsonObject tokenJson(Token t) {
        return obj("accessToken", t.access, "refreshToken", t.refresh, "expiresIn", t.accountId == null ? CLIENT_TOKEN_SECONDS : TOKEN_SECONDS,
                "access_token", t.access, "tokenType", t.accountId == null ? "client" : "bearer");
    }

    Token checkToken(String access) {
        if (access == null) throw err(401, "unauthorized-error", "No token was sent.");
        Token t = tokens.get(access);
        if (t == null) throw err(401, "unauthorized-error", "The token is not known.");
        if (t.revoked) throw err(401, "invalid_token", "The token was revoked.");
        if (t.expiresAt <= now().getEpochSecond()) throw err(401, "expired_token", "The token has expired.");
        return t;
    }

    void revokeAll(String accountId) {
        tokens.values().forEach(t -> { if (accountId.equals(t.accountId)) t.revoked = true; });
    }

    int expireTokens(boolean clientsToo) {
        int n = 0;
        long past = now().getEpochSecond() - 1;
        for (Token t : tokens.values())
            if (!t.revoked && (t.accountId != null || clientsToo) && t.expiresAt > past) { t.expiresAt = past; n++; }
        return n;
    }

    // ---- accounts ----

    static final class Account {
        final String id;
        final JsonObject profile = new JsonObject();
        String salt, hash;
        int points, lifetimePoints;
        final List<JsonObject> addresses = new ArrayList<>();
        final Map<String, JsonObject> cards = new LinkedHashMap<>();
        final List<String> giftCards = new ArrayList<>();
        String defaultGiftCard;
        final Map<String, JsonObject> allocations = new LinkedHashMap<>();
        final List<JsonObject> favoriteItems = new ArrayList<>();
        final Map<String, Boolean> favoriteStores = new LinkedHashMap<>();
        final List<JsonObject> activities = new ArrayList<>();
        final Set<String> trustedDevices = new HashSet<>();
        String deviceVerification, pendingCode, deletionRequested;

        Account(String id) { this.id = id; profile.addProperty("accountId", id); }

        String login() { String e = str(profile, "email"); return e != null ? e : str(profile, "primarySmsNumber"); }

        void setPassword(String password) {
            salt = secret(8);
            hash = sha256(salt + password);
        }

        boolean checkPassword(String password) { return password != null && hash != null && hash.equals(sha256(salt + password)); }

        boolean enrolled() { return bool(profile, "isEnrolledInLoyalty"); }
    }

    /** Finds an account by email (any case) or by phone number (digits only). */
    Account findLogin(String login) {
        if (login == null) return null;
        String l = login.trim().toLowerCase(), d = l.replaceAll("\\D", "");
        for (Account a : accounts.values()) {
            String e = str(a.profile, "email"), p = str(a.profile, "primarySmsNumber");
            if (e != null && e.equalsIgnoreCase(l)) return a;
            if (!d.isEmpty() && d.length() >= 7 && !l.contains("@") && p != null && p.replaceAll("\\D", "").endsWith(d)) return a;
        }
        return null;
    }

    // ---- gift cards ----

    static final class GiftCard {
        final String id, number, pin;
        double balance;
        String designId, ownerId, nickname;
        JsonObject autoReload;

        GiftCard(String id, String number, String pin, double balance, String designId) {
            this.id = id; this.number = number; this.pin = pin; this.balance = balance; this.designId = designId;
        }
    }

    GiftCard cardByNumber(String number) {
        if (number == null) return null;
        String n = number.replaceAll("\\s", "");
        return giftCards.values().stream().filter(c -> c.number.equals(n)).findFirst().orElse(null);
    }

    /** Changes a gift card's balance; every change is kept in the outbox (see __test/sent). */
    void record(GiftCard c, String type, double amount) {
        c.balance = money(c.balance + amount);
        outbox.add(obj("kind", "gift-card-" + type, "cardId", c.id, "amount", money(amount), "balance", c.balance));
    }

    static double haversineMiles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
