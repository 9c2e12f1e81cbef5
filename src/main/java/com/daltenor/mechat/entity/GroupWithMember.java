package com.daltenor.mechat.entity;

import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMember;

import java.util.List;

/**
 * One group in the search results, with the members that matched (null when the group itself
 * matched).
 */
public class GroupWithMember {
    private GroupInfo groupInfo;
    private List<GroupMember> groupMemberList;

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public List<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }
}
