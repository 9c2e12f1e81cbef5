/*
 * Applies server-pushed status messages for the user whose numeric id is in cacheKeyUserId: friend
 * requests and replies, profile edits, group changes and message recalls. handlePullMessages
 * splits a pull result into chunks of up to 1000 and hands each chunk to handleStatusMessages.
 * That method stores a StatusMessage record for each input, switches on childType to update the
 * local friend, request, group and contact stores, and posts integer codes to the supplied
 * Messenger through MessengerNotifier. syncFriendRequests is a separate step that fetches friend
 * details for stored requests that still have no nickname. The ids it takes and the request
 * records both come from the same FriendRequestManager store that the request cases write to.
 */
package com.belralio.im.websocket.friend;

import android.content.Context;
import android.os.Messenger;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.dao.ContactInfoManager;
import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.dao.FriendMessageManager;
import com.belralio.im.dao.FriendRequestManager;
import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.dao.GroupMessageManager;
import com.belralio.im.dao.StatusMessageManager;
import com.belralio.im.dao.SystemMessageManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.FriendRequestInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMember;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.model.PullMessage;
import com.belralio.im.model.StatusMessage;
import com.belralio.im.model.SystemMessage;
import com.belralio.im.model.WebSocketMessage;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.ListUtil;
import com.belralio.im.tools.LogHelper;
import com.belralio.im.tools.LogUtil;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.tools.TimeLogUtil;
import com.belralio.im.websocket.MessageManager;
import com.belralio.im.websocket.SignalService;
import com.daltenor.mechatimlibrary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static handlers; everything it uses is passed in as arguments or reached
 * through the managers' getInstance singletons.
 */
public class StatusMessageHandler {

    /**
     * Handles the status messages of a pull result, in batches of 1000,
     * and notifies the messenger when done.
     */
    public static void handlePullMessages(Context context, Messenger replyMessenger, String cacheKeyUserId, long lastReadMessageId, PullMessage webSocketBody,
                                          List<Long> senderList, List<Long> friendRequestList, Map<Long, String> friendRequestVerifications) {

        // first pull without status messages: mark the status message id key
        if (webSocketBody.getStatus_msg() == null && lastReadMessageId == 0) {
            // A null list counts here but an empty non-null list does not, so an empty first pull
            // leaves the key untouched. A non-numeric cacheKeyUserId makes parseLong throw out of
            // this method, since nothing here catches it.
            SPUtils.getInstance().putLong(MessageManager.getInstance().statusMsgIdKey(Long.parseLong(cacheKeyUserId)), 1);
        }
        // Null and empty lists skip all of the processing below, so none of the -6, -1 or -4 codes
        // is sent for them.
        if (webSocketBody.getStatus_msg() != null && !webSocketBody.getStatus_msg().isEmpty()) {
            // Code -6 goes out before any processing begins, and only when the list holds more
            // than 100 entries; 100 entries sends nothing, 101 sends it once.
            if (webSocketBody.getStatus_msg().size() > 100) {
                MessengerNotifier.sendMessage(replyMessenger, -6, 0);
            }
            TimeLogUtil.setTimeLog("handleStatusMessage start：size: " + webSocketBody.getStatus_msg().size());
            LogUtil.i("~状态消息~" + webSocketBody.getStatus_msg().size());
            // The caller's sender list is emptied here, before the batches run.
            senderList.clear();

            ListUtil<WebSocketMessage> listUtil = new ListUtil();
            // groupList cuts the list into chunks of at most 1000. For example, 2500 messages
            // become chunks of 1000, 1000 and 500, handled in that order.
            List<List<WebSocketMessage>> statusMessagesList = listUtil.groupList(webSocketBody.getStatus_msg(), 1000);
            // Each chunk is handled on its own, so the duplicate-request scan and the single bulk
            // save inside handleStatusMessages both stay within one chunk.
            for (int i = 0; i < statusMessagesList.size(); i++) {
                LogUtil.i("~处理群消息 批次：" + i + " 条数：" + statusMessagesList.get(i).size());
                handleStatusMessages(context, replyMessenger, cacheKeyUserId, lastReadMessageId, statusMessagesList.get(i), friendRequestList, friendRequestVerifications);
            }
            // -1 and then -4 are sent only once, after every chunk has been handled, and always in
            // this order.
            MessengerNotifier.sendMessage(replyMessenger, -1, 0);

            MessengerNotifier.sendMessage(replyMessenger, -4, 0);

            TimeLogUtil.setTimeLog("handleStatusMessage end：size: " + webSocketBody.getStatus_msg().size());
        }
    }


