/*
 * Keeps one WebSocket connection to a messaging server alive for a bound client, and turns server
 * notices into HTTP pulls of new messages. The client talks to it only through Messenger messages.
 * A login or restart command leads to fetchSocketConfig, which requests the server address and
 * settings over HTTP and then calls connectSocket; status codes go back through replyMessenger.
 * Socket callbacks pass text notices to handleSocketText, which tracks the highest announced id
 * per message type and calls pullMessages. pullMessages hands each result to the relation, status,
 * service, friend and group handlers and chains further pulls until no type is behind; disconnects
 * lead to scheduleReconnect unless the user closed the link or the server closed it with code
 * 4010.
 */
package com.belralio.im.websocket;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;
import com.alibaba.fastjson.JSON;
import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.HttpRequest;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.callback.SslTrustManager;
import com.belralio.im.dao.DatabaseManager;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.MessagePullBody;
import com.belralio.im.model.PullMessage;
import com.belralio.im.model.ShareKey;
import com.belralio.im.model.WebSocketConfig;
import com.belralio.im.model.WebSocketMessage;
import com.belralio.im.model.WebSocketMessageBody;
import com.belralio.im.model.WebSocketMessageContent;
import com.belralio.im.model.WebSocketNoticeMessage;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.DHCoderUtil;
import com.belralio.im.tools.EasyAES;
import com.belralio.im.tools.LogHelper;
import com.belralio.im.tools.LogUtil;
import com.belralio.im.tools.RemoteAction;
import com.belralio.im.tools.SignType;
import com.belralio.im.tools.StrNumUtilForLib;
import com.belralio.im.tools.TimeCheckUtil;
import com.belralio.im.websocket.friend.FriendMessageHandler;
import com.belralio.im.websocket.friend.GroupMessageHandler;
import com.belralio.im.websocket.friend.MessengerNotifier;
import com.belralio.im.websocket.friend.RelationHandler;
import com.belralio.im.websocket.friend.ServiceCleaner;
import com.belralio.im.websocket.friend.ServiceMessageHandler;
import com.belralio.im.websocket.friend.StatusMessageHandler;
import com.daltenor.mechatimlibrary.R;
import com.daltenor.mechatimlibrary.TimestampConstants;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONException;

public class SignalService extends Service {
    private final String TAG = SignalService.class.getSimpleName();

    /**
     * Volatile because it is read and replaced on the main handler, on the HTTP callback path and
     * inside the WebSocket library's listener threads.
     */
    private volatile WebSocket socket;
    private WebSocketConfig socketConfig;
    /**
     * Set by command 1 and cleared by command 2; while true, onDisconnected takes the logging-only
     * branch and scheduleReconnect does nothing.
     */
    private volatile boolean closedByUser = false;
    /**
     * Only ever set to 1 in this class (by command 2 and by onDisconnected) and never back to 0,
     * so every connect after the first disconnect or restart runs the full five-type catch-up pull
     * in onConnected.
     */
    private int reconnectMark = 0;//当前是否正处于重连过程中
    private String userId;
    private String userToken;
    /**
     * Copied from socketConfig on each connectSocket call; reconnectCount is then decremented once
     * per direct reconnect attempt in reconnectHandler, and heartBeatSeconds becomes the socket
     * ping interval in milliseconds.
     */
    private int heartBeatSeconds, miniMsgInterval, reconnectCount, reconnectIntervalTime;

    /**
     * One set of ids per notice type 0, 1, 5, 2 and 3: maxTypeN is the highest id announced by the
     * server, lastPulled is the max that was current when a pull for that type last started, and
     * localTypeN is the locally stored last id used as the pull start and passed to the handlers.
     * After each pull, any type whose max is above its lastPulled value is pulled again.
     */
    private long maxType0Id, maxType1Id, maxType5Id, maxType2Id, maxType3Id,
            lastPulledType0Id, lastPulledType1Id, lastType5Pulled, lastPulledType2Id, lastPulledType3Id,
            localType0Id = 0, localType1Id = 0, localType5Id = 0, localType2Id = 0, localType3Id = 0;
    /**
     * pulling is true from the start of a pull chain until the chain ends or a request fails;
     * while it is true, new higher notices only raise the max ids. firstPull is true when the
     * first requested body starts from version id 0.
     */
    private boolean pulling = false, firstPull;
    private LocalBroadCastReceiver localReceiver;

    /**
     * what codes for reconnectHandler; heartbeat messages are accepted but do nothing there.
     */
    private int heartbeatMsgWhat = 10066;
    private int connectMsgWhat = 10067;
    private final int reconnectMsgWhat = 1003;
    /**
     * Guards handleSocketConfig from starting a second connect; it is true only between setting it
     * and the return of connectAsynchronously, and is also cleared by the connect and disconnect
     * callbacks.
     */
    private boolean connecting = false;

    boolean initialized = true;

