package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;

import static stubserver.BackendServer.*;

/** OAuth tokens, sign-in (with device verification), accounts, addresses and favourites. */
final class AccountApi {
    private AccountApi() { }

    private static final String[] VERIFY_CODES = {"phone-number-verification-required", "email-verification-required"};

    static void register(BackendServer s) {
        s.on("POST", "v1/oauth/client/token", AccountApi::clientToken);
        s.on("POST", "v1/oauth/token", AccountApi::token);
        s.on("POST", "v1/oauth/social/login", AccountApi::socialLogin);
        s.on("POST", "v1/oauth/device/verification", AccountApi::verifyDevice);
        s.on("POST", "v1/oauth/device/verification/resend", r -> {
            r.owner();
            Db.Account a = r.db.findLogin(reqStr(r.obj(), "phoneNumberOrEmail"));
            if (a == null || a.pendingCode == null) throw err(400, "no-verification-pending", "No sign-in is waiting for a code.");
            sendCode(r, a);
            return obj();
        });
        s.on("POST", "v1/oauth/external/token", r -> {
            String owner = r.owner();
            return obj("accessToken", "rtdb." + Db.sha256(owner + Db.secret(8)).substring(0, 40), "expiresIn", Db.TOKEN_SECONDS);
        });

        s.on("POST", "v1/account", AccountApi::registerAccount);
        s.on("GET", "v1/account/me", r -> userJson(r.user()));
        s.on("PUT", "v1/account/me", AccountApi::editUser);
        s.on("GET", "v1/account/me/status", r -> {
            Db.Account a = r.user();
            return obj("accountStatus", str(a.profile, "accountStatus"), "primarySmsNumberVerified", bool(a.profile, "primarySmsNumberVerified"));
        });
        s.on("POST", "v1/account/password-reset", r -> {
            r.owner();
            Db.Account a = r.db.findLogin(reqStr(r.obj(), "emailAddress"));
            if (a != null) r.db.outbox.add(obj("to", a.login(), "kind", "password-reset", "resetToken", Db.secret(8)));
            return obj();     // the same answer whether or not the account exists
        });
        s.on("PUT", "v1/account/me/password", r -> {
            Db.Account a = r.user();
            JsonObject b = r.obj();
            if (!a.checkPassword(str(b, "oldPassword"))) throw err(400, "invalid-password", "The current password is not correct.");
            checkPassword(str(b, "newPassword"));
            a.setPassword(str(b, "newPassword"));
            touch(r, a);
            return obj();
        });
        s.on("PUT", "v1/account/me/email-opt-in", r -> {
            Db.Account a = r.user();
            JsonObject p = prefs(a);
            p.addProperty("marketingOptIn", bool(r.obj(), "emailOptIn"));
            p.addProperty("email", bool(r.obj(), "emailOptIn") || bool(p, "email"));
            touch(r, a);
            return obj();
        });
        s.on("PUT", "v1/account/me/notifications", r -> {
            Db.Account a = r.user();
            JsonObject p = prefs(a), b = r.obj();
            for (String k : new String[]{"email", "push", "sms", "marketingOptIn"}) if (b.has(k)) p.addProperty(k, bool(b, k));
            if (b.has("marketingOptIn") && !bool(b, "marketingOptIn")) p.addProperty("marketingOptOutDate", Db.fmt(r.db.now()));
            touch(r, a);
            return obj();
        });
        s.on("POST", "v1/account/me/request-account-deletion", r -> {
            Db.Account a = r.user();
            a.deletionRequested = Db.fmt(r.db.now());
            a.profile.addProperty("accountStatus", "DeletionRequested");
            return obj();
        });
        s.on("POST", "v1/account/me/connected-accounts", r -> {
            Db.Account a = r.user();
            JsonObject b = r.obj();
            link(a, reqStr(b, "connectedAccountType"), reqStr(b, "connectedAccountUserId"), b);
            return obj();
        });

        s.on("GET", "v1/account/me/address", r -> arr(r.user().addresses));
        s.on("POST", "v1/account/me/address", r -> {
            Db.Account a = r.user();
            JsonObject ad = address(r.obj());
            ad.addProperty("id", r.db.id("addr"));
            a.addresses.add(ad);
            return ad;
        });
        s.on("PUT", "v1/account/me/address/{id}", r -> {
            Db.Account a = r.user();
            JsonObject old = findAddress(a, r.v("id")), ad = address(r.obj());
            ad.addProperty("id", r.v("id"));
            a.addresses.set(a.addresses.indexOf(old), ad);
            return ad;
        });
        s.on("DELETE", "v1/account/me/address/{id}", r -> {
            Db.Account a = r.user();
            a.addresses.remove(findAddress(a, r.v("id")));
            return obj();
        });

        s.on("GET", "v1/account/me/favorite-stores", r -> favoriteStores(r.db, r.user()));
        s.on("POST", "v1/account/me/favorite-store-updates", r -> {
            Db.Account a = r.user();
            for (JsonElement e : r.arr()) {
                JsonObject u = e.getAsJsonObject();
                String sid = reqStr(u, "storeId");
                CatalogApi.store(r.db, sid);
                if (bool(u, "isFavorite")) a.favoriteStores.put(sid, true); else a.favoriteStores.remove(sid);
            }
            int max = (int) num(objOf(r.db.merchant, "options"), "maximumCountFavoriteStore", 0);
            if (max > 0 && a.favoriteStores.size() > max) {
                Iterator<String> it = a.favoriteStores.keySet().iterator();
                while (a.favoriteStores.size() > max) { it.next(); it.remove(); }    // the oldest go first
            }
            return favoriteStores(r.db, a);
        });
        s.on("GET", "v1/account/me/favorite-items", r -> {
            Db.Account a = r.user();
            JsonObject store = r.q("storeId") == null ? null : CatalogApi.store(r.db, r.q("storeId"));
            JsonArray out = new JsonArray();
            for (JsonObject f : a.favoriteItems)
                if (store == null || !CatalogApi.unavailable(store, str(f, "menuItemId"))) out.add(f.deepCopy());
            return out;
        });
        s.on("POST", "v1/account/me/favorite-items", r -> {
            Db.Account a = r.user();
            JsonObject b = r.obj(), item = r.db.itemById.get(reqStr(b, "menuItemId"));
            if (item == null) throw err(404, "menu-item-not-found", "No menu item " + str(b, "menuItemId"));
            JsonObject f = obj("id", r.db.id("fav"), "menuItemId", str(item, "menuItemId"), "displayName", str(item, "displayName"),
                    "itemDescription", str(item, "displayName"), "price", num(item, "price", 0),
                    "menuType", str(b, "menuType"), "specialInstructions", str(b, "specialInstructions"), "modifiers", arrOf(b, "modifiers").deepCopy(),
                    "createdDate", Db.fmt(r.db.now()));
            a.favoriteItems.add(f);
            return f;
        });
        s.on("DELETE", "v1/account/me/favorite-items/{id}", r -> {
            Db.Account a = r.user();
            if (!a.favoriteItems.removeIf(f -> r.v("id").equals(str(f, "id")))) throw err(404, "favorite-not-found", "No favourite " + r.v("id"));
            return obj();
        });
    }

