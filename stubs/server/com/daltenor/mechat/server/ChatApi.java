package com.daltenor.mechat.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import org.java_websocket.WebSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in server (see StandInServer): the endpoints of one-to-one chat, files and
 * location. It also stands in for the object storage (OSS): the STS answers name this server as the
 * endpoint, so the OSS client puts and gets objects path-style at /{bucket}/{key} here.
 */
public final class ChatApi extends Area {
    /** Every bucket this server names starts with this, so one HTTP context serves them all. */
    static final String BUCKETS = "/mechat-";

    final Map<String, byte[]> objects = new HashMap<>();   // "bucket/key" -> bytes
    final Map<String, Long> stsTokens = new HashMap<>();   // security token -> uid
    final Map<Long, Map<Long, JSONObject>> stickers = new HashMap<>();  // uid -> sticker id -> {id, content, width, height}
    long nextStickerId = 1;
    final Map<Long, String> pubKeys = new HashMap<>();     // uid -> public DH key (hex); messages stay sealed
    final Set<Long> encrypting = new HashSet<>();          // uids with client-to-client encryption on

    ChatApi(StandInServer server) {
        super(server);
    }

    /** This server's chat area, for tests. */
    public static ChatApi of(StandInServer server) {
        for (Area area : server.areas) {
            if (area instanceof ChatApi) return (ChatApi) area;
        }
        throw new IllegalStateException("no chat area");
    }

    // ---- state for tests -------------------------------------------------------------------

    /** A 1:1 text from one account to another, as its socket would deliver it. */
    public void say(long from, long to, String text) {
        synchronized (server) {
            JSONObject body = new JSONObject().fluentPut("DT", new JSONObject().fluentPut("text", text).fluentPut("ac", 0))
                    .fluentPut("F", from).fluentPut("T", to).fluentPut("TG", -1);
            server.received(from, new JSONObject().fluentPut("groupId", 0).fluentPut("messageType", 0)
                    .fluentPut("childType", 0).fluentPut("time", StandInServer.now() * 10000 + 1234)
                    .fluentPut("body", body).toJSONString());
        }
    }

    /** A 1:1 message sealed end-to-end (body "E" only), as the sender's socket would deliver it. */
    public void saySealed(long from, long to, String sealed) {
        synchronized (server) {
            JSONObject body = new JSONObject().fluentPut("E", sealed).fluentPut("F", from).fluentPut("T", to).fluentPut("TG", -1);
            server.received(from, new JSONObject().fluentPut("groupId", 0).fluentPut("messageType", 0)
                    .fluentPut("childType", 0).fluentPut("time", StandInServer.now() * 10000 + 1234)
                    .fluentPut("body", body).toJSONString());
        }
    }

    /** Closes the account's message sockets, as a lost connection does. */
    public void dropSockets(long uid) {
        synchronized (server) {
            for (WebSocket socket : new ArrayList<>(server.sockets.getOrDefault(uid, new HashSet<>()))) socket.close();
        }
    }

    /** Whether the account has an open message socket. */
    public boolean connected(long uid) {
        synchronized (server) {
            for (WebSocket socket : server.sockets.getOrDefault(uid, new HashSet<>())) {
                if (socket.isOpen()) return true;
            }
            return false;
        }
    }

    /** The stored object, or null. */
    public synchronized byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /** The 1:1 messages between two accounts, oldest first, as JSON sent on the wire. */
    public List<String> friendMessages(long a, long b) {
        List<String> list = new ArrayList<>();
        synchronized (server) {
            for (StandInServer.Stored stored : server.messages) {
                if (stored.category != StandInServer.FRIEND) continue;
                JSONObject body = stored.message.getJSONObject("body");
                long f = body.getLongValue("F"), t = body.getLongValue("T");
                if (f == a && t == b || f == b && t == a) list.add(stored.message.toJSONString());
            }
        }
        return list;
    }

    /** Whether the account turned client-to-client encryption on (chat setting subType 8). */
    public boolean encrypts(long uid) {
        synchronized (server) {
            return encrypting.contains(uid);
        }
    }

    /** The public key the account uploaded, or null. */
    public String pubKey(long uid) {
        synchronized (server) {
            return pubKeys.get(uid);
        }
    }

