package com.belralio.im.model;

import java.io.Serializable;

/** User found by id, phone or promotion code (ApiRequests.searchFriends*). */
public class SearchFriends implements Serializable {
    private String revUid;
    private String nickName;
    private String headImg;
    private String friendsRemarks;

    public String getRevUid() { return revUid; }
    public void setRevUid(String revUid) { this.revUid = revUid; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public String getFriendsRemarks() { return friendsRemarks; }
    public void setFriendsRemarks(String friendsRemarks) { this.friendsRemarks = friendsRemarks; }
}