    // ---- tokens and sign-in ----

    private static JsonObject clientToken(BackendServer.Req r) {
        JsonObject b = r.obj();
        String id = str(b, "token"), secret = str(b, "secret");
        for (JsonElement c : arrOf(r.db.merchant, "clients"))
            if (id != null && id.equals(str(c.getAsJsonObject(), "clientId")) && secret != null && secret.equals(str(c.getAsJsonObject(), "clientSecret")))
                return r.db.tokenJson(r.db.issue(null));
        throw err(401, "invalid_client", "Unknown client id or secret.");
    }

    private static JsonObject token(BackendServer.Req r) {
        JsonObject b = r.obj();
        String grant = str(b, "grantType") != null ? str(b, "grantType") : str(b, "grant_type");
        if ("refresh_token".equals(grant)) {
            Db.Token old = r.db.refreshTokens.remove(reqStr(b, "refreshToken"));
            if (old == null || old.revoked) throw err(401, "invalid_token", "The refresh token is not valid.");
            old.revoked = true;
            return r.db.tokenJson(r.db.issue(old.accountId));
        }
        if ("revoke_token".equals(grant)) {
            Db.Token t = r.db.tokens.get(r.token());
            if (t != null) t.revoked = true;
            Db.Token rt = str(b, "refreshToken") == null ? null : r.db.refreshTokens.remove(str(b, "refreshToken"));
            if (rt != null) rt.revoked = true;
            return obj();
        }
        r.owner();  // a password sign-in needs the client token
        String login = reqStr(b, "phoneNumberOrEmail");
        Db.Account a = r.db.findLogin(login);
        if (a == null || !a.checkPassword(str(b, "password")))
            throw err(400, "invalid-credentials", "The email, phone number or password is not correct.");
        return signIn(r, a);
    }

