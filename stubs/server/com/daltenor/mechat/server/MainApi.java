package com.daltenor.mechat.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): the endpoints of the main screen, its tabs and
 * my profile: the feature lock, mini-apps, third-party apps by category with each user's followed
 * apps, profile edits and muting a chat.
 */
public final class MainApi extends Area {
    /** The server's feature lock ("payLock"): off unless a test sets it. */
    private boolean payLock;
    private final List<JSONObject> miniApps = new ArrayList<>();
    /** Category type -> name, in the order they were added; type "0" is the followed-apps tab. */
    private final Map<String, String> categories = new LinkedHashMap<>();
    final Map<String, JSONObject> apps = new LinkedHashMap<>();
    /** Per user (per group: the key is minus the group id): focusId -> appId, in its order. */
    private final Map<Long, LinkedHashMap<String, String>> follows = new HashMap<>();
    /** Per user: the muted friends ("0:uid") and groups ("1:groupId"). */
    private final Map<Long, List<String>> muted = new HashMap<>();
    private long nextId = 1;

    MainApi(StandInServer server) {
        super(server);
    }

    // ---- for tests -------------------------------------------------------------------------

    /** Turns the feature lock that /api/app_manage/ifShield reports on or off. */
    public void setPayLock(boolean on) {
        synchronized (server) {
            payLock = on;
        }
    }

    /** Adds a mini-app to the catalogue. */
    public void addMiniApp(String name, String url) {
        synchronized (server) {
            miniApps.add(new JSONObject().fluentPut("name", name).fluentPut("url", url).fluentPut("imgUrl", ""));
        }
    }

    /** Adds a third-party app in a category (made on first use); returns its id. */
    public String addApp(String type, String category, String name, String url) {
        synchronized (server) {
            categories.putIfAbsent(type, category);
            String appId = "app" + nextId++;
            apps.put(appId, new JSONObject().fluentPut("appId", appId).fluentPut("appType", type)
                    .fluentPut("appName", name).fluentPut("appUrl", url).fluentPut("appImg", ""));
            return appId;
        }
    }

    /** The names of the apps the user follows, in the user's order. */
    public List<String> followedApps(long uid) {
        synchronized (server) {
            List<String> names = new ArrayList<>();
            for (String appId : followsOf(uid).values()) names.add(apps.get(appId).getString("appName"));
            return names;
        }
    }

    /** The user's add-me code, or null before the app asked for it. */
    public String promotionCode(long uid) {
        synchronized (server) {
            return server.users.get(uid).promotionCode;
        }
    }

    /** The user's avatar URL as the profile update set it ("" before one was set). */
    public String headImg(long uid) {
        synchronized (server) {
            return server.users.get(uid).headImg;
        }
    }

    /** A profile change (its JSON text) as the user's own updateUser call stores it. */
    public void updateUser(long uid, String json) {
        synchronized (server) {
            updateUser(server.users.get(uid), JSONObject.parseObject(json));
        }
    }

    /** Whether the user muted this friend (subType "0") or group ("1"). */
    public boolean isMuted(long uid, String subType, long targetId) {
        synchronized (server) {
            return muted.getOrDefault(uid, new ArrayList<>()).contains(subType + ":" + targetId);
        }
    }

    // ---- endpoints -------------------------------------------------------------------------

    @Override
    Object open(StandInServer.Call call) {
        switch (call.path) {
            case "/api/app_manage/ifShield":
                return StandInServer.ok(new JSONObject().fluentPut("payLock", payLock ? "1" : "0"));
            case "/api/userinfo/getMiniApplic":
                return StandInServer.ok(new JSONArray(new ArrayList<>(miniApps)));
            case "/api/userinfo/searchMiniApplic": {
                String name = call.query.getOrDefault("applyName", "");
                JSONArray found = new JSONArray();
                for (JSONObject app : miniApps) {
                    if (app.getString("name").contains(name)) found.add(app);
                }
                return StandInServer.ok(found);
            }
            default:
                return null;
        }
    }

