package com.daltenor.mechat.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): the endpoints of the merchant and agent roles,
 * the partner apps' wallets and orders, and the XinYue account. An application waits for the
 * platform's review, which only a test's own call gives (approve or reject); an approved one gives
 * the user its role. Balances and pay passwords are the wallet area's (WalletApi).
 */
public final class RoleApi extends Area {
    /** The chat app's own wallet on the open platform (the app sends it as MeChatUtils.APP_ID). */
    public static final long WALLET_PLATFORM_ID = 1;
    static final int PENDING = 0, APPROVED = 1, REJECTED = 2;

    static final class Application {
        int role, status;
        String reason = "";
        JSONObject form;
    }

    static final class Business {
        long parentUid;
        String shopName, phone, userArea;
        int status;
    }

    static final class Order {
        long platformId, payer;
        String outTradeNo, redirectUrl;
        int totalFee;
        boolean paid;
    }

    final Map<Long, Application> applications = new HashMap<>();
    final Map<Long, Integer> roles = new HashMap<>();
    final List<Business> businesses = new ArrayList<>();
    final Map<String, String> activationCodes = new HashMap<>();   // business phone -> code
    final Map<String, Long> payPlatformCodes = new HashMap<>();    // code -> uid
    final Map<Long, String> openApps = new LinkedHashMap<>();      // platform id -> name
    final Map<Long, Map<Long, BigDecimal>> purses = new HashMap<>();  // uid -> platform id -> amount
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Long, Application> xinYue = new HashMap<>();
    long nextOrder = 1;

    RoleApi(StandInServer server) {
        super(server);
    }

    // ---- for tests -------------------------------------------------------------------------

    /** The platform's review of the user's role application; an approval gives the role. */
    public void review(long uid, boolean approve) {
        synchronized (server) {
            Application application = applications.get(uid);
            application.status = approve ? APPROVED : REJECTED;
            if (approve) roles.put(uid, application.role);
        }
    }

    /** As an approved application leaves it: the user has this role. */
    public void grantRole(long uid, int role) {
        synchronized (server) {
            Application application = new Application();
            application.role = role;
            application.status = APPROVED;
            applications.put(uid, application);
            roles.put(uid, role);
        }
    }

    /** The role applied for (1 payee agent, 3 merchant, 4 merchant agent), its review state and its form (JSON text), or null. */
    public String application(long uid) {
        synchronized (server) {
            Application application = applications.get(uid);
            return application == null ? null : new JSONObject().fluentPut("role", application.role)
                    .fluentPut("status", application.status).fluentPut("form", application.form).toJSONString();
        }
    }

    /** The platform's review of a business that a merchant agent entered. */
    public void reviewBusiness(String phone, boolean approve) {
        synchronized (server) {
            for (Business business : businesses) {
                if (business.phone.equals(phone)) business.status = approve ? APPROVED : REJECTED;
            }
        }
    }

    /** The activation code last sent to a business's phone, or null. */
    public String activationCode(String phone) {
        synchronized (server) {
            return activationCodes.get(phone);
        }
    }

    /** The user a payment-platform sign-in code was given to, or 0. */
    public long payPlatformUser(String code) {
        synchronized (server) {
            return payPlatformCodes.getOrDefault(code, 0L);
        }
    }

    /** A partner app with a wallet on the open platform. */
    public void addOpenApp(long platformId, String name) {
        synchronized (server) {
            openApps.put(platformId, name);
        }
    }

    /** The user's wallet in a partner app, e.g. "20.00". */
    public String purse(long uid, long platformId) {
        synchronized (server) {
            return WalletApi.plain(purseOf(uid, platformId));
        }
    }

    /** A partner app's order of totalFee cents; answers the URL of the app's page that pays it. */
    public String placeOrder(long platformId, int totalFee) {
        synchronized (server) {
            Order order = new Order();
            order.platformId = platformId;
            order.outTradeNo = "T" + (nextOrder++);
            order.totalFee = totalFee;
            order.redirectUrl = server.url() + "/openapp/" + platformId + "/paid/" + order.outTradeNo;
            orders.put(order.outTradeNo, order);
            return server.url() + "/openapp/" + platformId + "/order/" + order.outTradeNo;
        }
    }

