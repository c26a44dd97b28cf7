package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import static stubserver.BackendServer.*;

/** Merchant settings, content, documents, surveys, devices, stores, pickup times and the menu. */
final class CatalogApi {
    private CatalogApi() { }

    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    static void register(BackendServer s) {
        // settings
        s.on("GET", "v1/merchant/app-settings", r -> copy(objOf(r.db.merchant, "appSettings")));
        s.on("GET", "v1/merchant/settings", r -> merchantSettings(r));
        s.on("GET", "v1/merchant/options", r -> copy(objOf(r.db.merchant, "options")));
        s.on("GET", "v1/merchant/order-modes", r -> arrOf(r.db.merchant, "orderModes").deepCopy());
        s.on("GET", "v1/merchant/contact", r -> copy(objOf(objOf(r.db.merchant, "options"), "contact")));
        s.on("PUT", "v1/in-app-message/{id}", r -> {
            String id = r.v("id");
            boolean known = false;
            for (JsonElement m : arrOf(r.db.merchant, "inAppMessages")) known |= id.equals(str(m.getAsJsonObject(), "publicId"));
            if (!known) throw err(404, "not-found", "No in-app message " + id);
            r.db.viewedMessages.computeIfAbsent(r.device(), k -> new HashSet<>()).add(id);
            return obj("publicId", id, "viewed", true);
        });
        // documents, content, surveys
        s.on("GET", "v1/merchant/terms-of-service", r -> obj("termsOfService", str(r.db.content, "terms")));
        s.on("GET", "v1/merchant/faq/{platform}", r -> arrOf(r.db.content, "faq").deepCopy());
        s.on("GET", "v1/content", r -> content(r.db, null));
        s.on("GET", "v1/content/stores/{storeId}", r -> content(r.db, store(r.db, r.v("storeId"))));
        s.on("GET", "v1/form", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement f : arrOf(r.db.content, "surveys")) { JsonObject o = f.getAsJsonObject().deepCopy(); o.remove("questions"); out.add(o); }
            return out;
        });
        s.on("GET", "v1/form/{id}", r -> survey(r.db, r.v("id")).deepCopy());
        s.on("POST", "v1/form/{id}", CatalogApi::submitSurvey);
        // push devices
        s.on("POST", "v1/devicetoken", r -> {
            JsonObject b = r.obj();
            JsonObject d = r.db.devices.values().stream().filter(x -> r.device().equals(str(x, "deviceIdentifier"))).findFirst().orElse(null);
            if (d == null) { d = obj("accountDeviceId", r.db.id("dev"), "deviceIdentifier", r.device()); r.db.devices.put(str(d, "accountDeviceId"), d); }
            Db.Account a = r.userOrGuest();
            put(d, "accountId", a == null ? null : a.id);
            put(d, "gcsToken", str(b, "gcsToken"));
            put(d, "providerToken", str(b, "providerToken"));
            return obj("accountDeviceId", str(d, "accountDeviceId"));
        });
        s.on("GET", "v1/devicetoken/{device}", r -> {
            Db.Account a = r.user();
            for (JsonObject d : r.db.devices.values())
                if (r.v("device").equals(str(d, "deviceIdentifier")) && a.id.equals(str(d, "accountId")))
                    return obj("accountDeviceId", str(d, "accountDeviceId"));
            throw err(404, "device-not-registered", "This device is not registered for push.");
        });
        s.on("DELETE", "v1/devicetoken/{id}", r -> {
            r.userOrGuest();
            if (r.db.devices.remove(r.v("id")) == null) throw err(404, "device-not-registered", "No such device registration.");
            return obj();
        });
        s.on("POST", "v1/device-notifications", r -> {
            JsonObject b = r.obj();
            r.db.outbox.add(obj("kind", "notification-" + reqStr(b, "action"), "notificationId", reqStr(b, "notificationId"), "device", r.device()));
            return obj();
        });
        // stores
        s.on("POST", "v1/account/me/device-geofence-entry", r -> {
            Db.Account a = r.user();
            JsonObject st = store(r.db, r.q("storeId")), c = objOf(st, "coordinates");
            double feet = Db.haversineMiles(Double.parseDouble(r.q("latitude")), Double.parseDouble(r.q("longitude")),
                    num(c, "latitude", 0), num(c, "longitude", 0)) * 5280;
            boolean inside = feet <= num(st, "geofenceOfferRadiusInFeet", 0);
            if (inside) r.db.outbox.add(obj("kind", "geofence-entry", "accountId", a.id, "storeId", str(st, "storeId")));
            return inside ? "Entered" : "OutsideGeofence";
        });
        s.on("GET", "v1/location/search", r -> search(r, false));
        s.on("GET", "v1/location/search/address-only", r -> search(r, true));
        s.on("GET", "v1/location/stores", CatalogApi::storeList);
        s.on("GET", "v1/location/store", r -> {
            JsonArray data = new JsonArray();
            for (String id : r.qs("ids")) { JsonObject st = r.db.storeById.get(id); if (st != null) data.add(storeJson(r.db, st)); }
            return obj("data", data, "paging", paging(data.size(), data.size(), 0));
        });
        s.on("GET", "v1/location/merchant-location/{id}", r -> {
            for (JsonObject st : r.db.storeById.values())
                if (r.v("id").equals(str(st, "merchantLocationId"))) return storeJson(r.db, st);
            throw err(404, "store-not-found", "No store at merchant location " + r.v("id"));
        });
        s.on("POST", "v1/location/store/{storeId}/pickup-time/{lead}", CatalogApi::pickupTimes);
        // menu
        s.on("GET", "v1/menu/{storeId}", CatalogApi::menu);
    }

    private static JsonObject merchantSettings(BackendServer.Req r) {
        JsonObject m = r.db.merchant, o = copy(objOf(m, "settings"));
        o.add("options", copy(objOf(m, "options")));
        o.add("appSettings", copy(objOf(m, "appSettings")));
        o.add("giftCardConfiguration", copy(objOf(m, "giftCardConfiguration")));
        var seen = r.db.viewedMessages.getOrDefault(r.device(), java.util.Set.of());
        JsonArray msgs = new JsonArray();
        for (JsonElement e : arrOf(m, "inAppMessages"))
            if (bool(e.getAsJsonObject(), "alwaysShow") || !seen.contains(str(e.getAsJsonObject(), "publicId"))) msgs.add(e.deepCopy());
        o.add("inAppMessages", msgs);
        return o;
    }

    private static JsonArray content(Db db, JsonObject store) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arrOf(db.content, "content")) {
            String sid = str(e.getAsJsonObject(), "storeId");
            if (sid == null || (store != null && sid.equals(str(store, "storeId")))) out.add(e.deepCopy());
        }
        return out;
    }

    static JsonObject survey(Db db, String id) {
        for (JsonElement e : arrOf(db.content, "surveys"))
            if (id.equals(str(e.getAsJsonObject(), "formId"))) return e.getAsJsonObject();
        throw err(404, "form-not-found", "No survey " + id);
    }

    /** Keeps the answers; refuses a submission that leaves a required question unanswered. */
    private static JsonObject submitSurvey(BackendServer.Req r) {
        JsonObject form = survey(r.db, r.v("id")), b = r.obj();
        for (JsonElement q : arrOf(form, "questions")) {
            JsonObject question = q.getAsJsonObject();
            if (!bool(question, "isRequired") || !bool(question, "isActive")) continue;
            boolean answered = false;
            for (JsonElement a : arrOf(b, "answers")) {
                JsonObject ans = a.getAsJsonObject();
                String value = str(ans, "answer");
                answered |= str(question, "questionId").equals(str(ans, "questionId")) && value != null && !value.isBlank() && !"[]".equals(value);
            }
            if (!answered) throw err(400, "required-question-unanswered", "Please answer: " + str(question, "label"));
        }
        JsonObject saved = obj("formId", r.v("id"), "submissionId", r.db.id("sub"), "submittedDate", Db.fmt(r.db.now()), "body", b);
        r.db.surveyAnswers.add(saved);
        return obj("submissionId", str(saved, "submissionId"));
    }

    // ---- stores ----

    static JsonObject store(Db db, String id) {
        JsonObject s = db.storeById.get(id);
        if (s == null) throw err(404, "store-not-found", "No store " + id);
        return s;
    }

    static boolean attribute(JsonObject store, String code) {
        for (JsonElement a : arrOf(store, "attributes"))
            if (code.equalsIgnoreCase(str(a.getAsJsonObject(), "code"))) return "true".equalsIgnoreCase(str(a.getAsJsonObject(), "value"));
        return false;
    }

    static boolean unavailable(JsonObject store, String menuItemId) {
        for (JsonElement e : arrOf(store, "unavailableItemIds")) if (e.getAsString().equals(menuItemId)) return true;
        return false;
    }

    static ZoneId zone(JsonObject store) { return ZoneId.of(str(store, "timeZone") == null ? "UTC" : str(store, "timeZone")); }

    /** The store as the app reads it, with today's hours and the current UTC offset worked out. */
    static JsonObject storeJson(Db db, JsonObject s) {
        JsonObject o = s.deepCopy();
        for (String k : new String[]{"taxRate", "deliveryFee", "deliveryRadiusMiles", "unavailableItemIds"}) o.remove(k);
        ZonedDateTime now = db.now().atZone(zone(s));
        o.addProperty("currentUtcOffset", now.getOffset().getId().equals("Z") ? "+00:00" : now.getOffset().getId());
        JsonObject sched = objOf(o, "dailyOperatingSchedules");
        if (sched != null) for (int i = 0; i < 7; i++) {
            JsonObject d = objOf(sched, DAYS[i]);
            if (d == null) continue;
            String st = str(d, "status");
            boolean open = !"Closed".equalsIgnoreCase(st);
            d.addProperty("isOpen", open);
            d.addProperty("isCurrentDay", now.getDayOfWeek() == DayOfWeek.of(i + 1));
            // The day's opening windows (a 24-hour day opens and closes at the same time).
            if (open) {
                JsonArray windows = new JsonArray();
                windows.add(obj("open", str(d, "open") == null ? "00:00:00" : str(d, "open"), "close", str(d, "close") == null ? "00:00:00" : str(d, "close")));
                d.add("openCloseItems", windows);
            } else d.add("openCloseItems", new JsonArray());   // a closed day has no windows (the app shows "Closed")
            if ("Open24Hours".equalsIgnoreCase(st)) d.addProperty("displayHours", "Open 24 hours");
            else if (!open) d.addProperty("displayHours", "Closed");
            else {
                LocalTime a = LocalTime.parse(str(d, "open")), b = LocalTime.parse(str(d, "close"));
                d.addProperty("displayHours", HOUR.format(a) + " - " + HOUR.format(b));
                d.addProperty("closesAfterMidnight", !b.isAfter(a));
                d.addProperty("openTimeHH", String.format("%02d", a.getHour()));
                d.addProperty("closeTimeHH", String.format("%02d", b.getHour()));
            }
        }
        return o;
    }

    /** Opening windows [start, end) that touch the given local date, in store time. */
    static List<ZonedDateTime[]> windows(JsonObject store, LocalDate date) {
        List<ZonedDateTime[]> out = new ArrayList<>();
        JsonObject sched = objOf(store, "dailyOperatingSchedules");
        ZoneId z = zone(store);
        for (LocalDate d = date.minusDays(1); !d.isAfter(date); d = d.plusDays(1)) {
            JsonObject day = objOf(sched, DAYS[d.getDayOfWeek().getValue() - 1]);
            String st = day == null ? "Closed" : str(day, "status");
            if ("Closed".equalsIgnoreCase(st)) continue;
            if ("Open24Hours".equalsIgnoreCase(st)) { out.add(new ZonedDateTime[]{d.atStartOfDay(z), d.plusDays(1).atStartOfDay(z)}); continue; }
            LocalTime a = LocalTime.parse(str(day, "open")), b = LocalTime.parse(str(day, "close"));
            ZonedDateTime start = d.atTime(a).atZone(z), end = (b.isAfter(a) ? d : d.plusDays(1)).atTime(b).atZone(z);
            out.add(new ZonedDateTime[]{start, end});
        }
        return out;
    }

    static boolean openAt(JsonObject store, Instant t) {
        for (ZonedDateTime[] w : windows(store, t.atZone(zone(store)).toLocalDate()))
            if (!t.isBefore(w[0].toInstant()) && t.isBefore(w[1].toInstant())) return true;
        return false;
    }

    private static JsonObject paging(int total, int pageSize, int page) {
        int pages = pageSize <= 0 ? 1 : Math.max(1, (total + pageSize - 1) / pageSize);
        return obj("totalPages", pages, "currentPage", page, "pageSize", pageSize, "totalCount", total);
    }

    private static JsonObject page(List<JsonObject> all, BackendServer.Req r) {
        int size = r.q("pageSize") == null ? 10 : Integer.parseInt(r.q("pageSize"));
        int page = r.q("currentPage") == null ? 0 : Integer.parseInt(r.q("currentPage"));
        JsonArray data = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) data.add(all.get(i));
        return obj("data", data, "paging", paging(all.size(), size, page));
    }

    /** Stores within `distance` miles of the point, nearest first (haversine). */
    private static JsonObject search(BackendServer.Req r, boolean addressOnly) {
        if (r.q("latitude") == null || r.q("longitude") == null) throw err(400, "missing-location", "latitude and longitude are required.");
        double lat = Double.parseDouble(r.q("latitude")), lng = Double.parseDouble(r.q("longitude"));
        double max = r.q("distance") == null ? 0 : Double.parseDouble(r.q("distance"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject st : r.db.storeById.values()) {
            JsonObject c = objOf(st, "coordinates");
            double d = Db.haversineMiles(lat, lng, num(c, "latitude", 0), num(c, "longitude", 0));
            if (max > 0 && d > max) continue;
            JsonObject o = addressOnly ? obj("storeId", str(st, "storeId"), "description", str(st, "description"),
                    "displayName", str(st, "displayName"), "timeZone", str(st, "timeZone"), "address", copy(objOf(st, "address")),
                    "coordinates", copy(c), "geofenceOfferRadiusInFeet", st.get("geofenceOfferRadiusInFeet"))
                    : storeJson(r.db, st);
            objOf(o, "coordinates").addProperty("distance", Math.round(d * 100) / 100.0);
            found.add(o);
        }
        found.sort((a, b) -> Double.compare(num(objOf(a, "coordinates"), "distance", 0), num(objOf(b, "coordinates"), "distance", 0)));
        return page(found, r);
    }

    private static JsonObject storeList(BackendServer.Req r) {
        List<String> bl = r.qs("bl");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject st : r.db.storeById.values())
            if (bl.isEmpty() || bl.contains(str(st, "businessLocationId"))) all.add(storeJson(r.db, st));
        return page(all, r);
    }

    /** Pickup slots every 15 minutes inside the store's hours, from now plus the lead time. */
    private static JsonObject pickupTimes(BackendServer.Req r) {
        JsonObject store = store(r.db, r.v("storeId")), b = r.obj();
        int lead = Integer.parseInt(r.v("lead"));
        int daysAhead = (int) Math.min(num(b, "daysAhead", 0), num(store, "maximumOrderAheadDays", 0));
        Integer offset = b.has("deliveryTimeOffset") && !b.get("deliveryTimeOffset").isJsonNull() ? (int) num(b, "deliveryTimeOffset", 0) : null;
        int qty = 0;
        for (JsonElement e : arrOf(b, "orderItems")) {
            JsonObject it = e.getAsJsonObject();
            String id = str(it, "menuItemId");
            if (id != null && (unavailable(store, id) || !r.db.itemById.containsKey(id)))
                throw err(400, "order-items-unavailable", "An item in the order is not available at this store.");
            qty += (int) Math.max(1, num(it, "quantity", 1));
        }
        lead += 2 * Math.max(0, qty - 5);    // large orders take longer
        return pickupData(r.db, store, lead, daysAhead, offset);
    }

    static JsonObject pickupData(Db db, JsonObject store, int lead, int daysAhead, Integer deliveryOffset) {
        ZoneId z = zone(store);
        Instant now = db.now();
        Instant earliest = now.plus(lead, ChronoUnit.MINUTES);
        long open = (long) num(store, "openPickupTimeOffset", 0), close = (long) num(store, "closePickupTimeOffset", 0);
        boolean closedNow = !openAt(store, now);
        TreeSet<Instant> slots = new TreeSet<>();
        LocalDate today = now.atZone(z).toLocalDate();
        for (int d = 0; d <= daysAhead; d++) {
            if (d == 0 && closedNow && !bool(store, "allowAfterHoursOrdering")) continue;
            for (ZonedDateTime[] w : windows(store, today.plusDays(d))) {
                Instant start = w[0].toInstant().plus(open, ChronoUnit.MINUTES), end = w[1].toInstant().minus(close, ChronoUnit.MINUTES);
                if (start.isBefore(earliest)) {
                    long mins = (long) Math.ceil(ChronoUnit.SECONDS.between(start, earliest) / 60.0);
                    start = start.plus(((mins + 4) / 5) * 5, ChronoUnit.MINUTES);
                }
                for (Instant t = start; !t.isAfter(end) && slots.size() < 300; t = t.plus(15, ChronoUnit.MINUTES))
                    if (t.atZone(z).toLocalDate().equals(today.plusDays(d))) slots.add(t.truncatedTo(ChronoUnit.MINUTES));
            }
        }
        JsonArray list = new JsonArray();
        for (Instant t : slots)
            list.add(obj("pickupTime", Db.fmt(t), "deliveryTime", deliveryOffset == null ? null : Db.fmt(t.plus(deliveryOffset, ChronoUnit.MINUTES)),
                    "isAvailable", true));
        Instant first = slots.isEmpty() ? null : slots.first();
        return obj("earliestPickupTime", Db.fmt(first),
                "earliestDeliveryTime", first == null || deliveryOffset == null ? null : Db.fmt(first.plus(deliveryOffset, ChronoUnit.MINUTES)),
                "pickupTimes", list);
    }

    // ---- menu ----

    static String attributeFor(String menuType) {
        if (menuType == null) return "TakeOut";
        return switch (menuType.toLowerCase()) {
            case "dinein" -> "DineIn";
            case "delivery" -> "Delivery";
            case "catering" -> "CateringOrdering";
            case "shipping" -> "Shipping";
            default -> "TakeOut";
        };
    }

    private static JsonObject menu(BackendServer.Req r) {
        String sid = r.v("storeId");
        JsonObject store = "0".equals(sid) ? null : store(r.db, sid);
        String type = r.q("menu-type");
        if (store != null && !attribute(store, attributeFor(type)))
            throw err(404, "menu-not-found", "Store " + sid + " has no " + type + " menu.");
        JsonObject m = r.db.menu.deepCopy();
        m.remove("upsellItemIds");
        if (store != null)
            for (JsonElement c : arrOf(m, "categories"))
                for (JsonElement i : arrOf(c.getAsJsonObject(), "menuItems")) {
                    JsonObject item = i.getAsJsonObject();
                    if (unavailable(store, str(item, "menuItemId"))) item.addProperty("currentlyUnavailable", true);
                }
        return m;
    }
}
