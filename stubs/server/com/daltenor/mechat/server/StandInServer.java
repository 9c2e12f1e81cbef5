package com.daltenor.mechat.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the chat app's backend, which does not exist here: the HTTP API (JSON envelope
 * {code, message, data}, auth by the uid / user_token headers) and the WebSocket that carries
 * notices {type, msgId, childType}, with message bodies fetched by POST /api/message/pull.
 * State lives in memory. Both listen on free loopback ports; point the app at {@link #url()}
 * with the system property {@code mechat.api.root}.
 */
public final class StandInServer {
    /** The system account that the client always asks friend info for. */
    public static final long SYSTEM_UID = 1700000008L;
    static final int FRIEND = 0, GROUP = 1, RELATION = 2, STATUS = 3, SERVICE = 5;
    static final int CODE_FAILED = 100001, CODE_TOKEN_INVALID = 200008;

    static final class User {
        long uid;
        String phone, userArea, nickName, password, headImg = "", cuteNumber;
        String signature = "", countryName = "", promotionCode, language = "";
        int gender;
        long createTime;
        BigDecimal balance = BigDecimal.ZERO, freezeBalance = BigDecimal.ZERO, purseAmount = BigDecimal.ZERO;
        final Map<Long, String> friends = new LinkedHashMap<>();   // friend uid -> remark
        final Map<Long, String> requests = new LinkedHashMap<>();  // requester uid -> verification text
        final Set<Long> collectedGroups = new LinkedHashSet<>();
    }

    static final class Group {
        long groupId, masterUid, createTime;
        String groupName, notice = "";
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> managers = new LinkedHashSet<>();
        final Map<Long, Long> mutedUntil = new HashMap<>();  // uid -> epoch ms
    }

    static final class Stored {
        long msgId;
        int category;
        JSONObject message;
        Set<Long> audience;
        final Set<Long> deliveredTo = new HashSet<>();
        String recall;  // once the sender took it back: the text of status event 56 (ChatApi.recall)
        final Set<String> givenToSessions = new HashSet<>();  // login tokens whose pulls had it
    }

    final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final List<Stored> messages = new ArrayList<>();
    final Map<String, String> systemConfig = new HashMap<>();
    final Map<Long, Set<WebSocket>> sockets = new HashMap<>();
    long nextUid = 100001, nextGroupId = 200001, lastMsgId;
    final List<Area> areas = java.util.Arrays.asList(new LoginApi(this), new MainApi(this), new ContactApi(this),
            new ChatApi(this), new GroupApi(this), new WalletApi(this), new SettingsApi(this), new CallApi(this), new RoleApi(this));

    HttpServer http;
    Notices notices;

    private StandInServer() {
        systemConfig.put("add_friends_switch", "true");
        User system = new User();
        system.uid = SYSTEM_UID;
        system.nickName = "System";
        system.password = randomDigits(16);
        system.cuteNumber = String.valueOf(SYSTEM_UID);
        system.createTime = now();
        users.put(SYSTEM_UID, system);
    }

    /** Starts the HTTP API and the socket on free ports of 127.0.0.1. */
    public static StandInServer start() throws IOException, InterruptedException {
        StandInServer server = new StandInServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server.notices = server.new Notices(new InetSocketAddress(loopback, 0));
        server.notices.setReuseAddr(true);
        server.notices.setDaemon(true);
        server.notices.start();
        if (!server.notices.started.await(10, TimeUnit.SECONDS)) {
            throw new IOException("socket did not start");
        }
        server.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.http.createContext("/", server::handle);
        server.http.createContext(ChatApi.BUCKETS, ChatApi.of(server)::object);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        notices.stop(1000);
    }

    /** Root URL of the API, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println(server.url());
        new CountDownLatch(1).await();
    }

    // ---- state for tests -------------------------------------------------------------------

    /** The state of search, QR codes, web pages, settings and app update. */
    public SettingsApi settings() {
        for (Area area : areas) {
            if (area instanceof SettingsApi) return (SettingsApi) area;
        }
        throw new IllegalStateException("no settings area");
    }

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Uid of the account with this phone, or 0. */
    public synchronized long uidOf(String phone) {
        User user = byPhone(phone);
        return user == null ? 0 : user.uid;
    }

    /** Creates an account directly (as register does after the SMS check); returns its uid. */
    public synchronized long createUser(String phone, String userArea, String nickName, String password) {
        return newUser(phone, userArea, nickName, password).uid;
    }

    /** The user's login expires: every token of the account stops working (open sockets stay). */
    public synchronized void expireSessions(long uid) {
        tokens.values().removeIf(owner -> owner == uid);
    }

    /** The server signs the user out: tokens expire and its sockets close with code 4010. */
    public synchronized void signOut(long uid) {
        expireSessions(uid);
        for (WebSocket socket : sockets.getOrDefault(uid, new HashSet<>())) socket.close(4010, "signed out");
    }

    public synchronized String nickName(long uid) {
        User user = users.get(uid);
        return user == null ? null : user.nickName;
    }

    public synchronized Set<Long> friendsOf(long uid) {
        return new LinkedHashSet<>(users.get(uid).friends.keySet());
    }

    public synchronized Set<Long> friendRequestsTo(long uid) {
        return new LinkedHashSet<>(users.get(uid).requests.keySet());
    }

    public synchronized Set<Long> groupsOf(long uid) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Group group : groups.values()) {
            if (group.members.contains(uid)) ids.add(group.groupId);
        }
        return ids;
    }

    /** A group made directly (as createGroup does); returns its id. */
    public synchronized long createGroup(long ownerUid, Long... memberUids) {
        return toLong(createGroup(users.get(ownerUid), java.util.Arrays.asList(memberUids)).get("data"));
    }

    /** The group as getGroupInfo answers it (JSON text), or null when it is gone. */
    public synchronized String groupInfoJson(long groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : groupInfo(group).toJSONString();
    }

    public synchronized Set<Long> groupMembers(long groupId) {
        return new LinkedHashSet<>(groups.get(groupId).members);
    }

    /** The state of the main screen's area (MainApi), for tests. */
    public MainApi mainArea() {
        return (MainApi) areas.get(1);
    }

    /** The merchant and agent roles' area (RoleApi), with its readers and setters for tests. */
    public RoleApi roles() {
        return (RoleApi) areas.get(8);
    }

    /** The contacts area, with its readers and setters for tests. */
    public ContactApi contacts() {
        return (ContactApi) areas.get(2);
    }

    /** Makes two accounts friends as a request and its acceptance do (with their messages). */
    public synchronized void befriend(long uid, long friendUid) {
        addFriend(users.get(uid), new JSONObject().fluentPut("fUid", friendUid));
        acceptFriend(users.get(friendUid), new JSONObject().fluentPut("fUid", uid));
    }

    public synchronized void setBalance(long uid, String balance) {
        users.get(uid).balance = new BigDecimal(balance);
    }

    public synchronized String balance(long uid) {
        return users.get(uid).balance.setScale(2).toPlainString();
    }

    public synchronized String freezeBalance(long uid) {
        return users.get(uid).freezeBalance.setScale(2).toPlainString();
    }

    /** The user's pay password as the wallet area (WalletApi) keeps it, or null before one is set. */
    public synchronized String payPassword(long uid) {
        return wallet().payPassword(uid);
    }

    public synchronized void setPayPassword(long uid, String password) {
        wallet().payPasswords.put(uid, password);
    }

    /** Pays a recharge order as the payment provider would: the balance grows; false for an unknown or paid order. */
    public synchronized boolean payRecharge(String orderNo) {
        return wallet().payRecharge(orderNo);
    }

    /** The bank-transfer top-ups a user sent for review (JSON), oldest first, as the server stored them. */
    public synchronized List<String> chargeAudits(long uid) {
        List<String> list = new ArrayList<>();
        for (JSONObject audit : wallet().chargeAudits.values()) {
            if (audit.getLongValue("uid") == uid) list.add(audit.toJSONString());
        }
        return list;
    }

    WalletApi wallet() {
        for (Area area : areas) {
            if (area instanceof WalletApi) return (WalletApi) area;
        }
        throw new IllegalStateException("no wallet area");
    }

    /** Messages of a category (0 friend, 1 group, 2 relation, 3 status, 5 service) as sent on the wire. */
    public synchronized List<JSONObject> messages(int category) {
        List<JSONObject> list = new ArrayList<>();
        for (Stored stored : messages) {
            if (stored.category == category) list.add(stored.message);
        }
        return list;
    }

    /** The newest call from caller to callee (CallApi) as {channel, state, heartbeats, video, calleeToken}, or null. */
    public synchronized Map<String, Object> call(long caller, long callee) {
        return callApi().call(caller, callee);
    }

    /** Registers a partner app that may ask users for a sign-in code (CallApi). */
    public synchronized void registerApp(String appId, String name, String icon) {
        callApi().apps.put(appId, new JSONObject().fluentPut("app_name", name).fluentPut("app_icon", icon));
    }

    /** The user a sign-in code was given for, for that app, or 0. */
    public synchronized long signInCodeUser(String code, String appId) {
        JSONObject given = callApi().codes.get(code);
        return given == null || !appId.equals(given.getString("appId")) ? 0 : given.getLongValue("uid");
    }

    private CallApi callApi() {
        for (Area area : areas) {
            if (area instanceof CallApi) return (CallApi) area;
        }
        throw new IllegalStateException();
    }

    // ---- HTTP ------------------------------------------------------------------------------

    static final class Call {
        String method, path, body;
        byte[] raw;
        Map<String, String> query = new HashMap<>();
        User user;
        HttpExchange exchange;

        JSONObject json() {
            return body.trim().startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        }

        JSONArray array() {
            return body.trim().startsWith("[") ? JSON.parseArray(body) : new JSONArray();
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            Call call = new Call();
            call.exchange = exchange;
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().getPath();
            call.raw = readAll(exchange.getRequestBody());
            call.body = new String(call.raw, StandardCharsets.UTF_8);
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    call.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            synchronized (this) {
                answer = route(call);
            }
        } catch (RuntimeException e) {
            answer = fail(CODE_FAILED, "bad request: " + e);
        }
        int status = 200;
        if (answer == null) {
            status = 404;
            answer = fail(404, "not found");
        }
        byte[] bytes = answer instanceof Raw ? ((Raw) answer).bytes : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof Raw ? ((Raw) answer).type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer for a call, or null when the path is not served. */
    Object route(Call call) {
        String p = call.path;
        switch (p) {
            case "/api/user/registerMsg":
                return sendSms(call, false);
            case "/api/user/loginMsg":
                return sendSms(call, true);
            case "/api/user/register":
                return register(call.json());
            case "/api/user/isExist": {
                boolean exists = byPhone(call.query.get("phone")) != null;
                return ok(exists).fluentPut("isData", exists);
            }
            case "/api/user/login":
            case "/api/user/cuteNumberLogin": {
                JSONObject body = call.json();
                User user = byLoginName(body.getString("loginName"));
                if (user == null || !user.password.equals(body.getString("loginPwd"))) {
                    return fail(CODE_FAILED, "wrong account or password");
                }
                return session(user);
            }
            case "/api/user/loginPhone": {
                JSONObject body = call.json();
                User user = byPhone(body.getString("loginName"));
                if (user == null || !takeSmsCode(user.phone, body.getString("messageCode"))) {
                    return fail(CODE_FAILED, "wrong verification code");
                }
                return session(user);
            }
            default:
                break;
        }
        for (Area area : areas) {
            Object answer = area.open(call);
            if (answer != null) return answer;
        }
        call.user = authorized(call);
        if (call.user == null) {
            return fail(CODE_TOKEN_INVALID, "login expired, please log in again");
        }
        User me = call.user;
        me.language = call.header("language"); // the app's language, sent with every request
        switch (p) {
            case "/rest/websocket/auth/create":
                return ok(new JSONObject()
                        .fluentPut("server", "ws://127.0.0.1:" + notices.getPort() + "/ws?uid=" + me.uid + "&token=" + call.header("user_token"))
                        .fluentPut("heartBeatSeconds", 30)
                        .fluentPut("miniMsgInterval", 0)
                        .fluentPut("reconnectCount", 3)
                        .fluentPut("reconnectIntervalTime", 2));
            case "/api/userinfo/getUserInfo":
                return ok(userInfo(me));
            case "/api/friendship/searchFriends": {
                User found = search(call.query.get("uid"));
                return found == null ? fail(CODE_FAILED, "user not found") : ok(friendInfo(me, found));
            }
            case "/api/friendship/addFriends":
                return addFriend(me, call.json());
            case "/api/friendship/receiveFriends":
                return acceptFriend(me, call.json());
            case "/api/friendship/queryAllFriendsList": {
                JSONArray list = new JSONArray();
                for (Object id : call.array()) {
                    User user = users.get(toLong(id));
                    if (user != null) list.add(friendInfo(me, user));
                }
                return ok(list);
            }
            case "/api/message/pull":
                return ok(pull(me, call.header("user_token"), call.array()));
            case "/api/group/createGroup": {
                List<Long> ids = new ArrayList<>();
                for (Object item : call.array()) {
                    ids.add(toLong(((JSONObject) item).get("memberId")));
                }
                return createGroup(me, ids);
            }
            case "/api/group/inviteGroup": {
                JSONObject body = call.json();
                List<Long> ids = new ArrayList<>();
                for (Object id : body.getJSONArray("memberId")) ids.add(toLong(id));
                return invite(me, toLong(body.get("groupId")), ids);
            }
            case "/api/group/getGroupInfo": {
                JSONArray list = new JSONArray();
                for (Object id : call.array()) {
                    Group group = groups.get(toLong(id));
                    if (group != null) list.add(groupInfo(group));
                }
                return ok(list);
            }
            case "/api/friendship/queryGroupUsers": {
                Group group = groups.get(toLong(call.query.get("groupId")));
                if (group == null || !group.members.contains(me.uid)) return fail(CODE_FAILED, "not a member of this group");
                JSONArray list = new JSONArray();
                for (long uid : group.members) {
                    User member = users.get(uid);
                    list.add(new JSONObject()
                            .fluentPut("revUid", uid)
                            .fluentPut("nickName", member.nickName)
                            .fluentPut("headImg", member.headImg)
                            .fluentPut("friendsRemarks", me.friends.getOrDefault(uid, ""))
                            .fluentPut("manageType", 0)
                            .fluentPut("identityLevel", uid == group.masterUid ? 0 : group.managers.contains(uid) ? 1 : 2)
                            .fluentPut("noVoice", group.mutedUntil.getOrDefault(uid, 0L) > now() ? "1" : "0"));
                }
                return ok(list);
            }
            case "/api/userinfo/chatSettings":
                if (!"GET".equals(call.method)) break;
                return ok(new JSONObject()
                        .fluentPut("collectedGroup", new ArrayList<>(me.collectedGroups))
                        .fluentPut("strangersChatWithoutFriend", settings().addsWithoutApproval(me.uid) ? 1 : 0)
                        .fluentPut("clientToClientEncryption", ChatApi.of(this).encrypts(me.uid) ? 1 : 0));
            case "/api/pay/userBalance":
            case "/api/pay/userFreezeBalance":
                return ok(new JSONObject().fluentPut("balance",
                        (p.endsWith("userBalance") ? me.balance : me.freezeBalance).setScale(2).toPlainString()));
            case "/api/openAppPurse/purseSum":
                return ok(new JSONObject().fluentPut("amount", me.purseAmount.setScale(2).toPlainString()));
            default:
                break;
        }
        if (p.startsWith("/api/user/") && p.endsWith("/baseInfo")) {
            User user = users.get(toLong(p.substring("/api/user/".length(), p.length() - "/baseInfo".length())));
            return user == null ? fail(CODE_FAILED, "user not found") : ok(friendInfo(me, user));
        }
        if (p.startsWith("/api/systemConfig/")) {
            String value = systemConfig.get(p.substring("/api/systemConfig/".length()));
            return value == null ? fail(CODE_FAILED, "no such setting") : ok(new JSONObject().fluentPut("value", value));
        }
        for (Area area : areas) {
            Object answer = area.route(call, me);
            if (answer != null) return answer;
        }
        return null;
    }

    User authorized(Call call) {
        Long uid = tokens.get(call.header("user_token"));
        if (uid == null || !String.valueOf(uid).equals(call.header("uid"))) return null;
        return users.get(uid);
    }

    // ---- accounts --------------------------------------------------------------------------

    JSONObject sendSms(Call call, boolean mustExist) {
        JSONObject body = call.json();
        String phone = body.getString("phone");
        if (phone == null || phone.isEmpty()) return fail(CODE_FAILED, "phone number missing");
        boolean exists = byPhone(phone) != null;
        if (mustExist != exists) {
            return fail(CODE_FAILED, exists ? "this phone number is already registered" : "no account with this phone number");
        }
        smsCodes.put(phone, randomDigits(6));
        return ok(null);
    }

    boolean takeSmsCode(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    JSONObject register(JSONObject body) {
        String phone = body.getString("phone");
        if (phone == null || phone.isEmpty()) return fail(CODE_FAILED, "phone number missing");
        if (byPhone(phone) != null) return fail(CODE_FAILED, "this phone number is already registered");
        String password = body.getString("passWord");
        if (password == null || password.isEmpty()) return fail(CODE_FAILED, "password missing");
        if (!takeSmsCode(phone, body.getString("messageCode"))) return fail(CODE_FAILED, "wrong verification code");
        User user = newUser(phone, body.getString("userArea"), body.getString("nickName"), password);
        String headImg = body.getString("headImg");
        user.headImg = headImg == null ? "" : headImg;
        return ok(new JSONObject().fluentPut("uid", user.uid));
    }

    User newUser(String phone, String userArea, String nickName, String password) {
        User user = new User();
        user.uid = nextUid++;
        user.phone = phone;
        user.userArea = userArea == null ? "" : userArea;
        user.nickName = nickName == null || nickName.isEmpty() ? phone : nickName;
        user.password = password;
        user.cuteNumber = String.valueOf(user.uid);
        user.createTime = now();
        users.put(user.uid, user);
        return user;
    }

    JSONObject session(User user) {
        String token = randomDigits(32);
        tokens.put(token, user.uid);
        return ok(new JSONObject().fluentPut("uid", String.valueOf(user.uid)).fluentPut("user_token", token));
    }

    User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User user : users.values()) {
            if (phone.equals(user.phone)) return user;
        }
        return null;
    }

    /** Login names are a phone number or an account (its number). */
    User byLoginName(String name) {
        User user = byPhone(name);
        if (user != null || name == null) return user;
        for (User candidate : users.values()) {
            if (name.equals(candidate.cuteNumber) || name.equals(String.valueOf(candidate.uid))) return candidate;
        }
        return null;
    }

    User search(String text) {
        User user = byLoginName(text);
        return user == null || user.uid == SYSTEM_UID ? null : user;
    }

    JSONObject userInfo(User user) {
        return new JSONObject()
                .fluentPut("revUid", user.uid)
                .fluentPut("nickName", user.nickName)
                .fluentPut("phone", user.phone)
                .fluentPut("headImg", user.headImg)
                .fluentPut("headImgMini", user.headImg)
                .fluentPut("cuteNumber", user.cuteNumber)
                .fluentPut("userArea", parseIntOrZero(user.userArea))
                .fluentPut("gender", user.gender)
                .fluentPut("signature", user.signature)
                .fluentPut("countryName", user.countryName)
                .fluentPut("status", 0)
                .fluentPut("isSetUp", wallet().payPassword(user.uid) == null ? 0 : 1)
                .fluentPut("role", roles().role(user.uid))
                .fluentPut("reviewStatus", roles().reviewStatus(user.uid))
                .fluentPut("createTime", user.createTime)
                .fluentPut("updateTime", user.createTime);
    }

    /** A user as the viewer sees it: with the viewer's remark when they are friends. */
    JSONObject friendInfo(User viewer, User user) {
        return new JSONObject()
                .fluentPut("revUid", user.uid)
                .fluentPut("nickName", user.nickName)
                .fluentPut("headImg", user.headImg)
                .fluentPut("headImg_mini", user.headImg)
                .fluentPut("cuteNumber", user.cuteNumber)
                .fluentPut("signature", user.signature)
                .fluentPut("countryName", user.countryName)
                .fluentPut("friendsRemarks", viewer.friends.getOrDefault(user.uid, ""))
                .fluentPut("verification", viewer.requests.getOrDefault(user.uid, ""))
                .fluentPut("type", 0)
                .fluentPut("status", 1)
                .fluentPut("strangersChatWithoutFriend", settings().addsWithoutApproval(user.uid) ? 1 : 0)
                .fluentPut("createTime", user.createTime)
                .fluentPut("updateTime", user.createTime);
    }

    // ---- friends ---------------------------------------------------------------------------

    JSONObject addFriend(User me, JSONObject body) {
        User target = users.get(toLong(body.get("fUid")));
        if (target == null || target.uid == me.uid) return fail(CODE_FAILED, "user not found");
        if (me.friends.containsKey(target.uid)) return fail(CODE_FAILED, "already friends");
        if (settings().addsWithoutApproval(target.uid)) { // chat setting 9: friends at once
            me.friends.put(target.uid, "");
            target.friends.put(me.uid, "");
            store(RELATION, 0, 0, me.uid, target.uid, content(""), set(me.uid, target.uid));
            return ok(null);
        }
        String text = body.getString("fRemarks");
        target.requests.put(me.uid, text == null ? "" : text);
        store(STATUS, 2, 0, me.uid, target.uid, content(text == null ? "" : text), set(target.uid));
        return ok(null);
    }

    JSONObject acceptFriend(User me, JSONObject body) {
        User requester = users.get(toLong(body.get("fUid")));
        if (requester == null || me.requests.remove(requester.uid) == null) return fail(CODE_FAILED, "no such friend request");
        String remark = contacts().remarks.remove(me.uid + ":" + requester.uid);
        me.friends.put(requester.uid, remark == null ? "" : remark);
        requester.friends.put(me.uid, "");
        requester.requests.remove(me.uid);
        store(STATUS, 4, 0, me.uid, requester.uid, content(""), set(requester.uid));
        store(RELATION, 0, 0, requester.uid, me.uid, content(""), set(requester.uid, me.uid));
        return ok(null);
    }

    // ---- groups ----------------------------------------------------------------------------

    JSONObject createGroup(User me, List<Long> memberIds) {
        Group group = new Group();
        group.groupId = nextGroupId++;
        group.masterUid = me.uid;
        group.createTime = now();
        group.members.add(me.uid);
        List<String> names = new ArrayList<>();
        names.add(me.nickName);
        for (long uid : memberIds) {
            User member = users.get(uid);
            if (member != null && group.members.add(uid)) names.add(member.nickName);
        }
        group.groupName = String.join(", ", names);
        groups.put(group.groupId, group);
        announceJoin(me, group, group.members);
        return ok(group.groupId);
    }

    JSONObject invite(User me, long groupId, List<Long> memberIds) {
        Group group = groups.get(groupId);
        if (group == null || !group.members.contains(me.uid)) return fail(CODE_FAILED, "not a member of this group");
        Set<Long> added = new LinkedHashSet<>();
        for (long uid : memberIds) {
            if (users.containsKey(uid) && group.members.add(uid)) added.add(uid);
        }
        if (!added.isEmpty()) announceJoin(me, group, added);
        return ok(null);
    }

    /** Relation message 3 to each new member, its text naming the inviter and the invited. */
    void announceJoin(User inviter, Group group, Set<Long> added) {
        JSONArray invited = new JSONArray();
        for (long uid : added) {
            if (uid != inviter.uid) invited.add(row(users.get(uid)));
        }
        String text = new JSONObject().fluentPut("inviter", row(inviter)).fluentPut("invited", invited).toJSONString();
        for (long uid : added) {
            store(RELATION, 3, group.groupId, inviter.uid, uid, content(text), set(uid));
        }
    }

    static JSONObject row(User user) {
        return new JSONObject().fluentPut("id", String.valueOf(user.uid)).fluentPut("nickName", user.nickName);
    }

    JSONObject groupInfo(Group group) {
        List<String> heads = new ArrayList<>();
        for (long uid : group.members) heads.add(users.get(uid).headImg);
        return new JSONObject()
                .fluentPut("groupId", group.groupId)
                .fluentPut("groupName", group.groupName)
                .fluentPut("masterUid", group.masterUid)
                .fluentPut("masterNick", users.get(group.masterUid).nickName)
                .fluentPut("notice", group.notice)
                .fluentPut("intro", "")
                .fluentPut("groupMemberCnt", group.members.size())
                .fluentPut("createTime", group.createTime)
                .fluentPut("updateTime", group.createTime)
                .fluentPut("headerImg", "")
                .fluentPut("headImg", heads)
                .fluentPut("groupType", "0")
                .fluentPut("groupCuteNumber", String.valueOf(group.groupId))
                .fluentPut("status", 0)
                .fluentPutAll(((GroupApi) areas.get(4)).fees(group));
    }

    // ---- messages --------------------------------------------------------------------------

    /** Server ids stay above epoch milliseconds, as the client's local placeholders are. */
    long nextMsgId() {
        lastMsgId = Math.max(lastMsgId + 1, now() * 10000);
        return lastMsgId;
    }

    static JSONObject content(String text) {
        return new JSONObject().fluentPut("text", text);
    }

    /** Stores a server-made message and sends its notice to everyone it is for. */
    void store(int category, int childType, long groupId, long from, long to, JSONObject content, Set<Long> audience) {
        JSONObject message = new JSONObject()
                .fluentPut("time", now() * 10000)
                .fluentPut("groupId", groupId)
                .fluentPut("childType", childType)
                .fluentPut("messageType", category)
                .fluentPut("body", new JSONObject().fluentPut("DT", content).fluentPut("F", from).fluentPut("T", to).fluentPut("TG", -1));
        keep(category, message, audience);
    }

    void keep(int category, JSONObject message, Set<Long> audience) {
        Stored stored = new Stored();
        stored.msgId = nextMsgId();
        stored.category = category;
        stored.message = message.fluentPut("msgId", stored.msgId);
        stored.audience = audience;
        messages.add(stored);
        String notice = new JSONObject().fluentPut("type", category).fluentPut("msgId", stored.msgId)
                .fluentPut("childType", message.getIntValue("childType")).toJSONString();
        for (long uid : audience) {
            for (WebSocket socket : sockets.getOrDefault(uid, new HashSet<>())) {
                if (socket.isOpen()) socket.send(notice);
            }
        }
    }

    /** A chat message from a client socket: 1:1 (messageType 0) or group (messageType 1). */
    void received(long uid, String text) {
        JSONObject message = JSON.parseObject(text);
        for (Area area : areas) {
            if (area.received(uid, message)) return;
        }
        JSONObject body = message.getJSONObject("body");
        if (body == null) return;
        body.put("F", uid);
        int messageType = message.getIntValue("messageType");
        if (messageType == GROUP) {
            Group group = groups.get(message.getLongValue("groupId"));
            if (group == null || !group.members.contains(uid)) return;
            keep(GROUP, message, new LinkedHashSet<>(group.members));
        } else {
            long to = body.getLongValue("T");
            if (!users.containsKey(to)) return;
            message.put("groupId", 0);
            keep(FRIEND, message, set(uid, to));
        }
    }

    /**
     * Pull: per entry {type, versionId}, every message of that category for the user with a
     * larger id that this login session was not given yet (a reconnect's own pull and one started by
     * a notice may overlap); an entry with a further non-zero field asks from versionId on for what
     * the user was never given yet.
     */
    JSONObject pull(User me, String session, JSONArray entries) {
        String[] names = {"friend_msg", "group_msg", "strong_msg", "status_msg", null, "service_msg"};
        JSONObject result = new JSONObject();
        List<Stored> recalled = new ArrayList<>();
        for (Object item : entries) {
            JSONObject entry = (JSONObject) item;
            int type = entry.getIntValue("type");
            long version = entry.getLongValue("versionId");
            boolean again = false;
            for (Map.Entry<String, Object> field : entry.entrySet()) {
                if (!"type".equals(field.getKey()) && !"versionId".equals(field.getKey()) && toLong(field.getValue()) != 0) again = true;
            }
            if (type < 0 || type >= names.length || names[type] == null) continue;
            JSONArray list = new JSONArray();
            for (Stored stored : messages) {
                if (stored.category != type || !stored.audience.contains(me.uid)) continue;
                if (again ? stored.msgId >= version && !stored.deliveredTo.contains(me.uid)
                        : stored.msgId > version && !stored.givenToSessions.contains(session)) {
                    if (stored.deliveredTo.add(me.uid) && stored.recall != null) recalled.add(stored);
                    stored.givenToSessions.add(session);
                    list.add(stored.message);
                }
            }
            if (!list.isEmpty()) result.put(names[type], list);
        }
        for (Stored stored : recalled) ChatApi.of(this).tellRecall(stored, me.uid);
        return result;
    }

    final class Notices extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Notices(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String descriptor = handshake.getResourceDescriptor();
            Map<String, String> query = new HashMap<>();
            int mark = descriptor.indexOf('?');
            if (mark >= 0) {
                for (String pair : descriptor.substring(mark + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            synchronized (StandInServer.this) {
                Long uid = tokens.get(query.getOrDefault("token", ""));
                if (uid == null || !String.valueOf(uid).equals(query.get("uid"))) {
                    conn.close(4010, "login expired");
                    return;
                }
                conn.setAttachment(uid);
                sockets.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(conn);
                // A cold start does not pull by itself: tell the client the newest id per category.
                Map<Integer, Stored> newest = new LinkedHashMap<>();
                for (Stored stored : messages) {
                    if (stored.audience.contains(uid)) newest.put(stored.category, stored);
                }
                for (Stored stored : newest.values()) {
                    conn.send(new JSONObject().fluentPut("type", stored.category).fluentPut("msgId", stored.msgId)
                            .fluentPut("childType", stored.message.getIntValue("childType")).toJSONString());
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Long uid = conn.getAttachment();
            if (uid == null) return;
            synchronized (StandInServer.this) {
                sockets.getOrDefault(uid, new HashSet<>()).remove(conn);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            Long uid = conn.getAttachment();
            if (uid == null) return;
            synchronized (StandInServer.this) {
                received(uid, text);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }
    }

    // ---- small helpers ---------------------------------------------------------------------

    static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("code", 0).fluentPut("message", "success").fluentPut("msg", "success").fluentPut("data", data);
    }

    static JSONObject fail(int code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("msg", message);
    }

    String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** Epoch milliseconds from java.time, which Robolectric's fake clock does not touch. */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    static Set<Long> set(Long... uids) {
        return new LinkedHashSet<>(java.util.Arrays.asList(uids));
    }

    static long toLong(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int parseIntOrZero(String s) {
        return (int) toLong(s);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** An answer that is not the JSON envelope: a web page or a file. */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }
}