    /** The order as the app's page hands it to the chat app (webInterface.payment). */
    public String orderJson(String outTradeNo) {
        synchronized (server) {
            Order order = orders.get(outTradeNo);
            return new JSONObject().fluentPut("appId", String.valueOf(order.platformId)).fluentPut("outTradeNo", order.outTradeNo)
                    .fluentPut("totalFee", order.totalFee).fluentPut("couponFee", 0).fluentPut("settlementTotalFee", order.totalFee)
                    .fluentPut("redirectUrl", order.redirectUrl).toJSONString();
        }
    }

    /** The uid that paid the order, or 0. */
    public long orderPayer(String outTradeNo) {
        synchronized (server) {
            Order order = orders.get(outTradeNo);
            return order == null || !order.paid ? 0 : order.payer;
        }
    }

    /** The XinYue review: approval opens the XinYue wallet, a rejection carries its reason. */
    public void reviewXinYue(long uid, boolean approve, String reason) {
        synchronized (server) {
            Application application = xinYue.get(uid);
            application.status = approve ? APPROVED : REJECTED;
            application.reason = reason;
        }
    }

    /** The XinYue application form as sent (JSON text), or null. */
    public String xinYueForm(long uid) {
        synchronized (server) {
            Application application = xinYue.get(uid);
            return application == null ? null : application.form.toJSONString();
        }
    }

    // ---- for the user info -----------------------------------------------------------------

    int role(long uid) {
        return roles.getOrDefault(uid, 0);
    }

    /** -1 never applied, else the review state of the latest application. */
    int reviewStatus(long uid) {
        Application application = applications.get(uid);
        return application == null ? -1 : application.status;
    }

    // ---- routes ----------------------------------------------------------------------------

    @Override
    Object open(StandInServer.Call call) {
        String p = call.path;
        if (p.equals("/login")) {
            StandInServer.User user = server.users.get(payPlatformCodes.getOrDefault(call.query.getOrDefault("code", ""), 0L));
            return page("Payment platform", user == null ? "This sign-in code is not valid."
                    : "Merchant " + user.nickName + " (role " + role(user.uid) + ")");
        }
        if (p.startsWith("/openapp/")) {
            String[] parts = p.split("/");
            Order order = parts.length == 5 ? orders.get(parts[4]) : null;
            if (order == null) return null;
            String name = openApps.getOrDefault(order.platformId, "App");
            if (parts[3].equals("paid")) return page(name, order.paid ? "Order " + order.outTradeNo + " is paid." : "Order " + order.outTradeNo + " is not paid.");
            return page(name, "Order " + order.outTradeNo + ": " + WalletApi.plain(BigDecimal.valueOf(order.totalFee, 2))
                    + "<button onclick='webInterface.payment(" + JSON.toJSONString(orderJson(order.outTradeNo)) + ")'>Pay</button>");
        }
        if (p.startsWith("/xinyue/wallet/")) {
            Application application = xinYue.get(StandInServer.toLong(p.substring("/xinyue/wallet/".length())));
            return application == null || application.status != APPROVED ? null
                    : page("XinYue wallet", "Account " + application.form.getString("account"));
        }
        return null;
    }

