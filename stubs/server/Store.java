// Stand-in for the merchant backend, which can't be had here: the in-memory state of MerchantServer,
// seeded from the classpath resource /server/seed.json, plus the JSON views the app parses.
package server;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern WHEN = Pattern.compile("@(now|date)(?:([+-]\\d+)([smhd]))?");
    private static final SecureRandom RANDOM = new SecureRandom();

    final String root;
    /** The seed: read-only parts (config, forms, pages, order_types, order_tabs) are read from here. */
    final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, long[]> tokens = new HashMap<>();      // token -> {user id, issued at ms}
    private final List<JsonObject> smsCodes = new ArrayList<>();      // {mobile,type,code,at,used}
    final Map<String, String> captchas = new HashMap<>();             // mobile -> pending captcha text
    final Map<Integer, byte[]> uploads = new HashMap<>();
    final Map<Integer, String> uploadTypes = new HashMap<>();
    private int nextId;

    Store(String root) {
        this.root = root;
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        if (in == null) throw new IllegalStateException("classpath resource /server/seed.json is missing");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = resolve(JsonParser.parseReader(r)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long max = 0;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) {
                rows.add(x.getAsJsonObject());
                max = Math.max(max, l(x.getAsJsonObject(), "id"));
            }
            tables.put(e.getKey(), rows);
        }
        nextId = (int) max + 1000;
    }

    /** Replaces {root} in strings and "@now[+-N(s|m|h|d)]" (unix seconds) / "@date..." (yyyy-MM-dd). */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(resolve(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = WHEN.matcher(s);
            if (m.matches()) {
                long off = m.group(2) == null ? 0 : Long.parseLong(m.group(2))
                        * ("d".equals(m.group(3)) ? 86400 : "h".equals(m.group(3)) ? 3600 : "m".equals(m.group(3)) ? 60 : 1);
                long t = now() + off;
                return m.group(1).equals("now") ? new JsonPrimitive(t) : new JsonPrimitive(fmt(t, "yyyy-MM-dd"));
            }
            if (s.contains("{root}")) return new JsonPrimitive(s.replace("{root}", root));
        }
        return e;
    }

    // ---- tables ---------------------------------------------------------------------------------

    List<JsonObject> t(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) tables.put(table, rows = new ArrayList<>());
        return rows;
    }

    JsonObject byId(String table, long id) {
        for (JsonObject r : t(table)) if (l(r, "id") == id) return r;
        return null;
    }

    JsonObject find(String table, Predicate<JsonObject> p) {
        for (JsonObject r : t(table)) if (p.test(r)) return r;
        return null;
    }

    /** Matching rows, newest (highest id) first. */
    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : t(table)) if (p.test(r)) out.add(r);
        out.sort(Comparator.comparingLong((JsonObject r) -> l(r, "id")).reversed());
        return out;
    }

    JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", newId());
        t(table).add(row);
        return row;
    }

    synchronized int newId() {
        return nextId++;
    }

    JsonObject user(long id) { return byId("users", id); }
    JsonObject branch(long id) { return id <= 0 ? null : byId("branches", id); }
    JsonObject brand(long id) { return id <= 0 ? null : byId("brands", id); }

    JsonObject userByMobile(String mobile) {
        return mobile == null ? null : find("users", u -> mobile.equals(s(u, "bind_mobile")));
    }

    // ---- sessions, verification tokens, SMS codes ----------------------------------------------

    String newSession(JsonObject user) {
        String sid = hex(16);
        sessions.put(sid, i(user, "id"));
        return sid;
    }

    JsonObject sessionUser(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        return id == null ? null : user(id);
    }

    String newToken(JsonObject user) {
        String t = hex(16);
        tokens.put(t, new long[]{i(user, "id"), System.currentTimeMillis()});
        return t;
    }

    boolean tokenValid(String token, JsonObject user) {
        long[] v = token == null ? null : tokens.get(token);
        return v != null && user != null && v[0] == i(user, "id")
                && System.currentTimeMillis() - v[1] < MerchantServer.tokenTtlMillis;
    }

    /** Code requests for the mobile (any type) since the given time. */
    int codeRequests(String mobile, long sinceMillis) {
        int n = 0;
        for (JsonObject c : smsCodes) if (mobile.equals(s(c, "mobile")) && l(c, "at") >= sinceMillis) n++;
        return n;
    }

    long lastCodeAt(String mobile, String type) {
        long at = 0;
        for (JsonObject c : smsCodes)
            if (mobile.equals(s(c, "mobile")) && type.equals(s(c, "type"))) at = Math.max(at, l(c, "at"));
        return at;
    }

    String issueCode(String mobile, String type) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.add(obj("mobile", mobile, "type", type, "code", code, "at", System.currentTimeMillis(), "used", false));
        MerchantServer.LAST_SMS.put(mobile, code);
        return code;
    }

    /** An unused code sent to the mobile within 10 minutes, of one of the types (none given = any). */
    boolean checkCode(String mobile, String code, boolean consume, String... types) {
        if (mobile == null || code == null) return false;
        long since = System.currentTimeMillis() - 10 * 60_000L;
        for (JsonObject c : smsCodes) {
            if (!mobile.equals(s(c, "mobile")) || !code.equals(s(c, "code")) || b(c, "used") || l(c, "at") < since) continue;
            boolean typeOk = types.length == 0;
            for (String t : types) typeOk |= t.equals(s(c, "type"));
            if (!typeOk) continue;
            if (consume) c.addProperty("used", true);
            return true;
        }
        return false;
    }

    // ---- scope ------------------------------------------------------------------------------------

    /** The branch a request acts on: a non-brand account's own branch; for a brand account the asked branch if it is the brand's, else 0. */
    int branchOf(JsonObject u, long asked) {
        if (!b(u, "is_brand")) return i(u, "branch_id");
        JsonObject br = branch(asked);
        return br != null && i(br, "brand_id") == i(u, "brand_id") ? (int) asked : 0;
    }

    /** Whether something at rowBranch is visible: the chosen branch, or with none chosen the brand's branches. */
    boolean inScope(JsonObject u, int branchId, long rowBranch) {
        if (branchId > 0) return rowBranch == branchId;
        if (!b(u, "is_brand")) return rowBranch == i(u, "branch_id");
        JsonObject br = branch(rowBranch);
        return br != null && i(br, "brand_id") == i(u, "brand_id");
    }

    List<JsonObject> branchesOf(JsonObject u) {
        if (b(u, "is_brand")) return where("branches", x -> i(x, "brand_id") == i(u, "brand_id"));
        JsonObject br = branch(i(u, "branch_id"));
        return br == null ? Collections.<JsonObject>emptyList() : Collections.singletonList(br);
    }

    // ---- views ------------------------------------------------------------------------------------

    String qrimg(JsonObject br) { return root + "img/qr-" + i(br, "id") + ".png"; }

    String pin64(JsonObject br) {
        String pin = s(br, "pin");
        return pin == null ? null : Base64.getEncoder().encodeToString(pin.getBytes(StandardCharsets.UTF_8));
    }

    /** model.User and user.model.UserInfo (same JSON names). */
    JsonObject userJson(JsonObject u, long askedBranch, String authToken) {
        JsonObject brand = brand(i(u, "brand_id"));
        JsonObject br = branch(branchOf(u, askedBranch > 0 ? askedBranch : i(u, "branch_id")));
        JsonObject wallet = brand == null || !brand.has("vendor_balance") ? null : brand;
        JsonObject logoFrom = br != null ? br : brand;
        return obj("id", i(u, "id"), "user_id", i(u, "id"), "branch_id", i(u, "branch_id"),
                "bind_mobile", s(u, "bind_mobile"), "username", s(u, "username"),
                "is_brand", b(u, "is_brand"), "is_branch", b(u, "is_branch"), "brand_id", i(u, "brand_id"),
                "brand_name", s(brand, "name"), "brand_username", s(brand, "username"),
                "contact", brand == null ? null : brand.get("contact"), "openim_account", s(u, "openim_account"),
                "vendor", b(u, "vendor"), "vendor_verified", b(u, "vendor_verified"),
                "branch_verified", b(u, "branch_verified"), "branch_info", br == null ? null : merchantJson(br),
                "share_code", s(u, "share_code"), "brand_settle_type", i(brand, "settle_type"),
                "verify_mobile", s(u, "bind_mobile"), "branch_cnt", branchesOf(u).size(),
                "is_chain_brand", b(brand, "is_chain"), "pin", br == null ? null : pin64(br),
                "qrimg", br != null ? qrimg(br) : root + "img/qr-brand-" + i(u, "brand_id") + ".png",
                "token_available", tokenValid(authToken, u), "zoneid", l(br, "zone_id"),
                "name", br != null ? s(br, "name") : brand != null ? s(brand, "name") : s(u, "username"),
                "logo", logoFrom == null ? null : s(logoFrom, "logo"),
                "wallet", wallet == null ? null : walletJson(wallet));
    }

    private JsonArray walletJson(JsonObject brand) {
        JsonArray a = new JsonArray();
        a.add(obj("title", "可提现金额", "tips", "提现T+1到账", "amount", Math.round(d(brand, "vendor_balance") * 100)));
        a.add(obj("title", "待结算金额", "tips", "核销后结算", "amount", Math.round(d(brand, "income_balance") * 100)));
        return a;
    }

    /** model.Merchant. */
    JsonObject merchantJson(JsonObject br) {
        return obj("id", i(br, "id"), "name", s(br, "name"), "redeem_time", s(br, "redeem_time"), "logo", s(br, "logo"),
                "logo_small", s(br, "logo"), "qrimg", qrimg(br), "redeem_type", br.get("redeem_type"),
                "contacter_mobile", s(br, "contacter_mobile"), "address", s(br, "address"),
                "address_short", s(br, "address_short"), "zone_id", l(br, "zone_id"),
                "invite_code", s(br, "invite_code"), "pin", pin64(br), "lat", d(br, "lat"), "lng", d(br, "lng"));
    }

    /** model.Branch: rating only with five or more approved comments. */
    JsonObject branchJson(JsonObject br) {
        List<JsonObject> cs = where("comments", c -> l(c, "branch_id") == i(br, "id") && i(c, "status") == 2);
        double sum = 0;
        for (JsonObject c : cs) sum += d(c, "rating");
        JsonArray types = br.getAsJsonArray("redeem_type");
        boolean active = find("promos", p -> l(p, "branch_id") == i(br, "id") && i(p, "status") == 5) != null;
        return obj("id", i(br, "id"), "name", s(br, "name"), "address", s(br, "address"), "zone_id", i(br, "zone_id"),
                "redeem_type", types == null || types.size() == 0 ? 0 : types.get(0).getAsInt(),
                "redeem_time", s(br, "redeem_time"), "rating", cs.size() >= 5 ? Math.round(sum / cs.size() * 10) / 10.0 : null,
                "has_activity", active);
    }

    // ---- forms (templates in seed.forms, filled with stored values) -----------------------------

    JsonArray template(String name) {
        JsonElement f = seed.getAsJsonObject("forms").get(name);
        return f == null ? new JsonArray() : f.getAsJsonArray().deepCopy();
    }

    /** Every cell of the forms (form.cells or form.sections[].cells); cells inherit the form's or section's "required". */
    static List<JsonObject> cells(JsonArray forms) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement f : forms) {
            JsonObject form = f.getAsJsonObject();
            List<JsonObject> groups = new ArrayList<>();
            if (form.has("cells")) groups.add(form);
            if (form.has("sections")) for (JsonElement s : form.getAsJsonArray("sections")) groups.add(s.getAsJsonObject());
            for (JsonObject g : groups) for (JsonElement c : g.getAsJsonArray("cells")) {
                JsonObject cell = c.getAsJsonObject();
                if (!cell.has("required")) cell.addProperty("required", b(g, "required") && !b(cell, "more"));
                out.add(cell);
            }
        }
        return out;
    }

    /** The template with value/error set from the values (and the rejected keys). */
    JsonArray fill(String template, JsonObject values, JsonArray rejected) {
        JsonArray forms = template(template);
        for (JsonObject c : cells(forms)) {
            String v = s(values, s(c, "key"));
            c.addProperty("value", v == null ? "" : v);
            c.addProperty("error", rejected != null && rejected.contains(new JsonPrimitive(s(c, "key"))));
            if (!c.has("required")) c.addProperty("required", false);
        }
        return forms;
    }

    /** Read-only view: [{name, cells}] with the section cells flattened. */
    JsonArray flat(JsonArray forms) {
        JsonArray out = new JsonArray();
        for (JsonElement f : forms) {
            JsonArray one = new JsonArray();
            one.add(f);
            out.add(obj("name", s(f.getAsJsonObject(), "name"), "cells", arr(cells(one))));
        }
        return out;
    }

    /** Numbers within limit_min/limit_max; throws the business error otherwise. */
    void checkNumbers(String template, JsonObject values) {
        for (JsonObject c : cells(template(template))) {
            String type = s(c, "type"), v = s(values, s(c, "key"));
            if (v == null || v.isEmpty() || !("textfield_int".equals(type) || "textfield_float".equals(type))) continue;
            double x;
            try {
                x = Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw MerchantServer.fail(50302, s(c, "name") + "格式不正确");
            }
            if (c.has("limit_max") && (x < d(c, "limit_min") || x > d(c, "limit_max")))
                throw MerchantServer.fail(50301, s(c, "name") + "应在" + num(d(c, "limit_min")) + "~" + num(d(c, "limit_max")) + "之间");
        }
    }

    /** Required cells must have a value; throws a message naming the missing ones. */
    void checkRequired(String template, JsonObject values) {
        List<String> missing = new ArrayList<>();
        for (JsonObject c : cells(template(template))) {
            String v = s(values, s(c, "key"));
            if (b(c, "required") && (v == null || v.trim().isEmpty())) missing.add(s(c, "name"));
        }
        if (!missing.isEmpty()) throw MerchantServer.fail(50303, "请完善：" + String.join("、", missing));
    }

    /** Review progress: 提交 / 审核 / 结果, the step of the status on. */
    static JsonArray progress(int status, String... titles) {
        int at = status <= 1 ? 0 : status <= 4 ? 1 : 2;
        JsonArray a = new JsonArray();
        for (int k = 0; k < titles.length; k++) a.add(obj("title", titles[k], "on_progress", k == at));
        return a;
    }

    // ---- small JSON helpers --------------------------------------------------------------------

    static String s(JsonObject o, String k) {
        JsonElement e = o == null || k == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) { return (long) d(o, k); }
    static int i(JsonObject o, String k) { return (int) d(o, k); }

    static double d(JsonObject o, String k) { return parse(s(o, k)); }

    /** A number from text; 0 when absent or not a number. */
    static double parse(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return "true".equals(v) || "1".equals(v);
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject obj(Object... kv) {
        JsonObject r = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) r.add((String) kv[k], tree(kv[k + 1]));
        return r;
    }

    /** Sets the pairs on the row in place (a null value removes the key); returns the row. */
    static JsonObject set(JsonObject row, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) {
            if (kv[k + 1] == null) row.remove((String) kv[k]); else row.add((String) kv[k], tree(kv[k + 1]));
        }
        return row;
    }

    static JsonElement tree(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(tree(x));
        return a;
    }

    /** values merged with the changed {key: value} pairs. */
    static JsonObject merge(JsonObject values, JsonObject changes) {
        JsonObject r = values == null ? new JsonObject() : values.deepCopy();
        if (changes != null) for (Map.Entry<String, JsonElement> e : changes.entrySet())
            r.add(e.getKey(), e.getValue().isJsonPrimitive() || e.getValue().isJsonNull() ? e.getValue() : new JsonPrimitive(e.getValue().toString()));
        return r;
    }

    static JsonObject parseObject(String json) {
        if (json == null || json.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw MerchantServer.fail(50001, "数据格式错误");
        }
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String fmt(long sec, String pattern) {
        return sec <= 0 ? "" : new SimpleDateFormat(pattern).format(new Date(sec * 1000));
    }

    /** "yyyy-MM-dd" to unix seconds (0 when absent). */
    static long date(String ymd) {
        try {
            return ymd == null || ymd.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String num(double x) { return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x); }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
