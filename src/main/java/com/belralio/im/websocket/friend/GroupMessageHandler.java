/*
 * Stores group messages pulled from the server and keeps group contacts and group info in step
 * with them. handleGroupMessages reverses the pulled list, splits it by group id and notes groups
 * that have no local info. processGroupBatch splits each group's messages into chunks of 1000.
 * saveGroupMessages converts each chunk through fillGroupMessageContent and saves it, and only the
 * first chunk updates the contact through updateContactWithMessage and setLastMessageText. Unknown
 * groups are then fetched with pullGroupInfo, whose callback saves GroupInfo rows and builds
 * contacts in saveGroupInfos. Every event and refresh reaches the client as a MessengerNotifier
 * message on the same Messenger.
 */
package com.belralio.im.websocket.friend;

import android.content.Context;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.dao.ContactInfoManager;
import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.dao.GroupMessageManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupInviteNewBean;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.model.PullMessage;
import com.belralio.im.model.WebSocketMessage;
import com.belralio.im.tools.ListUtil;
import com.belralio.im.tools.ListUtil2;
import com.belralio.im.tools.LogHelper;
import com.belralio.im.tools.LogUtil;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.tools.StrNumUtilForLib;
import com.belralio.im.tools.TimeLogUtil;
import com.belralio.im.websocket.MessageManager;
import com.belralio.im.websocket.SignalService;
import com.daltenor.mechatimlibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//拉取群信息
//保存群组消息
public class GroupMessageHandler {

    /**
     * newGroup belongs to the caller and is only appended to, so ids already in it stay there.
     * srcId must parse as a long: a NumberFormatException from it is unchecked and leaves this
     * method, although only JSONException is declared.
     */
    public static void handleGroupMessages(Context context, Messenger mMessenger, String srcId, long localLIndex, PullMessage pullBean, List<Long> newGroup) throws JSONException {
        List<WebSocketMessage> groupMsg = pullBean.getGroup_msg();
        if (groupMsg != null && groupMsg.size() > 0) {
            // The -8 notice goes out only for batches of more than 100, before any saving begins.
            // A batch of exactly 100 sends nothing.
            if (groupMsg.size() > 100) {
                MessengerNotifier.sendMessage(mMessenger, -8, 0);
            }
            TimeLogUtil.setTimeLog("handleGroupMessage start：");
            // The whole list is reversed once here, and processGroupBatch reverses each chunk
            // again, so the two reversals decide which messages fall into chunk 0.
            Collections.reverse(groupMsg);//将数据倒序

            if (groupMsg != null && !pullBean.getGroup_msg().isEmpty()) {
                Log.e("~群消息~", pullBean.getGroup_msg().size() + "");

                // 将群消息按照不同的群分类，获取map，遍历，分别处理
                Map<Long, List<WebSocketMessage>> map = ListUtil2.Companion.groupMap(groupMsg);
                for (Map.Entry<Long, List<WebSocketMessage>> entry : map.entrySet()) {
                    long gid = entry.getKey();
                    // A group with no cached info is queued for pullGroupInfo. Its messages are
                    // still saved below, but updateContactWithMessage cannot create its contact
                    // yet.
                    if (MessageManager.getInstance().getGroup(gid) == null) {
                        //找不到群信息
                        newGroup.add(gid);
                    }

                    LogUtil.e("map groupId:" + gid + "  " + entry.getValue().size());

                    // A null first element ends the whole method, not just this group. Later
                    // groups are skipped, pullGroupInfo is not called and the end time log is not
                    // written.
                    if (entry.getValue().get(0) == null) return;
                    // The count is worked out once over the group's full list and passed unchanged
                    // to every chunk. Only chunk 0 applies it to the unread count.
                    processGroupBatch(context, mMessenger, srcId, localLIndex, entry.getValue(), gid, FriendMessageHandler.countIncoming(entry.getValue(), Long.parseLong(srcId)));
                }

                // Group info is requested only after every group's messages are saved. The
                // contacts of new groups therefore come from saveGroupInfos when the callback
                // runs.
                if (!newGroup.isEmpty()) {
                    LogUtil.i("~拉取群组信息~" + newGroup.size());
                    pullGroupInfo(context, mMessenger, srcId, newGroup);//拉取群信息
                }
            }
            TimeLogUtil.setTimeLog("handleGroupMessage end：");
        }
    }


