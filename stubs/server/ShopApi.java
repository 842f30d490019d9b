// Stand-in for the merchant backend, which can't be had here: redeem, items, stats, upload, promo
// activities, comments, PIN, finance, notices, messages, orders and ads of MerchantServer.
package server;

import com.google.gson.*;
import java.util.*;
import java.util.function.Function;

import static server.MerchantServer.*;
import static server.Store.*;

final class ShopApi {
    private static final String TIME = "yyyy-MM-dd HH:mm";
    private final Store st;

    ShopApi(Store st) { this.st = st; }

    void register(MerchantServer s) {
        String a = "api/brandadmin/";
        s.route("POST", a + "verify", true, this::redeem);
        s.route("GET", a + "verify/list", true, this::redeemList);
        s.route("POST", a + "batch_redeem", true, this::batchRedeem);
        s.route("GET", a + "item/list2", true, this::itemList);
        s.route("GET", a + "vendor/item", true, this::itemGet);
        s.route("POST", a + "vendor/item", true, this::itemPost);
        s.route("POST", a + "(\\d+)/update", true, this::itemUpdate);
        s.route("POST", "web/item-offline", true, this::itemOffline);
        s.route("GET", "web/menu-editor\\.html", false, r -> MerchantServer.html("菜单", MENU_EDITOR));
        s.route("GET", a + "stats/general", true, this::stats);
        s.route("POST", "api/upload/image", true, this::upload);
        s.route("GET", a + "promo_activity/list", true, this::promoList);
        s.route("GET", a + "promo_activity/edit", true, this::promoEdit);
        s.route("POST", a + "promo_activity", true, this::promoPost);
        s.route("GET", a + "promo_activity/preview", true, this::promoPreview);
        s.route("GET", a + "vendor_coupon/usagelist", true, this::usageList);
        s.route("GET", a + "comments", true, this::comments);
        s.route("POST", a + "comment/(\\d+)", true, this::reply);
        s.route("POST|DELETE", a + "(\\d+)/pin", true, this::pin);
        s.route("GET", a + "finance/info", true, this::financeInfo);
        s.route("POST", a + "finance/withdraw", true, this::withdraw);
        s.route("GET", a + "finance/withdraw_records", true, this::withdrawRecords);
        s.route("GET", a + "finance/withdraw_records/(\\d+)", true, this::withdrawDetail);
        s.route("GET", a + "finance/bank", true, this::bankGet);
        s.route("POST", a + "finance/bank", true, this::bankPost);
        s.route("GET", a + "finance/bank_list", true, r -> sortable("banks", b -> obj("id", i(b, "id"), "name", s(b, "name"))));
        s.route("GET", a + "finance/zone_list", true, r -> sortable("zones", z -> set(z.deepCopy(), "hot", null)));
        s.route("GET", a + "notification/top", true, this::noticeTop);
        String v = "v4/merchant/";
        s.route("GET", v + "notification/tab", true, r -> obj("list", arr(st.t("tabs"))));
        s.route("GET", v + "notification/list", true, this::messages);
        s.route("GET|POST", v + "notification/update", true, this::readMessages);
        s.route("GET", v + "settlement/settleorderlist", true, this::orders);
        s.route("GET", v + "branch/branchinfo", true, this::branchInfo);
        s.route("GET", v + "common/adlist", true, this::ads);
        s.route("GET", v + "ministore/shopinfo", true, this::shopInfo);
        s.route("GET", v + "talent/activitylist", true,
                r -> obj("list", arr(st.where("talent", t -> st.inScope(r.user, bid(r), l(t, "branch_id"))))));
    }

    private int bid(Req r) { return st.branchOf(r.user, r.l("branch_id")); }

    /** Rows newest first, cursor last_id (ids below it), pagination with the last id returned. */
    private static Env cursor(List<JsonObject> rows, long lastId, int limit, Function<JsonObject, JsonObject> view,
                              Function<JsonArray, Object> wrap) {
        JsonArray page = new JsonArray();
        int left = 0;
        long last = 0;
        for (JsonObject row : rows) {
            if (lastId > 0 && l(row, "id") >= lastId) continue;
            if (page.size() < limit) {
                page.add(view.apply(row));
                last = l(row, "id");
            } else left++;
        }
        if (page.size() == 0) return empty("暂无数据", wrap == null ? page : null).page(false, 0);
        return ok(wrap == null ? page : wrap.apply(page)).page(left > 0, last);
    }

    // ---- redeem ---------------------------------------------------------------------------------

    private JsonObject redeemData(JsonObject c) {
        JsonObject br = st.branch(c.has("redeemed_branch_id") ? l(c, "redeemed_branch_id") : l(c, "branch_id"));
        JsonObject brand = st.brand(l(c, "brand_id"));
        return obj("status", l(c, "redeemed_at") > 0 ? 1 : 0, "expire_time", l(c, "expire_time"), "item_name", s(c, "item_name"),
                "branch_name", br != null ? s(br, "name") : s(brand, "name"), "redeem_time", l(c, "redeemed_at"),
                "order_url", st.root + "web/order.html?order_id=" + s(c, "order_id"));
    }

