/*
 * Carries one chat message as a mutable bean made mostly of plain getters and setters, with no
 * checks and no derived values. The alias setters at the end write into the same fields as the
 * plain setters (revId, childType, localMsgId, msg, url and ids), so for each of those fields the
 * last write wins, whichever name was used. Lists are stored as the caller's own reference, so
 * later changes to that list show through this object.
 */
package com.belralio.im.websocket;

import java.util.List;

public class ChatMessage {

    /**
     * Held as text, while receivers, groupId and the other ids are numeric.
     */
    private String sender;         // 发送者

    private String receiver;       // 接收者

    /**
     * Stored by reference in both the constructor and setReceivers, without a copy.
     */
    private List<Long> receivers;   // 接收者们

    private long timestamp;        // 时间戳

    private int msgType;      // 消息类型

    private long groupId;          // 群会话的id

    private long serverId;

    private boolean read;

    private boolean sent;

    private int status;

    private String token;
    /**
     * Shared with setNickName, so setting a nickname replaces the message text, and the reverse.
     */
    private String msg;
    /**
     * Shared with setHeadImg, so a head image replaces any URL set earlier, and the reverse.
     */
    private String url;
    /**
     * Written by both setIds and setRevUids; either one replaces the other's list.
     */
    private List<Long> ids;
    /**
     * Written by setRevId, setToUid and setTargetId alike, so a later call to any of them replaces
     * an earlier one.
     */
    private long revId;
    /**
     * Shared by setChildType and setChatType.
     */
    private int childType;
    /**
     * Shared by setLocalMsgId and setMsgId.
     */
    private long localMsgId;
    private boolean resend;
    private boolean encode;
    private String other;


    /**
     * Leaves every field at its Java default, that is null strings and lists, zero numbers and
     * false flags, until the setters fill it in.
     */
    public ChatMessage(){

    }

    /**
     * Sets only these ten fields. token, msg, url, ids, revId, childType, localMsgId, resend,
     * encode, other and the fields declared further down keep their defaults.
     */
    public ChatMessage(String sender, String receiver, List<Long> receivers, long timestamp, int msgType, long groupId, long serverId, boolean read, boolean sent, int status) {
        this.sender = sender;
        this.receiver = receiver;
        this.receivers = receivers;
        this.timestamp = timestamp;
        this.msgType = msgType;
        this.groupId = groupId;
        this.serverId = serverId;
        this.read = read;
        this.sent = sent;
        this.status = status;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public List<Long> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<Long> receivers) {
        this.receivers = receivers;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public long getRevId() {
        return revId;
    }

    public void setRevId(long revId) {
        this.revId = revId;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    public boolean isEncode() {
        return encode;
    }

    public void setEncode(boolean encode) {
        this.encode = encode;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    // outgoing, localOnly and remark are set by the forward sender.
    private boolean outgoing;
    private boolean localOnly;
    private String remark;

    public boolean getOutgoing() { return outgoing; }
    public void setOutgoing(boolean outgoing) { this.outgoing = outgoing; }
    public boolean getLocalOnly() { return localOnly; }
    public void setLocalOnly(boolean localOnly) { this.localOnly = localOnly; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }

    // The video call screen and the card sender name some fields by their own words: toUid and
    // targetId are revId, chatType is childType, msgId is localMsgId, and for a card (childType 4)
    // nickName is msg, headImg is url and revUids is ids.
    private boolean location;
    private boolean self;
    private String packageName;
    private String voiceMessag;
    private boolean selfShowCard;
    private boolean groupChat;

    public void setLocation(boolean location) { this.location = location; }
    public void setSelf(boolean self) { this.self = self; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getVoiceMessag() { return voiceMessag; }
    public void setVoiceMessag(String voiceMessag) { this.voiceMessag = voiceMessag; }
    public void setSelfShowCard(boolean selfShowCard) { this.selfShowCard = selfShowCard; }
    public void setGroupChat(boolean groupChat) { this.groupChat = groupChat; }
    /**
     * Both setToUid and setTargetId assign revId: calling setToUid(5) and then setTargetId(7)
     * leaves getRevId() at 7.
     */
    public void setToUid(long toUid) { this.revId = toUid; }
    public void setTargetId(long targetId) { this.revId = targetId; }
    public void setChatType(int chatType) { this.childType = chatType; }
    public void setMsgId(long msgId) { this.localMsgId = msgId; }
    /**
     * Overwrites msg: a later setMsg replaces the nickname, and a later setNickName replaces the
     * text.
     */
    public void setNickName(String nickName) { this.msg = nickName; }
    public void setHeadImg(String headImg) { this.url = headImg; }
    /**
     * Keeps the caller's list itself, the same way setIds does.
     */
    public void setRevUids(List<Long> revUids) { this.ids = revUids; }
}