    public static void processGroupBatch(Context context, Messenger mMessenger, String srcUid, long localLIndex, List<WebSocketMessage> webSocketMessages, long gid, int size) {
        // Chunk index 0 is saved with updateCL set to true. Chunks with index 10 and above are
        // dropped without being saved, so at most ten chunks per group are stored.
        List<List<WebSocketMessage>> list = new ListUtil<WebSocketMessage>().groupList(webSocketMessages, 1000);
        //单个群的数据，分为多个1000，每个1000，分第一次和其他次，第一次需要更新contact。
        for (int j = 0; j < list.size(); j++) {//先保存最新的
            // Each chunk is reversed in place before it is saved, which undoes the whole-list
            // reversal within that chunk.
            Collections.reverse(list.get(j));
            if (j == 0) {
                saveGroupMessages(mMessenger, srcUid, gid, localLIndex, list.get(j), true, size);

            } else if (j < 10) {
                saveGroupMessages(mMessenger, srcUid, gid, localLIndex, list.get(j), false, size);
            }
        }
        // -1 is sent once per group, after all of that group's chunks have been handled.
        MessengerNotifier.sendMessage(mMessenger, -1, 0);
    }


    /**
     * 保存群组消息
     */
    public static boolean saveGroupMessages(Messenger mMessenger, String srcId, long groupId, long localLIndex, List<WebSocketMessage> messages, boolean updateCL, int size) {
        // Converts one chunk to GroupMessage rows and saves them in one call. updateCL is true
        // only for chunk 0. size counts the group's pulled messages from others, not this chunk's.
        List<GroupMessage> list = new ArrayList<>();

        for (WebSocketMessage msg : messages) {
            try {
                // Only the user's own messages are looked up locally. When updateExistingMessage
                // finds one, it is given its server msgId and kept out of the new rows, and 107
                // carries the raw time.
                if (Long.parseLong(srcId) == msg.getBody().getFromUid() && updateExistingMessage(msg, Long.parseLong(srcId))) {
                    MessengerNotifier.sendMessage(mMessenger, 107, msg.getTime());//刷新自己本地
                    continue;
                }

                GroupMessage groupMessage = new GroupMessage();
                groupMessage.setMsgId(msg.getMsgId());
                groupMessage.setGroupId(msg.getGroupId());
                groupMessage.setFromUid(msg.getBody().getFromUid());
                groupMessage.setUserId(Long.parseLong(srcId));
                groupMessage.setMsgType(msg.getChildType());
                // Integer division by 10,000 truncates. For example, 16000000000001234 becomes
                // 1600000000000, which is passed to Date as milliseconds.
                long time = msg.getTime() / 1000 / 10;
                groupMessage.setCreateTime(new Date(time));
                // groupSId is the field that updateContactWithMessage uses to look up the contact
                // and the group.
                groupMessage.setGroupSId(msg.getGroupId());

                // Any exception from building this row, such as a null body, is caught below. Only
                // this message is dropped and the group id is written to the log file.
                fillGroupMessageContent(mMessenger, srcId, localLIndex, msg, groupMessage);

                list.add(groupMessage);

            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.writeToFile("消息处理异常:" + groupId);
            }
        }

        if (list.size() > 0) {
            // The whole chunk is stored in one call, before any notice or contact update.
            GroupMessageManager.getInstance().saveMessages(list);
            if (updateCL) {
                // After the reversal, list.get(0) is the last message converted in the chunk, and
                // it sets the contact's last time and text.
                Collections.reverse(list);//群聊只有最新的消息更新列表
                // Caps the 101 notices at ten. For example, a chunk of 25 saved rows sends ten
                // msgIds and a chunk of 4 sends four.
                int num = list.size() > 10 ? 10 : list.size();
                for (int j = 0; j < num; j++) {
                    MessengerNotifier.sendMessage(mMessenger, 101, list.get(j).getMsgId());
                }
                // The unread count grows by size, the group's pulled messages from others, even
                // though only this chunk reaches here.
                updateContactWithMessage(srcId, list.get(0), size);//最新聊天时间
            }
        }
        // The result is true even when every message failed and nothing was saved.
        return true;
    }

