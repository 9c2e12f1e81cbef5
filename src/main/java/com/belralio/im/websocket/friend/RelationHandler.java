/*
 * Applies a pulled batch of relation messages (friend add, delete and remark changes, group join,
 * kick, leave and dissolve, group info and ownership-transfer events) to the local friend,
 * contact, group, member and system-message stores. It also notifies the UI process through a
 * Messenger. handleRelationMessage splits the batch into chunks, and saveRelationMessages handles
 * each message by child type. Both share the caller's id lists, which they fill and prune with ids
 * still to be fetched. Only after every chunk is saved does handleRelationMessage pull group info
 * and sync friend info for the ids that remain, so the saves must run before the pulls. Server
 * fetches go through ApiRequests callbacks that write their results straight into the stores.
 */
package com.belralio.im.websocket.friend;

import android.content.Context;
import android.os.Messenger;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.dao.ContactInfoManager;
import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.dao.GroupMemberManager;
import com.belralio.im.dao.RelationMessageManager;
import com.belralio.im.dao.SystemMessageManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMember;
import com.belralio.im.model.GroupTransferMsgInfo;
import com.belralio.im.model.PullMessage;
import com.belralio.im.model.RelationMessage;
import com.belralio.im.model.SystemMessage;
import com.belralio.im.model.WebSocketMessage;
import com.belralio.im.model.WebSocketMessageBody;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.ListUtil;
import com.belralio.im.tools.LogHelper;
import com.belralio.im.tools.LogUtil;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.tools.TimeLogUtil;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechatimlibrary.TimestampConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Stateless static helper; apart from the log tag, every value it works on comes in through
 * parameters or the manager singletons.
 */
public class RelationHandler {

    private static final String TAG = "ContentValues";

    /**
     * The lists are changed in place and shared with saveRelationMessages. If strong_msg is null
     * or empty, nothing runs. isDisbanded starts as false and is never reassigned here, so the
     * result is always false.
     */
    public static boolean handleRelationMessage(Context context, Messenger messenger, String userId, PullMessage pullMessage , List<Long> pullFriendIdList , List<Long> deleteFriendIdList , List<Long> groupIdList , Map<Long, String> changeGroupNameList  , long lastGroupMsgTime) throws JSONException {
        boolean isDisbanded = false;

        if(pullMessage.getStrong_msg()!=null&&!pullMessage.getStrong_msg().isEmpty()){

            Log.i("~关系消息~" , pullMessage.getStrong_msg().size()+ "");

            // A batch of more than 100 messages sends code -5 before any processing starts; a
            // batch of exactly 100 does not.
            if(pullMessage.getStrong_msg().size()>100){
                MessengerNotifier.sendMessage(messenger, -5, 0);
            }

            TimeLogUtil.setTimeLog("handleRalationMessage start：" + "size: " + pullMessage.getStrong_msg().size());

            ListUtil<WebSocketMessage> listUtil = new ListUtil<>();
            // groupList is called with 1000, and each resulting sub-list is saved in its own pass.
            // All passes write into the same pullFriendIdList and groupIdList, so an id queued in
            // one chunk can be removed by a later one.
            List<List<WebSocketMessage>> allRelationMessagesByGroup = listUtil.groupList(pullMessage.getStrong_msg() , 1000);
            for (int i=0;i<allRelationMessagesByGroup.size() ; i++) {
                LogUtil.i("~处理群消息 批次："+i+" 条数："+allRelationMessagesByGroup.get(i).size());

                // Each call persists its own RelationMessage records before the next chunk starts.
                saveRelationMessages(context , messenger , userId , allRelationMessagesByGroup.get(i) , pullFriendIdList , groupIdList);
            }


            // groupIdList now holds the groups queued by join messages (child type 3) for groups
            // not known locally, minus those later kicked, left or dissolved.
            if(!groupIdList.isEmpty()){
                LogUtil.i("~拉取群组信息~"+groupIdList.size());
                GroupMessageHandler.pullGroupInfo(context , messenger , userId  , groupIdList);
            }

            if(!pullFriendIdList.isEmpty()){
                // Deduplication keeps the first occurrence of each id. The deleted ids are then
                // intersected with the pull list, and that intersection is handed to
                // getDifferListByLoop. After this reassignment the local variable may point to a
                // new list rather than the caller's, so the add and the sync below use that list.
                ListUtil.removeDuplicateWithOrder(pullFriendIdList);
                Log.e(TAG, "拉取好友信息~" + new Gson().toJson(pullFriendIdList));
                Log.e(TAG, "删除好友信息~" + new Gson().toJson(deleteFriendIdList));
                if(!deleteFriendIdList.isEmpty()) {
                    ListUtil.removeDuplicateWithOrder(deleteFriendIdList);
                    pullFriendIdList = ListUtil.getDifferListByLoop(pullFriendIdList , ListUtil.getSameListByLoop(pullFriendIdList , deleteFriendIdList));
                }
            }

            // The friend record for the id in TimestampConstants.endTime is looked up for the
            // current user. If it is missing locally, that id joins the pull list and is synced
            // with the others.
            long canceledUserId = TimestampConstants.endTime;

            FriendInfo dynamicUser = FriendInfoManager.getInstance().findUniqueFriend(canceledUserId, Long.parseLong(userId));
            if (dynamicUser == null) {
                pullFriendIdList.add(canceledUserId);
            }

            // The list is non-empty here whenever the lookup above found nothing, so in that case
            // a sync request is always made.
            if(!pullFriendIdList.isEmpty()){
                syncFriendInfo(context , messenger , userId ,pullFriendIdList);
            }

            // These two codes are sent once processing ends. syncFriendInfo sends the same pair
            // again after it saves the fetched friends.
            MessengerNotifier.sendMessage(messenger, -1, 0);
            MessengerNotifier.sendMessage(messenger, -4, 0);

            TimeLogUtil.setTimeLog("handleRalationMessage end：" + "size: " + pullMessage.getStrong_msg().size());

        }

        return isDisbanded;
    }

