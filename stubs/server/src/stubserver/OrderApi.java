/*
 * Keeps orders in memory as Ord objects in db.orders and registers the HTTP routes that create,
 * edit, price, submit and look them up, each found through its owner string so another owner's
 * order answers 404. Items are stored in request form after line and mods check them against the
 * menu. orderJson reprices them from the menu on every answer, applying offers in list order,
 * capping each discount at what is left of the subtotal, then adding tax at the store's rate. Once
 * place succeeds it stores a snapshot, and later answers copy it, refreshing only status,
 * favourite, nickname and the on-site flag. Most editing routes pass through open, which refuses
 * submitted orders. submit saves delivery, shipment, tip, pickup and guest fields and restores
 * them if place throws, and place calls WalletApi.pay only after its item, pickup, offer,
 * order-limit and points checks.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.*;

/** Orders and their items, offers, totals, submission and receipts; group orders, delivery, shipping. */
final class OrderApi {
    private OrderApi() { }

    /** One order. Items keep the app's request form; prices are worked out from the menu on each answer. */
    static final class Ord {
        final String id;
        String owner, storeId, menuType, fulfillmentType, pickupLocation;
        final List<JsonObject> items = new ArrayList<>();
        final List<JsonObject> offers = new ArrayList<>();     // {id, kind, ref, offerId}
        final JsonArray payments = new JsonArray();
        final JsonObject guest = new JsonObject();
        double tip, pointsBasis;
        JsonObject delivery, shipment, group, snapshot, engagement;
        Instant created, pickupDate, submitted;
        String nickname, externalOrderId, submitNumber, pointsAccount;
        boolean favorite, customerOnSite;

        Ord(String id) { this.id = id; }

        boolean uses(String allocationId) { return offers.stream().anyMatch(x -> allocationId.equals(str(x, "ref"))); }
    }