    /** Tokens for the account, or a verification code first when this device isn't trusted yet. */
    private static JsonObject signIn(BackendServer.Req r, Db.Account a) {
        if (a.deviceVerification != null && !a.trustedDevices.contains(r.device())) {
            sendCode(r, a);
            String code = "email".equals(a.deviceVerification) ? VERIFY_CODES[1] : VERIFY_CODES[0];
            throw err(403, code, "Enter the code we sent to confirm this device.");
        }
        JsonObject p = a.profile;
        p.addProperty("lastLoginDate", Db.fmt(r.db.now()));
        return r.db.tokenJson(r.db.issue(a.id));
    }

    private static void sendCode(BackendServer.Req r, Db.Account a) {
        int len = 6;
        for (JsonElement e : arrOf(objOf(r.db.merchant, "appSettings"), "resources"))
            if ("device-verification-code-length".equals(str(e.getAsJsonObject(), "key"))) len = Integer.parseInt(str(e.getAsJsonObject(), "value"));
        a.pendingCode = Db.digits(len);
        r.db.outbox.add(obj("to", a.login(), "kind", "device-verification", "code", a.pendingCode));
    }

    private static JsonObject verifyDevice(BackendServer.Req r) {
        r.owner();
        JsonObject b = r.obj();
        Db.Account a = r.db.findLogin(reqStr(b, "phoneNumberOrEmail"));
        if (a == null || a.pendingCode == null) throw err(400, "no-verification-pending", "No sign-in is waiting for a code.");
        if (!a.pendingCode.equals(reqStr(b, "verificationCode"))) throw err(400, "invalid-verification-code", "The code is not correct.");
        a.pendingCode = null;
        a.trustedDevices.add(r.device());
        if ("phone".equals(a.deviceVerification)) a.profile.addProperty("primarySmsNumberVerified", true);
        else a.profile.addProperty("emailVerified", true);
        return r.db.tokenJson(r.db.issue(a.id));
    }

    /** The provider's code names the outside identity; an unknown one makes a linked account. */
    private static JsonObject socialLogin(BackendServer.Req r) {
        r.owner();
        JsonObject b = r.obj();
        String type = reqStr(b, "type"), code = reqStr(b, "code");
        Db.Account found = null;
        for (Db.Account a : r.db.accounts.values())
            for (JsonElement c : arrOf(a.profile, "connectedAccounts"))
                if (type.equalsIgnoreCase(str(c.getAsJsonObject(), "connectedAccountType")) && code.equals(str(c.getAsJsonObject(), "connectedAccountUserId"))) found = a;
        if (found == null) {
            String login = str(b, "phoneNumberOrEmail");
            found = r.db.findLogin(login);
            if (found == null) {
                found = newAccount(r.db, type);
                if (login != null && login.contains("@")) found.profile.addProperty("email", login.trim().toLowerCase());
                else if (login != null) found.profile.addProperty("primarySmsNumber", login.replaceAll("\\D", ""));
                found.profile.addProperty("usesThirdPartyAuthentication", true);
            }
            link(found, type, code, b);
        }
        return signIn(r, found);
    }

