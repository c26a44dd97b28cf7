/*
 * Backend replacement: a small stand-in for the app's real REST server, which can't be had here.
 * It serves the calls that the app's SDK builds, in the app's formats, keeps all state in memory
 * and loads its starting data from the plain JSON files in stubs/server/data (folder from
 * -Dstubserver.data, else stubs/server/data under the working directory). Every answer is
 * computed from the request and that state.
 * Start: BackendServer.start(port) (0 = any free port; binds 127.0.0.1 only) or main([port]).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Path dataDir;
    private final List<Route> routes = new ArrayList<>();
    Db db;

    /** One REST call: a method and a path pattern whose {name} segments are captured. */
    private record Route(String method, String[] parts, Handler handler) { }

    @FunctionalInterface
    interface Handler { Object handle(Req r) throws Exception; }

    /** An error answered as HTTP status with {"errors":[{"code","message"}]}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;
        ApiError(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    static ApiError err(int status, String code, String message) { return new ApiError(status, code, message); }

    public static BackendServer start(int port) { return start(port, defaultDataDir()); }

    public static BackendServer start(int port, Path dataDir) {
        try {
            return new BackendServer(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement failed to start: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer s = start(port);
        System.out.println("Backend replacement listening on http://127.0.0.1:" + s.port() + "/ (data: " + s.dataDir + ")");
    }

    static Path defaultDataDir() {
        String p = System.getProperty("stubserver.data");
        if (p != null && !p.isEmpty()) return Paths.get(p);
        return Paths.get("stubs", "server", "data").toAbsolutePath();
    }

    private BackendServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.db = new Db(dataDir);
        CatalogApi.register(this);
        AccountApi.register(this);
        LoyaltyApi.register(this);
        OrderApi.register(this);
        WalletApi.register(this);
        registerAdmin();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, Req.split(pattern), h));
    }

    /** Test hooks, outside the app's API: token expiry, reset to the data files, group members, codes. */
    private void registerAdmin() {
        on("POST", "__test/expire-tokens", r -> {
            boolean clients = "true".equals(r.q("client"));
            int n = db.expireTokens(clients);
            return obj("expired", n);
        });
        on("POST", "__test/reset", r -> {
            db = new Db(dataDir);
            return obj("reset", true);
        });
        on("GET", "__test/verification-codes", r -> {
            JsonObject o = new JsonObject();
            db.accounts.values().forEach(a -> { if (a.pendingCode != null) o.addProperty(a.login(), a.pendingCode); });
            return o;
        });
        on("POST", "__test/group/{token}/join", r -> OrderApi.joinGroup(r));
        on("GET", "__test/sent", r -> db.outbox);
        on("POST", "__test/clock", r -> {
            String now = str(r.obj(), "now");
            db.fixedNow = now == null ? null : Db.parseDate(now);
            return obj("now", Db.fmt(db.now()));
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            synchronized (this) { out = dispatch(new Req(ex, this)); }
        } catch (ApiError e) {
            status = e.status;
            out = errors(e.code, e.getMessage());
        } catch (IllegalStateException | ClassCastException | NumberFormatException | UnsupportedOperationException
                 | com.google.gson.JsonParseException | java.time.DateTimeException e) {
            status = 400;
            out = errors("invalid-request", "The request could not be read: " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = errors("server-error", String.valueOf(e));
        }
        String cid = ex.getRequestHeaders().getFirst("X-Correlation-Id");
        if (cid != null) ex.getResponseHeaders().set("correlation-id", cid);
        byte[] bytes;
        if (out instanceof JsonElement je) {
            bytes = GSON.toJson(je).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Object dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route rt : routes) {
            if (!Req.match(rt.parts, r.segments, null)) continue;
            pathKnown = true;
            if (!rt.method.equals(r.method)) continue;
            Req.match(rt.parts, r.segments, r.vars);
            Object res = rt.handler.handle(r);
            return res == null ? new JsonObject() : res;
        }
        throw pathKnown ? err(405, "method-not-allowed", r.method + " is not served on " + r.path)
                : err(404, "not-found", "No such call: " + r.method + " " + r.path);
    }

    static JsonObject errors(String code, String message) {
        JsonArray a = new JsonArray();
        a.add(obj("code", code, "message", message));
        return obj("errors", a);
    }

    // ---- request ----

    /** One incoming call: path segments, captured path values, query values, body and caller. */
    static final class Req {
        final String method, path;
        final String[] segments;
        final Map<String, String> vars = new LinkedHashMap<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final String raw;
        final HttpExchange ex;
        final Db db;
        private JsonElement body;

        Req(HttpExchange ex, BackendServer s) throws IOException {
            this.ex = ex;
            this.db = s.db;
            this.method = ex.getRequestMethod().toUpperCase();
            java.net.URI uri = ex.getRequestURI();
            String p = uri.getRawPath() == null ? "" : uri.getRawPath();
            // Paths written with a leading slash arrive doubled ("//account-management/..."), which the
            // URI reads as an authority: put it back into the path, then collapse the slashes.
            if (uri.getScheme() == null && uri.getRawAuthority() != null) p = "/" + uri.getRawAuthority() + p;
            this.path = p.replaceAll("/{2,}", "/");
            this.segments = split(path);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            this.raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        static String[] split(String path) {
            return java.util.Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        }

        static boolean match(String[] pat, String[] seg, Map<String, String> vars) {
            if (pat.length != seg.length) return false;
            for (int i = 0; i < pat.length; i++) {
                if (pat[i].startsWith("{")) { if (vars != null) vars.put(pat[i].substring(1, pat[i].length() - 1), dec(seg[i])); }
                else if (!pat[i].equals(seg[i])) return false;
            }
            return true;
        }

        String v(String name) { return vars.get(name); }
        String q(String name) { List<String> l = query.get(name); return l == null || l.isEmpty() ? null : l.get(0); }
        List<String> qs(String name) { return query.getOrDefault(name, List.of()); }
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        String device() { String d = header("Device-Identifier"); return d == null ? "unknown-device" : d; }

        JsonElement body() {
            if (body == null) body = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw);
            return body;
        }

        JsonObject obj() {
            JsonElement b = body();
            if (!b.isJsonObject()) throw err(400, "invalid-request", "A JSON object was expected.");
            return b.getAsJsonObject();
        }

        JsonArray arr() {
            JsonElement b = body();
            if (b.isJsonArray()) return b.getAsJsonArray();
            if (b.isJsonObject() && b.getAsJsonObject().size() == 0) return new JsonArray();
            throw err(400, "invalid-request", "A JSON array was expected.");
        }

        /** The token sent in Authorization, without its "bearer "/"client " kind and any ":hmac" part. */
        String token() {
            String a = header("Authorization");
            if (a == null || a.isBlank()) return null;
            a = a.trim();
            int sp = a.indexOf(' ');
            if (sp > 0) a = a.substring(sp + 1).trim();
            int colon = a.indexOf(':');
            return colon > 0 ? a.substring(0, colon) : a;
        }

        /** The signed-in account; refuses a missing, unknown, revoked or expired user token. */
        Db.Account user() {
            Db.Token t = db.checkToken(token());
            if (t.accountId == null) throw err(403, "sign-in-required", "This call needs a signed-in user.");
            return db.accounts.get(t.accountId);
        }

        /** The signed-in account, or null for a client (guest) token; refuses bad tokens. */
        Db.Account userOrGuest() {
            Db.Token t = db.checkToken(token());
            return t.accountId == null ? null : db.accounts.get(t.accountId);
        }

        /** Who owns what this caller creates: "u:<accountId>", or for a guest (client token) "d:<device id>". */
        String owner() {
            Db.Token t = db.checkToken(token());
            return t.accountId != null ? "u:" + t.accountId : "d:" + device();
        }
    }

    // ---- small JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) return;
        if (v instanceof JsonElement e) o.add(k, e);
        else if (v instanceof Number n) o.addProperty(k, n);
        else if (v instanceof Boolean b) o.addProperty(k, b);
        else o.addProperty(k, v.toString());
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String reqStr(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null || s.isBlank()) throw err(400, "missing-" + k, "The field " + k + " is required.");
        return s.trim();
    }

    static double num(JsonObject o, String k, double def) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return def;
        JsonElement e = o.get(k);
        if (e.isJsonObject()) return num(e.getAsJsonObject(), "amount", def);
        try { return e.getAsDouble(); } catch (RuntimeException x) { return def; }
    }

    static boolean bool(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return false;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() && (((JsonPrimitive) e).isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString()));
    }

    static JsonObject objOf(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    static JsonArray arrOf(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static double money(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    static JsonObject copy(JsonObject o) { return o == null ? null : o.deepCopy(); }

    static String readFile(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }
}
