/*
 * Static helpers that turn friend and group relationship events into local records. They update
 * FriendInfo, ContactInfo, FriendMessage and GroupMessage rows through the manager singletons,
 * then signal the other side of the given Messenger with MessengerNotifier codes (202 after a
 * group invite, 4021 for a group message, 100 and -1 after a friend sync). setLastMessageSummary
 * turns a FriendMessage into a contact's lastMsg text, and both createFriendSession and
 * syncFriends use it. syncFriends is asynchronous: its work happens in the ApiRequests.pullFriends
 * callback. uploadLogFile and sendDestroyBroadcast stand apart from the rest.
 */
package com.belralio.im.websocket.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.callback.Callbacks.ProgressListener;
import com.belralio.im.dao.ContactInfoManager;
import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.dao.FriendMessageManager;
import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.dao.GroupMessageManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupInviteNewBean;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.model.WebSocketMessage;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.ListUtil;
import com.belralio.im.tools.LogHelper;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.tools.SystemUtils;
import com.belralio.im.websocket.MessageManager;
import com.belralio.im.websocket.SignalService;
import com.daltenor.mechatimlibrary.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关系提醒
 */
public class RelationNotifier
{

    /**
     * Changes the passed FriendInfo in place, saves it through FriendInfoManager and returns the
     * same instance. isFriend alone picks the type (1 or 0), while the type argument only feeds
     * the status.
     */
    public static FriendInfo updateFriendStatus(FriendInfo friendInfo, int type, boolean isFriend)
    {

        if (isFriend)
        {
            friendInfo.setType(1);
        } else
        {
            friendInfo.setType(0);
        }

        // A stored status of 1 is never replaced: stored 2 with type 3 becomes 3, but stored 1
        // with type 3 stays 1. handleGroupInvite and createFriendSession keep the same rule.
        if (friendInfo.getStatus()!=1){
            friendInfo.setStatus(type);
        }
        FriendInfoManager.getInstance().saveFriend(friendInfo);
        return friendInfo;
    }

    /**
     * 创建或更新群会话；text 不为空时按邀请内容(JSON)保存一条群消息
     */
    public static void handleGroupInvite(long id, int type, String fromUid, Messenger mSendMsg, String text)
    {
        // Only a new contact gets creation fields, join text and a saved invite message; an
        // existing contact just has its status and update time refreshed.
        ContactInfo contactInfo = MessageManager.getInstance().getGroupContact(id);
        if (contactInfo == null)
        {
            contactInfo = new ContactInfo();
            contactInfo.setStatus(type);
            contactInfo.setType(0);
            contactInfo.setRevId(id);
            contactInfo.setUpdateTime(new Date(0L));
            contactInfo.setCreateTime(new Date(0L));

            // fromUid must be a decimal number string; Long.parseLong runs before anything is
            // saved and is not caught, so bad input throws out of the method with nothing stored.
            contactInfo.setUserId(Long.parseLong(fromUid));
            if (!TextUtils.isEmpty(text)){
                try {
                    // Removes the per-group preference key, for example "create_group_tx42" for id
                    // 42.
                    SPUtils.getInstance().remove("create_group_tx"+id);
                    Gson gson = new Gson();
                    GroupInviteNewBean volBean = gson.fromJson(text, GroupInviteNewBean.class);
                    // If the text is not valid JSON, the exception is swallowed and lastMsg stays
                    // unset, but the group message below is still built and saved with the raw
                    // text, because those lines sit outside the try.
                    contactInfo.setLastMsg( MessageManager.getInstance().buildJoinText(fromUid,volBean));
                } catch (JsonSyntaxException e) {

                }
                Date now = new Date();
                GroupMessage groupMessage = new GroupMessage();
                groupMessage.setFromUid(Long.parseLong(fromUid));
                groupMessage.setUserId(Long.parseLong(fromUid));
                groupMessage.setMsgType(291);
                groupMessage.setCreateTime(now);
                groupMessage.setGroupSId(id);
                groupMessage.setMsg(text);
                // One timestamp serves as the creation time, the msgId and the value sent with
                // code -1, so the msgId equals the current time in milliseconds.
                groupMessage.setMsgId(now.getTime());
                GroupMessageManager.getInstance().saveMessage(groupMessage);
                MessengerNotifier.sendMessage(mSendMsg, -1, now.getTime());
            }
        } else
        {
            if (contactInfo.getStatus()!=1){
                contactInfo.setStatus(type);
            }
            contactInfo.setUpdateTime(new Date());
        }
        // Runs for both new and existing contacts, so lastTime is always reset to the epoch (0 ms)
        // before saving.
        contactInfo.setLastTime(new Date(0L));
        ContactInfoManager.getInstance().saveContact(contactInfo);

        // Sent on every call, whichever branch ran; -1 is sent above only when a new contact came
        // with invite text.
        MessengerNotifier.sendMessage(mSendMsg, 202, 0L);
    }