    /**
     * 存入消息内容
     */
    public static void fillGroupMessageContent(Messenger mMessenger, String srcId, long localLIndex, WebSocketMessage msg, GroupMessage message) {
        // The type picks the fields that are filled. Messages with content only fill fields, and
        // some of them also notify. Messages without content only notify. An unlisted type leaves
        // msg and cardName unset.
        int type = msg.getChildType();
        if (msg.getBody().getContent() != null) {
            switch (type) {
                case 0://文字
                case 100://文本
                case 11:
                case 12:
                case 29:
                    message.setMsg(msg.getBody().getContent().getText());
                    break;

                case 3://发送文本指令（红包）
                    // The red packet's getM is stored with fastjson. Its text goes into cardName,
                    // which setLastMessageText later appends to the red packet preview.
                    message.setMsg(JSON.toJSONString(msg.getBody().getContent().getM()));
                    message.setAmount(msg.getBody().getContent().getUrl());//红包id
                    message.setCardName(msg.getBody().getContent().getText());//红包名字
                    message.setUnReadMark(1);//默认未读
                    break;

                case 1://发送图片指令
                    message.setAmount(msg.getBody().getContent().getText());
                    message.setMsg(msg.getBody().getContent().getUrl());
                    break;

                case 5://语音消息
                    message.setMsg(msg.getBody().getContent().getUrl());
                    message.setDuration(msg.getBody().getContent().getText());
                    if (localLIndex > 0 && !srcId.equals("" + message.getFromUid())) {
                        message.setUnReadMark(1);//本地id非0，即非初次拉取，且非自己发出的消息时标记未读
                    }
                    break;

                case 4:
                    message.setMsg(JSON.toJSONString(msg.getBody().getContent().getM()));
                    message.setMiniImg(msg.getBody().getContent().getUrl());
                    message.setCardName(msg.getBody().getContent().getText());
                    break;

                case 8://@
                    message.setMsg(msg.getBody().getContent().getText());//信息
                    Gson gson = new Gson();
                    // cardName holds the Gson array of mentioned ids, and setLastMessageText case
                    // 8 parses it back as a List of Long.
                    message.setCardName(gson.toJson(msg.getBody().getContent().getM()));//@信息源格式为数组，存储到cardName字段
                    break;

                case 9:
                    message.setMsg(JSON.toJSONString(msg.getBody().getContent().getM()));
                    break;

                case 13://成为群主
                    message.setCardName(msg.getBody().getContent().getText());//名字
                    // The receiver uid is kept as a decimal string, and setLastMessageText case 13
                    // compares it with srcId to choose between "you" and cardName.
                    message.setMsg("" + msg.getBody().getReceiveUid());//接收者，可能是自己
                    MessengerNotifier.sendMessage(mMessenger, 4026, msg.getGroupId());
                    break;

                case 14://聊天记录
                    message.setMsg(msg.getBody().getContent().getText());
                    break;

                case 15://红包记录
                    // Both uids are kept as decimal strings in text fields. Neither is shown by
                    // setLastMessageText case 15, which uses a fixed string.
                    message.setDuration("" + msg.getBody().getReceiveUid());//领取人
                    message.setCardName("" + msg.getBody().getFromUid());//发送人
                    message.setMsg(JSON.toJSONString(msg.getBody().getContent().getM()));
                    message.setMiniImg(msg.getBody().getContent().getUrl());
                    message.setUnReadMark(1);//默认未读
                    break;

                case 16://文件消息
                    message.setMsg(msg.getBody().getContent().getUrl());
                    message.setCardName(msg.getBody().getContent().getText());//名字
                    break;

                case 18://位置
                    message.setCardName(msg.getBody().getContent().getText());
                    break;

                case 20://链接
                    // The link text goes into cardName. setLastMessageText case 20 parses it as a
                    // JSON object and reads "title", so plain text leaves the preview unchanged.
                    message.setCardName(msg.getBody().getContent().getText());
                    break;

                case 17:
                    MessengerNotifier.sendMessageWithText(mMessenger, 4012, msg.getGroupId(), msg.getBody().getContent().getText());
                    message.setCardName(msg.getBody().getContent().getText());//名字

                    break;

                case 19:
                    MessengerNotifier.sendMessageWithText(mMessenger, 4013, msg.getGroupId(), msg.getBody().getContent().getText());
                    message.setCardName(msg.getBody().getContent().getText());//名字
                    break;

                case 24://打开代理邀请确认
                    message.setCardName(msg.getBody().getContent().getText());
                    MessengerNotifier.sendMessageWithText(mMessenger, 4019, msg.getGroupId(), msg.getBody().getContent().getText());
                    break;

                case 28://关闭代理邀请确认
                    message.setCardName(msg.getBody().getContent().getText());
                    // Type 28 sends the same 4019 notice as type 24, so the client can tell them
                    // apart only by the text.
                    MessengerNotifier.sendMessageWithText(mMessenger, 4019, msg.getGroupId(), msg.getBody().getContent().getText());
                    break;

                case 25://群内禁止互相加好友
                    message.setCardName(msg.getBody().getContent().getText());
                    MessengerNotifier.sendMessage(mMessenger, 4020, msg.getGroupId());
                    break;

                case 27:
                    message.setCardName(msg.getBody().getContent().getText());
                    break;

                case 30://名片
                    message.setCardName(msg.getBody().getContent().getText());//名字
                    break;

                case 31://视频
                    message.setCardName(msg.getBody().getContent().getText());
                    break;

                case 34://图簇
                    message.setCardName(msg.getBody().getContent().getText());//名字
                    // The same text fills both cardName and msg.
                    message.setMsg(msg.getBody().getContent().getText());//名字，直接把文字设为名字
                    break;

                case 35://商品
                    message.setCardName(msg.getBody().getContent().getText());//名字
                    break;

                case 26://追单
                    message.setCardName(msg.getBody().getContent().getText());//名字
                    break;
            }

        } else {
            // Without content, none of these types fills a field. The row is still saved with ids,
            // type and time only.
            switch (type) {
                case 21://群禁言
                    MessengerNotifier.sendMessage(mMessenger, 4016, msg.getGroupId());
                    break;
                case 22:
                    MessengerNotifier.sendMessage(mMessenger, 4017, msg.getGroupId());
                    break;
                case 23:
                    MessengerNotifier.sendMessage(mMessenger, 4018, msg.getGroupId());
                    break;

                case 32://取消群聊隐藏
                    MessengerNotifier.sendMessage(mMessenger, 4024, msg.getGroupId());
                    break;
                case 33://隐藏群聊
                    MessengerNotifier.sendMessage(mMessenger, 4025, msg.getGroupId());
                    break;
            }
        }

    }