    // ---- API -------------------------------------------------------------------------------

    @Override
    Object route(StandInServer.Call call, StandInServer.User me) {
        switch (call.path) {
            case "/api/file/getStsToken": {
                String suffix = call.query.getOrDefault("suffixs", "");
                String type = call.query.getOrDefault("ossBucketNameEnum", "TMP");
                String key = "chat/" + UUID.randomUUID() + (suffix.isEmpty() ? "" : "." + suffix);
                return sts(me, BUCKETS.substring(1) + type.toLowerCase(), key);
            }
            case "/api/file/stsDownloadToken": {
                String bucket = call.query.getOrDefault("bucketName", "");
                String key = call.query.getOrDefault("fileName", "");
                synchronized (this) {
                    if (!objects.containsKey(bucket + "/" + key)) return StandInServer.fail(StandInServer.CODE_FAILED, "no such file");
                }
                return sts(me, bucket, key);
            }
            case "/api/message/history": {
                // Older 1:1 messages with fUid than versionId (0: the newest), at most limit, oldest first.
                JSONObject body = call.json();
                long peer = StandInServer.toLong(body.get("fUid"));
                long before = StandInServer.toLong(body.get("versionId"));
                int limit = (int) StandInServer.toLong(body.get("limit"));
                List<JSONObject> older = new ArrayList<>();
                for (StandInServer.Stored stored : server.messages) {
                    if (stored.category != StandInServer.FRIEND || !stored.audience.contains(me.uid) || !stored.audience.contains(peer)) continue;
                    if (before == 0 || stored.msgId < before) older.add(stored.message);
                }
                JSONArray page = new JSONArray();
                page.addAll(older.subList(Math.max(0, older.size() - Math.max(limit, 1)), older.size()));
                return StandInServer.ok(page);
            }
            case "/api/message/revoke": {
                JSONObject body = call.json();
                return recall(me.uid, StandInServer.toLong(body.get("targetUid")), StandInServer.toLong(body.get("msgId")));
            }
            case "/api/message/sendChat":
                // Forward one by one: each message goes on as if the user's socket had sent it.
                for (Object message : call.array()) server.received(me.uid, ((JSONObject) message).toJSONString());
                return StandInServer.ok(null);
            case "/api/message/sendMergeMsg":
                server.received(me.uid, call.body);
                return StandInServer.ok(null);
            case "/api/userinfo/chatSettings":
                // subType 8: DELETE turns client-to-client encryption on, POST turns it off.
                if ("GET".equals(call.method) || !"8".equals(call.json().getString("subType"))) return null;
                if ("DELETE".equals(call.method)) encrypting.add(me.uid);
                else encrypting.remove(me.uid);
                return StandInServer.ok(null);
            case "/api/userinfo/addUserPubKey":
                pubKeys.put(me.uid, call.query.getOrDefault("pubkey", ""));
                return StandInServer.ok(null);
            case "/api/userinfo/getUserPubKey":
                // An account without a key answers an empty one: its friends then send in plain text.
                return StandInServer.ok(pubKeys.getOrDefault(StandInServer.toLong(call.query.get("uid")), ""));
            case "/api/userFavorites/emoji":
                if ("POST".equals(call.method)) return StandInServer.ok(addSticker(me, call.json()));
                JSONArray list = new JSONArray();
                list.addAll(stickers.getOrDefault(me.uid, new LinkedHashMap<>()).values());
                return StandInServer.ok(list);
            case "/api/userFavorites/emojis": {
                JSONArray added = new JSONArray();
                for (Object item : call.json().getJSONArray("favorites")) added.add(addSticker(me, (JSONObject) item));
                return StandInServer.ok(added);
            }
            default:
                break;
        }
        if (call.path.startsWith("/api/userFavorites/emoji/") && "DELETE".equals(call.method)) {
            long id = StandInServer.toLong(call.path.substring("/api/userFavorites/emoji/".length()));
            return stickers.getOrDefault(me.uid, new LinkedHashMap<>()).remove(id) == null
                    ? StandInServer.fail(StandInServer.CODE_FAILED, "no such sticker") : StandInServer.ok(null);
        }
        return null;
    }