    static void register(BackendServer s) {
        s.on("POST", "v1/account/me/order", OrderApi::create);
        s.on("GET", "v1/account/me/order", OrderApi::history);
        s.on("GET", "v1/account/me/order/favorite", r -> {
            String owner = r.owner();
            return obj("data", list(r.db, o -> o.favorite && owner.equals(o.owner), 0));
        });
        s.on("POST", "v1/account/me/order/group", OrderApi::createGroup);
        s.on("DELETE", "v1/account/me/order/group/{token}/member/{guestId}", r -> {
            Ord o = byGroupToken(r);
            JsonObject m = member(o, r.v("guestId"));
            if (bool(m, "isHost")) throw err(400, "cannot-remove-host", "The host can't be removed from the group.");
            arrOf(o.group, "members").remove(m);
            o.items.removeIf(i -> r.v("guestId").equals(str(i, "guestId")));
            return orderJson(r.db, o);
        });
        s.on("PUT", "v1/account/me/order/group/{token}/lock", r -> {
            Ord o = byGroupToken(r);
            o.group.addProperty("isLocked", bool(r.obj(), "isLocked"));
            return orderJson(r.db, o);
        });
        s.on("GET", "v1/account/me/order/{id}", r -> orderJson(r.db, ord(r)));
        s.on("DELETE", "v1/account/me/order/{id}", r -> {
            Ord o = open(ord(r));
            r.db.orders.remove(o.id);
            return obj("orderId", o.id, "status", "Deleted");
        });
        s.on("POST", "v1/account/me/order/{id}/item", r -> {
            Ord o = open(ord(r));
            addItem(r, o, r.obj());
            return orderJson(r.db, o);
        });
        s.on("PUT", "v1/account/me/order/{id}/item/{itemId}", r -> {
            Ord o = open(ord(r));
            JsonObject old = item(o, r.v("itemId"));
            checkGuest(r, o, str(old, "guestId"));
            JsonObject line = line(r.db, store(r.db, o), r.obj(), str(old, "orderItemId"), str(old, "guestId"));
            o.items.set(o.items.indexOf(old), line);
            return orderJson(r.db, o);
        });
        s.on("DELETE", "v1/account/me/order/{id}/item/{itemId}", r -> {
            Ord o = open(ord(r));
            JsonObject old = item(o, r.v("itemId"));
            checkGuest(r, o, str(old, "guestId"));
            o.items.remove(old);
            return orderJson(r.db, o);
        });
        s.on("PUT", "v1/account/me/order/{id}/item/{itemId}/favorite", r -> {
            Ord o = ord(r);
            Db.Account a = r.user();
            String fav = str(r.obj(), "favoriteItemId");
            if (fav != null && a.favoriteItems.stream().noneMatch(f -> fav.equals(str(f, "id")))) throw err(404, "favorite-not-found", "No favourite " + fav);
            JsonObject line = item(o, r.v("itemId"));
            if (fav == null) line.remove("favoriteItemId"); else line.addProperty("favoriteItemId", fav);
            if (o.snapshot != null)
                for (JsonElement l : arrOf(o.snapshot, "orderItems"))
                    if (r.v("itemId").equals(str(l.getAsJsonObject(), "orderItemId"))) l.getAsJsonObject().add("favoriteItemId", line.get("favoriteItemId"));
            return orderJson(r.db, o);
        });
        s.on("POST", "v1/account/me/order/{id}/offer", OrderApi::addOffers);
        s.on("DELETE", "v1/account/me/order/{id}/offer/{offerId}", r -> {
            Ord o = open(ord(r));
            if (!o.offers.removeIf(x -> r.v("offerId").equals(str(x, "id")) || r.v("offerId").equals(str(x, "ref"))))
                throw err(404, "offer-not-found", "The offer is not on this order.");
            return orderJson(r.db, o);
        });
        s.on("POST", "v1/account/me/order/{id}/submit", OrderApi::submit);
        s.on("POST", "v1/account/me/order/{id}/pickup", r -> {
            Ord o = ord(r);
            JsonObject b = r.obj();
            Instant t = Db.parseDate(reqStr(b, "pickupTime"));
            if (!CatalogApi.openAt(store(r.db, o), t)) throw err(400, "invalid-pickup-time", "The store is closed at that time.");
            o.pickupDate = t;
            if (str(b, "pickupLocation") != null) o.pickupLocation = str(b, "pickupLocation");
            if (o.snapshot != null) { o.snapshot.addProperty("pickupDate", Db.fmt(t)); o.snapshot.addProperty("pickupLocation", o.pickupLocation); }
            return orderJson(r.db, o);
        });
        s.on("POST", "v1/account/me/order/{id}/move", r -> {
            Ord o = open(ord(r));
            JsonObject to = CatalogApi.store(r.db, reqStr(r.obj(), "newStoreId"));
            if (!CatalogApi.attribute(to, CatalogApi.attributeFor(o.menuType)))
                throw err(400, "order-mode-unavailable", str(to, "displayName") + " does not take " + o.menuType + " orders.");
            for (JsonObject i : o.items)
                if (CatalogApi.unavailable(to, str(i, "menuItemId")))
                    throw err(400, "order-item-unavailable", str(r.db.itemById.get(str(i, "menuItemId")), "displayName") + " is not sold at " + str(to, "displayName") + ".");
            o.storeId = str(to, "storeId");
            return orderJson(r.db, o);
        });
        s.on("PUT", "v1/account/me/order/{id}/assign", r -> {
            Db.Account a = r.user();
            Ord o = r.db.orders.get(r.v("id"));
            if (o == null) throw err(404, "order-not-found", "No order " + r.v("id"));
            if (!o.owner.equals("u:" + a.id) && !o.owner.equals("d:" + r.device())) throw err(403, "order-owned-by-another-account", "This order belongs to someone else.");
            o.owner = "u:" + a.id;
            return o.id;
        });
        s.on("PUT", "v1/account/me/order/{id}/favorite", r -> {
            Ord o = ord(r);
            o.favorite = true;
            o.nickname = str(r.obj(), "Nickname");
            return "OK";
        });
        s.on("DELETE", "v1/account/me/order/{id}/favorite", r -> {
            Ord o = ord(r);
            if (!o.favorite) throw err(404, "favorite-not-found", "The order is not a favourite.");
            o.favorite = false;
            o.nickname = null;
            return "OK";
        });
        s.on("POST", "v1/account/me/delivery/estimate", r -> estimate(r.db, r.obj(), null));
        s.on("GET", "v1/account/me/delivery/{id}", r -> {
            Ord o = ord(r);
            if (o.delivery == null) throw err(404, "delivery-not-found", "This order has no delivery.");
            return o.delivery.deepCopy();
        });
        s.on("POST", "v1/shipping/{storeId}/estimate", r -> shipping(CatalogApi.store(r.db, r.v("storeId")), r.obj(), num(r.obj(), "orderValue", 0)));
        s.on("POST", "v1/shipping/{storeId}/validate", r -> {
            CatalogApi.store(r.db, r.v("storeId"));
            shipAddress(r.obj());
            return "Valid";
        });
        s.on("GET", "v1/receipt/{token}", r -> obj("order", orderJson(r.db, byReceipt(r.db, r.v("token")))));
        s.on("POST", "v1/receipt/send/{token}", r -> {
            Ord o = r.db.receipts.containsKey(r.v("token")) ? byReceipt(r.db, r.v("token")) : ord(r.db, r.v("token"), r.owner());
            JsonObject b = r.obj();
            String to = str(b, "emailAddress") != null ? str(b, "emailAddress") : str(b, "mobileNumber");
            if (to == null) to = str(o.guest, "email");
            if (to == null) throw err(400, "missing-emailAddress", "An email address or mobile number is required.");
            r.db.outbox.add(obj("to", to, "kind", str(b, "communicationName") == null ? "receipt" : str(b, "communicationName"), "orderId", o.id));
            return obj("sentTo", to);
        });
        s.on("POST", "v1/receipt/{token}/notify/merchant", r -> {
            Ord o = byReceipt(r.db, r.v("token"));
            JsonObject b = r.obj();
            if (!Db.md5(o.externalOrderId).equalsIgnoreCase(reqStr(b, "orderHash"))) throw err(400, "invalid-order-hash", "The order hash does not match.");
            o.customerOnSite = true;
            o.guest.add("vehicle", objOf(b, "vehicle") == null ? new JsonObject() : objOf(b, "vehicle").deepCopy());
            r.db.outbox.add(obj("to", "store-" + o.storeId, "kind", "customer-arrived", "orderId", o.id, "vehicle", objOf(b, "vehicle")));
            return obj("customerOnSite", true);
        });
    }

    // ---- lookup ----

    static JsonObject store(Db db, Ord o) { return CatalogApi.store(db, o.storeId); }

    private static Ord ord(BackendServer.Req r) { return ord(r.db, r.v("id"), r.owner()); }

    private static Ord ord(Db db, String id, String owner) {
        Ord o = db.orders.get(id);
        if (o == null || !o.owner.equals(owner)) throw err(404, "order-not-found", "No order " + id);
        return o;
    }

    private static Ord open(Ord o) {
        if (o.submitted != null) throw err(400, "order-already-submitted", "This order was already placed.");
        return o;
    }

    private static Ord byReceipt(Db db, String token) {
        Ord o = db.orders.get(db.receipts.get(token));
        if (o == null) throw err(404, "receipt-not-found", "No receipt " + token);
        return o;
    }

    private static JsonObject item(Ord o, String orderItemId) {
        return o.items.stream().filter(i -> orderItemId.equals(str(i, "orderItemId"))).findFirst()
                .orElseThrow(() -> err(404, "order-item-not-found", "No item " + orderItemId + " in the order."));
    }

