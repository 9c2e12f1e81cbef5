package com.belralio.im.model;

/** Stored status message (table STATUS_MESSAGE, see StatusMessageDao). */
public class StatusMessage {
    private Long id;
    private String content;
    private long userId;
    private long fromId;
    private long revId;
    private long groupId;
    private int childType;
    private long msgId;
    private int msgType;

    public StatusMessage() {
    }

    public StatusMessage(Long id, String content, long userId, long fromId, long revId, long groupId, int childType, long msgId, int msgType) {
        this.id = id;
        this.content = content;
        this.userId = userId;
        this.fromId = fromId;
        this.revId = revId;
        this.groupId = groupId;
        this.childType = childType;
        this.msgId = msgId;
        this.msgType = msgType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getRevId() {
        return revId;
    }

    public void setRevId(long revId) {
        this.revId = revId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
