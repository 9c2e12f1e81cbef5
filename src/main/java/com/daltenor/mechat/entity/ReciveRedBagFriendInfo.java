package com.daltenor.mechat.entity;

/**
 * One receiver row on the red-packet detail screens.
 */
public class ReciveRedBagFriendInfo {
    private String amount;
    private String friendName;
    private String friendHeadImg;
    private String time;
    /** "0" marks the luckiest receiver. */
    private String luckly;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendHeadImg() {
        return friendHeadImg;
    }

    public void setFriendHeadImg(String friendHeadImg) {
        this.friendHeadImg = friendHeadImg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLuckly() {
        return luckly;
    }

    public String isLuckly() {
        return luckly;
    }

    public void setLuckly(String luckly) {
        this.luckly = luckly;
    }
}
