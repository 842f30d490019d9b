// Stand-in for the merchant backend (m.api.merchant.example), which can't be had here: a small working
// replacement on the JDK's com.sun.net.httpserver, in-memory state seeded from /server/seed.json.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static server.Store.*;

/**
 * The merchant server on a free 127.0.0.1 port. Serves /api/... and /v4/merchant/... (JSON envelope
 * {status:{code,message,alert,server_time},data,pagination}), /web/* pages, /img/*.png and uploads.
 * Session: cookie {@value #SESSION_COOKIE} set by the sign-in replies (HTTP 401 without it);
 * verification token: request header {@value #TOKEN_HEADER} (20004 when missing or expired).
 */
public final class MerchantServer {
    /** Lifetime of a verification token, checked on each use: lowering it expires tokens already issued. */
    public static volatile long tokenTtlMillis = Long.getLong("server.tokenTtlMillis", 30 * 60_000L);
    /** Least gap between two SMS codes of one type to one mobile (50209 inside it). */
    public static volatile long smsIntervalMillis = Long.getLong("server.smsIntervalMillis", 60_000L);
    public static final String SESSION_COOKIE = "MSESSID";
    public static final String TOKEN_HEADER = "Auth-Token";
    static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();
    static final Map<String, String> LAST_CAPTCHA = new ConcurrentHashMap<>();
    private static final String JSON = "application/json; charset=utf-8";

    /** The last SMS/voice code issued to the mobile (no SMS is sent; tests read it here). */
    public static String lastSmsCode(String mobile) { return LAST_SMS.get(mobile); }

