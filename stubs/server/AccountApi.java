// Stand-in for the merchant backend, which can't be had here: accounts, codes, profile, config,
// branch list, vendor qualification and branch applications of MerchantServer.
package server;

import com.google.gson.*;
import java.util.*;

import static server.MerchantServer.*;
import static server.Store.*;

final class AccountApi {
    private final Store st;
    private final Random random = new Random();

    AccountApi(Store st) { this.st = st; }

    void register(MerchantServer s) {
        s.route("POST", "api/user/captcha_code", false, this::captcha);
        s.route("POST", "api/brandadmin/auth_code", false, this::authCode);
        s.route("POST", "api/brandadmin/auth_verify", true, this::authVerify);
        s.route("POST", "api/brandadmin/login", false, this::login);
        s.route("POST", "api/brandadmin/register_and_login", false, this::phoneLogin);
        s.route("POST", "api/brandadmin/register", false, this::register);
        s.route("POST", "api/brandadmin/reset_password", false, this::resetPassword);
        s.route("POST", "api/brandadmin/change_password", true, this::changePassword);
        s.route("POST", "api/brandadmin/unbind", true, this::unbind);
        s.route("POST", "api/brandadmin/bind_mobile", true, this::bindMobile);
        s.route("POST", "api/brandadmin/user/switch_binding_account", true, this::switchBinding);
        s.route("POST|GET", "api/brandadmin/myprofile", true, r -> st.userJson(r.user, r.l("branch_id"), r.header(TOKEN_HEADER)));
        s.route("GET|POST", "api/brandadmin/config", false, this::config);
        s.route("GET", "api/brandadmin/canary", false, r -> o(st.seed, "canary"));
        s.route("GET", "api/brandadmin/branch/list", true, this::branchList);
        s.route("GET", "api/brandadmin/vendor/info", true, this::vendorInfo);
        s.route("GET", "api/brandadmin/vendor/verify", true, this::vendorForm);
        s.route("POST", "api/brandadmin/vendor/verify", true, this::vendorPost);
        s.route("GET", "api/brandadmin/vendor/zone", true, r -> arr(st.t("cities")));
        s.route("GET", "api/brandadmin/vendor/poi", true, this::poi);
        s.route("GET", "v4/merchant/branchapply/applyinfo", true, this::applyInfo);
        s.route("POST", "web/branch-apply", true, this::branchApply);
    }

    private static String mobile(Req r) {
        String m = r.s("mobile");
        if (m == null || !m.trim().matches("1\\d{10}")) throw fail(50201, "请输入正确的手机号");
        return m.trim();
    }

    // ---- codes ----------------------------------------------------------------------------------

    /** A picture captcha once a mobile asked for three codes within an hour. */
    private Object captcha(Req r) {
        String mobile = mobile(r);
        if (st.codeRequests(mobile, System.currentTimeMillis() - 3600_000L) < 3) {
            st.captchas.remove(mobile);
            return obj("captcha_check", false, "captcha_code", null);
        }
        String text = String.format("%04d", random.nextInt(10000));
        st.captchas.put(mobile, text);
        LAST_CAPTCHA.put(mobile, text);
        return obj("captcha_check", true, "captcha_code", Base64.getEncoder().encodeToString(MerchantServer.captchaPng(text)));
    }

    private Object authCode(Req r) {
        String mobile = mobile(r), type = r.s("type", "");
        String pending = st.captchas.get(mobile);
        if (pending != null) {
            if (!pending.equalsIgnoreCase(r.s("captcha", ""))) throw fail(50210, "图片验证码错误");
            st.captchas.remove(mobile);
        }
        JsonObject owner = st.userByMobile(mobile);
        if (type.equals("reset") && owner == null) throw fail(50127, "该手机号未注册");
        if (type.matches("auth|edit|bind|bind_reset|switch") && r.user == null) throw unauthorized();
        if (type.matches("auth|edit") && !mobile.equals(s(r.user, "bind_mobile"))) throw fail(50121, "手机号与绑定的手机号不一致");
        if (type.matches("bind|bind_reset") && owner != null && owner != r.user)
            throw fail(b(owner, "is_brand") ? 50100 : 50122, "该手机号已绑定其他账号");
        if (type.equals("switch") && (owner == null || owner == r.user)) throw fail(50123, "该手机号未绑定其他账号");
        long nowMs = System.currentTimeMillis();
        if (nowMs - st.lastCodeAt(mobile, type) < MerchantServer.smsIntervalMillis || st.codeRequests(mobile, nowMs - 86400_000L) >= 10)
            throw fail(50209, "验证码请求过于频繁，请稍后再试");
        st.issueCode(mobile, type);
        return null;
    }