    /**
     * Static so getAppContext can serve code without a service reference; set again in onCreate,
     * onBind and onStartCommand.
     */
    private static Context appContext;

    public SignalService() {

    }

    /**
     * Falls back to MessageManager's context when no instance of this service has set appContext
     * yet.
     */
    public static Context getAppContext() {
        return appContext != null ? appContext : MessageManager.getInstance().getContext();
    }

    /**
     * Client commands by what: 1000 stores the reply channel and credentials and connects, 0 sends
     * a chat message, 2 drops and rebuilds the connection, 1 closes it for good.
     */
    private Messenger serviceMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Every status code this service reports goes through this messenger, so it
                    // stays null until the client has sent a 1000 message.
                    replyMessenger = msg.replyTo;
                    // Here the uid arrives as a long, while command 2 reads it as a String under
                    // the same key, so each command needs the matching extra type.
                    userId = msg.getData().getLong("greenYunXunAio_uid") + "";
                    userToken = msg.getData().getString("greenYunXunAio_user_token");
                    // fetchSocketConfig reloads userId and userToken from ConfigInfo, so the
                    // connection uses the stored credentials rather than the values read just
                    // above.
                    fetchSocketConfig();

                    MessageManager.getInstance().setUserId(msg.getData().getLong("greenYunXunAio_uid"));
                    break;
                case 0:
                    String text = msg.getData().getString("MSG");
                    String url = msg.getData().getString("URL");
                    long revId = msg.getData().getLong("REV_ID");
                    final long fromId = msg.getData().getLong("FROM_ID");
                    final int childType = msg.getData().getInt("CHILD_TYPE");
                    final int msgType = msg.getData().getInt("MSG_TYPE");
                    final long groupId = msg.getData().getLong("GROUP_ID");
                    final String mJson = msg.getData().getString("M");
                    final long localMsgId = msg.getData().getLong("LOCAL_MSG_ID");

                    final int ac = msg.getData().getInt("AC");
                    final boolean encode = msg.getData().getBoolean("ENCODE");
                    final String other = msg.getData().getString("OTHER");

                    // Runs on this handler's thread; sendMessage reports problems to the client by
                    // code rather than by throwing.
                    SignalService.this.sendMessage(text, url, mJson, revId, fromId, childType, msgType, groupId, localMsgId, ac, encode, other);
                    break;
                case 2:
                    Log.e(TAG, "关闭sokect连接");
                    userId = msg.getData().getString("greenYunXunAio_uid");
                    userToken = msg.getData().getString("greenYunXunAio_user_token");
                    Log.e(TAG, "开启socketuid = " + userId + "  token = " + (userToken == null ? null : "***"));

                    // A missing or non-numeric uid in this command makes Long.parseLong throw
                    // NumberFormatException.
                    MessageManager.getInstance().setUserId(Long.parseLong(userId));
                    ApiRequests.clientVersion = userId;
                    // Makes the next successful connect pull all five message types from their
                    // local last ids.
                    reconnectMark = 1;
                    // closedByUser is cleared after the disconnect call, so the disconnect
                    // callback, if it runs afterwards, schedules a reconnect; fetchSocketConfig
                    // below proceeds because a closing socket is not in CREATED, CONNECTING or
                    // OPEN state.
                    if (socket != null && socket.isOpen()) {
                        socket.disconnect();
                    }
                    closedByUser = false;
                    fetchSocketConfig();
                    break;
                case 1:
                    // Set before disconnecting so that onDisconnected sees a user close and does
                    // not reconnect.
                    closedByUser = true;

                    userId = null;
                    userToken = null;