    private static JsonArray list(Db db, java.util.function.Predicate<Ord> p, int limit) {
        List<Ord> l = new ArrayList<>(db.orders.values().stream().filter(p).toList());
        l.sort(Comparator.comparing((Ord o) -> o.submitted == null ? o.created : o.submitted).reversed());
        JsonArray out = new JsonArray();
        for (Ord o : l) if (limit <= 0 || out.size() < limit) out.add(orderJson(db, o));
        return out;
    }

    private static JsonObject history(BackendServer.Req r) {
        String owner = r.owner();
        int limit = r.q("limit") == null ? 10 : Integer.parseInt(r.q("limit"));
        Instant from = Db.parseDate(r.q("fromDateTime"));
        return obj("data", list(r.db, o -> owner.equals(o.owner) && o.submitted != null
                && (from == null || (o.pickupDate != null && !o.pickupDate.isBefore(from))), limit));
    }

    // ---- items ----

    private static JsonObject create(BackendServer.Req r) {
        JsonObject b = r.obj();
        JsonObject store = CatalogApi.store(r.db, reqStr(b, "storeId"));
        Ord o = newOrder(r, store, b);
        for (JsonElement e : arrOf(b, "orderItems")) addItem(r, o, e.getAsJsonObject());
        r.db.orders.put(o.id, o);
        return orderJson(r.db, o);
    }

    private static Ord newOrder(BackendServer.Req r, JsonObject store, JsonObject b) {
        String type = r.q("menu-type") == null ? "TakeOut" : r.q("menu-type");
        if (!CatalogApi.attribute(store, "MobileOrdering") || !CatalogApi.attribute(store, CatalogApi.attributeFor(type)))
            throw err(400, "order-mode-unavailable", str(store, "displayName") + " does not take " + type + " orders.");
        Ord o = new Ord(r.db.id("ord"));
        o.owner = r.owner();
        o.storeId = str(store, "storeId");
        o.menuType = type;
        o.fulfillmentType = str(b, "fulfillmentType") != null ? str(b, "fulfillmentType") : "TakeOut".equalsIgnoreCase(type) ? "Takeout" : type;
        o.pickupLocation = switch (type.toLowerCase()) {
            case "dinein" -> "dine-in"; case "delivery" -> "delivery"; case "catering" -> "catering"; case "shipping" -> "shipping"; default -> "take-out";
        };
        o.created = r.db.now();
        return o;
    }

    private static void addItem(BackendServer.Req r, Ord o, JsonObject in) {
        String guest = r.q("groupMemberGuestId");
        if (o.group != null) {
            if (guest == null) guest = str(hostOf(o), "guestId");
            member(o, guest);
        }
        checkGuest(r, o, guest);
        o.items.add(line(r.db, store(r.db, o), in, r.db.id("oi"), guest));
    }

    /** In a locked group order only the host may still change items. */
    private static void checkGuest(BackendServer.Req r, Ord o, String guestId) {
        if (o.group != null && bool(o.group, "isLocked") && !bool(member(o, guestId), "isHost"))
            throw err(400, "group-order-locked", "The group order is locked.");
    }

    /** Checks an item against the menu and keeps it in the app's request form. */
    static JsonObject line(Db db, JsonObject store, JsonObject in, String orderItemId, String guestId) {
        String mid = reqStr(in, "menuItemId");
        JsonObject item = db.itemById.get(mid);
        if (item == null) throw err(404, "menu-item-not-found", "No menu item " + mid);
        if (CatalogApi.unavailable(store, mid) || bool(item, "currentlyUnavailable"))
            throw err(400, "order-item-unavailable", str(item, "displayName") + " is not available at this store.");
        int qty = (int) num(in, "quantity", 1);
        if (qty <= 0) qty = 1;
        if (qty > 99) throw err(400, "invalid-quantity", "At most 99 of an item.");
        JsonObject line = obj("orderItemId", orderItemId, "menuItemId", mid, "quantity", qty,
                "specialInstructions", str(in, "specialInstructions"), "favoriteItemId", str(in, "favoriteItemId"),
                "isUpsell", bool(in, "isUpsell") ? true : null, "guestId", guestId);
        line.add("modifiers", mods(arrOf(item, "modifierGroups"), arrOf(in, "modifiers")));
        return line;
    }