    private void code(Req r, String mobile, boolean consume, String... types) {
        if (!st.checkCode(mobile, r.s("auth_code"), consume, types)) throw fail(50120, "验证码错误或已过期");
    }

    private Object authVerify(Req r) {
        String mobile = r.s("mobile");
        if (mobile == null || !mobile.equals(s(r.user, "bind_mobile"))) throw fail(50121, "手机号与绑定的手机号不一致");
        code(r, mobile, true);
        return obj("token", st.newToken(r.user));
    }

    // ---- sign-in, registration, passwords, binding ----------------------------------------------

    private Object login(Req r) {
        String account = r.s("account", "").trim(), password = r.s("password");
        if (account.isEmpty() || password == null) throw fail(50101, "请输入账号和密码");
        JsonObject u = st.find("users", x -> account.equals(s(x, "username")) || account.equals(s(x, "bind_mobile")));
        if (u == null || !password.equals(s(u, "password"))) throw fail(50101, "账号或密码错误");
        signIn(st, r, u);
        return st.userJson(u, 0, null);
    }

    private JsonObject withToken(Req r, JsonObject u) {
        signIn(st, r, u);
        String token = st.newToken(u);
        JsonObject j = st.userJson(u, 0, token);
        j.addProperty("token", token);
        return j;
    }

    private Object phoneLogin(Req r) {
        String mobile = mobile(r);
        code(r, mobile, false, "ba_verify", "");
        JsonObject u = st.userByMobile(mobile);
        if (u == null) throw fail(50127, "该手机号未注册");
        code(r, mobile, true, "ba_verify", "");
        return withToken(r, u);
    }

    private Object register(Req r) {
        String mobile = mobile(r), share = r.s("share_code");
        code(r, mobile, false, "ba_verify", "");
        if (st.userByMobile(mobile) != null || st.find("users", x -> mobile.equals(s(x, "username"))) != null)
            throw fail(50128, "该手机号已注册，请直接登录");
        if (share != null && st.find("users", x -> share.equals(s(x, "share_code"))) == null
                && st.find("branches", x -> share.equals(s(x, "invite_code"))) == null) throw fail(50129, "邀请码不存在");
        code(r, mobile, true, "ba_verify", "");
        int id = st.newId();
        JsonObject u = st.add("users", obj("id", id, "username", mobile, "password", null, "bind_mobile", mobile,
                "is_brand", false, "is_branch", false, "brand_id", 0, "branch_id", 0, "vendor", false,
                "vendor_verified", false, "branch_verified", false, "share_code", "M" + Integer.toString(id, 36).toUpperCase(),
                "openim_account", "", "invited_by", share));
        return withToken(r, u);
    }

    private static String newPassword(Req r) {
        String pw = r.s("new_password");
        if (pw == null || pw.length() < 6) throw fail(50130, "密码长度不能少于6位");
        return pw;
    }

    private Object resetPassword(Req r) {
        String mobile = mobile(r);
        JsonObject u = st.userByMobile(mobile);
        if (u == null) throw fail(50127, "该手机号未注册");
        String pw = newPassword(r);
        code(r, mobile, true, "reset", "");
        u.addProperty("password", pw);
        signIn(st, r, u);
        return st.userJson(u, 0, null);
    }

    private Object changePassword(Req r) {
        if (!r.s("old_password", "").equals(s(r.user, "password"))) throw fail(50102, "原密码错误");
        r.user.addProperty("password", newPassword(r));
        return null;
    }

    private Object unbind(Req r) {
        requireToken(st, r);
        r.user.addProperty("bind_mobile", "");
        return null;
    }

    private Object bindMobile(Req r) {
        String mobile = mobile(r);
        JsonObject owner = st.userByMobile(mobile);
        if (owner != null && owner != r.user) throw fail(b(owner, "is_brand") ? 50100 : 50122, "该手机号已绑定其他账号");
        code(r, mobile, true, "bind", "bind_reset", "");
        r.user.addProperty("bind_mobile", mobile);
        return obj("token", st.newToken(r.user));
    }