                    // If socket is already null the NullPointerException is caught here, and the
                    // reference stays null.
                    try {
                        socket.disconnect();
                        socket = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Log.e(TAG, "关闭socket");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    });

    private Messenger replyMessenger;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The returned binder is the only channel the client has; all commands arrive as Message
        // objects on serviceMessenger.
        appContext = this;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        return serviceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        // On Android 8.0 and above, a low-importance channel is created and the service is
        // promoted to the foreground with notification id 2; below that it stays a normal
        // background service.
        NotificationManager notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = null;
        //适配8.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel
                    (
                            "greenYunXunAioSignalService",
                            getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_LOW
                    );
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(getApplicationContext(), "greenYunXunAioSignalService");

            startForeground(2, builder.build());
        }

        // ConfigInfo must be ready before any fetchSocketConfig or pullMessages call, since both
        // read uid and token from it.
        ConfigInfo.init(this);
        registerLocalReceiver();
    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so the static context points at the live instance even when
        // the service was started without being bound.
        appContext = this;
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.e(TAG, "onDestroy");
            // The listener is removed before disconnecting, so the closing socket does not call
            // onDisconnected and schedule a reconnect on a destroyed service.
            socket.removeListener(socketListener);
            reconnectHandler.removeMessages(reconnectMsgWhat);
            reconnectHandler = null;
            socket.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "onDestroy:" + e.toString());
            e.printStackTrace();
        }
        // Placed outside the try block so cleanup and receiver removal still run when socket is
        // null and the block above throws.
        ServiceCleaner.release(this);

        unregisterReceiver(localReceiver);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The receiver listens for device unlock and for the two RemoteAction broadcasts; priority is
     * set to the maximum so it is ordered first among receivers of the same ordered broadcast.
     */
    public void registerLocalReceiver() {
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(Intent.ACTION_USER_PRESENT);
        receiverFilter.addAction(RemoteAction.SYN_ROOT);
        receiverFilter.addAction(RemoteAction.SYN_ID);
        receiverFilter.setPriority(Integer.MAX_VALUE);

        localReceiver = new LocalBroadCastReceiver();
        registerReceiver(localReceiver, receiverFilter);
    }

    public class LocalBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (socket != null)
                Log.e(TAG, "state:" + socket.getState());
            // On unlock, a connection is started only when there is no socket or it is closed or
            // closing; an open or connecting socket is left alone.
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                Log.e(TAG, "SignalService:Intent.ACTION_USER_PRESENT:");
                if (socket == null || socket.getState() == WebSocketState.CLOSED
                        || socket.getState() == WebSocketState.CLOSING) {
                    Log.e(TAG, "收到广播去连接服务器");
                    fetchSocketConfig();
                }
            } else if (RemoteAction.SYN_ID.equals(intent.getAction())) {
                // Updates credentials and clientVersion only; no connect happens until the next
                // fetchSocketConfig, which reads ConfigInfo again anyway.
                ApiRequests.clientVersion = intent.getStringExtra("greenYunXunAio_uid");
                userId = intent.getStringExtra("greenYunXunAio_uid");
                userToken = intent.getStringExtra("greenYunXunAio_user_token");
                Log.e(TAG, "~uid~" + userId + "~token~" + (userToken == null ? null : "***"));
            }
        }
    }

    /**
     * Runs on the main thread; reconnect messages come from scheduleReconnect with a delay, and
     * connect messages call connectSocket.
     */
    private Handler reconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == reconnectMsgWhat) {
                synchronized (this) {
                    try {
                        //未初始化，需要重新拉socket服务器地址
                        if (socket == null || socket.getState() != WebSocketState.CREATED) {
                            fetchSocketConfig();
                            return;
                        }

                        //已初始化，需要直接重连
                        if (socket.isOpen()) {
                            return;
                        }
                        // Only a socket that was created but never connected is connected
                        // directly, and only that path uses up one reconnect attempt.
                        socket.connectAsynchronously();
                        reconnectCount--;
                    } catch (Exception ex) {
                        // Any failure of the direct connect falls back to fetching a fresh config.
                        fetchSocketConfig();
                        Log.e("test", "连接出错了：", ex);
                    }
                }
            } else if (msg.what == heartbeatMsgWhat) {

            } else if (msg.what == connectMsgWhat) {
                connectSocket();
            }
        }
    };


    /**
     * With reconnectIntervalTime 5 and reconnectCount 3, a reconnect message is posted after 5000
     * ms; once reconnectCount reaches 0 the config is fetched at once instead. A user close skips
     * both.
     */
    private void scheduleReconnect() {
        Log.e(TAG, "开始重连");
        if (!closedByUser) {
            Log.e(TAG, "重连倒计时" + reconnectIntervalTime+"倒计时计数"+reconnectCount);
            if (reconnectCount > 0) {
                reconnectHandler.sendEmptyMessageDelayed(reconnectMsgWhat, reconnectIntervalTime * 1000);
            } else {
                fetchSocketConfig();
            }
        }
    }


    /**
     * Callbacks run on the WebSocket library's threads, not the main thread, and share the service
     * fields with the handlers.
     */
    private WebSocketAdapter socketListener = new WebSocketAdapter() {
        @Override
        public void onTextMessage(WebSocket ws, String text) throws Exception {
            super.onTextMessage(ws, text);

            // Empty frames are skipped; every non-empty text is parsed as a notice.
            if (text != null && !text.isEmpty()) {
                handleSocketText(text);
            }
            Log.e(TAG, text);
        }

        @Override
        public void onBinaryFrame(WebSocket ws, WebSocketFrame bytes) throws Exception {
            super.onBinaryFrame(ws, bytes);
        }

        @Override
        public void onConnected(WebSocket ws, Map<String, List<String>> headers) throws Exception {
            super.onConnected(ws, headers);
            Log.e(TAG, "开始链接WEB Socket: ws.getState():" + socket.getState());
            Log.e(TAG, "连接服务器成功~reconnectMark" + reconnectMark);
            connecting = false;
            // socketConfig is always set before a socket exists, since only connectSocket creates
            // one and it reads socketConfig first.
            LogHelper.writeToFile("连接服务器成功，连接地址" + socketConfig.getServer());
            if (replyMessenger != null) {
                MessengerNotifier.sendMessage(replyMessenger, SignType.CONNECTED.getType(), 0);
            }
            // The catch-up list starts with type 0, so firstPull in pullMessages is true exactly
            // when the stored last friend message id is 0.
            if (reconnectMark > 0) {
                List<MessagePullBody> messages = new ArrayList<>();
                messages.add(new MessagePullBody(0, MessageManager.getInstance().getLastFriendMsgId()));
                messages.add(new MessagePullBody(1, MessageManager.getInstance().getLastGroupMsgId()));
                messages.add(new MessagePullBody(5, MessageManager.getInstance().getLastFriendSyncId()));
                messages.add(new MessagePullBody(2, MessageManager.getInstance().getLastFriendRequestId()));
                messages.add(new MessagePullBody(3, MessageManager.getInstance().getStatusMsgId()));
                pullMessages(messages);
            }
        }

        @Override
        public void onDisconnected(WebSocket ws, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(ws, serverCloseFrame, clientCloseFrame, closedByServer);
            // LOST_CONNECT is reported for every disconnect, including a user close.
            MessengerNotifier.sendMessage(replyMessenger, SignType.LOST_CONNECT.getType(), 0);
            connecting = false;
            reconnectMark = 1;
            // When the server closed the link its close frame is present; code 4010 is passed to
            // the client, credentials are cleared and no reconnect is scheduled.
            if (closedByServer) {
                LogHelper.writeToFile("socket关闭,服务器主动断开，正在开始重连，关闭原因:" + serverCloseFrame.getCloseReason());
                Log.e(TAG, "socket关闭,服务器主动断开，正在开始重连");
                // Pending reconnect messages are removed first so only one delayed reconnect is
                // queued at a time.
                reconnectHandler.removeMessages(reconnectMsgWhat);
                if (serverCloseFrame.getCloseCode() == 4010) {
                    MessengerNotifier.sendMessage(replyMessenger, 4010, 0);
                    userId = null;
                    userToken = null;
                } else {
                    scheduleReconnect();
                }
                return;
            } else if (!closedByUser) {
                reconnectHandler.removeMessages(reconnectMsgWhat);
                scheduleReconnect();
                Log.e(TAG, "socket关闭,客户端主动断开，正在开始重连");
                LogHelper.writeToFile("socket关闭,客户端主动断开，正在开始重连");
            } else {
                Log.e(TAG, "socket已关闭，之前用户uid = " + userId);
                LogHelper.writeToFile("socket关闭,客户端主动断开,用户主动退出");
            }
        }
    };


    /**
     * Builds a TLS context whose only trust manager is the given one, with no client key managers;
     * if any step throws, the exception is printed and null is returned.
     */
    protected static SSLSocketFactory createSslSocketFactory(SslTrustManager trustManager) {
        SSLSocketFactory sslSocketFactory = null;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = {trustManager};
            sslContext.init(null, trustManagers, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sslSocketFactory;
    }


    /**
     * Synchronized with fetchSocketConfig on the service instance, so a config callback and a
     * handler call cannot build sockets at the same time.
     */
    private synchronized void connectSocket() {
        heartBeatSeconds = socketConfig.getHeartBeatSeconds();
        miniMsgInterval = socketConfig.getMiniMsgInterval();

        reconnectCount = socketConfig.getReconnectCount();
        reconnectIntervalTime = socketConfig.getReconnectIntervalTime();

        // A socket that is created, connecting or open is kept as is; only a missing, closing or
        // closed socket leads on to building a new one.
        if (socket != null && (socket.getState() == WebSocketState.CREATED
                || socket.getState() == WebSocketState.CONNECTING
                || socket.getState() == WebSocketState.OPEN)) {
            return;
        }
        Log.e(TAG, "开始链接WEB Socket:");
        try {
            if(socket != null)
                Log.e(TAG, "开始链接WEB Socket: ws.getState():" + socket.getState());
            Log.e(TAG, "startConnect android.os.Process.myTid( ):" + android.os.Process.myTid());
            Log.e(TAG, "startConnect Thread.currentThread():" + Thread.currentThread());
            LogHelper.writeToFile("startConnect android.os.Process.myTid( ):" + android.os.Process.myTid());
            LogHelper.writeToFile("startConnect Thread.currentThread():" + Thread.currentThread());
            if (socket == null || socket.getState() == WebSocketState.CLOSED || socket.getState() == WebSocketState.CLOSING) {
                Log.e(TAG, "开始链接WEB Socket:创建新的socket");
                SslTrustManager sslTrustManager = new SslTrustManager();
                // The 500 passed to createSocket is the connect timeout in milliseconds; with
                // heartBeatSeconds 30 the ping interval becomes 30000 ms. A missing close frame
                // from the server is treated as an error by the library.
                socket = new WebSocketFactory()
                        .setSSLSocketFactory(createSslSocketFactory(sslTrustManager))
                        .setVerifyHostname(true)
                        .createSocket(socketConfig.getServer(), 500)
                        .setFrameQueueSize(5)
                        .setMissingCloseFrameAllowed(false)
                        .setPingInterval((long) (heartBeatSeconds * 1000))
                        .addListener(socketListener);
            } else {
                Log.e(TAG, "开始链接WEB Socket:用的之前的的socket");
                socket.setFrameQueueSize(5)
                        .setMissingCloseFrameAllowed(false)
                        .setPingInterval((long) (heartBeatSeconds * 1000))
                        .addListener(socketListener);
            }
            Log.e(TAG, "地址：" + socket.hashCode());
            connecting = true;

            // connectAsynchronously returns at once, so connecting is cleared right after; the
            // outcome arrives later through onConnected or onDisconnected.
            socket.connectAsynchronously();
            connecting = false;
        } catch (Exception e) {
            connecting = false;
            // Any failure while building or starting the socket retries from the config fetch.
            fetchSocketConfig();
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens without both a stored uid and token, and nothing happens while a socket is
     * created, connecting or open; otherwise the client gets a CONNECTING code and the config
     * request starts.
     */
    private synchronized void fetchSocketConfig() {
        HttpRequest.setContext(this);
        userId = ConfigInfo.getUid();
        userToken = ConfigInfo.getToken();
        Log.e(TAG, "前 ---》开始获取socket配置信息,当前uid = " + userId + "  token = " + (userToken == null ? null : "***"));
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken)) {
            Log.e(TAG, "android.os.Process.myTid( ):" + android.os.Process.myTid());
            Log.e(TAG, "Thread.currentThread():" + Thread.currentThread());
            Log.e(TAG, "");
            if (socket != null && socket.getState() == WebSocketState.CREATED) {
                return;
            }

            if (socket != null && (socket.getState() == WebSocketState.OPEN
                    || socket.getState() == WebSocketState.CONNECTING
                    || socket.getState() == WebSocketState.CREATED)) {
                Log.e(TAG, "后 ---》开始获取socket配置信息,=websocket 已经连接 本次操作撤销");
                return;
            }
            MessengerNotifier.sendMessage(replyMessenger, SignType.CONNECTING.getType(), 0);
            ApiRequests.getWebSocketConfig(this, new ResultCallback() {
                @Override
                public void Success(Object result) throws JSONException {
                    handleSocketConfig((WebSocketConfig) result);
                }

                public void handleSocketConfig(WebSocketConfig socketConfig) throws JSONException {
                    LogHelper.writeToFile("获取socket配置成功" + socketConfig.toString());
                    Log.e(TAG, "获取socket配置成功 android.os.Process.myTid( ):" + android.os.Process.myTid());
                    Log.e(TAG, "获取socket配置成功 Thread.currentThread():" + Thread.currentThread());
                    LogHelper.writeToFile("获取socket配置成功 android.os.Process.myTid( ):" + android.os.Process.myTid());
                    LogHelper.writeToFile("获取socket配置成功 Thread.currentThread():" + Thread.currentThread());
                    SignalService.this.socketConfig = socketConfig;
                    // Stores the new config even when a connect is in progress, so the next
                    // connectSocket call uses it.
                    if (connecting) return;
                    connectSocket();
                }

                @Override
                public void Failure(Object result) {
                    Log.e(TAG, "R");
                    // Waits 2000 ms and then calls fetchSocketConfig again, with no limit on
                    // attempts; the sleep blocks whichever thread runs this callback.
                    try {
                        Thread.sleep(2000);
                        fetchSocketConfig();
                    } catch (Exception ex) {
                        fetchSocketConfig();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void otherData(String result, int resultType) {
                    try {
                        Thread.sleep(2000);
                        fetchSocketConfig();
                    } catch (Exception ex) {
                        fetchSocketConfig();
                        ex.printStackTrace();
                    }
                    Log.e(TAG, "----获取webSocket配置失败" + result);
                }
            }, userId, userToken);
        }
    }

    /**
     * Builds the message, optionally encrypts its content for the receiver, and sends it as JSON
     * text; when it cannot be sent, the client gets code 102 for a one-to-one message (groupId <=
     * 0) or 103 otherwise, together with localMsgId.
     */
    private void sendMessage(String text, String url, String mJson, long revId, long fromId
            , int childType, int msgType, long groupId, long localMsgId, int ac, boolean encode, String other) {
        Log.e("test", "send:message:" + localMsgId);
        try {
            WebSocketMessageContent content = new WebSocketMessageContent();
            if (text != null && !text.isEmpty()) {
                content.setText(text);
            }
            if (url != null && !url.isEmpty()) {
                content.setUrl(url);
            }
            if (mJson != null && !mJson.isEmpty()) {
                // The M extra must be a JSON array of numbers; a parse error lands in the outer
                // catch, which only prints it and sends no code to the client.
                content.setM(JSON.parseArray(mJson, Long.class));
            }
            // The ac value is copied only for child types 6 and 7; for other types it is ignored.
            if (childType == 6 || childType == 7) {
                content.setAc(ac);
            }
            WebSocketMessageBody body = new WebSocketMessageBody();
            if (encode) {
                // An encrypted send needs a stored key record for the receiver; without one the
                // client gets 102 or 103 at once and nothing is sent.
                ShareKey shareKey = MessageManager.getInstance().getShareKey(revId);
                if (shareKey != null) {
                    String pubKey = shareKey.getPubKey();
                    String priKey = ConfigInfo.getPriKey();
                    // When the receiver's stored public key equals this user's private key string,
                    // the content is sent unencrypted.
                    if (pubKey.equals(priKey)) {
                        body.setContent(content);
                    } else {
                        // The Diffie-Hellman shared key is computed from the hex public and
                        // private keys only once, then stored on the record and saved, so later
                        // sends reuse it.
                        if (shareKey.getShareKey() == null || shareKey.getShareKey().isEmpty()) {
                            BigInteger sharePub = new BigInteger(pubKey, 16);
                            BigInteger sharePri = new BigInteger(priKey, 16);
                            shareKey.setShareKey(DHCoderUtil.bytesToHexFun2(DHCoderUtil.getShareKey(sharePri, sharePub)));
                            DatabaseManager.getInstance().getDaoSession().getShareKeyDao().save(shareKey);

                        }
                        // The whole content object is serialized to JSON and AES-encrypted with
                        // the shared key; the result is trimmed before it is placed in the body.
                        String encodeMsg = EasyAES.encryptString(JSON.toJSONString(content), shareKey.getShareKey());
                        body.setEncodeMsg(encodeMsg.trim());
                    }
                } else {
                    MessengerNotifier.sendMessage(replyMessenger, groupId <= 0 ? 102 : 103, localMsgId);
                    return;
                }
            } else {
                body.setContent(content);
            }

            body.setFromUid(fromId);
            body.setReceiveUid(revId);
            // If either uid equals TimestampConstants.endTime the tag is 0; otherwise the tag is 2
            // only when other is "4035", and is left unset in all other cases.
            if (fromId != TimestampConstants.endTime.longValue() && revId != TimestampConstants.endTime.longValue()) {
                if (StrNumUtilForLib.getEmptyStr(other).equals("4035")) {
                    body.setTag(2);
                }
            } else {
                body.setTag(0);
            }
            WebSocketMessage message = new WebSocketMessage();
            message.setGroupId(groupId);
            message.setBody(body);
            message.setChildType(childType);
            message.setMessageType(msgType);
            // The time field carries localMsgId, so the codes sent below report the same value the
            // client passed in.
            message.setTime(localMsgId);
            String jsonMsg = JSON.toJSONString(message);

            // Sends only on an open socket; there is no queue, so a message sent while
            // disconnected is reported back and dropped here.
            if (socket != null && socket.getState() == WebSocketState.OPEN) {
                socket.sendText(jsonMsg);
                LogUtil.e("发送消息：" + jsonMsg);
            } else {
                Log.e(TAG, "发送消息失败： webSocket未连接");
                if (groupId <= 0) {
                    MessengerNotifier.sendMessage(replyMessenger, 102, message.getTime());
                } else {
                    MessengerNotifier.sendMessage(replyMessenger, 103, message.getTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Parses a server notice and decides which pull, if any, to start. For a new highest id the
     * pull starts at the local last id when the device is behind, or at the announced id with a
     * third argument of 1 when it is not. Example: max0 is 10, a type 0 notice with id 12 arrives,
     * no pull is running and the local id is 8, so the pull body is (0, 8); with local id 12 it
     * would be (0, 12, 1).
     */
    private void handleSocketText(String text) {
        try {
            Log.e("test", "recevie:message:" + TimeCheckUtil.getServreTime() + "~socket消息 ：" + text);
            LogHelper.writeToFile("socket消息 ：" + text);
            WebSocketNoticeMessage noticeMessage = JSON.parseObject(text, WebSocketNoticeMessage.class);
            // Text that does not parse into a notice throws into the catch below; a null result is
            // ignored.
            if (noticeMessage == null) return;

            List<MessagePullBody> messages = new ArrayList<>();
            switch (noticeMessage.getType()) {
                case 5:
                    // A notice id not above the current max is pulled right away with the third
                    // argument 1, even while another pull is running.
                    if (noticeMessage.getMsgId() > maxType5Id) {
                        maxType5Id = noticeMessage.getMsgId();
                        // While a pull chain runs, only the max is raised; the chain's follow-up
                        // step in pullMessages compares it with lastType5Pulled and pulls the
                        // rest.
                        if (pulling) return;
                        lastType5Pulled = maxType5Id;
                        localType5Id = MessageManager.getInstance().getLastFriendSyncId();
                        if (maxType5Id > localType5Id) {
                            messages.add(new MessagePullBody(noticeMessage.getType(), localType5Id));
                        } else {
                            messages.add(new MessagePullBody(noticeMessage.getType(), maxType5Id, 1));
                        }
                    } else {
                        messages.add(new MessagePullBody(noticeMessage.getType(), noticeMessage.getMsgId(), 1));
                    }
                    break;

                case 0:
                    if (noticeMessage.getMsgId() > maxType0Id) {
                        maxType0Id = noticeMessage.getMsgId();
                        if (pulling) return;
                        lastPulledType0Id = maxType0Id;
                        localType0Id = MessageManager.getInstance().getLastFriendMsgId();
                        if (maxType0Id > localType0Id) {
                            messages.add(new MessagePullBody(noticeMessage.getType(), localType0Id));
                        } else {
                            messages.add(new MessagePullBody(noticeMessage.getType(), maxType0Id, 1));
                        }
                    } else {
                        messages.add(new MessagePullBody(noticeMessage.getType(), noticeMessage.getMsgId(), 1));
                    }
                    break;

                case 1:
                    if (noticeMessage.getMsgId() > maxType1Id) {
                        maxType1Id = noticeMessage.getMsgId();
                        if (pulling) return;
                        lastPulledType1Id = maxType1Id;
                        localType1Id = MessageManager.getInstance().getLastGroupMsgId();
                        if (maxType1Id > localType1Id) {
                            messages.add(new MessagePullBody(noticeMessage.getType(), localType1Id));
                        } else {
                            messages.add(new MessagePullBody(noticeMessage.getType(), maxType1Id, 1));
                        }
                    } else {
                        messages.add(new MessagePullBody(noticeMessage.getType(), noticeMessage.getMsgId(), 1));
                    }
                    break;

                case 2:
                    Log.e(TAG, "当前强消息id" + noticeMessage.getMsgId() + "当前下发id" + maxType2Id + "是否在请求" + pulling);
                    if (noticeMessage.getMsgId() > maxType2Id) {
                        maxType2Id = noticeMessage.getMsgId();
                        if (pulling) return;
                        lastPulledType2Id = maxType2Id;
                        localType2Id = MessageManager.getInstance().getLastFriendRequestId();
                        if (maxType2Id > localType2Id) {
                            messages.add(new MessagePullBody(noticeMessage.getType(), localType2Id));
                        } else {
                            messages.add(new MessagePullBody(noticeMessage.getType(), maxType2Id, 1));
                        }
                    } else {
                        messages.add(new MessagePullBody(noticeMessage.getType(), noticeMessage.getMsgId(), 1));
                    }
                    break;
                case 3:
                    switch (noticeMessage.getChildType()) {
                        // Child types 57 and 58 are passed to the client as codes 4033 and 4034
                        // with no pull body added.
                        case 57:
                            MessengerNotifier.sendMessage(replyMessenger, 4033, 0);
                            break;
                        case 58:
                            MessengerNotifier.sendMessage(replyMessenger, 4034, 0);
                            break;
                        default:
                            if (noticeMessage.getMsgId() > maxType3Id) {
                                maxType3Id = noticeMessage.getMsgId();
                                if (pulling) return;
                                lastPulledType3Id = maxType3Id;
                                localType3Id = MessageManager.getInstance().getStatusMsgId();
                                if (maxType3Id > localType3Id) {
                                    messages.add(new MessagePullBody(noticeMessage.getType(), localType3Id));
                                } else {
                                    messages.add(new MessagePullBody(noticeMessage.getType(), maxType3Id, 1));
                                }
                            } else {
                                messages.add(new MessagePullBody(noticeMessage.getType(), noticeMessage.getMsgId(), 1));
                            }
                            break;
                    }
                    break;
            }
            // For unknown types and for child types 57 and 58 the list is empty, yet pullMessages
            // still runs with it, marking a pull as running.
            pullMessages(messages);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
    }


    /**
     * Requests the given bodies over HTTP, passes the result through the handlers, then starts at
     * most one follow-up pull per round until no type's max id is above its last pulled id, and
     * only then clears pulling.
     */
    private void pullMessages(final List<MessagePullBody> messages) {
        // Credentials are reloaded from ConfigInfo on each pull, so the ids cleared on a 4010
        // close do not affect later pulls.
        userId = ConfigInfo.getUid();
        userToken = ConfigInfo.getToken();
        Log.e(TAG, "开始请求" + pulling);
        Log.e(TAG, "请求消息列表" + messages);
        pulling = true;
        if (messages.size() > 0 && messages.get(0).getVersionId() == 0) {
            firstPull = true;
        } else {
            firstPull = false;
        }
        Log.e(TAG, "~是否是第一次拉消息~" + firstPull);

        ApiRequests.pullMessages(this, new ResultCallback() {
            @Override
            public void Success(Object result) throws JSONException {
                onPullResult((PullMessage) result);
            }

            public void onPullResult(PullMessage message) {
                try {

                    if (message != null) {
                        List<Long> rids = new ArrayList<>();
                        List<Long> statusids = new ArrayList<>();

                        List<Long> applyIds = new ArrayList<>();
                        List<Long> serviceIds = new ArrayList<>();
                        List<Long> groupIds = new ArrayList<>();
                        Map<Long, String> nameMap = new HashMap<>();
                        Map<Long, Map<String, String>> conversationLabel = new HashMap<>();
                        Map<Long, List<FriendMessage>> conversationMap = new HashMap<>();

                        // Handler order matters because the lists and maps are shared: rids and
                        // nameMap are passed to both the relation and status handlers, and
                        // groupIds goes from the relation handler to the group handler.
                        RelationHandler.handleRelationMessage(SignalService.this, replyMessenger, userId, message,
                                rids, applyIds, groupIds, nameMap, localType2Id);
                        StatusMessageHandler.handlePullMessages(SignalService.this, replyMessenger, userId,
                                localType3Id, message, rids, statusids, nameMap);
                        // The extra friend request sync runs only when the status handler
                        // collected ids.
                        if (!statusids.isEmpty()) {
                            StatusMessageHandler.syncFriendRequests(SignalService.this, replyMessenger, userId, statusids);
                        }
                        ServiceMessageHandler.handleServiceMessages(SignalService.this, replyMessenger, userId,
                                localType5Id, message, serviceIds, conversationMap);
                        FriendMessageHandler.handlePullMessage(SignalService.this, replyMessenger, userId, message);
                        GroupMessageHandler.handleGroupMessages(SignalService.this, replyMessenger, userId,
                                localType2Id, message, groupIds);

                        // Code -9 is sent once for every body with a version id above 1, and for a
                        // type 1 body starting at version id 0.
                        if (messages.size() > 0) {
                            for (int i = 0; i < messages.size(); ++i) {
                                if (messages.get(i).getVersionId() > 1) {
                                    MessengerNotifier.sendMessage(replyMessenger, -9, 0L);
                                } else if (messages.get(i).getVersionId() == 0 && messages.get(i).getType() == 1) {
                                    MessengerNotifier.sendMessage(replyMessenger, -9, 0L);
                                }
                            }
                        }
                    }
                    List<MessagePullBody> lastBodys = new ArrayList<>();
                    // Types are checked in the order 2, 3, 0, 1, 5, and only the first one behind
                    // is pulled this round. Example: a type 0 pull is in flight when notices raise
                    // max2 from 30 to 40 and max0 from 12 to 15; this round pulls type 2, the next
                    // pulls type 0, and the one after that clears pulling.
                    if (maxType2Id > lastPulledType2Id) {
                        lastPulledType2Id = maxType2Id;
                        localType2Id = MessageManager.getInstance().getLastFriendRequestId();
                        lastBodys.add(new MessagePullBody(2, localType2Id));
                    } else if (maxType3Id > lastPulledType3Id) {
                        lastPulledType3Id = maxType3Id;
                        localType3Id = MessageManager.getInstance().getStatusMsgId();
                        lastBodys.add(new MessagePullBody(3, localType3Id));
                    } else if (maxType0Id > lastPulledType0Id) {
                        lastPulledType0Id = maxType0Id;
                        localType0Id = MessageManager.getInstance().getLastFriendMsgId();
                        lastBodys.add(new MessagePullBody(0, localType0Id));
                    } else if (maxType1Id > lastPulledType1Id) {
                        lastPulledType1Id = maxType1Id;
                        localType1Id = MessageManager.getInstance().getLastGroupMsgId();
                        lastBodys.add(new MessagePullBody(1, localType1Id));
                    } else if (maxType5Id > lastType5Pulled) {
                        lastType5Pulled = maxType5Id;
                        localType5Id = MessageManager.getInstance().getLastFriendSyncId();
                        lastBodys.add(new MessagePullBody(5, localType5Id));
                    } else {
                        pulling = false;
                        Log.e(TAG, "结束请求" + pulling);
                    }
                    // The follow-up call keeps pulling true, so notices arriving meanwhile still
                    // only raise the max ids.
                    if (!lastBodys.isEmpty()) {
                        pullMessages(lastBodys);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "捕获异常");
                    // An exception ends the chain without a follow-up; unpulled ids wait for the
                    // next notice of their type.
                    pulling = false;
                } finally {
                    Log.e(TAG, "finally结束请求" + pulling);
                }
            }

            @Override
            public void Failure(Object result) {
                // A failed request ends the chain with no retry; the max ids stay raised, so the
                // next higher notice of each type starts a new pull.
                pulling = false;
                Log.e(TAG, "请求错误" + pulling);
            }

            @Override
            public void otherData(String result, int resultType) {
                pulling = false;
                Log.e(TAG, "请求错误" + pulling);
            }
        }, messages, userId, userToken);
    }
}