    @Override
    Object route(StandInServer.Call call, StandInServer.User me) {
        String p = call.path;
        switch (p) {
            case "/api/user/promotionCode":
                // The user's add-me code, made on first ask (QR code)
                if (me.promotionCode == null) me.promotionCode = server.randomDigits(8);
                return StandInServer.ok(new JSONObject().fluentPut("promotionCode", me.promotionCode));
            case "/api/userinfo/updateUser":
                return updateUser(me, call.json());
            case "/api/userinfo/chatSettings":
                return mute(me, call);
            case "/api/discovery/titles": {
                JSONArray titles = new JSONArray();
                titles.add(new JSONObject().fluentPut("type", "0").fluentPut("name", "Following"));
                for (Map.Entry<String, String> category : categories.entrySet()) {
                    titles.add(new JSONObject().fluentPut("type", category.getKey()).fluentPut("name", category.getValue()));
                }
                return StandInServer.ok(titles);
            }
            case "/api/discovery/focusList":
                return "POST".equals(call.method) ? arrange(me.uid, call.json()) : followList(me.uid);
            case "/api/discovery/searchApp": {
                JSONObject body = call.json();
                String name = body.getString("name") == null ? "" : body.getString("name");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject app : apps.values()) {
                    if (app.getString("appName").contains(name)) found.add(app);
                }
                return page(me.uid, found, body.getIntValue("page"), body.getIntValue("size"));
            }
            default:
                break;
        }
        if (p.startsWith("/api/discovery/thirdPartyApp/")) {
            String type = p.substring("/api/discovery/thirdPartyApp/".length());
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject app : apps.values()) {
                if (type.equals(app.getString("appType"))) list.add(app);
            }
            return page(me.uid, list, (int) StandInServer.toLong(call.query.get("page")), (int) StandInServer.toLong(call.query.get("size")));
        }
        if (p.startsWith("/api/discovery/focus/")) {
            String[] parts = p.substring("/api/discovery/focus/".length()).split("/");
            if (parts.length != 2 || !apps.containsKey(parts[0])) return StandInServer.fail(StandInServer.CODE_FAILED, "no such app");
            LinkedHashMap<String, String> mine = followsOf(me.uid);
            mine.values().remove(parts[0]);
            if (Boolean.parseBoolean(parts[1])) mine.put("f" + nextId++, parts[0]);
            return StandInServer.ok(null);
        }
        return null;
    }

    LinkedHashMap<String, String> followsOf(long uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** One page (from 1) of apps, each with whether the user follows it, and the total. */
    JSONObject page(long who, List<JSONObject> list, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        JSONArray records = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            records.add(new JSONObject(new HashMap<>(list.get(i)))
                    .fluentPut("focus", followsOf(who).containsValue(list.get(i).getString("appId"))));
        }
        return StandInServer.ok(new JSONObject().fluentPut("total", list.size()).fluentPut("records", records));
    }

    JSONObject followList(long who) {
        JSONArray records = new JSONArray();
        for (Map.Entry<String, String> follow : followsOf(who).entrySet()) {
            records.add(new JSONObject(new HashMap<>(apps.get(follow.getValue()))).fluentPut("focusId", follow.getKey()));
        }
        return StandInServer.ok(new JSONObject().fluentPut("records", records));
    }

    /** Drops the follows named in "delete" and puts the rest in the order of "update". */
    JSONObject arrange(long who, JSONObject body) {
        LinkedHashMap<String, String> mine = followsOf(who);
        JSONArray delete = body.getJSONArray("delete");
        JSONArray order = body.getJSONArray("update");
        if (delete != null) {
            for (Object focusId : delete) mine.remove(String.valueOf(focusId));
        }
        LinkedHashMap<String, String> arranged = new LinkedHashMap<>();
        if (order != null) {
            for (Object focusId : order) {
                String appId = mine.get(String.valueOf(focusId));
                if (appId != null) arranged.put(String.valueOf(focusId), appId);
            }
        }
        for (Map.Entry<String, String> rest : mine.entrySet()) arranged.putIfAbsent(rest.getKey(), rest.getValue());
        follows.put(who, arranged);
        return StandInServer.ok(null);
    }

    JSONObject updateUser(StandInServer.User me, JSONObject body) {
        if (body.isEmpty()) return StandInServer.fail(StandInServer.CODE_FAILED, "nothing to change");
        String nickName = body.getString("nickName");
        if (nickName != null) {
            if (nickName.trim().isEmpty()) return StandInServer.fail(StandInServer.CODE_FAILED, "nickname missing");
            me.nickName = nickName;
        }
        if (body.containsKey("signature")) me.signature = body.getString("signature");
        if (body.containsKey("headImg")) me.headImg = body.getString("headImg");
        if (body.containsKey("gender")) me.gender = body.getIntValue("gender");
        if (body.containsKey("countryName")) me.countryName = body.getString("countryName");
        if (body.containsKey("userArea")) me.userArea = body.getString("userArea");
        return StandInServer.ok(null);
    }

    /** POST sets and DELETE clears one chat setting; subType 0 mutes a friend, 1 a group. */
    Object mute(StandInServer.User me, StandInServer.Call call) {
        JSONObject body = call.json();
        if (!"POST".equals(call.method) && !"DELETE".equals(call.method)) return null;
        if (!"0".equals(body.getString("subType")) && !"1".equals(body.getString("subType"))) return null;
        String key = body.getString("subType") + ":" + body.getString("targetId");
        List<String> mine = muted.computeIfAbsent(me.uid, k -> new ArrayList<>());
        mine.remove(key);
        if ("POST".equals(call.method)) mine.add(key);
        return StandInServer.ok(null);
    }
}
