package com.belralio.im.model;

/** Notice on the socket that messages of a type wait to be pulled. */
public class WebSocketNoticeMessage {
    private int type;
    private long msgId;
    private int childType;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public int getChildType() { return childType; }
    public void setChildType(int childType) { this.childType = childType; }
}