    private Object switchBinding(Req r) {
        String mobile = mobile(r);
        JsonObject owner = st.userByMobile(mobile);
        if (owner == null || owner == r.user) throw fail(50123, "该手机号未绑定其他账号");
        code(r, mobile, true, "switch", "");
        set(owner, "bind_mobile", "");
        set(r.user, "bind_mobile", mobile);
        return null;
    }

    // ---- config, branches -----------------------------------------------------------------------

    private Object config(Req r) {
        JsonObject c = o(st.seed, "config").deepCopy();
        int unread = 0;
        if (r.user != null) {
            int bid = st.branchOf(r.user, r.l("branch_id"));
            long since = r.l("timestamp");
            unread = st.where("comments", x -> st.inScope(r.user, bid, l(x, "branch_id")) && l(x, "time") > since).size();
            if (r.s("client_id") != null) r.user.addProperty("client_id", r.s("client_id"));
        }
        c.addProperty("unread_comment_count", unread);
        return c;
    }

    private Object branchList(Req r) {
        List<JsonObject> branches = st.branchesOf(r.user);
        if (branches.isEmpty()) return empty("暂无门店", new JsonArray());
        Map<String, JsonArray> byCity = new LinkedHashMap<>();
        for (int k = branches.size() - 1; k >= 0; k--) {
            JsonObject br = branches.get(k);
            byCity.computeIfAbsent(s(br, "city"), x -> new JsonArray()).add(st.merchantJson(br));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byCity.entrySet()) out.add(obj("name", e.getKey(), "branches", e.getValue()));
        return out;
    }

    // ---- vendor qualification -------------------------------------------------------------------

    /** The user's qualification application (a fresh unsaved one when there is none; POST saves it). */
    private JsonObject vendorApp(JsonObject u) {
        JsonObject app = st.find("vendor_apps", a -> l(a, "user_id") == l(u, "id"));
        return app != null ? app : obj("user_id", i(u, "id"), "status", 0, "branch_id", i(u, "branch_id"), "values", new JsonObject());
    }

    private Object vendorInfo(Req r) {
        JsonObject app = st.find("vendor_apps", a -> l(a, "user_id") == l(r.user, "id"));
        String name = s(values(app == null ? new JsonObject() : app), "name");
        return obj("name", name != null ? name : s(st.userJson(r.user, r.l("branch_id"), null), "name"),
                "status", !b(r.user, "vendor") ? 5 : app != null ? i(app, "status") : 0);
    }

    private JsonArray vendorForm(JsonObject values, JsonArray rejected) {
        JsonArray form = st.fill("vendor", values, rejected);
        List<String> cities = new ArrayList<>();
        for (JsonObject c : st.t("cities")) cities.add(s(c, "name"));
        for (JsonObject cell : Store.cells(form)) {
            if ("zone".equals(s(cell, "type"))) cell.add("list", arr(cities));
            if ("address".equals(s(cell, "type"))) {
                set(cell, "lat", s(values, "lat") == null ? "" : s(values, "lat"), "lng", s(values, "lng") == null ? "" : s(values, "lng"));
            }
        }
        return form;
    }

    private Object vendorForm(Req r) {
        JsonObject app = vendorApp(r.user), values = values(app);
        JsonArray rejected = MerchantServer.list(app, "rejected");
        if ("preview".equals(r.s("action"))) {
            int status = i(app, "status");
            return obj("form", st.flat(vendorForm(values, rejected)), "agreement_url", s(o(st.seed, "config"), "agreement_url"),
                    "status", obj("status", status, "reject_reason", s(app, "reject_reason"), "progress", progress(status, "提交资料", "平台审核", "审核通过")));
        }
        JsonObject poi = r.s("uid") == null ? null : st.find("pois", p -> r.s("uid").equals(s(p, "uid")));
        if (poi != null) values = merge(values, obj("name", s(poi, "name"), "address", s(poi, "address"), "lat", s(poi, "lat"), "lng", s(poi, "lng")));
        return obj("status", i(app, "status"), "form", vendorForm(values, rejected));
    }

