package com.belralio.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * Content of a message body (DT): text, url, mentioned uids (m) and an action code (ac).
 */
public class WebSocketMessageContent implements Serializable {
    private String text;
    private String url;
    private List<Long> m;
    private int ac;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Long> getM() {
        return m;
    }

    public void setM(List<Long> m) {
        this.m = m;
    }

    public int getAc() {
        return ac;
    }

    public void setAc(int ac) {
        this.ac = ac;
    }
}
