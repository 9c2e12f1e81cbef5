package com.belralio.im.model;

import java.io.Serializable;

/** Answer of ApiRequests.isFriend(). The relation flag and the user's profile. */
public class IsFriend implements Serializable {
    private int isFriends;
    private FriendInfo userInfo;

    public int getIsFriends() { return isFriends; }
    public void setIsFriends(int isFriends) { this.isFriends = isFriends; }
    public FriendInfo getUserInfo() { return userInfo; }
    public void setUserInfo(FriendInfo userInfo) { this.userInfo = userInfo; }
}