    /**
     * Does nothing if the group is not in MessageManager's cache.
     */
    public static void handleGroupSession(long groupId, int state, Messenger mSendMsg)
    {
        GroupInfo groupInfo = MessageManager.getInstance().getGroup(groupId);
        if (groupInfo == null)
        {
            return;
        }
        // A state above 0 also removes the group's contact entry and sends -1, but only if such an
        // entry exists; a state of 0 or below skips that step.
        if (state > 0)
        {
            ContactInfo contactInfo = MessageManager.getInstance().getGroupContact(groupId);
            Log.e("ContentValues", "\u67e5\u8be2\u7fa4\u7ec4\u4f1a\u8bdd" + contactInfo);
            if (contactInfo != null)
            {
                Log.e("ContentValues", "\u67e5\u8be2\u5230\u7fa4\u7ec4\u4f1a\u8bdd" + contactInfo.getGroupId());
                ContactInfoManager.getInstance().delete(contactInfo);
                MessengerNotifier.sendMessage(mSendMsg, -1, 0L);
            }

        }
        // Reached for any state once the group was found, so the group record is always deleted on
        // that path.
        GroupInfoManager.getInstance().deleteGroup(groupInfo);
    }

    /**
     * Forwards the group id and the body text with code 4021 without storing anything.
     */
    public static void notifyGroupMessage(WebSocketMessage message, Messenger mSendMsg)
    {
        long revId;
        revId = message.getGroupId();
        // The message must carry a body with content; a null anywhere in
        // getBody().getContent().getText() throws NullPointerException.
        MessengerNotifier.sendMessageWithText(mSendMsg, 4021, revId, message.getBody().getContent().getText());
    }


    /**
     * Creates or refreshes the one-to-one contact for secondUid, fills its last message from the
     * newest pending FriendMessage, then saves it and returns it.
     */
    public static ContactInfo createFriendSession(Context context, long secondUid, int type, String loginUid)
    {
        // No contact is made with the logged-in user themself; the method returns null, and
        // loginUid must parse as a long here and below.
        if (secondUid == Long.parseLong(loginUid))
        {
            return null;
        }
        ContactInfo contactInfo = MessageManager.getInstance().getFriendContact(secondUid);
        FriendMessage friendMessage = FriendMessageManager.getInstance().getLatestPendingMessage(secondUid, Long.parseLong(loginUid));

        if (contactInfo == null)
        {
            contactInfo = new ContactInfo();
            contactInfo.setStatus(type);
            // Type 1 marks a friend contact, while handleGroupInvite creates group contacts with
            // type 0.
            contactInfo.setType(1);
            contactInfo.setRevId(secondUid);
            contactInfo.setUpdateTime(new Date());
            contactInfo.setCreateTime(new Date());
            contactInfo.setUserId(Long.parseLong(loginUid));

        } else
        {
            if (contactInfo.getStatus()!=1){
                contactInfo.setStatus(type);
            }
            contactInfo.setUpdateTime(new Date());

        }
        // This epoch value is always replaced by the branch below, which sets either the message's
        // creation time or the epoch again.
        contactInfo.setLastTime(new Date(0L));

        if (friendMessage != null)
        {
            // With no pending message, lastMsg is left as it was: empty on a new contact, or the
            // previous text on an existing one.
            setLastMessageSummary(context,loginUid,friendMessage, contactInfo);
            contactInfo.setLastTime(friendMessage.getCreateTime());

        } else
        {
            contactInfo.setLastTime(new Date(0L));
        }

        // Set to 1 rather than added to, so an existing contact's earlier unread count is
        // replaced.
        contactInfo.setUnreadCount(1);
        ContactInfoManager.getInstance().saveContact(contactInfo);

        return contactInfo;
    }