    /**
     * Converts every message to a RelationMessage record and then applies its effect by child
     * type. Unknown friends and groups are queued in the shared pull lists instead of being
     * fetched here.
     */
    public static void saveRelationMessages(Context context , Messenger messenger , String userId, List<WebSocketMessage> relationMessages , List<Long> pullFriendIdList , List<Long> groupIdList) {
        List<RelationMessage> saveRelationMessageList = new ArrayList<>();
        List<Long> notifyFriendList = new ArrayList<>();
        List<Long> notifyGroupList = new ArrayList<>();

        // Each message has its own try block, so one that throws is logged and the loop moves on.
        // Its record has already been added to saveRelationMessageList, so it is still saved,
        // unless toRelationMessage itself threw.
        for (WebSocketMessage relationMessage : relationMessages) {
            TimeLogUtil.setTimeLog("saveRelationMsg start：" + "type: " + relationMessage.getChildType());

            try{

                saveRelationMessageList.add(toRelationMessage(userId , relationMessage));

                GroupInfo group = new GroupInfo();
                WebSocketMessageBody body = relationMessage.getBody();
                long toUid = 0;
                switch (relationMessage.getChildType()) {
                    case 0://加好友
                        if(body.getFromUid()==body.getReceiveUid()){
                            // a message to oneself is skipped without the end time log
                            continue;
                        }
                        // The peer is whichever side is not the current user. For example, with
                        // user 10: from 10 to 42 gives 42, and from 42 to 10 also gives 42.
                        if (body.getFromUid() == Long.parseLong(userId)) {
                            toUid = body.getReceiveUid();
                        } else if (body.getReceiveUid() == Long.parseLong(userId)) {
                            toUid = body.getFromUid();
                        }
                        FriendInfo friendInfo = MessageManager.getInstance().getFriend(toUid);
                        // A peer with no local record is queued for pulling. A known peer has its
                        // status updated and a session created right away.
                        if(friendInfo == null){
                            LogUtil.i("添加好友~"+toUid);
                            pullFriendIdList.add(toUid);
                        }else{
                            RelationNotifier.updateFriendStatus(friendInfo, 2, false);
                            RelationNotifier.createFriendSession(context, toUid, 1, userId);
                        }
                        break;
                    case 1://删好友
                        long toUid2 = 0;
                        if (body.getFromUid() == Long.parseLong(userId)) {
                            toUid2 = body.getReceiveUid();
                        } else if (body.getReceiveUid() == Long.parseLong(userId)) {
                            toUid2 = body.getFromUid();
                        }
                        FriendInfo friendInfo2 = MessageManager.getInstance().getFriend(toUid2);
                        if (friendInfo2 != null) {
                            MessageManager.getInstance().deleteFriend(friendInfo2);
                            // If the current user was the receiver, code 401 is sent without an
                            // id. If the current user started the deletion, code 201 is sent with
                            // the peer's id.
                            if (body.getReceiveUid()==Long.parseLong(userId)){
                                MessengerNotifier.sendMessage(messenger, 401, 0);
                            }else{
                                if (body.getFromUid()==Long.parseLong(userId)){
                                    MessengerNotifier.sendMessage(messenger, 201, toUid2);
                                }
                            }
                        }else{
                            LogUtil.i("删除好友~"+body.getReceiveUid());
                            // The peer is not stored locally, so any pending pull queued earlier
                            // in this batch is dropped. List.remove(Object) removes only the first
                            // matching entry, so a duplicate id stays until the deduplication
                            // later on.
                            pullFriendIdList.remove(Long.valueOf(toUid2));
                        }
                        break;
                    case 2:
                        //加群
                        LogUtil.i("~关系消息 群~加群 type~"+relationMessage.getGroupId());
                        break;

                    case 3:
                        //加入群成员
                        LogUtil.i("~关系消息 群~被加 type~"+relationMessage.getGroupId());
                        long groupId3 = relationMessage.getGroupId();


                        // For a known group, a status above 0 is reset to 0 and saved, and
                        // handleGroupInvite runs only on that transition. An unknown group is
                        // queued for pulling.
                        GroupInfo groupInfo = MessageManager.getInstance().getGroup(groupId3);
                        if(groupInfo !=null) {
                            if(groupInfo.getStatus() > 0){
                                groupInfo.setStatus(0);
                                GroupInfoManager.getInstance().saveGroup(groupInfo);
                                RelationNotifier.handleGroupInvite(groupId3, 1, userId, messenger, body.getContent().getText());
                            }
                        }else{
                            if(body!=null&&body.getContent()!=null&&body.getContent().getText()!=null) {

                                // Text, time and msgId are joined with a separator and stored
                                // under a per-group key. For group 88 the key is
                                // "create_group_tx88", and the value is the text, then
                                // "create_group_tx_split", the time, the separator again, then the
                                // msgId.
                                SPUtils.getInstance()
                                        .putString("create_group_tx" + groupId3, body.getContent().getText()
                                                + "create_group_tx_split" + relationMessage.getTime()+"create_group_tx_split"+ relationMessage.getMsgId());
                            }
                            groupIdList.add(relationMessage.getGroupId());

                        }

                        break;
                    case 4:

                        LogUtil.i("~关系消息 群~被踢 type~"+relationMessage.getGroupId());

                        // Drops a pull queued earlier in the same batch, since there is no point
                        // fetching a group the user was removed from.
                        groupIdList.remove(Long.valueOf(relationMessage.getGroupId()));

                        //删除群成员
                        //被踢
                        RelationNotifier.handleGroupSession(relationMessage.getGroupId(), 1, messenger);
                        MessengerNotifier.sendMessage(messenger,4027 , relationMessage.getGroupId());

                        break;

                    case 5:
                        //主动退群
                        LogUtil.i("~关系消息 群~退群 type~"+relationMessage.getGroupId());

                        groupIdList.remove(Long.valueOf(relationMessage.getGroupId()));

                        RelationNotifier.handleGroupSession(relationMessage.getGroupId(), 2, messenger);
                        MessengerNotifier.sendMessage(messenger, 4028, relationMessage.getGroupId());
                        break;
                    case 6://群解散
                        LogUtil.i("~关系消息 群~解散 type~"+relationMessage.getGroupId());
                        groupIdList.remove(Long.valueOf(relationMessage.getGroupId()));
                        RelationNotifier.handleGroupSession(relationMessage.getGroupId(), 3, messenger);
                        MessengerNotifier.sendMessage(messenger, 4011, relationMessage.getGroupId());
                        break;
                    case 7://添加备注
                        // Two separate checks, not an else-if. The sender side sets friend type 1
                        // and contact status 0; the receiver side sets friend status 5 and sends
                        // 501 with the sender's id.
                        if (body.getFromUid() == Long.parseLong(userId)) {//自己操作的

                            FriendInfo info = MessageManager.getInstance().getFriend(body.getReceiveUid());
                            if (info != null) {
                                info.setType(1);
                                FriendInfoManager.getInstance().saveFriend(info);

                                //添加备注就刷新手机通讯录
                                ContactInfo contactInfo = MessageManager.getInstance().getFriendContact(body.getReceiveUid());
                                if (contactInfo != null) {
                                    contactInfo.setStatus(0);
                                    ContactInfoManager.getInstance().saveContact(contactInfo);
                                }
                                MessengerNotifier.sendMessage(messenger, 3004, 0);
                            }

                        }
                        if (body.getReceiveUid() == Long.parseLong(userId)) {
                            FriendInfo info = MessageManager.getInstance().getFriend(body.getFromUid());
                            if (info != null) {
                                info.setStatus(5);
                                FriendInfoManager.getInstance().saveFriend(info);
                                MessengerNotifier.sendMessage(messenger, 501, body.getFromUid());
                            }
                        }
                        break;
                    // Marks the sending member of the group with status 1, but only if that member
                    // is stored locally.
                    case 8:
                        GroupMember member = MessageManager.getInstance().getGroupMember(relationMessage.getGroupId(), body.getFromUid());
                        if (member != null) {
                            member.setStatus(1);
                            GroupMemberManager.getInstance().saveMember(member);
                        }
                        break;
                    case 10://去备注
                        // Mirrors case 7 with the opposite values: friend type 0, contact status
                        // 1, receiver-side friend status 1, and code 502 instead of 501.
                        if (body.getFromUid() == Long.parseLong(userId)) {//自己操作的
                            FriendInfo info = MessageManager.getInstance().getFriend(body.getReceiveUid());
                            if (info != null) {
                                info.setType(0);
                                FriendInfoManager.getInstance().saveFriend(info);

                                ContactInfo contactInfo = MessageManager.getInstance().getFriendContact(body.getReceiveUid());
                                if (contactInfo != null) {
                                    contactInfo.setStatus(1);
                                    ContactInfoManager.getInstance().saveContact(contactInfo);
                                }

                                MessengerNotifier.sendMessage(messenger, 3004, 0);
                            }

                        }
                        if (body.getReceiveUid() == Long.parseLong(userId)) {
                            FriendInfo info = MessageManager.getInstance().getFriend(body.getFromUid());
                            if (info != null) {
                                info.setStatus(1);
                                FriendInfoManager.getInstance().saveFriend(info);
                                MessengerNotifier.sendMessage(messenger, 502, body.getFromUid());
                            }
                        }
                        break;

                    case 11://群信息变更
                        // Only groups already known locally are refreshed. The lookup goes through
                        // searchGroup with a one-element id list.
                        if(MessageManager.getInstance().getGroup(relationMessage.getGroupId()) !=null) {
                            List<Long> longs = new ArrayList<>();
                            longs.add( relationMessage.getGroupId());
                            ApiRequests.searchGroup(context, new ResultCallback() {
                                @Override
                                public void Success(Object o) throws JSONException {
                                    onGroupInfoLoaded((ArrayList<GroupInfo>) o);
                                }

                                @Override
                                public void Failure(Object o) {
                                    LogHelper.writeToFile("群组信息变更失败，群id=" + relationMessage.getGroupId());
                                }

                                @Override
                                public void otherData(String s, int i) {
                                    LogHelper.writeToFile("群组信息变更失败，群id=" + relationMessage.getGroupId());
                                }

                                public void onGroupInfoLoaded(ArrayList<GroupInfo> groups) throws JSONException {
                                    // An empty or null result saves nothing and sends no
                                    // notification.
                                    if (groups == null || groups.isEmpty()) {
                                        return;
                                    }
                                    LogHelper.writeToFile("群组信息变更，群id=" + relationMessage.getGroupId());
                                    for (GroupInfo newg : groups) {


                                        // The local row id and ignore flag are copied onto the
                                        // fetched object so those local values carry into the
                                        // save. Status is forced to 0 whether or not the group
                                        // existed.
                                        GroupInfo g = MessageManager.getInstance().getGroup(newg.getGroupId());
                                        if (g != null) {
                                            newg.setId(g.getId());
                                            newg.setIgnore(g.getIgnore());
                                        }
                                        newg.setStatus(0);


                                        newg.setUserId(Long.parseLong(userId));
                                        // The icon field is filled from the server's header image
                                        // value.
                                        newg.setIcon(newg.getHeaderImg());

                                        GroupInfoManager.getInstance().saveGroup(newg);
                                        Log.i(TAG, "保存群组信息ID = " + newg.getGroupId());
                                    }
                                    // Code 111 carries the id of the first group returned. With
                                    // the one-id request above, that is the changed group.
                                    MessengerNotifier.sendMessage(messenger, 100, 0);
                                    MessengerNotifier.sendMessage(messenger, 111, groups.get(0).getGroupId());

                                }
                            },longs);

                        }
                        //从群信息接口拉取群信息
                        break;

                    case 12://群主转让

                        // Cases 12 to 15 all store the transfer record with type 0; the child type
                        // itself is kept as the record's status.
                        saveGroupTransferMessage(userId ,  relationMessage ,0 , messenger);

                        break;

                    case 13://拒绝群主转让申请

                        saveGroupTransferMessage(userId ,  relationMessage ,0 , messenger);

                        break;
                    case 14://同意成为群主
                    case 15://申请成为群主
                        saveGroupTransferMessage(userId ,  relationMessage ,0 , messenger);
                        break;
                }


                TimeLogUtil.setTimeLog("saveRelationMsg end：" + "type: " + relationMessage.getChildType());

            }catch (Exception e){
                e.printStackTrace();
                LogUtil.e("关系消息处理异常："+relationMessage.toString());
                LogHelper.writeToFile("消息处理异常"+relationMessage.toString());
            }catch (Throwable ignored) {
            }

        }

        // The whole chunk's records are saved in one call after the loop, including records of
        // messages whose handling threw.
        RelationMessageManager.getInstance().saveMessages(saveRelationMessageList);


    }