    private static void link(Db.Account a, String type, String userId, JsonObject b) {
        JsonArray list = arrOf(a.profile, "connectedAccounts");
        list.add(obj("connectedAccountType", type, "connectedAccountUserId", userId, "connectedAccountUserName", str(b, "connectedAccountUserName"),
                "token", str(b, "token"), "tokenExpires", str(b, "tokenExpires")));
        a.profile.add("connectedAccounts", list);
    }

    // ---- accounts ----

    static Db.Account newAccount(Db db, String creationType) {
        Db.Account a = new Db.Account(db.id("acct"));
        JsonObject p = a.profile;
        p.addProperty("merchantId", str(objOf(db.merchant, "settings"), "merchantId"));
        p.addProperty("accountStatus", "Active");
        p.addProperty("accountCreationType", creationType);
        p.addProperty("registrationDate", Db.fmt(db.now()));
        p.addProperty("lastModified", Db.fmt(db.now()));
        p.addProperty("allowOfferRedemption", true);
        p.addProperty("allowInStoreOfferRedemption", true);
        p.addProperty("isEnrolledInLoyalty", false);
        p.addProperty("referralCode", a.id.toUpperCase().replace("-", ""));
        p.add("notificationPreferences", obj("email", true, "push", true, "sms", false, "marketingOptIn", false));
        db.accounts.put(a.id, a);
        return a;
    }

    /** Starting accounts from accounts.json. */
    static void seed(Db db, JsonObject s) {
        Db.Account a = newAccount(db, "Email");
        for (String k : new String[]{"email", "firstName", "lastName", "primarySmsNumber", "zip", "birthdayInfo"})
            if (s.has(k)) a.profile.add(k, s.get(k).deepCopy());
        a.profile.addProperty("userName", str(s, "email"));
        a.profile.addProperty("emailVerified", true);
        a.setPassword(str(s, "password"));
        a.deviceVerification = str(s, "deviceVerification");
        if (bool(s, "isEnrolledInLoyalty")) a.profile.addProperty("isEnrolledInLoyalty", true);
        a.points = (int) num(s, "points", 0);
        a.lifetimePoints = (int) num(s, "lifetimePoints", a.points);
        for (JsonElement o : arrOf(s, "offers")) LoyaltyApi.allocate(db, a, o.getAsString());
        for (JsonElement f : arrOf(s, "favoriteStores")) a.favoriteStores.put(f.getAsString(), true);
        for (JsonElement ad : arrOf(s, "addresses")) { JsonObject x = address(ad.getAsJsonObject()); x.addProperty("id", db.id("addr")); a.addresses.add(x); }
        for (JsonElement c : arrOf(s, "creditCards")) WalletApi.saveCard(db, a, c.getAsJsonObject());
        for (JsonElement o : arrOf(s, "orders")) OrderApi.seed(db, a, o.getAsJsonObject());
        for (JsonElement g : arrOf(s, "giftCards")) {
            Db.GiftCard c = db.cardByNumber(g.getAsString());
            c.ownerId = a.id;
            a.giftCards.add(c.id);
            if (a.defaultGiftCard == null) a.defaultGiftCard = c.id;
        }
    }

    private static void checkPassword(String p) {
        if (p == null || p.length() < 8 || !p.matches(".*[A-Za-z].*") || !p.matches(".*\\d.*"))
            throw err(400, "invalid-password", "Passwords need at least 8 characters with a letter and a digit.");
    }

