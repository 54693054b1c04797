/*
 * Serves the app's money endpoints from an in-memory store. register binds each action name or
 * path to a handler; each handler reads the signed-in user, changes rows in Store and returns JSON
 * built with Json or CatalogOps.ok. A payment runs goods to price the item, takes off an optional
 * coupon and inserts an order. It then either debits the balance through post and grants the item
 * in settle, or leaves the order at status 0 and returns payment parameters. post keeps the user's
 * balance and the ledger table in step, and withdrawals, rewards and commissions all go through
 * it.
 */
package com.gartenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Orders and payments (balance payments are real on the ledger; Alipay/WeChat orders are created and stay
 * unpaid), coupons, wallet ledger, withdrawals and bank cards.
 */
final class MoneyOps {
    private static final long DAY = 24 * 3600 * 1000L;
    private final StubServer srv;
    private final Store db;

    MoneyOps(StubServer srv) {
        this.srv = srv;
        this.db = srv.db;
    }

    void register() {
        srv.aii.put("PaySubmit", r -> pay(r, r.action, false));
        srv.code.put("api/Oms/NewPaySubmit", r -> CatalogOps.ok(pay(r, r.action, true), "支付成功"));
        srv.code.put("api/Order/createOrder", r -> CatalogOps.ok(pay(r, 12, true), "支付成功"));
        srv.aii.put("ForwardSubmit", this::forwardSubmit);
        srv.aii.put("DetailedList", this::detailedList);
        srv.aii.put("CashApplySubmit", this::cashApply);
        srv.code.put("api/Coupon/IndexCoupon", this::indexCoupon);
        srv.code.put("api/Coupon/ReceiveCoupon", this::receiveCoupon);
        srv.code.put("api/Coupon/MyCoupon", this::myCoupon);
        srv.code.put("api/Coupon/AvailableCoupon", this::availableCoupon);
        srv.code.put("api/Coupon/ClipCoupon", this::clipCoupon);
        srv.code.put("api/Fina/withdrawalInfo", this::withdrawalInfo);
        srv.code.put("api/Fina/applyWithdrawal", this::applyWithdrawal);
        srv.code.put("api/Fina/withdrawalList", this::withdrawalList);
        srv.code.put("api/Fina/withdrawalDetail", this::withdrawalDetail);
        srv.code.put("api/Fina/DetailedListNew", this::detailedListNew);
        srv.code.put("api/Fina/newBankCardList", this::bankCardList);
        srv.code.put("api/Fina/newBankCardDel", this::bankCardDel);
        srv.code.put("api/Fina/newAddBankCard", this::addBankCard);
        srv.code.put("api/Fina/verifyBankCardCode", this::verifyBankCard);
        srv.code.put("api/Order/invoiceOrderList", this::invoiceOrders);
        srv.code.put("api/Order/applyInvoice", this::applyInvoice);
        srv.aii.put("AddBankCard", r -> Json.object("bankCard", addCard(r)));
        srv.aii.put("GetCardName", r -> Json.object("name", bankOf(r.any("cardNumber", "cardNum"))));
    }

    // ------------------------------------------------------------ ledger