    /**
     * 保存群转让记录
     */
    public static void saveGroupTransferMessage(String userId, WebSocketMessage msg, int type, Messenger messenger) {
        // Stores or updates the group-transfer system message parsed from the JSON body text, then
        // notifies with code 4029.
        try{
            String bodyText = msg.getBody().getContent().getText();

            LogUtil.i("群转让~"+msg.getChildType()+" ~ " +bodyText);

            GroupTransferMsgInfo info = new Gson().fromJson(bodyText, GroupTransferMsgInfo.class);
            // Integer division truncates. For example, a time of 17000000000000000 becomes
            // 1700000000000.
            final long millisecond = msg.getTime() / 10000;//毫秒
            Date utilDate = new Date(millisecond);
            // One record per group and user is reused, so a later transfer event overwrites the
            // fields of the earlier one.
            SystemMessage systemMessage = SystemMessageManager.getInstance().findLatestRequest(Long.parseLong(info.getGroupId()), Long.parseLong(userId));
            // Both branches set the same fields. A new record goes through updateMessage, an
            // existing one through saveMessage.
            if (systemMessage == null) {
                systemMessage = new SystemMessage();
                systemMessage.setUserId(Long.parseLong(userId));
                systemMessage.setFromUid(info.getFormUid());
                systemMessage.setRevUid(info.getToUid());
                systemMessage.setGroupId(Long.parseLong(info.getGroupId()));
                systemMessage.setFormUserName(info.getFormUserName());
                systemMessage.setToUserName(info.getToUserName());
                systemMessage.setGroupName(info.getGroupName());
                systemMessage.setType(type);
                systemMessage.setStasus(msg.getChildType());
                systemMessage.setUpdateTime(utilDate);
                systemMessage.setIsRead(1);
                SystemMessageManager.getInstance().updateMessage(systemMessage);
            } else {
                systemMessage.setUserId(Long.parseLong(userId));
                systemMessage.setFromUid(info.getFormUid());
                systemMessage.setRevUid(info.getToUid());
                systemMessage.setGroupId(Long.parseLong(info.getGroupId()));
                systemMessage.setFormUserName(info.getFormUserName());
                systemMessage.setToUserName(info.getToUserName());
                systemMessage.setGroupName(info.getGroupName());
                systemMessage.setType(type);
                systemMessage.setStasus(msg.getChildType());
                systemMessage.setUpdateTime(utilDate);
                systemMessage.setIsRead(1);
                SystemMessageManager.getInstance().saveMessage(systemMessage);
            }

            MessengerNotifier.sendMessage(messenger, 4029, 0);
        } catch (JsonSyntaxException e) {
            LogUtil.e(e.toString());
        }


    }

