package com.belralio.im.model;

import java.io.Serializable;

/** Member of a group as the server lists it (ApiRequests.getGroupUsers()). */
public class GroupUserInfo implements Serializable {
    private String revUid;
    private String nickName;
    private String friendsRemarks;
    private String headImg;
    private String headImgMini;
    private String noVoice;
    private int identityLevel;
    private int manageType;
    private int tag;

    public GroupUserInfo() {
    }

    public GroupUserInfo(int manageType) {
        this.manageType = manageType;
    }

    public String getRevUid() { return revUid; }
    public void setRevUid(String revUid) { this.revUid = revUid; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getFriendsRemarks() { return friendsRemarks; }
    public void setFriendsRemarks(String friendsRemarks) { this.friendsRemarks = friendsRemarks; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public String getHeadImgMini() { return headImgMini; }
    public void setHeadImgMini(String headImgMini) { this.headImgMini = headImgMini; }
    public String getNoVoice() { return noVoice; }
    public void setNoVoice(String noVoice) { this.noVoice = noVoice; }
    public int getIdentityLevel() { return identityLevel; }
    public void setIdentityLevel(int identityLevel) { this.identityLevel = identityLevel; }
    public int getManageType() { return manageType; }
    public void setManageType(int manageType) { this.manageType = manageType; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }

    /** Marks a row the member screens picked. */
    private boolean tags;

    public boolean getTags() { return tags; }
    public void setTags(boolean tags) { this.tags = tags; }
}