    /**
     * Uploads the file from LogHelper.getFile() and deletes it once the server accepts it. If
     * there is no file, nothing happens.
     */
    public static void uploadLogFile(final Context context)
    {
        try {
            File file = LogHelper.getFile();
            if (file == null)
                return;
            ApiRequests.uploadLogFile(context, file, new ProgressListener()
            {
                @Override
                public void onSuccess(Call call, Response response, String str)
                {
                    file.delete();
                }

                @Override
                public void onFailure(Call call, IOException exception)
                {
                    // A failed upload starts over from LogHelper.getFile(), so attempts go on
                    // until one succeeds or no file is returned; there is no delay between tries.
                    uploadLogFile(context);
                }

                @Override
                public void onProgress(long tatalBytes, long remainingBytes, boolean done)
                {
                }
            });
        }catch (Exception e){
            // Exceptions from getFile or from starting the upload are only printed, and no retry
            // follows them.
            e.printStackTrace();
        }
    }

    /**
     * Chooses contact.lastMsg from the message's msgType. Types 2 and 9, and any type not listed,
     * fall to default and leave lastMsg unchanged. Cases 16, 17 and 21 read strings from the
     * context argument, and the others read them from SignalService.getAppContext(), so both must
     * be usable.
     */
    public static void setLastMessageSummary(Context context, String loginUid ,FriendMessage message, ContactInfo contact)
    {
        switch (message.getMsgType())
        {
            // Type 0 copies the message text as it is.
            case 0:
            {
                contact.setLastMsg(message.getMsg());
                break;
            }

            case 1:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.tupian_m));
                break;
            }
            case 3:
            {
                // Type 3 appends the message's cardName after the resource text.
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.yunxunhongbao_m) + message.getCardName());
                break;
            }
            case 4:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.mingpian_m));
                break;
            }
            case 5:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.yuyin_m));
                break;
            }
            case 6:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.yuyintonghua_m));
                break;
            }
            case 7:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.shipintonghua_m));
                break;
            }
            case 8:
            {
                if (message != null)
                {
                    // When getMine() is 0, the friend is looked up by getFriendInfoId under
                    // ConfigInfo.getUid() rather than loginUid. A non-empty remark wins over the
                    // nickname, and the name is quoted before R.string.chehui_m: remark Ann gives
                    // "Ann" followed by that text.
                    if (message.getMine() == 0)
                    {
                        FriendInfo friendInfo = null;
                        // If no FriendInfo is found, lastMsg is left unchanged for this type.
                        friendInfo = FriendInfoManager.getInstance().findFriend(message.getFriendInfoId(), Long.parseLong(ConfigInfo.getUid()));
                        if (friendInfo != null)
                        {
                            String showName = "";
                            if (friendInfo.getFriendsRemarks() != null && !friendInfo.getFriendsRemarks().isEmpty())
                            {
                                showName = friendInfo.getFriendsRemarks();
                            } else
                            {
                                showName = friendInfo.getNickName();
                            }
                            contact.setLastMsg("\"" + showName + "\"" + SignalService.getAppContext().getString(R.string.chehui_m));

                        }
                    } else
                    {

                        contact.setLastMsg(SignalService.getAppContext().getString(R.string.nichehui_m));

                    }
                }
                break;
            }
            case 10:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.liaotianjilu_m));
                break;
            }
            // Types 11 and 12 show cardName directly, and that may be null.
            case 11:
            case 12:
            {
                contact.setLastMsg(message.getCardName());
                break;
            }
            case 13:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.wenjian_m));
                break;
            }
            case 14:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.weizhi_m));
                break;
            }
            case 15:
            {
                // cardName is read as JSON with a "title" key: the summary is R.string.lianjie_m
                // followed by the title.
                String summary = "";
                if (!TextUtils.isEmpty(message.getCardName())) {
                    JSONObject o = null;
                    try {
                        o = new JSONObject(message.getCardName());
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    if (o != null) {
                        String title = (String)o.opt("title");
                        summary = SignalService.getAppContext().getString(R.string.lianjie_m) +title;
                    }
                }
                // Written even when cardName was empty or not valid JSON, so in those cases
                // lastMsg becomes an empty string rather than staying unchanged.
                contact.setLastMsg(summary);
                break;
            }
            case 16:
            {
                // Unlike type 15, invalid JSON here breaks out before any assignment, so lastMsg
                // is left unchanged.
                JSONObject o = null;
                try {
                    o = new JSONObject(message.getCardName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (o == null)
                {
                    break;
                }
                // optInt returns 0 when "status" is missing, so a card without it shows the
                // status-0 text.
                int status = o.optInt("status");
                //如果是自己发的，分为已收、待退、退回
                if (message.getFromUid() == Long.parseLong(loginUid)){
                    if (status == 0)
                    {
                        contact.setLastMsg(context.getString(R.string.daishouqian));
                    } else if (status == 1)
                    {
                        contact.setLastMsg(context.getString(R.string.yishouqian));
                    } else if (status == 2)
                    {
                        contact.setLastMsg(context.getString(R.string.yituihui));
                    } else if (status == 3)
                    {
                        contact.setLastMsg(context.getString(R.string.yituihuiguoqi));
                    }
                } else {
                    if (status == 0)
                    {
                        contact.setLastMsg(context.getString(R.string.qingni));
                    } else if (status == 1)
                    {
                        contact.setLastMsg(context.getString(R.string.yishouqian));
                    } else if (status == 2)
                    {
                        contact.setLastMsg(context.getString(R.string.yituihui));
                    } else if (status == 3)
                    {
                        contact.setLastMsg(context.getString(R.string.yituihuiguoqi));
                    }
                }
                break;
            }
            case 17:
            {
                contact.setLastMsg(context.getString(R.string.shenhezhong));
                break;
            }
            case 18:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.qunmingpian_m));
                break;
            }
            case 19:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.shiping_m));
                break;
            }
            case 20:
            {
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.tuzu_m));
                break;
            }
            case 21:
            {
                contact.setLastMsg(context.getString(R.string.shangpin));
                break;
            }
            // Unlisted types keep whatever lastMsg the contact already had.
            default:
            {
                break;
            }
        }


    }

    /**
     * 同步用户的好友
     */
    public static void syncFriends(final Context context, final Messenger mSendMsg, final String loginUid, final long lastTime, List<Long> friendUids, final Map<Long, List<FriendMessage>> map)
    {
        ListUtil.removeDuplicateWithOrder(friendUids);
        Log.e("ContentValues", "\u6d88\u606f\u4e2d\u83b7\u53d6\u7684\u597d\u53cb\u4fe1\u606f~" + friendUids.toString());
        // The rest runs later in the callback. Failure and otherData are empty, so a failed pull
        // saves nothing and sends no notification.
        ApiRequests.pullFriends(context, new ResultCallback()
        {
            @Override
            public void Success(Object result) throws JSONException
            {
                // The result is cast without a check and is expected to be a List of FriendInfo.
                handleFriends((List<FriendInfo>) result);
            }

            @Override
            public void Failure(Object result)
            {

            }

            @Override
            public void otherData(String result, int code)
            {

            }

            public void handleFriends(List<FriendInfo> result) throws JSONException
            {

                // A null or empty result also skips the 100 and -1 notifications at the end.
                if (result != null && !result.isEmpty())
                {
                    for (FriendInfo friendInfo : result)
                    {

                        if (friendInfo == null)
                        {
                            continue;
                        }
                        FriendInfo oldFriendInfo = MessageManager.getInstance().getFriend(friendInfo.getRevUid());

                        friendInfo.setUserId(Long.parseLong(loginUid));
                        if (oldFriendInfo != null)
                        {
                            // Gives the fresh server copy the stored record's id before it is
                            // saved.
                            friendInfo.setId(oldFriendInfo.getId());
                        }
                        // Every pulled friend is saved with status 1, whatever status the server
                        // sent.
                        friendInfo.setStatus(1);
                        FriendInfoManager.getInstance().saveFriend(friendInfo);
                        if (map != null)
                        {
                            // The map is keyed by the friend's revUid and holds messages received
                            // for that friend before this sync.
                            List<FriendMessage> friendMessages = map.get(friendInfo.getRevUid());
                            if (friendMessages != null && !friendMessages.isEmpty())
                            {
                                for (FriendMessage message : friendMessages){
                                    message.setFriendInfoId(friendInfo.getRevUid());

                                    message.getMsgType();

                                    // A lastTime of 0 or below marks every saved message with
                                    // unread mark 1.
                                    if (lastTime<=0){
                                        message.setUnReadMark(1);
                                    }

                                    message.setFriendInfo(friendInfo);

                                    FriendMessageManager.getInstance().saveMessage(message);

                                }
                                // Read back after saving, so the newest pending message includes
                                // the ones just stored.
                                FriendMessage friendMessage = FriendMessageManager.getInstance().getLatestPendingMessage(friendInfo.getRevUid(), Long.parseLong(loginUid));

                                ContactInfo contactInfo = MessageManager.getInstance().getFriendContact(friendInfo.getRevUid());
                                // A contact is created only when none exists and a pending message
                                // is found; existing contacts are not touched here.
                                if (contactInfo==null){
                                    if (friendMessage != null){
                                        contactInfo = new ContactInfo();
                                        contactInfo.setFriendId(friendInfo.getRevUid());
                                        contactInfo.setRevId(friendInfo.getRevUid());
                                        contactInfo.setType(1);
                                        contactInfo.setUpdateTime(friendMessage.getCreateTime());
                                        contactInfo.setCreateTime(friendMessage.getCreateTime());
                                        contactInfo.setUserId(Long.parseLong(loginUid));
                                        contactInfo.setStatus(1);
                                        contactInfo.setLastTime(friendMessage.getCreateTime());

                                        if (friendMessage != null)
                                        {
                                            setLastMessageSummary(context,loginUid,friendMessage, contactInfo);
                                            contactInfo.setLastTime(friendMessage.getCreateTime());
                                            // Adds the number of buffered messages to the count
                                            // unless the friend is the logged-in user: three
                                            // messages add 3.
                                            if (friendInfo.getRevUid()!=Long.parseLong(loginUid)){
                                                contactInfo.setUnreadCount(contactInfo.getUnreadCount()+friendMessages.size());
                                            }


                                        } else
                                        {


                                            contactInfo.setLastTime(new Date(0L));
                                        }


                                        ContactInfoManager.getInstance().saveContact(contactInfo);
                                    }

                                }

                            }
                        }
                    }
                    // Sent once per non-empty result, after all friends are saved: 100 first, then
                    // -1.
                    MessengerNotifier.sendMessage(mSendMsg, 100, 0L);
                    MessengerNotifier.sendMessage(mSendMsg, -1, 0L);
                }
            }
        }, friendUids);

    }

    /**
     * Broadcasts an Intent with only the action SystemUtils.ON_DESTORY and no extras.
     */
    public static void sendDestroyBroadcast(Context context){
        Intent intent = new Intent(SystemUtils.ON_DESTORY);
        context.sendBroadcast(intent);
    }

}