    @Override
    Object route(StandInServer.Call call, StandInServer.User me) {
        String p = call.path;
        switch (p) {
            case "/api/userinfo/applyCashierAgent":
                return apply(me, 1, call.json());
            case "/api/userinfo/shopAccount":
                return apply(me, 3, call.json());
            case "/api/userinfo/applyShopAgent":
                return apply(me, 4, call.json());
            case "/api/userinfo/inputBusinessInfo":
                return inputBusiness(me, call.json());
            case "/api/userinfo/shopAccountList": {
                JSONArray list = new JSONArray();
                for (Business business : businesses) {
                    if (business.parentUid != me.uid) continue;
                    list.add(new JSONObject().fluentPut("shopName", business.shopName).fluentPut("phone", business.phone)
                            .fluentPut("userArea", business.userArea).fluentPut("approvalStatus", business.status));
                }
                return StandInServer.ok(list);
            }
            case "/api/userinfo/sendMessageToBusiness": {
                for (Business business : businesses) {
                    if (business.parentUid == me.uid && business.phone.equals(call.query.get("phone"))
                            && business.userArea.equals(call.query.get("code"))) {
                        if (business.status != APPROVED) return StandInServer.fail(StandInServer.CODE_FAILED, "this business is not approved");
                        activationCodes.put(business.phone, server.randomDigits(6));
                        return StandInServer.ok(null);
                    }
                }
                return StandInServer.fail(StandInServer.CODE_FAILED, "no such business");
            }
            case "/api/oauth/getAuthCodeForPayApp": {
                int role = role(me.uid);
                if (role != 1 && role != 3 && role != 4) return StandInServer.fail(StandInServer.CODE_FAILED, "not a merchant or agent");
                String code = server.randomDigits(16);
                payPlatformCodes.put(code, me.uid);
                return StandInServer.ok(new JSONObject().fluentPut("code", code));
            }
            case "/api/openAppPurse/openAppList": {
                JSONObject body = call.json();
                int page = Math.max(1, body.getIntValue("page")), size = body.getIntValue("size") > 0 ? body.getIntValue("size") : 15;
                List<Long> ids = new ArrayList<>(openApps.keySet());
                JSONArray records = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
                    long id = ids.get(i);
                    records.add(new JSONObject().fluentPut("id", i + 1).fluentPut("platformId", id).fluentPut("appName", openApps.get(id))
                            .fluentPut("appImg", "").fluentPut("amount", purseOf(me.uid, id).doubleValue()));
                }
                return StandInServer.ok(new JSONObject().fluentPut("records", records));
            }
            case "/api/userinfo/userRole":
                return "POST".equals(call.method) ? applyXinYue(me, call.json()) : xinYueStatus(me);
            case "/api/pay/getXyPurse": {
                Application application = xinYue.get(me.uid);
                if (application == null || application.status != APPROVED) return StandInServer.fail(StandInServer.CODE_FAILED, "no XinYue account");
                return StandInServer.ok(new JSONObject().fluentPut("url", server.url() + "/xinyue/wallet/" + me.uid));
            }
            case "/api/pay/unifiedOrderPay":
                return payOrder(me, call.json());
            default:
                break;
        }
        if (p.startsWith("/api/openAppPurse/transferIn/") || p.startsWith("/api/openAppPurse/transferOut/")) {
            return transfer(me, StandInServer.toLong(p.substring(p.lastIndexOf('/') + 1)), p.contains("transferIn"), call.array());
        }
        return null;
    }

    // ---- roles -----------------------------------------------------------------------------

    Object apply(StandInServer.User me, int role, JSONObject form) {
        Object refused = checkForm(form);
        if (refused != null) return refused;
        Application last = applications.get(me.uid);
        if (last != null && last.status == PENDING) return StandInServer.fail(StandInServer.CODE_FAILED, "your application is being reviewed");
        if (role(me.uid) != 0) return StandInServer.fail(StandInServer.CODE_FAILED, "you already have a role");
        Application application = new Application();
        application.role = role;
        application.form = form;
        applications.put(me.uid, application);
        return StandInServer.ok(null);
    }

    /** A merchant agent enters a business, which then waits for the platform's review. */
    Object inputBusiness(StandInServer.User me, JSONObject form) {
        Object refused = checkForm(form);
        if (refused != null) return refused;
        if (role(me.uid) != 4) return StandInServer.fail(StandInServer.CODE_FAILED, "only merchant agents enter businesses");
        Business business = new Business();
        business.parentUid = me.uid;
        business.shopName = form.getString("shopName");
        business.phone = form.getString("phoneNumber");
        business.userArea = form.getString("userArea") == null ? "" : form.getString("userArea");
        businesses.add(business);
        return StandInServer.ok(null);
    }

    static Object checkForm(JSONObject form) {
        for (String key : new String[]{"shopName", "name", "phoneNumber"}) {
            if (form.getString(key) == null || form.getString(key).trim().isEmpty()) {
                return StandInServer.fail(StandInServer.CODE_FAILED, key + " missing");
            }
        }
        JSONArray banks = form.getJSONArray("bankAccounts");
        if (banks == null || banks.isEmpty()) return StandInServer.fail(StandInServer.CODE_FAILED, "a bank account is needed");
        return null;
    }

    // ---- partner app wallets and orders ----------------------------------------------------

    BigDecimal purseOf(long uid, long platformId) {
        return purses.getOrDefault(uid, new HashMap<>()).getOrDefault(platformId, BigDecimal.ZERO);
    }

    /** The money an account holds: the wallet balance or a partner app's purse. */
    BigDecimal held(StandInServer.User me, long platformId) {
        return platformId == WALLET_PLATFORM_ID ? me.balance : purseOf(me.uid, platformId);
    }

    void hold(StandInServer.User me, long platformId, BigDecimal amount) {
        if (platformId == WALLET_PLATFORM_ID) {
            me.balance = amount;
        } else {
            purses.computeIfAbsent(me.uid, k -> new HashMap<>()).put(platformId, amount);
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal purse : purses.getOrDefault(me.uid, new HashMap<>()).values()) sum = sum.add(purse);
        me.purseAmount = sum;
    }

    /**
     * Into the app {@code target} from each listed account, or out of it to each; all or nothing.
     * Entries are {platformId, amount}; the wallet is WALLET_PLATFORM_ID.
     */
    Object transfer(StandInServer.User me, long target, boolean in, JSONArray entries) {
        if (!openApps.containsKey(target)) return StandInServer.fail(StandInServer.CODE_FAILED, "no such app");
        Map<Long, BigDecimal> moves = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Object item : entries) {
            JSONObject entry = (JSONObject) item;
            long other = entry.getLongValue("platformId");
            BigDecimal amount = WalletApi.money(entry.getString("amount"));
            if (amount == null || amount.signum() < 0) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong amount");
            if (amount.signum() == 0) continue;
            if (other == target || (other != WALLET_PLATFORM_ID && !openApps.containsKey(other))) {
                return StandInServer.fail(StandInServer.CODE_FAILED, "no such account");
            }
            if (in && amount.compareTo(held(me, other)) > 0) return StandInServer.fail(StandInServer.CODE_FAILED, "insufficient balance");
            moves.merge(other, amount, BigDecimal::add);
            total = total.add(amount);
        }
        if (total.signum() == 0) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong amount");
        if (!in && total.compareTo(held(me, target)) > 0) return StandInServer.fail(StandInServer.CODE_FAILED, "insufficient balance");
        for (Map.Entry<Long, BigDecimal> move : moves.entrySet()) {
            BigDecimal amount = move.getValue();
            hold(me, move.getKey(), in ? held(me, move.getKey()).subtract(amount) : held(me, move.getKey()).add(amount));
            if (move.getKey() == WALLET_PLATFORM_ID) {
                server.wallet().bill(me.uid, amount, (in ? "To " : "From ") + openApps.get(target), in);
            }
        }
        hold(me, target, in ? held(me, target).add(total) : held(me, target).subtract(total));
        return StandInServer.ok(null);
    }

    /** An app's order paid from the wallet with the pay password (checked by the wallet area). */
    Object payOrder(StandInServer.User me, JSONObject body) {
        Order order = orders.get(body.getString("outTradeNo"));
        if (order == null || order.platformId != body.getLongValue("appId")) return StandInServer.fail(StandInServer.CODE_FAILED, "no such order");
        if (order.paid) return StandInServer.fail(StandInServer.CODE_FAILED, "this order is already paid");
        if (body.getIntValue("settlementTotalFee") != order.totalFee) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong amount");
        BigDecimal amount = BigDecimal.valueOf(order.totalFee, 2);
        Object refused = server.wallet().pay(me, body.getString("password"), amount);
        if (refused != null) return refused;
        order.paid = true;
        order.payer = me.uid;
        server.wallet().bill(me.uid, amount, "Order " + order.outTradeNo + " of " + openApps.getOrDefault(order.platformId, "an app"), true);
        return StandInServer.ok(null);
    }

    // ---- XinYue ----------------------------------------------------------------------------

    Object applyXinYue(StandInServer.User me, JSONObject form) {
        for (String key : new String[]{"userName", "phone", "account", "password"}) {
            if (form.getString(key) == null || form.getString(key).trim().isEmpty()) {
                return StandInServer.fail(StandInServer.CODE_FAILED, key + " missing");
            }
        }
        Application last = xinYue.get(me.uid);
        if (last != null && last.status != REJECTED) return StandInServer.fail(StandInServer.CODE_FAILED, "you have applied already");
        Application application = new Application();
        application.form = form;
        xinYue.put(me.uid, application);
        return StandInServer.ok(null);
    }

    Object xinYueStatus(StandInServer.User me) {
        Application application = xinYue.get(me.uid);
        return StandInServer.ok(new JSONObject().fluentPut("verifyStatus", application == null ? -1 : application.status)
                .fluentPut("msg", application == null ? "" : application.reason));
    }

    static StandInServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