    //拉取群信息
    public static void pullGroupInfo(Context context, Messenger mMessenger, String srcId, List<Long> newGroup) {
        //去重
        ListUtil.removeDuplicateWithOrder(newGroup);

        // The request carries the deduplicated newGroup list. Success casts the result, so any
        // type other than ArrayList of GroupInfo ends in a ClassCastException there.
        ApiRequests.searchGroup(context, new ResultCallback() {
            @Override
            public void Success(Object result) throws JSONException {
                // The callback result must be an ArrayList of GroupInfo; any other type throws
                // ClassCastException here. Two answers for one group are stored one after the other.
                synchronized (GroupMessageHandler.class) {
                    handleGroupInfos((ArrayList<GroupInfo>) result);
                }
            }

            public void handleGroupInfos(ArrayList<GroupInfo> result) throws JSONException {
                // An empty or null answer returns before any notice, so the client gets no -1 or
                // 4032.
                if (result == null || result.isEmpty()) return;
                List<GroupInfo> groups = new ArrayList<>();
                TimeLogUtil.setTimeLog("pullGroupInfoList start：");

                for (int i = 0; i < result.size(); i++) {
                    GroupInfo info = result.get(i);
                    if (info != null) {
                        Log.e("ContentValues", "~群信息~" + i + "~" + new Gson().toJson(info));
                        // Each row is bound to the current user, which is the key that the
                        // stored-row lookup below uses.
                        info.setStatus(0);
                        info.setUserId(Long.parseLong(srcId));
                        // A group pulled twice (the relation pull and the group message pull each
                        // ask for it) keeps its one stored row and ignore flag.
                        GroupInfo stored = GroupInfoManager.getInstance().getGroup(info.getGroupId(), info.getUserId());
                        if (stored != null) {
                            info.setId(stored.getId());
                            info.setIgnore(stored.getIgnore());
                        }
                        // The icon is copied from headerImg before saving, so the two fields match
                        // on every stored row.
                        info.setIcon(info.getHeaderImg());
                        groups.add(info);
                    }
                }
                // GroupInfo rows are saved before the contacts are built, so the group exists when
                // saveGroupInfos runs.
                GroupInfoManager.getInstance().saveGroups(groups);
                saveGroupInfos(groups, srcId);
                TimeLogUtil.setTimeLog("pullGroupInfoList end：" + "size: " + result.size());
                MessengerNotifier.sendMessage(mMessenger, -1, 0);
                MessengerNotifier.sendMessage(mMessenger, 4032, 0);//刷新群信息显示

            }

            @Override
            public void Failure(Object errorMsg) {
                // Failure and otherData only log. The queued groups stay without info or contact
                // until a later pull asks for them again.
                Log.e("ContentValues", "获取群组信息失败1");
            }

            @Override
            public void otherData(String rawContent, int code) {
                Log.e("ContentValues", "获取群组信息失败2");
            }
        }, newGroup);
    }

