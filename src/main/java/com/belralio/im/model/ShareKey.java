package com.belralio.im.model;

/** Shared key agreed with one peer (table SHARE_KEY, see ShareKeyDao). */
public class ShareKey {
    private Long id;
    private long uid;
    private String pubKey;
    private String shareKey;

    public ShareKey() {
    }

    public ShareKey(Long id, long uid, String pubKey, String shareKey) {
        this.id = id;
        this.uid = uid;
        this.pubKey = pubKey;
        this.shareKey = shareKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }
}
