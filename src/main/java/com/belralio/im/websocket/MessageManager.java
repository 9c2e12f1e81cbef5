/*
 * Connects the app's UI to a background messaging service through Android Messengers and keeps the
 * local chat database in step with it. startSignalService starts and binds the service. When the
 * bind completes, a login message with the user id and token is sent, naming clientMessenger as
 * the reply target. Every later reply arrives in clientMessenger's handler, which updates stored
 * messages, calls the single ChatListener when an event concerns the current chat, and
 * rebroadcasts status bundles to Observable observers. Outgoing messages are first written to the
 * database and to the contact's last-message preview, then bundled to the service; incoming
 * batches become FriendMessage or GroupMessage rows, and arrivals while in background raise system
 * notifications.
 */
package com.belralio.im.websocket;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belralio.im.database.DaoSession;
import com.belralio.im.dao.ContactInfoManager;
import com.belralio.im.dao.DatabaseManager;
import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.dao.FriendMessageManager;
import com.belralio.im.dao.FriendRequestManager;
import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.dao.GroupMemberManager;
import com.belralio.im.dao.GroupMessageManager;
import com.belralio.im.dao.RelationMessageManager;
import com.belralio.im.dao.ShareKeyManager;
import com.belralio.im.dao.StatusMessageManager;
import com.belralio.im.dao.UserManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.FriendRequestInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupInviteNewBean;
import com.belralio.im.model.GroupInviteNewBeanRow;
import com.belralio.im.model.GroupMember;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.model.SearchBean;
import com.belralio.im.model.ShareKey;
import com.belralio.im.model.User;
import com.belralio.im.model.WebSocketMessage;
import com.belralio.im.tools.ChatType;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.LogHelper;
import com.belralio.im.tools.LogUtil;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.tools.SignType;
import com.belralio.im.tools.StrNumUtilForLib;
import com.belralio.im.tools.SystemUtils;
import com.belralio.im.tools.TimeCheckUtil;
import com.belralio.im.tools.TimeLogUtil;
import com.belralio.im.websocket.friend.GroupMessageHandler;
import com.belralio.im.websocket.friend.RelationNotifier;
import com.daltenor.mechatimlibrary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton. Observers receive Bundles: either one whose int TYPE holds the event
 * code, or the service's own data bundle forwarded unchanged.
 */
public class MessageManager extends Observable {
    /**
     * Owner id passed to every DAO lookup in this class. It is set by startSignalService, connect
     * and setUserId, and the conversion code compares senders with it to tell the user's own
     * messages from others'.
     */
    public static long userId;
    private static MessageManager instance = null;
    private static DaoSession database = null;
    private Context context;
    /**
     * currentChatId and currentGroupId come from setChatListener. Handler cases compare an
     * incoming MSG_ID with them before calling the listener, so events for other chats reach
     * observers only.
     */
    private long currentChatId;
    private long currentGroupId;
    private String token;
    private boolean connected;
    /**
     * Binder-backed handle to the service. It is null until onServiceConnected and null again
     * after a disconnect, and every sending method checks it before sending.
     */
    private Messenger serviceMessenger = null;
    private ConnectionCallback connectionCallback;
    private ChatListener chatListener;
    private SyncListener syncListener;
    private FriendRequestListener friendRequestListener;
    /**
     * Keeps the most recent of codes 600 to 602 as received in the handler.
     */
    private int lastStatus;

    private MessageManager() {
    }

    /**
     * Receives every reply from the service, because each outgoing Message names this messenger in
     * replyTo. Many codes are only relayed to observers as TYPE bundles. Codes about a single
     * message read MSG_ID from the data bundle and update the stored row before telling the
     * listener, so a listener reading the database sees the new status.
     */
    private Messenger clientMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            long localId;
            switch (message.what) {
                // Codes -9 to -4 and -1 are relayed to observers under the same TYPE value.
                case -9:
                    notifyStatus(-9);
                    break;
                case -8:
                    notifyStatus(-8);
                    break;
                case -7:
                    notifyStatus(-7);
                    break;
                case -6:
                    notifyStatus(-6);
                    break;
                case -5:
                    notifyStatus(-5);
                    break;
                case -4:
                    notifyStatus(-4);
                    break;
                case -2:
                    notifyStatus(-2);
                    // falls through into -3
                case -3:
                    notifyStatus(-3);
                    break;
                case -1:
                    notifyStatus(-1);
                    break;
                // Code 0 forwards the service's whole data bundle, so its own keys, not a TYPE
                // written here, decide what observers see.
                case 0:
                    dispatchBundle(message.getData());
                    Log.i("TGF", message.getData().toString());
                    break;
                // Codes 100 and 101 carry a message id that the ack handlers use to read the
                // stored friend or group row back.
                case 100:
                    handleFriendMessageAck(message);
                    break;
                case 101:
                    handleGroupMessageAck(message);
                    break;
                // Code 102 looks the friend message up by local id, sets status 4 and saves it.
                // The listener is told by local id even when no row was found.
                case 102: {
                    localId = message.getData().getLong("MSG_ID");
                    FriendMessage friendMessage = getFriendMessageByLocalId(localId);
                    if (friendMessage != null) {
                        friendMessage.setMsgStatus(4);
                        FriendMessageManager.getInstance().updateMessage(friendMessage);
                    }
                    if (chatListener != null) {
                        chatListener.onMessageSent(localId);
                    }
                    break;
                }
                // Group counterpart of 102: the row gets status 4, and the listener's
                // onMessageReceived gets the same local id.
                case 103: {
                    localId = message.getData().getLong("MSG_ID");
                    GroupMessage groupMessage = getGroupMessageByLocalId(localId);
                    if (groupMessage != null) {
                        groupMessage.setMsgStatus(4);
                        GroupMessageManager.getInstance().updateMessage(groupMessage);
                    }
                    if (chatListener != null) {
                        chatListener.onMessageReceived(localId);
                    }
                    break;
                }
                // Code 104 puts the friend message back to status 0 and reports onMessageFailed
                // with the local id.
                case 104: {
                    localId = message.getData().getLong("MSG_ID");
                    FriendMessage friendMessage = getFriendMessageByLocalId(localId);
                    if (friendMessage != null) {
                        friendMessage.setMsgStatus(0);
                        FriendMessageManager.getInstance().updateMessage(friendMessage);
                    }
                    if (chatListener != null) {
                        chatListener.onMessageFailed(localId);
                    }
                    break;
                }
                // Code 105 re-reads the friend message by msgId so that the listener and observers
                // get the saved row. Observers receive it as FRIEND_MSG under TYPE 105, and when
                // no row exists neither side hears anything.
                case 105: {
                    localId = message.getData().getLong("MSG_ID");
                    FriendMessage friendMessage = getFriendMessage(localId);
                    if (chatListener != null && friendMessage != null) {
                        chatListener.onFriendMessageUpdated(friendMessage);
                    }
                    if (friendMessage != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("TYPE", 105);
                        bundle.putParcelable("FRIEND_MSG", friendMessage);
                        dispatchBundle(bundle);
                    }
                    break;
                }
                // Code 106 asks the current chat to reload and also relays 106 to observers.
                case 106:
                    if (chatListener != null) {
                        chatListener.onRefresh();
                    }
                    notifyStatus(106);
                    break;
                // Code 107 resets the group message to status 0 and reports onMessageResent with
                // the local id.
                case 107: {
                    localId = message.getData().getLong("MSG_ID");
                    GroupMessage groupMessage = getGroupMessageByLocalId(localId);
                    if (groupMessage != null) {
                        groupMessage.setMsgStatus(0);
                        GroupMessageManager.getInstance().updateMessage(groupMessage);
                    }
                    if (chatListener != null) {
                        chatListener.onMessageResent(localId);
                    }
                    break;
                }
                // Code 111 refreshes the member count shown for the current group; a group with 5
                // members yields the text "(5)". Observers get TYPE 111 with GROUP_ID for any
                // group, open or not.
                case 111: {
                    localId = message.getData().getLong("MSG_ID");
                    if (chatListener != null && currentGroupId == localId) {
                        GroupInfo group = getGroup(localId);
                        if (group != null) {
                            chatListener.onNotify(111, localId, "(" + group.getGroupMemberCnt() + ")");
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("TYPE", 111);
                    bundle.putLong("GROUP_ID", localId);
                    dispatchBundle(bundle);
                    break;
                }
                // Code 201 is relayed to observers as -1; codes 202 and 203 are dropped.
                case 201:
                    notifyStatus(-1);
                    break;
                case 202:
                case 203:
                    break;
                // notifyChatEvent tells the listener first, then observers get 301.
                case 301:
                    notifyChatEvent(ChatType.SINGLE_CHAT, message, 301);
                    notifyStatus(301);
                    break;
                // Code 302 triggers the sync listener. In background it also raises a notification
                // titled with the friend's nickname, or with a fallback resource when the friend
                // is unknown. tagId -1 makes showNotification open the new-friend screen instead
                // of a chat.
                case 302: {
                    if (syncListener != null) {
                        syncListener.onSync();
                    }
                    if (isAppInBackground(context)) {
                        FriendInfo friend = getFriend(message.getData().getLong("MSG_ID"));
                        String fallbackTitle = context.getString(R.string.tongzhi);
                        String title = friend != null ? friend.getNickName() : fallbackTitle;
                        showNotification(1, context, title, context.getString(R.string.jihaoyou),
                                ChatType.SINGLE_CHAT, -1L);
                    }
                    notifyStatus(302);
                    break;
                }
                // Codes 304 and 305 both relay their code and hand the ENTITY ContactInfo to the
                // friend-request listener. The listener does not receive the code, so only
                // observers can tell the two apart.
                case 304:
                    notifyStatus(304);
                    Log.e("TGF", "AGREE add friend");
                    if (friendRequestListener != null) {
                        friendRequestListener.onFriendResponse((ContactInfo) message.getData().getParcelable("ENTITY"));
                    }
                    break;
                case 305:
                    notifyStatus(305);
                    Log.e("TGF", "REJECT add friend");
                    if (friendRequestListener != null) {
                        friendRequestListener.onFriendResponse((ContactInfo) message.getData().getParcelable("ENTITY"));
                    }
                    break;
                // Group counterpart of 301: notifyChatEvent runs for the group, then 351 is
                // relayed.
                case 351:
                    notifyChatEvent(ChatType.GROUP_CHAT, message, 351);
                    notifyStatus(351);
                    break;
                // Code 401 relays 401 and -1 and then runs the 501 block with message.what still
                // 401, so the listener and observers see 401 there.
                case 401:
                    notifyStatus(401);
                    notifyStatus(-1);
                    // continues into the black-list handling of 501
                case 501: {
                    localId = message.getData().getLong("MSG_ID");
                    if (chatListener != null && currentChatId == localId) {
                        String text = "delete or added into black list by friend";
                        chatListener.onNotify(message.what, localId, text);
                    }
                    notifyStatus(message.what);
                    notifyStatus(100);
                    break;
                }
                // Code 502 only informs the current chat; no observer bundle is sent.
                case 502: {
                    localId = message.getData().getLong("MSG_ID");
                    if (chatListener != null && currentChatId == localId) {
                        String text = "remove from black list ";
                        chatListener.onNotify(message.what, localId, text);
                    }
                    break;
                }
                // Codes 600 to 602 are relayed, and the latest one is stored in lastStatus.
                case 600:
                case 601:
                case 602:
                    notifyStatus(message.what);
                    lastStatus = message.what;
                    break;
                // Same handling as 105, but relayed under TYPE 1051.
                case 1051: {
                    localId = message.getData().getLong("MSG_ID");
                    FriendMessage friendMessage1 = getFriendMessage(localId);
                    if (chatListener != null && friendMessage1 != null) {
                        chatListener.onFriendMessageUpdated(friendMessage1);
                    }
                    if (friendMessage1 != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("TYPE", 1051);
                        bundle.putParcelable("FRIEND_MSG", friendMessage1);
                        dispatchBundle(bundle);
                    }
                    break;
                }
                // Same handling as 106, under code 1061.
                case 1061:
                    if (chatListener != null) {
                        chatListener.onRefresh();
                    }
                    notifyStatus(1061);
                    break;
                case 3000:
                    notifyStatus(3000);
                    break;
                // Code 3001 notifies the current chat through notifyChatEvent, then relays 3001
                // and 100.
                case 3001:
                    notifyChatEvent(ChatType.SINGLE_CHAT, message, 3001);
                    notifyStatus(3001);
                    notifyStatus(100);
                    break;
                case 3002:
                    break;
                // Code 3003 pushes the friend's head image to the current chat as listener code
                // 105, then relays 201 and 100 to observers.
                case 3003: {
                    localId = message.getData().getLong("MSG_ID");
                    FriendInfo friend = getFriend(localId);
                    if (chatListener != null && currentChatId == localId && friend != null) {
                        chatListener.onNotify(105, localId, friend.getHeadImg());
                    }
                    notifyStatus(201);
                    notifyStatus(100);
                    break;
                }
                case 3004:
                    notifyStatus(3004);
                    break;
                // Code 4010 drops the chat listener and opens the login screen by action name with
                // the EDGE_OUT extras. FLAG_ACTIVITY_NEW_TASK is needed because starting an
                // activity from a non-Activity context requires it, and CLEAR_TOP removes
                // activities above an existing login screen.
                case 4010: {
                    chatListener = null;
                    final Intent intent = new Intent("com.daltenor.mechat.ui.activity.login.LoginActivity");
                    intent.putExtra("EDGE_OUT", true);
                    intent.putExtra("EDGE_OUT_TAG", SignalService.getAppContext().getString(R.string.qiangzhixiaxian));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                }
                // Code 4011 gives observers GROUP_ID and gives the listener the same id as text.
                case 4011: {
                    localId = message.getData().getLong("MSG_ID");
                    Bundle bundle = new Bundle();
                    bundle.putInt("TYPE", 4011);
                    bundle.putLong("GROUP_ID", localId);
                    dispatchBundle(bundle);
                    if (chatListener != null) {
                        chatListener.onNotify(4011, localId, String.valueOf(localId));
                    }
                    break;
                }
                // Codes 4012 to 4015 pass the MSG_TX text to the listener without comparing the id
                // with the current chat or group.
                case 4012:
                case 4013:
                case 4014:
                case 4015: {
                    localId = message.getData().getLong("MSG_ID");
                    String text = message.getData().getString("MSG_TX");
                    if (chatListener != null) {
                        chatListener.onNotify(message.what, localId, text);
                    }
                    break;
                }
                // These codes reach only the listener, with null text, and are not relayed to
                // observers.
                case 4016:
                case 4017:
                case 4018:
                case 4024:
                case 4025: {
                    localId = message.getData().getLong("MSG_ID");
                    if (chatListener != null) {
                        chatListener.onNotify(message.what, localId, null);
                    }
                    break;
                }
                // Code 4019 carries member data as MSG_TX text. Both the listener call and the
                // observer bundle happen only while a listener is set; with no listener the event
                // is lost for observers too.
                case 4019: {
                    if (chatListener != null) {
                        localId = message.getData().getLong("MSG_ID");
                        String text = message.getData().getString("MSG_TX");
                        chatListener.onNotify(4019, localId, text);

                        Bundle bundle = new Bundle();
                        bundle.putInt("TYPE", 4019);
                        bundle.putString("MESSENGER_ADD_GROUP_MEMBER_JSON_STR", text);
                        bundle.putLong("MESSENGER_GROUP_ID", localId);
                        dispatchBundle(bundle);
                    }
                    break;
                }
                // Codes 4021 and 4034 forward the service bundle untouched.
                case 4021:
                    dispatchBundle(message.getData());
                    break;
                // Code 4022 clears the group chat in the listener whatever group is current.
                case 4022: {
                    localId = message.getData().getLong("MSG_ID");
                    if (chatListener != null) {
                        chatListener.onChatCleared(ChatType.GROUP_CHAT, localId);
                    }
                    break;
                }
                // Codes 4026 and 4030 reach observers only, under their own code with GROUP_ID.
                case 4026:
                case 4030: {
                    localId = message.getData().getLong("MSG_ID");
                    Bundle bundle = new Bundle();
                    bundle.putInt("TYPE", message.what);
                    bundle.putLong("GROUP_ID", localId);
                    dispatchBundle(bundle);
                    break;
                }
                // Codes 4027 and 4028 differ only in the listener text: null for 4027, the group
                // id as a string for 4028.
                case 4027: {
                    localId = message.getData().getLong("MSG_ID");
                    Bundle bundle = new Bundle();
                    bundle.putInt("TYPE", 4027);
                    bundle.putLong("GROUP_ID", localId);
                    dispatchBundle(bundle);
                    if (chatListener != null) {
                        chatListener.onNotify(4027, localId, null);
                    }
                    break;
                }
                case 4028: {
                    localId = message.getData().getLong("MSG_ID");
                    Bundle bundle = new Bundle();
                    bundle.putInt("TYPE", 4028);
                    bundle.putLong("GROUP_ID", localId);
                    dispatchBundle(bundle);
                    if (chatListener != null) {
                        chatListener.onNotify(4028, localId, String.valueOf(localId));
                    }
                    break;
                }
                case 4029:
                    notifyStatus(4029);
                    break;
                case 4032:
                    notifyStatus(4032);
                    break;
                // Code 4033 informs the listener when one is set and always forwards the raw
                // bundle to observers.
                case 4033: {
                    if (chatListener != null) {
                        localId = message.getData().getLong("MSG_ID");
                        String text = message.getData().getString("MSG_TX");
                        chatListener.onNotify(4033, localId, text);
                    }
                    dispatchBundle(message.getData());
                    break;
                }
                case 4034:
                    dispatchBundle(message.getData());
                    break;
                case 4035: {
                    if (chatListener != null) {
                        localId = message.getData().getLong("MSG_ID");
                        String text = message.getData().getString("MSG_TX");
                        chatListener.onNotify(4035, localId, text);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    });
    /**
     * Shows the delayed group notification. Returning false lets the Handler also run its own
     * handleMessage, which does nothing extra here.
     */
    public Handler groupNotifyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            GroupMessage gMessage = (GroupMessage) message.obj;
            notifyGroupMessage(gMessage);
            return false;
        }
    });