    //通过群信息，生成contact。
    public static void saveGroupInfos(List<GroupInfo> groups, String srcId) {

        List<GroupMessage> messages = new ArrayList<>();
        List<ContactInfo> contacts = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo groupInfo = groups.get(i);
            if (groupInfo != null) {
                long gId = groupInfo.getGroupId();

                // A pending record under "create_group_tx" plus the group id holds three parts
                // joined by "create_group_tx_split": invite JSON, time and message id.
                String groupTx = SPUtils.getInstance().getString("create_group_tx" + gId, "");
                //新建一个contact信息
                ContactInfo contact = new ContactInfo();
                contact.setGroupId(gId);
                contact.setStatus(1);
                contact.setType(0);
                contact.setRevId(gId);//取值为groupID
                contact.setUpdateTime(new Date(0));
                contact.setCreateTime(new Date(0));
                contact.setUserId(Long.parseLong(srcId));
                // The split also runs on an empty string, but its parts are read only inside the
                // non-empty branch.
                String[] groupS = groupTx.split("create_group_tx_split");
                if (!TextUtils.isEmpty(groupTx)) {
                    try {
                        // The key is removed before parsing, so a malformed record is not tried
                        // again. Only JsonSyntaxException is caught, so fewer than three parts
                        // throws ArrayIndexOutOfBoundsException.
                        SPUtils.getInstance().remove("create_group_tx" + gId);
                        GroupInviteNewBean gson1 = new Gson().fromJson(groupS[0], GroupInviteNewBean.class);
                        contact.setLastMsg(MessageManager.getInstance().buildJoinText(srcId, gson1));//加入群聊文字
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // The stored time is divided by 10,000. For example, "16000000000000000" gives
                    // Date(1600000000000).
                    Date time = new Date(StrNumUtilForLib.Str2Long(groupS[1]) / 10000);

                    GroupMessage msg = new GroupMessage();
                    msg.setFromUid(Long.parseLong(srcId));
                    msg.setUserId(Long.parseLong(srcId));
                    msg.setMsgType(291);//邀请加入群聊
                    msg.setCreateTime(time);
                    msg.setGroupSId(gId);
                    msg.setMsg(groupS[0]);//群信息
                    msg.setMsgId(StrNumUtilForLib.Str2Long(groupS[2]));//消息id
                    messages.add(msg);

                    contact.setLastTime(msg.getCreateTime());
                    // Type 291 matches no case in setLastMessageText, so lastMsg keeps the join
                    // text set above.
                    setLastMessageText(srcId, contact, msg);

                    contacts.add(contact);
                } else if (MessageManager.getInstance().getGroupContact(gId) == null) {
                    contacts.add(contact);
                }
            }
        }
        // The invite rows are saved before the contacts that show them.
        GroupMessageManager.getInstance().saveMessages(messages);
        ContactInfoManager.getInstance().saveContacts(contacts);

    }

