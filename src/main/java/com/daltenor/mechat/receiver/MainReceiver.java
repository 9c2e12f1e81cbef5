/*
 * Broadcast receiver that keeps the messaging connection running and reacts when the server ends
 * the session. On several system or app broadcasts it checks whether SignalService is running. If
 * it is not and a token is stored, it reinitializes MessageManager, registers with JPush under an
 * alias for the environment once connected, and starts the signal service. Connectivity changes go
 * to the ConnectionListener. Disabled-user, expired-token and login-elsewhere broadcasts close
 * every activity and open LoginActivity with a reason.
 */
package com.daltenor.mechat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.belralio.im.tools.ApiConfig;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.RemoteAction;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.tools.SystemUtils;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.application.MeChatApp;
import com.daltenor.mechat.ui.activity.login.LoginActivity;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.ServiceUtils;

public class MainReceiver extends BroadcastReceiver {

    /**
     * Single listener slot: a later setInitCallback call replaces the earlier listener.
     */
    private ConnectionListener initCallback;

    public interface ConnectionListener {
        void onConnected();
    }

    public void setInitCallback(ConnectionListener callback) {
        initCallback = callback;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The screen-on and screen-off branches do nothing. They only stop those actions from
        // reaching the checks below.
        if (Intent.ACTION_SCREEN_ON == intent.getAction()) { // Called when turn
            // on screen
        } else if (Intent.ACTION_SCREEN_OFF == intent.getAction()) {
        } else if (SystemUtils.ON_DESTORY.equals(intent.getAction())
                || Intent.ACTION_USER_PRESENT.equals(intent.getAction())
                || Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())
                || "android.intent.action.MANAGE_NETWORK_USAGE".equals(intent.getAction())) {
            // The service is looked up by its fully qualified class name. If it is found, the
            // branch only logs.
            if (ServiceUtils.isServiceExisted(context, "com.belralio.im.websocket.SignalService")) {
                Msg.e("Intent.ACTION_USER_PRESENT:还在运行");

            } else {
                // Spaces are removed before the emptiness test, so a token made only of spaces
                // counts as absent and no reconnect is attempted.
                if (!ConfigInfo.getToken().replace(" ", "").equals("")) {
                    // JPush setup is placed in onConnected, so it happens only after
                    // MessageManager reports a connection.
                    MessageManager.getInstance().init(MeChatApp.getInstance(), new MessageManager.ConnectionCallback() {
                        @Override
                        public void onConnected() {
                            LogUtils.d("SDK初始化成功");
                            JPushInterface.setDebugMode(true);  // 设置开启日志,发布时请关闭日志
                            JPushInterface.init(context);
                            String uid = ConfigInfo.getUid();
                            if (!TextUtils.isEmpty(uid)) {
                                // The alias prefix is "dev_" when the root URL equals URL_DEV,
                                // otherwise "release_". For example, uid 42 on the dev root gives
                                // the alias dev_42. The 0 is the sequence number passed to
                                // setAlias.
                                if (ApiConfig.getRootUrl().equals(ApiConfig.URL_DEV)) {
                                    //内部使用，极光推送别名
                                    JPushInterface.setAlias(context, 0, "dev_" + uid);
                                    Log.e("MainReceiver", "onCreate alias is " + "dev_" + uid);
                                } else {
                                    //外部别名
                                    JPushInterface.setAlias(context, 0, "release_" + uid);
                                    Log.e("MainReceiver", "onCreate alias is " + "release_" + uid);
                                }
                            }
                        }

                        @Override
                        public void onDisconnected(String msg) {
                            LogUtils.d(msg);
                        }
                    });
                    // setContext and startSignalService run right after init, not inside the
                    // connection callback.
                    MessageManager.getInstance().setContext(MeChatApp.getInstance());
                    MessageManager.getInstance().startSignalService(ConfigInfo.getUid(), ConfigInfo.getToken());
                }
                // This log line runs in every not-running case, including when the token is blank
                // and nothing is started.
                Msg.e("Intent.ACTION_USER_PRESENT:已经GG ");
            }

        } else if (ConnectivityManager.CONNECTIVITY_ACTION == intent.getAction()) {
            // The listener is used without a null check, so setInitCallback must be called before
            // a connectivity broadcast reaches this receiver.
            initCallback.onConnected();
        } else if (RemoteAction.USER_DISABLED.equals(intent.getAction())
                ||RemoteAction.TOKEN_OUT_TIME.equals(intent.getAction())
                ||RemoteAction.LOGIN_OTHER.equals(intent.getAction())) {
            // The order is: save the preference flag, finish all activities, then start login from
            // the application context.
            SPUtils.getInstance().putBoolean("isInitSession",true);
            MeChatApp.getInstance().finishAllActivities();
            Context acy=MeChatApp.getInstance().getApplicationContext();
            // 定义意图,去重新登录
            Intent messageIntent = new Intent(acy, LoginActivity.class);
            // EDGE_OUT is always true on this path. EDGE_OUT_TAG carries the reason: a localized
            // string for token expiry or a disabled account, or the message from the broadcast for
            // login elsewhere.
            messageIntent.putExtra("EDGE_OUT",true);
            // Android requires NEW_TASK when an activity is started from the application context
            // rather than from an activity.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if(RemoteAction.TOKEN_OUT_TIME.equals(intent.getAction())){
                messageIntent.putExtra("EDGE_OUT_TAG",context.getString(R.string.edge_out_token_tiem_out));
            }else   if(RemoteAction.USER_DISABLED.equals(intent.getAction())){
                messageIntent.putExtra("EDGE_OUT_TAG",context.getString(R.string.edge_out_disable));
            }else   if(RemoteAction.LOGIN_OTHER.equals(intent.getAction())){
                messageIntent.putExtra("EDGE_OUT_TAG",intent.getStringExtra(RemoteAction.MSG));
            }

            acy.startActivity(messageIntent);
        }
    }

}
