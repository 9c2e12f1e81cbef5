package com.daltenor.mechat.ui.call;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltenor.mechat.tools.Ui;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Not a test: the other person's phone, a plain client of the stand-in server speaking its
 * protocol (login, HTTP calls with the uid / user_token headers, chat frames over the socket), so
 * that a test can act for the peer while the app under test runs one account.
 */
public final class Peer {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    public final long uid;
    private final String token;
    private WebSocketClient socket;

    private Peer(long uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    /** Logs in with password as the login screen does. */
    public static Peer logIn(String phone) {
        JSONObject data = JSON.parseObject(send("/api/user/login", new JSONObject()
                .fluentPut("loginName", phone).fluentPut("loginPwd", Ui.PASSWORD).fluentPut("userArea", Ui.AREA), null, null)
                .getString("data"));
        return new Peer(data.getLongValue("uid"), data.getString("user_token"));
    }

    /** Two new accounts that are friends (request and acceptance through the API); returns their phones. */
    public static String[] friends(String nickA, String nickB) {
        String a = Ui.newUser(nickA), b = Ui.newUser(nickB);
        Peer peerA = logIn(a), peerB = logIn(b);
        peerA.ok("/api/friendship/addFriends", new JSONObject().fluentPut("fUid", peerB.uid).fluentPut("fRemarks", "hi"));
        peerB.ok("/api/friendship/receiveFriends", new JSONObject().fluentPut("fUid", peerA.uid));
        return new String[] {a, b};
    }

    /** A signed-in call; returns the answer's envelope. */
    public JSONObject post(String path, JSONObject body) {
        return send(path, body, uid, token);
    }

    public JSONObject ok(String path, JSONObject body) {
        JSONObject answer = post(path, body);
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("code"));
        return answer;
    }

    /** A one-to-one text over the socket, as the app's SignalService frames it. */
    public void sendText(long to, String text) throws Exception {
        send(to, 0, new JSONObject().fluentPut("text", text));
    }

    /** A call invitation for a call this peer created, as the call screens send it (ac 0x80). */
    void invite(long to, JSONObject callInfo, int childType) throws Exception {
        send(to, childType, new JSONObject().fluentPut("text", callInfo.getString("channel"))
                .fluentPut("url", callInfo.getString("appId") + ":" + callInfo.getString("toToken")).fluentPut("ac", 0x80));
    }

    private void send(long to, int childType, JSONObject content) throws Exception {
        if (socket == null) {
            String url = ok("/rest/websocket/auth/create", new JSONObject()).getJSONObject("data").getString("server");
            socket = new WebSocketClient(new URI(url)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                }
            };
            socket.connectBlocking(10, TimeUnit.SECONDS);
        }
        JSONObject body = new JSONObject().fluentPut("DT", content).fluentPut("F", uid).fluentPut("T", to).fluentPut("TG", -1);
        socket.send(new JSONObject().fluentPut("groupId", 0).fluentPut("childType", childType).fluentPut("messageType", 0)
                .fluentPut("time", System.currentTimeMillis() * 10000).fluentPut("body", body).toJSONString());
    }

    public void close() throws InterruptedException {
        if (socket != null) socket.closeBlocking();
    }

    private static JSONObject send(String path, JSONObject body, Long uid, String token) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(Ui.SERVER.url() + path))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toJSONString()));
        if (uid != null) request.header("uid", String.valueOf(uid)).header("user_token", token);
        try {
            return JSON.parseObject(HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
