package com.belralio.im.model;

import java.io.Serializable;

/**
 * One message on the socket and in pulled lists: msgId is the server id, time the sender's local
 * id, messageType the category and childType the kind inside it.
 */
public class WebSocketMessage implements Serializable {
    private long msgId;
    private long time;
    private long groupId;
    private int childType;
    private int messageType;
    private WebSocketMessageBody body;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public WebSocketMessageBody getBody() {
        return body;
    }

    public void setBody(WebSocketMessageBody body) {
        this.body = body;
    }
}