    //循环统一处理
    public static void setLastMessageText(String srcId, ContactInfo contact, GroupMessage message) {
        // Types with no case leave lastMsg as it was, so an existing contact keeps its old
        // preview.
        switch (message.getMsgType()) {
            case 0:
            case 11:
            case 12:
                contact.setLastMsg(message.getMsg());
                break;
            case 7:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.shipintonghua_m));
                break;
            case 6:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.yuyintonghua_m));

                break;
            case 1:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.tupian_m));
                break;
            case 31:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.shiping_m));
                break;
            case 5:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.yuyin_m));
                break;
            case 3:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.yunxunhongbao_m) + message.getCardName());
                break;
            case 15:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.hongbaolingqu_m));
                break;
            case 4:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.mingpian_m));
                break;
            case 30:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.qunmingpian_m));
                break;
            case 16:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.wenjian_m));
                break;
            case 18:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.weizhi_m));
                break;
            case 14:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.liaotianjilu_m));
                break;

            case 34:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.tuzu_m));
                break;
            case 35:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.shangpin));
                break;

            case 20:
                String cardName = message.getCardName();
                try {
                    JSONObject jsonObject = new JSONObject(cardName);
                    // opt returns null for a missing "title", so the preview ends in "null".
                    // Invalid JSON leaves the preview unchanged.
                    contact.setLastMsg(SignalService.getAppContext().getString(R.string.lianjie_m) + (String) jsonObject.opt("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 21:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.quanyuanjinyan));
                break;

            case 22:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.jiaochajinyan));
                break;

            case 23:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.jiechuquanyuanjinyan));
                break;

            case 9:
                long fromUid = message.getFromUid();
                // srcId is parsed again here, so a non-numeric id throws a NumberFormatException
                // that is not caught.
                if (fromUid == Long.parseLong(srcId)) {
                    contact.setLastMsg(SignalService.getAppContext().getString(R.string.nichehui_m));
                } else {
                    contact.setLastMsg(message.getMsg());
                }
                break;

            case 29://邀请加入群聊
                //解析群信息
                String json = message.getMsg();
                GroupInviteNewBean gson1 = new Gson().fromJson(json, GroupInviteNewBean.class);
                contact.setLastMsg(MessageManager.getInstance().buildInviteText(srcId, gson1));
                break;

            case 13:
                String revId = message.getMsg();
                if (revId != null && revId.equals(srcId)) {
                    contact.setLastMsg(SignalService.getAppContext().getString(R.string.you) + SignalService.getAppContext().getString(R.string.yichengweiqz));
                } else {
                    contact.setLastMsg(message.getCardName() + SignalService.getAppContext().getString(R.string.yichengweiqz));
                }
                break;

            case 8:
                try {
                    // lastMsg is set before the mention parse, so it survives when the Gson parse
                    // or a null list throws inside the catch.
                    contact.setLastMsg(message.getMsg());
                    Gson gson = new Gson();
                    //解析@,存入至atIds
                    List<Long> aids = gson.fromJson(message.getCardName(), new TypeToken<List<Long>>() {
                    }.getType());//将@人的id清单内容解析至atIds
                    List<String> aidss = new ArrayList<>();
                    for (int i = 0; i < aids.size(); i++) {
                        aidss.add(aids.get(i) + "");
                    }
                    contact.setAtIds(aidss);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 24:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.dailiyonghukeyitianjiaxinren));
                break;
            case 25:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.qunneijinzhihuxiangjiahaoyou));
                break;
            case 26:
                contact.setLastMsg(SignalService.getAppContext().getString(R.string.gendan_m));
                break;
        }
    }

    /**
     * 更新联系人
     */
    public static boolean updateContactWithMessage(String srcId, GroupMessage message, int size) {
        // The contact is found by groupSId. An existing one gets size added to its unread count.
        // For example, 3 unread plus a size of 5 gives 8.
        ContactInfo contact = MessageManager.getInstance().getGroupContact(message.getGroupSId());
        if (contact != null) {//存在则更新信息
            contact.setStatus(1);
            contact.setLastTime(message.getCreateTime());
            LogUtil.e(message.getGroupSId() + " " + contact.getUnreadCount() + " " + size);
            contact.setUnreadCount(contact.getUnreadCount() + size);
            setLastMessageText(srcId, contact, message);
            ContactInfoManager.getInstance().saveContact(contact);

        } else {
            //contact不存在，自行创建
            if (MessageManager.getInstance().getGroup(message.getGroupSId()) != null) {//找到群信息

                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setStatus(1);
                contactInfo.setGroupId(message.getGroupSId());
                contactInfo.setStatus(1);
                contactInfo.setType(0);
                contactInfo.setRevId(message.getGroupSId());//取值为groupID
                contactInfo.setLastTime(message.getCreateTime());
                contactInfo.setUpdateTime(new Date(0));
                contactInfo.setCreateTime(new Date(0));
                contactInfo.setUserId(Long.parseLong(srcId));
                contactInfo.setUnreadCount(size);
                setLastMessageText(srcId, contactInfo, message);

                ContactInfoManager.getInstance().saveContact(contactInfo);
            }
        }
        // The result is false in both branches, so it tells nothing about whether a contact was
        // saved.
        return false;
    }

    public static boolean updateExistingMessage(WebSocketMessage msg, long TId) {
        // The lookup uses the raw pulled time, not the value divided by 10,000 that new rows store
        // as createTime.
        GroupMessage message = GroupMessageManager.getInstance().findMessage(msg.getTime(), msg.getGroupId(), TId);
        if (message != null) {
            message.setMsgId(msg.getMsgId());
            GroupMessageManager.getInstance().saveMessage(message);
            return true;
        }
        return false;
    }

}