    /** Checks and marks one code used at the branch; the business error otherwise. */
    private JsonObject redeemOne(int bid, String code) {
        JsonObject c = code == null ? null : st.find("codes", x -> code.trim().equals(s(x, "code")));
        if (c == null) throw fail(40009, "券码不存在");
        JsonObject br = st.branch(bid);
        if (br == null) throw fail(40012, "请先选择核销门店");
        if (l(c, "brand_id") != l(br, "brand_id") || l(c, "branch_id") > 0 && l(c, "branch_id") != bid)
            throw fail(40012, "该券码不属于本店，不能在此核销");
        if (l(c, "redeemed_at") > 0) throw fail(40010, "该券码已被使用", redeemData(c));
        if (l(c, "expire_time") <= now()) throw fail(40011, "该券码已过期", redeemData(c));
        if (l(c, "start_time") > now()) throw fail(40012, "该券码未到使用时间");
        long now = now();
        set(c, "redeemed_at", now, "redeemed_branch_id", bid);
        JsonObject brand = st.brand(l(br, "brand_id"));
        if (brand != null && brand.has("income_balance"))         // pending settlement until the platform settles
            set(brand, "income_balance", Math.round(d(brand, "income_balance") * 100 + l(c, "settlement_money")) / 100.0);
        st.add("orders", obj("order_id", s(c, "order_id"), "branch_id", bid, "item_name", s(c, "item_name"),
                "icon", st.root + "img/item-" + l(c, "item_id") + ".png", "order_type", Math.max(1, i(c, "order_type")),
                "settle_status", 1, "created_at", l(c, "created_at") > 0 ? l(c, "created_at") : now, "redeemed_at", now,
                "settlement_money", l(c, "settlement_money")));
        for (JsonObject x : st.t("users"))
            if (b(x, "is_brand") ? l(x, "brand_id") == l(br, "brand_id") : l(x, "branch_id") == bid)
                st.add("messages", obj("user_id", i(x, "id"), "type", 1, "title", "核销成功",
                        "content", "券码" + s(c, "code") + "（" + s(c, "item_name") + "）已在" + s(br, "name") + "核销",
                        "icon", st.root + "img/msg-redeem.png", "read", 1, "created_at", now));
        return redeemData(c);
    }

    private Object redeem(Req r) { return redeemOne(bid(r), r.s("code")); }

    private Object batchRedeem(Req r) {
        JsonArray done = new JsonArray(), failed = new JsonArray();
        for (String code : r.s("redeem_numbers", "").split("[,，\\s]+")) {
            if (code.isEmpty()) continue;
            try {
                redeemOne(bid(r), code);
                done.add(code);
            } catch (MerchantServer.Fail f) {
                failed.add(obj("code", code, "code_status", f.code, "message", f.getMessage()));
            }
        }
        return obj("success", done, "failed", failed);
    }

    private Object redeemList(Req r) {
        int bid = bid(r);
        List<JsonObject> rows = st.where("codes", c -> l(c, "redeemed_at") > 0 && st.inScope(r.user, bid, l(c, "redeemed_branch_id")));
        rows.sort((a, b) -> Long.compare(l(b, "redeemed_at"), l(a, "redeemed_at")));
        String today = fmt(now(), "yyyy-MM-dd");
        int todays = 0;
        JsonArray list = new JsonArray();
        for (JsonObject c : rows) {
            if (fmt(l(c, "redeemed_at"), "yyyy-MM-dd").equals(today)) todays++;
            list.add(obj("user_name", s(c, "user_name"), "item_name", s(c, "item_name"), "redeem_number", s(c, "code"),
                    "redeem_time", l(c, "redeemed_at")));
        }
        JsonObject data = obj("title", "今日核销 " + todays + " 单，累计 " + rows.size() + " 单", "list", list);
        return rows.isEmpty() ? empty("暂无核销记录", data) : data;
    }

    // ---- items ----------------------------------------------------------------------------------

    private JsonObject item(Req r, long id) {
        JsonObject it = st.byId("items", id);
        if (it == null || !st.inScope(r.user, 0, l(it, "branch_id")))
            throw fail(50305, "商品不存在");
        return it;
    }

    private static JsonObject shown(JsonObject it) {
        return i(it, "source_type") == 2 ? merge(values(it), o(it, "change")) : values(it);
    }

    private static String form(JsonObject it) { return i(it, "type") == 9 ? "item9" : "item"; }

    /** model.Item, from the item's form values (with a pending change shown). */
    private JsonObject itemJson(JsonObject it) {
        JsonObject v = shown(it), br = st.branch(l(it, "branch_id"));
        JsonObject brand = br == null ? null : st.brand(l(br, "brand_id"));
        JsonObject outlet = obj("name", s(br, "name"), "address", s(br, "address"), "address_short", s(br, "address_short"),
                "redeem_time", s(br, "redeem_time"), "logo_small", s(br, "logo"), "description", s(br, "description"),
                "freeze_period", 0, "tel", s(br, "tel"), "lat", d(br, "lat"), "lng", d(br, "lng"));
        if (o(it, "outlet") != null) outlet = merge(outlet, o(it, "outlet"));
        List<JsonObject> cs = st.where("comments", c -> l(c, "item_id") == l(it, "id") && i(c, "status") == 2);
        double rating = 0;
        for (JsonObject c : cs) rating += d(c, "rating") / cs.size();
        JsonArray images = new JsonArray();
        for (String p : String.valueOf(s(v, "photos")).split(",")) if (p.startsWith("http")) images.add(p);
        int status = i(it, "status"), left = i(v, "stock");
        boolean online = status == 5 && i(it, "offline_status") != 4 || i(it, "source_type") == 2;
        JsonObject ad = o(it, "ad") != null ? o(it, "ad") : obj("title", s(v, "name"), "url", s(v, "ad_url"));
        JsonObject tips = obj("redeem_period", "购买后" + i(v, "redeem_period") + "天内有效",
                "allow_take_out", i(v, "allow_take_out") == 1 ? "可外带" : "不可外带",
                "need_book", i(v, "need_book") == 1 ? "需提前预约" : "无需预约", "refund_type", "随时退", "countdown_redeem_end_time", "");
        return obj("id", i(it, "id"), "name", s(v, "name"), "type", i(it, "type"), "source_type", i(it, "source_type"),
                "current_price", d(v, "price"), "start_price", d(v, "market_price"), "market_price", d(v, "market_price"),
                "floor_price", d(v, "floor_price"), "left", left, "images", images, "description", s(v, "description"),
                "redeem_period", i(v, "redeem_period"), "need_book", i(v, "need_book"), "allow_take_out", i(v, "allow_take_out"),
                "refund_type", 1, "start_time", date(s(v, "start_time")), "end_time", date(s(v, "end_time")),
                "is_on_shelf", online, "is_new", status <= 1, "branches", arr(Collections.singletonList(outlet)), "ad", ad,
                "brand", s(brand, "name"), "comments_count", cs.size(), "comments_limit", 3,
                "rating", Math.round(rating * 10) / 10.0, "comments", arr(cs.subList(0, Math.min(3, cs.size()))),
                "tips", s(tips, "redeem_period"), "tips_array", arr(Arrays.asList(s(tips, "need_book"), s(tips, "allow_take_out"))),
                "special_tips", tips, "stock_status", left > 0 ? "库存" + left + "份" : "已售罄", "like", i(it, "like"),
                "weight", 0, "more_info", s(v, "description"),
                "countdown_start_time", l(it, "countdown_start_time"), "countdown_end_time", l(it, "countdown_end_time"));
    }