    /**
     * Copies ids and types into a storable record. The body must not be null, and userId must
     * parse as a long, or this throws.
     */
    public static RelationMessage toRelationMessage(String userId, WebSocketMessage relationMessage) {
        RelationMessage relationMessage2 = new RelationMessage();

        relationMessage2.setChildType(relationMessage.getChildType());

        relationMessage2.setFromId(relationMessage.getBody().getFromUid());
        relationMessage2.setGroupId(relationMessage.getGroupId());
        relationMessage2.setMsgId(relationMessage.getMsgId());
        relationMessage2.setMsgType(relationMessage.getMessageType());
        relationMessage2.setUserId(Long.parseLong(userId));
        relationMessage2.setRevId(relationMessage.getBody().getReceiveUid());

        return relationMessage2;
    }


    /**
     * Deduplicates the caller's list in place, stores it as JSON in ConfigInfo before the request,
     * and then pulls friend details for those ids.
     */
    public static void syncFriendInfo(Context context , Messenger messenger , String userId, List<Long> uidList){


        Log.e(TAG, "开始同步好友信息~"+new Gson().toJson(uidList));
        ListUtil.removeDuplicateWithOrder(uidList);
        ConfigInfo.setPullFriendList(new Gson().toJson(uidList));
        ApiRequests.pullFriends(context, new ResultCallback() {
            @Override
            public void Success(Object o) throws JSONException {
                onFriendInfoLoaded((List<FriendInfo>) o );
            }

            // Failures and other responses are ignored: nothing is saved or logged, and no code is
            // sent.
            @Override
            public void Failure(Object o) {

            }

            @Override
            public void otherData(String s, int i) {

            }

            public void onFriendInfoLoaded(List<FriendInfo> friends) throws JSONException {
                Log.e(TAG, "拉取到的好友信息~"+(friends == null ? 0 : friends.size()));
                if (friends == null || friends.isEmpty()) {
                    return;
                }

                List<FriendInfo> friendInfoList = new ArrayList<>();

                for (FriendInfo friendInfo : friends) {
                    // Null entries are skipped. Every other friend is stamped with the current
                    // user and status 1 before being saved in one batch.
                    if (friendInfo != null) {
                        friendInfo.setUserId(Long.parseLong(userId));
                        friendInfo.setStatus(1);
                        friendInfoList.add(friendInfo);
                        Log.e(TAG, "好友信息~" +friendInfo.getRevUid()+ " ~ " +friendInfo.getCuteNumber());
                    }
                }
                FriendInfoManager.getInstance().saveFriends(friendInfoList);
                MessengerNotifier.sendMessage(messenger, -1, 0);
                MessengerNotifier.sendMessage(messenger, -4, 0);

            }
        }, uidList);
    }
}