    /** Request modifiers checked against the groups; required groups left empty get their defaults. */
    private static JsonArray mods(JsonArray groups, JsonArray in) {
        JsonArray out = new JsonArray();
        Map<String, Integer> perGroup = new HashMap<>();
        for (JsonElement e : in) {
            JsonObject m = e.getAsJsonObject();
            JsonObject def = findMod(groups, reqStr(m, "menuItemId"));
            if (def == null) throw err(400, "invalid-modifier", "Modifier " + str(m, "menuItemId") + " doesn't belong to this item.");
            int q = Math.max(1, (int) num(m, "quantity", 1));
            perGroup.merge(str(def, "modifierGroupId"), 1, Integer::sum);
            JsonObject o = obj("menuItemId", str(def, "menuItemId"), "quantity", q);
            o.add("modifiers", mods(arrOf(def, "modifierGroups"), arrOf(m, "modifiers")));
            out.add(o);
        }
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            int n = perGroup.getOrDefault(str(group, "modifierGroupId"), 0), max = (int) num(group, "maxAllowed", 0);
            if (max > 0 && n > max) throw err(400, "too-many-modifiers", "Choose at most " + max + " for " + str(group, "displayName") + ".");
            if (n == 0 && num(group, "minRequired", 0) > 0) {
                for (JsonElement d : arrOf(group, "modifiers"))
                    if (bool(d.getAsJsonObject(), "isDefault")) {
                        JsonObject o = obj("menuItemId", str(d.getAsJsonObject(), "menuItemId"), "quantity", 1);
                        o.add("modifiers", mods(arrOf(d.getAsJsonObject(), "modifierGroups"), new JsonArray()));
                        out.add(o);
                        n++;
                    }
                if (n == 0) throw err(400, "modifier-required", "Choose a " + str(group, "displayName") + ".");
            }
        }
        return out;
    }

    private static JsonObject findMod(JsonArray groups, String menuItemId) {
        for (JsonElement g : groups)
            for (JsonElement m : arrOf(g.getAsJsonObject(), "modifiers"))
                if (menuItemId.equals(str(m.getAsJsonObject(), "menuItemId"))) return m.getAsJsonObject();
        return null;
    }

    /** A priced modifier list: each priceTotal is its price times quantity plus its own modifiers. */
    private static double pricedMods(JsonArray groups, JsonArray lineMods, JsonArray out) {
        double sum = 0;
        for (JsonElement e : lineMods) {
            JsonObject m = e.getAsJsonObject(), def = findMod(groups, str(m, "menuItemId")), o = def.deepCopy();
            o.remove("modifierGroups");
            JsonArray nested = new JsonArray();
            int q = (int) num(m, "quantity", 1);
            double total = money(num(def, "price", 0) * q + pricedMods(arrOf(def, "modifierGroups"), arrOf(m, "modifiers"), nested));
            o.addProperty("quantity", q);
            o.addProperty("isSelected", true);
            o.addProperty("priceTotal", total);
            o.add("modifiers", nested);
            out.add(o);
            sum += total;
        }
        return sum;
    }

    static JsonObject lineJson(Db db, JsonObject line) {
        JsonObject item = db.itemById.get(str(line, "menuItemId")), o = new JsonObject();
        for (String k : new String[]{"menuItemId", "categoryId", "displayName", "images", "plu", "ageVerificationTemplate"})
            if (item.has(k)) o.add(k, item.get(k).deepCopy());
        o.addProperty("itemDescription", str(item, "displayName")); // an order line's itemDescription is the item's name
        for (String k : new String[]{"orderItemId", "quantity", "specialInstructions", "favoriteItemId", "isUpsell"})
            if (line.has(k)) o.add(k, line.get(k).deepCopy());
        JsonArray mods = new JsonArray();
        double price = num(item, "price", 0), unit = money(price + pricedMods(arrOf(item, "modifierGroups"), arrOf(line, "modifiers"), mods));
        o.add("modifiers", mods);
        o.addProperty("price", price);
        o.addProperty("pricePerUnitBeforeMods", price);
        o.addProperty("pricePerUnitAfterMods", unit);
        o.addProperty("priceTotal", money(unit * num(line, "quantity", 1)));
        return o;
    }

    // ---- offers and totals ----

    private static JsonObject addOffers(BackendServer.Req r) {
        Ord o = open(ord(r));
        Db.Account a = r.userOrGuest();
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement e : r.arr()) {
            JsonObject b = e.getAsJsonObject(), applied;
            if (str(b, "promotionCode") != null) {
                String code = str(b, "promotionCode").trim();
                JsonObject def = r.db.offers.asList().stream().map(JsonElement::getAsJsonObject)
                        .filter(x -> code.equalsIgnoreCase(str(x, "promotionCode"))).findFirst()
                        .orElseThrow(() -> err(404, "invalid-promo-code", "The promo code " + code + " is not valid."));
                if (o.offers.stream().anyMatch(x -> "promo".equals(str(x, "kind"))) || added.stream().anyMatch(x -> "promo".equals(str(x, "kind")))) throw err(400, "promo-code-already-applied", "Only one promo code per order.");
                applied = obj("kind", "promo", "ref", code.toUpperCase(), "offerId", str(def, "cardfreeOfferPublicId"));
            } else {
                if (a == null) throw err(403, "sign-in-required", "Sign in to use account offers.");
                if (str(b, "loyaltyConversionThresholdPublicId") != null) {
                    JsonObject th = r.db.thresholdById.get(str(b, "loyaltyConversionThresholdPublicId"));
                    if (th == null) throw err(404, "reward-not-found", "No reward " + str(b, "loyaltyConversionThresholdPublicId"));
                    int cost = (int) num(th, "cost", 0) + java.util.stream.Stream.concat(o.offers.stream(), added.stream()).filter(x -> "threshold".equals(str(x, "kind")))
                            .mapToInt(x -> (int) num(r.db.thresholdById.get(str(x, "ref")), "cost", 0)).sum();
                    if (!a.enrolled() || a.points < cost) throw err(400, "insufficient-points", "Not enough points for this reward.");
                    applied = obj("kind", "threshold", "ref", str(th, "publicId"), "offerId", str(objOf(th, "reward"), "cardfreeOfferPublicId"));
                } else {
                    String alloc = reqStr(b, "offerAllocationPublicId");
                    JsonObject al = a.allocations.get(alloc);
                    if (al == null || !"Redeemable".equals(str(LoyaltyApi.offerJson(r.db, a, al), "status"))) throw err(404, "offer-not-found", "This offer is not available.");
                    if (o.uses(alloc)) throw err(400, "offer-already-applied", "This offer is already on the order.");
                    applied = obj("kind", "allocation", "ref", alloc, "offerId", str(al, "offerId"));
                }
            }
            if (discount(r.db.offerById.get(str(applied, "offerId")), totalsBase(r.db, o)) <= 0)
                throw err(400, "offer-not-applicable", "The order doesn't qualify for " + str(r.db.offerById.get(str(applied, "offerId")), "title") + ".");
            if (added.stream().anyMatch(x -> str(x, "ref").equals(str(applied, "ref")))) throw err(400, "offer-already-applied", "This offer is already on the order.");
            applied.addProperty("id", r.db.id("oo"));
            added.add(applied);
        }
        for (JsonObject x : added)     // an account offer sits on one open order at a time
            if ("allocation".equals(str(x, "kind"))) r.db.orders.values().forEach(y -> { if (y.submitted == null) y.offers.removeIf(z -> str(x, "ref").equals(str(z, "ref"))); });
        o.offers.addAll(added);   // all or none
        return orderJson(r.db, o);
    }

    private record Base(double subtotal, JsonArray lines) { }

    private static Base totalsBase(Db db, Ord o) {
        JsonArray lines = new JsonArray();
        double sub = 0;
        for (JsonObject i : o.items) { JsonObject l = lineJson(db, i); lines.add(l); sub += num(l, "priceTotal", 0); }
        return new Base(money(sub), lines);
    }

    /** What one offer takes off: a percentage, an amount (with a minimum), or one free item's base price. */
    private static double discount(JsonObject def, Base b) {
        if (b.subtotal < num(def, "minimumSubtotal", 0)) return 0;
        return switch (str(def, "type")) {
            case "PercentOff" -> money(b.subtotal * num(def, "percent", 0) / 100);
            case "AmountOff" -> Math.min(b.subtotal, num(def, "amount", 0));
            case "FreeItem" -> {
                double best = 0;
                for (JsonElement l : b.lines)
                    if (str(def, "menuItemId").equals(str(l.getAsJsonObject(), "menuItemId"))) best = Math.max(best, num(l.getAsJsonObject(), "pricePerUnitBeforeMods", 0));
                yield best;
            }
            default -> 0;
        };
    }

    static JsonObject orderJson(Db db, Ord o) {
        if (o.snapshot != null) {
            JsonObject s = o.snapshot.deepCopy();
            status(db, o, s);
            s.addProperty("isFavorite", o.favorite);
            put(s, "nickname", o.nickname);
            s.addProperty("customerOnSite", o.customerOnSite);
            return s;
        }
        JsonObject store = store(db, o);
        Base b = totalsBase(db, o);
        double disc = 0, promo = 0;
        JsonArray offers = new JsonArray();
        for (JsonObject x : o.offers) {
            JsonObject def = db.offerById.get(str(x, "offerId"));
            double d = Math.min(discount(def, b), b.subtotal - disc - promo);
            if ("promo".equals(str(x, "kind"))) promo += d; else disc += d;
            JsonObject of = obj("id", str(x, "id"), "offerAllocationPublicId", "allocation".equals(str(x, "kind")) ? str(x, "ref") : null,
                    "cardfreeOfferPublicId", str(def, "cardfreeOfferPublicId"), "name", str(def, "name"), "title", str(def, "title"),
                    "description", str(def, "description"), "type", str(def, "type"), "status", "Redeemable", "isApplied", d > 0,
                    "applicationStatus", d > 0 ? "Applied" : "NotApplicable", "discountAmount", money(d));
            offers.add(of);
        }
        disc = money(disc);
        promo = money(promo);
        double taxable = money(b.subtotal - disc - promo), tax = money(taxable * num(store, "taxRate", 0));
        double delivery = o.delivery == null ? 0 : num(o.delivery, "fee", 0), ship = o.shipment == null ? 0 : num(o.shipment, "fee", 0);
        double total = money(taxable + tax);
        int count = 0;
        for (JsonObject i : o.items) count += (int) num(i, "quantity", 1);
        JsonObject out = obj("orderId", o.id, "store", CatalogApi.storeJson(db, store),
                "orderDate", Db.fmt(o.submitted != null ? o.submitted : o.created), "pickupDate", Db.fmt(o.pickupDate),
                "preparationTime", str(store, "leadPickupTime"), "pickupLocation", o.pickupLocation, "fulfillmentType", o.fulfillmentType,
                "menuType", o.menuType, "category", "Catering".equalsIgnoreCase(o.menuType) ? "Catering" : "Standard", "externalOrderId", o.externalOrderId, "submitOrderNumber", o.submitNumber, "ticketNumber", o.submitNumber,
                "orderItems", b.lines, "orderItemCount", count, "orderItemTotal", b.subtotal, "subtotal", b.subtotal,
                "discount", disc, "promoDiscount", promo, "tax", tax, "tip", money(o.tip), "surcharge", 0.0, "surchargeFee", 0.0,
                "serviceCharges", 0.0, "deliveryCharges", delivery, "shipmentFee", ship, "total", money(total + ship),
                "totalWithTipAndCharges", money(total + ship + o.tip + delivery), "orderFees", new JsonArray(), "offers", offers,
                "payments", o.payments.deepCopy(), "isFavorite", o.favorite, "nickname", o.nickname,
                "hasSufficientPayments", o.submitted != null, "customerOnSite", o.customerOnSite,
                "upsellItems", upsell(db, o), "upsellRules", new JsonArray(),
                "upsellDisplayMode", str(objOf(db.merchant, "options"), "upsellDisplayMode"));
        status(db, o, out);
        boolean user = o.owner.startsWith("u:"), open = o.submitted == null;
        out.add("orderAttributes", obj("allowsAccountOffers", user, "allowsPromoCodes", true, "canAddAccountOffer", user && open,
                "canAddPromoCode", open && o.offers.stream().noneMatch(x -> "promo".equals(str(x, "kind"))),
                "canAssignAccount", !user && open, "canRemoveOffers", open));
        for (String k : o.guest.keySet()) if (!out.has(k)) out.add(k, o.guest.get(k).deepCopy());
        if (o.group != null) out.add("groupOrder", groupJson(o));
        if (o.delivery != null) out.add("delivery", o.delivery.deepCopy());
        if (o.shipment != null) out.add("shipment", o.shipment.deepCopy());
        if (o.engagement != null) out.add("loyaltyEngagementSummary", o.engagement.deepCopy());
        return out;
    }

    /** Created (a cart), then Submitted or Future (pickup more than 2 hours out), Fulfilled once the pickup time has passed. */
    private static void status(Db db, Ord o, JsonObject out) {
        String st = o.submitted == null ? "Created" : !db.now().isBefore(o.pickupDate) ? "Fulfilled"
                : o.pickupDate.isAfter(o.submitted.plus(2, ChronoUnit.HOURS)) ? "Future" : "Submitted";
        out.addProperty("status", st);
        out.addProperty("orderState", switch (st) { case "Created" -> "Open"; case "Fulfilled" -> "Closed"; default -> "Success"; });
    }

    private static JsonArray upsell(Db db, Ord o) {
        JsonArray out = new JsonArray();
        for (JsonElement id : arrOf(db.menu, "upsellItemIds"))
            if (o.items.stream().noneMatch(i -> id.getAsString().equals(str(i, "menuItemId")))
                    && !CatalogApi.unavailable(store(db, o), id.getAsString())) out.add(obj("menuItemId", id.getAsString()));
        return out;
    }

    // ---- submit ----

    /** Places the order; a refused submission leaves the order as it was. */
    private static JsonObject submit(BackendServer.Req r) {
        Ord o = open(ord(r));
        JsonObject delivery = o.delivery, shipment = o.shipment, guest = o.guest.deepCopy();
        double tip = o.tip;
        Instant pickup = o.pickupDate;
        String location = o.pickupLocation;
        try {
            return place(r, o);
        } catch (RuntimeException e) {
            o.delivery = delivery; o.shipment = shipment; o.tip = tip; o.pickupDate = pickup; o.pickupLocation = location;
            for (String k : new ArrayList<>(o.guest.keySet())) o.guest.remove(k);
            guest.entrySet().forEach(x -> o.guest.add(x.getKey(), x.getValue()));
            throw e;
        }
    }

    private static JsonObject place(BackendServer.Req r, Ord o) {
        Db.Account a = r.userOrGuest();
        JsonObject b = r.obj(), store = store(r.db, o);
        if (o.items.isEmpty()) throw err(400, "order-empty", "Add an item before checking out.");
        for (JsonObject i : o.items)
            if (CatalogApi.unavailable(store, str(i, "menuItemId"))) throw err(400, "order-items-unavailable", "An item in the order is no longer available.");
        Instant now = r.db.now();
        Instant pickup = Db.parseDate(str(b, "pickupDate"));
        if (pickup == null) {
            String first = str(CatalogApi.pickupData(r.db, store, (int) num(store, "leadPickupTime", 0), 1, null), "earliestPickupTime");
            if (first == null) throw err(400, "invalid-pickup-time", "The store has no pickup times left.");
            pickup = Db.parseDate(first);
        }
        if (pickup.isBefore(now.minus(5, ChronoUnit.MINUTES))) throw err(400, "invalid-pickup-time", "The pickup time has passed.");
        JsonObject del = objOf(b, "deliveryRequest");
        if (del != null) {
            if (!CatalogApi.attribute(store, "Delivery")) throw err(400, "order-mode-unavailable", "This store does not deliver.");
            o.delivery = estimate(r.db, del, o);
        } else if (!CatalogApi.openAt(store, pickup)) throw err(400, "invalid-pickup-time", "The store is closed at the pickup time.");
        if (objOf(b, "shipmentRequest") != null) o.shipment = chosenShipping(store, objOf(b, "shipmentRequest"), totalsBase(r.db, o).subtotal);
        for (String k : new String[]{"guestName", "firstName", "lastName", "email", "phoneNumber", "orderLevelInstructions", "includeUtensils", "sublocationId", "guestPagerId"})
            if (b.has(k) && !b.get(k).isJsonNull()) o.guest.add(k, b.get(k).deepCopy());
        if (a == null && str(o.guest, "email") == null && str(o.guest, "phoneNumber") == null)
            throw err(400, "missing-email", "An email address or phone number is needed for the receipt.");
        double tip = num(b, "tip", 0);
        if (tip < 0) throw err(400, "invalid-tip", "The tip can't be negative.");
        o.tip = money(tip);
        o.pickupDate = pickup;
        if (str(b, "pickupLocation") != null) o.pickupLocation = str(b, "pickupLocation");

        JsonObject priced = orderJson(r.db, o);
        for (JsonElement of : arrOf(priced, "offers"))
            if (!bool(of.getAsJsonObject(), "isApplied")) throw err(400, "offer-not-applicable", str(of.getAsJsonObject(), "title") + " no longer applies to this order.");
        String fulfil = o.delivery != null ? "Delivery" : o.menuType;
        for (JsonElement v : arrOf(store, "validations")) {
            JsonObject val = v.getAsJsonObject();
            if (!fulfil.equalsIgnoreCase(str(val, "menuTypeId")) && !fulfil.equalsIgnoreCase(str(val, "fulfillmentType"))) continue;
            if (num(priced, "subtotal", 0) < num(val, "orderMinimumAmount", 0)) throw err(400, "order-minimum-not-met", "The minimum for this order type is $" + str(val, "orderMinimumAmount") + ".");
            if (num(val, "orderMaximumAmount", 0) > 0 && num(priced, "subtotal", 0) > num(val, "orderMaximumAmount", 0)) throw err(400, "order-maximum-exceeded", "The maximum for this order type is $" + str(val, "orderMaximumAmount") + ".");
        }
        int pointsCost = 0;
        for (JsonObject x : o.offers) if ("threshold".equals(str(x, "kind"))) pointsCost += (int) num(r.db.thresholdById.get(str(x, "ref")), "cost", 0);
        if (pointsCost > 0 && (a == null || a.points < pointsCost)) throw err(400, "insufficient-points", "Not enough points for the rewards on this order.");

        double due = num(priced, "totalWithTipAndCharges", 0);
        String receipt = Db.secret(10);
        JsonArray pays = WalletApi.pay(r.db, a, b, due, receipt, o.id);
        // everything checked and paid: the order is placed
        o.payments.addAll(pays);
        r.db.receipts.put(receipt, o.id);
        o.submitted = now;
        o.submitNumber = String.valueOf(r.db.orders.values().stream().filter(x -> x.submitted != null).count() + 100);
        o.externalOrderId = "HG" + o.submitNumber;
        if (o.group != null) o.group.addProperty("isLocked", true);
        JsonObject currency = objOf(r.db.loyalty, "currency");
        JsonArray awards = new JsonArray(), conversions = new JsonArray(), unlocked = new JsonArray();
        if (a != null) {
            for (JsonObject x : o.offers) {
                if ("allocation".equals(str(x, "kind"))) a.allocations.get(str(x, "ref")).addProperty("status", "Redeemed");
                if (!"threshold".equals(str(x, "kind"))) continue;
                JsonObject th = r.db.thresholdById.get(str(x, "ref"));
                LoyaltyApi.addPoints(r.db, a, -(int) num(th, "cost", 0), "Reward redeemed on order " + o.externalOrderId);
                conversions.add(obj("cost", num(th, "cost", 0), "currency", copy(currency), "offer", copy(objOf(th, "reward")), "rewardReceiptPublicId", r.db.id("rr")));
            }
        }
        o.pointsBasis = num(priced, "subtotal", 0) - num(priced, "discount", 0) - num(priced, "promoDiscount", 0);
        if (a != null && a.enrolled()) {
            o.pointsAccount = a.id;
            int earned = LoyaltyApi.pointsFor(r.db, o.pointsBasis);
            LoyaltyApi.addPoints(r.db, a, earned, "Order " + o.externalOrderId);
            awards.add(obj("currency", copy(currency), "earnRulePublicId", "earn-per-dollar", "pointsEarned", earned));
            for (JsonObject th : r.db.thresholdById.values())
                if (a.points >= num(th, "cost", 0))
                    unlocked.add(obj("conversionThresholdPublicId", str(th, "publicId"), "cost", num(th, "cost", 0), "currency", copy(currency), "reward", copy(objOf(th, "reward"))));
            o.engagement = obj("loyaltyAwardDisplayFormat", "AwardDetails", "awards", awards, "pointConversions", conversions, "unlockedRewards", unlocked);
        }
        String to = str(o.guest, "email") != null ? str(o.guest, "email") : a == null ? null : a.login();
        if ("true".equals(r.q("sendReceipt")) && to != null) r.db.outbox.add(obj("to", to, "kind", "receipt", "orderId", o.id));
        if ("true".equals(r.q("sendSmsReceipt")) && str(o.guest, "phoneNumber") != null) r.db.outbox.add(obj("to", str(o.guest, "phoneNumber"), "kind", "sms-receipt", "orderId", o.id));
        o.snapshot = orderJson(r.db, o);
        return orderJson(r.db, o);
    }

    /** A past order of a starting account (accounts.json), priced from the menu and paid with its first saved card. */
    static void seed(Db db, Db.Account a, JsonObject s) {
        JsonObject store = CatalogApi.store(db, reqStr(s, "storeId"));
        Ord o = new Ord(db.id("ord"));
        o.owner = "u:" + a.id;
        o.storeId = str(store, "storeId");
        o.menuType = "TakeOut";
        o.fulfillmentType = "Takeout";
        o.pickupLocation = "take-out";
        o.created = o.submitted = db.now().minus((long) num(s, "daysAgo", 1), ChronoUnit.DAYS);
        o.pickupDate = o.submitted.plus(20, ChronoUnit.MINUTES);
        for (JsonElement e : arrOf(s, "items")) o.items.add(line(db, store, e.getAsJsonObject(), db.id("oi"), null));
        o.tip = num(s, "tip", 0);
        o.favorite = bool(s, "favorite");
        o.nickname = str(s, "nickname");
        String receipt = Db.secret(10);
        JsonObject pay = obj("paymentType", "SavedCreditCard", "creditCardId", a.cards.keySet().iterator().next());
        o.payments.addAll(WalletApi.pay(db, a, pay, num(orderJson(db, o), "totalWithTipAndCharges", 0), receipt, o.id));
        db.receipts.put(receipt, o.id);
        o.submitNumber = String.valueOf(db.orders.values().stream().filter(x -> x.submitted != null).count() + 100);
        o.externalOrderId = "HG" + o.submitNumber;
        o.pointsAccount = a.id;
        db.orders.put(o.id, o);
        o.snapshot = orderJson(db, o);
    }

    // ---- group orders ----

    private static JsonObject createGroup(BackendServer.Req r) {
        JsonObject b = r.obj();
        Ord o;
        if (str(b, "orderId") != null) o = open(ord(r.db, str(b, "orderId"), r.owner()));
        else { o = newOrder(r, CatalogApi.store(r.db, reqStr(b, "storeId")), b); r.db.orders.put(o.id, o); }
        if (!CatalogApi.attribute(store(r.db, o), "GroupOrdering")) throw err(400, "group-ordering-unavailable", "This store doesn't take group orders.");
        if (o.group != null) throw err(400, "group-order-exists", "This order is already a group order.");
        JsonArray members = new JsonArray();
        members.add(obj("guestId", r.db.id("guest"), "displayName", reqStr(b, "hostName"), "isHost", true));
        o.group = obj("id", r.db.id("grp"), "name", reqStr(b, "groupName"), "token", Db.secret(6), "orderId", o.id, "isLocked", false,
                "members", members, "groupMemberCountLimit", 10, "groupMemberSubtotalLimit", 0, "subtotalLimit", 0);
        for (JsonObject i : o.items) i.addProperty("guestId", str(members.get(0).getAsJsonObject(), "guestId"));
        return orderJson(r.db, o);
    }

    private static Ord byGroupToken(BackendServer.Req r) {
        String owner = r.owner();
        for (Ord o : r.db.orders.values())
            if (o.group != null && r.v("token").equals(str(o.group, "token")) && owner.equals(o.owner)) return o;
        throw err(404, "group-order-not-found", "No group order " + r.v("token"));
    }

    private static JsonObject hostOf(Ord o) {
        for (JsonElement m : arrOf(o.group, "members")) if (bool(m.getAsJsonObject(), "isHost")) return m.getAsJsonObject();
        return new JsonObject();
    }

    private static JsonObject member(Ord o, String guestId) {
        for (JsonElement m : arrOf(o.group, "members")) if (guestId != null && guestId.equals(str(m.getAsJsonObject(), "guestId"))) return m.getAsJsonObject();
        throw err(404, "group-member-not-found", "No group member " + guestId);
    }

    private static JsonObject groupJson(Ord o) {
        JsonObject g = o.group.deepCopy();
        for (JsonElement m : arrOf(g, "members")) {
            JsonArray ids = new JsonArray();
            for (JsonObject i : o.items) if (str(m.getAsJsonObject(), "guestId").equals(str(i, "guestId"))) ids.add(str(i, "orderItemId"));
            m.getAsJsonObject().add("orderItemIds", ids);
        }
        return g;
    }

    /** Test hook: a guest joins through the link, as the web page would do. */
    static JsonObject joinGroup(BackendServer.Req r) {
        for (Ord o : r.db.orders.values())
            if (o.group != null && r.v("token").equals(str(o.group, "token"))) {
                open(o);
                if (bool(o.group, "isLocked")) throw err(400, "group-order-locked", "The group order is locked.");
                JsonArray members = arrOf(o.group, "members");
                if (members.size() >= num(o.group, "groupMemberCountLimit", 10)) throw err(400, "group-order-full", "The group is full.");
                JsonObject m = obj("guestId", r.db.id("guest"), "displayName", reqStr(r.obj(), "displayName"), "isHost", false);
                members.add(m);
                return m;
            }
        throw err(404, "group-order-not-found", "No group order " + r.v("token"));
    }

    // ---- delivery and shipping ----

    /** Fee and times for a delivery: travel time from the distance when the address has a position. */
    static JsonObject estimate(Db db, JsonObject b, Ord forOrder) {
        JsonObject store = CatalogApi.store(db, reqStr(b, "storeId")), to = objOf(b, "dropOffAddress");
        if (!CatalogApi.attribute(store, "Delivery")) throw err(400, "delivery-unavailable", "This store does not deliver.");
        if (to == null || str(to, "line1") == null) throw err(400, "missing-dropOffAddress", "A delivery address is required.");
        int travel = 20;
        if (to.has("latitude") && to.has("longitude")) {
            JsonObject c = objOf(store, "coordinates");
            double miles = Db.haversineMiles(num(c, "latitude", 0), num(c, "longitude", 0), num(to, "latitude", 0), num(to, "longitude", 0));
            if (miles > num(store, "deliveryRadiusMiles", 5)) throw err(400, "delivery-address-out-of-range", "The address is too far from the store.");
            travel = 10 + (int) Math.ceil(miles * 3);
        }
        Instant pickup = Db.parseDate(str(b, "pickupTime")), drop = Db.parseDate(str(b, "deliveryTime"));
        Instant earliest = db.now().plus((long) num(store, "leadPickupTime", 15) + 1, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.MINUTES);
        if (pickup == null) pickup = drop != null ? drop.minus(travel, ChronoUnit.MINUTES) : earliest;
        if (pickup.isBefore(earliest)) pickup = earliest;
        drop = pickup.plus(travel, ChronoUnit.MINUTES);
        double fee = num(store, "deliveryFee", 0);
        JsonObject est = obj("fee", fee, "deliveryServiceCharge", 0.0, "deliveryTime", Db.fmt(drop) + "Z", "pickupTime", Db.fmt(pickup) + "Z",
                "deliveryTimeOffset", travel);
        if (forOrder == null) return est;
        return obj("id", db.id("dlv"), "orderId", forOrder.id, "status", "Scheduled", "deliveryService", str(b, "deliveryService"), "fee", fee,
                "serviceCharges", 0.0, "tip", num(b, "tip", 0), "estimatedPickupTime", Db.fmt(pickup), "estimatedDeliveryTime", Db.fmt(drop),
                "pickupAddress", copy(objOf(store, "address")), "dropOffAddress", to.deepCopy());
    }

    private static JsonObject shipAddress(JsonObject b) {
        JsonObject ad = objOf(b, "address") != null ? objOf(b, "address") : objOf(b, "shippingAddress") != null ? objOf(b, "shippingAddress") : b;
        return AccountApi.address(ad);
    }

    /** Shipping methods for the address; standard shipping is free from $50. */
    private static JsonArray shipping(JsonObject store, JsonObject b, double value) {
        if (!CatalogApi.attribute(store, "Shipping")) throw err(400, "shipping-unavailable", "This store does not ship orders.");
        shipAddress(b);
        JsonArray out = new JsonArray();
        out.add(obj("methodName", "Standard", "methodDescription", "5 to 7 business days", "fee", value >= 50 ? 0.0 : 5.99, "isDefault", true));
        out.add(obj("methodName", "Express", "methodDescription", "2 business days", "fee", 14.99, "isDefault", false));
        return out;
    }

    private static JsonObject chosenShipping(JsonObject store, JsonObject b, double value) {
        String name = str(b, "methodName") == null ? "Standard" : str(b, "methodName");
        for (JsonElement m : shipping(store, b, value))
            if (name.equalsIgnoreCase(str(m.getAsJsonObject(), "methodName"))) {
                JsonObject s = m.getAsJsonObject();
                s.add("address", shipAddress(b));
                put(s, "instructions", str(b, "instructions"));
                return s;
            }
        throw err(400, "invalid-shipping-method", "No shipping method " + name);
    }
}
