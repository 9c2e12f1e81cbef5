package com.belralio.im.websocket.friend;

import android.content.Context;
import android.os.Messenger;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.dao.ContactInfoManager;
import com.belralio.im.dao.DatabaseManager;
import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.dao.FriendMessageManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.PullMessage;
import com.belralio.im.model.ShareKey;
import com.belralio.im.model.WebSocketMessage;
import com.belralio.im.model.WebSocketMessageContent;
import com.belralio.im.tools.BaseModel;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.DHCoderUtil;
import com.belralio.im.tools.EasyAES;
import com.belralio.im.tools.ListUtil;
import com.belralio.im.tools.ListUtil2;
import com.belralio.im.tools.LogHelper;
import com.belralio.im.tools.LogUtil;
import com.belralio.im.tools.TimeLogUtil;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechatimlibrary.TimestampConstants;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendMessageHandler {

    public static void handlePullMessage(Context context,Messenger messenger,String uid,PullMessage msg) throws JSONException {

        List<WebSocketMessage> list = msg.getFriend_msg();
        if (list != null && !list.isEmpty()) {
            if (list.size() > 100) {
                MessengerNotifier.sendMessage(messenger, -7, 0L);
            }
            TimeLogUtil.setTimeLog("handleFriendMessage start：");
            Log.i("~好友消息~", "" +msg.getFriend_msg().size());
            Map<Long, List<WebSocketMessage>> map = ListUtil2.Companion.frinedMap(list);
            List<Long> listFriend = new ArrayList<>();
            for (Map.Entry<Long, List<WebSocketMessage>> entry : map.entrySet()) {
                long friendId = entry.getKey();
                LogUtil.e("map frinedId:"+friendId+"  "+entry.getValue().size());
                if (entry.getValue().get(0) == null)return;
                if (Long.parseLong(uid) == TimestampConstants.endTime && FriendInfoManager.getInstance().findFriend(friendId, Long.parseLong(uid)) == null) {
                    listFriend.add(friendId);
                }

                processMessageBatches(context,messenger,uid,entry.getValue(), friendId, countIncoming(entry.getValue(), Long.parseLong(uid)));

            }
            if (!listFriend.isEmpty()) {
                RelationHandler.syncFriendInfo(context,messenger,uid,listFriend);
            }
            TimeLogUtil.setTimeLog("handleFriendMessage end：");
        }
    }

    public static void updateContactInfo(Context context, String uid, FriendMessage fm, int unReadMsgNum) {
        long fromUid = fm.getFriendInfoId();
        Date date = new Date(fm.getCreateTime().getTime());
        ContactInfo contactInfo = MessageManager.getInstance().getFriendContact(fromUid);
        if (contactInfo == null) {
            contactInfo = new ContactInfo();
            contactInfo.setStatus(1);
            contactInfo.setType(1);
            contactInfo.setRevId(fromUid);
            contactInfo.setUserId(Long.parseLong(uid));
        } else {
            contactInfo.setStatus(1);
        }
        int unreadCount = contactInfo.getUnreadCount();
        contactInfo.setUnreadCount(unreadCount + unReadMsgNum);

        contactInfo.setLastTime(fm.getCreateTime());
        contactInfo.setUpdateTime(date);
        contactInfo.setCreateTime(date);
        contactInfo.setStatus(1);
        contactInfo.setLastTime(date);
        RelationNotifier.setLastMessageSummary(context, uid, fm, contactInfo);
        if (fm.getFromUid() != TimestampConstants.endTime) {
            ContactInfoManager.getInstance().saveContact(contactInfo);
        }

    }
    /**
     * 处理消息分批数据
     */
    public static void processMessageBatches(Context context, Messenger messenger, String uid, List<WebSocketMessage> list, long friendId, int unReadMsgNum) {
        ListUtil<WebSocketMessage> listUtil = new ListUtil<>();

        List<List<WebSocketMessage>> groupList = listUtil.groupList(list, 1000);
        // only the first five batches of 1000 messages are stored
        for (int i = 0; i < groupList.size(); i++) {
            Collections.reverse(groupList.get(i));
            if (i == 0) {
                saveFriendMessages(context, messenger, uid, friendId, groupList.get(i), true, unReadMsgNum);
            } else if (i < 5) {
                saveFriendMessages(context, messenger, uid, friendId, groupList.get(i), false, unReadMsgNum);
            }

        }

        MessengerNotifier.sendMessage(messenger,-1, 0L);


    }
    public static void saveFriendMessages(Context context, Messenger messenger, String uid, long friendId, List<WebSocketMessage> list, boolean isFirst, int unReadMsgNum) {

        List<FriendMessage> list1 = new ArrayList<>();
        int savedIncoming = 0;

        for (WebSocketMessage servMessage : list) {
            try {
                if (Long.parseLong(uid) == servMessage.getBody().getFromUid()) {
                    boolean iscz = isDuplicateMessage(servMessage,Long.parseLong(uid));
                    if (iscz) {
                        MessengerNotifier.sendMessage(messenger, 104, servMessage.getTime());
                        continue;
                    }
                }



                FriendMessage fm = new FriendMessage();
                fm.setType(servMessage.getMessageType());
                fm.setUserId(Long.parseLong(uid));
                fm.setFromUid(servMessage.getBody().getFromUid());
                fm.setMsgType(servMessage.getChildType());


                boolean abort = decryptMessageBody(context, uid, servMessage);
                if (abort) continue;

                if (servMessage.getBody()==null){
                    LogHelper.writeToFile("无效信息 ："+ JSON.toJSONString(servMessage));
                    continue;
                }
                if (servMessage.getBody().getContent()==null){
                    LogHelper.writeToFile("无效信息 ："+ JSON.toJSONString(servMessage));
                    continue;
                }
                if (servMessage.getBody().getTag()==2) {
                    LogHelper.writeToFile("给pc重发的消息 ："+ JSON.toJSONString(servMessage));
                    continue;
                }
                fillMessageByType(messenger, uid, servMessage, fm);

                fm.setMsgType(servMessage.getChildType());
                fm.setMsgId(servMessage.getMsgId());

                long time = servMessage.getTime() / 10000L;
                fm.setCreateTime(new Date(time));
                if (servMessage.getBody().getFromUid() == Long.parseLong(uid)) {
                    fm.setMine(1);
                    fm.setFriendInfoId(servMessage.getBody().getReceiveUid());

                } else {
                    fm.setMine(0);
                    fm.setFriendInfoId(servMessage.getBody().getFromUid());
                    savedIncoming++;
                    if (servMessage.getChildType() == 6 && servMessage.getBody().getContent().getAc() != 0) {

                        unReadMsgNum--;

                    }

                    if (servMessage.getChildType() == 8) {
                        unReadMsgNum--;
                    }
                }



                list1.add(fm);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("单聊消息处理异常：" + servMessage.toString());
                LogHelper.writeToFile("消息处理异常" + servMessage.toString());

            }
        }
        unReadMsgNum -= countIncoming(list, Long.parseLong(uid)) - savedIncoming;
        if (list1.size() > 0) {

            FriendInfo friendInfo = MessageManager.getInstance().getFriend(friendId);
            if (friendInfo != null) {
                if (friendInfo.getType() == 1) {
                    for (int j = 0; j < list1.size(); j++) {
                        FriendMessage message = list1.get(j);
                        message.setMsgStatus(3);
                    }
                }
            }
            FriendMessageManager.getInstance().saveMessages(list1);
            if (isFirst) {
                int len = list1.size() > 10 ? 10 : list1.size();
                int msgType;
                for (int i = 0; i < len; i++) {
                    FriendMessage message = list1.get(i);
                    msgType = message.getMsgType();
                    if (msgType == 6) {
                        MessengerNotifier.sendMessage(messenger, 105, message.getMsgId());
                    } else if (msgType == 7) {
                        MessengerNotifier.sendMessage(messenger, 1051, message.getMsgId());
                    } else {
                        MessengerNotifier.sendMessage(messenger, 100, message.getMsgId());
                    }
                }

                updateContactInfo(context, uid, (FriendMessage) list1.get(0), unReadMsgNum);
            }
        }



    }
    static int countIncoming(List<WebSocketMessage> list, long userId) {
        int count = 0;
        for (WebSocketMessage m : list) {
            if (m != null && m.getBody() != null && m.getBody().getFromUid() != userId) {
                count++;
            }
        }
        return count;
    }

    public static boolean isDuplicateMessage(WebSocketMessage servMessage,long userId) {

        FriendMessage fm = FriendMessageManager.getInstance().getMessageByContentKey(servMessage.getTime(),userId);
        if (fm != null) {
            fm.setMsgId(servMessage.getMsgId());
            FriendMessageManager.getInstance().saveMessage(fm);
            return true;
        }
        return false;
    }

    public static void fillMessageByType(Messenger messenger, String userId, WebSocketMessage servMessage, FriendMessage fm) throws JSONException {
        switch (servMessage.getChildType()) {
            case 0:
            case 10:
            case 100:
                fm.setMsg(servMessage.getBody().getContent().getText());
                break;
            case 1:
                fm.setMsg(servMessage.getBody().getContent().getUrl());
                fm.setAmount(servMessage.getBody().getContent().getText());
                break;
            case 3:
                fm.setMsg(JSON.toJSONString(servMessage.getBody().getContent().getM()));
                fm.setAmount(servMessage.getBody().getContent().getUrl());
                fm.setCardName(servMessage.getBody().getContent().getText());
                fm.setUnReadMark(1);
                break;
            case 4:
                fm.setMsg(JSON.toJSONString(servMessage.getBody().getContent().getM()));
                fm.setMiniImg(servMessage.getBody().getContent().getUrl());
                fm.setCardName(servMessage.getBody().getContent().getText());
                break;
            case 5:
                fm.setMsg(servMessage.getBody().getContent().getUrl());
                fm.setDuration(servMessage.getBody().getContent().getText());
                if (!(userId+"").equals(servMessage.getBody().getFromUid()+"")) {
                    fm.setUnReadMark(1);
                }
                break;
            case 6:
                fm.setMsg(servMessage.getBody().getContent().getText());
                fm.setAc(servMessage.getBody().getContent().getAc());
                fm.setToken(servMessage.getBody().getContent().getUrl());
                break;
            case 7:
                fm.setMsg(servMessage.getBody().getContent().getText());
                fm.setAc(servMessage.getBody().getContent().getAc());
                fm.setToken(servMessage.getBody().getContent().getUrl());

                break;
            case 8:
                fm.setMsg(JSON.toJSONString(servMessage.getBody().getContent().getM()));
                break;
            case 14:
            case 15:
            case 18:
            case 19:
            case 21:
                fm.setCardName(servMessage.getBody().getContent().getText());
                break;
            case 11:
                fm.setMsg(JSON.toJSONString(servMessage.getBody().getContent().getM()));
                fm.setAmount(servMessage.getBody().getContent().getUrl());
                fm.setCardName(servMessage.getBody().getContent().getText());
                fm.setUnReadMark(1);
                break;
            case 12:
                fm.setMsg(JSON.toJSONString(servMessage.getBody().getContent().getM()));
                fm.setAmount(servMessage.getBody().getContent().getUrl());
                fm.setCardName(servMessage.getBody().getContent().getText());
                break;
            case 13:
                fm.setMsg(servMessage.getBody().getContent().getUrl());
                fm.setCardName(servMessage.getBody().getContent().getText());
                break;
            case 16:
                fm.setMsg(JSON.toJSONString(servMessage.getBody().getContent().getM()));
                fm.setAmount(servMessage.getBody().getContent().getUrl());
                fm.setCardName(servMessage.getBody().getContent().getText());
                // the text holds a JSON object with the transfer status and id
                String jsonStr = servMessage.getBody().getContent().getText();
                JSONObject jsonObject = new JSONObject(jsonStr);
                int status = jsonObject.optInt("status");
                long transferId = jsonObject.optLong("transferId");
                fm.setTransferId(transferId);
                if (status != 0) {
                    MessengerNotifier.sendMessageWithText(messenger, 4015, servMessage.getBody().getFromUid(), servMessage.getBody().getContent().getText());
                    MessageManager.getInstance().updateFriendMessageCardName(transferId, servMessage.getBody().getContent().getText());
                }
                break;
            case 17:
                fm.setMsg(servMessage.getBody().getContent().getText());
                break;
            case 20:
                fm.setCardName(servMessage.getBody().getContent().getText());
                fm.setMsg(servMessage.getBody().getContent().getText());
                break;

            default:
                break;
        }
    }
    /**
     * 解析单聊解密数据
     */
    public static boolean decryptMessageBody(Context context, String userId, WebSocketMessage servMessage) {

        if (servMessage.getBody().getEncodeMsg() != null && servMessage.getBody().getContent() == null) {
            if (servMessage.getBody().getFromUid() == Long.parseLong(userId)) {
                return true;
            }
            try {
                String priKey = ConfigInfo.getPriKey();
                ShareKey shareKey = MessageManager.getInstance().getShareKey(servMessage.getBody().getFromUid());

                if (shareKey != null) {

                    String pubKey = shareKey.getPubKey();
                    if (pubKey != null && !pubKey.isEmpty()) {
                        if (shareKey.getShareKey() == null || shareKey.getShareKey().isEmpty()) {
                            byte[] shareKeyByte = DHCoderUtil.getShareKey(new BigInteger(priKey, 16), new BigInteger(pubKey, 16));
                            shareKey.setShareKey(new String(shareKeyByte));
                            DatabaseManager.getInstance().getDaoSession().getShareKeyDao().insertOrReplace(shareKey);
                        }
                    } else {
                        ApiRequests.downloadKey("" + servMessage.getBody().getFromUid(), context, new ResultCallback() {
                            @Override
                            public void Failure(Object response) {

                            }

                            @Override
                            public void otherData(String responseString, int type) {

                            }

                            @Override
                            public void Success(Object data) throws JSONException {
                                handleModel((BaseModel) data);
                            }

                            public void handleModel(BaseModel baseModel) throws JSONException {
                                try {
                                    MessageManager.getInstance().saveShareKey(String.valueOf(baseModel.getData()), shareKey.getUid());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    LogUtil.i("解密时~pubKey:" + shareKey.getPubKey());
                    String s = EasyAES.decryptString(servMessage.getBody().getEncodeMsg(), shareKey.getShareKey());
                    if (s != null && !s.isEmpty()) {
                        try {
                            WebSocketMessageContent msgContent = JSON.parseObject(s, WebSocketMessageContent.class);
                            if (msgContent != null) {
                                servMessage.getBody().setContent(msgContent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                } else {
                    ShareKey emptyKey = new ShareKey();
                    emptyKey.setUid(servMessage.getBody().getFromUid());
                    DatabaseManager.getInstance().getDaoSession().getShareKeyDao().insertOrReplace(emptyKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.writeToFile("解析加密信息错误 ："+ JSON.toJSONString(servMessage));
                return true;
            }
        }
        return false;
    }

}