    /** A recall over the socket: child type 8 with the recalled message's server id first in DT.m. */
    @Override
    boolean received(long uid, JSONObject message) {
        JSONObject body = message.getJSONObject("body");
        if (message.getIntValue("messageType") != StandInServer.FRIEND || message.getIntValue("childType") != 8
                || body == null || body.getJSONObject("DT") == null || body.getJSONObject("DT").getJSONArray("m") == null) return false;
        recall(uid, body.getLongValue("T"), body.getJSONObject("DT").getJSONArray("m").getLongValue(0));
        return true;
    }

    /**
     * The sender takes back a 1:1 message: status event 56 {operatorUid, targetUid, msgId}, which
     * the client applies to the message it holds; so each side is told once it holds the message.
     */
    JSONObject recall(long operator, long target, long msgId) {
        StandInServer.Stored found = null;
        for (StandInServer.Stored stored : server.messages) {
            JSONObject body = stored.message.getJSONObject("body");
            if (stored.category == StandInServer.FRIEND && stored.msgId == msgId && stored.recall == null
                    && body.getLongValue("F") == operator && body.getLongValue("T") == target) found = stored;
        }
        if (found == null) return StandInServer.fail(StandInServer.CODE_FAILED, "no such message");
        found.recall = new JSONObject().fluentPut("operatorUid", operator).fluentPut("targetUid", target).fluentPut("msgId", msgId).toJSONString();
        found.deliveredTo.add(operator);  // the sender holds what he sent, whether or not a pull gave it back
        for (long uid : found.audience) {
            if (found.deliveredTo.contains(uid)) tellRecall(found, uid);
        }
        return StandInServer.ok(null);
    }

    void tellRecall(StandInServer.Stored stored, long uid) {
        JSONObject body = stored.message.getJSONObject("body");
        server.store(StandInServer.STATUS, 56, 0, body.getLongValue("F"), body.getLongValue("T"),
                StandInServer.content(stored.recall), StandInServer.set(uid));
    }

    JSONObject addSticker(StandInServer.User me, JSONObject body) {
        JSONObject sticker = new JSONObject().fluentPut("id", nextStickerId++).fluentPut("content", body.getString("content"))
                .fluentPut("width", body.getIntValue("width")).fluentPut("height", body.getIntValue("height"));
        stickers.computeIfAbsent(me.uid, k -> new LinkedHashMap<>()).put(sticker.getLongValue("id"), sticker);
        return sticker;
    }

    /** The favourite stickers of an account (JSON), for tests. */
    public List<String> stickers(long uid) {
        List<String> list = new ArrayList<>();
        synchronized (server) {
            for (JSONObject sticker : stickers.getOrDefault(uid, new LinkedHashMap<>()).values()) list.add(sticker.toJSONString());
        }
        return list;
    }

    /** Temporary credentials for one object; the endpoint is this server. */
    JSONObject sts(StandInServer.User me, String bucket, String key) {
        String token = server.randomDigits(24);
        synchronized (this) {
            stsTokens.put(token, me.uid);
        }
        return StandInServer.ok(new JSONObject()
                .fluentPut("endpoint", server.url())
                .fluentPut("bucketName", bucket)
                .fluentPut("accessKeyId", "STS." + server.randomDigits(12))
                .fluentPut("secretAccessKey", server.randomDigits(24))
                .fluentPut("securityToken", token)
                .fluentPut("fileNames", new ArrayList<>(Arrays.asList(key))));
    }

    /** OSS objects: PUT with an issued security token stores, GET serves. */
    void object(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] answer = new byte[0];
        int status;
        String method = exchange.getRequestMethod();
        synchronized (this) {
            if ("PUT".equals(method)) {
                String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                if (token != null && stsTokens.containsKey(token)) {
                    objects.put(path, bytes);
                    status = 200;
                } else {
                    status = 403;
                }
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] bytes = objects.get(path);
                status = bytes == null ? 404 : 200;
                if (bytes != null) answer = bytes;
            } else {
                status = 405;
            }
        }
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(answer)) + "\"");
        if ("HEAD".equals(method) || answer.length == 0) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }
}
