/*
 * Bundles the results of one search: matched friends and groups as lists, plus maps from each
 * friend or group to its matching messages and from each group to its members. It only stores
 * references. The empty constructor leaves all five fields null, and the full constructor assigns
 * the given collections as they are, so later changes to those collections show through the
 * getters.
 */
package com.belralio.im.model;

import java.util.HashMap;
import java.util.List;

public class SearchBean {
    /**
     * 搜索的聊天内容
     */
    private HashMap<FriendInfo,List<FriendMessage>> friendInfoListHashMap;
    private List<FriendInfo>friendInfos;
    private List<GroupInfo>groupInfos;
    /**
     * Both group-keyed maps find entries through GroupInfo's equals and hashCode, so a GroupInfo
     * changed after insertion in a way that alters those may no longer be found.
     */
    private HashMap<GroupInfo,List<GroupMember>> groupMemberHashMap;
    private HashMap<GroupInfo,List<GroupMessage>> groupInfoListHashMap;

    public SearchBean(){

    }
    /**
     * Assigns the five arguments directly with no null checks, so passing null for any of them
     * leaves that getter returning null.
     */
    public SearchBean(HashMap<FriendInfo, List<FriendMessage>> friendInfoListHashMap, List<FriendInfo> friendInfos, List<GroupInfo> groupInfos, HashMap<GroupInfo, List<GroupMember>> groupMemberHashMap, HashMap<GroupInfo, List<GroupMessage>> groupInfoListHashMap) {
        this.friendInfoListHashMap = friendInfoListHashMap;
        this.friendInfos = friendInfos;
        this.groupInfos = groupInfos;
        this.groupMemberHashMap = groupMemberHashMap;
        this.groupInfoListHashMap = groupInfoListHashMap;
    }

    public HashMap<GroupInfo, List<GroupMessage>> getGroupInfoListHashMap() {
        return groupInfoListHashMap;
    }

    public void setGroupInfoListHashMap(HashMap<GroupInfo, List<GroupMessage>> groupInfoListHashMap) {
        this.groupInfoListHashMap = groupInfoListHashMap;
    }

    public HashMap<FriendInfo, List<FriendMessage>> getFriendInfoListHashMap() {
        return friendInfoListHashMap;
    }

    public void setFriendInfoListHashMap(HashMap<FriendInfo, List<FriendMessage>> friendInfoListHashMap) {
        this.friendInfoListHashMap = friendInfoListHashMap;
    }

    public List<FriendInfo> getFriendInfos() {
        return friendInfos;
    }

    public void setFriendInfos(List<FriendInfo> friendInfos) {
        this.friendInfos = friendInfos;
    }

    public HashMap<GroupInfo, List<GroupMember>> getGroupMemberHashMap() {
        return groupMemberHashMap;
    }

    public void setGroupMemberHashMap(HashMap<GroupInfo, List<GroupMember>> groupMemberHashMap) {
        this.groupMemberHashMap = groupMemberHashMap;
    }

    public List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(List<GroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }
}