    /** The text of the last picture captcha made for the mobile. */
    public static String lastCaptcha(String mobile) { return LAST_CAPTCHA.get(mobile); }

    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method; final Pattern path; final boolean session; final Handler h;
        Route(String method, String path, boolean session, Handler h) {
            this.method = method; this.path = Pattern.compile(path); this.session = session; this.h = h;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    private final List<Route> routes = new ArrayList<>();

    public static MerchantServer start() {
        try {
            return new MerchantServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private MerchantServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        store = new Store(root());
        new AccountApi(store).register(this);
        new ShopApi(store).register(this);
        route("GET", "web/(.+)", false, this::page);
        route("GET", "img/([\\w.-]+)\\.png", false, r -> new Raw(200, "image/png", png(r.g(1), r.i("w"), r.i("h"))));
        route("GET", "uploads/(\\d+)\\.jpg", false, r -> {
            byte[] b = store.uploads.get(Integer.parseInt(r.g(1)));
            return b == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, store.uploadTypes.get(Integer.parseInt(r.g(1))), b);
        });
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "merchant-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public String root() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start().root());
    }

    /** method: a regex such as "GET" or "GET|POST"; path: a regex without the leading "/". */
    void route(String method, String path, boolean session, Handler h) {
        routes.add(new Route(method, path, session, h));
    }

    /**
     * The platform's review, which has no endpoint: kind "item", "offline" (an item's offline request),
     * "promo", "vendor" (id = user id), "bank", "withdraw", "branch_apply" (id = user id). Moves a
     * waiting entry to passed or rejected (with the reason and the rejected cell keys); false when
     * nothing was waiting.
     */
    public boolean review(String kind, int id, boolean pass, String reason, String... rejectedKeys) {
        synchronized (store) {
            return ShopApi.review(store, kind, id, pass, reason, Store.arr(Arrays.asList(rejectedKeys)));
        }
    }

    // ---- replies --------------------------------------------------------------------------------

    static final class Env {
        final int code; final String message; final Object data; JsonObject pagination;
        Env(int code, String message, Object data) { this.code = code; this.message = message; this.data = data; }
        Env page(boolean more, long lastId) { pagination = obj("has_more", more, "last_id", lastId); return this; }
    }

    static final class Raw {
        final int status; final String type; final byte[] body;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code, http; final Object data;
        Fail(int code, String message, Object data, int http) { super(message); this.code = code; this.data = data; this.http = http; }
    }

    static Env ok(Object data) { return new Env(10000, "ok", data); }
    static Env empty(String message, Object data) { return new Env(10001, message, data); }
    static Fail fail(int code, String message) { return new Fail(code, message, null, 200); }
    static Fail fail(int code, String message, Object data) { return new Fail(code, message, data, 200); }
    static Fail unauthorized() { return new Fail(20002, "请先登录", null, 401); }

    static byte[] json(Env e) {
        long now = now();
        JsonObject o = obj("status", obj("code", e.code, "message", e.message, "alert", null, "server_time", now),
                "data", e.data, "server_time", now);
        if (e.pagination != null) o.add("pagination", e.pagination);
        return Store.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    // ---- request --------------------------------------------------------------------------------

    static final class Part {
        final String name, type; final byte[] data;
        Part(String name, String type, byte[] data) { this.name = name; this.type = type; this.data = data; }
    }

    /** One request: query, form and multipart text fields in p (the body wins), file parts in parts. */
    static final class Req {
        final String method, path; final Headers headers;
        final Map<String, String> p = new HashMap<>();
        final List<Part> parts = new ArrayList<>();
        Matcher m; JsonObject user; String newSid;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            headers = ex.getRequestHeaders();
            form(ex.getRequestURI().getRawQuery(), false);
            byte[] body = readAll(ex.getRequestBody());
            String ct = String.valueOf(headers.getFirst("Content-Type")).toLowerCase();
            if (ct.startsWith("multipart/")) multipart(body, headers.getFirst("Content-Type"));
            else if (ct.contains("json") && body.length > 0) {
                for (Map.Entry<String, JsonElement> e : Store.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet())
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), true);
        }

        private void form(String s, boolean override) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = dec(eq < 0 ? kv : kv.substring(0, eq)), v = eq < 0 ? "" : dec(kv.substring(eq + 1));
                if (override) p.put(k, v); else p.putIfAbsent(k, v);
            }
        }

        private void multipart(byte[] body, String ct) {
            String boundary = match(ct, "boundary=\"?([^\";]+)\"?");
            if (boundary == null) return;
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;                     // past the CRLF
                int next = indexOf(body, delim, start);
                if (next < 0 || start > body.length) break;
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (head >= 0 && head < next) {
                    String hs = new String(body, start, head - start, StandardCharsets.UTF_8);
                    byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                    String name = match(hs, "(?<![A-Za-z])name=\"([^\"]*)\""), type = match(hs, "(?i)content-type:\\s*([^\\r\\n;]+)");
                    if (type == null && match(hs, "filename=\"([^\"]*)\"") == null || "text/plain".equalsIgnoreCase(type))
                        p.put(name, new String(data, StandardCharsets.UTF_8));
                    else parts.add(new Part(name, type, data));
                }
                pos = next;
            }
        }

        /** A parameter; empty counts as absent (the client may drop empty values). */
        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String s(String k, String def) { String v = s(k); return v == null ? def : v; }
        long l(String k) { return (long) d(k); }
        int i(String k) { return (int) d(k); }
        double d(String k) { return Store.parse(s(k)); }
        boolean b(String k) { return "true".equals(s(k)) || "1".equals(s(k)); }
        String g(int n) { return m.group(n); }
        String header(String name) { return headers.getFirst(name); }

        String cookie(String name) {
            List<String> all = headers.get("Cookie");
            if (all != null) for (String h : all) for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
            return null;
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String match(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s == null ? "" : s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int k = Math.max(0, from); k <= a.length - x.length; k++) {
            for (int j = 0; j < x.length; j++) if (a[k + j] != x[j]) continue outer;
            return k;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- dispatch -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        try {
            Req r = null;
            Object out;
            try {
                r = new Req(ex);
                synchronized (store) {
                    out = dispatch(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                out = new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, JSON, json(out instanceof Env ? (Env) out : ok(out)));
            if (r != null && r.newSid != null)
                ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + r.newSid + "; Path=/; Max-Age=2592000");
            ex.getResponseHeaders().set("Content-Type", raw.type);
            boolean noBody = raw.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(raw.status, noBody ? -1 : raw.body.length);
            if (!noBody) ex.getResponseBody().write(raw.body);
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req r) throws Exception {
        boolean known = false;
        for (Route rt : routes) {
            Matcher m = rt.path.matcher(r.path);
            if (!m.matches()) continue;
            known = true;
            if (!r.method.matches(rt.method)) continue;
            r.m = m;
            r.user = store.sessionUser(r.cookie(SESSION_COOKIE));
            try {
                if (rt.session && r.user == null) throw unauthorized();
                return rt.h.handle(r);
            } catch (Fail f) {
                Env e = new Env(f.code, f.getMessage(), f.data);
                return f.http == 200 ? e : new Raw(f.http, JSON, json(e));
            }
        }
        return new Raw(known ? 405 : 404, "text/plain; charset=utf-8", (known ? "method not allowed" : "not found").getBytes(StandardCharsets.UTF_8));
    }

    /** Starts a session for the user on this reply (Set-Cookie). */
    static void signIn(Store st, Req r, JsonObject u) {
        r.newSid = st.newSession(u);
        r.user = u;
    }

    static void requireToken(Store st, Req r) {
        if (!st.tokenValid(r.header(TOKEN_HEADER), r.user)) throw fail(20004, "验证已过期，请重新验证");
    }

    // ---- web pages and images -------------------------------------------------------------------

    private Object page(Req r) {
        String name = r.g(1);
        JsonObject pages = o(store.seed, "pages");
        String title = s(pages, name) != null ? s(pages, name) : name;
        StringBuilder body = new StringBuilder("<h1>" + esc(title) + "</h1>");
        if (!r.p.isEmpty()) body.append("<p>").append(esc(r.p.toString())).append("</p>");
        if (r.user != null) body.append("<p>当前账号：").append(esc(s(r.user, "username"))).append("</p>");
        if (name.startsWith("branch-apply") && r.user != null) {
            body.append("<form method='post' action='/web/branch-apply'>");
            for (String f : new String[]{"brand_name", "branch_name", "address", "contacts", "contacts_mobile", "license_no", "license_legal_name"})
                body.append("<p>").append(f).append(" <input name='").append(f).append("'></p>");
            body.append("<button type='submit'>提交申请</button></form>");
        }
        if (name.startsWith("product-offline") && r.user != null)
            body.append("<form method='post' action='/web/item-offline'><input type='hidden' name='item_id' value='")
                    .append(esc(r.s("cb_id", ""))).append("'><p>下线原因 <input name='reason'></p><button type='submit'>申请下线</button></form>");
        return html(title, body.toString());
    }

    static Raw html(String title, String body) {
        String doc = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    /** A plain PNG (w x h, 120 x 120 by default) coloured from the name. */
    static byte[] png(String name, int w, int h) {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        return png(w > 0 && w <= 2000 ? w : 120, h > 0 && h <= 2000 ? h : 120, (x, y) -> rgb);
    }

    interface Pixels { int rgb(int x, int y); }

    static byte[] png(int w, int h, Pixels px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = px.rgb(x, y);
                        z.write(c >> 16 & 255);
                        z.write(c >> 8 & 255);
                        z.write(c & 255);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The captcha digits drawn in a 3x5 font, 6 px a dot. */
    static byte[] captchaPng(String digits) {
        int scale = 6, w = (digits.length() * 4 + 1) * scale, h = 7 * scale;
        return png(w, h, (x, y) -> {
            int cx = x / scale - 1, cy = y / scale - 1;
            if (cx < 0 || cy < 0 || cy > 4 || cx % 4 == 3 || cx / 4 >= digits.length()) return 0xf4f4f4;
            return DIGITS[digits.charAt(cx / 4) - '0'].charAt(cy * 3 + cx % 4) == '1' ? 0x303060 : 0xf4f4f4;
        });
    }

    static JsonArray list(JsonObject row, String k) {
        JsonElement e = row == null ? null : row.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The row's form values object (created when absent). */
    static JsonObject values(JsonObject row) {
        JsonObject v = o(row, "values");
        if (v == null) row.add("values", v = new JsonObject());
        return v;
    }

    static long since(long days) { return now() - days * 86400; }
}