    private Object itemList(Req r) {
        int bid = bid(r), type = r.i("type") == 0 ? 1 : r.i("type");
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String t : new String[]{"审核中", "已上线", "编辑中", "未通过", "已下线"}) groups.put(t, new JsonArray());
        for (JsonObject it : st.where("items", x -> i(x, "type") == type && st.inScope(r.user, bid, l(x, "branch_id")))) {
            int status = i(it, "status");
            String g = status == 6 || i(it, "offline_status") == 4 ? "已下线" : status == 2 || status == 3 || i(it, "offline_status") > 0 ? "审核中"
                    : status == 5 ? "已上线" : status == 4 ? "未通过" : "编辑中";
            groups.get(g).add(itemJson(it));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet())
            if (e.getValue().size() > 0) out.add(obj("title", e.getKey(), "list", e.getValue()));
        return out.size() == 0 ? empty("暂无商品", out) : out;
    }

    private Object itemGet(Req r) {
        JsonObject it = r.l("item_id") > 0 ? item(r, r.l("item_id")) : null;
        String template = it != null ? form(it) : r.i("type") == 9 ? "item9" : "item";
        JsonArray rejected = list(it, "rejected");
        JsonArray forms = st.fill(template, it == null ? new JsonObject() : shown(it), rejected);
        for (JsonObject c : Store.cells(forms)) if (!c.has("unit")) c.addProperty("unit", "");
        if (!"preview".equals(r.s("action"))) return obj("form", forms);
        if (it == null) throw fail(50305, "商品不存在");
        boolean offline = i(it, "offline_status") > 0;
        int status = offline ? i(it, "offline_status") : i(it, "status");
        return obj("status", obj("status", status, "type", offline ? 13 : i(it, "type"), "reject_reason", s(it, "reject_reason"),
                        "progress", progress(status, "提交", "审核中", offline ? "下线" : "上线")),
                "form", st.flat(forms), "vendor_item_online", i(it, "status") == 5 && !offline,
                "agreement_url", st.root + "web/item-agreement.html");
    }

    private Object itemPost(Req r) {
        String action = r.s("action", "save");
        JsonObject data = parseObject(r.s("data"));
        JsonObject it = r.l("item_id") > 0 ? item(r, r.l("item_id")) : null;
        int status = it == null ? 0 : i(it, "status");
        switch (action) {
            case "save":
                if (it == null) {
                    int bid = bid(r);
                    if (st.branch(bid) == null) throw fail(50306, "请先选择门店");
                    it = obj("branch_id", bid, "type", r.i("type") == 0 ? 1 : r.i("type"), "status", 1, "source_type", 0, "values", new JsonObject());
                } else if (status == 2 || status == 3) throw fail(50307, "商品审核中，暂不能修改");
                else if (status == 5 || status == 6) throw fail(50308, "已上线的商品请提交修改申请");
                JsonObject values = merge(values(it), data);
                st.checkNumbers(form(it), values);
                it.add("values", values);
                it.addProperty("status", 1);
                if (!it.has("id")) st.add("items", it);
                break;
            case "audit":
                if (it == null) throw fail(50305, "商品不存在");
                if (status == 5 || i(it, "source_type") == 2 && status == 4) {      // change request of a live item
                    JsonObject change = merge(o(it, "change"), data);
                    st.checkNumbers(form(it), merge(values(it), change));
                    set(it, "change", change, "source_type", 2);
                } else if (status == 1 || status == 4) {
                    JsonObject merged = merge(values(it), data);
                    st.checkNumbers(form(it), merged);
                    st.checkRequired(form(it), merged);
                    it.add("values", merged);
                } else throw fail(50307, "商品审核中，暂不能提交");
                set(it, "status", 2, "rejected", null);
                break;
            case "discard":
                if (it == null || status != 2 && status != 4) throw fail(50309, "当前状态不能撤回");
                if (i(it, "source_type") == 2) set(it, "change", null, "source_type", 0, "status", 5);
                else set(it, "status", 1);
                break;
            case "offline_discard":
                if (it == null || i(it, "offline_status") != 2 && i(it, "offline_status") != 3) throw fail(50309, "没有可撤回的下线申请");
                it.remove("offline_status");
                break;
            default:
                throw fail(50001, "未知操作");
        }
        return obj("item_id", i(it, "id"), "preview_item", itemJson(it));
    }

    private Object itemUpdate(Req r) {
        JsonObject it = item(r, Long.parseLong(r.g(1)));
        if (r.s("code") != null) {
            if (!st.checkCode(s(r.user, "bind_mobile"), r.s("code"), true, "edit", "")) throw fail(50120, "验证码错误或已过期");
        } else requireToken(st, r);
        JsonObject info = parseObject(r.s("info"));
        JsonObject branch = o(info, "branch"), ad = o(info, "ad");
        if (branch == null && ad == null) throw fail(50304, "没有要修改的内容");
        if (branch != null) it.add("outlet", merge(o(it, "outlet"), set(branch, "id", null)));
        if (ad != null) it.add("ad", ad);
        return null;
    }

    /** The item menu editor: the app's WebView bridge (AndroidWebView) hands it the menu and takes it back. */
    private static final String MENU_EDITOR = "<div id='menus'></div><p>分类 <input id='sub'> 菜名 <input id='dish'> 价格 <input id='price'>"
            + " <button onclick='add()'>添加</button></p><script>var data=[];"
            + "function show(){document.getElementById('menus').textContent=data.map(function(m){return m.name+'：'"
            + "+m.items.map(function(d){return d.name+' '+d.price;}).join('、');}).join('；');}"
            + "function setMenuData(s){try{data=JSON.parse(decodeURIComponent(s))||[];}catch(e){data=[];}show();}"
            + "function add(){var n=document.getElementById('sub').value,m=data.filter(function(x){return x.name==n;})[0];"
            + "if(!m){m={name:n,items:[]};data.push(m);}m.items.push({name:document.getElementById('dish').value,"
            + "price:document.getElementById('price').value});show();}"
            + "function onAndroidMenuSubmit(){AndroidWebView.sendMenuDataToAndroid(JSON.stringify(data));}"
            + "if(window.AndroidWebView)AndroidWebView.getMenuData();</script>";

    /** The offline-request web page posts here (item_id, reason). */
    private Object itemOffline(Req r) {
        JsonObject it = item(r, r.l("item_id"));
        if (i(it, "status") != 5) return MerchantServer.html("无法下线", "<p>只有已上线的商品可以申请下线</p>");
        set(it, "offline_status", 2, "offline_reason", r.s("reason"));
        return MerchantServer.html("下线申请已提交", "<p>下线申请已提交，等待审核</p><a href='success.html'>完成</a>");
    }

    // ---- stats, upload --------------------------------------------------------------------------

    private boolean codeInScope(JsonObject u, int bid, JsonObject c) {
        if (l(c, "redeemed_at") > 0) return st.inScope(u, bid, l(c, "redeemed_branch_id"));
        if (l(c, "branch_id") > 0) return st.inScope(u, bid, l(c, "branch_id"));
        JsonObject br = st.branch(bid);
        return l(c, "brand_id") == (br != null ? l(br, "brand_id") : l(u, "brand_id")) && (br != null || b(u, "is_brand"));
    }

    private Object stats(Req r) {
        int bid = bid(r);
        long since = MerchantServer.since(r.i("days") > 0 ? r.i("days") : 7);
        int redeemed = 0, used = 0, unused = 0;
        for (JsonObject c : st.t("codes")) {
            if (!codeInScope(r.user, bid, c)) continue;
            if (l(c, "redeemed_at") > 0) {
                used++;
                if (l(c, "redeemed_at") >= since) redeemed++;
            } else if (l(c, "expire_time") > now()) unused++;
        }
        int orders = st.where("orders", o -> st.inScope(r.user, bid, l(o, "branch_id")) && l(o, "created_at") >= since).size();
        String url = st.root + "web/stats.html?branch_id=" + bid + "&type=";
        return obj("list", arr(Arrays.asList(obj("name", "核销数", "value", redeemed, "url", url + "redeem"),
                obj("name", "订单数", "value", orders, "url", url + "order"),
                obj("name", "未使用顾客", "value", unused, "url", url + "unused"),
                obj("name", "已使用顾客", "value", used, "url", url + "used"))));
    }

    private Object upload(Req r) {
        JsonArray urls = new JsonArray();
        for (Part p : r.parts) {
            if (p.data.length == 0 || p.type == null || !p.type.toLowerCase().startsWith("image/")) throw fail(50401, "请上传图片文件");
            int id = st.newId();
            st.uploads.put(id, p.data);
            st.uploadTypes.put(id, p.type.equalsIgnoreCase("image/jpg") ? "image/jpeg" : p.type);
            urls.add(st.root + "uploads/" + id + ".jpg");
        }
        if (urls.size() == 0) throw fail(50401, "请上传图片文件");
        return urls;
    }

    // ---- promo activities -----------------------------------------------------------------------

    private JsonObject promo(Req r) {
        JsonObject p = st.byId("promos", r.l("promo_activity_id"));
        if (p == null || !st.inScope(r.user, 0, l(p, "branch_id")))
            throw fail(50310, "活动不存在");
        return p;
    }

    private JsonObject couponJson(JsonObject p) {
        JsonObject v = values(p);
        return obj("type", i(p, "type"), "promo_activity_id", String.valueOf(i(p, "id")), "id", i(p, "id"),
                "branch_id", i(p, "branch_id"), "request_user_id", i(p, "request_user_id"), "title", s(v, "title"),
                "requirement", s(v, "requirement"), "start_time", s(v, "start_time") == null ? "" : s(v, "start_time") + " 00:00:00",
                "end_time", s(v, "end_time") == null ? "" : s(v, "end_time") + " 23:59:59", "users", "1".equals(s(v, "users")) ? "新用户" : "所有用户",
                "is_deleted", 0, "status", i(p, "status"), "requested_at", fmt(l(p, "requested_at"), "yyyy-MM-dd HH:mm:ss"),
                "generated_nums", i(p, "generated_nums"), "exchanged_nums", i(p, "exchanged_nums"),
                "comment", s(p, "reject_reason"), "approved_at", l(p, "approved_at") > 0 ? fmt(l(p, "approved_at"), "yyyy-MM-dd HH:mm:ss") : null,
                "total_nums", i(v, "total_nums"));
    }

    /** Only one 送券 (type 1) activity may wait or run at a time in a branch. */
    private JsonObject warning(long branch, int type, long self) {
        boolean busy = type == 1 && st.find("promos", p -> l(p, "branch_id") == branch && i(p, "type") == 1
                && l(p, "id") != self && i(p, "status") >= 2 && i(p, "status") <= 5 && i(p, "status") != 4) != null;
        return obj("result", !busy, "message", busy ? "本店已有审核中或进行中的送券活动" : "");
    }

    private Object promoList(Req r) {
        int bid = bid(r);
        String[][] groups = {{"will_submit", "待提交"}, {"waiting", "审核中"}, {"online", "进行中"}, {"rejected", "未通过"}, {"offline", "已下线"}};
        JsonArray out = new JsonArray();
        for (String[] g : groups) {
            JsonArray list = new JsonArray();
            for (JsonObject p : st.where("promos", x -> st.inScope(r.user, bid, l(x, "branch_id")))) {
                int s = i(p, "status");
                String key = s <= 1 ? "will_submit" : s <= 3 ? "waiting" : s == 4 ? "rejected" : s == 5 ? "online" : "offline";
                if (key.equals(g[0])) list.add(couponJson(p));
            }
            if (list.size() > 0) out.add(obj("name", g[1], "type", g[0], "list", list));
        }
        return out.size() == 0 ? empty("暂无活动", null) : obj("list", out);
    }

    private Object promoEdit(Req r) {
        JsonObject p = r.l("promo_activity_id") > 0 ? promo(r) : null;
        int type = p != null ? i(p, "type") : r.i("type") == 2 ? 2 : 1;
        JsonArray form = st.fill("coupon" + type, p == null ? new JsonObject() : values(p), list(p, "rejected"));
        for (JsonObject c : cells(form)) // dates may be picked from today to half a year ahead, as of serving
            if ("date".equals(s(c, "type"))) { c.addProperty("limit_min", now()); c.addProperty("limit_max", since(-180)); }
        return obj("form", form,
                "notice", type == 1 ? "送券活动审核通过后，顾客核销即可获得优惠券" : "领券活动上线后，顾客可在店铺页领取",
                "warning", warning(p != null ? l(p, "branch_id") : bid(r), type, p == null ? 0 : l(p, "id")));
    }

    private Object promoPost(Req r) {
        String action = r.s("action", "save");
        JsonObject p = r.l("promo_activity_id") > 0 ? promo(r) : null;
        int status = p == null ? 0 : i(p, "status");
        if (p == null && !action.equals("save")) throw fail(50310, "活动不存在");
        switch (action) {
            case "save": {
                if (p == null) {
                    int bid = bid(r);
                    if (st.branch(bid) == null) throw fail(50306, "请先选择门店");
                    p = obj("type", r.i("type") == 2 ? 2 : 1, "branch_id", bid, "request_user_id", i(r.user, "id"), "status", 1,
                            "values", new JsonObject(), "generated_nums", 0, "exchanged_nums", 0);
                } else if (status != 1 && status != 4) throw fail(50311, "当前状态不能修改");
                JsonObject values = merge(values(p), parseObject(r.s("data")));
                st.checkNumbers("coupon" + i(p, "type"), values);
                p.add("values", values);
                p.addProperty("status", 1);
                if (!p.has("id")) st.add("promos", p);
                break;
            }
            case "audit":
                if (status != 1 && status != 4) throw fail(50311, "当前状态不能提交审核");
                st.checkRequired("coupon" + i(p, "type"), values(p));
                JsonObject w = warning(l(p, "branch_id"), i(p, "type"), l(p, "id"));
                if (!b(w, "result")) throw fail(80001, s(w, "message"));
                set(p, "status", 2, "requested_at", now(), "rejected", null);
                break;
            case "discard":
                if (status != 2 && status != 4) throw fail(50311, "当前状态不能撤回");
                p.addProperty("status", 1);
                break;
            case "offline":
                if (status != 5 || i(p, "type") != 2) throw fail(50311, "只有进行中的领券活动可以下线");
                p.addProperty("status", 6);
                break;
            default:
                throw fail(50001, "未知操作");
        }
        return couponJson(p);
    }

    private Object promoPreview(Req r) {
        JsonObject p = promo(r), v = values(p);
        JsonArray keys = new JsonArray();
        for (JsonObject c : Store.cells(st.template("coupon" + i(p, "type")))) {
            String val = s(v, s(c, "key"));
            if (val == null) continue;
            JsonArray labels = list(c, "list"), codes = list(c, "values");
            for (int k = 0; k < codes.size() && k < labels.size(); k++) if (codes.get(k).getAsString().equals(val)) val = labels.get(k).getAsString();
            keys.add(obj("name", s(c, "name"), "value", val + (s(c, "unit") == null ? "" : s(c, "unit"))));
        }
        int status = i(p, "status");
        return obj("status", obj("status", status, "reject_reason", s(p, "reject_reason"), "progress", progress(status, "提交", "审核中", "上线")),
                "promo_activity", obj("title", s(v, "title"), "keys", keys, "is_online", status == 5 ? 1 : 0),
                "branch", st.branchJson(st.branch(l(p, "branch_id"))), "warning", warning(l(p, "branch_id"), i(p, "type"), l(p, "id")));
    }

    private Object usageList(Req r) {
        long activity = r.l("activity_id");
        return cursor(st.where("usages", u -> l(u, "activity_id") == activity), r.l("last_id"), r.i("limit") > 0 ? r.i("limit") : 10,
                u -> obj("id", i(u, "id"), "user_name", s(u, "user_name"), "use_time", fmt(l(u, "use_time"), TIME)), null);
    }

    // ---- comments, PIN --------------------------------------------------------------------------

    private Object comments(Req r) {
        int bid = bid(r);
        List<JsonObject> rows = st.where("comments", c -> st.inScope(r.user, bid, l(c, "branch_id")));
        double sum = 0;
        for (JsonObject c : rows) sum += d(c, "rating");
        String title = "共" + rows.size() + "条评价" + (rows.isEmpty() ? "" : "，平均" + Math.round(sum / rows.size() * 10) / 10.0 + "分");
        return cursor(rows, r.l("last_id"), 10, c -> {
            return set(c.deepCopy(), "branch_id", null, "item_id", null);
        }, page -> obj("title", title, "list", page));
    }

    private Object reply(Req r) {
        JsonObject c = st.byId("comments", Long.parseLong(r.g(1)));
        if (c == null || !st.inScope(r.user, 0, l(c, "branch_id")))
            throw fail(50602, "评价不存在");
        String content = r.s("content");
        if (content == null || content.trim().isEmpty()) throw fail(50601, "回复内容不能为空");
        if (s(c, "reply_content") != null && !s(c, "reply_content").isEmpty()) throw fail(50603, "该评价已回复");
        c.addProperty("reply_content", content.trim());
        return null;
    }

    private Object pin(Req r) {
        int branchId = Integer.parseInt(r.g(1));
        if (st.branchOf(r.user, branchId) != branchId) throw fail(50702, "无权修改该门店的店码");
        requireToken(st, r);
        JsonObject br = st.branch(branchId);
        if (r.method.equals("DELETE")) {
            br.add("pin", null);
            return null;
        }
        String pin = r.s("pin");
        if (pin == null || !pin.matches("\\d{4}")) throw fail(50701, "店码须为4位数字");
        br.addProperty("pin", pin);
        return obj("pin_enabled", true, "pin", pin);
    }

    // ---- finance --------------------------------------------------------------------------------

    private JsonObject brand(Req r) {
        JsonObject brand = st.brand(l(r.user, "brand_id"));
        if (r.l("brand_id") > 0 && r.l("brand_id") != l(r.user, "brand_id")) throw fail(50806, "无权查看该品牌的财务信息");
        if (brand == null || !brand.has("vendor_balance")) throw fail(50801, "暂无财务信息");
        return brand;
    }

    private JsonObject card(JsonObject brand, long cardId) {
        if (cardId > 0) {
            JsonObject c = st.byId("cards", cardId);
            if (c == null || l(c, "brand_id") != l(brand, "id")) throw fail(50807, "银行卡不存在");
            return c;
        }
        List<JsonObject> cards = st.where("cards", c -> l(c, "brand_id") == l(brand, "id"));
        for (JsonObject c : cards) if (i(c, "status") != 5) return c;
        return cards.isEmpty() ? null : cards.get(0);
    }

    private String bankName(JsonObject values) {
        return s(st.byId("banks", l(values, "bank")), "name");
    }

    private JsonObject approvedCard(JsonObject brand) {
        JsonObject c = st.find("cards", x -> l(x, "brand_id") == l(brand, "id") && i(x, "status") == 5);
        if (c == null) return null;
        String no = String.valueOf(s(values(c), "card_no"));
        return obj("id", i(c, "id"), "display_name", bankName(values(c)) + "(尾号" + no.substring(Math.max(0, no.length() - 4)) + ")");
    }

    private static JsonObject withdrawJson(JsonObject w) {
        return obj("id", i(w, "id"), "created_at", fmt(l(w, "created_at"), TIME), "amount", d(w, "amount"),
                "status", i(w, "status"), "status_name", i(w, "status") == 1 ? "审核中" : i(w, "status") == 2 ? "已打款" : "已驳回",
                "card_no", s(w, "card_no"), "name", s(w, "name"), "bank_name", s(w, "bank_name"), "sub_bank_name", s(w, "sub_bank_name"));
    }

    private Object financeInfo(Req r) {
        JsonObject brand = brand(r);
        JsonArray recent = new JsonArray();
        for (JsonObject w : st.where("withdraws", x -> l(x, "brand_id") == l(brand, "id")))
            if (recent.size() < 3) recent.add(withdrawJson(w));
        return obj("vendor_balance", d(brand, "vendor_balance"), "income_balance", d(brand, "income_balance"), "withdraw_records", recent,
                "withdraw", obj("brand_bank", approvedCard(brand), "withdraw_rule_url", st.root + "web/withdraw-rule.html",
                        "withdraw_rule_hint", "每笔提现不超过5000元，1-3个工作日到账"));
    }

    private Object withdraw(Req r) {
        JsonObject brand = brand(r);
        requireToken(st, r);
        double amount = Math.round(r.d("amount") * 100) / 100.0;
        if (amount <= 0) throw fail(50802, "请输入提现金额");
        if (amount > d(brand, "vendor_balance")) throw fail(50803, "可提现余额不足");
        JsonObject c = r.l("brand_bank_id") > 0 ? st.byId("cards", r.l("brand_bank_id")) : null;
        if (c == null || l(c, "brand_id") != l(brand, "id") || i(c, "status") != 5) throw fail(50804, "请先绑定审核通过的银行卡");
        brand.addProperty("vendor_balance", Math.round((d(brand, "vendor_balance") - amount) * 100) / 100.0);
        JsonObject v = values(c);
        String no = String.valueOf(s(v, "card_no"));
        st.add("withdraws", obj("brand_id", i(brand, "id"), "created_at", now(), "amount", amount, "status", 1,
                "card_no", "**** " + no.substring(Math.max(0, no.length() - 4)), "name", s(v, "account_name"),
                "bank_name", bankName(v), "sub_bank_name", s(v, "sub_bank_name")));
        return null;
    }

    private Object withdrawRecords(Req r) {
        JsonObject brand = brand(r);
        return cursor(st.where("withdraws", w -> l(w, "brand_id") == l(brand, "id")), r.l("last_id"), 10, ShopApi::withdrawJson,
                page -> obj("list", page));
    }

    private Object withdrawDetail(Req r) {
        JsonObject brand = brand(r), w = st.byId("withdraws", Long.parseLong(r.g(1)));
        if (w == null || l(w, "brand_id") != l(brand, "id")) throw fail(50805, "提现记录不存在");
        int status = i(w, "status");
        JsonArray steps = progress(status == 1 ? 2 : status == 2 ? 5 : 4, "申请提现", "平台审核", "到账");
        return obj("withdraw", withdrawJson(w), "status", obj("status", status, "reject_reason", s(w, "reject_reason"), "progress", steps));
    }

    private Object bankGet(Req r) {
        JsonObject brand = brand(r), c = card(brand, r.l("brand_bank_id"));
        JsonArray rejected = list(c, "rejected");
        if (!"preview".equals(r.s("action"))) {
            JsonArray form = st.fill("bank", c == null ? new JsonObject() : values(c), rejected);
            for (JsonObject cell : cells(form)) // a picker cell shows its name: the chosen bank's or zone's
                if (s(cell, "type").startsWith("bank")) set(cell, "name", s(st.byId("bank".equals(s(cell, "type")) ? "banks" : "zones", l(cell, "value")), "name"));
            return obj("form", form);
        }
        if (c == null) return empty("暂无银行卡", null);
        int status = i(c, "status");
        return obj("form", st.flat(st.fill("bank", values(c), rejected)),
                "status", obj("status", status, "reject_reason", s(c, "reject_reason"), "progress", progress(status, "提交", "审核中", "审核通过")));
    }

    private Object bankPost(Req r) {
        JsonObject brand = brand(r), c = card(brand, r.l("brand_bank_id"));
        String action = r.s("action", "audit");
        int status = c == null ? 0 : i(c, "status");
        switch (action) {
            case "audit":
                if (c == null || status == 5 && r.l("brand_bank_id") == 0) // a new application starts from the form shown
                    c = obj("brand_id", i(brand, "id"), "status", 0, "values", c == null ? new JsonObject() : values(c).deepCopy());
                else if (status == 2 || status == 3) throw fail(50808, "银行卡审核中，暂不能修改");
                JsonObject values = merge(values(c), parseObject(r.s("data")));
                st.checkRequired("bank", values);
                c.add("values", values);
                set(c, "status", 2, "rejected", null);
                if (!c.has("id")) st.add("cards", c);
                break;
            case "discard":
                if (c == null || status != 2 && status != 4) throw fail(50809, "当前状态不能撤回");
                c.addProperty("status", 1);
                break;
            case "delete":
                if (c == null) throw fail(50807, "银行卡不存在");
                st.t("cards").remove(c);
                break;
            default:
                throw fail(50001, "未知操作");
        }
        return obj("id", i(c, "id"));
    }

    /** {hot_list, list:[{alphabet, list}]}, always the full list. */
    private Object sortable(String table, Function<JsonObject, JsonObject> view) {
        Map<String, JsonArray> byLetter = new java.util.TreeMap<>();
        JsonArray hot = new JsonArray();
        for (JsonObject x : st.t(table)) {
            String letter = String.valueOf(s(x, x.has("first_pin_yin") ? "first_pin_yin" : "initial")).substring(0, 1).toUpperCase();
            byLetter.computeIfAbsent(letter, k -> new JsonArray()).add(view.apply(x));
            if (b(x, "hot")) hot.add(view.apply(x));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) list.add(obj("alphabet", e.getKey(), "list", e.getValue()));
        return obj("hot_list", hot, "list", list);
    }

    // ---- home, messages, orders, ads ------------------------------------------------------------

    private Object noticeTop(Req r) {
        long now = now();
        List<JsonObject> active = st.where("notices", n -> l(n, "start_time") < now && now < l(n, "end_time"));
        return active.isEmpty() ? empty("暂无公告", null) : obj("system", arr(active));
    }

    private Object messages(Req r) {
        int type = r.i("type"), pageNum = Math.max(1, r.i("pageNum"));
        int size = r.i("pageSize") > 0 ? r.i("pageSize") : r.i("pageLimit") > 0 ? r.i("pageLimit") : 10;
        List<JsonObject> rows = st.where("messages", m -> l(m, "user_id") == l(r.user, "id") && (type == 0 || i(m, "type") == type));
        JsonArray list = new JsonArray();
        for (JsonObject m : rows.subList(Math.min(rows.size(), (pageNum - 1) * size), Math.min(rows.size(), pageNum * size)))
            list.add(obj("id", i(m, "id"), "type", i(m, "type"), "title", s(m, "title"), "content", s(m, "content"),
                    "icon", s(m, "icon"), "read", i(m, "read"), "created_at", fmt(l(m, "created_at"), TIME)));
        return obj("pageNum", pageNum, "pageSize", size, "total", rows.size(), "totalPage", (rows.size() + size - 1) / size, "list", list);
    }

    private Object readMessages(Req r) {
        boolean all = r.b("all");
        int n = 0;
        for (JsonObject m : st.t("messages"))
            if (l(m, "user_id") == l(r.user, "id") && (all || l(m, "id") == r.l("id"))) {
                m.addProperty("read", 2);
                n++;
            }
        if (n == 0 && !all) throw fail(50901, "消息不存在");
        return "ok";
    }

    private Object orders(Req r) {
        JsonObject seed = st.seed;
        JsonArray types = seed.getAsJsonArray("order_types").deepCopy(), tabs = seed.getAsJsonArray("order_tabs");
        String type = r.s("order_type", "0"), settle = r.s("settle_status");
        for (int k = 0; k < types.size(); k++) types.get(k).getAsJsonObject().addProperty("selected", type.equals(s(types.get(k).getAsJsonObject(), "type")));
        int bid = st.branchOf(r.user, r.l("branch_id2"));
        List<JsonObject> rows = r.b("showHead") ? Collections.<JsonObject>emptyList() : st.where("orders", o -> st.inScope(r.user, bid, l(o, "branch_id"))
                && ("0".equals(type) || type.equals(s(o, "order_type"))) && (settle == null || settle.equals(s(o, "settle_status"))));
        int size = r.i("pageLimit") > 0 ? r.i("pageLimit") : 10, pageNum = Math.max(1, r.i("pageNum"));
        JsonArray list = new JsonArray();
        for (JsonObject o : rows.subList(Math.min(rows.size(), (pageNum - 1) * size), Math.min(rows.size(), pageNum * size))) {
            List<String> times = new ArrayList<>(Collections.singletonList("下单时间：" + fmt(l(o, "created_at"), TIME)));
            if (l(o, "redeemed_at") > 0) times.add("核销时间：" + fmt(l(o, "redeemed_at"), TIME));
            list.add(obj("order_id", s(o, "order_id"), "item_name", s(o, "item_name"), "icon", s(o, "icon"),
                    "settle_status_text", i(o, "settle_status") == 1 ? "待结算" : "已结算", "time_text", arr(times),
                    "branch_name", s(st.branch(l(o, "branch_id")), "name"), "settlement_money", l(o, "settlement_money"),
                    "order_url", st.root + "web/order.html?order_id=" + s(o, "order_id")));
        }
        return obj("order_type", types, "tab", tabs, "totalPage", (rows.size() + size - 1) / size, "list", list);
    }

    private Object branchInfo(Req r) {
        int bid = bid(r);
        JsonObject br = st.branch(bid > 0 ? bid : i(r.user, "branch_id"));
        if (br == null && !st.branchesOf(r.user).isEmpty()) br = st.branchesOf(r.user).get(st.branchesOf(r.user).size() - 1);
        return br == null ? empty("暂无门店", null) : st.branchJson(br);
    }

    private Object ads(Req r) {
        String position = r.s("position", "jkf_profile_scroll");
        JsonArray list = new JsonArray();
        for (JsonObject a : st.t("ads"))
            if (position.equals(s(a, "position")))
                list.add(obj("id", i(a, "id"), "pic", s(a, "pic"), "width", i(a, "width"), "height", i(a, "height"), "link", s(a, "link")));
        return obj("list", list);
    }

    private Object shopInfo(Req r) {
        JsonObject brand = st.brand(l(r.user, "brand_id"));
        boolean created = st.branch(bid(r) > 0 ? bid(r) : i(r.user, "branch_id")) != null;
        return obj("is_create_mini_limit", 0, "is_already_create", created ? 1 : 0, "branch_created", created ? 1 : 0,
                "edition_type", 1, "mini_store_status", 1, "is_chain_brand", b(brand, "is_chain"), "is_applied", created,
                "audit_status", created ? 2 : 1, "open_state", created ? 1 : 0, "is_store_created", created,
                "auth_url", st.root + "web/ministore-auth.html");
    }

    // ---- the platform's review (MerchantServer.review) -----------------------------------------

    private static void verdict(JsonObject row, String field, boolean pass, String reason, JsonArray keys) {
        set(row, field, pass ? 5 : 4, "reject_reason", pass ? null : reason, "rejected", pass ? null : keys);
    }

    static boolean review(Store st, String kind, int id, boolean pass, String reason, JsonArray keys) {
        long now = now();
        switch (kind) {
            case "item": {
                JsonObject it = st.byId("items", id);
                if (it == null || i(it, "status") != 2 && i(it, "status") != 3) return false;
                if (pass && i(it, "source_type") == 2) {
                    set(it, "values", merge(values(it), o(it, "change")), "change", null, "source_type", 0);
                }
                verdict(it, "status", pass, reason, keys);
                return true;
            }
            case "offline": {
                JsonObject it = st.byId("items", id);
                if (it == null || i(it, "offline_status") != 2 && i(it, "offline_status") != 3) return false;
                set(it, "offline_status", pass ? 4 : null, "status", pass ? 6 : i(it, "status"));
                return true;
            }
            case "promo": {
                JsonObject p = st.byId("promos", id);
                if (p == null || i(p, "status") != 2 && i(p, "status") != 3) return false;
                verdict(p, "status", pass, reason, keys);
                if (pass) set(p, "approved_at", now, "generated_nums", i(values(p), "total_nums"));
                return true;
            }
            case "vendor": {
                JsonObject app = st.find("vendor_apps", a -> l(a, "user_id") == id), u = st.user(id);
                if (app == null || u == null || i(app, "status") != 2 && i(app, "status") != 3) return false;
                verdict(app, "status", pass, reason, keys);
                if (pass) set(u, "vendor_verified", true, "branch_verified", true);
                return true;
            }
            case "bank": {
                JsonObject c = st.byId("cards", id);
                if (c == null || i(c, "status") != 2 && i(c, "status") != 3) return false;
                if (pass) st.t("cards").removeIf(x -> x != c && l(x, "brand_id") == l(c, "brand_id") && i(x, "status") == 5);
                verdict(c, "status", pass, reason, keys);
                return true;
            }
            case "withdraw": {
                JsonObject w = st.byId("withdraws", id);
                if (w == null || i(w, "status") != 1) return false;
                set(w, "status", pass ? 2 : 3, "reject_reason", pass ? null : reason);
                JsonObject brand = st.brand(l(w, "brand_id"));
                if (!pass && brand != null) brand.addProperty("vendor_balance", Math.round((d(brand, "vendor_balance") + d(w, "amount")) * 100) / 100.0);
                return true;
            }
            case "branch_apply": {
                JsonObject a = st.find("branch_applies", x -> l(x, "user_id") == id), u = st.user(id);
                JsonObject apply = o(a, "apply");
                if (u == null || apply == null || i(apply, "branch_review_status") != 1) return false;
                set(apply, "branch_review_status", pass ? 2 : 3, "branch_reviewed_at", now);
                set(o(a, "cert"), "cert_review_status", pass ? 2 : 3, "cert_reviewed_at", now);
                if (pass) {
                    JsonObject br = st.add("branches", obj("brand_id", 0, "name", s(apply, "branch_name"), "city", "上海",
                            "zone_id", i(apply, "zone_id"), "address", s(apply, "address"), "address_short", s(apply, "address"),
                            "lat", d(apply, "lat"), "lng", d(apply, "lng"), "redeem_time", s(apply, "redeem_time"),
                            "redeem_type", arr(Collections.singletonList(1)), "contacter_mobile", s(apply, "contacts_mobile"),
                            "tel", s(apply, "contacts_mobile"), "invite_code", "A" + st.newId(), "pin", null, "logo", s(apply, "logo")));
                    set(apply, "branch_center_id", i(br, "id"));
                    set(u, "is_branch", true, "branch_id", i(br, "id"), "branch_verified", true);
                } else {
                    JsonObject reasons = obj("apply", obj("branch_name", reason), "cert", new JsonObject());
                    a.add("reject_log", obj("id", st.newId(), "branch_apply_id", i(a, "id"), "review_user_id", 1, "review_status", 3,
                            "reject_reasons", reasons, "review_user_name", "平台审核"));
                }
                return true;
            }
            default:
                throw new IllegalArgumentException("unknown review kind " + kind);
        }
    }
}