    /** Posts a signed amount on the user's ledger and balance. Types: 1 income, 2 recharge, 3 purchase, 4 reward, 5 withdrawal. */
    static JsonObject post(Store db, JsonObject u, double amount, int type, String message) {
        u.addProperty("balance", Math.round((Json.getDouble(u, "balance") + amount) * 100) / 100.0);
        return db.insert("ledger", Json.object("userId", Json.getLong(u, "id"), "price", Math.round(amount * 100) / 100.0, "type", type,
                "message", message, "status", 1, "created_at", Json.now()));
    }

    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : Json.money(v);
    }

    // ------------------------------------------------------------ prices and coupons

    /** The VIP price for the years: the yearly price (slot 14) times the years, two years at 95 % (the app's "9.5折"). */
    double vipPrice(int years) {
        double yearly = Double.parseDouble(Json.getString(db.config.getAsJsonObject("slots").getAsJsonObject("14"), "content"));
        return Math.round(yearly * years * (years == 2 ? 0.95 : 1) * 100) / 100.0;
    }

    /** The goods of an order: {kind, targetId, courseId, title, price}. Kinds: 1 VIP, 2 course, 3/6 chapter, 4 recharge, 5 reward, 12 evaluation. */
    private JsonObject goods(Req r, int kind, int years) {
        switch (kind) {
            case 1:
                return Json.object("title", "VIP会员" + years + "年", "targetId", 0, "price", vipPrice(years));
            case 2: {
                JsonObject c = db.get("courses", r.lngAny(0, "courseId", "course_id"));
                if (c == null) throw Fail.code("404", "课程不存在");
                return Json.object("title", Json.getString(c, "name"), "targetId", Json.getLong(c, "id"), "courseId", Json.getLong(c, "id"),
                        "price", Double.parseDouble(Model.coursePrice(c)));
            }
            case 3:
            case 6: {
                JsonObject ch = db.get("chapters", r.lngAny(0, "section", "section_id", "chapter_id", "chapterId"));
                if (ch == null) throw Fail.code("404", "课时不存在");
                return Json.object("title", Json.getString(ch, "title"), "targetId", Json.getLong(ch, "id"), "courseId", Json.getLong(ch, "courseId"), "price", Json.getDouble(ch, "price"));
            }
            case 4:
            case 5: {
                double price = r.num("price", 0);
                if (price <= 0) throw Fail.code("405", "请输入金额");
                JsonObject ch = kind == 5 ? db.get("chapters", r.lngAny(0, "section", "chapterId")) : null;
                if (kind == 5 && ch == null) throw Fail.code("404", "课时不存在");
                return Json.object("title", kind == 4 ? "余额充值" : "《" + Json.getString(ch, "title") + "》", "targetId", ch == null ? 0 : Json.getLong(ch, "id"),
                        "courseId", ch == null ? 0 : Json.getLong(ch, "courseId"), "price", price);
            }
            case 12: {
                JsonObject p = db.get("eval_papers", r.lngAny(0, "value", "paper_id", "course_id"));
                if (p == null) throw Fail.code("404", "测评不存在");
                return Json.object("title", Json.getString(p, "title"), "targetId", Json.getLong(p, "id"), "price", Json.getDouble(p, "price"));
            }
            default:
                throw Fail.code("405", "不支持的订单类型");
        }
    }

    /** An unused, unexpired coupon of the user that fits the coupon type and amount, or null. */
    private JsonObject usableCoupon(long uid, long userCouponId, int type, double price) {
        JsonObject uc = db.get("user_coupons", userCouponId);
        if (uc == null || Json.getLong(uc, "userId") != uid) return null;
        return fits(uc, type, price) ? uc : null;
    }

    /** How many unused coupons of the user fit a one-year VIP order. */
    int vipCoupons(long uid) {
        int n = 0;
        for (JsonObject uc : userCoupons(uid)) if (fits(uc, 2, vipPrice(1))) n++;
        return n;
    }

    private boolean fits(JsonObject uc, int type, double price) {
        JsonObject tpl = db.get("coupons", Json.getLong(uc, "couponId"));
        if (tpl == null || Json.getInt(uc, "status") != 1 || Json.parseTime(Json.getString(uc, "expiry_time")) < System.currentTimeMillis()) return false;
        int ct = Json.getInt(tpl, "type");
        return (ct == 0 || ct == type || type <= 0) && Json.getDouble(tpl, "min_price") <= price;
    }

    private static int couponType(int kind) {
        return switch (kind) {
            case 1 -> 2;
            case 2 -> 4;
            case 3 -> 1;
            case 6 -> 3;
            default -> kind;
        };
    }

    // ------------------------------------------------------------ pay

    private JsonObject pay(Req r, int kind, boolean codeStyle) {
        JsonObject u = r.needUser();
        long uid = Json.getLong(u, "id");
        int payment = (int) r.lngAny(3, "payment", "pay_type");
        // isBalance defaults to 1 in the app's query; a top-up (4) is never paid from the balance.
        if (kind != 4 && r.lngAny(2, "isBalance", "balance") == 1) payment = 3;
        int years = (int) Math.max(1, r.lng("payNum", 1));
        JsonObject g = goods(r, kind, kind == 1 ? years : 1);
        double price = Json.getDouble(g, "price");
        // PaymentActivity, the caller of the code-style endpoints, knows the refusal code 400 alone.
        String refused = codeStyle ? "400" : "409";
        if ((kind == 2 || kind == 3 || kind == 6) && ownsAlready(uid, kind, Json.getLong(g, "targetId"))) throw Fail.code(refused, "您已购买过该内容");
        if (kind == 12 && db.first("eval_purchases", "userId", uid, "paperId", Json.getLong(g, "targetId")) != null) throw Fail.code(refused, "您已购买过该测评");
        JsonObject uc = null;
        long couponId = r.lng("coupon_id", 0);
        if (couponId > 0 && kind != 4 && kind != 5) {
            uc = usableCoupon(uid, couponId, couponType(kind), price);
            if (uc == null) throw Fail.code("406", "优惠券不可用");
            price = Math.max(0, price - Json.getDouble(db.get("coupons", Json.getLong(uc, "couponId")), "price"));
        }
        price = Math.round(price * 100) / 100.0;
        String orderNo = "LT" + System.currentTimeMillis() + (int) (Math.random() * 900 + 100);
        JsonObject order = db.insert("orders", Json.object("orderNo", orderNo, "userId", uid, "kind", kind, "title", Json.getString(g, "title"),
                "targetId", Json.getLong(g, "targetId"), "courseId", Json.getLong(g, "courseId"), "payNum", years, "amount", price,
                "userCouponId", uc == null ? 0 : Json.getLong(uc, "id"), "payment", payment, "status", 0, "created_at", Json.now()));
        if (price <= 0 || payment == 3) {
            if (kind == 4) throw Fail.code("405", "充值请选择微信或支付宝");
            if (Model.balance(u) < price) {
                order.addProperty("status", 2);
                throw Fail.code("400", "余额不足");
            }
            if (price > 0) post(db, u, -price, kind == 5 ? 4 : 3, (kind == 5 ? "打赏: " : "购买: ") + Json.getString(g, "title"));
            settle(order, u, g);
            if (uc != null) uc.addProperty("status", 2);
            JsonObject out = Json.object("orderNo", orderNo, "paid", 1, "balance", Json.money(Model.balance(u)));
            return codeStyle ? out : Json.object("order", out);
        }
        // Third-party payment: the order stays unpaid (no payment service behind the stand-in).
        JsonObject out = Json.object("orderNo", orderNo, "paid", 0);
        if (payment == 2) {
            // The WeChat parameters are made up: partnerid is fixed and sign is the hex hash code
            // of the order number. WeChat Pay's app payment instead expects a signature over these
            // fields made with the merchant's key, so the WeChat SDK would not accept them.
            out.add("wxPay", Json.object("appid", Json.getString(db.config, "wxAppId", "wx-stub"), "partnerid", "1900000000",
                    "prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""), "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(orderNo.hashCode())));
        } else {
            // Unlike a real Alipay order string, which carries sign and sign_type made with the
            // merchant's key, this one has a fixed app_id and no signature, so the Alipay SDK
            // cannot complete a payment with it.
            out.addProperty("aliPay", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                    + "&total_amount=" + Json.money(price) + "&subject=" + Json.getString(g, "title"));
        }
        return out;
    }

    private boolean ownsAlready(long uid, int kind, long target) {
        if (kind == 2) return db.first("purchases", "userId", uid, "courseId", target, "chapterId", 0) != null;
        return db.first("purchases", "userId", uid, "chapterId", target) != null;
    }

    /** Grants what a paid order buys and pays the inviter's commission. */
    private void settle(JsonObject order, JsonObject u, JsonObject g) {
        long uid = Json.getLong(u, "id");
        int kind = Json.getInt(order, "kind");
        order.addProperty("status", 1);
        order.addProperty("paid_at", Json.now());
        switch (kind) {
            case 1 -> {
                long from = Math.max(System.currentTimeMillis(), Json.parseTime(Json.getString(u, "vipEndTime")));
                u.addProperty("vipEndTime", Json.time(from + Json.getLong(order, "payNum") * 365 * DAY));
            }
            case 2 -> db.insert("purchases", Json.object("userId", uid, "courseId", Json.getLong(g, "courseId"), "chapterId", 0,
                    "price", Json.getDouble(order, "amount"), "created_at", Json.now()));
            case 3, 6 -> db.insert("purchases", Json.object("userId", uid, "courseId", Json.getLong(g, "courseId"), "chapterId", Json.getLong(g, "targetId"),
                    "price", Json.getDouble(order, "amount"), "created_at", Json.now()));
            case 5 -> {
                JsonObject c = db.get("courses", Json.getLong(g, "courseId"));
                JsonObject t = c == null ? null : db.get("teachers", Json.getLong(c, "teacherId"));
                JsonObject tu = t == null ? null : db.get("users", Json.getLong(t, "userId"));
                db.insert("appreciates", Json.object("userId", uid, "courseId", Json.getLong(g, "courseId"), "chapterId", Json.getLong(g, "targetId"),
                        "price", Json.getDouble(order, "amount"), "created_at", Json.now()));
                if (tu != null) post(db, tu, Json.getDouble(order, "amount"), 1, "直播打赏: " + Model.nick(u));
            }
            case 12 -> db.insert("eval_purchases", Json.object("userId", uid, "paperId", Json.getLong(g, "targetId"), "created_at", Json.now()));
            default -> {
            }
        }
        JsonObject sup = db.get("users", Json.getLong(u, "superior"));
        double rate = Json.getDouble(db.config, "commissionRate");
        if (sup != null && kind != 5 && Json.getDouble(order, "amount") > 0 && rate > 0) {
            post(db, sup, Json.getDouble(order, "amount") * rate, 1, "推广收益: " + Model.nick(u) + " " + Json.getString(g, "title"));
        }
    }

    // ------------------------------------------------------------ coupons

    private JsonObject couponView(JsonObject uc) {
        JsonObject tpl = db.get("coupons", Json.getLong(uc, "couponId"));
        return Json.object("coupon_id", String.valueOf(Json.getLong(uc, "id")), "price", num(Json.getDouble(tpl, "price")), "title", Json.getString(tpl, "title"),
                "instructions", Json.getString(tpl, "instructions"), "min_price", num(Json.getDouble(tpl, "min_price")), "type", Json.getInt(tpl, "type"),
                "expiry_time", Json.getString(uc, "expiry_time"), "status", Json.getInt(uc, "status"));
    }

    private JsonObject giveCoupon(long uid, JsonObject tpl) {
        return db.insert("user_coupons", Json.object("userId", uid, "couponId", Json.getLong(tpl, "id"), "status", 1,
                "expiry_time", Json.time(System.currentTimeMillis() + Json.getLong(tpl, "days") * DAY), "created_at", Json.now()));
    }

    private JsonObject indexCoupon(Req r) {
        JsonObject tpl = db.first("coupons", "newcomer", true);
        if (tpl == null) throw Fail.code("404", "暂无活动");
        return CatalogOps.ok(Json.object("coupon_id", String.valueOf(Json.getLong(tpl, "id")), "image_url", Json.getString(tpl, "image_url"),
                "price", num(Json.getDouble(tpl, "price")), "title", Json.getString(tpl, "title")), "成功");
    }

    private JsonObject receiveCoupon(Req r) {
        JsonObject u = r.needUser();
        JsonObject tpl = db.get("coupons", r.lng("coupon_id", 0));
        if (tpl == null) throw Fail.code("404", "优惠券不存在");
        if (Json.getFlag(tpl, "newcomer") && Json.getInt(u, "isReward") == 1) throw Fail.code("409", "您已领取过新人礼包");
        if (db.first("user_coupons", "userId", Json.getLong(u, "id"), "couponId", Json.getLong(tpl, "id")) != null) throw Fail.code("409", "您已领取过该优惠券");
        JsonObject uc = giveCoupon(Json.getLong(u, "id"), tpl);
        if (Json.getFlag(tpl, "newcomer")) {
            u.addProperty("isReward", 1);
            for (JsonObject extra : db.find("coupons", "pack", true)) giveCoupon(Json.getLong(u, "id"), extra);
        }
        return CatalogOps.ok(couponView(uc), "领取成功");
    }

    private List<JsonObject> userCoupons(long uid) {
        List<JsonObject> rows = db.find("user_coupons", "userId", uid);
        for (JsonObject uc : rows) {
            if (Json.getInt(uc, "status") == 1 && Json.parseTime(Json.getString(uc, "expiry_time")) < System.currentTimeMillis()) uc.addProperty("status", 3);
        }
        rows.sort(Comparator.comparing((JsonObject uc) -> Json.getString(uc, "expiry_time", "")));
        return rows;
    }

    private JsonObject couponPage(List<JsonObject> rows, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject uc : Json.page(rows, r)) out.add(couponView(uc));
        return Json.object("code", "200", "msg", "成功", "data", Json.arr(out), "page_info", Json.pageInfo(rows.size(), r));
    }

    private JsonObject myCoupon(Req r) {
        JsonObject u = r.needUser();
        int status = (int) r.lng("type", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject uc : userCoupons(Json.getLong(u, "id"))) if (Json.getInt(uc, "status") == status) rows.add(uc);
        return couponPage(rows, r);
    }

    private JsonObject availableCoupon(Req r) {
        JsonObject u = r.needUser();
        int type = (int) r.lng("type", 0);
        double price = r.num("price", Double.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject uc : userCoupons(Json.getLong(u, "id"))) if (fits(uc, type, price)) rows.add(uc);
        return couponPage(rows, r);
    }

    private JsonObject clipCoupon(Req r) {
        JsonObject u = r.needUser();
        int type = (int) r.lng("type", 0);
        int kind = switch (type) {
            case 1 -> 3;
            case 2 -> 1;
            case 3 -> 6;
            case 4 -> 2;
            case 12 -> 12;
            default -> throw Fail.code("405", "不支持的优惠类型");
        };
        if (kind == 3 && !r.has("chapter_id")) kind = 6;
        if (kind == 12) r.params.addProperty("value", r.str("course_id"));
        int years = (int) Math.max(1, r.lng("num", 1));
        JsonObject g = goods(r, kind, years);
        double price = Json.getDouble(g, "price");
        JsonObject uc = usableCoupon(Json.getLong(u, "id"), r.lng("coupon_id", 0), type, price);
        if (uc == null) throw Fail.code("406", "优惠券不可用");
        double off = Math.min(price, Json.getDouble(db.get("coupons", Json.getLong(uc, "couponId")), "price"));
        return CatalogOps.ok(Json.object("coupon_id", String.valueOf(Json.getLong(uc, "id")), "coupon_price", num(off),
                "order_price", num(Math.round((price - off) * 100) / 100.0), "price", num(price)), "成功");
    }

    // ------------------------------------------------------------ ledger lists

    private static String typeName(int t) {
        return switch (t) {
            case 1 -> "收益";
            case 2 -> "充值";
            case 3 -> "消费";
            case 4 -> "打赏";
            case 5 -> "提现";
            default -> "其他";
        };
    }

    private List<JsonObject> ledgerOf(long uid, int type) {
        List<JsonObject> rows = db.filter("ledger", e -> Json.getLong(e, "userId") == uid && (type <= 0 || Json.getInt(e, "type") == type));
        rows.sort(Comparator.comparingLong((JsonObject e) -> Json.getLong(e, "id")).reversed());
        return rows;
    }

    /** The whole ledger, newest first: type 1 money in, 2 money out, with the unsigned amount (the app adds the sign). */
    private JsonObject detailedList(Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> rows = ledgerOf(Json.getLong(u, "id"), r.action == 1 ? 0 : r.action);
        JsonArray out = new JsonArray();
        for (JsonObject e : Json.page(rows, r)) {
            JsonObject w = db.first("withdrawals", "ledgerId", Json.getLong(e, "id"));
            out.add(Json.object("message", Json.getString(e, "message"), "price", Json.money(Math.abs(Json.getDouble(e, "price"))), "time", Json.getString(e, "created_at"),
                    "type", Json.getDouble(e, "price") >= 0 ? 1 : 2, "status", w == null ? 1 : Json.getInt(w, "status") - 1, "withdrawalId", w == null ? null : Json.getLong(w, "id")));
        }
        return Json.object("detailed", out, "total", rows.size());
    }

    /** status 1 = income entries, 2 = spending (negative entries), anything else = all; rows carry status 1/2 likewise and the unsigned amount. */
    private JsonObject detailedListNew(Req r) {
        JsonObject u = r.needUser();
        int status = (int) r.lng("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : ledgerOf(Json.getLong(u, "id"), 0)) {
            if (status == 1 && Json.getInt(e, "type") != 1 || status == 2 && Json.getDouble(e, "price") >= 0) continue;
            rows.add(e);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : Json.page(rows, r)) {
            out.add(Json.object("id", Json.getLong(e, "id"), "message", Json.getString(e, "message"), "price", Json.money(Math.abs(Json.getDouble(e, "price"))),
                    "status", Json.getDouble(e, "price") >= 0 ? "1" : "2", "type", Json.getInt(e, "type"), "type_name", typeName(Json.getInt(e, "type")),
                    "created_at", Json.getString(e, "created_at")));
        }
        return CatalogOps.ok(Json.object("data", Json.arr(out), "total", rows.size(), "current_page", r.page), "成功");
    }

    // ------------------------------------------------------------ withdrawals

    private double minWithdraw() {
        return Double.parseDouble(Json.getString(db.config.getAsJsonObject("slots").getAsJsonObject("15"), "content"));
    }

    private JsonObject withdraw(JsonObject u, int payType, JsonObject card, String aliAccount, String aliName, double price) {
        if (price <= 0) throw Fail.code("405", "请输入提现金额");
        if (price < minWithdraw()) throw Fail.code("405", "提现金额不能低于最低提现金额");
        if (Model.balance(u) < price) throw Fail.code("400", "余额不足");
        if (payType == 1 && card == null) throw Fail.code("404", "请选择银行卡");
        if (payType == 2 && (aliAccount == null || aliName == null)) throw Fail.code("405", "请填写支付宝账号和姓名");
        JsonObject e = post(db, u, -price, 5, "提现");
        double rate = Json.getDouble(db.config.getAsJsonObject("withdraw"), "rate");
        return db.insert("withdrawals", Json.object("userId", Json.getLong(u, "id"), "ledgerId", Json.getLong(e, "id"), "pay_type", payType,
                "card_number", card == null ? "" : Json.getString(card, "card_number"), "bank_name", card == null ? "" : Json.getString(card, "bank_name"),
                "ali_account", aliAccount == null ? "" : aliAccount, "ali_name", aliName == null ? "" : aliName,
                "amount", price, "fee", Math.round(price * rate) / 100.0, "status", 1, "failure_reason", "", "created_at", Json.now()));
    }

    private JsonObject forwardSubmit(Req r) {
        JsonObject u = r.needUser();
        String smsKey = r.str("smsKey");
        JsonObject k = smsKey == null ? null : db.first("sms_keys", "smsKey", smsKey, "mobile", Json.getString(u, "mobile"), "used", false);
        if (k == null) throw Fail.of("验证码已失效，请重新获取");
        JsonObject card = r.action == 1 ? db.get("bankcards", r.lng("bankId", 0)) : null;
        if (card != null && Json.getLong(card, "userId") != Json.getLong(u, "id")) card = null;
        JsonObject w;
        try {
            w = withdraw(u, r.action == 1 ? 1 : 2, card, r.any("aliaccount", "aliAccount"), r.str("aliName"), r.num("price", 0));
        } catch (Fail f) {
            throw Fail.of(f.getMessage());
        }
        k.addProperty("used", true);
        return Json.object("withdrawalId", Json.getLong(w, "id"));
    }

    private JsonObject cashApply(Req r) {
        JsonObject u = r.needUser();
        try {
            JsonObject w = withdraw(u, 2, null, Json.getString(u, "mobile"), Model.nick(u), r.num("deposit", 0));
            return Json.object("withdrawalId", Json.getLong(w, "id"));
        } catch (Fail f) {
            throw Fail.of(f.getMessage());
        }
    }

    private JsonObject withdrawalInfo(Req r) {
        JsonObject u = r.needUser();
        JsonObject w = db.config.getAsJsonObject("withdraw");
        boolean hasCard = db.first("bankcards", "userId", Json.getLong(u, "id")) != null;
        return CatalogOps.ok(Json.object("balance", Json.money(Model.balance(u)), "rate", Json.getString(w, "rate"), "explain", Json.getString(w, "explain"),
                "title", Json.getString(w, "title"), "limit", num(minWithdraw()), "recommend", hasCard ? "1" : "2"), "成功");
    }

    private JsonObject applyWithdrawal(Req r) {
        JsonObject u = r.needUser();
        int type = (int) r.lng("type", 1);
        JsonObject card = type == 1 ? db.get("bankcards", r.lng("bankId", 0)) : null;
        if (card != null && Json.getLong(card, "userId") != Json.getLong(u, "id")) card = null;
        JsonObject w = withdraw(u, type, card, r.any("aliAccount", "aliaccount"), r.str("aliName"), r.num("price", 0));
        return CatalogOps.ok(Json.object("withdrawal_id", String.valueOf(Json.getLong(w, "id"))), "申请成功");
    }

    private JsonObject withdrawalView(JsonObject w) {
        return Json.object("withdrawal_id", String.valueOf(Json.getLong(w, "id")), "pay_type", Json.getString(w, "pay_type"), "card_number", mask(Json.getString(w, "card_number")),
                "bank_name", Json.getString(w, "bank_name"), "ali_account", Json.getString(w, "ali_account"), "amount", Json.money(Json.getDouble(w, "amount")),
                "fee", Json.money(Json.getDouble(w, "fee")), "status", Json.getString(w, "status"), "failure_reason", Json.getString(w, "failure_reason", ""),
                "created_at", Json.getString(w, "created_at"));
    }

    private static String mask(String card) {
        return card == null || card.length() < 4 ? "" : "**** **** **** " + card.substring(card.length() - 4);
    }

    private JsonObject withdrawalList(Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> rows = db.find("withdrawals", "userId", Json.getLong(u, "id"));
        rows.sort(Comparator.comparingLong((JsonObject w) -> Json.getLong(w, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : Json.page(rows, r)) out.add(withdrawalView(w));
        return CatalogOps.ok(Json.object("data", Json.arr(out), "total", rows.size(), "current_page", r.page), "成功");
    }

    private JsonObject withdrawalDetail(Req r) {
        JsonObject u = r.needUser();
        JsonObject w = db.get("withdrawals", r.lngAny(0, "withdrawal_id", "id"));
        if (w == null || Json.getLong(w, "userId") != Json.getLong(u, "id")) throw Fail.code("404", "提现记录不存在");
        return CatalogOps.ok(withdrawalView(w), "成功");
    }

    // ------------------------------------------------------------ bank cards

    private String bankOf(String cardNum) {
        if (cardNum == null || !cardNum.matches("\\d{12,19}") || !luhn(cardNum)) return null;
        for (JsonObject b : db.all("banks")) if (cardNum.startsWith(Json.getString(b, "bin"))) return Json.getString(b, "name");
        return null;
    }

    private JsonObject bankRow(String cardNum) {
        for (JsonObject b : db.all("banks")) if (cardNum.startsWith(Json.getString(b, "bin"))) return b;
        return null;
    }

    static boolean luhn(String n) {
        int sum = 0;
        boolean dbl = false;
        for (int i = n.length() - 1; i >= 0; i--) {
            int d = n.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    private JsonObject verifyBankCard(Req r) {
        r.needUser();
        String name = bankOf(r.any("cardNum", "cardNumber"));
        if (name == null) throw Fail.code("404", "无法识别的银行卡号");
        return CatalogOps.ok(Json.object("name", name), "成功");
    }

    private JsonObject addCard(Req r) {
        JsonObject u = r.needUser();
        String card = r.any("cardNum", "cardNumber");
        String name = bankOf(card);
        if (name == null) throw Fail.code("404", "无法识别的银行卡号");
        if (db.first("bankcards", "userId", Json.getLong(u, "id"), "card_number", card) != null) throw Fail.code("409", "该银行卡已添加");
        String holder = r.any("cardUserName", "name");
        if (holder == null) throw Fail.code("405", "请填写持卡人姓名");
        JsonObject b = bankRow(card);
        return db.insert("bankcards", Json.object("userId", Json.getLong(u, "id"), "card_number", card, "bank_name", name,
                "bank_type", Json.getString(b, "bank_type", "储蓄卡"), "logoUrl", Json.getString(b, "logoUrl", ""), "holder", holder,
                "bankAddress", r.str("bankAddress", ""), "mobile", r.str("mobile", Json.getString(u, "mobile")), "created_at", Json.now()));
    }

    private JsonObject addBankCard(Req r) {
        addCard(r);
        return CatalogOps.ok(null, "添加成功");
    }

    private JsonObject bankCardList(Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> rows = db.find("bankcards", "userId", Json.getLong(u, "id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.page(rows, r)) {
            String n = Json.getString(c, "card_number");
            out.add(Json.object("bank_id", String.valueOf(Json.getLong(c, "id")), "id", Json.getLong(c, "id"), "bank_name", Json.getString(c, "bank_name"),
                    "bank_type", "信用卡".equals(Json.getString(c, "bank_type")) ? "2" : "1", "card_number", mask(n),
                    "logoUrl", Json.getString(c, "logoUrl")));
        }
        return CatalogOps.ok(Json.object("data", Json.arr(out), "total", rows.size(), "current_page", r.page), "成功");
    }

    private JsonObject bankCardDel(Req r) {
        JsonObject u = r.needUser();
        long id = r.lngAny(0, "bank_id", "id");
        if (!db.remove("bankcards", "id", id, "userId", Json.getLong(u, "id"))) throw Fail.code("404", "银行卡不存在");
        return CatalogOps.ok(null, "删除成功");
    }

    // ------------------------------------------------------------ invoices

    private static String kindName(int kind) {
        return switch (kind) {
            case 1 -> "VIP会员";
            case 2 -> "课程";
            case 3, 6 -> "课时";
            case 12 -> "测评";
            default -> "其他";
        };
    }

    private JsonObject invoiceOrders(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        List<JsonObject> rows = db.filter("orders", o -> Json.getLong(o, "userId") == uid && Json.getInt(o, "status") == 1 && Json.getDouble(o, "amount") > 0
                && Json.getInt(o, "kind") != 4 && Json.getInt(o, "kind") != 5);
        rows.sort(Comparator.comparingLong((JsonObject o) -> Json.getLong(o, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Json.page(rows, r)) {
            JsonObject c = db.get("courses", Json.getLong(o, "courseId"));
            JsonObject t = c == null ? null : db.get("teachers", Json.getLong(c, "teacherId"));
            out.add(Json.object("order_id", String.valueOf(Json.getLong(o, "id")), "order_name", Json.getString(o, "title"), "order_price", Json.money(Json.getDouble(o, "amount")),
                    "order_type_name", kindName(Json.getInt(o, "kind")), "teacher_name", t == null ? "" : Json.getString(t, "nickname"),
                    "created_at", Json.getString(o, "created_at"), "is_bill", db.first("invoice_items", "orderId", Json.getLong(o, "id")) != null ? "1" : "0"));
        }
        return CatalogOps.ok(Json.object("data", Json.arr(out), "total", rows.size(), "current_page", r.page), "成功");
    }

    private JsonObject applyInvoice(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        String title = r.str("title");
        String email = r.str("email");
        if (title == null) throw Fail.code("405", "请输入发票抬头");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Fail.code("405", "请输入正确的邮箱");
        List<JsonObject> orders = new ArrayList<>();
        double total = 0;
        for (String id : r.str("order_ids", "").split(",")) {
            if (id.isEmpty()) continue;
            JsonObject o = db.get("orders", Json.toLong(id, -1));
            if (o == null || Json.getLong(o, "userId") != uid || Json.getInt(o, "status") != 1) throw Fail.code("404", "订单不存在");
            if (db.first("invoice_items", "orderId", Json.getLong(o, "id")) != null) throw Fail.code("409", "订单已开具发票");
            orders.add(o);
            total += Json.getDouble(o, "amount");
        }
        if (orders.isEmpty()) throw Fail.code("405", "请选择要开发票的订单");
        JsonObject inv = db.insert("invoices", Json.object("userId", uid, "title", title, "tax_number", r.str("tax_number", ""), "email", email,
                "amount", Math.round(total * 100) / 100.0, "status", 0, "created_at", Json.now()));
        for (JsonObject o : orders) db.insert("invoice_items", Json.object("invoiceId", Json.getLong(inv, "id"), "orderId", Json.getLong(o, "id")));
        return CatalogOps.ok(Json.object("invoice_id", Json.getLong(inv, "id"), "amount", Json.money(Json.getDouble(inv, "amount"))), "提交成功");
    }
}
