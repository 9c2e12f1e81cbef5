package com.belralio.im.model;

import java.util.Date;

/** Stored group chat message, the group twin of FriendMessage (table GROUP_MESSAGE, see GroupMessageDao). */
public class GroupMessage {
    private Long id;
    private long msgId;
    private long userId;
    private long groupSId;
    private long groupId;
    private long fromUid;
    private String msg;
    private String miniImg;
    private int msgType;
    private int msgStatus;
    private Date createTime;
    private String cardName;
    private String duration;
    private String amount;
    private long localId;
    private int unReadMark;

    public GroupMessage() {
    }

    public GroupMessage(Long id, long msgId, long userId, long groupSId, long groupId, long fromUid, String msg, String miniImg, int msgType, int msgStatus, Date createTime, String cardName, String duration, String amount, long localId, int unReadMark) {
        this.id = id;
        this.msgId = msgId;
        this.userId = userId;
        this.groupSId = groupSId;
        this.groupId = groupId;
        this.fromUid = fromUid;
        this.msg = msg;
        this.miniImg = miniImg;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
        this.createTime = createTime;
        this.cardName = cardName;
        this.duration = duration;
        this.amount = amount;
        this.localId = localId;
        this.unReadMark = unReadMark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupSId() {
        return groupSId;
    }

    public void setGroupSId(long groupSId) {
        this.groupSId = groupSId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMiniImg() {
        return miniImg;
    }

    public void setMiniImg(String miniImg) {
        this.miniImg = miniImg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public int getUnReadMark() {
        return unReadMark;
    }

    public void setUnReadMark(int unReadMark) {
        this.unReadMark = unReadMark;
    }
}
