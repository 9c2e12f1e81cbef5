package com.daltenor.mechat.server;

import static com.daltenor.mechat.server.StandInServer.CODE_FAILED;
import static com.daltenor.mechat.server.StandInServer.FRIEND;
import static com.daltenor.mechat.server.StandInServer.fail;
import static com.daltenor.mechat.server.StandInServer.ok;
import static com.daltenor.mechat.server.StandInServer.set;
import static com.daltenor.mechat.server.StandInServer.toLong;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): the endpoints of calls, background connection,
 * notifications and the SDK's calls. A call is created by the caller, rings until the callee joins
 * or refuses or the caller stops it; the side that did not act learns a refusal or a cancellation
 * from a call message (child type 6 voice / 7 video, ac 0x82) sent in the other side's name.
 */
final class CallApi extends Area {
    static final String APP_ID = "stand-in-rtc";
    static final int AC_DECLINED = 0x82;

    static final class CallState {
        String channel, callerToken, calleeToken, state = "ringing";
        long caller, callee;
        boolean video;
        int heartbeats;
    }

    final Map<String, CallState> calls = new LinkedHashMap<>();
    /** Partner apps that may ask for a sign-in code: app id -> {app_name, app_icon}. */
    final Map<String, JSONObject> apps = new LinkedHashMap<>();
    /** Sign-in codes given out: code -> {appId, uid}. */
    final Map<String, JSONObject> codes = new LinkedHashMap<>();

    CallApi(StandInServer server) {
        super(server);
    }

    @Override
    Object route(StandInServer.Call call, StandInServer.User me) {
        String p = call.path;
        if (p.startsWith("/api/appinfo/")) {
            JSONObject app = apps.get(p.substring("/api/appinfo/".length()));
            return app == null ? fail(CODE_FAILED, "no such app") : ok(app);
        }
        if (p.equals("/api/oauth/authorize")) {
            String appId = call.query.get("client_id");
            if (!"code".equals(call.query.get("response_type")) || !apps.containsKey(appId)) return fail(CODE_FAILED, "no such app");
            String code = server.randomDigits(16);
            codes.put(code, new JSONObject().fluentPut("appId", appId).fluentPut("uid", me.uid));
            return ok(new JSONObject().fluentPut("code", code).fluentPut("state", call.query.get("state")));
        }
        boolean video = p.startsWith("/api/videoCall/");
        if (!video && !p.startsWith("/api/voicecall/")) return null;
        JSONObject body = call.json();
        String action = p.substring(p.lastIndexOf('/') + 1);
        if (action.equals("create")) return create(me, toLong(body.get("toUser")), video);
        CallState state = calls.get(body.getString("channel"));
        if (state == null || state.video != video || (state.caller != me.uid && state.callee != me.uid)) {
            return fail(CODE_FAILED, "no such call");
        }
        switch (action) {
            case "join":
                if (state.callee != me.uid || !state.state.equals("ringing")) return fail(CODE_FAILED, "the call is over");
                state.state = "talking";
                return ok(null);
            case "refuse":
            case "stop":
                if (state.state.equals("ended")) return fail(CODE_FAILED, "the call is over");
                // Refused or cancelled while ringing: the other side hears it as a call message.
                if (state.state.equals("ringing")) declined(state, me.uid);
                state.state = "ended";
                return ok(null);
            case "heartbreak":
                if (!state.state.equals("talking")) return fail(CODE_FAILED, "the call is over");
                state.heartbeats++;
                return ok(null);
            default:
                return null;
        }
    }

    /** A new call unless either side is in one already (then no call info: the busy answer). */
    Object create(StandInServer.User me, long toUid, boolean video) {
        StandInServer.User callee = server.users.get(toUid);
        if (callee == null || callee.uid == me.uid) return fail(CODE_FAILED, "user not found");
        for (CallState other : calls.values()) {
            boolean live = !other.state.equals("ended");
            if (live && (set(other.caller, other.callee).contains(me.uid) || set(other.caller, other.callee).contains(toUid))) {
                return ok(null);
            }
        }
        CallState state = new CallState();
        state.channel = (video ? "video_" : "voice_") + server.randomDigits(12);
        state.callerToken = server.randomDigits(24);
        state.calleeToken = server.randomDigits(24);
        state.caller = me.uid;
        state.callee = toUid;
        state.video = video;
        calls.put(state.channel, state);
        return ok(new JSONObject()
                .fluentPut("channel", state.channel)
                .fluentPut("appId", APP_ID)
                .fluentPut("myToken", state.callerToken)
                .fluentPut("toToken", state.calleeToken)
                .fluentPut("myUid", me.uid)
                .fluentPut("toUid", toUid));
    }

    void declined(CallState state, long from) {
        long to = from == state.caller ? state.callee : state.caller;
        JSONObject content = StandInServer.content(state.channel).fluentPut("url", "").fluentPut("ac", AC_DECLINED);
        server.store(FRIEND, state.video ? 7 : 6, 0, from, to, content, set(to));
    }

    // ---- state for tests -------------------------------------------------------------------

    /** The newest call between two users as {channel, state, heartbeats, video}, or null. */
    Map<String, Object> call(long caller, long callee) {
        Map<String, Object> found = null;
        for (CallState state : calls.values()) {
            if (state.caller == caller && state.callee == callee) {
                found = new LinkedHashMap<>();
                found.put("channel", state.channel);
                found.put("state", state.state);
                found.put("heartbeats", state.heartbeats);
                found.put("video", state.video);
                found.put("calleeToken", state.calleeToken);
            }
        }
        return found;
    }
}