    /**
     * Removing pending what=1 messages before posting collapses bursts. If three group messages
     * arrive 100 ms apart, the first two posts are cancelled and only the third is shown, 500 ms
     * after it arrived. Messages from different groups cancel each other the same way.
     */
    public void scheduleGroupNotify(GroupMessage gMessage) {
        groupNotifyHandler.removeMessages(1);
        //group messages will not notify immediately, will notify with a delay
        Message msg = new Message();
        msg.what = 1;
        msg.obj = gMessage;
        groupNotifyHandler.sendMessageDelayed(msg, 500L);
    }

    /**
     * Handles code 101. A row found by msgId is queued for notification. Then type 9 clears the
     * chat when that group is current; any other type is delivered to the listener when that group
     * is current, and the group contact's unread count and at mark are reset to 0. When no row
     * matches, the id is retried as a local id, and a match with a positive local id is reported
     * through onMessageResent.
     */
    public void handleGroupMessageAck(Message message) {
        long localId = message.getData().getLong("MSG_ID");
        GroupMessage groupMessage = getGroupMessageById(localId);
        if (groupMessage != null) {
            scheduleGroupNotify(groupMessage);
            try {
                // Exceptions from the listener or the save are printed and swallowed, so one bad
                // message does not stop the handler.
                int msgType = groupMessage.getMsgType();
                if (msgType == 9) {
                    long clearedId = message.getData().getLong("MSG_ID");
                    if (chatListener != null && currentGroupId == groupMessage.getGroupSId()) {
                        chatListener.onChatCleared(ChatType.GROUP_CHAT, clearedId);
                    }
                } else {
                    if (chatListener != null) {
                        if (groupMessage != null) {
                            if (currentGroupId == groupMessage.getGroupSId()) {
                                chatListener.onGroupMessage(groupMessage);
                                // The message is shown in the current group, so its contact is
                                // saved with nothing unread.
                                ContactInfo contact = getGroupContact(groupMessage.getGroupSId());
                                if (contact != null) {
                                    contact.setUnreadCount(0);
                                    contact.setAtMark(0L);
                                    ContactInfoManager.getInstance().saveOne(contact);
                                }
                            }
                        } else {
                            Log.e("TGF", "未查询到好友信息 MSG_ID=" + localId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GroupMessage gMessage = getGroupMessageByLocalId(localId);
            if (gMessage != null && gMessage.getLocalId() > 0L) {
                if (chatListener != null) {
                    chatListener.onMessageResent(gMessage.getLocalId());
                }
                Log.e("TGF", "群组消息 自己发送成功 MSG_ID=" + gMessage.getLocalId());
            }
        }
    }

    /**
     * Notifies only when the app is in background, the sender is not this user, the group is known
     * and its ignore flag is 0. Type 0 shows the message text; other listed types map to fixed
     * string resources, with type 3 followed by the card name. Unlisted types get a generic
     * resource. The line reads "sender : content", with an empty sender name when the member is
     * unknown.
     */
    public void notifyGroupMessage(GroupMessage gMessage) {

        GroupInfo gInfo = GroupInfoManager.getInstance().getGroup(gMessage.getGroupSId(), userId);
        if (isAppInBackground(context) && gMessage.getFromUid() != userId && gInfo != null && gInfo.getIgnore() == 0) {
            String content = gMessage.getMsg();
            switch (gMessage.getMsgType()) {
                case 0:
                    content = gMessage.getMsg();
                    break;
                case 1:
                    content = SignalService.getAppContext().getString(R.string.tupian_m);
                    break;
                case 3:
                    content = SignalService.getAppContext().getString(R.string.yunxunhongbao_m) + gMessage.getCardName();
                    break;
                case 4:
                    content = SignalService.getAppContext().getString(R.string.mingpian_m);
                    break;
                case 5:
                    content = SignalService.getAppContext().getString(R.string.yuyin_m);
                    break;
                case 9:
                    content = SignalService.getAppContext().getString(R.string.chehui_m);
                    break;
                case 14:
                    content = SignalService.getAppContext().getString(R.string.liaotianjilu_m);
                    break;
                case 16:
                    content = SignalService.getAppContext().getString(R.string.wenjian_m);
                    break;
                case 18:
                    content = SignalService.getAppContext().getString(R.string.weizhi_m);
                    break;
                case 20:
                    content = SignalService.getAppContext().getString(R.string.lianjie_m);
                    break;
                case 30:
                    content = SignalService.getAppContext().getString(R.string.qunmingpian_m);
                    break;
                case 31:
                    content = SignalService.getAppContext().getString(R.string.shiping_m);
                    break;
                case 34:
                    content = SignalService.getAppContext().getString(R.string.tuzu_m);
                    break;
                default:
                    content = SignalService.getAppContext().getString(R.string.xinxiaoxi_m);
                    break;
            }
            String gName = "";
            if (gInfo != null) {
                gName = gInfo.getGroupName();
            }
            GroupMember gMember = getGroupMember(gMessage.getGroupSId(), gMessage.getFromUid());
            String fromName = "";
            if (gMember != null) {
                fromName = gMember.getNickname();
            }
            String message = fromName + " : " + content;
            // The group id cast to int serves as notification id and PendingIntent request code,
            // so a newer message from the same group replaces the older notification.
            showNotification((int) gMessage.getGroupSId(), context, gName, message, ChatType.GROUP_CHAT, gMessage.getGroupSId());
        }
    }


    /**
     * Handles code 100 for a friend message found by msgId. A friend of type 1 or a message in
     * status 3 returns at once, which also skips the final relay of 100; convertFriendMessages
     * gives status 3 to every message from a type 1 friend. Otherwise the method may notify, then
     * either clears the current chat (type 8) or delivers the message and zeroes the contact's
     * unread count. With no row, the id is retried as a local id and reported as failed.
     */
    public void handleFriendMessageAck(Message message) {
        long id = message.getData().getLong("MSG_ID");
        FriendMessage friendMessage = getFriendMessage(id);
        if (friendMessage != null) {
            FriendInfo friendInfo = FriendInfoManager.getInstance().findFriend(friendMessage.getFriendInfoId(), Long.parseLong(ConfigInfo.getUid()));
            if (friendInfo != null && friendInfo.getType() == 1) {
                return;
            }
            if (friendMessage.getMsgStatus() == 3) {
                return;
            }
            // A notification needs a known friend whose ignore flag is 0. The type mapping differs
            // from the group one; for example, type 8 puts the remark, or the nickname when the
            // remark is empty, in quotes before a resource.
            if (isAppInBackground(context) && friendInfo != null && friendInfo.getIgnore() == 0) {
                String content = friendMessage.getMsg();
                switch (friendMessage.getMsgType()) {
                    case 0:
                        content = friendMessage.getMsg();
                        break;
                    case 1:
                        content = SignalService.getAppContext().getString(R.string.tupian_m);
                        break;
                    case 3:
                        content = SignalService.getAppContext().getString(R.string.yunxunhongbao_m) + friendMessage.getCardName();
                        break;
                    case 4:
                        content = SignalService.getAppContext().getString(R.string.mingpian_m);
                        break;
                    case 5:
                        content = SignalService.getAppContext().getString(R.string.yuyin_m);
                        break;
                    case 6:
                        content = SignalService.getAppContext().getString(R.string.yuyintonghua_m);
                        break;
                    case 7:
                        content = SignalService.getAppContext().getString(R.string.shipintonghua_m);
                        break;
                    case 8:
                        String name = friendInfo.getFriendsRemarks();
                        if (name == null || name.isEmpty()) {
                            name = friendInfo.getNickName();
                        }
                        content = "\"" + name + "\"" + SignalService.getAppContext().getString(R.string.chehui_m);
                        break;
                    case 10:
                        content = SignalService.getAppContext().getString(R.string.liaotianjilu_m);
                        break;
                    case 13:
                        content = SignalService.getAppContext().getString(R.string.wenjian_m);
                        break;
                    case 14:
                        content = SignalService.getAppContext().getString(R.string.weizhi_m);
                        break;
                    case 16:
                        content = SignalService.getAppContext().getString(R.string.zhuanzhang_m);
                        break;
                    default:
                        content = SignalService.getAppContext().getString(R.string.xinxiaoxi_m);
                        break;
                }

                // The notification id is the peer's id as an int. tagId is the message's fromUid,
                // which holds the peer both for incoming rows and for own rows, as
                // buildFriendMessage and convertFriendMessages store them.
                showNotification((int) friendInfo.getRevUid(), context, friendInfo.getNickName(), content, ChatType.SINGLE_CHAT, friendMessage.getFromUid());
            }

            try {
                int childType = friendMessage.getMsgType();
                if (childType == 8) {
                    long clearedId = message.getData().getLong("MSG_ID");
                    if (chatListener != null && currentChatId == friendInfo.getRevUid()) {
                        chatListener.onChatCleared(ChatType.SINGLE_CHAT, clearedId);
                    }
                } else {
                    if (chatListener != null) {
                        if (friendMessage != null) {
                            if (currentChatId == friendInfo.getRevUid()) {
                                chatListener.onFriendMessage(friendMessage);
                                ContactInfo contact = getFriendContact(friendMessage.getFriendInfoId());
                                if (contact != null) {
                                    contact.setUnreadCount(0);
                                    ContactInfoManager.getInstance().saveContact(contact);
                                }
                            }
                        } else {
                            Log.e("TGF", "未查询到好友信息 MSG_ID=" + id);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FriendMessage fMessage = getFriendMessageByLocalId(id);
            if (fMessage != null && fMessage.getLocalId() > 0L) {
                if (chatListener != null) {
                    chatListener.onMessageFailed(fMessage.getLocalId());
                }
            }
        }
        // Observers get 100 on every path except the two early returns above.
        notifyStatus(100);
    }

    /**
     * Must run before startSignalService. It stores the context used to start and bind the
     * service, show notifications and read strings, and the callback that both serviceConnection
     * methods call without a null check.
     */
    public void init(Context paramContext, ConnectionCallback paramConnectionCallback) {
        this.context = paramContext;
        initDatabase(paramContext);
        this.connectionCallback = paramConnectionCallback;
    }

    public void setContext(Context paramContext) {
        this.context = paramContext;
    }

    /**
     * Does nothing when the uid or the token is empty. The uid must parse as a long, or
     * Long.parseLong throws. Both values are stored for sendLoginMessage, which runs only once the
     * bind completes.
     */
    public void startSignalService(String paramString1, String paramString2) {
        if (TextUtils.isEmpty(paramString1) || TextUtils.isEmpty(paramString2)) {
            return;
        }
        userId = Long.parseLong(paramString1);
        token = paramString2;
        LogHelper.writeToFile("开始启动并绑定SignalService,用户uid=" + paramString1);
        this.context.startService(new Intent(this.context, SignalService.class));
        bindSignalService();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Creates the one shared instance on first use; userId is static, so it is shared as well.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * Sends code 1000 with the stored uid as a long and the token, naming clientMessenger as reply
     * target so that the service can answer. A RemoteException is reported to the connection
     * callback, and connected is set to true after the attempt either way.
     */
    private void sendLoginMessage() {
        if (serviceMessenger == null) {
            Log.e("ERROR", "Message service disconnected");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("greenYunXunAio_uid", userId);
        bundle.putString("greenYunXunAio_user_token", token);
        Message message = Message.obtain();
        message.replyTo = clientMessenger;
        message.what = 1000;
        message.setData(bundle);
        try {
            serviceMessenger.send(message);
            Log.e("TAG", "----->Client sent Message to Service");
        } catch (RemoteException e) {
            e.printStackTrace();
            connectionCallback.onDisconnected(e.getMessage());
        }
        connected = true;
    }

    /**
     * Bind result handler. The messenger is created here and cleared on loss, and every sending
     * method depends on it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
            serviceMessenger = new Messenger(paramIBinder);
            Log.e("TAG", "----->ServiceConnection isConn is true");
            LogHelper.writeToFile("开启SignalService服务成功并返回Binder---->ServiceConnection isConn is true");

            sendLoginMessage();
            connectionCallback.onConnected();
            notifyStatus(SignType.CONNECTING.getType());
        }

        @Override
        public void onServiceDisconnected(ComponentName paramComponentName) {
            serviceMessenger = null;
            connected = false;
            connectionCallback.onDisconnected("ServiceConnection is lost");
            LogHelper.writeToFile("ServiceConnection is lost-->sMessenger = null");
            Log.e("TAG", "----->ServiceConnection isConn is lost");
            LogHelper.writeToFile("SignalService与MessageManager连接断开----->ServiceConnection isConn is lost");
            notifyStatus(SignType.LOST_CONNECT.getType());
            try {
                if (SystemUtils.isServiceExisted(context, "com.belralio.im.websocket.SignalService")) {
                    LogHelper.writeToFile("start bind and init sMessenger");
                    bindSignalService();
                } else if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(new Intent(context, SignalService.class));
                } else {
                    context.startService(new Intent(context, SignalService.class));
                }
            } catch (IllegalStateException e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed; the outcome arrives later through
     * serviceConnection.
     */
    private void bindSignalService() {
        Intent localIntent = new Intent(this.context, SignalService.class);
        this.context.bindService(localIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * java.util.Observable delivers nothing unless setChanged was called first, so both broadcast
     * helpers call it. Each call sends a new Bundle holding only TYPE.
     */
    private void notifyStatus(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        setChanged();
        notifyObservers(bundle);
    }

    /**
     * Same as notifyStatus for a bundle that is already built. notifyObservers runs the observers
     * synchronously on the caller's thread.
     */
    private void dispatchBundle(Bundle paramBundle) {
        setChanged();
        notifyObservers(paramBundle);
    }

    /**
     * Stores the DAO session from the database manager in the static field.
     */
    public void initDatabase(Context paramContext) {
        database = DatabaseManager.initInstance(paramContext).getDaoSession();
    }

    /**
     * The thin wrappers from here on pass userId as owner, so results belong to the current
     * account only.
     */
    public List<FriendInfo> getFriendList(int page, int size, boolean isExcludeGroup) {
        return FriendInfoManager.getInstance().getFriendPage(page, size, isExcludeGroup, userId);
    }

    public FriendInfo getFriend(long id) {
        return FriendInfoManager.getInstance().findFriend(id, userId);
    }

    public GroupInfo getGroup(long id) {
        return GroupInfoManager.getInstance().getGroup(id, userId);
    }

    public GroupMember getGroupMember(long groupId, long uid) {
        return GroupMemberManager.getInstance().getMember(groupId, uid, userId);
    }

    public User getUser() {
        return UserManager.getInstance().findUser(userId);
    }

    public int getUnreadTotal() {
        return ContactInfoManager.getInstance().getUnreadTotal(userId);
    }

    /**
     * Marks a contact read by setting status 1 and unread 0. Mentions are cleared only for group
     * contacts (type 0) that have a non-empty last message and a non-empty mention list, so a
     * friend contact keeps its mention data.
     */
    public void markContactRead(long contactId) {
        ContactInfo contact = ContactInfoManager.getInstance().getById(contactId);
        if (contact != null) {
            contact.setStatus(1);
            contact.setUnreadCount(0);
            if (contact.getType() == 0 &&
                    !TextUtils.isEmpty(contact.getLastMsg()) &&
                    contact.getAtIds() != null && contact.getAtIds().size() > 0) {
                contact.setAtMark(0L);
                contact.setAtIds(new ArrayList<>());
            }
            ContactInfoManager.getInstance().saveOne(contact);
        }
    }

    /**
     * Returns false and saves nothing when no user row exists for userId; setHeadImg below follows
     * the same rule.
     */
    public boolean setNickName(String name) {
        User user = getUser();
        if (user != null) {
            user.setNick_name(name);
            UserManager.getInstance().saveUser(user);
            return true;
        }
        return false;
    }

    public boolean setHeadImg(String name) {
        User user = getUser();
        if (user != null) {
            user.setHead_img(name);
            UserManager.getInstance().saveUser(user);
            return true;
        }
        return false;
    }

    /**
     * Lookups by msgId; the ByLocalId variants below search by the local id that generateLocalId
     * produces and the build methods store.
     */
    public FriendMessage getFriendMessage(long msgId) {
        return FriendMessageManager.getInstance().getLatestMessage(msgId, userId);
    }

    public GroupMessage getGroupMessageById(long msgId) {
        return GroupMessageManager.getInstance().findLatestByMsgId(msgId, userId);
    }

    public FriendMessage getFriendMessageByLocalId(long msgId) {
        return FriendMessageManager.getInstance().getMessageByContentKey(msgId, userId);
    }

    public GroupMessage getGroupMessageByLocalId(long msgId) {
        return GroupMessageManager.getInstance().findLatestMessage(msgId, userId);
    }

    public List<FriendRequestInfo> getFriendRequests() {
        return FriendRequestManager.getInstance().getRequestList(userId);
    }

    /**
     * Turns a batch of socket messages into FriendMessage rows. It saves each row whose peer is a
     * known friend and returns every converted row, saved or not. Messages without content are
     * skipped entirely. The child type decides which content fields fill msg, amount, cardName and
     * the rest, and the stored msgType finally becomes the child type.
     */
    public List<FriendMessage> convertFriendMessages(List<WebSocketMessage> messages) {
        List<FriendMessage> list = new ArrayList<>();
        for (WebSocketMessage message : messages) {
            FriendMessage fMessage = new FriendMessage();
            fMessage.setId(message.getMsgId());
            fMessage.setMsgId(message.getMsgId());
            fMessage.setFromUid(message.getBody().getFromUid());
            fMessage.setUserId(userId);
            fMessage.setMsgType(message.getMessageType());
            if (message.getBody().getContent() == null) {
                continue;
            }
            switch (message.getChildType()) {
                case 0:
                case 10:
                case 100:
                    if (message.getBody().getContent() != null) {
                        fMessage.setMsg(message.getBody().getContent().getText());
                    }
                    break;
                case 1:
                    fMessage.setMsg(message.getBody().getContent().getUrl());
                    fMessage.setAmount(message.getBody().getContent().getText());
                    break;
                case 3:
                case 11:
                    // Types 3 and 11 store the m payload as JSON text and set the unread mark to
                    // 1.
                    fMessage.setMsg(JSON.toJSONString(message.getBody().getContent().getM()));
                    fMessage.setAmount(message.getBody().getContent().getUrl());
                    fMessage.setCardName(message.getBody().getContent().getText());
                    fMessage.setUnReadMark(1);
                    break;
                case 4:
                    fMessage.setMsg(JSON.toJSONString(message.getBody().getContent().getM()));
                    fMessage.setMiniImg(message.getBody().getContent().getUrl());
                    fMessage.setCardName(message.getBody().getContent().getText());
                    break;
                case 5:
                    fMessage.setMsg(message.getBody().getContent().getUrl());
                    fMessage.setDuration(message.getBody().getContent().getText());
                    break;
                case 6:
                case 7:
                    fMessage.setMsg(message.getBody().getContent().getText());
                    fMessage.setAc(message.getBody().getContent().getAc());
                    fMessage.setToken(message.getBody().getContent().getUrl());
                    break;
                case 8:
                    fMessage.setMsg(JSON.toJSONString(message.getBody().getContent().getM()));
                    break;
                case 12:
                    fMessage.setMsg(JSON.toJSONString(message.getBody().getContent().getM()));
                    fMessage.setAmount(message.getBody().getContent().getUrl());
                    fMessage.setCardName(message.getBody().getContent().getText());
                    break;
                case 13:
                    fMessage.setMsg(message.getBody().getContent().getUrl());
                    fMessage.setCardName(message.getBody().getContent().getText());
                    break;
                case 14:
                case 15:
                case 18:
                case 19:
                    fMessage.setCardName(message.getBody().getContent().getText());
                    break;
                // Type 16 reads status and transferId from the text as JSON: the unread mark takes
                // the status, and the stored row with that transfer id also gets the new text as
                // card name. Text that is not JSON is printed and leaves both fields unset.
                case 16:
                    fMessage.setMsg(JSON.toJSONString(message.getBody().getContent().getM()));
                    fMessage.setAmount(message.getBody().getContent().getUrl());
                    fMessage.setCardName(message.getBody().getContent().getText());
                    String remark = message.getBody().getContent().getText();
                    try {
                        JSONObject object = new JSONObject(remark);
                        int status = object.optInt("status");
                        long transferId = object.optLong("transferId");
                        fMessage.setTransferId(transferId);
                        fMessage.setUnReadMark(status);
                        getInstance().updateFriendMessageCardName(transferId, message.getBody().getContent().getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 20:
                    fMessage.setCardName(message.getBody().getContent().getText());
                    fMessage.setMsg(message.getBody().getContent().getText());
                    break;
                default:
                    break;
            }
            fMessage.setMsgType(message.getChildType());
            // Socket times are divided by 10000 before being used as milliseconds, the same scale
            // as local ids; a time of 123450000 gives 12345 ms.
            Date date = new Date(message.getTime() / 10000L);
            fMessage.setCreateTime(date);
            FriendInfo info;
            // For the user's own messages the time value is tried as a local id, and a matching
            // row lends its id and local id to the new one. fromUid is set to the receiver and
            // mine to 1, so the row is keyed by the peer, as buildFriendMessage stores it.
            if (message.getBody().getFromUid() == userId) {
                FriendMessage localMessage = getInstance().getFriendMessageByLocalId(message.getTime());
                if (localMessage != null) {
                    fMessage.setId(localMessage.getId());
                    fMessage.setLocalId(localMessage.getLocalId());
                }
                fMessage.setFromUid(message.getBody().getReceiveUid());
                fMessage.setMine(1);
                info = getInstance().getFriend(message.getBody().getReceiveUid());
            } else {
                info = getInstance().getFriend(message.getBody().getFromUid());
            }
            if (info != null) {
                fMessage.setFriendInfo(info);
                // Friends of type 1 get status 3, which later makes handleFriendMessageAck return
                // early for these rows.
                if (info.getType() == 1) {
                    fMessage.setMsgStatus(3);
                }
                FriendMessageManager.getInstance().saveMessage(fMessage);
            }
            list.add(fMessage);
        }
        return list;
    }

    /**
     * Group counterpart of convertFriendMessages. Every converted message is added and saved
     * whether or not its group is known. Messages without content are skipped after their header
     * fields were set, so those objects are dropped.
     */
    public List<GroupMessage> convertGroupMessages(List<WebSocketMessage> messages) {
        List<GroupMessage> list = new ArrayList<>();
        for (WebSocketMessage message : messages) {
            GroupMessage gMessage = new GroupMessage();
            gMessage.setId(message.getMsgId());
            gMessage.setFromUid(message.getBody().getFromUid());
            gMessage.setUserId(userId);
            gMessage.setMsgType(message.getChildType());
            Date date = new Date(message.getTime() / 10000L);
            gMessage.setCreateTime(date);
            gMessage.setGroupSId(message.getGroupId());
            Log.i("~", message.getBody().toString());
            if (message.getBody().getContent() == null) {
                continue;
            }
            switch (message.getChildType()) {
                case 0:
                case 11:
                case 12:
                case 14:
                case 29:
                case 100:
                    gMessage.setMsg(message.getBody().getContent().getText());
                    break;
                case 1:
                    gMessage.setAmount(message.getBody().getContent().getText());
                    gMessage.setMsg(message.getBody().getContent().getUrl());
                    break;
                case 3:
                    gMessage.setMsg(JSON.toJSONString(message.getBody().getContent().getM()));
                    gMessage.setAmount(message.getBody()
                            .getContent().getUrl());
                    gMessage.setCardName(message.getBody()
                            .getContent().getText());
                    gMessage.setUnReadMark(1);
                    break;
                case 4:
                    gMessage.setMsg(JSON.toJSONString(message.getBody().getContent().getM()));
                    gMessage.setMiniImg(message.getBody().getContent().getUrl());
                    gMessage.setCardName(message.getBody().getContent().getText());
                    break;
                case 5:
                    gMessage.setMsg(message.getBody().getContent().getUrl());
                    gMessage.setDuration(message.getBody().getContent().getText());
                    break;
                case 8:
                    gMessage.setMsg(message.getBody().getContent().getText());
                    break;
                case 9:
                    gMessage.setMsg(JSON.toJSONString(message.getBody().getContent().getM()));
                    break;
                // Type 15 builds cardName from who is involved. If both sides are this user, a
                // fixed resource is used. If someone else's goes to this user, their remark or
                // nickname plus a suffix is used; if this user's goes to someone else, their name
                // is formatted into nilingqule. An unknown member falls back to the raw text, and
                // when neither side is this user cardName stays unset.
                case 15:
                    if(message.getBody().getReceiveUid() == message.getBody().getFromUid() && message.getBody().getReceiveUid() == userId){
                        gMessage.setCardName(context.getString(R.string.linghongabo));
                    }else if(message.getBody().getReceiveUid() != message.getBody().getFromUid() && message.getBody().getReceiveUid() == userId){
                        GroupMember member = getInstance().getGroupMember(message.getGroupId(), message.getBody().getFromUid());
                        if(member != null){
                            if(!TextUtils.isEmpty(member.getRemarks())){
                                gMessage.setCardName(member.getRemarks()+context.getString(R.string.lingquni));
                            }else{
                                gMessage.setCardName(member.getNickname()+context.getString(R.string.lingquni));
                            }
                        }else{
                            gMessage.setCardName(message.getBody()
                                    .getContent().getText());
                        }
                    }else if(message.getBody().getReceiveUid() != message.getBody().getFromUid() && message.getBody().getFromUid() == userId){
                        GroupMember member = getInstance().getGroupMember(message.getGroupId(), message.getBody().getReceiveUid());
                        if(member != null){
                            if(!TextUtils.isEmpty(member.getRemarks())){
                                gMessage.setCardName(context.getString(R.string.nilingqule,member.getRemarks()));
                            }else{
                                gMessage.setCardName(context.getString(R.string.nilingqule,member.getNickname()));
                            }
                        }else{
                            gMessage.setCardName(message.getBody()
                                    .getContent().getText());
                        }
                    }
                    gMessage.setMsg(JSON.toJSONString(message.getBody().getContent().getM()));
                    gMessage.setMiniImg(message.getBody().getContent().getUrl());
                    gMessage.setUnReadMark(1);
                    break;
                case 16:
                    gMessage.setMsg(message.getBody().getContent().getUrl());
                    gMessage.setCardName(message.getBody().getContent().getText());
                    break;
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 26:
                case 27:
                case 30:
                case 31:
                    gMessage.setCardName(message.getBody()
                            .getContent().getText());
                    break;
                case 34:
                case 35:
                    gMessage.setCardName(message.getBody().getContent().getText());
                    gMessage.setMsg(message.getBody().getContent().getText());
                    break;
                default:
                    break;
            }
            // msgId is set after the switch. For own messages a local row matched by the time
            // value supplies id and local id, as in the friend conversion.
            gMessage.setMsgId(message.getMsgId());
            if (message.getBody().getFromUid() == userId) {
                GroupMessage localMessage = getInstance().getGroupMessageByLocalId(message.getTime());
                if (localMessage != null) {
                    gMessage.setId(localMessage.getId());
                    gMessage.setLocalId(localMessage.getLocalId());
                }
                gMessage.setFromUid(message.getBody().getFromUid());
            }
            list.add(gMessage);
            GroupMessageManager.getInstance().saveMessage(gMessage);
        }
        return list;
    }

    public List<GroupMessage> getGroupMessages(int page, int pageSize, long paramLong, int paramInt) {
        return GroupMessageManager.getInstance().getMessagePage(page, pageSize, paramLong, paramInt, userId);
    }

    public List<FriendMessage> getFriendMessages(int page, int pageSize, long paramLong, int paramInt) {
        return FriendMessageManager.getInstance().getMessagePage(page, pageSize, paramLong, paramInt, userId);
    }

    /**
     * Calls getSortedContacts with collapsing of muted contacts switched on and an empty id list.
     */
    public List<ContactInfo> getContacts(int page, int pageSize) {
        return getSortedContacts(page, pageSize, new ArrayList(), true);

    }

    /**
     * With the last flag set, muted contacts (ignore flag 1 on their group or friend) are folded
     * into one entry unless this user or ALL_MEMBERS_ID is mentioned. Example: normal A, muted B
     * with 2 unread, muted C mentioning the user, muted D with 1 unread. The result is A, B and C,
     * where B holds the muted bundle, and since B and D have unread messages B's last message
     * shows the count 2.
     */
    public List<ContactInfo> getSortedContacts(int page, int pageSize, List<Long> paramFriendIds, boolean mIfeverLog) {
        List<ContactInfo> contactInfos = ContactInfoManager.getInstance().getContactPage(page, pageSize, userId, paramFriendIds);
        List<ContactInfo> result = new ArrayList<>();
        List<ContactInfo> normal = new ArrayList<>();
        if (mIfeverLog) {
            List<ContactInfo> tempContactinfos = new ArrayList<>(contactInfos);
            contactInfos.clear();
            int ignoreCnt = 0;
            int openedIndex = -1;
            for (int i = 0; i < tempContactinfos.size(); i++) {
                ContactInfo contact = tempContactinfos.get(i);
                boolean isIgnore = false;
                switch (contact.getType()) {
                    case 0:
                        GroupInfo groupInfo = GroupInfoManager.getInstance().getGroup(contact.getRevId(), userId);
                        if (groupInfo != null) {
                            isIgnore = groupInfo.getIgnore() == 1;
                        }
                        break;
                    case 1:
                        FriendInfo friendInfo = FriendInfoManager.getInstance().findFriend(contact.getRevId(), userId);
                        if (friendInfo != null) {
                            isIgnore = friendInfo.getIgnore() == 1;
                        }
                        break;
                }

                if (isIgnore) {
                    boolean showSelf = false;
                    if (contact.getAtIds() != null && contact.getAtIds().size() > 0) {
                        if (contact.getAtIds().contains("" + userId) || contact.getAtIds().contains("" + CurrentUser.ALL_MEMBERS_ID)) {
                            showSelf = true;
                        }
                    }

                    if (showSelf) {//有人@自己 可以显示
                        contactInfos.add(contact);
                    } else {//纯消息 存一个集合 最后一条消息为集合
                        if (contact.getUnreadCount() > 0) {
                            ignoreCnt++;
                        }
                        if (openedIndex < 0) {
                            // The holder's userId is changed in memory only, not saved here; the
                            // pinning loop below uses DEFAULT_UID to recognise it.
                            contact.setUserId(CurrentUser.DEFAULT_UID);
                            contactInfos.add(contact);
                            openedIndex = i;
                        }
                    }
                } else {
                    contactInfos.add(contact);
                }
            }

            // ignoreCnt counts muted contacts with unread messages, not messages. openedIndex also
            // fits the filtered list, because nothing is dropped before the holder is added.
            if (ignoreCnt > 0) {
                contactInfos.get(openedIndex).setLastMsg(context.getString(R.string.huihuayouxinxiaoxi, ignoreCnt));
            }
        }

        // Pinned entries come first: the holder when ConfigInfo asks for it, other contacts when
        // topSort is 1. Within each part, page order is kept.
        for (ContactInfo contact : contactInfos) {
            if (contact.getUserId() == CurrentUser.DEFAULT_UID.longValue()) {
                if (ConfigInfo.getIgnoreListTop()) {//置顶
                    result.add(contact);
                } else {//不置顶
                    normal.add(contact);
                }
            } else {
                //置顶
                if (1L == contact.getTopSort()) {
                    result.add(contact);
                } else {
                    normal.add(contact);
                }
            }
        }

        contactInfos.clear();
        contactInfos.addAll(result);
        contactInfos.addAll(normal);
        return contactInfos;
    }

    // 获取消息免打扰数据
    public List<ContactInfo> getMutedContacts() {
        // Reads at most 1000 contacts in a single page, so later muted contacts are not listed.
        // Unlike getSortedContacts, muted entries stay separate, and those mentioning this user or
        // ALL_MEMBERS_ID are left out.
        List<ContactInfo> contactInfos = ContactInfoManager.getInstance().getContactPage(1, 1000, userId, new ArrayList());
        List<ContactInfo> result = new ArrayList<>();
        List<ContactInfo> normal = new ArrayList<>();
        List<ContactInfo> tempContactinfos = new ArrayList<>(contactInfos);

        contactInfos.clear();
        for (int i = 0; i < tempContactinfos.size(); i++) {
            ContactInfo contact = tempContactinfos.get(i);
            boolean isIgnore = false;
            switch (contact.getType()) {
                case 0:
                    GroupInfo groupInfo = GroupInfoManager.getInstance().getGroup(contact.getRevId(), userId);
                    if (groupInfo != null) {
                        isIgnore = groupInfo.getIgnore() == 1;
                    }
                    break;
                case 1:
                    FriendInfo friendInfo = FriendInfoManager.getInstance().findFriend(contact.getRevId(), userId);
                    if (friendInfo != null) {
                        isIgnore = friendInfo.getIgnore() == 1;
                    }
                    break;
            }

            if (isIgnore) {
                boolean showSelf = false;
                if (contact.getAtIds() != null && contact.getAtIds().size() > 0) {
                    if (contact.getAtIds().contains("" + userId) || contact.getAtIds().contains("" + CurrentUser.ALL_MEMBERS_ID)) {
                        showSelf = true;
                    }
                }

                if (!showSelf) {
                    contactInfos.add(contact);
                }
            }
        }

        for (ContactInfo contact : contactInfos) {
            //置顶
            if (1L == contact.getTopSort()) {
                result.add(contact);
            } else {
                normal.add(contact);
            }
        }

        contactInfos.clear();
        contactInfos.addAll(result);
        contactInfos.addAll(normal);
        return contactInfos;
    }

    public ContactInfo getFriendContact(long id) {
        return ContactInfoManager.getInstance().findSingleChat(id, userId);
    }

    public ContactInfo getGroupContact(long id) {
        return ContactInfoManager.getInstance().findGroupChat(id, userId);
    }

    public FriendInfo getFriendInfoByRevUid(long paramLong) {
        return FriendInfoManager.getInstance().findUniqueFriend(paramLong, userId);
    }

    /**
     * Always returns true; the DAO's own outcome is not checked.
     */
    public boolean updateFriendRemark(String revUid, String remark) {
        FriendInfoManager.getInstance().updateRemarks(revUid, remark, userId);
        return true;
    }

    /**
     * Friend entry point: msgType 0 and group id 0 send sendChatMessageInternal down its friend
     * branch.
     */
    private boolean sendChatMessage(String paramString1, String paramString2, List<Long> paramMap, long paramLong1, int paramInt1, long msgId, int paramInt2, boolean paramBoolean1, boolean isEncode, String jsonStr) {
        return sendChatMessageInternal(paramString1, paramString2, paramMap, paramLong1, paramInt1, 0, 0L, msgId, paramInt2, paramBoolean1, isEncode, jsonStr);
    }

    /**
     * Group entry point: msgType 1 with the group id, and ac fixed at -1.
     */
    private boolean sendChatMessageOfType(String paramString1, String paramString2, List<Long> paramMap, long paramLong1, int paramInt1, long paramLong2, long msgId, boolean paramBoolean1, boolean isEncode, String jsonStr) {
        return sendChatMessageInternal(paramString1, paramString2, paramMap, paramLong1, paramInt1, 1, paramLong2, msgId, -1, paramBoolean1, isEncode, jsonStr);
    }

    /**
     * A groupId of 0 or less selects the friend path with ac -1; any positive id selects the group
     * path.
     */
    public boolean sendRequest(ChatMessage chatMessage) {
        Log.e("TAG", "GROUP_ID=" + chatMessage.getGroupId());
        Log.e("TAG", "localMsgId=" + chatMessage.getLocalMsgId());
        if (chatMessage.getGroupId() <= 0L) {
            return sendChatMessage(chatMessage.getMsg(), chatMessage.getUrl(), chatMessage.getIds(), chatMessage.getRevId(), chatMessage.getChildType(),
                    chatMessage.getLocalMsgId(), -1, chatMessage.isResend(), chatMessage.isEncode(), chatMessage.getOther());
        } else {
            return sendChatMessageOfType(chatMessage.getMsg(), chatMessage.getUrl(), chatMessage.getIds(), chatMessage.getRevId(), chatMessage.getChildType(),
                    chatMessage.getGroupId(), chatMessage.getLocalMsgId(), chatMessage.isResend(), chatMessage.isEncode(), chatMessage.getOther());
        }
    }

    /**
     * Sends a friend message with the flag named resend set to true, which is what makes
     * sendChatMessageInternal contact the service. No ids and no extra JSON are passed.
     */
    public boolean sendMessageFull(String message, String paramString2, int paramInt1, long paramLong, int paramInt2, long msgId) {
        return sendChatMessage(message, paramString2, null, paramLong, paramInt2, msgId, paramInt1, true, false, null);
    }

    /**
     * First records the message locally and refreshes the contact preview, then sends. Returns
     * true when the message was handed to the service, and also when the resend flag is false, in
     * which case nothing is sent. Returns false when no service is bound or the send threw.
     */
    private boolean sendChatMessageInternal(String msg, String url, List<Long> ids, long revId, int childType, int msgType, long paramLong2, long localMsgId, int ac, boolean resend, boolean isEncode, String jsonStr) {
        List<Long> currentIds = ids;
        if (paramLong2 <= 0L) {
            FriendMessage localMessage;
            // A friend message whose extra string is 4035 is neither stored nor used to update a
            // row, but it is still sent.
            if (!StrNumUtilForLib.getEmptyStr(jsonStr).equals("4035")) {
                // A recall (child type 8) is no message of its own: only the recalled row changes.
                if (childType != 8) {
                    localMessage = buildFriendMessage(msg, url, ids, revId, childType, localMsgId, ac, resend, jsonStr);
                    updateFriendLastMsg(msg, url, revId, childType, localMessage);
                }
                // For a recall, the ids list starts with the recalled message's local id. That row
                // gets status 2, and the list that is sent is replaced by the row's msgId. An
                // unknown local id leaves the list as given.
                if (childType == 8 && ids != null && !ids.isEmpty()) {
                    localMessage = getFriendMessageByLocalId(ids.get(0).longValue());
                    if (localMessage != null) {
                        localMessage.setMsgStatus(2);
                        FriendMessageManager.getInstance().updateMessage(localMessage);
                        currentIds = new ArrayList<>();
                        currentIds.add(Long.valueOf(localMessage.getMsgId()));
                    }
                }
            }
        } else {
            // Group messages are always stored, recalls (type 9) included. The recalled row is
            // then marked and its msgId is sent, as in the friend branch.
            GroupMessage localMessage = buildGroupMessage(msg, url, ids, childType, paramLong2, localMsgId, resend, jsonStr);
            updateGroupLastMsg(msg, url, childType, paramLong2, localMessage);
            if (childType == 9 && ids != null && !ids.isEmpty()) {
                localMessage = getGroupMessageByLocalId(ids.get(0).longValue());
                if (localMessage != null) {
                    localMessage.setMsgStatus(2);
                    GroupMessageManager.getInstance().updateMessage(localMessage);
                    currentIds = new ArrayList<>();
                    currentIds.add(Long.valueOf(localMessage.getMsgId()));
                }
            }
        }
        // Without a service, the row built above keeps status 4. Observers get LOST_CONNECT, and
        // the listener is called with the local id.
        if (serviceMessenger == null) {
            Log.e("ERROR", "Message service disconnected");
            notifyStatus(SignType.LOST_CONNECT.getType());
            if (chatListener != null)
                if (paramLong2 <= 0L) {
                    chatListener.onMessageSent(localMsgId);
                } else {
                    chatListener.onMessageReceived(localMsgId);
                }
            return false;
        }

        if (!resend) {
            return true;
        }

        // bundleAndSend returns true on failure, hence the negation.
        return !bundleAndSend(msg, url, currentIds, revId, childType, msgType, paramLong2, localMsgId, ac, isEncode, jsonStr);
    }

    /**
     * Observers get TYPE 100 before anything is sent. The fields are then packed under the keys
     * the service reads, with what 0 and clientMessenger as reply target.
     */
    private boolean bundleAndSend(String msg, String url, List<Long> ids, long revId, int childType, int msgType, long paramLong2, long localMsgId, int ac, boolean isEncode, String jsonStr) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 100);
        dispatchBundle(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putString("MSG", msg);
        bundle1.putString("URL", url);
        bundle1.putLong("REV_ID", revId);
        bundle1.putLong("FROM_ID", userId);
        bundle1.putInt("CHILD_TYPE", childType);
        // AC is added only for child types 6 and 7. M, a JSON array such as [12,34], is added only
        // when ids is non-empty.
        if ((childType == 6) || (childType == 7)) {
            bundle1.putInt("AC", ac);
        }
        bundle1.putBoolean("ENCODE", isEncode);
        bundle1.putLong("GROUP_ID", paramLong2);
        bundle1.putInt("MSG_TYPE", msgType);
        bundle1.putLong("LOCAL_MSG_ID", localMsgId);
        if (ids != null && !ids.isEmpty()) {
            bundle1.putString("M", JSON.toJSONString(ids));
        }
        bundle1.putString("OTHER", jsonStr);
        Message message = Message.obtain();
        message.replyTo = clientMessenger;
        message.setData(bundle1);

        message.what = 0;
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e("TAG", e.getMessage());
            return true;
        }
        return false;
    }

    /**
     * Creates the group's contact when it is missing, with epoch update and creation times. The
     * preview then follows the child type: text for 0 and 8, fixed resources for most others, and
     * for 20 the title from the msg JSON, or the url when msg has no such title. Unlisted types
     * keep the old preview. Status 1 and the current time are saved on every call.
     */
    private void updateGroupLastMsg(String msg, String url, int childType, long paramLong2, GroupMessage localMessage) {
        Log.e("TAG", "GROUP_ID" + paramLong2);
        ContactInfo contactInfo = getInstance().getGroupContact(paramLong2);
        GroupInfoManager.getInstance().getGroup(localMessage.getGroupSId(), userId);
        if (contactInfo == null) {
            contactInfo = new ContactInfo();
            contactInfo.setGroupId(paramLong2);
            contactInfo.setType(0);
            contactInfo.setRevId(paramLong2);
            contactInfo.setUpdateTime(new Date(0L));
            contactInfo.setCreateTime(new Date(0L));
            contactInfo.setUserId(userId);
        }
        switch (childType) {
            case 0:
            case 8:
                contactInfo.setLastMsg(msg);
                break;
            case 1:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.tupian_m));
                break;
            case 3:
                String name = SignalService.getAppContext().getString(R.string.yunxunhongbao_m) + localMessage.getCardName();
                contactInfo.setLastMsg(name);
                break;
            case 4:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.mingpian_m));
                break;
            case 5:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.yuyin_m));
                break;
            case 6:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.yuyintonghua_m));
                break;
            case 7:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.shipintonghua_m));
                break;
            case 9:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.nichehui_m));
                break;
            case 14:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.liaotianjilu_m));
                break;
            case 16:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.wenjian_m));
                break;
            case 18:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.weizhi_m));
                break;
            case 20:
                String title = "";
                try {
                    JSONObject object = new JSONObject(msg);
                    title = object.getString("title");
                    contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.lianjie_m) + title);
                } catch (JSONException e) {
                    e.printStackTrace();
                    contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.lianjie_m) + url);
                }
                break;
            case 30:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.qunmingpian_m));
                break;
            case 31:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.shiping_m));
                break;
            case 34:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.tuzu_m));
                break;
            default:
                break;
        }
        contactInfo.setStatus(1);
        contactInfo.setLastTime(new Date());
        ContactInfoManager.getInstance().saveContact(contactInfo);
    }

    /**
     * An existing row with this local id is reused: a resend sets status 0, anything else 4. A new
     * row gets status 4 without a service and 5 with one. msgId defaults to the current time in
     * ms, but becomes localMsgId/10000 when the local id is larger. For local id 20001234 at time
     * 2000, msgId is 2000.
     */
    @NonNull
    private GroupMessage buildGroupMessage(String msg, String url, List<Long> ids, int childType, long paramLong, long localMsgId, boolean resend, String jsonStr) {
        GroupMessage localMessage = GroupMessageManager.getInstance().findLatestMessage(localMsgId, userId) ;
        if (localMessage == null) {
            localMessage = new GroupMessage();
            localMessage.setLocalId(localMsgId);
            localMessage.setMsgType(childType);
            localMessage.setUserId(userId);
            localMessage.setFromUid(userId);
            localMessage.setGroupSId(paramLong);
            // Dividing by 10000 strips the suffix that generateLocalId appends, giving back the
            // time part.
            Date date = new Date(localMsgId / 10000L);
            localMessage.setCreateTime(date);
            localMessage.setFromUid(localMessage.getUserId());
            localMessage.setMsgId(new Date().getTime());
            if (localMsgId > new Date().getTime()) {
                localMessage.setMsgId(localMsgId / 10000L);
            }
            if (serviceMessenger == null) {
                localMessage.setMsgStatus(4);
            } else {
                localMessage.setMsgStatus(5);
            }
        } else {
            if (resend) {
                localMessage.setMsgStatus(0);
            } else {
                localMessage.setMsgStatus(4);
            }
        }
        // Fields per child type match what convertGroupMessages reads back; for example, type 1
        // keeps the url in msg and the text in amount. cardName takes the url only if it is empty,
        // so a resend keeps an earlier name.
        switch (childType) {
            case 0:
            case 8:
            case 14:
                localMessage.setMsg(msg);
                break;
            case 1:
                localMessage.setMsg(url);
                localMessage.setAmount(msg);
                if (TextUtils.isEmpty(localMessage.getCardName())) {
                    localMessage.setCardName(url);
                }
                break;
            case 3:
            case 4:
                localMessage.setMsg(JSON.toJSONString(ids));
                localMessage.setAmount(url);
                localMessage.setCardName(msg);
                break;
            case 5:
                localMessage.setMiniImg(url);
                localMessage.setMsg(url);
                localMessage.setDuration(msg);
                break;
            case 6:
            case 7:
                localMessage.setMsg(url);
                localMessage.setDuration(msg);
                break;
            case 16:
            case 31:
                localMessage.setCardName(msg);
                localMessage.setMsg(url);
                localMessage.setAmount(jsonStr);
                break;
            case 17:
            case 18:
            case 19:
            case 21:
            case 22:
            case 23:
                localMessage.setCardName(msg);
                break;
            case 20:
            case 30:
                localMessage.setCardName(msg);
                localMessage.setMsg(url);
                break;
            case 34:
                localMessage.setCardName(msg);
                localMessage.setMsg(msg);
                break;
            default:
                break;
        }
        GroupMessageManager.getInstance().saveMessage(localMessage);
        LogUtil.i("发送的消息：msgId:"+localMessage.getMsgId()+" localId:"+localMessage.getLocalId());
        return localMessage;
    }

    /**
     * Friend version of updateGroupLastMsg with its own type numbers: 15 is the JSON title case
     * and 18 to 20 map to other resources. Type 8 is not listed, so a recall leaves the preview as
     * it was. The friend lookup uses the uid from ConfigInfo rather than userId.
     */
    private void updateFriendLastMsg(String msg, String url, long revId, int childType, FriendMessage friendMessage) {
        ContactInfo contactInfo = getInstance().getFriendContact(revId);
        FriendInfo friendInfo = FriendInfoManager.getInstance().findFriend(revId, Long.parseLong(ConfigInfo.getUid()));
        if (contactInfo == null) {
            contactInfo = new ContactInfo();
            if (friendInfo != null) {
                contactInfo.setFriendId(friendInfo.getId());
            }
            contactInfo.setType(1);
            contactInfo.setUpdateTime(new Date(0L));
            contactInfo.setCreateTime(new Date(0L));
            contactInfo.setRevId(revId);
            contactInfo.setUserId(userId);
        }
        switch (childType) {
            case 0:
                contactInfo.setLastMsg(msg);
                break;
            case 1:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.tupian_m));
                break;
            case 3:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.yunxunhongbao_m) + friendMessage.getCardName());
                break;
            case 4:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.mingpian_m));
                break;
            case 5:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.yuyin_m));
                break;
            case 6:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.yuyintonghua_m));
                break;
            case 7:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.shipintonghua_m));
                break;
            case 10:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.liaotianjilu_m));
                break;
            case 13:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.wenjian_m));
                break;
            case 14:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.weizhi_m));
                break;
            case 15:
                String title = "";
                try {
                    JSONObject object = new JSONObject(msg);
                    title = object.getString("title");
                    contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.lianjie_m) + title);
                } catch (JSONException e) {
                    e.printStackTrace();
                    contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.lianjie_m) + url);
                }
                break;
            case 18:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.qunmingpian_m));
                break;
            case 19:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.shiping_m));
                break;
            case 20:
                contactInfo.setLastMsg(SignalService.getAppContext().getString(R.string.tuzu_m));
                break;
            default:
                break;
        }
        contactInfo.setLastTime(new Date());
        contactInfo.setStatus(1);
        ContactInfoManager.getInstance().saveContact(contactInfo);
    }

    /**
     * Works like buildGroupMessage, except that msgId is always the current time. The friend info
     * is attached only when found.
     */
    @NonNull
    private FriendMessage buildFriendMessage(String msg, String url, List<Long> ids, long revId, int childType, long localMsgId, int ac, boolean resend, String jsonStr) {
        FriendMessage friendMessage = FriendMessageManager.getInstance().getMessageByContentKey(localMsgId,userId);
        if (friendMessage == null) {
            friendMessage = new FriendMessage();
            friendMessage.setLocalId(localMsgId);
            friendMessage.setMsgType(childType);
            friendMessage.setFriendInfoId(revId);
            friendMessage.setMsgId(new Date().getTime());
            friendMessage.setUserId(userId);
            Date date1 = new Date(localMsgId / 10000L);
            friendMessage.setCreateTime(date1);
            FriendInfo friendInfo = getInstance().getFriend(revId);
            if (friendInfo != null) {
                friendMessage.setFriendInfo(friendInfo);
            }
            if (serviceMessenger == null) {
                friendMessage.setMsgStatus(4);
            } else {
                friendMessage.setMsgStatus(5);
            }
            // fromUid holds the peer id and mine is 1, so the user's own rows are keyed by the
            // peer, as convertFriendMessages also does.
            friendMessage.setFromUid(revId);
            friendMessage.setMine(1);
        } else {
            if (resend) {
                friendMessage.setMsgStatus(0);
            } else {
                friendMessage.setMsgStatus(4);
            }
        }
        switch (childType) {
            case -1:
                friendMessage.setMsg(msg);
                break;
            case 0:
                friendMessage.setMsg(msg);
                break;
            case 1:
                friendMessage.setMsg(url);
                friendMessage.setAmount(msg);
                if (TextUtils.isEmpty(friendMessage.getCardName())) {
                    friendMessage.setCardName(url);
                }
                break;
            case 3:
                friendMessage.setMsg(JSON.toJSONString(ids));
                friendMessage.setAmount(url);
                friendMessage.setCardName(msg);
                break;
            case 4:
                friendMessage.setMsg(JSON.toJSONString(ids));
                friendMessage.setMiniImg(url);
                friendMessage.setCardName(msg);
                break;
            case 5:
                friendMessage.setMsg(url);
                friendMessage.setDuration(msg);
                break;
            case 6:
                friendMessage.setAc(ac);
                friendMessage.setMsg(msg);
                friendMessage.setToken(url);
                break;
            case 7:
                friendMessage.setAc(ac);
                friendMessage.setMsg(msg);
                friendMessage.setToken(url);
                break;
            case 10:
                friendMessage.setMsg(msg);
                break;
            case 13:
            case 19:
                friendMessage.setCardName(msg);
                friendMessage.setMsg(url);
                friendMessage.setAmount(jsonStr);
                break;
            case 14:
                friendMessage.setCardName(msg);
                break;
            case 15:
            case 18:
                friendMessage.setCardName(msg);
                friendMessage.setMsg(url);
                break;
            case 20:
                friendMessage.setCardName(msg);
                friendMessage.setMsg(msg);
                break;
            default:
                break;
        }
        FriendMessageManager.getInstance().saveMessage(friendMessage);
        return friendMessage;
    }

    /**
     * Looks the row up by local id and saves the given status. Unknown ids and other chat types
     * change nothing.
     */
    public void updateMessageStatus(ChatType type, long id, int status) {
        switch (type) {
            case GROUP_CHAT:
                GroupMessage gMessage = getGroupMessageByLocalId(id);
                if (gMessage != null) {
                    gMessage.setMsgStatus(status);
                    GroupMessageManager.getInstance().saveMessage(gMessage);
                }
                break;
            case SINGLE_CHAT:
                FriendMessage fMessage = getFriendMessageByLocalId(id);
                if (fMessage != null) {
                    fMessage.setMsgStatus(status);
                    FriendMessageManager.getInstance().saveMessage(fMessage);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Each getLast...Id method returns the newest id stored for userId in one table, as computed
     * by its DAO.
     */
    public long getLastFriendRequestId() {
        return RelationMessageManager.getInstance().getLatestMsgId(userId);
    }



    public long getLastFriendMsgId() {
        return FriendMessageManager.getInstance().getLatestMsgId(userId);
    }



    public long getLastGroupMsgId() {
        return GroupMessageManager.getInstance().getLatestMsgId(userId);
    }

    public long getLastFriendSyncId() {
        return FriendMessageManager.getInstance().getLatestMsgIdOfType5(userId);
    }

    /**
     * A nonzero database value wins. Otherwise the stored preference under statusMsgIdKey is used,
     * for example "42StatusMsgId" for user 42, defaulting to 0.
     */
    public long getStatusMsgId() {
        if (StatusMessageManager.getInstance().getLatestMsgId(userId) != 0L) {
            return StatusMessageManager.getInstance().getLatestMsgId(userId);
        }
        return  SPUtils.getInstance().getLong(statusMsgIdKey(userId), 0L);
    }

    public String statusMsgIdKey(long uid) {
        return uid + "StatusMsgId";
    }

    /**
     * Math.random()*9+1 lies in [1,10), so after scaling by 1000 and truncating, the suffix runs
     * from 1000 to 9999. With a time of 2000 the id lies between 20001000 and 20009999, and
     * dividing by 10000 gives back 2000, which the build methods rely on.
     */
    public long generateLocalId() {
        // server time with four random trailing digits
        double random = Math.random() * 9 + 1;
        random = random * 1000;
        return TimeCheckUtil.getServreTime() * 10000L + (int)random;
    }

    /**
     * Only one listener is kept; each call replaces the previous listener together with the ids
     * that events are filtered on.
     */
    public void setChatListener(ChatListener listener, long chatId, long groupId) {
        chatListener = listener;
        currentChatId = chatId;
        currentGroupId = groupId;
    }

    /**
     * Sends code 1 with no data. Returns false only when no service is bound, and true even if the
     * send threw.
     */
    public boolean requestSync() {
        if (serviceMessenger == null) {
            Log.e("ERROR", "Message service disconnected");
            return false;
        }
        Message message = Message.obtain();
        message.replyTo = clientMessenger;
        message.what = 1;
        try {
            serviceMessenger.send(message);
            Log.e("TAG", "----->Client sent Message to Service");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stores the uid even when no service is bound, then sends code 2 with the uid and token as
     * strings; the login message sends the uid as a long instead. Any exception, including a
     * non-numeric uid, is logged and true is returned; false comes only from a missing messenger.
     */
    public boolean connect(String paramString1, String paramString2) {
        try {
            userId = Long.parseLong(paramString1);
            if (serviceMessenger == null) {
                Log.e("ERROR", "Message service disconnected");
                return false;
            }
            Bundle data = new Bundle();
            data.putString("greenYunXunAio_uid", paramString1);
            data.putString("greenYunXunAio_user_token", paramString2);

            Message message = Message.obtain();
            message.replyTo = clientMessenger;
            message.setData(data);

            message.what = 2;
            serviceMessenger.send(message);
            Log.e("TAG", "----->Client sent Message to Service");
        } catch (Exception paramException) {
            Log.e("ERROR_MANAGER", paramException.getLocalizedMessage());
        }
        return true;
    }

    /**
     * Callbacks for the chat registered through setChatListener, called from the reply handler and
     * the send path. onNotify carries the event code, an id, and a text whose content depends on
     * the code and may be null.
     */
    public interface ChatListener {
        void onFriendMessage(FriendMessage friendMessage);

        void onGroupMessage(GroupMessage groupMessage);

        void onRefresh();

        void onMessageSent(long paramLong);

        void onMessageReceived(long paramLong);

        void onNotify(int paramInt, long paramLong, String paramString);

        void onMessageFailed(long paramLong);

        void onChatCleared(ChatType paramChatType, long paramLong);

        void onFriendMessageUpdated(FriendMessage friendMessage);

        void onMessageResent(long msgId);
    }




    /**
     * onDisconnected receives either the RemoteException message or a fixed lost-connection text.
     */
    public interface ConnectionCallback {
        void onConnected();

        void onDisconnected(String paramString);
    }

    /**
     * Called when code 302 arrives, before any notification.
     */
    public interface SyncListener {
        void onSync();
    }

    /**
     * Called for codes 304 and 305 with the ENTITY contact.
     */
    public interface FriendRequestListener {
        void onFriendResponse(ContactInfo contactInfo);
    }


    /**
     * Finds this app's process by package name. Importance 100 is the platform's foreground value,
     * so any other importance counts as background. If the process is not listed, false is
     * returned and no notification is shown.
     */
    private boolean isAppInBackground(Context paramContext) {
        ActivityManager am = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo : am.getRunningAppProcesses()) {
            if (localRunningAppProcessInfo.processName.equals(paramContext.getPackageName())) {
                return localRunningAppProcessInfo.importance != 100;
            }
        }
        return false;
    }

    /**
     * From API 26 both channels are created on every call and the notification uses the chat
     * channel; creating a channel whose id already exists does not reset it. Older versions use a
     * builder with default sound and a ticker. tagId -1 opens the new-friend screen; otherwise the
     * chat screen gets the friend parcel or the group id. An unknown friend or group stops the
     * method without any notification.
     */
    private void showNotification(int id, Context context, String title, String message, ChatType type, long tagId) {
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel2("chat", "聊天消息", NotificationManager.IMPORTANCE_HIGH);
            createNotificationChannel2("subscribe", "订阅消息", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent;
            if (tagId == -1L) {
                intent = new Intent("com.daltenor.mechat.ui.activity.chat.NewFriendActivity");
            } else {
                intent = new Intent("com.daltenor.mechat.ui.activity.chat.ImChatActivity");
                switch (type) {
                    case SINGLE_CHAT:
                        FriendInfo info1 = getFriend(tagId);
                        if (info1 == null) {
                            LogHelper.writeToFile("未查询到好友信息，取消推送显示，好友id = " + tagId);
                            return;
                        }
                        intent.putExtra("data",(android.os.Parcelable) info1);
                        intent.putExtra("id",info1.getRevUid());
                        intent.putExtra("jump", true);
                        break;
                    case GROUP_CHAT:
                        GroupInfo info2 = getGroup(tagId);
                        if (info2 == null) {
                            LogHelper.writeToFile("未查询到好友信息，取消推送显示，群组id = " + tagId);
                            return;
                        }
                        intent.putExtra("isGroup", true);
                        intent.putExtra("tittle",info2.getGroupName());
                        intent.putExtra("data",tagId+"");
                        intent.putExtra("jump",true);
                        break;
                    default:
                        break;
                }
            }
            // FLAG_CANCEL_CURRENT with the notification id as request code replaces the previous
            // intent for the same chat, so its extras are current.
            PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = new NotificationCompat.Builder(context, "chat").setContentTitle(title).setContentText(message)
                    .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setAutoCancel(true)
                    .setContentIntent(pi).build();
            manager.notify(id, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            Intent intent;
            if (tagId == -1L) {
                intent = new Intent("com.daltenor.mechat.ui.activity.chat.NewFriendActivity");
            } else {
                intent = new Intent("com.daltenor.mechat.ui.activity.chat.ImChatActivity");
                switch (type) {
                    case SINGLE_CHAT:
                        FriendInfo info1 = getFriend(tagId);
                        if (info1 == null) {
                            LogHelper.writeToFile("未查询到好友信息，取消推送显示，好友id = " + tagId);
                            return;
                        }
                        intent.putExtra("data",(android.os.Parcelable) info1);
                        intent.putExtra("id",info1.getRevUid());
                        intent.putExtra("jump", true);
                        break;
                    case GROUP_CHAT:
                        GroupInfo info2 = getGroup(tagId);
                        if (info2 == null) {
                            LogHelper.writeToFile("未查询到好友信息，取消推送显示，群组id = " + tagId);
                            return;
                        }
                        intent.putExtra("isGroup", true);
                        intent.putExtra("tittle",info2.getGroupName());
                        intent.putExtra("data",tagId+"");
                        intent.putExtra("jump",true);
                        break;
                    default:
                        break;
                }
            }
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setTicker(context.getString(R.string.youxinxiaoxi));
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, builder.build());
        }
        // Reached only when a notification was posted. It wakes the screen briefly, toggles the
        // keyguard, releases the wake lock and vibrates for 200 ms; any exception here is printed
        // and ignored.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            wakeLock.acquire();

            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock("unLock");
            keyguardLock.disableKeyguard();
            keyguardLock.reenableKeyguard();
            wakeLock.release();

            vibrate2(200L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Valid only from API 26, which is why showNotification checks the version before calling it.
     */
    @TargetApi(26)
    private void createNotificationChannel2(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * Before deleting, the contact's messages go through a bulk update chosen by type: 0 for
     * group, anything else for friend.
     */
    public void deleteContact(long contactId) {
        ContactInfo contact = ContactInfoManager.getInstance().getById(contactId);
        if (contact != null) {
            if (contact.getType() == 0) {
                GroupMessageManager.getInstance().markAllAsSent(contact.getRevId(), userId);
            } else {
                FriendMessageManager.getInstance().markAllMessagesSent(contact.getRevId(), userId);
            }
        }
        ContactInfoManager.getInstance().delete(contact);
    }

    /**
     * Removes the friend's contact, trims its history, deletes the friend and any stored request
     * from that uid. Always returns true.
     */
    public boolean deleteFriend(FriendInfo friendInfo) {
        ContactInfo contact = getFriendContact(friendInfo.getRevUid());
        if (contact != null) {
            ContactInfoManager.getInstance().delete(contact);
        }
        clearChatHistory(ChatType.SINGLE_CHAT, friendInfo.getRevUid());
        FriendInfoManager.getInstance().delete(friendInfo);
        FriendRequestInfo requestInfo = FriendRequestManager.getInstance().getRequest(friendInfo.getRevUid(), userId);
        if (requestInfo != null) {
            FriendRequestManager.getInstance().deleteRequest(requestInfo);
        }
        return true;
    }

    /**
     * Goes through deleteContact so that the group's messages get its bulk update, then removes
     * the group record.
     */
    public void deleteGroupChat(long groupId) {
        ContactInfo contact = getGroupContact(groupId);
        if (contact != null) {
            deleteContact(contact.getId().longValue());
        }
        GroupInfo groupInfo = getGroup(groupId);
        if (groupInfo != null) {
            GroupInfoManager.getInstance().deleteGroup(groupInfo);
        }
    }

    /**
     * Empties the contact's preview first, then lets the DAO trim the stored messages for that
     * peer or group.
     */
    public void clearChatHistory(ChatType type, long revId) {
        switch (type) {
            case SINGLE_CHAT:
                ContactInfo contact1 = getFriendContact(revId);
                if (contact1 != null) {
                    contact1.setLastMsg("");
                    ContactInfoManager.getInstance().saveOne(contact1);
                }
                FriendMessageManager.getInstance().keepOnlyLatestMessage(revId, userId);
                break;
            case GROUP_CHAT:
                ContactInfo contact2 = getGroupContact(revId);
                if (contact2 != null) {
                    contact2.setLastMsg("");
                    ContactInfoManager.getInstance().saveOne(contact2);
                }
                GroupMessageManager.getInstance().trimToLatestByGroup(revId, userId);
                break;
            default:
                break;
        }
    }

    /**
     * The DAO updates the message and returns it. Its friend or group id is then used to rebuild
     * the contact preview through refreshContact.
     */
    public void refreshLastMessage(ChatType type, long msgId) {
        switch (type) {
            case SINGLE_CHAT:
                FriendMessage message1 = FriendMessageManager.getInstance().markMessageSent(type, msgId, userId);
                if (message1 != null) {
                    refreshContact(type, message1.getFriendInfoId());
                }
                break;
            case GROUP_CHAT:
                GroupMessage message2 = GroupMessageManager.getInstance().markAsSent(type, msgId, userId);
                if (message2 != null) {
                    refreshContact(type, message2.getGroupSId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Vibrates for the given time using the context's vibrator service.
     */
    public void vibrate2(long milliseconds) {
        Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(milliseconds);
    }


    public void removeGroupSetting(String uid, String uid1) {
        GroupMemberManager.getInstance().updateMemberRemarks(uid, uid1, userId);
    }

    public void saveGroupSetting(String uid, String uid1) {
        GroupMemberManager.getInstance().updateMemberHeadImg(uid, uid1, userId);
    }

    /**
     * 0 selects group messages and 1 friend messages, the same numbering as contact types; other
     * values do nothing.
     */
    public void updateMessageByType(int i, long id) {
        switch (i) {
            case 0:
                GroupMessageManager.getInstance().markReadByRowId(id, userId);
                break;
            case 1:
                FriendMessageManager.getInstance().markMessageAsRead(id, userId);
                break;
            default:
                break;
        }
    }

    public void deleteFriendMessages(String msg, long id) {
        FriendMessageManager.getInstance().updateMessageContent(msg, id, userId);
    }

    public void updateFriendMessageFlag(String msg, long id, boolean isImage) {
        FriendMessageManager.getInstance().updateMessageText(msg, id, isImage, userId);
    }

    public void clearFriendMessages(long msgId) {
        FriendMessageManager.getInstance().clearUnReadMark(msgId, userId);
    }

    /**
     * For single chats, the listener hears the event when the friend is the current chat: 301 with
     * the remark or nickname, 3001 with the nickname, other codes nothing. When another friend
     * sends it while a group id is set, any code goes out with the remark. Group events reach the
     * listener only for the current group, with its name.
     */
    private void notifyChatEvent(ChatType chatType, Message msg, int i) {
        switch (chatType) {
            case SINGLE_CHAT:
                long localId = msg.getData().getLong("MSG_ID");
                FriendInfo friendInfo = getFriend(localId);
                if (friendInfo != null && currentChatId == localId) {
                    if (chatListener != null) {
                        switch (i) {
                            case 301:
                                String remark = friendInfo.getFriendsRemarks();
                                if (remark == null || remark.isEmpty()) {
                                    remark = friendInfo.getNickName();
                                }
                                chatListener.onNotify(i, localId, remark);
                                break;
                            case 3001:
                                chatListener.onNotify(i, localId, friendInfo.getNickName());
                                break;
                            default:
                                break;
                        }
                    }
                } else if (friendInfo != null && chatListener != null && currentGroupId != 0L) {
                    String remark = friendInfo.getFriendsRemarks();
                    if (remark == null || remark.isEmpty()) {
                        remark = friendInfo.getNickName();
                    }
                    chatListener.onNotify(i, localId, remark);
                }
                break;
            case GROUP_CHAT:
                localId = msg.getData().getLong("MSG_ID");
                GroupInfo groupInfo = getGroup(localId);
                if (groupInfo != null) {
                    if (currentGroupId == localId) {
                        if (chatListener != null) {
                            chatListener.onNotify(i, currentGroupId, groupInfo.getGroupName());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs five DAO searches with the same key and bundles the friend messages, friends, groups,
     * members and group messages into one SearchBean.
     */
    public SearchBean search(String key) {
        HashMap<FriendInfo, List<FriendMessage>> friendMessages = FriendMessageManager.getInstance().searchMessagesBySender(key, userId);
        List<FriendInfo> friendInfos = FriendInfoManager.getInstance().searchFriends(key,userId);
        List<GroupInfo> groupInfos = GroupInfoManager.getInstance().searchGroups(key,userId);
        HashMap<GroupInfo, List<GroupMember>> groupMembers = GroupMemberManager.getInstance().searchMembers(key,userId);
        HashMap<GroupInfo, List<GroupMessage>> groupMessages = GroupMessageManager.getInstance().searchGroupedMessages(key,userId);
        return new SearchBean(friendMessages, friendInfos, groupInfos, groupMembers, groupMessages);
    }

    public List<FriendMessage> getFriendMessagesBySearch(String s, long id) {
        return FriendMessageManager.getInstance().searchMessages(s,id,userId);
    }

    public List<FriendMessage> getAllFriendMessages() {
        return FriendMessageManager.getInstance().getCardMessages(userId);
    }

    public List<GroupMessage> getAllGroupMessages() {
        return GroupMessageManager.getInstance().findByType(userId);
    }

    /**
     * Only a non-empty head image updates the friend and group member rows; the listener then gets
     * code 4031 and observers get 201. Otherwise nothing changes and false is returned.
     */
    public boolean updateFriendInfo(String nickName, String headImg, long revUid) {
        if (headImg != null && !TextUtils.isEmpty(headImg)) {
            FriendInfoManager.getInstance().updateHeadImg(nickName,headImg,revUid,userId);
            GroupMemberManager.getInstance().updateMemberHeadImg(headImg,String.valueOf(revUid),userId);

            if (chatListener != null) {
                chatListener.onNotify(4031, revUid, headImg);
            }
            notifyStatus(201);
            return true;

        }
        return false;
    }

    public void setGroupMemberFriend(FriendInfo info, long id) {
        GroupMemberManager.getInstance().ensureMember(id,info,String.valueOf(userId));
    }

    public List<GroupMessage> searchGroupMessages(String s, long id) {
        return GroupMessageManager.getInstance().searchMessages(s,id,userId);
    }

    public ShareKey getShareKey(long uid) {
        return ShareKeyManager.getInstance().findByUid(uid);
    }

    public void saveShareKey(String bPubKey, long id) throws Exception {
        ShareKeyManager.getInstance().generateShareKey(bPubKey,id);
    }

    /**
     * Updates the contact's status through the DAO and relays 100; an unknown contact is ignored
     * silently.
     */
    public void removeContact(ChatType type, long revId) {
        ContactInfo contact = null;
        switch (type) {
            case GROUP_CHAT:
                contact = ContactInfoManager.getInstance().findGroupChat(revId, userId);
                break;
            case SINGLE_CHAT:
                contact = ContactInfoManager.getInstance().findSingleChat(revId, userId);
                break;
            default:
                break;
        }
        if (contact != null) {
            ContactInfoManager.getInstance().setStatusOn(contact);
            notifyStatus(100);
        }
    }

    /**
     * Rebuilds the contact's preview from the latest valid message through the group or friend
     * helper and takes that message's time. The contact is saved with status 1 and 100 is relayed
     * even when no message was found.
     */
    public void refreshContact(ChatType type, long friendId) {
        ContactInfo contact = null;
        switch (type) {
            case GROUP_CHAT:
                contact = ContactInfoManager.getInstance().findGroupChat(friendId, userId);
                GroupMessage gMessage = GroupMessageManager.getInstance().findLatestValidMessage(friendId, userId);
                if (contact != null && gMessage != null) {
                    GroupMessageHandler.setLastMessageText(String.valueOf(userId), contact, gMessage);
                    contact.setLastTime(gMessage.getCreateTime());
                }
                break;
            case SINGLE_CHAT:
                contact = ContactInfoManager.getInstance().findSingleChat(friendId, userId);
                FriendMessage fMessage = FriendMessageManager.getInstance().getLatestVisibleMessage(friendId, userId);
                if (contact != null && fMessage != null) {
                    RelationNotifier.setLastMessageSummary(context, String.valueOf(userId), fMessage, contact);
                    contact.setLastTime(fMessage.getCreateTime());
                }
                break;
            default:
                break;
        }

        if (contact != null) {
            contact.setStatus(1);
            ContactInfoManager.getInstance().saveContact(contact);
            notifyStatus(100);
        }
    }

    public void setUserId(long userId) {
        MessageManager.userId = userId;
    }

    /**
     * Stores the draft text through the DAO; observers get 101.
     */
    public void updateDraft(ChatType type,long revId,String tmpInput) {
        ContactInfoManager.getInstance().setTmpInput(type,revId,tmpInput,userId);
        notifyStatus(101);
    }

    /**
     * Nothing is applied unless the normal list is non-empty. When it is, friends are updated from
     * it and group flags from the other three lists. Exceptions are printed and swallowed.
     */
    public void syncForbiddenList( List<Long> normal, List<Long> ignore, List<Long> blackList, List<Long> forbiddenList) {
        try {
            TimeLogUtil.setTimeLog("getDelforbidList 0");
            if (normal != null && !normal.isEmpty()) {
                FriendInfoManager.getInstance().setIgnored(normal, userId);
                TimeLogUtil.setTimeLog("getDelforbidList setFriendIgnore");
                GroupInfoManager.getInstance().updateGroupFlags(ignore,blackList,forbiddenList,userId);
                TimeLogUtil.setTimeLog("getDelforbidList setGroupSettings");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears conversations and trims both message tables for userId, then relays 100. Returns true
     * even after an exception.
     */
    public boolean clearAllData() {
        try {
            ContactInfoManager.getInstance().clearConversation(userId);
            FriendMessageManager.getInstance().markLatestMessageRead(userId);
            GroupMessageManager.getInstance().trimToLatest(userId);
            notifyStatus(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void updateFriendStatus(long msgId, int type) {
        FriendMessageManager.getInstance().updateUnReadMark(msgId,type,userId);
    }

    public void updateGroupStatus(long msgId, int type) {
        GroupMessageManager.getInstance().updateUnReadMark(msgId,type,userId);
    }

    public void updateFriendMessageCardName(long msgId, String text) {
        FriendMessageManager.getInstance().updateCardName(msgId,text,userId);
    }

    public void updateGroupName(long groupId, String groupName) {
        GroupInfoManager.getInstance().updateGroupName(groupId,userId,groupName);
    }

    /**
     * Joins the inviter's name, a resource and the invited names, which getInvitedNames builds in
     * invite mode.
     */
    public String buildInviteText(String selfId,GroupInviteNewBean entity) {
        //xxx 邀请aaa加入群聊
        String strInvited = getInvitedNames(entity,selfId,false);
        return getInviterName(entity, selfId)+context.getString(R.string.yaoqing)+strInvited;
    }

    /**
     * Join mode leaves the user and the inviter out of the names. When the inviter is the user,
     * detected by comparing with the ni resource, an empty list gives the created text and
     * otherwise the names are formatted into niyaoqing.
     */
    public String buildJoinText(String selfId,GroupInviteNewBean entity) {
        String strInvited = getInvitedNames(entity,selfId,true);
        String strInviter = getInviterName(entity, selfId);
        if(strInviter.equals(context.getString(R.string.ni))){
            if (TextUtils.isEmpty(strInvited) ) {
                return context.getString(R.string.nichuangjainle);
            } else {
                return context.getString(R.string.niyaoqing, strInvited);
            }
        }else {
            return strInviter + context.getString(R.string.yaoqingjiarutongshi) +strInvited ;
        }

    }


    /**
     * The user appears as the ni resource. Others appear as their friend remark, resolved by
     * getEmptyStr with the row's nickname as second argument, or as the nickname when they are not
     * a friend.
     */
    private String getInviterName(GroupInviteNewBean entity,String selfId) {
        GroupInviteNewBeanRow inviter = entity.getInviter();
        String result;
        String inivterId = inviter.getId();
        if (inivterId.equals(selfId)) {
            result = context.getString(R.string.ni);
        } else {
            FriendInfo info = MessageManager.getInstance().getFriendInfoByRevUid(StrNumUtilForLib.Str2Long(inivterId));
            if (info != null) {
                String remark = info.getFriendsRemarks();
                result = StrNumUtilForLib.getEmptyStr(remark, inviter.getNickName());
            } else {
                result = inviter.getNickName();
            }
        }
        return result;
    }

    /**
     * Joins display names with 、 and drops the trailing separator. In invite mode, invited X, Y
     * and the user give the jiarutongshi resource followed by X、Y. The user alone gives nijiaru.
     * Without the user, the names are followed by jiarulequnliao, even when the list is empty.
     */
    @NonNull
    private String getInvitedNames(GroupInviteNewBean entity,String selfId,boolean isBuilderJoin) {
        StringBuilder sb = new StringBuilder();
        boolean containsMe = false;
        List<GroupInviteNewBeanRow> list = entity.getInvited();
        for (GroupInviteNewBeanRow row : list) {
            if (isBuilderJoin) {
                if(selfId.equals(row.getId())||entity.getInviter().getId().equals(row.getId())){
                        continue;
                }
                FriendInfo info = MessageManager.getInstance().getFriendInfoByRevUid(StrNumUtilForLib.Str2Long(row.getId()));
                if (info != null) {
                    String remark = info.getFriendsRemarks();
                    sb.append(StrNumUtilForLib.getEmptyStr(remark, row.getNickName()));
                } else {
                    sb.append(row.getNickName());
                }
                sb.append("、");
            } else {
                if (selfId.equals(row.getId())) {
                    containsMe = true;
                    continue;
                }
                FriendInfo info = MessageManager.getInstance().getFriendInfoByRevUid(StrNumUtilForLib.Str2Long(row.getId()));
                if (info != null) {
                    String remark = info.getFriendsRemarks();
                    sb.append(StrNumUtilForLib.getEmptyStr(remark, row.getNickName()));
                } else {
                    sb.append(row.getNickName());
                }
                sb.append("、");
            }

        }
        if(isBuilderJoin){
            if(sb.length()!=0)
                sb.deleteCharAt(sb.length() - 1);
            return  sb.toString();
        }else {
            String strInvited = "";
            if (containsMe) {
                if (sb.length() != 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    strInvited = context.getString(R.string.jiarutongshi)+sb.toString();
                } else {
                    strInvited = context.getString(R.string.nijiaru);
                }
            } else {
                if(sb.length()!=0)
                    sb.deleteCharAt(sb.length() - 1);
                strInvited = sb.toString() + context.getString(R.string.jiarulequnliao);
            }
            return strInvited;
        }


    }
}
