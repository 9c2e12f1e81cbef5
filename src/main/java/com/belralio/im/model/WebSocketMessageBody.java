/*
 * Models one message envelope that fastjson maps to short JSON keys: E for the encoded text, DT
 * for the nested content object, F and T for the sender and receiver ids, and TG for the tag.
 */
package com.belralio.im.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class WebSocketMessageBody implements Serializable {
    /**
     * The key in the name attribute, not the Java field name, is what appears in JSON, so renaming
     * the field leaves the wire format unchanged while changing the letter alters it.
     */
    @JSONField(name = "E")
    private String encodeMsg;
    @JSONField(name = "DT")
    private WebSocketMessageContent content;
    @JSONField(name = "F")
    private long fromUid;
    @JSONField(name = "T")
    private long receiveUid;
    /**
     * Starts at -1, so a payload without TG leaves a value distinct from 0.
     */
    @JSONField(name = "TG")
    private int tag = -1;

    public WebSocketMessageContent getContent() {
        return content;
    }

    public void setContent(WebSocketMessageContent content) {
        this.content = content;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getReceiveUid() {
        return receiveUid;
    }

    public void setReceiveUid(long receiveUid) {
        this.receiveUid = receiveUid;
    }

    public String getEncodeMsg() {
        return encodeMsg;
    }

    public void setEncodeMsg(String encodeMsg) {
        this.encodeMsg = encodeMsg;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }


    @Override
    public String toString() {
        return "WebSocketMessageBody{" +
                "encodeMsg='" + encodeMsg + '\'' +
                ", content=" + content +
                ", fromUid=" + fromUid +
                ", receiveUid=" + receiveUid +
                ", tag=" + tag +
                '}';
    }
}