    /**
     * Handles one chunk in list order. The record for each message is queued before its childType
     * branch runs, and the whole queue is written in one bulk save after the loop. When a message
     * throws, its record is still saved if buildStatusMessage had succeeded, and the loop moves on
     * to the next message. The friend-request case adds sender ids to friendsNeedToRequestList and
     * verification text to friendRequestVerifications, so the caller sees those changes.
     */
    public static void handleStatusMessages(Context context, Messenger notifyMessenger, String cacheKeyUserId, long lastReadMessageId, List<WebSocketMessage> statusMessagesList, List<Long> friendsNeedToRequestList, Map<Long, String> friendRequestVerifications) {
        // Collects one StatusMessage for each input whose buildStatusMessage call succeeded, to be
        // saved together at the end.
        List<StatusMessage> entityMessageList = new ArrayList<>();
        for (WebSocketMessage webSocketMessage : statusMessagesList) {
            // anything else, including failures while logging, is ignored
            try {
                try {
                    // Building comes first, so a message whose branch later fails is still
                    // recorded. If the body is null, this throws and nothing at all is kept for
                    // the message.
                    entityMessageList.add(buildStatusMessage(cacheKeyUserId, webSocketMessage));
                    String content = "";
                    // content stays "" when the body has no content or no text. The nickname
                    // branch exits early on that empty value; the other branches go on with it.
                    if (webSocketMessage.getBody().getContent() != null && webSocketMessage.getBody().getContent().getText() != null) {
                        content = webSocketMessage.getBody().getContent().getText();
                    }
                    // Any childType not listed below does nothing except have its record saved.
                    switch (webSocketMessage.getChildType()) {
                        case 2:
                            LogUtil.i("~状态消息-好友申请~来自：" + new Gson().toJson(webSocketMessage));
                            // The duplicate filter applies only when lastReadMessageId is 0. Once
                            // it is positive, every request is stored. isDuplicateRequest only
                            // sees the current chunk, so an agreement that falls in a later chunk
                            // does not filter the request.
                            if (lastReadMessageId > 0 || !isDuplicateRequest(webSocketMessage, statusMessagesList)) {
                                // 过滤重复的好友请求
                                FriendRequestInfo info = new FriendRequestInfo();
                                // Only a request from another user gets revUid and isRev set, and
                                // only then is the sender added to the list the caller later
                                // syncs. A request sent by the user is still saved, but without
                                // those two fields set here.
                                if (webSocketMessage.getBody().getFromUid() != Long.parseLong(cacheKeyUserId)) {
                                    info.setRevUid(webSocketMessage.getBody().getFromUid());
                                    friendsNeedToRequestList.add(webSocketMessage.getBody().getFromUid());
                                    info.setIsRev(0);
                                }
                                // The verification text is keyed by the sender uid, including when
                                // the sender is the user, and a later request from the same uid
                                // overwrites the earlier text.
                                friendRequestVerifications.put(webSocketMessage.getBody().getFromUid(), content);
                                info.setUserId(Long.parseLong(cacheKeyUserId));
                                info.setStatus(0);
                                info.setVerification(content);  //验证信息
                                FriendRequestManager.getInstance().saveRequest(info);
                                LogUtil.e(" ~对方发起好友请求消息:  getRevUid:" + info.getRevUid() + " getNickName:" + info.getNickName() + " getStatus:" + info.getStatus() + " getIsRev:" + info.getIsRev());
                            }
                            break;
                        case 4:
                            LogUtil.i("~状态消息-同意申请~来自：" + new Gson().toJson(webSocketMessage));
                            // 对方同意好友消息
                            long fdRecUid = updateFriendRequestStatus(cacheKeyUserId, webSocketMessage, 1);
                            MessengerNotifier.sendMessage(notifyMessenger, 304, fdRecUid);
                            break;
                        case 3:

                            LogUtil.i("~状态消息-拒绝申请~来自：" + new Gson().toJson(webSocketMessage));
                            // Same path as the agreement case, but it writes status 3 and sends
                            // code 305.
                            long frRecUid = updateFriendRequestStatus(cacheKeyUserId, webSocketMessage, 3);
                            MessengerNotifier.sendMessage(notifyMessenger, 305, frRecUid);
                            break;
                        case 0:
                            LogUtil.i("~状态消息-改昵称：" + new Gson().toJson(webSocketMessage));
                            // 改昵称
                            if (TextUtils.isEmpty(content)) break;
                            // The user's own change updates the nickname through MessageManager
                            // and sends 3000 with argument 0. Another user's change updates the
                            // saved friend only if one exists, but code 3001 with that uid is sent
                            // either way.
                            if (webSocketMessage.getBody().getFromUid() == Long.parseLong(cacheKeyUserId)) {
                                MessageManager.getInstance().setNickName(content);
                                MessengerNotifier.sendMessage(notifyMessenger, 3000, 0);
                            } else {
                                FriendInfo friendInfo = MessageManager.getInstance().getFriend(webSocketMessage.getBody().getFromUid());
                                if (friendInfo != null) {
                                    friendInfo.setNickName(content);
                                    FriendInfoManager.getInstance().saveFriend(friendInfo);
                                }
                                MessageManager.getInstance().removeGroupSetting(content, "" + webSocketMessage.getBody().getReceiveUid());
                                MessengerNotifier.sendMessage(notifyMessenger, 3001, webSocketMessage.getBody().getFromUid());
                            }
                            break;
                        case 5:
                            // 改头像
                            if (webSocketMessage.getBody().getFromUid() == Long.parseLong(cacheKeyUserId)) {
                                MessageManager.getInstance().setHeadImg(content);
                                MessengerNotifier.sendMessage(notifyMessenger, 3002, 0);
                            } else {
                                // In the avatar case, code 3003 goes out only when the friend is
                                // found, unlike the nickname case, where its code is always sent.
                                FriendInfo friendInfo = MessageManager.getInstance().getFriend(webSocketMessage.getBody().getFromUid());//改变好友头像
                                if (friendInfo != null) {
                                    friendInfo.setHeadImg_mini(content);
                                    friendInfo.setHeadImg(content);
                                    FriendInfoManager.getInstance().saveFriend(friendInfo);
                                    MessengerNotifier.sendMessage(notifyMessenger, 3003, friendInfo.getRevUid());
                                }
                                MessageManager.getInstance().saveGroupSetting(content, "" + webSocketMessage.getBody().getReceiveUid());

                            }
                            break;
                        case 1:
                            // 备注好友
                            if (webSocketMessage.getBody().getFromUid() == Long.parseLong(cacheKeyUserId)) {
                                // 修改备注名
                                FriendInfo friendInfo = MessageManager.getInstance().getFriend(webSocketMessage.getBody().getReceiveUid());
                                // Only remarks set by the user on a friend are handled; the friend
                                // is looked up by receiveUid, and code 301 is sent only when that
                                // friend exists locally.
                                if (friendInfo != null) {
                                    friendInfo.setFriendsRemarks(content);
                                    FriendInfoManager.getInstance().saveFriend(friendInfo);
                                    MessengerNotifier.sendMessage(notifyMessenger, 301, friendInfo.getRevUid());
                                }
                                MessageManager.getInstance().removeGroupSetting(content, "" + webSocketMessage.getBody().getReceiveUid());
                            }
                            break;
                        case 50:
                            // The message id, not a user or group id, is what gets passed with
                            // code 3004.
                            MessageManager.getInstance().removeGroupSetting(content, "" + webSocketMessage.getBody().getReceiveUid());
                            long sourceId = webSocketMessage.getMsgId();
                            MessengerNotifier.sendMessage(notifyMessenger, 3004, sourceId);

                            break;
                        case 100:
                            // Broadcasts through RelationNotifier using the given Context; nothing
                            // is stored locally for this type.
                            RelationNotifier.sendDestroyBroadcast(context);
                            break;

                        case 59:
                            // Forwards the raw content text with code 4035, so the receiver gets
                            // it unparsed.
                            MessengerNotifier.sendMessageWithText(notifyMessenger, 4035, 0, content);
                            break;

                        case 54:
                            RelationNotifier.notifyGroupMessage(webSocketMessage, notifyMessenger);
                            break;

                        case 51:
                            long groupId = webSocketMessage.getGroupId();
                            // The group name is updated for the pair of group id and current user,
                            // and code 351 carries the group id.
                            GroupInfoManager.getInstance().updateGroupName(groupId, Long.parseLong(cacheKeyUserId), content);
                            MessengerNotifier.sendMessage(notifyMessenger, 351, webSocketMessage.getGroupId());
                            break;

                        case 52:
                            // Types 52 and 53 both write the group system notice with type 1; the
                            // childType is kept in the notice's status field, which is how the two
                            // can be told apart.
                            saveGroupAdminMessage(cacheKeyUserId, webSocketMessage, 1, notifyMessenger);
                            break;

                        case 55:
                            JSONObject jsonObject = null;
                            try {
                                // content must be a JSON object. A parse failure is caught just
                                // below and only logged, so nothing is changed and no code is
                                // sent. optLong gives 0 for any missing key.
                                jsonObject = new JSONObject(content);
                                Long operatorUid = jsonObject.optLong("operatorUid");//操作人
                                Long targetUid = jsonObject.optLong("targetUid"); //目标操作人
                                Long msgId = jsonObject.optLong("msgId");
                                Long groupSId = jsonObject.optLong("groupId");
                                // Both lookups use ids taken from the JSON. When the message is
                                // not stored locally, nothing happens for this recall.
                                GroupMessage groupMessage = MessageManager.getInstance().getGroupMessageById(msgId);
                                ContactInfo contactInfo = MessageManager.getInstance().getGroupContact(groupSId);

                                if (groupMessage != null) {
                                    //判断是自己还是别人撤回
                                    String showMsg = "";
                                    // The member is looked up by the recalled message's group and
                                    // the operator. If it is missing, the dereference below throws and
                                    // the outer catch skips the rest of this message.
                                    GroupMember groupMember = MessageManager.getInstance().getGroupMember(groupMessage.getGroupSId(), operatorUid);
                                    // Three texts are possible. The user acting on their own
                                    // message gets the localized string; the user acting on
                                    // another member's message gets the member-recall text; anyone
                                    // else is named by group remarks when set, otherwise by
                                    // nickname. These are Long objects, and equals compares them
                                    // by value with the boxed parseLong result.
                                    if (operatorUid.equals(Long.parseLong(cacheKeyUserId))) {
                                        //自己撤回
                                        if (operatorUid.equals(targetUid)) {
                                            //操作人 和 目标操作人 一样,表示自己主动撤回
                                            showMsg = SignalService.getAppContext().getString(R.string.nichehui_m);
                                        } else {
                                            //操作人 和 目标操作人 不一样,表示被群主/管理员撤回
                                            showMsg = "你撤回了一条成员消息";
                                        }

                                    } else if (targetUid.equals(Long.parseLong(cacheKeyUserId))) {
                                        //别人 撤回 你的消息
                                        String nickStr = "";
                                        // In this branch the user is the target, and the text
                                        // names the operator with no check on whether the operator
                                        // is an admin.
                                        if (groupMember.getRemarks() != null && !groupMember.getRemarks().isEmpty()) {
                                            nickStr = groupMember.getRemarks();
                                        } else {
                                            nickStr = groupMember.getNickname();
                                        }

                                        showMsg = nickStr + "撤回了你的一条消息";

                                    } else {

                                        String nickStr = "";
                                        if (groupMember.getRemarks() != null && !groupMember.getRemarks().isEmpty()) {
                                            nickStr = groupMember.getRemarks();
                                        } else {
                                            nickStr = groupMember.getNickname();
                                        }

                                        // For a third party, operator equal to target means they
                                        // recalled their own message; otherwise it is the
                                        // member-recall wording.
                                        if (operatorUid.equals(targetUid)) {
                                            //操作人 和 目标操作人 一样,表示自己主动撤回
                                            showMsg = nickStr + SignalService.getAppContext().getString(R.string.chehui_m);
                                        } else {
                                            //操作人 和 目标操作人 不一样,表示被群主/管理员撤回
                                            showMsg = nickStr + "撤回了一条成员消息";
                                        }

                                    }


                                    //修改这条消息的显示状态
                                    groupMessage.setMsgStatus(2);
                                    // Group recalls become type 9 with status 2. The friend case
                                    // below uses type 8 with the same status 2.
                                    groupMessage.setMsgType(9);
                                    groupMessage.setMsg(showMsg);

                                    //更新联系人
                                    if (contactInfo != null) {
                                        contactInfo.setLastMsg(showMsg);
                                    }

                                    GroupMessageManager.getInstance().saveMessage(groupMessage);
                                    ContactInfoManager.getInstance().saveContact(contactInfo);
                                    //通知界面更新
                                    MessengerNotifier.sendMessage(notifyMessenger, 101, msgId);

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.e(e.toString());
                            }
                            break;
                        case 56:
                            try {
                                // The same JSON layout is used as in the group case, minus
                                // groupId; a parse failure is printed and the message is left
                                // unchanged.
                                jsonObject = new JSONObject(content);
                                Long operatorUid = jsonObject.optLong("operatorUid");
                                Long targetUid = jsonObject.optLong("targetUid");
                                Long msgId = jsonObject.optLong("msgId");
                                FriendMessage friendMessage = MessageManager.getInstance().getFriendMessage(msgId);
                                if (friendMessage != null) {
                                    String showMsg = "";
                                    long receiveId = 0;
                                    //拿到当前对话的人(昵称和id)
                                    FriendInfo friendInfo = FriendInfoManager.getInstance().findFriend(friendMessage.getFriendInfoId(), Long.parseLong(ConfigInfo.getUid()));
                                    String friendNick = "";
                                    if (friendInfo != null && friendInfo.getFriendsRemarks() != null && !friendInfo.getFriendsRemarks().isEmpty()) {
                                        friendNick = friendInfo.getFriendsRemarks();
                                    } else if (friendInfo != null) {
                                        friendNick = friendInfo.getNickName();
                                    }
                                    //判断是自己还是别人撤回
                                    if (operatorUid.equals(Long.parseLong(cacheKeyUserId))) {
                                        showMsg = SignalService.getAppContext().getString(R.string.nichehui_m);
                                        receiveId = webSocketMessage.getBody().getReceiveUid();
                                    } else {
                                        //别人 撤回 你的消息
                                        showMsg = friendNick + SignalService.getAppContext().getString(R.string.chehui_m);
                                        receiveId = webSocketMessage.getBody().getFromUid();
                                    }

                                    //修改这条消息的显示状态
                                    friendMessage.setMsgStatus(2);
                                    // The message text is replaced by the notice, so the original
                                    // text is no longer in this stored message.
                                    friendMessage.setMsg(showMsg);
                                    friendMessage.setMsgType(8);
                                    FriendMessageManager.getInstance().saveMessage(friendMessage);

                                    //更新联系人
                                    ContactInfo contactInfo = MessageManager.getInstance().getFriendContact(receiveId);
                                    if (contactInfo != null) {
                                        contactInfo.setLastMsg(showMsg);
                                        ContactInfoManager.getInstance().saveContact(contactInfo);
                                    }

                                    //通知界面更新
                                    MessengerNotifier.sendMessage(notifyMessenger, 100, msgId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 53:
                            saveGroupAdminMessage(cacheKeyUserId, webSocketMessage, 1, notifyMessenger);
                            break;

                    }
                } catch (Exception e) {
                    // Any Exception in one message is logged to logcat and to the file log, and
                    // the loop carries on with the next message.
                    e.printStackTrace();
                    LogUtil.e("状态消息处理异常：" + webSocketMessage.toString());
                    LogHelper.writeToFile("消息处理异常" + webSocketMessage.toString());
                }
            } catch (Throwable ignored) {
            }
        }
        // One bulk save per chunk, holding every record that was built, including those whose
        // branch failed.
        StatusMessageManager.getInstance().saveMessages(entityMessageList);
    }

    // updates the stored friend request of the other party and returns that party's uid
    public static long updateFriendRequestStatus(String cacheKeyUserId, WebSocketMessage webSocketMessage, int status) {
        // If the user is neither the sender nor the receiver, both values stay 0 and the lookup
        // below uses uid 0.
        int isRev = 0;
        long revUid = 0;
        // When the user is the sender, the other party is the receiver and isRev becomes 0.
        if (webSocketMessage.getBody().getFromUid() == Long.parseLong(cacheKeyUserId)) {
            isRev = 0;
            revUid = webSocketMessage.getBody().getReceiveUid();
        }
        // This check runs after the first, so for a message sent from the user to themselves the
        // second one wins, giving isRev 1 and revUid equal to the user.
        if (webSocketMessage.getBody().getReceiveUid() == Long.parseLong(cacheKeyUserId)) {
            isRev = 1;
            revUid = webSocketMessage.getBody().getFromUid();
        }
        // The request is looked up by the other party and the user. When none is stored, nothing
        // is written, but the uid is still returned.
        FriendRequestInfo info = FriendRequestManager.getInstance().getRequest(revUid, Long.parseLong(cacheKeyUserId));
        if (info != null) {
            info.setStatus(status);
            info.setIsRev(isRev);
            FriendRequestManager.getInstance().saveRequest(info);
            LogUtil.e(" ~通过好友请求消息:  getRevUid:" + info.getRevUid() + " getNickName:" + info.getNickName() + " getStatus:" + info.getStatus() + " getIsRev:" + info.getIsRev());
        }
        return revUid;
    }


    /**
     * Copies the routing fields of a WebSocket message into a new StatusMessage owned by
     * cacheKeyUserId. Content is set only when text is present; a null body or a non-numeric user
     * id throws.
     */
    public static StatusMessage buildStatusMessage(String cacheKeyUserId, WebSocketMessage webSocketMessage) {
        StatusMessage statusMessage = new StatusMessage();
        if (webSocketMessage.getBody().getContent() != null && webSocketMessage.getBody().getContent().getText() != null) {
            statusMessage.setContent(webSocketMessage.getBody().getContent().getText());
        }
        statusMessage.setChildType(webSocketMessage.getChildType());
        statusMessage.setFromId(webSocketMessage.getBody().getFromUid());
        statusMessage.setRevId(webSocketMessage.getBody().getReceiveUid());
        statusMessage.setMsgId(webSocketMessage.getMsgId());
        statusMessage.setUserId(Long.parseLong(cacheKeyUserId));
        statusMessage.setGroupId(webSocketMessage.getGroupId());
        statusMessage.setMsgType(webSocketMessage.getMessageType());
        return statusMessage;
    }

    //过滤重复的申请: a later agreement between the same two users
    private static boolean isDuplicateRequest(WebSocketMessage request, List<WebSocketMessage> webSocketMessages) {
        // indexOf returns the first element equal to the request, and the scan starts right after
        // it, so only later messages in the list count. If the request is not found, the result is
        // -1, the scan starts at 0, and the whole list is checked.
        int index = webSocketMessages.indexOf(request) + 1;
        for (int i = index; i < webSocketMessages.size(); i++) {
            int childType = webSocketMessages.get(i).getChildType();
            // Only agreements count. A later request or rejection between the same users does not
            // mark this one as a duplicate.
            if (4 == childType) {
                // The pair is matched in both directions. For example, a request from 5 to 8 is a
                // duplicate if a later agreement runs from 8 to 5 or from 5 to 8.
                if (request.getBody().getFromUid() == webSocketMessages.get(i).getBody().getReceiveUid() && request.getBody().getReceiveUid() == webSocketMessages.get(i).getBody().getFromUid()) {
                    return true;
                } else if (request.getBody().getFromUid() == webSocketMessages.get(i).getBody().getFromUid() && request.getBody().getReceiveUid() == webSocketMessages.get(i).getBody().getReceiveUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    //同步好友请求
    public static void syncFriendRequests(Context context, Messenger notifyMessenger, String cacheKeyUserId, List<Long> friendsNeedToRequestList) {

        // The list is deduplicated in place, keeping first occurrences, but the ids sent to the
        // server below are taken from the stored requests instead.
        ListUtil.removeDuplicateWithOrder(friendsNeedToRequestList);
        // Every stored request of the user is read, not only the ones added during the latest
        // pull.
        List<FriendRequestInfo> friendRequestInfoList = FriendRequestManager.getInstance().getRequestList(Long.parseLong(cacheKeyUserId));
        LogUtil.i("~好友请求列表~" + new Gson().toJson(friendRequestInfoList));
        List<Long> syncRequestIds = new ArrayList<>();
        for (FriendRequestInfo friendRequestInfo : friendRequestInfoList) {
            // A null nickname is the only test; those requests have their other party's uid queued
            // for a detail fetch.
            if (friendRequestInfo.getNickName() == null) {
                LogUtil.i("~好友请求~" + friendRequestInfo.getRevUid());
                syncRequestIds.add(friendRequestInfo.getRevUid());
            }
        }
        // With nothing to fetch, there is no request and no code is sent.
        if (syncRequestIds.size() > 0) {
            ApiRequests.pullFriends(context, new ResultCallback() {
                @Override
                public void Success(Object obj) throws JSONException {
                    List<FriendInfo> friendList = (List<FriendInfo>) obj;
                    saveFriendRequests(friendList);
                }

                public void saveFriendRequests(List<FriendInfo> friendList) throws JSONException {
                    // A null or empty result stores nothing and sends no code 302.
                    if (friendList == null || friendList.isEmpty()) return;
                    long revUid = 0;
                    List<FriendRequestInfo> list = new ArrayList<>();
                    for (FriendInfo friendInfo : friendList) {
                        // Null entries are skipped, and each other friend becomes a request record
                        // for the user built by FriendRequestManager.
                        if (friendInfo == null) continue;
                        FriendRequestInfo info = FriendRequestManager.getInstance().buildRequest(friendInfo, cacheKeyUserId, "", 0, 1);
                        revUid = friendInfo.getRevUid();

                        list.add(info);
                    }
                    FriendRequestManager.getInstance().saveRequests(list);
                    // revUid holds the uid of the last non-null friend in the result, so only that
                    // one id goes out with code 302.
                    MessengerNotifier.sendMessage(notifyMessenger, 302, revUid);
                    LogHelper.writeToFile("下载请求好友列表成功");
                }

                @Override
                public void Failure(Object obj) {
                    // Both failure callbacks only write to the file log; the requests stay without
                    // a nickname and will be picked again on the next sync.
                    LogHelper.writeToFile("批量拉取消息错误");
                }

                @Override
                public void otherData(String msg, int code) {
                    LogHelper.writeToFile("批量拉取消息错误" + msg);
                }
            }, syncRequestIds);
            // -4 is sent as soon as pullFriends returns, without waiting for its callback to
            // succeed or fail.
            MessengerNotifier.sendMessage(notifyMessenger, -4, 0);
        }
    }

    /**
     * Keeps one group system notice per group and user, overwriting the latest one found or
     * creating it when absent, then sends code 4030 with the group id. Both paths set the same
     * fields; only the manager call used to write the notice differs.
     */
    public static void saveGroupAdminMessage(String cacheKeyUserId, WebSocketMessage webSocketMessage, int type, Messenger notifyMessenger) {
        try {
            long time = webSocketMessage.getTime();
            // The message time is divided by 10000 before the Date is built, and Date takes its
            // argument as milliseconds since the epoch; for example, 50000 becomes 5.
            time = time / 10000;
            Date date = new Date(time);

            // When the group is not stored locally, the notice falls back to localized placeholder
            // strings for the owner name and the group name.
            GroupInfo groupInfo = GroupInfoManager.getInstance().getGroup(webSocketMessage.getGroupId(), Long.parseLong(cacheKeyUserId));

            // The latest notice for this group and user is reused, so repeated admin changes
            // update that one notice rather than adding new ones.
            SystemMessage systemMessage = SystemMessageManager.getInstance().findLatestNotice(webSocketMessage.getGroupId(), Long.parseLong(cacheKeyUserId));
            if (systemMessage == null) {
                systemMessage = new SystemMessage();
                systemMessage.setUserId(Long.parseLong(cacheKeyUserId));
                systemMessage.setFromUid(webSocketMessage.getBody().getFromUid());
                systemMessage.setRevUid(webSocketMessage.getBody().getReceiveUid());
                systemMessage.setGroupId(webSocketMessage.getGroupId());
                if (groupInfo != null) {
                    systemMessage.setFormUserName(groupInfo.getMasterNick());
                    systemMessage.setGroupName(groupInfo.getGroupName());
                } else {
                    systemMessage.setFormUserName(SignalService.getAppContext().getString(R.string.qunzhu));
                    systemMessage.setGroupName(SignalService.getAppContext().getString(R.string.qun));
                }
                systemMessage.setToUserName("");
                systemMessage.setType(type);
                systemMessage.setStasus(webSocketMessage.getChildType());
                systemMessage.setUpdateTime(date);
                systemMessage.setIsRead(1);
                // A new notice is written with updateMessage, while an existing one below goes
                // through saveMessage.
                SystemMessageManager.getInstance().updateMessage(systemMessage);
                LogUtil.i("设置群管理员 1~" + new Gson().toJson(systemMessage));
            } else {
                systemMessage.setUserId(Long.parseLong(cacheKeyUserId));
                systemMessage.setFromUid(webSocketMessage.getBody().getFromUid());
                systemMessage.setRevUid(webSocketMessage.getBody().getReceiveUid());
                systemMessage.setGroupId(webSocketMessage.getGroupId());
                if (groupInfo != null) {
                    systemMessage.setFormUserName(groupInfo.getMasterNick());
                    systemMessage.setGroupName(groupInfo.getGroupName());
                } else {
                    systemMessage.setFormUserName(SignalService.getAppContext().getString(R.string.qunzhu));
                    systemMessage.setGroupName(SignalService.getAppContext().getString(R.string.qun));
                }
                systemMessage.setToUserName("");
                systemMessage.setType(type);
                systemMessage.setStasus(webSocketMessage.getChildType());
                systemMessage.setUpdateTime(date);
                systemMessage.setIsRead(1);
                // Every field is overwritten, including the read flag, which is set to 1 again.
                SystemMessageManager.getInstance().saveMessage(systemMessage);
                LogUtil.i("设置群管理员 2~" + new Gson().toJson(systemMessage));
            }
            MessengerNotifier.sendMessage(notifyMessenger, 4030, webSocketMessage.getGroupId());
        } catch (JsonSyntaxException e) {
            // Only Gson's JsonSyntaxException is caught here; any other exception goes to the
            // caller, which in handleStatusMessages is its per-message catch.
            LogUtil.e(e.toString());
        }
    }


}
