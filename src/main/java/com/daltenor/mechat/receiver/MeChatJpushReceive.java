/*
 * Handles JPush broadcasts: it logs registration, custom-message and notification-received events,
 * and acts only when the user opens a notification. For an opened notification it parses the JSON
 * extras to find a target id. A jumpUrl containing chatDetail opens MainActivity and records the
 * pending target and whether it is a group. A jumpUrl containing addFriends opens
 * NewFriendActivity. The NotificationManager is fetched on the first broadcast and cached in a
 * field.
 */
package com.daltenor.mechat.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.NewFriendActivity;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.StrNumUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MeChatJpushReceive extends BroadcastReceiver {
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == notificationManager) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            Msg.e("onReceive - " + intent.getAction() + "\n title: " + bundle.getString("cn.jpush.android.TITLE") + "\n extras: " + bundle.getString("cn.jpush.android.EXTRA") + "\n message: " + bundle.getString("cn.jpush.android.MESSAGE"));
        }
        // The action goes through StrNumUtil.getEmptyStr before the switch, because a Java switch
        // on a null String throws NullPointerException. Unmatched values fall to the default case.
        switch (StrNumUtil.getEmptyStr(intent.getAction())) {
            case "cn.jpush.android.intent.REGISTRATION":
                Msg.e("JPush用户注册成功");
                break;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                Msg.e("接受到推送下来的自定义消息");
                break;
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                Msg.e("接受到推送下来的通知");
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                Msg.e("用户点击打开了通知");
                Bundle jpushBundle = intent.getExtras();
                if (null != jpushBundle) {
                    String content = jpushBundle.getString("cn.jpush.android.EXTRA");
                    Msg.e("     ==  获取的消息 ==   " + content);

                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.has("type")) {
                            String type = json.getString("type");
                            // fromUid comes from fromUid for type "0" and from groupId for type
                            // "1". It stays empty for any other type or a missing key, and then
                            // nothing opens. For example,
                            // {"type":"1","groupId":"g7","jumpUrl":"x/chatDetail"} opens
                            // MainActivity with shareToGroup true and pending id g7.
                            String fromUid = "";
                            if ("0".equals(type)) {
                                if (json.has("fromUid")) {
                                    fromUid = json.getString("fromUid");
                                }
                            } else if ("1".equals(type)) {
                                if (json.has("groupId")) {
                                    fromUid = json.getString("groupId");
                                }
                            }

                            if (!TextUtils.isEmpty(fromUid)) {
                                if (!json.has("jumpUrl")) {
                                    // Without a jumpUrl, onReceive returns and nothing is opened.
                                    return;
                                }
                                String jumpUrl = json.getString("jumpUrl");
                                // Matching uses contains, so any URL with chatDetail in it
                                // qualifies. chatDetail is checked first, so a URL containing both
                                // words opens the chat.
                                if (jumpUrl.contains("chatDetail")) {
                                    Intent intent1 = new Intent(context, MainActivity.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent1);

                                    MainActivity.Companion.setShareToGroup("1".equals(type));
                                    MainActivity.Companion.setPendingJumpId(fromUid);
                                } else if (jumpUrl.contains("addFriends")) {
                                    Intent intent1 = new Intent(context, NewFriendActivity.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent1);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                Msg.e("Unhandled intent - " + intent.getAction());
                break;
        }
    }
}