    private static String checkEmail(Db db, String email, Db.Account self) {
        String e = email.trim().toLowerCase();
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(400, "invalid-email", "The email address is not valid.");
        Db.Account other = db.findLogin(e);
        if (other != null && other != self) throw err(409, "email-already-registered", "An account with this email already exists.");
        return e;
    }

    private static String checkPhone(Db db, String phone, Db.Account self) {
        String d = phone.replaceAll("\\D", "");
        if (d.length() < 10) throw err(400, "invalid-phone-number", "The phone number is not valid.");
        Db.Account other = db.findLogin(d);
        if (other != null && other != self) throw err(409, "phone-number-already-registered", "An account with this phone number already exists.");
        return d;
    }

    private static JsonObject registerAccount(BackendServer.Req r) {
        r.owner();
        JsonObject b = r.obj();
        boolean facebook = b.has("facebookId");
        String email = str(b, "email") == null ? null : checkEmail(r.db, str(b, "email"), null);
        String phoneIn = str(b, "primarySmsNumber") != null ? str(b, "primarySmsNumber") : str(b, "phoneNumber");
        String phone = phoneIn == null || phoneIn.isBlank() ? null : checkPhone(r.db, phoneIn, null);
        if (email == null && phone == null) throw err(400, "missing-email", "An email address or phone number is required.");
        if (!facebook) checkPassword(str(b, "password"));
        if (!facebook && str(b, "firstName") == null) throw err(400, "missing-firstName", "The first name is required.");
        String ref = str(b, "referredByCode");
        Db.Account referrer = ref == null || ref.isBlank() ? null : LoyaltyApi.referrer(r.db, ref.trim());
        if ("true".equals(r.q("validationOnly"))) return obj("email", email, "primarySmsNumber", phone, "valid", true);

        Db.Account a = newAccount(r.db, facebook ? "Facebook" : phone != null && email == null ? "Phone" : "Email");
        JsonObject p = a.profile;
        put(p, "email", email);
        put(p, "userName", email != null ? email : phone);
        put(p, "primarySmsNumber", phone);
        for (String k : new String[]{"firstName", "lastName", "zip", "birthdayInfo"}) if (b.has(k)) p.add(k, b.get(k).deepCopy());
        JsonObject np = objOf(b, "notificationPreferences");
        if (np != null) for (String k : np.keySet()) prefs(a).add(k, np.get(k));
        if (facebook) { link(a, "facebook", reqStr(b, "facebookId"), b); p.addProperty("usesThirdPartyAuthentication", true); }
        else a.setPassword(str(b, "password"));
        if (str(b, "favoriteStoreId") != null && r.db.storeById.containsKey(str(b, "favoriteStoreId"))) a.favoriteStores.put(str(b, "favoriteStoreId"), true);
        JsonObject device = objOf(b, "device");
        if (device != null && str(device, "deviceIdentifier") != null) a.trustedDevices.add(str(device, "deviceIdentifier"));
        a.trustedDevices.add(r.device());
        for (JsonElement o : r.db.offers) if (bool(o.getAsJsonObject(), "signUp")) LoyaltyApi.allocate(r.db, a, str(o.getAsJsonObject(), "cardfreeOfferPublicId"));
        if (bool(b, "enrollInLoyalty")) LoyaltyApi.enroll(r.db, a);   // the app sends it only when true
        if (referrer != null) LoyaltyApi.addPoints(r.db, referrer, (int) num(r.db.loyalty, "referralBonus", 0), "Referral bonus");
        return userJson(a);
    }