    private Object vendorPost(Req r) {
        JsonObject u = r.user, app = vendorApp(u);
        if (!app.has("id")) st.add("vendor_apps", app);
        int status = i(app, "status");
        String action = r.s("action", "save");
        if (action.equals("discard")) {
            if (status != 2 && status != 4) throw fail(50502, "当前状态不能撤回");
            app.addProperty("status", 1);
            return null;
        }
        if (status == 2 || status == 3) throw fail(50501, "资质审核中，暂不能修改");
        JsonObject values = merge(values(app), parseObject(r.s("data")));
        app.add("values", values);
        if (action.equals("save")) {
            app.addProperty("status", 1);
            return null;
        }
        if (!action.equals("audit")) throw fail(50001, "未知操作");
        st.checkRequired("vendor", values);
        JsonObject br = st.branch(i(app, "branch_id"));
        if (br == null) {
            br = st.add("branches", obj("brand_id", i(u, "brand_id"), "redeem_type", arr(java.util.Collections.singletonList(1)),
                    "invite_code", "V" + st.newId(), "pin", null, "logo", st.root + "img/logo-vendor.png"));
            set(app, "branch_id", i(br, "id"));
            set(u, "branch_id", i(br, "id"));
        }
        JsonObject city = st.find("cities", c -> String.valueOf(s(c, "name")).equals(s(values, "zone")));
        set(br, "name", s(values, "name"), "address", s(values, "address"), "address_short", s(values, "address"),
                "lat", d(values, "lat"), "lng", d(values, "lng"), "tel", s(values, "tel"), "city", s(values, "zone"),
                "contacter_mobile", s(values, "contacter_mobile"), "zone_id", i(city, "id"),
                "redeem_time", s(values, "start_time") + "-" + s(values, "end_time"));
        set(app, "status", 2, "rejected", null);
        return obj("vendor_id", i(u, "id"), "branch_id", i(br, "id"),
                "name", String.valueOf(s(values, "name")).replaceAll("[\\s,=:;#/\\\\\\[\\](){}]", ""));
    }

    /** Nearby places by distance, filtered by query; last_id is the offset of the next page. */
    private Object poi(Req r) {
        double lat = r.d("lat"), lng = r.d("lng");
        String q = r.s("query");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : st.t("pois"))
            if (q == null || String.valueOf(s(p, "name")).contains(q) || String.valueOf(s(p, "address")).contains(q)) rows.add(p);
        rows.sort((a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
        int from = Math.min(Math.max(0, r.i("last_id")), rows.size()), to = Math.min(rows.size(), from + 20);
        JsonArray out = new JsonArray();
        for (JsonObject p : rows.subList(from, to)) out.add(obj("uid", s(p, "uid"), "name", s(p, "name"), "address", s(p, "address")));
        if (out.size() == 0) return empty("附近没有找到商户", out).page(false, from);
        return ok(out).page(to < rows.size(), to);
    }

    private static double dist(JsonObject p, double lat, double lng) {
        return Math.pow(d(p, "lat") - lat, 2) + Math.pow(d(p, "lng") - lng, 2);
    }

    // ---- branch applications (made on the web page, read by the app) -----------------------------

    private Object applyInfo(Req r) {
        JsonObject a = st.find("branch_applies", x -> l(x, "user_id") == l(r.user, "id"));
        if (a == null) return empty("暂无申请", null);
        return obj("cert", a.get("cert"), "apply", a.get("apply"), "reject_log", a.get("reject_log"));
    }

    private Object branchApply(Req r) {
        JsonObject a = st.find("branch_applies", x -> l(x, "user_id") == l(r.user, "id"));
        if (a == null) a = st.add("branch_applies", obj("user_id", i(r.user, "id"), "reject_log", null));
        a.add("apply", obj("branch_reviewed_at", 0, "branch_review_status", 1, "share_code", s(r.user, "share_code"),
                "branch_center_id", 0, "brand_name", r.s("brand_name"), "branch_name", r.s("branch_name"),
                "branch_head_pic", st.root + "img/head.png", "logo", st.root + "img/logo.png", "zone_id", 21, "district_id", 0,
                "address", r.s("address"), "lng", 121.47, "lat", 31.23, "redeem_time", "10:00-22:00",
                "contacts_mobile", r.s("contacts_mobile"), "contacts", r.s("contacts"), "cat_id", 1, "province_id", 31));
        a.add("cert", obj("cert_reviewed_at", 0, "cert_review_status", 1, "license_no", r.s("license_no"),
                "license_legal_name", r.s("license_legal_name"), "license_legal_person", r.s("contacts"),
                "license_pic", st.root + "img/license.png"));
        a.addProperty("submitted_at", now());
        return MerchantServer.html("申请已提交", "<h1>申请已提交</h1><p>平台审核中，请耐心等待。</p>");
    }
}
