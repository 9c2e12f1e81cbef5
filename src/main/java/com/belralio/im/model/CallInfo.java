/*
 * Serializable bean holding a channel, a token and a uid for each of two sides (my and to), an app
 * id, a message id, message text and a callOrReceive int, all set and read through plain accessors
 * with no validation.
 */
package com.belralio.im.model;

import java.io.Serializable;

public class CallInfo implements Serializable{
    private String channel;
    private String myToken;
    private String toToken;
    private String appId;
    /**
     * Plain int; nothing here limits its values, and it stays 0 until set.
     */
    private int callOrReceive;
    private long toUid;
    /**
     * These primitive ids default to 0 when never set, so a stored 0 cannot be told apart from an
     * unset id.
     */
    private long msgId;
    private long myUid;
    /**
     * msg travels with serialization and has accessors, but it is the one field toString leaves
     * out.
     */
    private String msg;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and an unset string prints as null.
        return "CallInfo{" +
                "channel='" + channel + '\'' +
                ", myToken='" + myToken + '\'' +
                ", toToken='" + toToken + '\'' +
                ", appId='" + appId + '\'' +
                ", callOrReceive=" + callOrReceive +
                ", toUid=" + toUid +
                ", msgId=" + msgId +
                ", myUid=" + myUid +
                '}';
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public long getMyUid() {
        return myUid;
    }

    public void setMyUid(long myUid) {
        this.myUid = myUid;
    }

    public int getCallOrReceive() {
        return callOrReceive;
    }

    public void setCallOrReceive(int callOrReceive) {
        this.callOrReceive = callOrReceive;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMyToken() {
        return myToken;
    }

    public void setMyToken(String myToken) {
        this.myToken = myToken;
    }

    public String getToToken() {
        return toToken;
    }

    public void setToToken(String toToken) {
        this.toToken = toToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