    private static JsonObject editUser(BackendServer.Req r) {
        Db.Account a = r.user();
        JsonObject b = r.obj(), p = a.profile;
        if (b.has("email")) {
            String e = checkEmail(r.db, reqStr(b, "email"), a);
            if (!e.equals(str(p, "email"))) p.addProperty("emailVerified", false);
            p.addProperty("email", e);
            p.addProperty("userName", e);
        }
        if (b.has("primarySmsNumber")) {
            String d = checkPhone(r.db, reqStr(b, "primarySmsNumber"), a);
            if (!d.equals(str(p, "primarySmsNumber"))) p.addProperty("primarySmsNumberVerified", false);
            p.addProperty("primarySmsNumber", d);
        }
        for (String k : new String[]{"firstName", "lastName", "zip", "gender", "userName", "birthdayInfo"})
            if (b.has(k) && !b.get(k).isJsonNull()) p.add(k, b.get(k).deepCopy());
        if (objOf(b, "notificationPreferences") != null)
            for (Map.Entry<String, JsonElement> e : objOf(b, "notificationPreferences").entrySet()) prefs(a).add(e.getKey(), e.getValue());
        if (b.has("addresses")) {
            JsonElement list = b.get("addresses").isJsonPrimitive() ? JsonParser.parseString(b.get("addresses").getAsString()) : b.get("addresses");
            a.addresses.clear();
            for (JsonElement ad : list.getAsJsonArray()) {
                JsonObject x = address(ad.getAsJsonObject());
                x.addProperty("id", str(ad.getAsJsonObject(), "id") != null ? str(ad.getAsJsonObject(), "id") : r.db.id("addr"));
                a.addresses.add(x);
            }
        }
        touch(r, a);
        return userJson(a);
    }

    static JsonObject userJson(Db.Account a) {
        JsonObject u = a.profile.deepCopy();
        u.add("addresses", arr(a.addresses));
        if (!u.has("connectedAccounts")) u.add("connectedAccounts", new JsonArray());
        u.add("preferences", obj("autoCheckin", false, "notificationPreferences", u.get("notificationPreferences")));
        u.addProperty("defaultPaymentTypeCode", a.cards.isEmpty() ? null : "SavedCreditCard");
        return u;
    }

    private static JsonObject prefs(Db.Account a) {
        JsonObject p = objOf(a.profile, "notificationPreferences");
        if (p == null) { p = new JsonObject(); a.profile.add("notificationPreferences", p); }
        return p;
    }

    private static void touch(BackendServer.Req r, Db.Account a) { a.profile.addProperty("lastModified", Db.fmt(r.db.now())); }

    // ---- addresses and favourite stores ----

    static JsonObject address(JsonObject in) {
        JsonObject ad = obj("type", str(in, "type") == null ? "Home" : str(in, "type"), "isActive", !in.has("isActive") || bool(in, "isActive"),
                "line1", reqStr(in, "line1"), "line2", str(in, "line2"), "city", reqStr(in, "city"), "state", reqStr(in, "state"),
                "postalCode", reqStr(in, "postalCode"), "countryCode", str(in, "countryCode") == null ? "US" : str(in, "countryCode"));
        for (String k : new String[]{"latitude", "longitude"}) if (in.has(k)) ad.add(k, in.get(k));
        if (!str(ad, "postalCode").matches("\\d{5}(-\\d{4})?")) throw err(400, "invalid-postal-code", "The postal code is not valid.");
        return ad;
    }

    private static JsonObject findAddress(Db.Account a, String id) {
        return a.addresses.stream().filter(x -> id.equals(str(x, "id"))).findFirst()
                .orElseThrow(() -> err(404, "address-not-found", "No address " + id));
    }

    private static JsonArray favoriteStores(Db db, Db.Account a) {
        JsonArray out = new JsonArray();
        for (String sid : a.favoriteStores.keySet()) {
            JsonObject st = db.storeById.get(sid);
            if (st != null) out.add(obj("storeId", sid, "description", str(st, "description"), "displayName", str(st, "displayName"),
                    "businessLocationId", str(st, "businessLocationId"), "isFavorite", true));
        }
        return out;
    }
}
