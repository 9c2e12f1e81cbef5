package com.daltenor.mechat.entity;

import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMessage;

import java.util.List;

/**
 * One conversation in the chat-record search results, with its matching messages.
 */
public class ChatRecordWithMsgs {
    private FriendInfo friendInfo;
    private List<FriendMessage> friendMessages;
    private GroupInfo groupInfo;
    private List<GroupMessage> groupMessages;
    private boolean group;

    public FriendInfo getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }

    public List<FriendMessage> getFriendMessages() {
        return friendMessages;
    }

    public void setFriendMessages(List<FriendMessage> friendMessages) {
        this.friendMessages = friendMessages;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public List<GroupMessage> getGroupMessages() {
        return groupMessages;
    }

    public void setGroupMessages(List<GroupMessage> groupMessages) {
        this.groupMessages = groupMessages;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
